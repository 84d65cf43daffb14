package jp.co.evbelio.jakomo.jakomo4j.util;

/**
 * Base64エンコード。
 */
public class Base64 {

	/**
	 * Standard Base64 without line breaks, so the result can be URL-encoded as one value.
	 */
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
