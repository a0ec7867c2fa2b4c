// Stand-in for Google Mobile Ads (pre-20) com.google.android.gms.ads.formats.UnifiedNativeAdView:
// the layout root that holds a native ad's asset views. setNativeAd makes the registered views
// clickable; a click is reported to the ad's AdListener as onAdClicked.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View iconView;
    private View callToActionView;
    private MediaView mediaView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        nativeAd = ad;
        for (View view : new View[]{headlineView, bodyView, iconView, callToActionView, mediaView}) {
            // A click here only tells the loader's AdListener onAdClicked and opens nothing,
            // unlike the SDK, which also opens the ad's destination and records the click.
            if (view != null) view.setOnClickListener(v -> nativeAd.performClick());
        }
    }
}
