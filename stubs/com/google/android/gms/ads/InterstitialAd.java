// Stand-in for Google Mobile Ads (pre-20) com.google.android.gms.ads.InterstitialAd.
// loadAd completes later on the main thread: an empty unit id fails (ERROR_CODE_INVALID_REQUEST),
// any other loads. show() reports opened; the ad counts as on screen until dismiss() (the user
// closing it) reports closed. A shown ad is no longer loaded, as with the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean showing;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !TextUtils.isEmpty(adUnitId);
            if (adListener == null) return;
            if (loaded) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        showing = true;
        if (adListener != null) adListener.onAdOpened();
    }

    /** The user closes the shown ad. */
    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (adListener != null) adListener.onAdClosed();
    }
}
