/*
 * Pluggable purchase check that Security.verifyPurchase delegates to.
 */
package com.android.vending.billing.v3;

import android.content.Context;

public interface SecurityListner {
    public boolean verifyPurchase(Context context, String signedData, String signature);
}
