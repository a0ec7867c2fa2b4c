package app.ad.manager

import app.ads.AdSlot.AdEntry
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.storage.AppContextHolder

/**
 * Loads one AdMob native ad for a single ad entry and reports it to [NavAdListener]. An entry
 * without a place id hands off to the manager with retryIndex + 1, so the next entry is tried.
 */
class NavAdHelper(
    val manager: AdManager,
    val adPlace: String,
    val retryIndex: Int,
    val notifyWhenLoaded: Boolean,
    val adPlaceList: List<AdEntry>,
    val entry: AdEntry
) {

    suspend fun load() {
        val placeId = entry.placeId
        if (placeId == null) {
            manager.loadAdWithWeight(retryIndex + 1, adPlace, notifyWhenLoaded, adPlaceList)
            return
        }
        val listener = NavAdListener(this)
        // The SDK is called on the main thread, as it requires.
        withContext(Dispatchers.Main.immediate) {
            AdLoader.Builder(AppContextHolder.getContext(), placeId)
                .forUnifiedNativeAd { listener.onAdSuccess(it) }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: Int) = listener.onAdFail(errorCode, null)
                    override fun onAdClicked() = listener.onAdClick()
                    override fun onAdClosed() = listener.onAdClosed()
                })
                .build()
                .loadAd(AdRequest.Builder().build())
        }
    }
}
