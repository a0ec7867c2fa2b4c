/*
 * On confirming the reconnect dialog, switches the selected server, posts VpnEnabled(true) on
 * EventBus and closes the screen.
 */
package app.main.coroutines

import androidx.lifecycle.lifecycleScope
import app.manager.VpsManager
import app.vpn.status.VpnEnabled
import app.ui.dialog.ReconnectDialog
import com.free.fastvpnpro.ui.activity.JaldeNexActivity
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class ServerSwitchListener(
    private val activity: JaldeNexActivity,
    private val groupIndex: Int,
    private val serverIndex: Int
) : ReconnectDialog.OnConfirmListener {

    override fun onConfirm() {
        // Runs in the activity's lifecycle scope, so it is cancelled if the activity is destroyed.
        // selectedIndex is read when the block runs.
        activity.lifecycleScope.launch {
            VpsManager.getInstance().changeVpsSecondLevelData(
                activity.selectedIndex, groupIndex, serverIndex
            )
            EventBus.getDefault().post(VpnEnabled(true))
            activity.onBackPressed()
        }
    }
}
