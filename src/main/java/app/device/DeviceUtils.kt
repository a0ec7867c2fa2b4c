/*
 * Gathers device and app details through the application context that AppContextHolder provides:
 * identifiers, locale, telephony operator, version code and whether a tunnel interface is active.
 * Each method is independent, shares no state and can be called in any order. Several of them
 * catch platform errors and return an empty string, zero or false instead.
 */
package app.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import utils.storage.AppContextHolder
import java.net.NetworkInterface
import java.util.Collections

/**
 * The device and app facts that requests send.
 */
object AppInfoUtils {
    @SuppressLint("HardwareIds")
    fun getAppId(): String? {
        return Settings.Secure.getString(
            AppContextHolder.getContext().contentResolver, Settings.Secure.ANDROID_ID
        )
    }


    /**
     * On API 24 and above this reads the first entry of the system locale list, and below that the
     * single older locale; both use the system configuration, not the app's.
     */
    fun getCountryCode() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Resources.getSystem().configuration.locales[0].country else Resources.getSystem().configuration.locale.country

    fun getPackageName(): String {
        return AppContextHolder.getContext().packageName
    }


    @SuppressLint("MissingPermission")
    fun getNetworkOperator(): String {
        // The outer catch covers the service lookup and cast; the inner one keeps the empty string
        // if reading the operators throws.
        return try {
            val telephonyManager =
                AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var networkOperator = ""
            try {
                networkOperator = telephonyManager.networkOperator
                // An empty network operator falls back to the SIM operator.
                if (TextUtils.isEmpty(networkOperator)) {
                    networkOperator = telephonyManager.simOperator
                }
            } catch (e: Throwable) {

            }
            if (!TextUtils.isEmpty(networkOperator)) networkOperator else ""
        } catch (e: Throwable) {
            ""
        }
    }

    @SuppressLint("MissingPermission")
    fun getSimCountryIso(): String {
        val tm =
            AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Only the read is guarded; the service lookup above it is outside the try.
        return try {
            tm.simCountryIso
        } catch (e: Exception) {
            ""
        }
    }

    fun getLanguage() : String{
        // Unlike getCountryCode, this uses the app's own resources configuration.
        return AppContextHolder.getContext().resources.configuration.locale.language
    }


    fun getVersionCode(): Int {
        var versionCode = 0
        val packageManager = AppContextHolder.getContext().packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(getPackageName(), 0)

            // The long code is narrowed to Int, so 0x100000005 becomes 5.
            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                packageInfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }



    // A VPN shows up as an active "tun" or "ppp" interface with addresses
    fun isVpnConnected(): Boolean {
        try {
            val niList = NetworkInterface.getNetworkInterfaces()
            if (niList != null) {
                for (intf in Collections.list(niList)) {
                    if (!intf.isUp || intf.interfaceAddresses.size == 0) continue

                    // A substring match, so names such as "tun0" or "ppp0" count.
                    if (intf.name.contains("tun") || intf.name.contains("ppp")) return true
                }
            }
        } catch (e: Throwable) {
            // Any enumeration error makes the method return false.
            e.printStackTrace()
        }
        return false
    }
}
