/*
 * Stand-in for the in-app billing v2 service of Google's sample classes, which no registry serves
 * and which no store answers any more: billing is not supported and nothing is paid.
 */
package com.android.vending.billing;

import android.content.Context;

public class BillingService {
    public class RequestPurchase {
    }

    public class RestoreTransactions {
    }

    public void setContext(Context context) {
    }

    public boolean checkBillingSupported() {
        return false;
    }

    public boolean requestPurchase(String productId, String developerPayload) {
        return false;
    }

    public boolean restoreTransactions() {
        return false;
    }

    public void unbind() {
    }
}
