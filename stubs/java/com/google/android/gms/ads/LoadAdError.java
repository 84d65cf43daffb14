/*
 * Stand-in for Google Mobile Ads (AdMob): why an ad did not load.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private final int mCode;
    private final String mMessage;

    public LoadAdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "LoadAdError " + mCode + ": " + mMessage;
    }
}
