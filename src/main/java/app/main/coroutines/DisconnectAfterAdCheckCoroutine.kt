/*
 * Waits for the AD_CONNECT readiness result, stores it in activity.fullScreenAdShown, clears the
 * view model's inBackground flag, then disconnects.
 */
package app.main.coroutines

import app.ad.manager.AdManager
import app.viewmodel.MainViewModel
import com.free.fastvpnpro.ui.activity.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * 等待连接广告结果后断开连接
 */
class DisconnectAfterAdCheckCoroutine(val activity: MainActivity) {
    suspend fun run(coroutineScope: CoroutineScope) {
        // Awaiting straight after async suspends here, so the disconnect always follows the ad
        // result.
        val deferred = coroutineScope.async { DisconnectAdCoroutine().run() }
        activity.fullScreenAdShown = deferred.await()

        MainViewModel.Companion.inBackground = false
        activity.viewModel.disconnect()
    }


    class DisconnectAdCoroutine {
        suspend fun run(): Boolean {
            return AdManager.instance.isAdReady("AD_CONNECT")
        }
    }
}
