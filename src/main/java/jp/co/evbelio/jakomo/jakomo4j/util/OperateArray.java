/*
 * Array helpers for HTTP parameters and strings: joining two arrays end to end, and flattening a
 * map into "key=value" strings.
 */
package jp.co.evbelio.jakomo.jakomo4j.util;

import java.util.HashMap;

import jp.co.evbelio.jakomo.jakomo4j.http.HttpParameter;

public class OperateArray {

	public static HttpParameter[] marge(HttpParameter[] a, HttpParameter[] b) {
		// If one side is null, the other array itself is returned, not a copy; if both are null,
		// the result is null.
		if (a == null) return b;
		if (b == null) return a;

		// The result holds all of a, then all of b.
		HttpParameter[] c = new HttpParameter[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	public static String[] marge(String[] a, String[] b) {
		if (a == null) return b;
		if (b == null) return a;

		String[] c = new String[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	public static String[] toArray(HashMap<String, String> map) {
		// index counts down, so slots fill from the end; an empty map gives an empty array.
		int index = map.size();
		String[] textArray = new String[index];
		for (String key : map.keySet()) {
			textArray[--index] = key + "=" + map.get(key);
		}
		return textArray;
	}
}
