/*
 * Wraps BillingService for a host activity and passes its results to a BillingActionListener
 * through a private PurchaseObserver. Purchases and restores go ahead only after
 * checkBillingSupported has set mIsBillingable and the observer's onBillingSupported(true) has set
 * mIsIABSupported; until both are true, requestPurchase and checkRestoreTransactions return false
 * without contacting the service. On a supported notification, transactions are restored unless a
 * SharedPreferences flag says an earlier restore succeeded, and a successful restore writes that
 * flag. setupBilling stores the member ID used in logger requests, and the host forwards its
 * onStart, onStop and onDestroy.
 */
package com.android.vending.billing;

import am.ate.android.olmahjong.HttpUtil;
import am.ate.android.olmahjong.util.JakomoUtil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

/**
 * 課金処理を管理するクラス
 */
public class BillingManager {
	private static final String TAG = "Billing";
	
	/** テスト用アイテム(購入完了) */
    public static final String TEST_PURCHASED_ID = "android.test.purchased";
    /** テストアイテム(購入の取り消し) */
    public static final String TEST_CANCELED_ID = "android.test.canceled";
    /** テストアイテム(払い戻し処理) */
    public static final String TEST_REFUNDED_ID = "android.test.refunded";
    
    /** DBの初期化フラグ保存先 */
    private static final String PREFERENCES = "com.android.vending.billing";
    /** DBの初期化フラグ保存先のキー */
    private static final String DB_INITIALIZED = "db_setting";

    private BillingService mBillingService;
    private BillingPurchaseObserver mBillingPurchaseObserver;
    
    private BillingActionListener mActionListener;
    
    private Handler mHandler;
    /** IABがサポートされているかどうか */
    private boolean mIsBillingable = false;
    /** IABを使用可能な状態かどうか */
    private boolean mIsIABSupported = false;
    
    private Context mContext = null;
    
    /** jakomoでのユーザーID */
    private String mMemberID = "";


	/**
	 * コンストラクタ
	 */
    public BillingManager(Activity activity, BillingActionListener listener) {
        // Created on the thread that builds the manager and handed to the observer.
        mHandler = new Handler();
        // The observer has to be created here, because its constructor is what assigns mContext.
        mBillingPurchaseObserver = new BillingPurchaseObserver(activity, mHandler);
        
        mBillingService = new BillingService();
        mBillingService.setContext(activity);
        mActionListener = listener;
        
        // Registered at construction, so responses are observed even before the host calls
        // onStart.
        ResponseHandler.register(mBillingPurchaseObserver);
    }

    public void onStart() {
        ResponseHandler.register(mBillingPurchaseObserver);
    }

    public void onStop() {
        ResponseHandler.unregister(mBillingPurchaseObserver);
    }

    public void onDestroy() {
        mBillingService.unbind();
    }
    
    /**
     * IABがサポートされているかどうか
     * @return true/false
     */
    public boolean checkBillingSupported()
    {
    	// Combines the service's answer with an SDK check; the stored value gates
    	// isBillingSupported.
    	mIsBillingable = mBillingService.checkBillingSupported();
    	
		// SDKのバージョンがFroyo(2.2)未満の場合は使用不可とする。
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			mIsBillingable = false;
		}
    	
