/*
 * Stand-in for the tracking SDK's LtvManager (behind ForceOperationX), which no registry here
 * serves. Nothing is sent: it logs the conversion it would send, with its parameters.
 */
package jp.peldeVan.android;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class LtvManager {
    private static final String TAG = "LtvManager";
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public LtvManager(AdManager ad) {
    }

    public void addParam(String name, String value) {
        mParams.put(name, value);
    }

    public void addParam(String name, int value) {
        mParams.put(name, String.valueOf(value));
    }

    public void sendLtvConversion(int resultId, String userId) {
        Log.i(TAG, "sendLtvConversion resultId=" + resultId + " userId=" + userId + " params=" + mParams);
    }
}
