/*
 * Runs the main VPN screen: it wires the layout's buttons, observes the view model and server
 * list, reacts to VPN status events from EventBus, and places ads around connecting and
 * disconnecting. initData first suspends on the update check, then starts VPN init and the
 * LiveData observers, and only then attaches the click listeners and the connection-state
 * observer. Connect taps pass a CN check, a network check and server-list checks before calling
 * viewModel.startConnect. A server pick that arrives as VpnEnabled(false) is instead deferred
 * through connectOnPick until selectedConnection changes. Ad callbacks fill interstitialAdInfo,
 * smallAdInfo and fullScreenAdShown, which are later read by showAd and onPause, while
 * selectedProtocolView keeps exactly one protocol view selected.
 */
package com.free.fastvpnpro.ui.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.free.fastvpnpro.R
import com.free.fastvpnpro.ui.activity.setting.BillingActivity
import com.free.fastvpnpro.ui.activity.setting.SettingActivity
import com.google.android.gms.ads.InterstitialAd
import com.module.vpncore.VpnHelper
import ad.callback.FinishListener
import ad.callback.ReadyListener
import app.ad.manager.AdManager
import app.ads.AdSlot.AdEntry
import ad.util.NativeAdBinder
import app.helpers.AppUtils
import app.util.strings.StringUtils
import app.main.coroutines.CheckAdToShowCoroutine
import app.main.coroutines.ConnectAfterAdCheckCoroutine
import app.main.coroutines.ConnectionStateObserver
import app.main.coroutines.DebouncedClickWrapper
import app.main.coroutines.DisconnectAfterAdCheckCoroutine
import app.main.coroutines.MainButtonsEnableObserver
import app.main.coroutines.MainDialogShowObserver
import app.main.coroutines.MainDialogVisibilityObserver
import app.main.coroutines.MainListObserver
import app.manager.VpsManager
import app.ui.dialog.AttentionDialog
import app.ui.dialog.CannotConnectDialog
import app.ui.dialog.DisconnectDialog
import app.ui.dialog.NetworkPoorDialog
import app.ui.dialog.UpdateDialog
import app.viewmodel.CheckUpdateCoroutine
import app.viewmodel.ErrorObserver
import app.viewmodel.MainViewModel
import app.viewmodel.RequestVpsListsCoroutine
import app.viewmodel.VpnInitCoroutine
import app.vpn.status.VpnController.ConnectionState
import app.vpn.status.VpnEnabled
import app.vpn.status.VpnFailure
import app.vpn.status.VpnIdle
import app.vpn.status.VpnStatus
import base.BaseActivity
import android.view.ViewGroup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.storage.AppContextHolder
import utils.storage.PrefsStore
import utils.storage.ext.showToast
import utils.storage.ext.showToastRes

class MainActivity : BaseActivity(), View.OnClickListener, ReadyListener, FinishListener {

    val viewModel: MainViewModel by viewModels()
    /**
     * Built on its first use by checkCnRestriction, and the same instance is reused for every
     * later CN block.
     */
    val attentionDialog: AttentionDialog by lazy {
        AttentionDialog(this@MainActivity)
    }

    @JvmField
    var cannotConnectDialog: CannotConnectDialog? = null
    @JvmField
    var disconnectDialog: DisconnectDialog? = null

    var updateDialog: UpdateDialog? = null
    /**
     * Holds the one protocol view currently marked selected, and stays null until onResume or a
     * protocol tap first calls selectProtocol.
     */
    var selectedProtocolView: View? = null
    @JvmField
    var autoConnect = false
    @JvmField
    var fullScreenAdShown = false
    // Set by a server picked in the list; the connect waits for the pick to reach the view model.
    private var connectOnPick = false
    /**
     * Filled by onReady, and read by showAd to decide between the "int" and "nav" ad paths.
     */
    var interstitialAdInfo: AdEntry? = null
    /**
     * Filled by onFinished when the small native ad is bound, and used by onPause to remove that
     * ad from the pool and load a replacement.
     */
    var smallAdInfo: AdEntry? = null
    @JvmField
    var networkPoorDialog: NetworkPoorDialog? = null

