/*
 * Unit tests for OperateArray: the lengths and order of the results for both array overloads, and
 * the key=value strings built from a HashMap.
 */
package jp.co.evbelio.jakomo.jakomo4j.util;

import java.util.Arrays;
import java.util.HashMap;

import jp.co.evbelio.jakomo.jakomo4j.http.HttpParameter;

import junit.framework.TestCase;

public class OperateArrayTest extends TestCase {

	public void testMarge() {
		HttpParameter a[] = {
				new HttpParameter("key1", "value1"),
				new HttpParameter("key2", "value2")
		};
		HttpParameter b[] = {
				new HttpParameter("key3", "value3")
		};
		// Two parameters plus one must give three, with a's entries first and each value kept with
		// its name.
		HttpParameter[] ab = OperateArray.marge(a, b);
		assertEquals(3, ab.length);
		assertEquals("key1", ab[0].getName());
		assertEquals("key2", ab[1].getName());
		assertEquals("key3", ab[2].getName());
		assertEquals("value1", ab[0].getValue());

		String c[] = {
				"str1",
				"str2"
		};
		String d[] = {
				"str3",
				"str4",
				"str5"
		};
		// Two strings plus three give five, in the order c then d.
		String[] cd = OperateArray.marge(c, d);
		assertEquals(5, cd.length);
		assertEquals("str1", cd[0]);
		assertEquals("str2", cd[1]);
		assertEquals("str3", cd[2]);
		assertEquals("str4", cd[3]);
		assertEquals("str5", cd[4]);
	}

	public void testToArray() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key1", "value1");
		map.put("key2", "value2");
		map.put("key3", "value3");

		String[] array = OperateArray.toArray(map);
		// The length check shows each key was written once, whatever the iteration order.
		assertEquals(3, array.length);
		// toArray follows the HashMap's key iteration order, which is not fixed: compare sorted.
		Arrays.sort(array);
		assertEquals("key1=value1", array[0]);
		assertEquals("key2=value2", array[1]);
		assertEquals("key3=value3", array[2]);
	}
}
