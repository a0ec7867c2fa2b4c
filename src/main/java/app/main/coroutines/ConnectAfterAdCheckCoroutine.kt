package app.main.coroutines

import app.ad.manager.AdManager
import com.free.fastvpnpro.ui.activity.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Determines AD_CONNECT readiness, stores it on [MainActivity] and notifies its viewModel.
 */
class ConnectAfterAdCheckCoroutine(private val mainActivity: MainActivity) {

    suspend fun run(scope: CoroutineScope) {
        // Load the connect ad and wait for its result before the view model goes on.
        val isAdReady = scope.async {
            AdManager.instance.isAdReady("AD_CONNECT")
        }

        mainActivity.fullScreenAdShown = isAdReady.await()

        // startConnect() runs only after the ad result is stored, so the view model sees
        // fullScreenAdShown already set.
        mainActivity.viewModel.startConnect()
    }
}
