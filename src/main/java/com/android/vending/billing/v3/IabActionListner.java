/*
 * Callbacks InappBilling uses to get items, payload and consumable checks from the game, and to
 * deliver results.
 */
package com.android.vending.billing.v3;

public interface IabActionListner {

	void onSetup();
	String[] getItemList();
	boolean verifyDeveloperPayload(String developerPayload);
	boolean isConsumable(String sku);
	void onPurchaseResult(IabResult result,Purchase info);
	void onNoRestore();
}