    // The main layout's views, looked up by id.
    private val mBtnOpenSetting: View get() = findViewById(R.id.mBtnOpenSetting)
    private val mQuestions: View get() = findViewById(R.id.mQuestions)
    private val mLocationImg: View get() = findViewById(R.id.mLocationImg)
    private val mChangeServer: View get() = findViewById(R.id.mChangeServer)
    private val mConnectBg: View get() = findViewById(R.id.mConnectBg)
    private val mLottieAnim: View get() = findViewById(R.id.mLottieAnim)
    private val mAuto: View get() = findViewById(R.id.mAuto)
    private val mIkev2: View get() = findViewById(R.id.mIkev2)
    private val mOpenVpnWithUdp: View get() = findViewById(R.id.mOpenVpnWithUdp)
    private val mOpenVpnWithTcp: View get() = findViewById(R.id.mOpenVpnWithTcp)
    private val mTrialLayout: View get() = findViewById(R.id.mTrialLayout)
    private val mSubsImg: View get() = findViewById(R.id.mSubsImg)
    private val adSmallFrameLy: ViewGroup get() = findViewById(R.id.adSmallFrameLy)

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun getStatusBarColor(): Int {
        return R.color.colorMain
    }

    override fun initData() {
        // The steps run in order inside one coroutine, so a tap cannot reach onClick before the
        // view model and list observers exist.
        lifecycleScope.launch {
            checkUpdate()
            initViewModelData()

            val buttons = arrayOf(
                mBtnOpenSetting,
                mQuestions,
                mLocationImg,
                mChangeServer,
                mConnectBg,
                mLottieAnim,
                mAuto,
                mIkev2,
                mOpenVpnWithUdp,
                mOpenVpnWithTcp,
                mTrialLayout,
                mSubsImg
            )
            for (button in buttons) {
                // Every listed view routes its clicks through a DebouncedClickWrapper built from
                // the view, 1200 and this activity, and the activity is the View.OnClickListener
                // whose onClick handles the ids.
                button.setOnClickListener(
                    DebouncedClickWrapper(
                        button,
                        1200,
                        this@MainActivity
                    )
                )
            }
            viewModel.connectState.observe(
                this@MainActivity,
                ConnectionStateObserver(this@MainActivity)
            )
        }
    }

    private fun initViewModelData() {
        val vpnHelper = VpnHelper(this)
        // The init runs on Dispatchers.Default in the view model's scope, so it is tied to the
        // view model's lifetime rather than to this activity instance.
        viewModel.viewModelScope.launch(
            Dispatchers.Default,
            block = VpnInitCoroutine(viewModel, vpnHelper, null) as suspend CoroutineScope.() -> Unit
        )
        VpsManager.getInstance().groupsLiveData.observe(
            this@MainActivity,
            MainListObserver(this@MainActivity)
        )
        // This is the second half of the deferred connect: a VpnEnabled(false) event sets
        // connectOnPick, and the next selectedConnection emission clears the flag and connects
        // once.
        viewModel.selectedConnection.observe(this) {
            if (connectOnPick) {
                connectOnPick = false
                checkNetworkAndConnect()
            }
        }
        viewModel.limitReached.observe(
            this, MainDialogShowObserver(this@MainActivity)
        )
        viewModel.vipPrompt.observe(
            this, MainDialogVisibilityObserver(this@MainActivity)
        )
        viewModel.connecting.observe(
            this,  MainButtonsEnableObserver(this@MainActivity)
        )
    }

