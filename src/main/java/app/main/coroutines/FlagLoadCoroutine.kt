/*
 * Fills the location screen from an IpBean: a flag bitmap is read from app assets on the calling
 * dispatcher, then on the main thread the loading animation is stopped and the flag, IP,
 * coordinates, map, city, region and country views are set. The animation it stops has the same
 * mLoadingAnim id that DebouncedClickListener starts playing, so this call ends that loading
 * state.
 */
package app.main.coroutines

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.common.library_base.bean.IpBean
import com.common.library_base.widget.RadiusImageView
import com.free.fastvpnpro.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.InputStream

suspend fun LocationIpObserver.flagLoadCoroutine(ipBean: IpBean) {
    // 加载图片
    val countryFlag: String? = ipBean.country ?: ipBean.country_short
    var bitmap: Bitmap? = null
    // A missing asset or a failed decode leaves bitmap null, and the flag view is then cleared
    // instead of throwing.
    try {
        // A null or empty country name falls back to the DEFAULT.webp asset; otherwise the file
        // name is the country name plus .webp.
        val stream: InputStream = if (countryFlag.isNullOrEmpty()) {
            this.activity.assets.open("DEFAULT.webp")
        } else {
            this.activity.assets.open("${countryFlag}.webp")
        }
        // use closes the stream even when decoding throws.
        bitmap = stream.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // 切换到main调度器（主），绘制UI
    withContext(Dispatchers.Main.immediate) {
        // Only a visible, still-playing animation is cancelled and hidden; LottieAnimationView is
        // an ImageView, so both lookups reach the same view.
        if (this@flagLoadCoroutine.activity.findViewById<ImageView>(R.id.mLoadingAnim).visibility == View.VISIBLE &&
            this@flagLoadCoroutine.activity.findViewById<LottieAnimationView>(R.id.mLoadingAnim).isAnimating
        ) {
            this@flagLoadCoroutine.activity.findViewById<LottieAnimationView>(R.id.mLoadingAnim).cancelAnimation()
            this@flagLoadCoroutine.activity.findViewById<ImageView>(R.id.mLoadingAnim).visibility =
                View.GONE
        }
        // 赋予ImageView上
        this@flagLoadCoroutine.activity.findViewById<RadiusImageView>(R.id.mFlag).setImageBitmap(bitmap)
        // 赋予TextView上
        this@flagLoadCoroutine.activity.findViewById<TextView>(R.id.mTxtIp).text = ipBean.ip
        // 赋予经纬度
        if (ipBean.loc == null) {
            this@flagLoadCoroutine.activity.findViewById<TextView>(R.id.mLatTxt).text =
                this@flagLoadCoroutine.activity.getString(R.string.unknown)
            this@flagLoadCoroutine.activity.findViewById<TextView>(R.id.mLngTxt).text =
                this@flagLoadCoroutine.activity.getString(R.string.unknown)
        } else {
            // loc is read as "lat,lng": "37.4,-122.1" sets latitude 37.4 and longitude -122.1;
            // fields past the second are ignored, and a single field leaves the longitude text
            // unchanged.
            val coordinates = ipBean.loc?.split(",")
            if (coordinates != null) {
                var i = 0
                for (subWord in coordinates) {
                    if (i == 0) {
                        this@flagLoadCoroutine.activity.findViewById<TextView>(R.id.mLatTxt).text =
                            subWord
                    }
                    if (i == 1) {
                        this@flagLoadCoroutine.activity.findViewById<TextView>(R.id.mLngTxt).text =
                            subWord
                    }
                    i++
                }

                // webview显示google地图
                this@flagLoadCoroutine.activity.webView?.post {
                    // Posted to the web view so the load runs from its message queue; with no web
                    // view the map is skipped.
                    this@flagLoadCoroutine.activity.webView?.loadUrl("https://www.google.com/maps/@?api=1&map_action=map&center=${ipBean.loc}")
                }
            }

        }

        this@flagLoadCoroutine.activity.findViewById<TextView>(R.id.city).text = ipBean.city
        this@flagLoadCoroutine.activity.findViewById<TextView>(R.id.region).text = ipBean.region
        // Uses the same country fallback as the flag asset name.
        this@flagLoadCoroutine.activity.findViewById<TextView>(R.id.country).text =
            ipBean.country ?: ipBean.country_short

    }
}
