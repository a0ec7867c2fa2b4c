/*
 * Gates the splash screen on privacy consent, then runs a logo animation while ad loading starts
 * in ScopeHolder.scope unless the user is marked VIP. The ad callbacks onReady and onReset share
 * the animator field with the animation: each cuts a running animation to one second, and onReady
 * also stores the ad entry. navigateNext picks the billing guide, billing or main screen.
 * onDestroy detaches and clears the animator.
 */
package com.free.fastvpnpro.ui.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.ad.manager.AdManager
import app.ads.AdSlot
import app.main.coroutines.SplashAdCoroutine
import app.main.coroutines.SplashAllAdCoroutine
import app.main.coroutines.SplashLogoAnimator
import app.manager.GlobalConfigManager
import app.net.api.ScopeHolder
import app.util.strings.StringUtils
import app.viewmodel.MainViewModel2
import ad.callback.ReadyListener
import ad.callback.ResetListener
import base.BaseActivity
import com.free.fastvpnpro.R
import com.free.fastvpnpro.ui.activity.setting.BillingActivity
import com.free.fastvpnpro.ui.activity.setting.PrivacyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import utils.storage.AppContextHolder
import utils.storage.PrefsStore

class SplashActivity : BaseActivity(), ReadyListener, ResetListener {

    // Set by the logo animation started in initData
    var animator: ValueAnimator? = null
    var pendingAdInfo: AdSlot.AdEntry? = null
    var adReady = false

    private val viewModel: MainViewModel2 by viewModels()

    override fun getLayoutId() = R.layout.activity_splash
    override fun getStatusBarColor() = R.color.colorMain

    override fun initData() {
        // A missing preference counts as not agreed, so a first launch opens the privacy screen
        // and finishes this one.
        val agreed = StringUtils.getNonNullBoolean(PrefsStore.getInstance().prefs, "SP_IS_AGREE_PRIVACY_POLICY", false)
        if (!agreed) {
            startActivity(Intent(this,PrivacyActivity::class.java))
            finish()
            return
        }
        lifecycleScope.launch {
            // Suspends until SplashLogoAnimator resumes cont; the animator is posted to the
            // layout's message queue rather than started directly.
            suspendCancellableCoroutine<Unit> { cont ->
                findViewById<RelativeLayout>(R.id.mRelative).post(SplashLogoAnimator(cont,this@SplashActivity))
            }
        }

        ScopeHolder.scope.launch {
            // With no ad config available yet, the local global config is used before any loading
            // starts.
            if (AdManager.adConfigList == null) {
                GlobalConfigManager.getInstance().useLocal()
                if (AppContextHolder.debugEnabled) {
                    StringUtils.logInfo("appScope adcfglist is null, so use local")
                }
            }
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo("appScope start get AD")
            }
            // A VIP flag ends the launch here, so neither ad coroutine runs; a missing flag counts
            // as non-VIP.
            if (StringUtils.getNonNullBoolean(PrefsStore.getInstance().prefs, "SP_IS_VIP", false)) {
                return@launch
            }

            // Both async jobs start before either await, so the two ad loads run concurrently on
            // the IO dispatcher.
            val splashAdJob = async { withContext(Dispatchers.IO) { SplashAdCoroutine(this@SplashActivity).run() } }
            val allAdJob = async { withContext(Dispatchers.IO) { SplashAllAdCoroutine().run() } }

            splashAdJob.await()
            allAdJob.await()
        }
    }

    // ── Navigation ──

    fun navigateNext() {
        // Defaults to true, so the billing guide is shown whenever the preference was never
        // written.
        if (StringUtils.getNonNullBoolean(PrefsStore.getInstance().prefs, "SP_IS_SHOW_BILLING_GUIDE", true)) {
            startActivity(Intent(this, BillingGuideActivity::class.java))
            finish()
            return
        }

        if(viewModel.isSubscriptionExpired()){
            val intent = Intent(this, BillingActivity::class.java).apply {
                putExtra("EXTRA_RETURN_MAIN", true)
            }
            startActivity(intent)
            finish()
            return
        }

        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onBackPressed() {
        // Back key disabled
    }

    // ── Callbacks ──

    override fun onReady(adInfo: AdSlot.AdEntry) {
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo("$logTag Ready to put the advertisement, the animation is finished in 1s")
        }
        // Recorded even when the animation has already stopped, in which case the ad entry is not
        // kept.
        adReady = true
        // A null animator gives null rather than false, so it falls through, the duration change
        // does nothing and the ad entry is still stored.
        if (animator?.isRunning == false) {
            return
        }
        animator?.duration = 1000L
        pendingAdInfo = adInfo
    }

    override fun onReset() {
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo("$logTag The ad failed to load, and the animation is played quickly and enters the homepage")
        }
        adReady = false
        // Only a running animation is shortened; a finished one is left alone.
        if (animator?.isRunning == true) {
            animator?.duration = 1000L
        }
    }

    override fun onDestroy() {
        // Listeners are removed before cancel, so cancelling does not fire their end or cancel
        // callbacks on a destroyed activity.
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
        super.onDestroy()
    }
}
