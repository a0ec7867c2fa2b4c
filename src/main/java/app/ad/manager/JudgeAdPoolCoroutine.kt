/*
 * Decides whether an ad slot can be served right away from one of two shared pools held by
 * BaseAdManager, and otherwise may start a weighted load. judgePoolHaveAd reads the slot
 * configuration and load states from AdManager. It picks the pending pool for full-screen slots
 * and the loaded pool for the rest, then sorts that pool in place by descending priority and drops
 * unusable ads from it. The first usable ad goes to the ready or finished listener on the main
 * dispatcher. A true result means an ad was handed to a listener; false means none was, whether or
 * not a load started.
 */
package app.ad.manager

import app.ads.AdManager as BaseAdManager
import app.ads.AdSlot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import utils.storage.AppContextHolder
import app.util.strings.StringUtils

internal object JudgeAdPoolCoroutine {

    suspend fun judgePoolHaveAd(adManager: AdManager, adLocation: String): Boolean {
        // 这里要根据广告位来判断，不同的广告池子中是否有广告，有的话就通知显示并返回 true，没有的话，就去加载，并返回 false
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(StringUtils.newBuilderWith("BaseAdManager >>>>>>>  judgePoolHaveAd() -> ad location is ").append(adLocation).toString())
        }
        // With no config list at all, every slot returns false without touching either pool.
        val adCfgList = AdManager.adConfigList
        if (adCfgList == null) {
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo("BaseAdManager >>>>>>>  judgePoolHaveAd() -> adCfgList is null")
            }
            return false
        }

        // A slot missing from the config is not rejected; only an entry with enabled false stops
        // the call here, so unlisted slots still reach the pool check below.
        val matchedCfg = adCfgList.find { it.slotName == adLocation }

        if (matchedCfg != null && !matchedCfg.enabled) {
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo("BaseAdManager >>>>>>>  judgePoolHaveAd() -> $adLocation ad status is false")
            }
            return false
        }

        // 根据不同的广告位，来判断是否需要使用全屏池子还是没全屏池子
        var poolIsEmpty: Boolean
        // needFullPool picks the pool scanned in the non-empty branch; it stays true for every
        // slot except AD_HOME and AD_REPORT.
        var needFullPool = true
        when (adLocation) {
            "AD_HOME", "AD_REPORT" -> { // 不需要全屏的广告
                needFullPool = false
                // 是否可以使用没全屏的池子
                poolIsEmpty = BaseAdManager.loadedAds.isEmpty()
                if (poolIsEmpty) {
                    if (AppContextHolder.debugEnabled) {
                        StringUtils.logInfo("BaseAdManager >>>>>>>  judgePoolHaveAd() -> no full ad pool is empty")
                    }
                }
            }

            "EXTRA", "AD_START", "AD_CONNECT" -> { // 需要全屏的广告
                // 是否可以使用全屏的池子
                poolIsEmpty = BaseAdManager.pendingAds.isEmpty()
                if (poolIsEmpty) {
                    if (AppContextHolder.debugEnabled) {
                        StringUtils.logInfo("BaseAdManager >>>>>>>  judgePoolHaveAd() -> full ad pool is empty")
                    }
                }
            }

            else -> {
                // Any other slot name counts as non-empty and is served from the pending pool; if
                // that pool is really empty, the scan finds nothing and returns false without
                // starting a load.
                poolIsEmpty = false
            }
        }

        // The empty-pool path always returns false; at most it starts a load for a later call to
        // pick up.
        if (poolIsEmpty) { // if poolIsEmpty is true, then load new preAd
            // EXTRA never starts a load of its own and only uses ads already in the pending pool.
            if (adLocation == "EXTRA") {
                return false
            }
            // judge this preAd is loading yet
            val isLoading = AdManager.loadStates[adLocation] == true
            // A true entry in loadStates means a load for this slot is in flight, so no second one
            // starts; a missing entry counts as not loading.
            if (isLoading) {
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo("BaseAdManager >>>>>>>  judgePoolHaveAd() -> $adLocation ad is loading")
                }
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo("BaseAdManager >>>>>>>  judgePoolHaveAd() -> ----------------------end judgePoolHaveAd---------------------------")
                }
                return false
            }
            // start load new preAd
            // 查找与广告位匹配的配置
            val targetCfg = AdManager.adConfigList!!.firstOrNull { it.slotName == adLocation } ?: return false

            // 配置中有广告条目的话，就按权重走加载广告流程，没有的话就直接返回
            targetCfg.entries?.let {
                // Reached only when the matched slot has a non-null entries list; with null
                // entries nothing loads and the call still returns false.
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo("BaseAdManager >>>>>>>  judgePoolHaveAd() -> start load $adLocation ad with weight")
                }
                adManager.loadAdWithWeight(0, adLocation, true, it)
            }
            return false
        } else { // 池子里面有广告
            if (needFullPool) {
                // 使用大池子的广告
                // 弹窗广告
                val fulAdPoolSize = BaseAdManager.pendingAds.size
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo("BaseAdManager >>>>>>>  fulAdPool size is $fulAdPoolSize")
                }
                // Sorting runs only with two or more ads, and clear-then-addAll writes the order
                // back into the shared list, so this scan and later calls see the highest priority
                // first; priorities 2, 7, 4 become 7, 4, 2.
                if (BaseAdManager.pendingAds.size > 1) {
                    val sortedList = BaseAdManager.pendingAds
                        .sortedWith(AdPriorityComparator { it.priority })
                    BaseAdManager.pendingAds.clear()
                    BaseAdManager.pendingAds.addAll(sortedList)
                }
                val fulledIterator = BaseAdManager.pendingAds.iterator()
                while (fulledIterator.hasNext()) {
                    val preResultAd = fulledIterator.next()
                    // 当前广告是导航广告位
                    if (preResultAd.adType == "nav") {
                        // 是否还可以点击，不可以点击的话，跳过该广告
                        if (!BaseAdManager.navClickAllowed) {
                            if (AppContextHolder.debugEnabled) {
                                StringUtils.logInfo("BaseAdManager >>>>>>>  ad click more than limit, So can't load ad!")
                            }
                            // Nav ads are skipped, not removed, while navClickAllowed is false, so
                            // they stay in the pool for a later call once clicks are allowed.
                            continue
                        }
                    }
                    val judgeAdUsefully = preResultAd.isValid()
                    if (AppContextHolder.debugEnabled) {
                        StringUtils.logInfo("BaseAdManager >>>>>>>  ad available is : $judgeAdUsefully and ad type: ${preResultAd.adType}")
                    }
                    // The ad is shown when isValid() returns true; otherwise it is removed from
                    // the pool and the scan moves on.
                    if (judgeAdUsefully) { // 当前广告可以使用
                        if (AppContextHolder.debugEnabled) {
                            StringUtils.logInfo("BaseAdManager >>>>>>>  ready show full ad")
                        }
                        // The listener runs later on Main.immediate through AdManager.scope; the
                        // method returns true without waiting, and this code leaves the shown ad
                        // in the pending pool.
                        AdManager.scope.launch(Dispatchers.Main.immediate) {
                            BaseAdManager.readyListener?.onReady(preResultAd)
                        }
                        return true
                    } else {
                        // 移除该广告
                        BaseAdManager.pendingAds.remove(preResultAd)
                        if (AppContextHolder.debugEnabled) {
                            StringUtils.logInfo("BaseAdManager >>>>>>>  In full screen ad pool, this ad is unavailable: ${preResultAd.placeId}")
                        }
                    }
                }
                // Reached when every ad was skipped or removed; unlike the empty-pool path, no
                // load is started here.
                return false
            } else {
                // 小池子的广告
                // 小广告
                val noFulAdPoolSize = BaseAdManager.loadedAds.size
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo("BaseAdManager >>>>>>>  noFulAdPool size is $noFulAdPoolSize")
                }
                // 池子是否放置过多的广告，放置过多广告时，进行排序，将优先级最高的广告放到首位
                if (BaseAdManager.loadedAds.size > 1) {
                    // 进行排序
                    val descendingList = BaseAdManager.loadedAds
                        .sortedWith(AdPriorityComparator { it.priority })
                    // 在进行清理
                    BaseAdManager.loadedAds.clear()
                    // 再进行添加
                    BaseAdManager.loadedAds.addAll(descendingList)
                }
                // Scans the loaded pool in the descending priority order written back by the sort
                // just above.
                val noFulledIterator = BaseAdManager.loadedAds.iterator()
                while (noFulledIterator.hasNext()) {
                    val preResultAd = noFulledIterator.next()
                    // 当前广告是导航广告位
                    if (preResultAd.adType == "nav") {
                        // 是否还可以点击，不可以点击的话，跳过该广告
                        if (!BaseAdManager.navClickAllowed) {
                            if (AppContextHolder.debugEnabled) {
                                StringUtils.logInfo("BaseAdManager >>>>>>>  ad click more than limit, So can't load ad!")
                            }
                            // Same rule as the pending pool: a nav ad stays in place while clicks
                            // are not allowed.
                            continue
                        }

                    }

                    if (preResultAd.isValid()) { // 当前广告可以使用
                        if (AppContextHolder.debugEnabled) {
                            StringUtils.logInfo("BaseAdManager >>>>>>>  ready show small ad and location is ${preResultAd.adLocation}")
                        }
                        // Small-slot ads go to finishListener instead of readyListener, with the
                        // same fire-and-forget launch.
                        AdManager.scope.launch(Dispatchers.Main.immediate) {
                            BaseAdManager.finishListener?.onFinished(preResultAd)
                        }
                        return true
                    } else {
                        // 移除该广告
                        BaseAdManager.loadedAds.remove(preResultAd)
                        if (AppContextHolder.debugEnabled) {
                            StringUtils.logInfo("BaseAdManager >>>>>>>  In no full screen ad pool, this ad is unavailable: ${preResultAd.placeId}")
                        }
                    }
                }
                // False here also leaves loading to other callers, since this branch never calls
                // loadAdWithWeight.
                return false
            }

        }
    }

    /**
     * Orders elements by the selector's Int, highest first; each element is cast to
     * AdSlot.AdEntry, so T must hold such entries. Priorities 1, 5, 3 sort as 5, 3, 1, and equal
     * priorities compare as 0, so the stable sortedWith keeps their existing order.
     */
    internal class AdPriorityComparator<T>(private val selector: (AdSlot.AdEntry) -> Int) :
        Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // Passing o2's value first reverses the natural ascending order of compareValues.
            return compareValues(selector.invoke(o2 as AdSlot.AdEntry), selector.invoke(o1 as AdSlot.AdEntry))
        }
    }
}
