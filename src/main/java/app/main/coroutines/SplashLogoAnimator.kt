/*
 * Runs as a Runnable that shows the splash views and animates the mask's width from its measured
 * width down to zero. When the animation ends, it shows the start ad according to its type or
 * moves on to the next screen, and then resumes the waiting coroutine. The animator, the ad-ready
 * flag and the pending ad info are all kept on the SplashActivity, so the cancellation handler and
 * the listeners read them from there. Cancelling the coroutine pauses the animator, and a paused
 * animator never reaches its end callback.
 */
package app.main.coroutines

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.free.fastvpnpro.R
import com.free.fastvpnpro.ui.activity.FullScreenAdActivity
import com.free.fastvpnpro.ui.activity.SplashActivity
import com.google.android.gms.ads.InterstitialAd
import kotlinx.coroutines.CancellableContinuation
import org.greenrobot.eventbus.EventBus
import app.util.strings.StringUtils
import app.vpn.status.VpnFailure
import utils.storage.AppContextHolder
import utils.storage.PrefsStore
import kotlin.coroutines.resume

/**
 * Reveals the splash views and shrinks the mask over the splash duration, then
 * shows the start ad or moves on, and finally resumes [continuation].
 */
class SplashLogoAnimator(
    private val continuation: CancellableContinuation<Unit>,
    private val splashActivity: SplashActivity
) : Runnable {

    override fun run() {
        // Reveal the splash views.
        splashActivity.findViewById<AppCompatImageView>(R.id.logo).visibility = View.VISIBLE
        splashActivity.findViewById<TextView>(R.id.app_name).visibility = View.VISIBLE
        splashActivity.findViewById<RelativeLayout>(R.id.mRelative).visibility = View.VISIBLE

        // The mask's width is read only once here, so the animation always starts from the width
        // it has at this moment; a mask not yet measured gives zero.
        val maskWidth = splashActivity.findViewById<View>(R.id.mask).measuredWidth

        val shouldLoadAd = StringUtils.getNonNullBoolean(PrefsStore.getInstance().prefs, "SP_AD_START_STATUS", false)

        // With the start ad enabled and ready one second is enough; otherwise the
        // configured number of seconds is used.
        val timeout = 1000L *
                if (shouldLoadAd && splashActivity.adReady) 1
                else PrefsStore.getInstance().prefs.getInt("SP_SPLASH_ANIM_TIME", 5)!!

        // Worked example: with no ready ad and SP_SPLASH_ANIM_TIME set to 3, the duration is 3000
        // ms; with the start ad enabled and ready, it is 1000 ms.
        splashActivity.animator = ValueAnimator
            .ofInt(maskWidth, 0)
            .setDuration(timeout)

        // Pause the animation once the waiting coroutine is cancelled.
        continuation.invokeOnCancellation {
            if (AppContextHolder.debugEnabled) StringUtils.logInfo("animator is cancel")
            splashActivity.animator?.pause()
        }

        // Shrink the mask's width along with the animated value.
        val params = splashActivity.findViewById<View>(R.id.mask).layoutParams
        // The params object is fetched once and then changed on each frame; assigning it back to
        // the view makes the new width take effect.
        splashActivity.animator?.addUpdateListener { animation ->
            val message = "animator value is ${animation.animatedValue}"
            if (AppContextHolder.debugEnabled) StringUtils.logInfo(message)

            // Worked example: a 400-pixel mask gets widths that fall from 400 to 0 over the
            // duration.
            params.width = animation.animatedValue as Int
            splashActivity.findViewById<View>(R.id.mask).layoutParams = params
        }

        splashActivity.animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // adReady is read when the animation ends, not when it starts, so a ready state
                // set during the animation still counts.
                if (splashActivity.adReady) {
                    val message = "${splashActivity.logTag} show ad!!!"
                    if (AppContextHolder.debugEnabled) StringUtils.logInfo(message)
                    // Native ads open in a full-screen activity; interstitials are
                    // shown after moving on to the next screen.
                    val adInfo = splashActivity.pendingAdInfo
                    // If the ad info is null or its type is neither nav nor int, nothing is shown
                    // and no navigation happens, but the continuation is still resumed.
                    if (adInfo != null) {
                        when (adInfo.adType) {
                            "nav" -> {
                                splashActivity.startActivity(
                                    Intent(splashActivity, FullScreenAdActivity::class.java)
                                )
                                splashActivity.finish()
                                // The event is posted sticky, so a subscriber that registers
                                // later, such as the newly started activity, still receives it.
                                EventBus.getDefault().postSticky(
                                    VpnFailure(
                                        adInfo,
                                        "AD_START"
                                    )
                                )
                            }
                            "int" -> {
                                splashActivity.navigateNext()
                                adInfo.payload?.let {
                                    val interstitialAd = it as InterstitialAd
                                    // The interstitial is shown only if it has finished loading;
                                    // otherwise the app just moves on.
                                    if (interstitialAd.isLoaded) interstitialAd.show()
                                }
                            }
                        }
                    }
                } else {
                    splashActivity.navigateNext()
                }
                // This resume is reached on every path through onAnimationEnd and lets the
                // suspended caller go on.
                continuation.resume(Unit)
                if (AppContextHolder.debugEnabled) StringUtils.logInfo("animator is end")
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        // All listeners are attached before the start, so no update or end callback can be missed.
        splashActivity.animator?.start()
    }
}
