/*
 * Stand-in for Google Mobile Ads (AdMob): told when a shown full-screen ad is closed.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
