/*
 * Stand-in for the ADG (Ad Generation) interstitial SDK, which no registry here serves. No ad is
 * fetched or shown: preload only logs that an interstitial was asked for.
 */
package com.socdm.d.adgeneration.interstitial;

import android.content.Context;
import android.util.Log;

public class ADGInterstitial {
    private static final String TAG = "ADGInterstitial";

    public ADGInterstitial(Context context) {
    }

    public void preload() {
        Log.i(TAG, "preload: interstitial asked for");
    }
}
