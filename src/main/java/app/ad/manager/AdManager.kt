/*
 * Extends a base ad manager as a lazily created singleton that loads and serves ads by slot name.
 * load matches the requested locations against adConfigList, which must be set first, and hands
 * each enabled slot's entries to loadAdWithWeight. loadAdWithWeight picks the entry at the given
 * index and delegates by platform and ad type to a loader, passing the index and the whole entry
 * list along. loadStates records per location whether the last request had an entry to try.
 * showExtra orders the inherited pendingAds pool by priority and reports the first usable ad to a
 * listener on the main thread.
 */
package app.ad.manager

import app.ads.AdManager as BaseAdManager
import app.ads.AdSlot
import ad.callback.LoadResultListener
import utils.storage.DebugLog.log as logInfo
import utils.storage.PrefsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdManager : BaseAdManager() {

    companion object {
        /**
         * The synchronized lazy creates a single instance even under concurrent first access, and
         * JvmName renames the property getter so it does not clash with the explicit getInstance()
         * for Java callers.
         */
        @get:JvmName("lazyInstance") val instance: AdManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AdManager()
        }

        fun getInstance() = instance

        /**
         * Stays null until assigned elsewhere; while null, load only logs and returns.
         */
        @JvmField var adConfigList: List<AdSlot>? = null

        /**
         * SupervisorJob keeps one failing launched child from cancelling the scope's other
         * children.
         */
        val scope = CoroutineScope(SupervisorJob())

        /**
         * Holds true when loadAdWithWeight found an entry at the requested index, and false once
         * the index ran past the list.
         */
        val loadStates = HashMap<String, Boolean>()
    }

    /**
     * JudgeAdPoolCoroutine.judgePoolHaveAd runs on IO.
     */
    suspend fun isAdReady(location: String): Boolean =
        withContext(Dispatchers.IO) { JudgeAdPoolCoroutine.judgePoolHaveAd(this@AdManager, location) }

    /**
     * @param locations ad locations to load, "EXTRA" is skipped
     */
    suspend fun load(
        vararg locations: String
    ) {
        if (adConfigList == null) {
            logInfo("BaseAdManager >>>>>>>  load() -> adCfgList is null")
            return
        }

        // The labelled lambda lets return@nextLocation skip to the next location, which also ends
        // the inner scan of configs. With two configs of the same slotName, each enabled one
        // starts its own load unless an earlier one ended the location.
        locations.forEach nextLocation@{ location ->
            // "EXTRA" is not loaded here
            if (location == "EXTRA") {
                return@nextLocation
            }
            adConfigList!!.forEach { adCfg ->
                if (adCfg.slotName == location) {
                    // a matching config that is disabled, already in its pool or without entries ends this location
                    if (!adCfg.enabled) {
                        return@nextLocation
                    }
                    val adCfgList = adCfg.entries
                    // Only AD_START and AD_CONNECT are checked against pendingAds and AD_HOME and
                    // AD_REPORT against loadedAds. Any other location has no pool check and loads
                    // on every call.
                    val adPool = when (location) {
                        "AD_START", "AD_CONNECT" -> pendingAds
                        "AD_HOME", "AD_REPORT" -> loadedAds
                        else -> null
                    }
                    if (adPool != null && adPool.any { it.adLocation == location }) {
                        return@nextLocation
                    }
                    if (adCfgList != null) {
                        logInfo("BaseAdManager >>>>>>>  load() -> start load $location ad with weight")
                        // Loading always begins at the first entry, without asking the loader to
                        // notify a waiting screen.
                        loadAdWithWeight(0, location, false, adCfgList)
                    } else {
                        return@nextLocation
                    }
                }
            }
        }
    }

    /**
     * @param position    index of the entry to request in adCfgList
     * @param location    ad location
     * @param notifyWhenLoaded  tells the loaders to notify the waiting screen once the ad is loaded
     * @param adCfgList   ad entries of the location
     */
    suspend fun loadAdWithWeight(
        position: Int,
        location: String,
        notifyWhenLoaded: Boolean,
        adCfgList: List<AdSlot.AdEntry>
    ): Unit = withContext(Dispatchers.IO) {
        // For example, a list of two entries with position 2 records false and requests nothing.
        if (position >= adCfgList.size) {
            logInfo("BaseAdManager >>>>>>>  loadAdWithWeight() -> index over, $location ad request fail !!!")

            logInfo("BaseAdManager >>>>>>>  loadAdWithWeight() -> ----------------------end loadAdWithWeight---------------------------")

            loadStates[location] = false
        } else {
            loadStates[location] = true

            logInfo("BaseAdManager >>>>>>>  loadAdWithWeight() -> ************************递归 load $location ad*******************************")
            logInfo("BaseAdManager >>>>>>>  loadAdWithWeight() -> index is $position")

            val adCfg = adCfgList[position]

            // Only platform "admob" with adType "int" or "nav" starts a loader. Any other
            // combination requests nothing, yet loadStates already holds true.
            when (adCfg.platform) {
                "admob" -> {
                    when (adCfg.adType) {
                        "int" -> withContext(
                            Dispatchers.IO) {
                            AdMobInterLoader(
                                this@AdManager,
                                adCfg,
                                location,
                                position,
                                notifyWhenLoaded,
                                adCfgList
                            ).load()
                        }
                        "nav" -> withContext(
                            Dispatchers.IO) {
                            NavAdHelper(
                                this@AdManager,
                                location,
                                position,
                                notifyWhenLoaded,
                                adCfgList,
                                adCfg
                            ).load()
                        }
                    }
                }
            }
        }
    }

    /**
     * The flag chooses the pool, and removal matches the entry by equality.
     */
    fun removeFromAdPool(isLoadingAds: Boolean, adCfg: AdSlot.AdEntry) {
        logInfo("BaseAdManager >>>>>>>  removeFromAdPool() -> remove ${adCfg.adLocation} ad")

        if (isLoadingAds) {
            pendingAds.remove(adCfg)
        } else {
            loadedAds.remove(adCfg)
        }
    }

    /**
     * should extra ad location show full ad
     */
    suspend fun showExtra(listener: LoadResultListener? = loadResultListener): Unit = withContext(Dispatchers.IO) {
        // An explicitly passed listener, even null, replaces the stored one, while omitting the
        // argument keeps the current one.
        loadResultListener = listener
        // If the flag is absent or false, the result is reported as false and the pool is not
        // touched.
        if (!PrefsStore.getInstance().prefs.getBoolean("SP_CONFIG_EXTRA_SHOW_AD", false)) {
            loadResultListener?.onLoadResult(false, null)
            return@withContext
        }

        if (pendingAds.isEmpty()) {
            logInfo("BaseAdManager >>>>>>>  showExtra() -> Extra--full ad pool is empty")
            loadResultListener?.onLoadResult(false, null)
        } else {
            if (pendingAds.size > 1) {
                // Sorts by descending priority, so priorities 1, 3, 2 become 3, 2, 1. The pool is
                // rewritten in place, so the order persists for later calls.
                val pools = pendingAds.sortedWith { o1, o2 -> compareValues(o2.priority, o1.priority) }
                pendingAds.clear()
                pendingAds.addAll(pools)
            }

            pendingAds.forEach { ad ->
                // nav ads may only show while the click limit is not reached
                if (ad.adType == "nav") {
                    if (!navClickAllowed) {
                        logInfo("BaseAdManager >>>>>>>  showExtra() -> Extra--ad click more than limit, So can't load ad!")
                        // Skips only this ad and moves on to the next one.
                        return@forEach
                    }
                }

                // An entry is shown when isValid() returns true.
                val isAdReady = ad.isValid()
                logInfo("BaseAdManager >>>>>>>  showExtra() -> Extra--ad available is : $isAdReady and ad type: ${ad.adType}")

                if (isAdReady) {
                    logInfo("BaseAdManager >>>>>>>  showExtra() -> Extra--ready show full ad")
                    // The result is posted to the main thread through the companion scope. The
                    // return that follows ends showExtra without waiting for the callback to run.
                    scope.launch(Dispatchers.Main.immediate, block = {
                        loadResultListener?.onLoadResult(true, ad)
                    })
                    return@withContext
                }
            }
            // Reached when every ad was skipped or invalid.
            loadResultListener?.onLoadResult(false, null)
        }
    }
}
