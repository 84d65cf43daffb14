/*
 * Static two-way lookup between console payment IDs and store item IDs, filled once in the static
 * initializer. Each item ID has two payment IDs, a base one and that number plus 50, so "3" and
 * "53" both map to "003". getItemID resolves either key directly, while getPaymentID scans for a
 * key with the given item ID.
 */
package com.android.vending.billing;

import am.ate.android.olmahjong.PeimodeActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * アイテム情報を管理するクラス
 */
public final class BillingItems {
	
	/**
	 * Keys are payment IDs, values are item IDs; never modified after the static block.
	 */
	private static Map<String, String> mItemMap = null;
	
	static {
		mItemMap = new HashMap<String, String>();
		
		// JakomoコンソールでのPaymentID ⇒ GooglePlayのアイテムID へのマップ

		mItemMap.put("1", "001");
		// Keys 1 to 10 map to the same number zero-padded to three digits, e.g. "7" to "007".
		mItemMap.put("2", "002");
		mItemMap.put("3", "003");
		mItemMap.put("4", "004");
		mItemMap.put("5", "005");
		mItemMap.put("6", "006");
		mItemMap.put("7", "007");
		mItemMap.put("8", "008");
		mItemMap.put("9", "009");
		mItemMap.put("10", "010");
		
		mItemMap.put("21", "021");
		mItemMap.put("22", "022");
		mItemMap.put("23", "023");
		mItemMap.put("24", "024");
		mItemMap.put("25", "025");
		mItemMap.put("26", "026");
		
		mItemMap.put("30", "030");
		
		mItemMap.put("41", "041");
		mItemMap.put("42", "042");
		mItemMap.put("43", "043");
		
		// IDs that already have three digits map to themselves.
		mItemMap.put("101", "101");
		mItemMap.put("102", "102");
		mItemMap.put("103", "103");
		
		mItemMap.put("104", "104");
		mItemMap.put("105", "105");
		mItemMap.put("106", "106");
		mItemMap.put("107", "107");
		
		// 上記PaymentIDに 50 加算したPaymentIDの定義
		mItemMap.put("51", "001");
		mItemMap.put("52", "002");
		mItemMap.put("53", "003");
		mItemMap.put("54", "004");
		mItemMap.put("55", "005");
		mItemMap.put("56", "006");
		mItemMap.put("57", "007");
		mItemMap.put("58", "008");
		mItemMap.put("59", "009");
		mItemMap.put("60", "010");
		
		mItemMap.put("71", "021");
		mItemMap.put("72", "022");
		mItemMap.put("73", "023");
		mItemMap.put("74", "024");
		mItemMap.put("75", "025");
		mItemMap.put("76", "026");
		
		mItemMap.put("80", "030");
		
		mItemMap.put("91", "041");
		mItemMap.put("92", "042");
		mItemMap.put("93", "043");
		
		mItemMap.put("151", "101");
		mItemMap.put("152", "102");
		mItemMap.put("153", "103");
		
		mItemMap.put("154", "104");
		mItemMap.put("155", "105");
		mItemMap.put("156", "106");
		mItemMap.put("157", "107");
	}
	
	/**
	 * PaymentIDに対応するGooglePlay上でのアイテムIDを取得
	 * @param paymentID 
	 * @return GooglePlay上でのアイテムID
	 */
	public static String getItemID(String paymentID)
	{
		// Checked only when assertions are enabled; otherwise an unknown ID reaches get and
		// returns null.
		assert(mItemMap != null);
		assert(mItemMap.containsKey(paymentID));
		
		return mItemMap.get(paymentID);
	}
	
	/**
	 * GooglePlay上でのアイテムIDに対応するPaymentIDを取得
	 * @param itemID 
	 * @return PaymentID
	 */
	public static String getPaymentID(String itemID)
	{
		// The item ID must be non-null, since item.equals(itemID) is only reached after this check
		// finds a matching value.
		if (mItemMap.containsValue(itemID)) 
		{
			Set<String> set = mItemMap.keySet();
            for (String key : set) {
            	String item = mItemMap.get(key);
                if (item.equals(itemID)) {
                	if (!PeimodeActivity.isAuMarketBinary()) 
                	{
                		// auMarket版以外は [50] 加算して返す
                		int num = Integer.valueOf(key).intValue();
                		num = num + 50;
                		return String.valueOf(num);
                	}
                	return key;
                }
            }
		}
		
		// Returned when no entry has this item ID.
		return null;
	}
}
