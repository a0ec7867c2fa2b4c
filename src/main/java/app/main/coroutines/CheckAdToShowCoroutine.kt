/*
 * Empties and hides the small home ad frame, and only for non-VIP users registers the activity as
 * the ad manager's finish and ready listener before asking whether the AD_HOME ad is ready. The
 * view calls run on the caller's thread, so run must be called from the main thread.
 */
package app.main.coroutines

import android.view.View
import app.ads.AdManager as BaseAdManager
import app.ad.manager.AdManager
import com.common.library_base.widget.viewgroup.RoundFrameLayout
import com.free.fastvpnpro.R
import com.free.fastvpnpro.ui.activity.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.storage.PrefsStore

class CheckAdToShowCoroutine(val activity: MainActivity) {
    suspend fun run(coroutineScope: CoroutineScope) {
        // Both lookups resolve the same view id, so one frame is emptied and then hidden.
        val adView = activity.findViewById<RoundFrameLayout>(R.id.adSmallFrameLy)
        adView.removeAllViews()
        val adSmallFrameLy = activity.findViewById<RoundFrameLayout>(R.id.adSmallFrameLy)
        adSmallFrameLy.setVisibility(View.GONE)

        // A missing key reads as false, so the user is treated as non-VIP.
        val getIsVip = PrefsStore.getInstance().prefs.getBoolean("SP_IS_VIP", false)
        if (!getIsVip) {
            withContext(Dispatchers.Default) {
                val adManager = AdManager.getInstance()
                // The listeners are set before isAdReady so that its callbacks can reach the
                // activity.
                BaseAdManager.finishListener = activity
                BaseAdManager.readyListener = activity

                adManager.isAdReady("AD_HOME")
            }
        }

    }
}