    suspend fun checkUpdate() {
        // The update check itself runs on IO, and the result is then handled back on the main
        // thread, where the dialog is shown.
        withContext(Dispatchers.Main.immediate) {
            // This suspends the caller, so initData attaches no click listeners until the update
            // check returns.
            val shouldUpdate = withContext(Dispatchers.IO, CheckUpdateCoroutine(null) as suspend CoroutineScope.() -> Boolean)

            if (shouldUpdate) {
                // The dialog instance is reused, and the isShowing check stops a second copy when
                // initData and onNewIntent both run the check.
                updateDialog = updateDialog ?: UpdateDialog(this@MainActivity)
                updateDialog?.let { dialog ->
                    if (!dialog.isShowing) {
                        dialog.show()
                    }
                }
            }
        }
    }

    fun findViewCached(id: Int): View? = findViewById(id)

    fun selectProtocol(view: View) {
        // On the first call selectedProtocolView is null, so the safe-call assignment skips its
        // right-hand side entirely and the !! is never evaluated. Re-selecting the same view works
        // like this: the first line flips it from true to false, then selected reads false and the
        // view ends up true again.
        selectedProtocolView?.isSelected = !selectedProtocolView?.isSelected!!
        val selected = view.isSelected
        view.isSelected = !selected
        selectedProtocolView = view
        StringUtils.logInfo("${logTag} vpn protocol selected: ${!selected}")
    }

    // Shows the restriction dialog when the stored location is marked as CN.
    fun checkCnRestriction(): Boolean {
        // The check is skipped entirely when debugEnabled is set. A true result tells both connect
        // paths to stop before any network work.
        if (!AppContextHolder.debugEnabled &&
            PrefsStore.getInstance().prefs.getBoolean("SP_LOCATION_IS_CN", false)
        ) {
            // An already visible dialog is dismissed first, so each blocked tap leaves exactly one
            // shown instance.
            if (attentionDialog.isShowing) attentionDialog.dismiss()
            attentionDialog.show()
            return true
        }
        return false
    }

    override fun onReady(adInfo: AdEntry) {
        StringUtils.logInfo("${logTag} AdInfo come on")
        interstitialAdInfo = adInfo
    }

