/*
 * Shared billing constants; REQUEST_CODE is the request code InappBilling passes when launching
 * the purchase flow.
 */
package com.android.vending.billing.v3;

public class IabConstant {
    public static final int REQUEST_CODE = 12021;
    public static final String TYPE_NONCONSUMABLE = "non-consumable";
    public static final String TYPE_CONSUMABLE = "consumable";
	public static final String TYPE_SUBSCRIVER = "subscriber ";
}
