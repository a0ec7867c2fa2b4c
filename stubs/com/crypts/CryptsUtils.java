// Stand-in for com.crypts.CryptsUtils, the app's outside native crypto library, which can't be had.
// It applies no cipher: every encrypt and decrypt call hands the bytes back as they are, and init
// returns a plain string. Nothing hidden is decoded here.
package com.crypts;

import android.content.Context;

public final class CryptsUtils {
    /** Sets the library up for the app; the answer is a string the app only logs. */
    public static String init(Context context) {
        return "no-cipher:" + context.getPackageName();
    }

    public static byte[] encryptData(byte[] data) {
        return data;
    }

    public static byte[] decryptData(byte[] data) {
        return data;
    }

    public static byte[] encryptAESData(byte[] data) {
        return data;
    }

    public static byte[] decryptAESData(byte[] data) {
        return data;
    }
}
