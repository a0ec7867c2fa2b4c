/*
 * Runs the server list screen. VpsManager's groups feed a two-level adapter whose listeners are
 * built with this activity, and selectedIndex tracks the selected group. Picking a paid server
 * needs VIP status. If the VPN was on when the screen opened, the user must confirm a reconnect;
 * otherwise the selection coroutine starts at once. Refreshes go through the view model and are
 * tracked by the Lottie animation, which the groups observer stops. Back presses go through
 * AdManager.showExtra, and its result in onLoadResult decides whether and how the activity
 * finishes.
 */
package com.free.fastvpnpro.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import ad.callback.LoadResultListener
import app.ads.AdSlot.AdEntry
import app.ad.manager.AdManager
import base.BaseActivity
import utils.storage.DebugLog
import utils.storage.PrefsStore
import utils.storage.ext.showToast
import app.helpers.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import animation.AlphaAnimator
import com.common.library_base.bean.VpsProxyFakeBean
import com.free.fastvpnpro.R
import com.free.fastvpnpro.ui.activity.setting.BillingActivity
import com.google.android.gms.ads.InterstitialAd
import app.manager.VpsManager
import app.vpn.status.VpnFailure
import app.vpn.status.VpnIdle
import app.ui.adapter.VpsLevelOneAdapter as VpsAdapter
import app.jaldenex.decoration.GridSpacingDecoration
import app.ui.dialog.DisconnectDialog
import app.ui.dialog.NetworkPoorDialog
import app.ui.dialog.ReconnectDialog
import app.main.coroutines.ServerSelectBlock
import app.main.coroutines.ServerSwitchListener
import app.main.coroutines.vps.VpsItemClickListener
import app.main.coroutines.VpsRefreshStartListener
import app.main.coroutines.VpsRowClickListener
import app.main.coroutines.VpsSecondLevelChildListener
import app.main.coroutines.VpsSecondLevelListener
import app.viewmodel.VpsViewModel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class JaldeNexActivity : BaseActivity(), View.OnClickListener, LoadResultListener {
    // The server list layout's views, looked up by id.
    private val mVpsRecycler: RecyclerView get() = findViewById(R.id.mVpsRecycler)
    private val mBack: View get() = findViewById(R.id.mBack)
    private val mRefresh: View get() = findViewById(R.id.mRefresh)
    /**
     * The animation's visibility and isAnimating state serve as the screen's "refresh in progress"
     * marker, checked in onClick, the groups observer and onDestroy.
     */
    private val mRefreshAnim: LottieAnimationView get() = findViewById(R.id.mRefreshAnim)

    private lateinit var vpsAdapter: VpsAdapter
    /**
     * Read once in initData. It decides whether a server tap asks to reconnect and whether refresh
     * asks to disconnect first.
     */
    var vpnOpen: Boolean = false
    var lastClickTime = 0L
    /**
     * Starts at 0 and keeps its old value when no group in a new list is selected.
     */
    var selectedIndex = 0
    /**
     * onServerClick uses >= here, so a tap at 1000 ms passes, while the wrapper listeners need
     * more than 1000 ms.
     */
    val clickIntervalMs = 1000
    val viewModel: VpsViewModel by viewModels()

    /**
     * Refreshes only this row, passing 1 as the change payload when the group is folded up and 0
     * otherwise. The payload goes to the adapter's partial bind rather than forcing a full rebind.
     */
    fun onFoldClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        val bean = adapter.data[position] as VpsProxyFakeBean
        if (bean.isFoldUp) {
            adapter.notifyItemChanged(position, 1)
        } else {
            adapter.notifyItemChanged(position, 0)
        }
    }

    /**
     * serverPosition indexes into the serverList of group groupPosition. The group is read from
     * vpsAdapter, not from the adapter argument.
     */
    fun onServerClick(adapter: BaseQuickAdapter<*, *>, serverPosition: Int, groupPosition: Int) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= clickIntervalMs) {
            lastClickTime = currentTime
            DebugLog.log("adapter check : 一级列表上次选的下标 is $selectedIndex")
            DebugLog.log("adapter check : 一级列表本次选的下标 is $groupPosition")
            val bean = vpsAdapter.data[groupPosition] as VpsProxyFakeBean
            // 付费节点仅对 VIP 开放
            if (!bean.serverList[serverPosition].isFree) {
                if (!PrefsStore.getInstance().prefs.getBoolean("SP_IS_VIP", false)) {
                    startActivity(Intent(this, BillingActivity::class.java))
                    return
                }
            }
            if (vpnOpen) {
                // 已连接时先确认是否切换节点
                val lastBean = vpsAdapter.data[selectedIndex] as VpsProxyFakeBean
                val reconnectDialog = ReconnectDialog(this, lastBean.country, bean.country)
                reconnectDialog.show()
                reconnectDialog.listener = ServerSwitchListener(this, groupPosition, serverPosition)
            } else {
                // Runs in lifecycleScope, so the selection coroutine is cancelled if the activity
                // is destroyed.
                lifecycleScope.launch(block = ServerSelectBlock(this, groupPosition, serverPosition))
            }
        }
    }

    override fun initData() {
        vpnOpen = PrefsStore.getInstance().prefs.getBoolean("SP_IS_OPEN_VPN", false)
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Starts empty. Rows arrive only through the groupsLiveData observer below.
        vpsAdapter = VpsAdapter(null)
        val spacingDecoration = GridSpacingDecoration(LinearLayoutManager.VERTICAL, AppUtils.dpToPx(6f), ContextCompat.getColor(this, R.color.colorMain))
        vpsAdapter.animationEnable = true
        val alphaSlideIn = AlphaAnimator(0f, 1)
        vpsAdapter.adapterAnimation = alphaSlideIn
        mVpsRecycler.layoutManager = manager
        mVpsRecycler.addItemDecoration(spacingDecoration)
        mVpsRecycler.adapter = vpsAdapter
        // Only these child ids are delivered to VpsItemClickListener.
        vpsAdapter.addChildClickViewIds(R.id.mSelectImg, R.id.mIndicator)
        vpsAdapter.setOnItemChildClickListener(
            VpsItemClickListener(this))
        vpsAdapter.setOnItemClickListener(VpsRowClickListener(this))
        vpsAdapter.itemClickListener = VpsSecondLevelListener(this)
        vpsAdapter.childClickListener = VpsSecondLevelChildListener(this)
        // Both wrappers pass accepted clicks to this activity's onClick.
        mBack.setOnClickListener(ThrottledClickListener(mBack, 1000L, this))
        mRefresh.setOnClickListener(DebouncedClickListener(mRefresh, 1000L, this))
        // Every true value opens a new NetworkPoorDialog, and its listener is set to restart the
        // refresh.
        viewModel.errorFlag.observe(this) { flag ->
            if (flag) {
                val errorDialog = NetworkPoorDialog(this)
                errorDialog.show()
                errorDialog.listener = VpsRefreshStartListener(this)
            }
        }
        val vpsManager = VpsManager.getInstance()
        // Shows the in-progress animation without starting a refresh. The groups observer clears
        // it when the next list arrives.
        if (!vpsManager.loading && !vpsManager.refreshResult.isCompleted) {
            mRefreshAnim.visibility = View.VISIBLE
            mRefreshAnim.playAnimation()
            getString(R.string.toast_vps_is_requesting).showToast()
        }
        // setNewData replaces the whole list.
        vpsManager.groupsLiveData.observe(this) {
            vpsAdapter.setNewData(it)
            // 记录第一个被选中的一级列表下标
            for ((index, bean) in it.withIndex()) {
                if (bean.isSelect) {
                    selectedIndex = index
                    break
                }
            }
            // The animation is stopped and the toast shown only while it is playing, so a list
            // emitted without a pending refresh changes nothing visible.
            if (mRefreshAnim.isAnimating) {
                mRefreshAnim.cancelAnimation()
                mRefreshAnim.visibility = View.GONE
                Toast.makeText(this, "refresh success", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * If proceed is false, the activity finishes. A null entry, or an adType other than "int" or
     * "nav", leaves the activity open.
     */
    override fun onLoadResult(proceed: Boolean, entry: AdEntry?) {
        lifecycleScope.launch {
            if (proceed.not()) {
                finish()
                return@launch
            }
            if (entry == null) {
                return@launch
            }
            when (entry.adType) {
                "int" -> {
                    finish()
                    val payload = entry.payload
                    if (payload != null) {
                        // The cast assumes an "int" payload is always an InterstitialAd. The ad is
                        // shown only if it has loaded; otherwise the activity just closes.
                        val interstitialAd = payload as InterstitialAd
                        if (interstitialAd.isLoaded) {
                            interstitialAd.show()
                        }
                    }
                }
                "nav" -> {
                    startActivity(Intent(this@JaldeNexActivity, FullScreenAdActivity::class.java))
                    finish()
                    // Posted sticky, so a subscriber that registers after this screen closes still
                    // receives it.
                    EventBus.getDefault().postSticky(VpnFailure(entry, "EXTRA"))
                }
            }
        }
    }

    /**
     * super is not called, so back presses never close the screen directly; closing happens only
     * in onLoadResult.
     */
    override fun onBackPressed() {
        // 退出前展示广告, 结果回调到 onLoadResult
        lifecycleScope.launch {
            AdManager.getInstance().showExtra(this@JaldeNexActivity)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBack -> onBackPressed()
            R.id.mRefresh -> {
                if (vpnOpen) {
                    val disconnectDialog =
                        DisconnectDialog(this, "FLAG_VPN_LIST_DIS")
                    disconnectDialog.show()
                    // On confirmation, the VPN is set idle and the screen leaves through the same
                    // ad path as back.
                    disconnectDialog.listener = object : DisconnectDialog.OnDisconnectListener {
                        override fun onDisconnect() {
                            EventBus.getDefault().post(VpnIdle())
                            onBackPressed()
                        }
                    }
                    return
                }
                val vpsManager = VpsManager.getInstance()
                // Starts a refresh when nothing is loading, or when loading is reported but the
                // animation isn't showing. Only loading with the animation visibly running is
                // treated as a duplicate and answered with a toast.
                if (!vpsManager.loading) {
                    mRefreshAnim.visibility = View.VISIBLE
                    mRefreshAnim.playAnimation()
                    viewModel.refreshVpsData()
                } else if (!mRefreshAnim.isAnimating || mRefreshAnim.visibility != View.VISIBLE) {
                    mRefreshAnim.visibility = View.VISIBLE
                    mRefreshAnim.playAnimation()
                    viewModel.refreshVpsData()
                } else {
                    getString(R.string.toast_vps_is_requesting).showToast()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the animation only if it is still running and visible.
        if (mRefreshAnim.isAnimating && mRefreshAnim.visibility == View.VISIBLE) {
            mRefreshAnim.cancelAnimation()
            mRefreshAnim.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vps
    }

    override fun getStatusBarColor(): Int {
        return R.color.colorMain
    }
}
