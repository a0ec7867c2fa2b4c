// Stand-in for Google Mobile Ads (pre-20) com.google.android.gms.ads.MobileAds: SDK start-up.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** The stand-in has nothing to start: its loads work at once. */
    public static void initialize(Context context) {
    }
}
