package ad.callback

import app.ads.AdSlot

/** What an ad loader hears of one ad: loaded, clicked, closed or failed. */
interface AdListener {
    fun onAdSuccess(ad: Any)
    fun onAdClick()
    fun onAdClosed()
    fun onAdFail(errorCode: Int?, errorMsg: String?)
}

/** A full-screen ad is ready to show. */
interface ReadyListener {
    fun onReady(adInfo: AdSlot.AdEntry)
}

/** The start ad failed to load. */
interface ResetListener {
    fun onReset()
}

/** A small ad is ready to show. */
interface FinishListener {
    fun onFinished(adInfo: AdSlot.AdEntry)
}

/** The answer to showExtra: go on or not, with the ad to show first. */
interface LoadResultListener {
    fun onLoadResult(proceed: Boolean, entry: AdSlot.AdEntry?)
}

/** The shown full-screen ad was clicked, so its screen closes. */
interface CleanupListener {
    fun onCleanup()
}
