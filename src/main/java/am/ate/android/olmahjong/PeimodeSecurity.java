/*
 * Checks in-app purchase data with a remote server, then reports the purchase to the running
 * PeimodeActivity. verifyPurchase posts the user ID, signed data and signature to the URL that
 * getVerifyUrl picks from the game mode and the staging flag. It succeeds only when a 200 reply
 * starts with byte 1. It then reads orderId and productId from the signed JSON, prices the product
 * through getPrice and passes both on. setUserId and setGameMode should be called before
 * verifying, since the request and the URL read that state.
 */
package am.ate.android.olmahjong;

import android.content.Context;

import com.android.vending.billing.util.HttpUtil;
import com.android.vending.billing.v3.SecurityListner;

import java.util.HashMap;
import java.util.Map;

import jp.galnovo.hokuto.util.JakomoUtil;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class PeimodeSecurity implements SecurityListner{
	private static final String BILLING_VERIFY_URL = "http://payment-b.example:10001/android";
	private static final String BILLING_VERIFY_URL_DEV = "http://203.0.113.15:3006/android";

	private static final String RISING_BILLING_VERIFY_URL = "http://payment-a.example:10001/android";
	private static final String RISING_BILLING_VERIFY_URL_DEV = "http://203.0.113.15:3010/android";
	
	/**
	 * Sent as user_id; while unset it is still appended, as the text "null".
	 */
	private String userID = null;
    /**
     * Maps product IDs to prices; it is filled once in the constructor and afterwards only read by
     * getPrice.
     */
    private Map<String, Integer> mPriceTable = null;
    
    // 0: rising, 1: peimode
    private int mGameMode = 0;
	
	public PeimodeSecurity(){
        mPriceTable = new HashMap<String, Integer>();
        mPriceTable.put("2001", 100);
        mPriceTable.put("2002", 105);
        mPriceTable.put("2003", 450);
        mPriceTable.put("2004", 950);
        mPriceTable.put("2005", 1400);
        mPriceTable.put("2006", 2800);
        mPriceTable.put("2007", 6200);
        mPriceTable.put("001", 105);
        mPriceTable.put("002", 200);
        mPriceTable.put("003", 400);
        mPriceTable.put("004", 800);
        mPriceTable.put("005", 1200);
        mPriceTable.put("006", 2300);
        mPriceTable.put("007", 4700);
        mPriceTable.put("008", 105);
        mPriceTable.put("009", 105);
        mPriceTable.put("010", 105);
        mPriceTable.put("021", 200);
        mPriceTable.put("022", 300);
        mPriceTable.put("023", 600);
        mPriceTable.put("024", 105);
        mPriceTable.put("025", 105);
        mPriceTable.put("026", 105);
        mPriceTable.put("030", 200);
        mPriceTable.put("041", 500);
        mPriceTable.put("042", 500);
        mPriceTable.put("043", 500);
        mPriceTable.put("101", 200);
        mPriceTable.put("102", 600);
        mPriceTable.put("103", 1100);
        mPriceTable.put("104", 1400);
        mPriceTable.put("105", 105);
        mPriceTable.put("106", 105);
        mPriceTable.put("107", 105);
	}
	
	public void setUserId(String id){
		userID = id;
	}

	public void setGameMode(int mode){
		mGameMode = mode;
	}
	public int getGameMode(){
		return mGameMode;
	}
	
    /**
     * Any mode other than 0 or 1 leaves url null, and that null is what gets returned.
     */
    private String getVerifyUrl(){
    	String url = null;
    	if(JakomoUtil.isStaging()){
    		if(mGameMode == 0){
    			url = RISING_BILLING_VERIFY_URL_DEV;
    		}
    		else if(mGameMode == 1){
    			url = BILLING_VERIFY_URL_DEV;
    		}
    	}
    	else{
    		if(mGameMode == 0){
    			url = RISING_BILLING_VERIFY_URL;
    		}
    		else if(mGameMode == 1){
    			url = BILLING_VERIFY_URL;
    		}
    	}
    	return url;
    }
	
	@Override
	public boolean verifyPurchase(Context context, String signedData, String signature) {
		String sendData = "";
		sendData += "user_id="+userID;
		sendData += "&signedData="+signedData;
		sendData += "&signature="+signature;
		
		String url = getVerifyUrl();
		boolean retResult = false;
        // With retry at 5, the pre-decrement runs the loop for 4, 3, 2 and 1, so there are at most
        // four POST attempts; a null or non-200 response moves on to the next attempt, and if all
        // of them fail retResult stays false.
        int retry = 5;
        while(0 < --retry){
        	HttpResponse resp = HttpUtil.postRequest(url, sendData.getBytes());
        	if(resp != null){
            	if(HttpUtil.isRequestOk(resp)){
                	byte[] b = HttpUtil.responseToByteArray(resp);
                	// The server's verdict is the first byte of the body: 1 means valid and any
                	// other value invalid; either way the loop stops because the server answered.
                	if(b[0] == (byte)1){
                		retResult = true;
                	}
                	else{
                		retResult = false;
                	}
            		break;
            	}
        	}
        }
        
        // Reporting runs after verification whatever its outcome, and a JSON error here is only
        // logged, so it never changes the returned result.
        try {
			JSONObject jsonObject = new JSONObject(signedData);
			String orderId = jsonObject.getString( "orderId" );
			String productId	= jsonObject.getString( "productId" );
			String item = null;
			
			// Unknown product IDs fall back to 105 through getPrice.
			int price = getPrice(productId);
            
          	PeimodeActivity.getActivity().get().sendLtvConversionPurchase(userID,
					productId, price);
          	PeimodeActivity.getActivity().get().sendPaymentEvent("purchase", orderId, productId, item, price, 1);
        } catch (JSONException e) {
	       	e.printStackTrace();
        }
		
		return retResult;
	}

	/**
	 * Looks the product ID up in the table and defaults to 105 when it is null or absent; e.g.
	 * "2003" gives 450 and "999" gives 105.
	 */
	public int getPrice(String orderType){
		int price = 105;
		if(orderType != null && mPriceTable.containsKey(orderType)){
			price = mPriceTable.get(orderType);
		}
		return price;
	}
}
