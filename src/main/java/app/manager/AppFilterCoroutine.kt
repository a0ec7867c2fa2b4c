package app.manager

import app.net.api.ScopeHolder
import app.data.GlobalRequestRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Periodically fetches app filter configuration from [GlobalRequestRepository.requestAppFilter].
 */
class AppFilterCoroutine {

    suspend fun run() {
        while (true) {
            try {
                GlobalRequestRepository.getInstance().requestAppFilter()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Wait one day before the next request
            delay(86400000L)
            // The check runs only after the wait, so the loop ends at most one day after
            // ScopeHolder.scope stops being active.
            if (!ScopeHolder.scope.isActive) {
                return
            }
        }
    }
}
