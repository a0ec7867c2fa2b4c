/*
 * Loads one AdMob interstitial for a single weighted ad entry and reports each outcome back to the
 * manager. load() either starts the request on the main thread or, when the entry has no place id,
 * hands control straight back to loadAdWithWeight with the next index. The nested listener reacts
 * to the outcome of a load. A success stores the ad on the entry, a failure moves on to the next
 * entry, and a close drops the entry from the pool and reloads. It shares state through
 * AdManager.loadStates and scope and through BaseAdManager.pendingAds and its ready and reset
 * listeners.
 */
package app.ad.manager

import com.ad.library_ad.admob.inter.AdMobInterHelper
import ad.callback.AdListener
import app.ads.AdManager as BaseAdManager
import app.ads.AdSlot.AdEntry
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import app.util.strings.StringUtils
import utils.storage.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * retryIndex, location, notifyWhenLoaded and adPlaceList are kept only to pass back to the
 * manager, so a failure can resume the same walk through adPlaceList.
 */
class AdMobInterLoader(
    private val manager: AdManager,
    private val entry: AdEntry,
    private val location: String,
    private val retryIndex: Int,
    private val notifyWhenLoaded: Boolean,
    private val adPlaceList: List<AdEntry>
) {

    suspend fun load() {
        if (entry.placeId != null) {
            val helper = AdMobInterHelper()
            // The listener is set on the helper before any ad exists, so it is in place for
            // whatever the helper forwards once loading starts.
            helper.listener = AdMobInterListener(this@AdMobInterLoader)
            // The ad is created and loaded on the main dispatcher. immediate runs the block at
            // once when the caller is already on the main thread.
            withContext(Dispatchers.Main.immediate) {
                // The null check above guards this read. It is taken again inside the block, hence
                // the !!.
                val placeId = entry.placeId!!
                val interstitialAd = InterstitialAd(AppContextHolder.getContext())
                helper.interstitialAd = interstitialAd
                val interstitialListener = helper.InterstitialListener()
                interstitialAd.adUnitId = placeId
                helper.interstitialAd?.adListener = interstitialListener
                helper.interstitialAd?.loadAd(AdRequest.Builder().build())
                val msg: String = StringBuilder()
                    .append("BaseAdManager >>>>>>>  loadAdWithWeight() -> start load ").append(location).append(" ad").toString()
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo(msg)
                }
            }
        } else {
            val msg: String = StringBuilder()
                .append("BaseAdManager >>>>>>>  loadAdWithWeight() -> ").append(location)
                .append(", this adMob inter ad placeId is null").toString()
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo(msg)
            }
            // With no place id nothing is requested. The manager is asked for the next entry
            // instead, so retryIndex 2 goes on as 3.
            manager.loadAdWithWeight(retryIndex + 1, location, notifyWhenLoaded, adPlaceList)
        }
    }


    class AdMobInterListener(
        private val loader: AdMobInterLoader
    ) : AdListener {

        override fun onAdSuccess(ad: Any) {
            // payload holds the loaded ad object exactly as the helper hands it over.
            loader.entry.payload = ad
            // The ad stays valid for cacheDurationMs from now. For example, 1_800_000 gives 30
            // minutes after a successful load.
            loader.entry.expiresAt =
                System.currentTimeMillis() +
                        loader.entry.cacheDurationMs
            // Clears the loading flag for this location once an ad is in hand.
            AdManager.loadStates[loader.location] = false
            // Only AD_START and AD_CONNECT go into the pending pool. Other types keep the ad only
            // in entry.payload.
            when (loader.location) {
                "AD_START" -> {
                    BaseAdManager.pendingAds.add(loader.entry)
                }

                "AD_CONNECT" -> {
                    BaseAdManager.pendingAds.add(loader.entry)
                }
            }
            val msg = StringBuilder()
                .append("BaseAdManager >>>>>>>  loadAdWithWeight() -> ")
                .append(loader.location)
                .append(": adMob inter load success!!!")
                .toString()
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo(msg)
            }
            val adPoolMsg = StringBuilder()
                .append("BaseAdManager >>>>>>>  loadAdWithWeight() -> full ad pool size is ")
                .append(BaseAdManager.pendingAds.size)
                .toString()
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo(adPoolMsg)
            }
            // Only a load that a screen waits for announces readiness here.
            if (loader.notifyWhenLoaded) {
                // Readiness is reported through the shared scope on the main dispatcher. If
                // readyListener is null, nothing is notified.
                AdManager.scope.launch(Dispatchers.Main.immediate) {
                    val readyMsg = StringBuilder()
                        .append("BaseAdManager >>>>>>>  loadAdWithWeight() -> ")
                        .append(loader.location)
                        .append(": adMob inter ready to show")
                        .toString()
                    if (AppContextHolder.debugEnabled) {
                        StringUtils.logInfo(readyMsg)
                    }
                    BaseAdManager.readyListener?.onReady(loader.entry)
                }
            }
        }

        override fun onAdClick() {
            val msg = StringBuilder()
                .append("BaseAdManager >>>>>>>  loadAdWithWeight() -> ")
                .append(loader.location)
                .append(": inter ad click")
                .toString()
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo(msg)
            }
            // clicks are only logged, nothing is forwarded
        }

        override fun onAdClosed() {
            val msg = StringBuilder()
                .append("BaseAdManager >>>>>>>  loadAdWithWeight() -> ")
                .append(loader.location)
                .append(": inter ad close")
                .toString()
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo(msg)
            }
            // Cleanup runs on Dispatchers.Default through the shared scope, so onAdClosed returns
            // without waiting for it.
            AdManager.scope.launch(Dispatchers.Default) {
                loader.manager.removeFromAdPool(
                    true,
                    loader.entry
                )
                val msg = StringBuilder()
                    .append("BaseAdManager >>>>>>>  loadAdWithWeight() -> reload ")
                    .append(loader.entry.adLocation)
                    .append(" ad")
                    .toString()
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo(msg)
                }
                // The reload starts only after removeFromAdPool returns, so the closed entry is
                // out of the pool before a new load for entry.adLocation begins.
                loader.manager.load(loader.entry.adLocation)
            }
        }

        override fun onAdFail(
            errorCode: Int?,
            errorMsg: String?
        ) {
            val msg = StringBuilder()
                .append("BaseAdManager >>>>>>>  loadAdWithWeight() -> ")
                .append(loader.location)
                .append(": adMob inter load fail, errorCode: ")
                .append(errorCode)
                .append(", errorMsg: ")
                .append(errorMsg)
                .toString()
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo(msg)
            }
            // For AD_START the reset listener runs on the main thread first, and only then does
            // the next attempt start on Default. A failure at retryIndex 0 asks the manager for
            // index 1 with the same location, flag and list.
            AdManager.scope.launch(Dispatchers.Main.immediate) {
                if (loader.location == "AD_START") {
                    BaseAdManager.resetListener?.onReset()
                }
                withContext(Dispatchers.Default) {
                    loader.manager.loadAdWithWeight(
                        loader.retryIndex + 1,
                        loader.location,
                        loader.notifyWhenLoaded,
                        loader.adPlaceList
                    )
                }
            }
        }
    }
}
