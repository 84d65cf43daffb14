/*
 * Abstract callbacks that BillingManager forwards its billing-supported, purchase-state,
 * purchase-request and restore results to, with response codes only and no request objects.
 */
package com.android.vending.billing;

/** 各アクション時のコールバックを受け取るクラス */
public abstract class BillingActionListener {

	public abstract void onBillingSupported(boolean supported);
	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
	        int quantity, long purchaseTime, String developerPayload);
	public abstract void onRequestPurchaseResponse(Consts.ResponseCode responseCode);
	public abstract void onRestoreTransactionsResponse(boolean success);

}
