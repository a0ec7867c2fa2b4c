// Stand-in for Google Mobile Ads (pre-20) com.google.android.gms.ads.formats.UnifiedNativeAd: a
// native ad's assets. The stand-in's ads carry no media; a click on a view registered through
// UnifiedNativeAdView.setNativeAd reaches the loader's AdListener as onAdClicked.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

public class UnifiedNativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final NativeAd.Image icon;
    private final AdListener adListener;

    public UnifiedNativeAd(String headline, String body, String callToAction, Drawable icon, AdListener adListener) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return icon;
            }
        };
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return null;
    }

    void performClick() {
        adListener.onAdClicked();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
