package app.main.coroutines

import app.ad.manager.AdManager
import app.ads.AdManager as BaseAdManager
import com.free.fastvpnpro.ui.activity.SplashActivity

/**
 * Resolves AD_START readiness for [SplashActivity].
 */
class SplashAdCoroutine(private val splashActivity: SplashActivity) {

    suspend fun run(): Boolean {
        // Register the activity with the ad manager before loading the start ad.
        val adManager = AdManager.instance
        BaseAdManager.readyListener = splashActivity
        BaseAdManager.resetListener = splashActivity
        // Listener and callback stay pointed at this activity until another caller replaces them
        // on the manager.
        return adManager.isAdReady("AD_START")
    }
}
