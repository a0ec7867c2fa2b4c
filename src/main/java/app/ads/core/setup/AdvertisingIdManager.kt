package app.ads.core.setup

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.storage.AppContextHolder

/**
 * Reads the device's advertising id from Google Play services.
 */
class AdvertisingIdManager {

    /** The id, or "" when there is none or Play services cannot give one. */
    suspend fun getAdvertisingId(): String = withContext(Dispatchers.IO) {
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(AppContextHolder.getContext())?.id ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    companion object {
        val instance: AdvertisingIdManager by lazy { AdvertisingIdManager() }
    }
}
