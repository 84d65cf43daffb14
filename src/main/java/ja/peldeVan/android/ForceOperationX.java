/*
 * Wraps an ad SDK behind static calls. generate builds one shared instance holding an AdManager,
 * and the conversion and LTV methods read that instance; they do nothing until generate has
 * succeeded, or after destroy clears it. Each LTV call builds a fresh LtvManager on that
 * AdManager, fills in its parameters and sends one result ID taken from the purchase, registration
 * or tutorial constants. Session start and payment events go straight to AnalyticsManager and do
 * not need the instance.
 */
package ja.peldeVan.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import jp.peldeVan.android.AdManager;
import jp.peldeVan.android.AnalyticsManager;
import jp.peldeVan.android.LtvManager;

public class ForceOperationX {

	static final int RESULT_PURCHASE_ID = 1509;
	// 課金時のLTV計測に使うリザルト番号
	// Result ID used for LTV measurement on purchase.

	static final int RESULT_REGISTRATION_ID = 1755;
	// 登録時のLTV計測に使うリザルト番号
	// Result ID used for LTV measurement on registration.

	static final int RESULT_TUTORIAL_ID = 1756;
	// チュートリアル時のLTV計測に使うリザルト番号
	// Result ID used for LTV measurement on tutorial completion.
	
	static final public int LTV_TYPE_PURCHASE = 0;
	static final public int LTV_TYPE_REGISTRATION = 1;
	static final public int LTV_TYPE_TUTORIAL = 2;
	
	/**
	 * Only LTV_MODE_RIDER is tested for; any other mode value is sent as "rising".
	 */
	static final public int LTV_MODE_RISING = 0;
	static final public int LTV_MODE_RIDER = 1;
	
	static String TAG = "Fox Operation X";
	/**
	 * Shared singleton; while it is null, every conversion sender returns without sending
	 * anything.
	 */
	static ForceOperationX _instance = null;

	AdManager ad = null;

	static public void onResume(Activity activity) {
		Log.d(TAG, "onResume:" + Thread.currentThread().getName());
		if (activity != null) {
			Log.v("FoxSdk", "sendStartSession");

			// アプリの起動をアプリフォースに通知します。
			// Notifies AppForce that an app session has started.
			AnalyticsManager.sendStartSession(activity);
		}
	}
	
	// AdManagerを生成します。（初回のみ）
	// Creates the AdManager (first call only).
	static public boolean generate(Activity activity) {
		Log.d(TAG, "generate:" + Thread.currentThread().getName());
		boolean ret = true;
		// Returns true when an instance already exists, even if activity is null this time, so
		// repeated calls keep the first AdManager.
		if (_instance != null) {
			return ret;
		}
		
		if (activity == null) {
			return false;
		}
		
		// _instance is assigned before the AdManager is built, so if the constructor throws it is
		// reset to null and a later generate call can try again.
		try {
			_instance = new ForceOperationX();
			_instance.ad = new AdManager(activity);
		} catch (Exception e) {
			Log.e(TAG, "generate", e);
			_instance = null;
			ret = false;
		}
		
		return ret;
	}

	static public void destroy() {
		Log.d(TAG, "destroy:" + Thread.currentThread().getName());
		if (_instance != null) {
			if (_instance.ad != null) {
				_instance.ad = null;
			}
			_instance = null;
		}
	}

	static public void sendConversion() {
		Log.d(TAG, "sendConversion:" + Thread.currentThread().getName());
		if (_instance != null) {
			AdManager ad = _instance.ad;
			if (ad != null) {
				ad.sendConversion("rising://game.example");
				Log.v(TAG, "sendConversion");
			}
		}
	}

	static public void sendLtvConversion(String userId, int mode, int type) {
		Log.d(TAG, "sendLtvConversion:" + Thread.currentThread().getName());
		if (_instance != null) {
			AdManager ad = _instance.ad;
			if (ad != null) {
				// A new local LtvManager per call means parameters never carry over from one send
				// to the next.
				LtvManager lm = new LtvManager(ad);
				lm.addParam("LTV_PARAM_MODE", mode == LTV_MODE_RIDER ? "rider" : "rising");
				// Defaults to the purchase ID, so an unrecognised type such as 5 is sent as 1509.
				int resultId = RESULT_PURCHASE_ID;
				switch (type) {
				case LTV_TYPE_PURCHASE:
					resultId = RESULT_PURCHASE_ID;
					break;
				case LTV_TYPE_REGISTRATION:
					resultId = RESULT_REGISTRATION_ID;
					break;
				case LTV_TYPE_TUTORIAL:
					resultId = RESULT_TUTORIAL_ID;
					break;
				}

				lm.sendLtvConversion(resultId, userId);
				Log.v(TAG, "sendLtvConversion userId = " + userId + " resultId = " + resultId);
			}
		}
	}

	static public void sendLtvConversionPurchase(String userId, String skuId, int price, int mode) {
		Log.d(TAG, "sendLtvConversionPurchase:" + Thread.currentThread().getName());
		if (_instance != null) {
			AdManager ad = _instance.ad;
			if (ad != null) {
				LtvManager lm = new LtvManager(ad);
				// Always sends under the purchase result ID 1509, with the SKU and price attached
				// beside the mode, whereas sendLtvConversion adds only the mode.
				lm.addParam("_sku", skuId);
				lm.addParam("_price", price);
				lm.addParam("LTV_PARAM_MODE", mode == LTV_MODE_RIDER ? "rider" : "rising");
				lm.sendLtvConversion(RESULT_PURCHASE_ID, userId);
				Log.v(TAG, "sendLtvConversionPurchase sku = " + skuId + " price = " + price + " resultId = " + RESULT_PURCHASE_ID);
			}
		}
	}
	
	static public void sendPaymentEvent(Context context, String eventName, String orderId, String sku, String productName, double price, int quantity) {
		Log.d(TAG, "sendPaymentEvent:" + Thread.currentThread().getName());
		Log.v(TAG, "sendPaymentEvent eventName = " + eventName + " sku = " + sku + " price = " + price + " orderId = " + orderId);
		AnalyticsManager.sendEvent(context, eventName, orderId, sku, productName, price, quantity);
	}
	
	/**
	 * Convenience form for events that have only a name and a price: order ID, SKU and product
	 * name are passed as null and quantity as 1.
	 */
	static public void sendPaymentEvent(Context context, String eventName, double price) {
		Log.d(TAG, "sendPaymentEvent:" + Thread.currentThread().getName());
		Log.v(TAG, "sendPaymentEvent eventName = " + eventName);
		String sku = null;
		String productName = null;
		String orderId = null;
		int quantity = 1;
		sendPaymentEvent(context, eventName, orderId, sku, productName, price, quantity);
	}

}