    /**
     * The small ad is bound into adSmallFrameLy without a media view and with adStyle 0, and the
     * frame is made visible before the binding.
     */
    override fun onFinished(adInfo: AdEntry) {
        StringUtils.logInfo("MainActivity ready show small ad")
        smallAdInfo = adInfo
        adSmallFrameLy.visibility = View.VISIBLE
        val builder = NativeAdBinder.Builder
            .instance.apply {
                showMediaView = false
                adStyle = 0
            }
        NativeAdBinder(builder).bindAd(adInfo, adSmallFrameLy)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mQuestions -> startActivity(Intent(this, FaqActivity::class.java))
            R.id.mLocationImg -> {
                if (viewModel.connecting.value == false) {
                    getString(R.string.toast_vpn_connecting).showToast()
                    return
                }
                startActivity(Intent(this, LocationActivity::class.java))
            }
            R.id.mTrialLayout, R.id.mSubsImg -> startActivity(Intent(this, BillingActivity::class.java))
            R.id.mBtnOpenSetting -> startActivity(Intent(this, SettingActivity::class.java))
            R.id.mChangeServer -> {
                if (viewModel.connectState.value == ConnectionState.CONNECTING) {
                    R.string.toast_vpn_connecting.showToastRes()
                    return
                }
                startActivity(Intent(this, JaldeNexActivity::class.java))
            }
            R.id.mConnectBg -> {
                // Taps are ignored while a connect or disconnect is in progress, so a transition
                // cannot be restarted halfway through.
                val currentState = viewModel.connectState.value
                if (currentState == ConnectionState.CONNECTING ||
                    currentState == ConnectionState.DISCONNECTING
                ) {
                    return
                }

                if (checkCnRestriction()) return

                val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                val netInfo = cm.activeNetworkInfo
                // The checks run in order: network availability, then the VpsManager loading flag,
                // then whether a server group list has arrived. The first one that fails shows its
                // toast and stops the connect.
                if (netInfo == null || !netInfo.isAvailable) {
                    getString(R.string.toast_network_is_poor).showToast()
                    return
                } else if (!VpsManager.getInstance().loading) {
                    R.string.toast_vps_request_fail.showToastRes()
                    return
                } else if (VpsManager.getInstance().groupsLiveData.value == null) {
                    getString(R.string.toast_vps_is_requesting).showToast()
                    return
                }

                if (!viewModel.isOpenVpnEnabled){
                    // The ad-readiness check runs in its own coroutine, and startConnect below
                    // does not wait for it, so fullScreenAdShown may be written after the connect
                    // has already begun.
                    lifecycleScope.launch {
                        fullScreenAdShown =  async { AdManager.getInstance().isAdReady("AD_CONNECT") }.await()

                        StringUtils.logInfo("${logTag} can show full screen ad: $fullScreenAdShown")
                    }
                }
                // Clearing autoConnectEnabled here re-enables the mLottieAnim cancel path that a
                // previous cancel had blocked.
                viewModel.autoConnectEnabled = false
                viewModel.startConnect()
            }
            // When OpenVPN is not enabled, a tap while connecting cancels the attempt and sets
            // autoConnectEnabled. Further taps are then ignored until that flag is cleared.
            R.id.mLottieAnim -> if (viewModel.isOpenVpnEnabled) viewModel.startConnect() else {
                if (viewModel.connectState.value == ConnectionState.DISCONNECTING ||
                    viewModel.autoConnectEnabled
                ) {
                    return
                }

                if (viewModel.connectState.value == ConnectionState.CONNECTING) {
                    viewModel.disconnect()
                    viewModel.autoConnectEnabled = true
                }
            }
            R.id.mAuto -> {
                // The same guard applies to all four protocol ids: a tap on the already-selected
                // view, or while canStartConnect is false, changes nothing. The ids map to
                // protocols 0 to 3, matching the SP_SELECT_PROTOCOL values read in onResume.
                if (view == selectedProtocolView) return
                if (!viewModel.canStartConnect()) return
                selectProtocol(view!!)
                viewModel.selectProtocol(DEFAULT_PROTOCOL)
            }
            R.id.mIkev2 -> {
                if (view == selectedProtocolView) return
                if (!viewModel.canStartConnect()) return
                selectProtocol(view!!)
                viewModel.selectProtocol(1)
            }
            R.id.mOpenVpnWithUdp -> {
                if (view == selectedProtocolView) return
                if (!viewModel.canStartConnect()) return
                selectProtocol(view!!)
                viewModel.selectProtocol(2)
            }
            R.id.mOpenVpnWithTcp -> {
                if (view == selectedProtocolView) return
                if (!viewModel.canStartConnect()) return
                selectProtocol(view!!)
                viewModel.selectProtocol(3)
            }
        }
    }

    /**
     * This path, used for server picks, repeats the CN and network checks of the connect button
     * but skips the server-list checks. It then hands off to ConnectAfterAdCheckCoroutine in the
     * activity's scope.
     */
    fun checkNetworkAndConnect(){
        if(checkCnRestriction()) return
        else {
            val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.activeNetworkInfo
            if (netInfo == null || !netInfo.isAvailable) {
                getString(R.string.toast_network_is_poor).showToast()
            }else{
                lifecycleScope.launch { ConnectAfterAdCheckCoroutine(this@MainActivity).run(this) }
            }
        }
    }

    /**
     * EventBus delivers the event on the main thread, and launchWhenCreated holds the body until
     * the lifecycle has reached at least CREATED.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VpnStatus) {
        lifecycleScope.launchWhenCreated {
            when (event) {
                is VpnEnabled -> {
                    // enabled == true sets autoConnect and disconnects. false goes through the
                    // network check before connecting, once the group observer has handed the
                    // picked server on (LiveData reaches this screen only while it is started).
                    if (event.enabled) {
                        autoConnect = true
                        viewModel.disconnect()
                    }else{
                        connectOnPick = true
                    }
                }
                is VpnIdle -> {
                    // An idle status starts the ad-aware disconnect and also refreshes the server
                    // lists, with failures reported through ErrorObserver.
                    launchDisconnect(this@MainActivity)
                    AppUtils.launchInLifecycle(viewModel, RequestVpsListsCoroutine() as Function2<*, *, *>, ErrorObserver(viewModel), null, 4)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        StringUtils.logInfo("dingdingding>>> update ver onNewIntent()")
        // This re-runs the update check for an intent delivered to the existing activity;
        // checkUpdate's isShowing guard keeps a second dialog from appearing.
        lifecycleScope.launchWhenCreated { checkUpdate() }
    }

    override fun onPause() {
        super.onPause()
        // The work runs in AdManager.scope on IO rather than in lifecycleScope. smallAdInfo is
        // copied to a local first, so the null check and both calls see the same entry.
        AdManager.scope.launch(Dispatchers.IO) {
            val smallAd = smallAdInfo
            if (smallAd != null) {
                AdManager.getInstance().removeFromAdPool(false, smallAd)
                AdManager.getInstance().load(smallAd.adLocation)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        StringUtils.logInfo("${logTag} update ver onResume()")
        // The ad check is launched in AdManager.scope on Main.immediate, so it starts on the main
        // thread without waiting for a dispatch when already there.
        AdManager.scope.launch(Dispatchers.Main.immediate) { CheckAdToShowCoroutine(this@MainActivity).run(this) }

        // The stored protocol defaults to 0. Values outside 0 to 3 select no view but are still
        // passed on to the view model below.
        val protocol = PrefsStore.getInstance().prefs.getInt("SP_SELECT_PROTOCOL", 0)
        when (protocol) {
            0 -> {
                selectProtocol(mAuto)
            }
            1 -> {
                selectProtocol(mIkev2)
            }
            2 -> {
                selectProtocol(mOpenVpnWithUdp)
            }
            3 -> {
                selectProtocol(mOpenVpnWithTcp)
            }
        }

        viewModel.selectProtocol(protocol)
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    companion object {
        @JvmStatic
        fun launchDisconnect(activity: MainActivity) {
            // The disconnect coroutine runs in the given activity's lifecycleScope, so it belongs
            // to that activity instance.
            activity.lifecycleScope.launch { DisconnectAfterAdCheckCoroutine(activity).run(this) }
        }

        @JvmStatic
        fun showAd(activity: MainActivity) {
            // When no interstitial entry is stored, the report screen opens without an ad.
            if (activity.interstitialAdInfo != null) {
                StringUtils.logInfo("${activity.logTag} can show ad and adObject is not null")
                val interstitial = activity.interstitialAdInfo
                when (interstitial?.adType) {
                    "int" -> {
                        activity.startActivity(
                            Intent(
                                activity,
                                ReportActivity::class.java
                            )
                        )
                        val interstitialAd = activity.interstitialAdInfo!!.payload as InterstitialAd
                        if (interstitialAd.isLoaded) interstitialAd.show()
                        else StringUtils.logInfo("${activity.logTag} The interstitial wasn't loaded yet.")
                    }
                    "nav" -> {
                        activity.startActivity(
                            Intent(
                                activity,
                                FullScreenAdActivity::class.java
                            )
                        )
                        EventBus.getDefault().postSticky(VpnFailure(activity.interstitialAdInfo!!, "AD_CONNECT"))
                    }
                    else -> {}
                }
            } else {
                StringUtils.logInfo("${activity.logTag} can not show ad because adObject is null")
                activity.startActivity(Intent(activity, ReportActivity::class.java))
            }
            // This runs on every path, so each stored readiness result is consumed by at most one
            // showAd call.
            activity.fullScreenAdShown = false
        }

        /**
         * Protocol 0 is also the fallback that onResume reads when no protocol has been stored.
         */
        const val DEFAULT_PROTOCOL = 0
    }
}
