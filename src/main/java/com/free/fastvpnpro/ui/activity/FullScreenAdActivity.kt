/*
 * Shows one full-screen native ad handed over through a sticky EventBus event, then routes the
 * user onward when the ad is closed. initData makes the activity the ad manager's cleanup
 * listener. onMessageEvent stores the ad entry and its location and binds the ad into the frame,
 * and close() picks the next screen from that location. Both the ad's close button and a cleanup
 * request from the ad manager end in close(), which also drops the shown ad from the pool and, for
 * most locations, reloads its slot in the background. onDestroy clears the listener again.
 */
package com.free.fastvpnpro.ui.activity

import android.content.Intent
import android.widget.FrameLayout
import app.ad.manager.AdManager
import app.ads.AdSlot
import app.ads.AdManager as BaseAdManager
import app.util.strings.StringUtils
import app.viewmodel.MainViewModel2
import app.vpn.status.VpnFailure
import ad.callback.CleanupListener
import ad.util.NativeAdBinder
import base.BaseActivity
import com.free.fastvpnpro.R
import com.free.fastvpnpro.ui.activity.setting.BillingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import utils.storage.AppContextHolder
import utils.storage.PrefsStore

class FullScreenAdActivity : BaseActivity(), NativeAdBinder.AdCloseListener, CleanupListener {

    private var adData: AdSlot.AdEntry? = null
    /**
     * Location taken from the event; while it is still empty, close() opens no new screen.
     */
    private var actionType = ""
    /**
     * Created only for AD_START and read only in that branch of close().
     */
    private var purchaseState: MainViewModel2? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_fullscreen_ad
    }

    override fun getStatusBarColor(): Int {
        return R.color.colorMain
    }

    override fun initData() {
        AdManager.getInstance()
        BaseAdManager.cleanupListener = this
    }

    /**
     * Sticky delivery means an event posted before this activity subscribed is still received, on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: VpnFailure) {
        val ad = event.info
        // Taken once: a later screen must not get this ad again, nor this screen a later one.
        EventBus.getDefault().removeStickyEvent(event)
        EventBus.getDefault().unregister(this)
        this.adData = ad
        actionType = event.location
        if (actionType == "AD_START") {
            purchaseState = MainViewModel2()
        }
        val builder = NativeAdBinder.Builder.instance
        builder.adStyle = 1
        builder.closeListener = this@FullScreenAdActivity
        NativeAdBinder(builder).bindAd(ad, findViewById<FrameLayout>(R.id.adFrameLy))
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun close() {
        when (actionType) {
            "AD_START" -> {
                if (StringUtils.getNonNullBoolean(
                        PrefsStore.getInstance().prefs,
                        "SP_IS_SHOW_BILLING_GUIDE",
                        true
                    )
                ) {
                    startActivity(Intent(this, BillingGuideActivity::class.java))
                } else {
                    // A null state or a subscription that has not expired both fall through to
                    // MainActivity.
                    if (purchaseState?.isSubscriptionExpired == true) {
                        val intent = Intent(this, BillingActivity::class.java).apply {
                            putExtra("EXTRA_RETURN_MAIN", true)
                        }
                        startActivity(intent)
                    } else {
                        startActivity(Intent(this, MainActivity::class.java))
                    }
                }
            }

            "AD_CONNECT" -> {
                startActivity(Intent(this, ReportActivity::class.java))
            }

        }
        // Runs in AdManager.scope rather than the activity's scope, so removal and reload
        // continue after finish() below. When adData is null, nothing is removed or reloaded.
        AdManager.scope.launch(Dispatchers.IO) {
            adData?.let { AdManager.getInstance().removeFromAdPool(true, it) }
            val msg = "$logTag reload ${adData?.adLocation}"
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo(msg)
            }
            // EXTRA entries are removed from the pool, but their location is not refilled.
            if (actionType != "EXTRA") {
                adData?.adLocation?.let { AdManager.getInstance().load(it) }
            }
        }
        // Called without waiting for the background job to finish.
        finish()
    }

    /**
     * A cleanup request from the ad manager closes the screen exactly as the ad's own close button
     * does.
     */
    override fun onCleanup() {
        close()
    }

    /**
     * Left empty so the back key does nothing; the screen leaves only through close().
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        AdManager.getInstance()
        // Clears the reference set in initData.
        BaseAdManager.cleanupListener = null
        super.onDestroy()
    }
}
