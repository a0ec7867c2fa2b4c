/*
 * Shows whether the VPN is connected and sometimes asks for a rating, while filling a native ad
 * slot. initData starts ReportNavAdCoroutine on the IO dispatcher with this activity as its
 * FinishListener, and onFinished binds any ad it gets into adSmallFrameLy. Each server group list
 * from VpsManager starts ReportFlagCoroutine. The rating prompt shares state through the
 * "SP_IS_CLICK_RATING_BAR" preference and the VPN connect count. onPause takes the held ad out of
 * the pool and loads its location again.
 */
package com.free.fastvpnpro.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Checkable
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import ad.callback.FinishListener
import ad.util.NativeAdBinder
import app.ad.manager.AdManager
import app.ads.AdManager as BaseAdManager
import app.ads.AdSlot
import app.helpers.AppUtils
import app.main.coroutines.ReportFlagCoroutine
import app.main.coroutines.ReportNavAdCoroutine
import app.manager.VpsManager
import app.util.strings.StringUtils
import com.common.library_base.bean.VpsProxyFakeBean
import com.common.library_base.widget.RatingBar
import com.free.fastvpnpro.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.VpnPrefs
import base.BaseActivity
import utils.storage.AppContextHolder
import utils.storage.PrefsStore

class ReportActivity : BaseActivity(), FinishListener {

    /**
     * Set only in onFinished and read in onPause to decide whether an ad must be released and
     * reloaded.
     */
    var currentAd: AdSlot.AdEntry? = null

    // The report layout's views, looked up by id.
    private val mTopBarImg: ImageView get() = findViewById(R.id.mTopBarImg)
    private val mTitleTxt: TextView get() = findViewById(R.id.mTitleTxt)
    private val connectResult: ImageView get() = findViewById(R.id.connectResult)
    private val mTip: View get() = findViewById(R.id.mTip)
    private val evaluate: View get() = findViewById(R.id.evaluate)
    private val mScoreRating: RatingBar get() = findViewById(R.id.mScoreRating)
    private val adSmallFrameLy: ViewGroup get() = findViewById(R.id.adSmallFrameLy)

    override fun getLayoutId(): Int {
        return R.layout.activity_report
    }

    override fun getStatusBarColor(): Int {
        return R.color.colorMain
    }

    override fun initData() {
        // Runs the ad coroutine on the IO dispatcher in lifecycleScope, so it is cancelled when
        // the activity is destroyed.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { ReportNavAdCoroutine(this@ReportActivity).run() }
        }

        mTopBarImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentClickTime: Long = System.currentTimeMillis()
                val lastClickTime: Long = AppUtils.getLastClickTime(mTopBarImg)
                // ignore repeated clicks within one second
                val canClick = currentClickTime - lastClickTime > 1000L || mTopBarImg is Checkable
                // Checkable views skip the one-second debounce. For example, a tap 400 ms after
                // the last is dropped, and a tap 1200 ms after it closes the report.
                if (!canClick) {
                    return
                }

                // The time is saved before finish(), so a second tap within a second is ignored.
                AppUtils.setLastClickTime(mTopBarImg, currentClickTime)
                finish()
            }
        })

        mTitleTxt.text = resources.getString(R.string.connect_report)

        VpsManager.getInstance().groupsLiveData.observe(this, object : Observer<Any?> {
            override fun onChanged(t: Any?) {
                val list = t as List<VpsProxyFakeBean>
                // Each emitted list starts its own IO coroutine tied to this activity's lifecycle.
                this@ReportActivity.lifecycleScope.launch(Dispatchers.IO) {
                    ReportFlagCoroutine(this@ReportActivity, list).run()
                }
            }
        })

        val isConnected = VpnPrefs.isVpnOpen()
        // The flag is true only after a rating is given (see onRatingChange) and turns false again
        // when the prompt reappears.
        val isClicked = PrefsStore.getInstance().prefs.getBoolean("SP_IS_CLICK_RATING_BAR", false)
        if (isConnected) {
            connectResult.setImageResource(R.drawable.ic_selected_round)
            mTip.visibility = View.VISIBLE
            // Connections are counted only while the flag is set, so a user who never rated adds
            // nothing to the count.
            if (isClicked) {
                VpnPrefs.incrementVpnConnectCount()
            }
        } else {
            connectResult.setImageResource(R.drawable.ic_error_round)
            mTip.visibility = View.GONE
        }

        val count = VpnPrefs.getVpnConnectCount()
        val message = logTag + " connectCount is " + count
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo(message)
        }
        // If the flag was never set, evaluate keeps the visibility the layout gives it.
        if (isClicked) {
            when(count) {
                // Example: flag set, count 99 and connected. The count goes to 100 above, so the
                // prompt shows and the flag clears. The extra increment makes it 101, so an exact
                // match on 100 cannot happen again.
                100 -> {
                    evaluate.visibility = View.VISIBLE
                    PrefsStore.getInstance().openEditor().putBoolean("SP_IS_CLICK_RATING_BAR", false).apply()
                    VpnPrefs.incrementVpnConnectCount()
                }
                else -> evaluate.visibility = View.GONE
            }
        }

        mScoreRating.setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(rating: Float) {
                when  {
                    // Ratings above 3, such as 3.5 or 5, open the store page. A rating of 3 or
                    // below goes to the e-mail branch.
                    rating > 3 -> {
                        // high ratings open the app's store page
                        val context: Context = this@ReportActivity
                        val url = "https://play.google.com/store/apps/details?id=" +
                                AppContextHolder.getContext().packageName
                        // If no activity can handle the view intent, the exception is swallowed
                        // and the prompt still closes.
                        try {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(url)
                            context.startActivity(intent)
                        } catch (e: Exception) {
                        }
                    }
                    else -> {
                        // low ratings ask for feedback by e-mail
                        val context: Context = this@ReportActivity
                        val uri = Uri.parse("mailto:support@feedback.example")
                        // ACTION_SENDTO with a mailto URI limits the chooser to mail-capable apps.
                        val intent = Intent(Intent.ACTION_SENDTO, uri)
                        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@feedback.example"))
                        context.startActivity(Intent.createChooser(intent, "Select Email App"))
                    }
                }

                // Both branches hide the prompt and set the flag, which starts connection counting
                // on later reports.
                evaluate.visibility = View.GONE
                PrefsStore.getInstance().openEditor().putBoolean("SP_IS_CLICK_RATING_BAR", true).apply()
            }
        })

    }

    /**
     * Keeps the entry for onPause, then binds it with a media view and style 0 into the small ad
     * frame.
     */
    override fun onFinished(adInfo: AdSlot.AdEntry) {
        currentAd = adInfo
        val builder = NativeAdBinder.Builder.instance
        builder.showMediaView = true
        builder.adStyle = 0
        val binder = NativeAdBinder(builder)
        binder.bindAd(adInfo, adSmallFrameLy)
    }

    override fun onPause() {
        super.onPause()
        // Runs in AdManager.scope instead of lifecycleScope, so this work does not depend on the
        // activity's lifecycle.
        AdManager.scope.launch(Dispatchers.IO) {
            val adEntry = currentAd
            if (adEntry != null) {
                val adManager = AdManager.getInstance()
                // currentAd is not cleared afterwards, so every pause removes and reloads the same
                // entry again.
                BaseAdManager.finishListener = null
                adManager.removeFromAdPool(false, adEntry)
                adManager.load(adEntry.adLocation)
            }
        }
    }
}
