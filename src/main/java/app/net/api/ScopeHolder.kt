package app.net.api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The app-wide coroutine scope: IO work that outlives any screen, where one failure stops no other. */
object ScopeHolder {
    @JvmStatic
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
