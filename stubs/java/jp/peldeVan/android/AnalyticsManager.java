/*
 * Stand-in for the tracking SDK's AnalyticsManager (behind ForceOperationX), which no registry here
 * serves. Nothing is sent: it logs the session start and the events it would send.
 */
package jp.peldeVan.android;

import android.content.Context;
import android.util.Log;

public class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";

    public static void sendStartSession(Context context) {
        Log.i(TAG, "sendStartSession " + context.getPackageName());
    }

    public static void sendEvent(Context context, String eventName, String orderId, String sku,
                                 String productName, double price, int quantity) {
        Log.i(TAG, "sendEvent " + eventName + " orderId=" + orderId + " sku=" + sku + " name=" + productName
                + " price=" + price + " quantity=" + quantity);
    }
}
