package app.main.coroutines

import app.manager.VpsManager
import app.vpn.status.VpnEnabled
import com.free.fastvpnpro.ui.activity.JaldeNexActivity
import org.greenrobot.eventbus.EventBus

class ConnectCoroutine(
    private val activity: JaldeNexActivity,
    private val groupIndex: Int,
    private val serverIndex: Int
) {
    /**
     * The server change finishes before VpnEnabled(false) is posted. The list closes only after
     * both steps.
     */
    suspend fun run() {
        VpsManager.getInstance().changeVpsSecondLevelData(
            activity.selectedIndex, groupIndex, serverIndex
        )
        EventBus.getDefault().post(VpnEnabled(enabled = false))
        activity.onBackPressed()
    }
}
