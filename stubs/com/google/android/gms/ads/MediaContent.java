// Stand-in for Google Mobile Ads (pre-20) com.google.android.gms.ads.MediaContent: an ad's main media.
package com.google.android.gms.ads;

public interface MediaContent {
}
