/*
 * Static entry point for purchase verification: the module registered through setSecurityModule
 * does the actual check, and verifyPurchase returns false while none is set or when the signed
 * data is null.
 */
package com.android.vending.billing.v3;

import android.content.Context;
import android.util.Log;

public class Security {
    private static final String TAG = "IABUtil/Security";

    private static SecurityListner security = null;
    public Security() {
    }
    
    public static void setSecurityModule(SecurityListner module){
    	security = module;
    }
    
    public static boolean verifyPurchase(Context context, String signedData, String signature) {
        if (security == null) {
            Log.e(TAG, "security is null");
            return false;
        }
        if (signedData == null) {
            Log.e(TAG, "data is null");
            return false;
        }

        // Signature may be null here; it is passed on unchecked.
        if (security.verifyPurchase(context, signedData, signature)) {
            return true;
        } else {
            Log.w(TAG, "signature does not match data.");
            return false;
        }
    }
}
