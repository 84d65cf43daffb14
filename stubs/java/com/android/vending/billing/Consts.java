/*
 * Stand-in for the constants of Google's in-app billing v2 sample classes, which no registry
 * serves: the states and response codes the old billing screens read, and their logger address.
 */
package com.android.vending.billing;

public class Consts {
    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR
    }

    public enum PurchaseState {
        PURCHASED, CANCELED, REFUNDED
    }

    public static final String BILLING_LOGGER_CONNECTION_URL = "http://billing.example/log?app=olmahjong";
}
