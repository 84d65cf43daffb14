/*
 * Stand-in for the in-app billing v2 Security class of Google's sample classes, which no registry
 * serves: with billing unsupported there is no purchase to verify, so the account data the old
 * billing screens hand it is not needed.
 */
package com.android.vending.billing;

public class Security {
    public static void setJakomoAuthData(String loginUrl, String consumerKey, String memberId) {
    }

    public static void setJakomoAuthData(String loginUrl, String consumerKey, String memberId, String paymentId) {
    }

    public static void setTrialID(String trialId) {
    }

    public static void setRestoreTransactions(boolean restore) {
    }
}
