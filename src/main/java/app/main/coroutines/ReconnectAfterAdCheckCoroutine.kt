/*
 * Waits for the AD_CONNECT readiness result, stores it in activity.fullScreenAdShown, then starts
 * the connection and clears autoConnect.
 */
package app.main.coroutines

import app.ad.manager.AdManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * 等待连接广告结果后开始连接
 */
class ReconnectAfterAdCheckCoroutine(private val owner:ConnectionStateObserver) {
    suspend fun run(coroutineScope: CoroutineScope) {
        val activity = owner.activity
        // async followed by await suspends until the ad check completes, so startConnect always
        // sees the stored result.
        val deferred = coroutineScope.async {  ConnectAdCoroutine().run() }
        activity.fullScreenAdShown = deferred.await()

        activity.viewModel.startConnect()
        activity.autoConnect = false
    }


    class ConnectAdCoroutine {
        suspend fun run(): Boolean {
            return AdManager.instance.isAdReady("AD_CONNECT")
        }
    }
}
