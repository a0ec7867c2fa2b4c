/*
 * Builds an AdMob native ad view in one of two styles and puts it into a caller's container.
 * bindAd reads the shared Builder settings and picks a layout from adStyle: 0 gives a small card,
 * 1 gives a full-screen page with a random background and status bar colour and a close button.
 * Each asset view is hidden when the ad lacks that asset; otherwise it is filled and assigned to
 * the ad view. AdCloseListener carries the full-screen close tap back to the caller.
 */
package ad.util

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ads.AdSlot
import app.helpers.AppUtils
import com.free.fastvpnpro.R
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.gyf.immersionbar.ImmersionBar

/**
 * Holds no state of its own; every option comes from the Builder passed in, which may be the
 * shared Builder.instance.
 */
class NativeAdBinder(val builder: Builder) {

    /**
     * Binds only when the entry's platform is "admob". For "facebook" or any other value, layout
     * is left untouched.
     */
    fun bindAd(adInfo: AdSlot.AdEntry, layout: ViewGroup) {
        when (adInfo.platform) {
            "admob" -> {
                // The two style checks are separate ifs, but adStyle holds one value, so at most
                // one of them runs. Any value other than 0 or 1 binds nothing.
                if (builder.adStyle == 0) {
                    val nativeAd = adInfo.payload
                    val inflater = layout.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val adView = inflater.inflate(R.layout.layout_admob_small_ad, null) as UnifiedNativeAdView
                    // With a null payload the small style inflates the view but never attaches it,
                    // so the container keeps whatever it showed before.
                    if (nativeAd != null) {
                        val ad = nativeAd as UnifiedNativeAd
                        // A missing headline leaves the layout's own text visible and unassigned,
                        // unlike the other assets, which are hidden.
                        if (ad.headline != null) {
                            val adTitle: TextView = adView.findViewById(R.id.mSmallHeadline)
                            adTitle.text = ad.headline
                            adView.headlineView = adTitle
                        }
                        val imageView: ImageView = adView.findViewById(R.id.mSmallAppIcon)
                        if (ad.icon == null) {
                            imageView.visibility = View.GONE
                        } else {
                            imageView.visibility = View.VISIBLE
                            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                            imageView.setImageDrawable(ad.icon.drawable)
                            adView.iconView = imageView
                        }
                        val bodyView: TextView = adView.findViewById(R.id.mSmallBody)
                        if (ad.body == null) {
                            bodyView.visibility = View.GONE
                        } else {
                            bodyView.visibility = View.VISIBLE
                            bodyView.text = ad.body
                            adView.bodyView = bodyView
                        }
                        val media: MediaView = adView.findViewById(R.id.mSmallMedia)
                        // The media view shows only when the builder allows it and the ad has
                        // media content; otherwise it is collapsed with GONE.
                        if (builder.showMediaView && ad.mediaContent != null) {
                            media.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            media.setMediaContent(ad.mediaContent)
                            media.visibility = View.VISIBLE
                            adView.mediaView = media
                        } else {
                            media.visibility = View.GONE
                        }
                        val openTv: Button = adView.findViewById(R.id.mSmallOpenBtn)
                        if (ad.callToAction == null) {
                            openTv.visibility = View.GONE
                        } else {
                            openTv.visibility = View.VISIBLE
                            openTv.text = ad.callToAction
                            adView.callToActionView = openTv
                        }
                        // Called after every present asset view has been assigned to the ad view.
                        adView.setNativeAd(ad)
                        // Clearing first keeps exactly one ad view in the container, even after
                        // repeated binds.
                        layout.removeAllViews()
                        layout.addView(adView)
                    }
                }
                // Background, status bar and close button are set up before the payload check, so
                // they apply even when no ad is attached.
                if (builder.adStyle == 1) {
                    val nativeAd = adInfo.payload
                    val closeSize: Int = adInfo.closeSize
                    val context = layout.context
                    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val adView: UnifiedNativeAdView = inflater.inflate(R.layout.layout_admob_fullscreen_ad, null) as UnifiedNativeAdView
                    // Math.random() is in [0, 1), so index is 0 to 4; for example 0.73 × 5 = 3.65
                    // gives 3. The same index picks both the background and the status bar colour,
                    // so they stay paired.
                    val index: Int = (Math.random() * 5).toInt()

                    // getResourceId falls back to -1 when the array has no resource at the index.
                    val backgrounds: TypedArray = context.resources.obtainTypedArray(R.array.FullScreenAdBgArray)
                    val statusBarColors: TypedArray = context.resources.obtainTypedArray(R.array.FullScreenAdStatusColor)

                    layout.setBackgroundResource(
                        backgrounds.getResourceId(
                            index,
                            -1
                        )
                    )
                    // ImmersionBar.with needs an Activity, so the status bar is only coloured when
                    // the container belongs to one.
                    if (context is Activity) {
                        ImmersionBar.with(context).statusBarColor(statusBarColors.getResourceId(index, -1))
                            .fitsSystemWindows(true).init()
                    }
                    // Both arrays are recycled only after their values have been read; reading
                    // them afterwards is not allowed.
                    backgrounds.recycle()
                    statusBarColors.recycle()
                    val closeIv: ImageView = adView.findViewById(R.id.mFullSkip)
                    val closeParams = closeIv.layoutParams
                    // The entry's closeSize sets the close button's width and height through
                    // AppUtils.dpToPx. For example, 24 is passed as 24f for both sides.
                    closeParams.width = AppUtils.dpToPx(closeSize * 1f)
                    closeParams.height = AppUtils.dpToPx(closeSize * 1f)
                    closeIv.layoutParams = closeParams
                    // With no closeListener set, a tap on the close button does nothing.
                    closeIv.setOnClickListener { builder.closeListener?.close() }
                    if (nativeAd != null) {
                        val ad = nativeAd as UnifiedNativeAd
                        if (ad.headline != null) {
                            val adTitle: TextView = adView.findViewById(R.id.mFullHeadline)
                            adTitle.text = ad.headline
                            adView.headlineView = adTitle
                        }
                        val imageView: ImageView = adView.findViewById(R.id.mFullAppIcon)
                        if (ad.icon == null) {
                            imageView.visibility = View.GONE
                        } else {
                            imageView.visibility = View.VISIBLE
                            imageView.setImageDrawable(ad.icon.drawable)
                            adView.iconView = imageView
                        }
                        val bodyView: TextView = adView.findViewById(R.id.mFullBody)
                        if (ad.body == null) {
                            bodyView.visibility = View.GONE
                        } else {
                            bodyView.visibility = View.VISIBLE
                            bodyView.text = ad.body
                            adView.bodyView = bodyView
                        }
                        val media: MediaView = adView.findViewById(R.id.mFullMedia)
                        // Unlike the small style, this ignores showMediaView and does not hide the
                        // media view when the content is missing.
                        if (ad.mediaContent != null) {
                            media.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            media.setMediaContent(ad.mediaContent)
                            adView.mediaView = media
                        }
                        val openTv: Button = adView.findViewById(R.id.mFullOpenBtn)
                        if (ad.callToAction == null) {
                            // INVISIBLE, not GONE, keeps the button's space in the full-screen
                            // layout when there is no call to action.
                            openTv.visibility = View.INVISIBLE
                        } else {
                            openTv.visibility = View.VISIBLE
                            openTv.text = ad.callToAction
                            adView.callToActionView = openTv
                        }
                        adView.setNativeAd(ad)
                        layout.removeAllViews()
                        layout.addView(adView)
                    }
                }
            }
            "facebook" -> {
            }
        }
    }

    class Builder {
        // 0 = small card layout, 1 = full screen layout
        var adStyle = 0
        /**
         * Used only by the full-screen close button.
         */
        var closeListener: AdCloseListener? = null
        /**
         * Read only by the small style.
         */
        var showMediaView = true

        companion object {
            /**
             * SYNCHRONIZED makes concurrent first accesses create a single Builder, so all callers
             * of instance share and mutate the same settings.
             */
            val lazyInstance: Lazy<Builder> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Builder() }

            val instance: Builder
                get() = lazyInstance.value
        }
    }

    /**
     * Implemented by the caller to dismiss the full-screen ad when its close image is tapped.
     */
    interface AdCloseListener {
        fun close()
    }
}
