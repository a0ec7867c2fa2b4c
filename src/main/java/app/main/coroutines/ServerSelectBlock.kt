/*
 * Suspending block for picking a server; because it is a function of CoroutineScope, it can be
 * passed straight to launch.
 */
package app.main.coroutines

import app.manager.VpsManager
import app.vpn.status.VpnEnabled
import com.free.fastvpnpro.ui.activity.JaldeNexActivity
import org.greenrobot.eventbus.EventBus

class ServerSelectBlock(
    private val activity: JaldeNexActivity,
    private val groupIndex: Int,
    private val serverIndex: Int
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope is ignored; the work is in run, which can also be called directly.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    /**
     * The server change finishes before VpnEnabled(false) is posted. The list closes only after
     * both steps.
     */
    suspend fun run() {
        VpsManager.getInstance().changeVpsSecondLevelData(
            activity.selectedIndex, groupIndex, serverIndex
        )
        EventBus.getDefault().post(VpnEnabled(false))
        activity.onBackPressed()
    }
}
