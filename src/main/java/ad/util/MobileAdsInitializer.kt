package ad.util

import com.google.android.gms.ads.MobileAds
import utils.storage.AppContextHolder

/**
 * Starts the Google Mobile Ads SDK for the app.
 */
class MobileAdsInitializer {

    fun initialize() {
        MobileAds.initialize(AppContextHolder.getContext())
    }

    companion object {
        private val instance = MobileAdsInitializer()

        fun getInstance() = instance
    }
}
