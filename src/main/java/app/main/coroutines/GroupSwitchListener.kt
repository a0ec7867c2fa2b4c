/*
 * After the user confirms the reconnect dialog, switches from the activity's selectedIndex to the
 * chosen position, posts VpnEnabled(true) and leaves the screen.
 */
package app.main.coroutines

import androidx.lifecycle.lifecycleScope
import app.main.coroutines.vps.VpsItemClickListener
import app.manager.VpsManager
import app.manager.selectVpsServerTask
import app.ui.dialog.ReconnectDialog
import app.vpn.status.VpnEnabled
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class GroupSwitchListener(
    private val owner: VpsItemClickListener,
    private val position: Int
) : ReconnectDialog.OnConfirmListener {
    override fun onConfirm() {
        owner.activity.lifecycleScope.launch {
            VpsManager.getInstance().selectVpsServerTask(owner.activity.selectedIndex, position)
            // true marks a switch made while the VPN was on; the direct path in
            // VpsItemClickListener posts false.
            EventBus.getDefault().post(VpnEnabled(true))
            owner.activity.onBackPressed()
        }
    }
}
