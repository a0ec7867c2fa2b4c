/*
 * Shows a location screen made of a JavaScript-enabled web view, an IP observer and a small native
 * ad, all set up by three coroutines started together in initData. Ad results come back through
 * two listener callbacks: onFinished binds the native ad and remembers its entry, and onLoadResult
 * closes the screen or moves to an ad. Back presses hand control to the ad manager's showExtra,
 * and the result returns through onLoadResult. onPause returns the remembered entry to the ad
 * manager's pool and asks it to load again, and onDestroy tears down the animation, the observers
 * and the web view.
 */
package com.free.fastvpnpro.ui.activity

import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.ad.manager.AdManager
import app.ads.AdManager as BaseAdManager
import app.ads.AdSlot.AdEntry
import app.main.coroutines.DebouncedBackClickListener
import app.main.coroutines.DebouncedClickListener
import app.main.coroutines.LocationIpObserver
import app.main.coroutines.smallAdCoroutine
import app.manager.CommonManager
import app.vpn.status.VpnFailure
import ad.callback.FinishListener
import ad.callback.LoadResultListener
import ad.util.NativeAdBinder
import base.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import com.common.library_base.widget.viewgroup.RoundFrameLayout
import com.free.fastvpnpro.R
import com.google.android.gms.ads.InterstitialAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import ui.rounded.webview.RoundedWebView

class LocationActivity : BaseActivity(), FinishListener, LoadResultListener {
    companion object {
        /**
         * Passed to NativeAdBinder as adStyle when the small ad is bound in onFinished.
         */
        const val SMALL_AD_STYLE = 0
    }

    var webView: WebView? = null
    /**
     * Set only in onFinished; while it stays null, the block that onPause launches does nothing.
     */
    private var adInfo: AdEntry? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_location
    }

    override fun getStatusBarColor(): Int {
        return R.color.colorMain
    }

    override fun initData() {
        lifecycleScope.launch {
            // The three jobs start at once as children of lifecycleScope, so they are cancelled
            // with the activity; they inherit its main dispatcher, which lets otherJob touch
            // views.
            val adJob = async { loadSmallAd() }
            val ipJob = async { CommonManager.INSTANCE.getLocation() }
            val otherJob = async {
                // web
                webView = RoundedWebView(this@LocationActivity)
                webView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                webView?.webViewClient = WebViewClient()
                webView?.settings?.javaScriptEnabled = true
                findViewById<FrameLayout>(R.id.mLocationView).addView(webView)
                // view
                findViewById<ImageView>(R.id.mBack).setOnClickListener(
                    DebouncedBackClickListener(findViewById(R.id.mBack), 1000, this@LocationActivity)
                )
                findViewById<ImageView>(R.id.mRefresh).setOnClickListener(
                    DebouncedClickListener(findViewById(R.id.mRefresh), 1000L, this@LocationActivity)
                )
                // ip
                val commonManager = CommonManager.INSTANCE
                commonManager.ipLiveData.observe(this@LocationActivity, LocationIpObserver(this@LocationActivity))
            }
            // Each job is already running, so the join order only sets when this coroutine
            // resumes; a failure in any child cancels the parent launch.
            adJob.join()
            ipJob.join()
            otherJob.join()
        }
    }

    private suspend fun loadSmallAd() {
        // Only the ad loading moves to the IO pool; the caller suspends until it returns.
        withContext(Dispatchers.IO) {
            smallAdCoroutine()
        }
    }

    override fun onFinished(adInfo: AdEntry) {
        this.adInfo = adInfo
        // Options are written on the builder from Builder.instance before it is handed to the
        // binder, so they take effect in this bind.
        val builder = NativeAdBinder.Builder.instance
        builder.showMediaView = true
        builder.adStyle = SMALL_AD_STYLE
        NativeAdBinder(builder).bindAd(adInfo, findViewById<RoundFrameLayout>(R.id.adSmallFrameLy))
    }

    override fun onLoadResult(result: Boolean, adEntry: AdEntry?) {
        lifecycleScope.launch {
            // A false result closes the screen whatever the entry holds.
            if (!result) {
                finish()
                return@launch
            }
            if (adEntry == null) {
                return@launch
            }
            // Any adType other than "int" or "nav" leaves the screen open.
            when (adEntry.adType) {
                "int" -> {
                    // The screen closes first, and the interstitial is shown only if it has
                    // already loaded; otherwise the screen just closes.
                    finish()
                    (adEntry.payload as InterstitialAd?)?.let { interstitial ->
                        if (interstitial.isLoaded) {
                            interstitial.show()
                        }
                    }
                }

                "nav" -> {
                    startActivity(Intent(this@LocationActivity, FullScreenAdActivity::class.java))
                    finish()
                    // A sticky post keeps the event for subscribers that register later, such as a
                    // screen started just above.
                    EventBus.getDefault().postSticky(VpnFailure(adEntry, "EXTRA"))
                }
            }
        }
    }

    /**
     * Back never calls super, so the screen only closes through onLoadResult. The listener is set
     * before showExtra so the result comes back to this activity.
     */
    override fun onBackPressed() {
        lifecycleScope.launch {
            val adManager = AdManager.getInstance()
            BaseAdManager.loadResultListener = this@LocationActivity
            adManager.showExtra()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // loading
        if (findViewById<LottieAnimationView>(R.id.mLoadingAnim).isAnimating) {
            findViewById<LottieAnimationView>(R.id.mLoadingAnim).cancelAnimation()
        }
        // ip
        CommonManager.INSTANCE.ipLiveData.removeObservers(this)
        // web: the view is detached before destroy, and the field is nulled so the calls below
        // are skipped later.
        findViewById<FrameLayout>(R.id.mLocationView).removeView(webView)
        webView?.apply {
            stopLoading()
            clearCache(true)
            clearHistory()
            removeAllViews()
            destroy()
        }
        webView = null
    }

    override fun onPause() {
        super.onPause()
        // Runs in AdManager.scope rather than lifecycleScope, so the work continues after this
        // activity is destroyed.
        AdManager.scope.launch(Dispatchers.IO) {
            adInfo?.let { adEntry ->
                val adManager = AdManager.getInstance()
                // The shared finish listener is cleared before the entry leaves the pool and a new
                // ad loads for the same location.
                BaseAdManager.finishListener = null
                adManager.removeFromAdPool(false, adEntry)
                adManager.load(adEntry.adLocation)
            }
        }
    }

}
