/*
 * Refreshes the VPS list by calling refreshJaldeNex on the VpsManager singleton on the IO
 * dispatcher, suspending until it returns.
 */
package app.viewmodel

import app.manager.VpsManager
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class RequestVpsListsCoroutine : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        withContext(Dispatchers.IO) {
            VpsManager.getInstance().refreshJaldeNex()
        }
    }
}
