/*
 * Wraps IabHelper so a game can set up billing, restore owned items and buy products through one
 * IabActionListner. Construction starts the asynchronous setup and calls onSetup once it succeeds;
 * requestQuery and purchaseRequest should only follow that. Consumable products are consumed
 * before the listener hears the result, and mSkuID links each purchase request to its callback.
 * The host activity must forward onActivityResult, and onDestroy releases the helper, after which
 * no other method may be called.
 */
package com.android.vending.billing.v3;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

public class InappBilling implements PreferenceManager.OnActivityResultListener {
    // The helper object
    private IabHelper mHelper;
    private	IabActionListner	mListner;

    /**
     * SKU of the purchase in progress; set by purchaseRequest, checked by the purchase callback,
     * and cleared only after a consume finishes.
     */
    private String mSkuID;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public InappBilling(Activity act, IabActionListner listner) {
        init(act, listner, false);
    }

    public InappBilling(Activity act, IabActionListner listner, boolean is_debug) {
        init(act, listner, is_debug);
    }

    /**
     * A null listener is rejected up front because every callback below dereferences it. A failed
     * setup calls nothing, so the game simply never gets onSetup.
     */
    void init(Activity act, IabActionListner listner, boolean is_debug) {
        if (null == listner) {
            throw new IllegalArgumentException("IabActionListner is required.");
        }
        // リスナーのセット
        mHelper = new IabHelper(act);
        mHelper.enableDebugLogging(is_debug);
        mListner = listner;
        mSkuID = null;

        // Queue up the setup
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    mListner.onSetup();
                }
            }
        });        
    }

    public void requestQuery() {
        // Queue up the query
        mHelper.queryInventoryAsync(
        		new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        // On a failed query neither onPurchaseResult nor onNoRestore is called.
                        if (result.isFailure()) return;

                        // Becomes true if any listed SKU has an owned purchase whose payload
                        // passes; otherwise onNoRestore is called once after the loop. A restored
                        // consumable reaches onPurchaseResult twice: first here with the query
                        // result, then from the consume callback.
                        boolean is_restored = false;
                        for (String skuID : mListner.getItemList()) {
                            Purchase purchase = inventory.getPurchase(skuID);
                            if(null != purchase && mListner.verifyDeveloperPayload(purchase.mDeveloperPayload)){
                                mListner.onPurchaseResult(result, purchase);

                                if(mListner.isConsumable(purchase.getSku())){
                                    // 消費型商品はconsumeする
                                    try{
                                    	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                                    }
                                    catch(Exception e){
                                    	
                                    }
                                }
                                is_restored = true;
                            }
                    	}
                		if(is_restored == false){
                			mListner.onNoRestore();
                		}
                    }
                }
        );            
    }

    public void onDestroy() {
        if (null != mHelper) {
            mHelper.dispose();
        } 
        mHelper = null;        
    }

    public void purchaseRequest(Activity act, String skuID, String developerPayload){
    	if( skuID == null ){
            return;
    	}
    	mSkuID = skuID;

        // Errors thrown while launching the flow are caught and not passed to the listener.
        try{
        	mHelper.launchPurchaseFlow(act, mSkuID, IabConstant.REQUEST_CODE, mPurchaseFinishedListener, developerPayload);
        }
        catch(Exception e){
        	
        }
    }

    
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                // Handle error
                mListner.onPurchaseResult(result, purchase);
                return;
            }
            // A payload or SKU mismatch returns without telling the listener.
            if (!mListner.verifyDeveloperPayload(purchase.mDeveloperPayload)) {
                return;
            }

            // 商品IDのチェック
            if (!purchase.getSku().equals(mSkuID)) {
                return;
            }

            // 消耗型商品ならconsumeを呼び出す
            if(mListner.isConsumable(mSkuID)){
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);    
            }
            else{
            	mListner.onPurchaseResult(result, purchase);
            }
        }
    };

    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purcase, IabResult result) {
        	mListner.onPurchaseResult(result, purcase); 
            mSkuID = null;
        }
    };

}
