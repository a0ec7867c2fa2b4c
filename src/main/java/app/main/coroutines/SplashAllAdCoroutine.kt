package app.main.coroutines

import app.ad.manager.AdManager

/**
 * Loads the connect and report ads, then the home ad, and returns the home ad's result.
 */
class SplashAllAdCoroutine {

    suspend fun run(): Boolean {
        AdManager.instance.load(
            "AD_CONNECT",
            "AD_REPORT"
        )
        // The result reflects AD_HOME only; what loadAll achieved is not returned.
        return AdManager.instance.isAdReady("AD_HOME")
    }
}
