/*
 * Handles the callbacks of one native ad request, reading its entry, ad place, notify flag, retry
 * index and place list from the helper. A successful load stores the ad and its expiry in the
 * entry and sets the place's loadStates value to false. AD_HOME and AD_REPORT entries then go to
 * the small pool (loadedAds), while AD_START and AD_CONNECT entries go to the full pool
 * (pendingAds). If notifyWhenLoaded is set, the matching listener is also called. Clicks update a
 * shared click counter and a stored last-click time, and failures start a load at the next index.
 * Every listener call is launched on AdManager.scope with Dispatchers.Main.immediate.
 */
package app.ad.manager

import ad.callback.AdListener
import app.ads.AdManager as BaseAdManager
import app.ads.AdSlot.AdEntry
import app.util.strings.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.storage.AppContextHolder
import utils.storage.PrefsStore

class NavAdListener(
    private val helper: NavAdHelper
) : AdListener {

    override fun onAdSuccess(ad: Any) {
        val entry: AdEntry = helper.entry
        entry.payload = ad
        // Expiry is measured from load time; for example, a cacheDurationMs of 3,600,000 makes the
        // entry expire one hour after this callback.
        entry.expiresAt = System.currentTimeMillis() + entry.cacheDurationMs
        // Only the success path sets this to false. onAdFail leaves loadStates unchanged and goes
        // straight to a retry.
        AdManager.loadStates.put(helper.adPlace, false)
        // Any other place name keeps the payload and expiry in the entry but joins no pool and
        // notifies no listener.
        when (helper.adPlace) {
            "AD_HOME",
            "AD_REPORT" -> {
                val log = "BaseAdManager >>>>>>>  loadAdWithWeight() -> ${helper.adPlace} adMob small nav load success!!!"
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo(log)
                }
                BaseAdManager.loadedAds.add(helper.entry)
                val poolLog = "BaseAdManager >>>>>>>  loadAdWithWeight() -> small ad pool size is ${BaseAdManager.loadedAds.size}"
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo(poolLog)
                }
                // Without notifyWhenLoaded, the entry only waits in the pool for a later request;
                // with it, the waiting caller is notified at once.
                if (helper.notifyWhenLoaded) {
                    val readyLog = "BaseAdManager >>>>>>>  loadAdWithWeight() -> ${helper.adPlace} adMob small nav ready show"
                    if (AppContextHolder.debugEnabled) {
                        StringUtils.logInfo(readyLog)
                    }
                    // Dispatchers.Main.immediate runs the listener at once when already on the
                    // main thread and otherwise posts it there.
                    AdManager.scope.launch(
                        Dispatchers.Main.immediate
                    ) {
                        BaseAdManager.finishListener?.onFinished(helper.entry)
                    }
                }
            }

            "AD_START",
            "AD_CONNECT" -> {
                val log = "BaseAdManager >>>>>>>  loadAdWithWeight() -> ${helper.adPlace} adMob full nav load success!!!"
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo(log)
                }
                // Full-screen places use pendingAds and readyListener, unlike the small places,
                // which use loadedAds and finishListener.
                BaseAdManager.pendingAds.add(helper.entry)
                val poolLog = "BaseAdManager >>>>>>>  loadAdWithWeight() -> full ad pool size is ${BaseAdManager.pendingAds.size}"
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo(poolLog)
                }
                if (helper.notifyWhenLoaded) {
                    val readyLog = "BaseAdManager >>>>>>>  loadAdWithWeight() -> ${helper.adPlace} adMob full nav ready show"
                    if (AppContextHolder.debugEnabled) {
                        StringUtils.logInfo(readyLog)
                    }
                    AdManager.scope.launch(
                        Dispatchers.Main.immediate
                    ) {
                        BaseAdManager.readyListener?.onReady(helper.entry)
                    }
                }
            }
        }
    }

    override fun onAdClosed() {
        val log = "BaseAdManager >>>>>>>  loadAdWithWeight() -> ${helper.adPlace} adMob nav ad close"
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(log)
        }
    }

    override fun onAdClick() {
        val log = "BaseAdManager >>>>>>>  loadAdWithWeight() -> ${helper.adPlace} adMob nav ad click"
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(log)
        }

        // Count native ad clicks and stop allowing them once the limit is reached
        if (BaseAdManager.navClickLimitEnabled) {
            val maxClickCount = BaseAdManager.maxNavClicks
            // A limit of zero or less only logs: the count, the stored time and navClickAllowed
            // all stay unchanged.
            if (maxClickCount > 0) {
                val currentClickCount = BaseAdManager.navClickCount
                // For example, with maxNavClicks 3 and navClickCount 2, the count becomes 3, which
                // equals the limit, so navClickAllowed turns false. A later click at count 3 takes
                // the else branch and sets it to false again without counting.
                if (currentClickCount < maxClickCount) {
                    BaseAdManager.navClickCount++
                    val storeKey = "NAV_CLICK_LAST_TIME"
                    val currentTime = System.currentTimeMillis()
                    // Only counted clicks store their time under NAV_CLICK_LAST_TIME. Clicks past
                    // the limit leave the last value in place.
                    PrefsStore.getInstance().openEditor().putLong(storeKey, currentTime).apply()
                    val countLog = "BaseAdManager >>>>>>>  native ad click count : ${BaseAdManager.navClickCount} and limit : ${BaseAdManager.maxNavClicks}"
                    if (AppContextHolder.debugEnabled) {
                        StringUtils.logInfo(countLog)
                    }
                    if (BaseAdManager.navClickCount == BaseAdManager.maxNavClicks) {
                        BaseAdManager.navClickAllowed = false
                    }
                } else {
                    BaseAdManager.navClickAllowed = false
                }
            } else {
                val limitLog = "BaseAdManager >>>>>>>  native ad limit is small than 0, limit count : ${BaseAdManager.maxNavClicks}"
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo(limitLog)
                }
            }
        }

        // For the full-screen places, the cleanup listener runs on every click, whether or not the
        // click limit is enabled or reached.
        if (helper.adPlace == "AD_START" || helper.adPlace == "AD_CONNECT") {
            AdManager.scope.launch(
                Dispatchers.Main.immediate
            ) {
                BaseAdManager.cleanupListener?.onCleanup()
            }
        }
    }

    override fun onAdFail(errorCode: Int?, errorMsg: String?) {
        // A null errorCode or errorMsg is appended as the text "null", so the log line is always
        // built.
        val log = StringBuilder().apply {
            append("BaseAdManager >>>>>>>  loadAdWithWeight() -> ")
            append(helper.adPlace)
            append(" adMob nav load fail, errorCode: ")
            append(errorCode)
            append(", errorMsg: ")
            append(errorMsg)
        }.toString()
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(log)
        }
        AdManager.scope.launch(
            Dispatchers.Main.immediate
        ) {
            // Only AD_START calls the reset listener before retrying. Other places go straight to
            // the next load.
            if (helper.adPlace == "AD_START") {
                BaseAdManager.resetListener?.onReset()
            }
            // Load again with the next index in the background
            withContext(
                Dispatchers.IO
            ) {
                // The retry keeps the same place, notify flag and place list, and only the index
                // moves on. For example, a failure at index 0 loads index 1. withContext suspends
                // this main-thread coroutine until the IO call returns.
                helper.manager.loadAdWithWeight(
                    helper.retryIndex + 1,
                    helper.adPlace,
                    helper.notifyWhenLoaded,
                    helper.adPlaceList
                )
            }
        }
    }
}
