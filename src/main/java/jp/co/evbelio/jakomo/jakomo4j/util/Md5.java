/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters.
 */
package jp.co.evbelio.jakomo.jakomo4j.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

	public static String getDigest(String signatureBaseString) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		// getBytes uses the platform default charset, so the digest of non-ASCII text depends on
		// that charset.
		md5.update(signatureBaseString.getBytes());
		return convertDigest(md5.digest());
	}

	private static String convertDigest(byte[] digest) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digest.length; i ++) {
			int d = digest[i];
			// Bytes are signed, so -112 becomes 144 and is written as "90" rather than as a
			// sign-extended value.
			if (d < 0)
				d += 256;
			sb.append(String.format("%1$02x", d));
		}
		return sb.toString();
	}
}
