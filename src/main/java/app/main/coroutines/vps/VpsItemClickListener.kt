/*
 * Handles taps on child views of server list rows: the indicator folds or unfolds a group, and the
 * select image picks a server. Selection is debounced, sends non-VIP users to billing for paid
 * servers, asks for confirmation through ReconnectDialog and GroupSwitchListener while the VPN is
 * on, and otherwise switches at once.
 */
package app.main.coroutines.vps

import android.content.Intent
import android.util.Log
import android.view.View
import app.main.coroutines.GroupSwitchListener
import app.manager.VpsManager
import app.manager.selectVpsServerTask
import app.ui.dialog.ReconnectDialog
import app.vpn.status.VpnEnabled
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.library_base.bean.VpsProxyFakeBean
import com.free.fastvpnpro.R
import com.free.fastvpnpro.ui.activity.JaldeNexActivity
import com.free.fastvpnpro.ui.activity.setting.BillingActivity
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import utils.storage.AppContextHolder
import utils.storage.PrefsStore

class VpsItemClickListener(val activity: JaldeNexActivity) : OnItemChildClickListener {
    // 设置每个item的折叠事件

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        when (view.id) {
            R.id.mIndicator -> activity.onFoldClick(adapter, position)
            R.id.mSelectImg -> {
                val currentTime = System.currentTimeMillis()

                // With a 500 ms interval, taps at 0, 300 and 600 ms give accept, reject, accept,
                // since only accepted taps update lastClickTime.
                if (currentTime - activity.lastClickTime < activity.clickIntervalMs) {
                    return
                }
                activity.lastClickTime = currentTime

                val lastIndexMsg = "adapter check : 一级列表上次选的下标 is ${activity.selectedIndex}"
                if (AppContextHolder.debugEnabled) Log.i("LogUtils", lastIndexMsg)
                val currentIndexMsg = "adapter check : 一级列表本次选的下标 is $position"
                if (AppContextHolder.debugEnabled) Log.i("LogUtils", currentIndexMsg)

                // Every row in the adapter data must be a VpsProxyFakeBean for this cast.
                val currentItem = adapter.data[position] as VpsProxyFakeBean

                // The debounce time is already recorded, but the selection stays unchanged when
                // billing opens.
                if (!currentItem.isFree && !PrefsStore.getInstance().prefs.getBoolean("SP_IS_VIP", false)) {
                    activity.startActivity(Intent(activity, BillingActivity::class.java))
                    return
                }

                if (activity.vpnOpen) {
                    // selectedIndex must still be a valid row; it supplies the old country shown
                    // in the dialog.
                    val previousItem = adapter.data[activity.selectedIndex] as VpsProxyFakeBean

                    ReconnectDialog(
                        activity,
                        previousItem.country,
                        currentItem.country
                    ).apply {
                        show()
                        // The confirm handler reads selectedIndex when it runs, not when the
                        // dialog opens.
                        listener = GroupSwitchListener(owner = this@VpsItemClickListener, position)
                    }
                } else {
                    activity.lifecycleScope.launch {
                        VpsManager.getInstance().selectVpsServerTask(activity.selectedIndex, position)
                        // false marks a switch made with the VPN off.
                        EventBus.getDefault().post(VpnEnabled(false))
                        activity.onBackPressed()
                    }
                }

            }
        }
    }
}
