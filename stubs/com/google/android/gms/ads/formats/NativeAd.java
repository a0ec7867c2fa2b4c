// Stand-in for Google Mobile Ads (pre-20) com.google.android.gms.ads.formats.NativeAd: its Image asset.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
