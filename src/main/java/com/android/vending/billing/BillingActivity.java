/*
 * Activity that runs one in-app purchase as soon as it is created: it reads the consumer key,
 * member ID and payment ID from the launching Intent, maps the payment ID to a store item ID
 * through BillingItems, hands the auth data to Security and sends the request through
 * BillingService. Its inner observer receives the results and logs each stage as a GET to the
 * billing logger URL, carrying a three-digit state code, the member ID and the payment ID. The
 * activity finishes with result 3 for PURCHASED, -1 for REFUNDED, and 0 for CANCELED, for a user
 * cancel, or when the request could not be sent. requestPurchase returns false until
 * checkBillingSupported has stored a true result.
 */
package com.android.vending.billing;

import am.ate.android.olmahjong.HttpUtil;
import am.ate.android.olmahjong.util.JakomoUtil;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class BillingActivity extends Activity {
	private static final String TAG = "BillingActivity";
	
	/** テスト用アイテム(購入完了) */
    public static final String TEST_PURCHASED_ID = "android.test.purchased";
    /** テストアイテム(購入の取り消し) */
    public static final String TEST_CANCELED_ID = "android.test.canceled";
    /** テストアイテム(払い戻し処理) */
    public static final String TEST_REFUNDED_ID = "android.test.refunded";

    private BillingService mBillingService;
    private BillingPurchaseObserver mBillingPurchaseObserver;
    // 購入要求時に渡す開発者ペイロード（未使用）
    private String BILLING_DEVELOPER_PAYLOAD = null;
    private Handler mHandler;
    /** IABがサポートされているかどうか */
    private boolean mIsBillingable = false;
    
    /** jakomoでのユーザーID */
    private String memberID = "";
    /** jakomoでのアイテムID */
    private String paymentID = "";
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mHandler = new Handler();
        mBillingPurchaseObserver = new BillingPurchaseObserver(this, mHandler);
        
        mBillingService = new BillingService();
        mBillingService.setContext(this);
        // Registered before the purchase request is sent so that early responses find an observer;
        // onStart registers it again afterwards.
        ResponseHandler.register(mBillingPurchaseObserver);

        /* 初期設定 */
        String consumerKey = getIntent().getStringExtra("oauth_consumer_key");
        memberID = getIntent().getStringExtra("member_id");
        paymentID = getIntent().getStringExtra("payid");
        // An unknown payment ID gives null here when assertions are off; with assertions on,
        // getItemID fails instead.
        String itemID = BillingItems.getItemID(paymentID);
        Security.setJakomoAuthData(JakomoUtil.getLoginUrl(), consumerKey, memberID, paymentID);
        // A false return means the request was not sent, so the activity ends with result 0.
        if (!mBillingService.requestPurchase(itemID, BILLING_DEVELOPER_PAYLOAD))
        {
            setResult(0);
            finish();
        }
        
        // finish() does not return from onCreate, so state 001 is logged even when the request
        // above failed.
        HttpUtil.getRequest(Consts.BILLING_LOGGER_CONNECTION_URL + "&state=" + "001" + "&uid=" + memberID + "&pid=" + paymentID);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The observer is unregistered in onStop, so purchase callbacks reach it only while the
        // activity is started.
        ResponseHandler.register(mBillingPurchaseObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        ResponseHandler.unregister(mBillingPurchaseObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the billing service connection that this activity's BillingService holds.
        mBillingService.unbind();
    }
    
    /**
     * IABがサポートされているかどうか
     * @return true/false
     */
    public boolean checkBillingSupported()
    {
    	// Caches the answer in mIsBillingable, which is the only place it is set;
    	// onBillingSupported below leaves it unchanged.
    	return mIsBillingable  = mBillingService.checkBillingSupported();
    }
    
    public boolean requestPurchase(String productID)
    {
    	// IABがサポートされていなければreturnする
    	if (!mIsBillingable) return false;
    	
        return mBillingService.requestPurchase(productID, BILLING_DEVELOPER_PAYLOAD);
    }
    
    /**
     * This is an example of how you can implement a {@link PurchaseObserver}
     * to receive callbacks.
     */
    private class BillingPurchaseObserver extends PurchaseObserver {
        public BillingPurchaseObserver(Activity activity, Handler handler) {
            super(activity, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
        	
    		// A null state or item returns without finishing, so the activity stays open waiting
    		// for another callback.
    		if (purchaseState == null || itemId == null)
        		return;
    		
            if (developerPayload != null) 
            {
                Log.d(TAG, "onPurchaseStateChange.developerPayload = " + developerPayload);
            }
            
            //---------------------------------------------
            // <レスポンスコード> http通信のステートコードを指しています。
            //     購入完了時及び払い戻し、取り消し処理の通信ログです。
            // 011 : 購入完了（onPurchaseStateChange.PURCHASED）
            // 012 : 取り消し（onPurchaseStateChange.CANCELED）
            // 013 : 払い戻し（onPurchaseStateChange.REFUNDED）
            //---------------------------------------------

            if (purchaseState == Consts.PurchaseState.PURCHASED) {
            	HttpUtil.getRequest(Consts.BILLING_LOGGER_CONNECTION_URL + "&state=" + "011" + "&uid=" + memberID + "&pid=" + paymentID);
                
                // Result codes read by the caller: 3 = purchased, 0 = canceled, -1 = refunded.
                setResult(3);
            }
            else if (purchaseState == Consts.PurchaseState.CANCELED) {
            	
            	HttpUtil.getRequest(Consts.BILLING_LOGGER_CONNECTION_URL + "&state=" + "012" + "&uid=" + memberID + "&pid=" + paymentID);

                setResult(0);
            }
            else if (purchaseState == Consts.PurchaseState.REFUNDED) {
            	HttpUtil.getRequest(Consts.BILLING_LOGGER_CONNECTION_URL + "&state=" + "013" + "&uid=" + memberID + "&pid=" + paymentID);
                
                setResult(-1);
            }
            
            // Runs for every non-null state, so a state matching none of the branches finishes
            // with whatever result was set earlier, or the default.
            finish();
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode) {
        	
    		//---------------------------------------------
    		// <レスポンスコード> BillingServiceからのレスポンスコードを指しています。
    		//     アイテムを購入する前段階でのレスポンスコードです。
    		// 021 : 購入要求が受け付けられた時（RESULT_OK）
    		// 022 : ユーザーがキャンセルした時（RESULT_USER_CANCELED）
    		// 023 : その他の理由で購入出来ない時
    		//---------------------------------------------

    		if (responseCode == Consts.ResponseCode.RESULT_OK ) {
        		// Acceptance only logs; the activity stays open until onPurchaseStateChange
        		// finishes it.
        		HttpUtil.getRequest(Consts.BILLING_LOGGER_CONNECTION_URL + "&state=021" + "&uid=" + memberID + "&pid=" + paymentID);
        		
        		Log.d(TAG, "onRequestPurchaseResponse.RESULT_OK");
            }
            else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED ) {
            	HttpUtil.getRequest(Consts.BILLING_LOGGER_CONNECTION_URL + "&state=022" + "&uid=" + memberID + "&pid=" + paymentID);
            	
            	Log.d(TAG, "onRequestPurchaseResponse.RESULT_USER_CANCELED");
            	setResult(0);
            	finish();

            }
            else {
            	// Any other code logs 023 but neither sets a result nor finishes.
            	HttpUtil.getRequest(Consts.BILLING_LOGGER_CONNECTION_URL + "&state=023" + "&uid=" + memberID + "&pid=" + paymentID);
            	Log.d(TAG, "onRequestPurchaseResponse.ERROR");
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode) 
        {
        	// 031 : リストア応答を受け取った時
        	HttpUtil.getRequest(Consts.BILLING_LOGGER_CONNECTION_URL + "&state=031" + "&uid=" + memberID + "&pid=" + paymentID);
        }

    }

    
}
