/*
 * Stand-in for the tracking SDK's AdManager (behind ForceOperationX), which no registry here
 * serves. Nothing is sent: it logs what it would send.
 */
package jp.peldeVan.android;

import android.content.Context;
import android.util.Log;

public class AdManager {
    static final String TAG = "AdManager";

    public AdManager(Context context) {
        Log.i(TAG, "created for " + context.getPackageName());
    }

    public void sendConversion(String url) {
        Log.i(TAG, "sendConversion " + url);
    }
}
