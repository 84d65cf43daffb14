/*
 * Wraps a Google Play Billing client for one-time in-app products. The constructor connects at
 * once, keeps the setup outcome in an availability flag and reports it through
 * PurchasesSetupFinishedListener. queryProductDetails then fills a map of product details keyed by
 * ID, which launchBillingFlow and getProductDetail read. Results from the billing flow and from
 * queryPurchases both reach the single PurchasesUpdatedListener the caller sets. Callers need to
 * wait for setup and for the details response before launching a purchase.
 */
package am.ate.android.olmahjong;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePlayStoreHelper implements PurchasesUpdatedListener{
    /**
     * Held weakly so the helper does not keep a finished Activity alive; launchBillingFlow returns
     * false once it has been collected.
     */
    private WeakReference<Activity> mWeakActivity;
    private BillingClient mBillingClient;
    /**
     * True only after setup reports OK; it is cleared on disconnect or on a failed details query.
     * The only place it becomes true is the setup callback of the constructor's single
     * startConnection.
     */
    private boolean mIsSetupClient;
    private PurchasesSetupFinishedListener onSetupFinishedListener;
    private PurchasesUpdatedListener onUpdatedListener;
    /**
     * Null until the first successful details response; each successful response replaces the
     * whole map.
     */
    private Map<String, ProductDetails> productDetails;

    interface PurchasesSetupFinishedListener{
        default void onSetupFinished(boolean result){}
    }

    public GooglePlayStoreHelper(Activity activity, PurchasesSetupFinishedListener listener){
        mWeakActivity = new WeakReference<>(activity);
        mIsSetupClient = false;
        onSetupFinishedListener = listener;

        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                mIsSetupClient = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;

                if (onSetupFinishedListener != null) {
                    Log.d("GooglePlayStoreHelper", "Success Billing Setup Finished");
                    onSetupFinishedListener.onSetupFinished(mIsSetupClient);
                } else {
                    Log.d("GooglePlayStoreHelper", "Faild Billing Setup Finished Code " + billingResult.getResponseCode());
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                mIsSetupClient = false;
            }
        });
    }

    public void setOnPurchasesUpdatedListener(PurchasesUpdatedListener listener){
        onUpdatedListener = listener;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // With no listener set, purchase updates from the billing flow are dropped here.
        if(onUpdatedListener != null) onUpdatedListener.onPurchasesUpdated(billingResult, purchases);
    }

    public boolean isAvailable(){
        return mIsSetupClient;
    }

    public void queryProductDetails(String[] productIDs){
        // An empty array sends no query and leaves any earlier map untouched.
        if(productIDs.length > 0) {
            List<QueryProductDetailsParams.Product> list = new ArrayList<>();
            for(String id : productIDs){
                list.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(BillingClient.ProductType.INAPP).build());
            }

            QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(list).build();

            mBillingClient.queryProductDetailsAsync(productDetailsParams, new ProductDetailsResponseListener(){
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                    // On failure the availability flag is cleared but the old map is kept, so
                    // earlier details can still be read.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        mIsSetupClient = false;
                        return;
                    }

                    // A new map replaces the old one: after querying IDs a and b and getting only
                    // a back, getProductDetail for b returns null.
                    productDetails = new HashMap<>();

                    for(ProductDetails details : list){
                        productDetails.put(details.getProductId(), details);
                    }
                }
            });
        }
    }

    public boolean launchBillingFlow(String productID) {
        Activity activity = mWeakActivity.get();

        if (activity == null) return false;

        List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
        list.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails.get(productID))
                .build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(list)
                .build();

        // True means only that the purchase screen was launched; the outcome arrives later through
        // onPurchasesUpdated.
        return mBillingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public void consume(Purchase purchase){
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        // Consumption is asynchronous and its result is only logged; the caller gets no callback,
        // so a failed consume is not reported back.
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("GooglePlayStoreHelper","onConsumeResponse OK");
                } else {
                    Log.d("GooglePlayStoreHelper","onConsumeResponse code : " + billingResult.getResponseCode());
                    Log.d("GooglePlayStoreHelper","onConsumeResponse token : " + token);
                }
            }
        });
    }

    public void queryPurchases(){
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase : list) {
                        Log.d("GooglePlayStoreHelper","queryPurchases " + purchase.getOriginalJson());
                    }

                    // Owned purchases go to the same listener as live updates, so it has to cope
                    // with purchases it has already seen; a non-OK response is ignored.
                    if(onUpdatedListener != null) onUpdatedListener.onPurchasesUpdated(billingResult, list);
                }
            }
        });
    }

    public ProductDetails getProductDetail(String productID) {
        // Returns null for an ID missing from the last successful query.
        return productDetails.get(productID);
    }
}