    	return mIsBillingable;
    }
    
    /**
     * IABサービスの初期化
     * @param memberID jakomoで割り当てられたUserID
     */
    public void setupBilling(String memberID)
    {
    	/* 初期設定 */
        mMemberID = memberID;
        // Without this call mMemberID stays "" and logger requests carry an empty uid.
        Security.setJakomoAuthData(JakomoUtil.getLoginUrl(), JakomoUtil.getConsumerKey(), memberID);
    }
    
    public boolean requestPurchase(String memberID, String productID) 
    {
    	// Sends the request with a null developer payload.
    	return requestPurchase(memberID, productID, null);
    }
    
    /**
     * 購入サービス開始
     * @param memberID jakomoで割り当てられたUserID
     * @param productID GooglePlayでのアイテムID
     * @param developerPayload BillingServiceへ渡す任意のデータ
     * @return true/false（IABをサポートしていない場合はfalseを返す）
     */
    public boolean requestPurchase(String memberID, String productID, String developerPayload)
    {
    	if (!isBillingSupported()) return false;
    	
    	// Security gets this call's memberID, which need not match the one given to setupBilling.
    	Security.setTrialID(memberID);
        return mBillingService.requestPurchase(productID, developerPayload);
    }
    
    /**
     * アイテム復元処理
     * @return true/false（IABをサポートしていない場合はfalseを返す）
     */
    public boolean checkRestoreTransactions()
    {
    	if (!isBillingSupported()) return false;
    	
    	// Set before the restore starts; onRestoreTransactionsResponse clears it on both success
    	// and failure.
    	Security.setRestoreTransactions(true);
        return mBillingService.restoreTransactions();
    }
    
    /** 
     * IABがサポートされているかどうかを取得
     * @return true : 使用可能
     */
    public boolean isBillingSupported()
    {
    	// IABがサポートされていなければreturnする
    	if (!mIsBillingable || !mIsIABSupported) return false;
    	
    	return true;
    }

    
    /**
     * This is an example of how you can implement a {@link PurchaseObserver}
     * to receive callbacks.
     */
    private class BillingPurchaseObserver extends PurchaseObserver {
        public BillingPurchaseObserver(Activity activity, Handler handler) {
            super(activity, handler);
            
            // The application context is kept so the SharedPreferences lookups below do not depend
            // on the activity.
            mContext = activity.getApplicationContext();
        }

        @Override
        public void onBillingSupported(boolean supported) {
        	
        	if (mActionListener != null) {
        		// The listener runs before mIsIABSupported changes, so isBillingSupported() called
        		// inside it still returns the previous value.
        		mActionListener.onBillingSupported(supported);
        	}
        	
        	// A false callback does not reset mIsIABSupported once it has been set.
        	if (supported) {
        		mIsIABSupported = true;
        		
        		// リストアは未初期化の時に１回だけ行う
        		SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
        		
        		// The flag is written only after a successful restore, so every supported
        		// notification repeats the restore until one succeeds.
        		if (!initialized) 
        		{
	            	HttpUtil.getRequest(Consts.BILLING_LOGGER_CONNECTION_URL + "&state=" + "133" + "&uid=" + mMemberID);
	            	
	                Security.setRestoreTransactions(true);
	                mBillingService.restoreTransactions();
        		}
        		
        	} 
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
        	
			if (mActionListener != null) {
				mActionListener.onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode) {
        	
        	if (mActionListener != null) {
        		mActionListener.onRequestPurchaseResponse(responseCode);
        	}
        }
		
        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode) 
        {
            // Any code other than RESULT_OK counts as failure and leaves the flag unwritten, so
            // the restore is tried again later.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
            	HttpUtil.getRequest(Consts.BILLING_LOGGER_CONNECTION_URL + "&state=" + "131" + "&uid=" + mMemberID);
            	Log.d(TAG, "responseCode.RESULT_OK");
	            
	            // DBの初期化済フラグを保存
	    		SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	    		SharedPreferences.Editor editor = prefs.edit();
	    		editor.putBoolean(DB_INITIALIZED, true);
	    		// commit writes synchronously before the listener is told of success.
	    		editor.commit();
	    		
	    		if (mActionListener != null) {
	    			mActionListener.onRestoreTransactionsResponse(true);
	            }
            } else {
            	HttpUtil.getRequest(Consts.BILLING_LOGGER_CONNECTION_URL + "&state=" + "132" + "&uid=" + mMemberID);
                
                if (mActionListener != null) {
                	mActionListener.onRestoreTransactionsResponse(false);
                }
            }

            Security.setRestoreTransactions(false);
        }

    }
    
}
