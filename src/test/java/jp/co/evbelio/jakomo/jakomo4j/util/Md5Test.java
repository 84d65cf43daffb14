/*
 * Checks Md5.getDigest against the standard MD5 test vector for "abc", expecting lowercase hex
 * output.
 */
package jp.co.evbelio.jakomo.jakomo4j.util;

import java.security.NoSuchAlgorithmException;

import junit.framework.TestCase;

public class Md5Test extends TestCase {
	public void testGetDigest() throws NoSuchAlgorithmException {
		String text = "abc";
		String result = Md5.getDigest(text);
		assertEquals("900150983cd24fb0d6963f7d28e17f72", result);
	}
}
