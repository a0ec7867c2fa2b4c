/*
 * Sets up the process at launch. The init block runs before onCreate and adds a VPN start
 * callback. onCreate then attaches the context holder, starts the VPN startup and crypto helpers,
 * and launches the background network requests. It also sets up ads, billing, the activity tracker
 * and the periodic schedule, and loads the bypass package list. Activity callbacks log stops,
 * reopen SplashActivity on every return to the foreground, and set a flag in MainViewModel when
 * the app goes to the background.
 */
package com.free.fastvpnpro

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.ad.manager.AdManager
import app.ads.core.setup.AdvertisingIdManager
import ad.util.MobileAdsInitializer
import utils.storage.AppContextHolder
import utils.storage.PrefsStore
import app.common.base.util.StartupHelper
import app.common.base.util.task.registerTracker
import app.common.base.util.task.schedule
import app.common.base.util.task.tracker.ActivityTracker
import app.util.strings.StringUtils
import app.vpn.VpnFactories
import app.vpn.VpnStartup
import app.vpn.traffic.BypassConfig
import app.billing.BillingManager
import app.net.api.ScopeHolder
import app.manager.CommonManager
import app.manager.GlobalConfigManager
import app.manager.VpsManager
import app.vpn.notification.VpnNotificationFactory
import app.viewmodel.MainViewModel
import com.crypts.CryptsUtils
import com.free.fastvpnpro.ui.activity.SplashActivity
import androidx.multidex.MultiDexApplication
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

class App : MultiDexApplication(), AppContextHolder.ActivityCallbacks {
    /**
     * Prefix used only by the debug log lines in this class.
     */
    val logTag = "APP_LOG >>>>>>"

    /**
     * Runs when the object is constructed, before onCreate, so the callback is already in the list
     * when VpnStartup.start(this) runs. If startCallbacks is null, the safe call skips the add and
     * no callback is registered.
     */
    init {
        // Hook into VPN startup unless it has already run
        if (!VpnStartup.initialized) {
            VpnStartup.startCallbacks?.add(VpnSetupCallback)
        }
    }

    override fun onCreate() {
        super.onCreate()

        AppContextHolder.attach(this)
        AppContextHolder.registerActivityCallbacks(this)
        VpnStartup.start(this)

        // The returned value is used only for the debug log below.
        val sign =
            CryptsUtils.init(this)
        val msg = "$logTag base64 sign: $sign"
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(msg)
        }

        // 请求所有信息
        requestAll()

        StartupHelper.start()

        AdManager.getInstance().resetNavClicks()

        MobileAdsInitializer.getInstance()
            .initialize()

        BillingManager.instance.init(this)
        registerTracker(this, ActivityTracker(this))
        schedule(81, 0, 60)
        initAppBlackList()
    }

    fun initAppBlackList() {
        ScopeHolder.scope.launch {
            // Double-checked locking on the BypassConfig class: the outer check skips the lock
            // once loading is done, and the inner check stops two concurrent launches from both
            // adding the list.
            if (!BypassConfig.trackingEnabled) {
                synchronized(BypassConfig::class.java) {
                    if (!BypassConfig.trackingEnabled) {
                        val list = try {
                            val blackInput = assets.open("black")
                            // use closes the asset stream even if decryptData throws.
                            val bytes = blackInput.use { CryptsUtils.decryptData(it.readBytes()) }
                            String(bytes, Charsets.UTF_8).split("\n").toMutableList()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            mutableListOf<String>()
                        }
                        if (list.isNotEmpty()) BypassConfig.bypassPackages.addAll(list)
                        // The flag is set even when loading failed, so a later call will not try
                        // again.
                        BypassConfig.trackingEnabled = true
                    }
                }
            }
        }
    }

    override fun onActivityStop(activity: Activity) {
        val msg = "$logTag activity stop: ${activity.javaClass.name}"
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(msg)
        }
    }


    fun requestAll() {
        ScopeHolder.scope.launch {
            val id = AdvertisingIdManager.instance.getAdvertisingId()
            val msg = "advertising id : $id"
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo(msg)
            }
            // A null advertising id is stored as an empty string.
            PrefsStore.getInstance().openEditor().putString("SP_ADVERTISING_ID", id ?: "")
                .apply()
            // Each job is lazy, and joinAll joins them one at a time. Each request therefore
            // starts only when it is reached, so the four run one after another: global config,
            // VPS, location, app filter.
            val globalJob = async(start = CoroutineStart.LAZY) {
                GlobalConfigManager.getInstance().requestGlobalConfig()
            }
            val vpsJob = async(start = CoroutineStart.LAZY) {
                // This is the only request wrapped in runCatching, so an exception from it is held
                // in the Result instead of being thrown from the job.
                runCatching { VpsManager.getInstance().refreshJaldeNex() }
            }
            val ipJob = async(start = CoroutineStart.LAZY) {
                CommonManager.getInstance().getLocation()
            }
            val appFilterJob = async(start = CoroutineStart.LAZY) {
                CommonManager.getInstance().filterApps()
            }
            joinAll(globalJob, vpsJob, ipJob, appFilterJob)
        }
    }

    override fun onForeground(activity: Activity) {
        val msg = "$logTag onForeground: activity is $activity"
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(msg)
        }
        // The Intent is built from the activity's base context, and it is started every time the
        // app comes back to the foreground.
        activity.startActivity(
            Intent(
                activity.baseContext,
                SplashActivity::class.java
            )
        )
    }

    override fun onBackground(activity: Activity) {
        val msg = "$logTag onBackground: activity is $activity"
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(msg)
        }
        // Nothing in this class sets the flag back to false.
        MainViewModel.inBackground = true
    }

    /**
     * Fills in shared static VPN settings: the notification icon, the notification factory, and
     * SplashActivity as the activity class. The context argument is not used.
     */
    object VpnSetupCallback : VpnStartup.StartCallback {
        override fun run(context: Context?) {
            VpnNotificationFactory.iconResId = R.drawable.ic_notification_logo
            VpnStartup.notificationFactory = VpnNotificationFactory()
            VpnFactories.activityClass = SplashActivity::class.java
        }
    }

}
