/*
 * Throttles taps on a location-screen view: an accepted tap shows and plays the loading animation
 * and launches a location fetch in the activity's lifecycle scope.
 */
package app.main.coroutines

import android.view.View
import android.widget.Checkable
import androidx.lifecycle.lifecycleScope
import app.helpers.AppUtils.getLastClickTime
import app.helpers.AppUtils.setLastClickTime
import app.manager.CommonManager
import com.airbnb.lottie.LottieAnimationView
import com.free.fastvpnpro.R
import com.free.fastvpnpro.ui.activity.LocationActivity
import kotlinx.coroutines.launch

class DebouncedClickListener(
    private val view: View,
    debounceInterval: Long,
    private val activity: LocationActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime = getLastClickTime(view)

        // More than 1000 ms must pass since the last accepted tap, so a tap 800 ms after it is
        // dropped; Checkable views skip this check.
        if (currentClickTime - lastClickTime > 1000L ||
            view is Checkable
        ) {
            // 更新最后一次点击时间
            setLastClickTime(view, currentClickTime)

            // A playing animation means a fetch has already started, so no second fetch is
            // launched.
            if (!activity.findViewById<LottieAnimationView>(R.id.mLoadingAnim).isAnimating) {
                activity.findViewById<LottieAnimationView>(R.id.mLoadingAnim)
                    .visibility = View.VISIBLE
                activity.findViewById<LottieAnimationView>(R.id.mLoadingAnim).playAnimation()
                activity.lifecycleScope.launch {
                    CommonManager.INSTANCE.getLocation()
                }
            }
        }
    }
}
