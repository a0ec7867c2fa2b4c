/*
 * Relays one AdMob interstitial's SDK events through the inner InterstitialListener to the app's
 * AdListener; while listener is null each event is dropped.
 */
package com.ad.library_ad.admob.inter

import ad.callback.AdListener
import com.google.android.gms.ads.InterstitialAd

/**
 * Holds one interstitial and hands its SDK events on to [listener].
 */
class AdMobInterHelper {
    var listener: AdListener? = null
    var interstitialAd: InterstitialAd? = null

    inner class InterstitialListener : com.google.android.gms.ads.AdListener() {
        override fun onAdLoaded() {
            // Success needs interstitialAd set; with it null, a load reports nothing.
            interstitialAd?.let { listener?.onAdSuccess(it) }
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            listener?.onAdFail(errorCode, "interstitial load failed")
        }

        override fun onAdClicked() {
            listener?.onAdClick()
        }

        override fun onAdClosed() {
            listener?.onAdClosed()
        }
    }
}
