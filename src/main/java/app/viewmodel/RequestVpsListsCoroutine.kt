package app.viewmodel

import app.manager.VpsManager
import app.util.coroutine.CoroutineUtils
import kotlinx.coroutines.Dispatchers

class RequestVpsListsCoroutine {
    suspend operator fun invoke() {
        // Runs the refresh on the IO dispatcher, and invoke suspends until it finishes.
        CoroutineUtils.withContext(Dispatchers.IO) {
            VpsManager.getInstance().refreshJaldeNex()
        }
    }
}
