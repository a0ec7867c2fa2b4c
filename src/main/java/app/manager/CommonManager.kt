/*
 * Keeps one process-wide instance that looks up the device's location and starts the daily
 * app-filter task. getLocation runs on the IO dispatcher and picks one of two repository requests
 * based on the stored VPN flag. It posts the result to ipLiveData and records whether the country
 * is "CN". On any exception it falls back to the system locale's country instead. filterApps
 * launches AppFilterCoroutine on the shared ScopeHolder scope.
 */
package app.manager

import android.content.res.Resources
import android.os.Build
import androidx.lifecycle.MutableLiveData
import app.data.GlobalRequestRepository
import utils.storage.PrefsStore
import com.common.library_base.bean.IpBean
import app.net.api.ScopeHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommonManager private constructor() {

    val ipLiveData = MutableLiveData<IpBean>()

    suspend fun getLocation() {
        withContext(Dispatchers.IO) {
            try {
                val isOpenVpn = PrefsStore.getInstance().prefs.getBoolean("SP_IS_OPEN_VPN", false)
                // When the VPN flag was never stored, it defaults to false, so the plain location
                // request is used.
                val ipBean = if (isOpenVpn) {
                    GlobalRequestRepository.getInstance().makeIpLocationRequest()
                } else {
                    GlobalRequestRepository.getInstance().makeLocationRequest()
                }
                ipLiveData.postValue(ipBean)
                // A null country skips the write, so the previously stored SP_LOCATION_IS_CN value
                // stays in place.
                ipBean.country?.let {
                    PrefsStore.getInstance().openEditor().putBoolean("SP_LOCATION_IS_CN", it == "CN").apply()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The locale list API exists only from API 24, so older devices read the single
                // deprecated locale field.
                val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Resources.getSystem().configuration.locales[0]
                } else {
                    Resources.getSystem().configuration.locale
                }
                val isCn = locale.country == "CN"
                PrefsStore.getInstance().openEditor().putBoolean("SP_LOCATION_IS_CN", isCn).apply()
            }
        }
    }

    /** Starts the app filter task, which fetches and stores the filter list once a day. */
    fun filterApps() {
        ScopeHolder.scope.launch { AppFilterCoroutine().run() }
    }

    companion object {
        /**
         * The synchronized lazy block makes concurrent first calls share one instance.
         */
        val INSTANCE: CommonManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CommonManager()
        }

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
