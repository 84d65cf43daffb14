/*
 * Stand-in for the in-app billing v2 response handler of Google's sample classes, which no
 * registry serves: it keeps the registered observer, to which no response ever comes.
 */
package com.android.vending.billing;

public class ResponseHandler {
    private static PurchaseObserver sObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sObserver = observer;
    }

    public static synchronized void unregister(PurchaseObserver observer) {
        if (sObserver == observer) {
            sObserver = null;
        }
    }
}
