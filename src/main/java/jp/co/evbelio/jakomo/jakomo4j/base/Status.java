/*
 * Wraps a map of response fields and provides static helpers that turn JSON or XML response bodies
 * into arrays of maps. The two-argument get falls back to a default when the key is absent.
 */
package jp.co.evbelio.jakomo.jakomo4j.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.evbelio.jakomo.jakomo4j.util.XmlParser;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Status {

	private Map<String, String> mMap;
	
	public Status(Map<String, String> map) {
		mMap = map;
	}

	public Status() {
	}

	public String get(String name, String def) {
		String val = mMap.get(name);
		return (val != null) ? val : def;
	}

	public String get(String name) {
		return mMap.get(name);
	}
	
	/**
	 * 取得したJsonの解析
	 * 
	 * @param jsonStr 結果のJsonデータ
	 * @return 解析した結果
	 */
	protected static Map[] parseJson(String jsonStr) {
		try {
			JSONParser jp = new JSONParser();
			Map map = (Map) jp.parse(jsonStr);

			// A "startIndex" key marks a list response whose "entry" is an array, so
			// {"startIndex":0,"entry":[{..},{..}]} gives two maps. Otherwise "entry" is one
			// object, returned in a one-element array.
			if (map.containsKey("startIndex")) {
				List<Map> list = new ArrayList<Map>();
				JSONArray array = (JSONArray) jp.parse(map.get("entry")
						.toString());
				
				for (Object o : array) {
					map = (Map) o;
					list.add(map);
				}
				return (Map[]) list.toArray(new Map[0]);
			} else {
				Map[] array = new Map[1];
				map = (Map) jp.parse(map.get("entry").toString());
				array[0] = map;
				return array;
			}

		} catch (ParseException e) {
			// Malformed JSON returns null instead of throwing, so callers must check for null.
			return null;
		}
	}

	/**
	 * 取得したXmlの解析
	 * 
	 * @param xmlStr 結果のxmlデータ
	 * @return 解析した結果
	 */
	protected static Map<String, String>[] parseXml(String xmlStr) {
		XmlParser parser = new XmlParser(xmlStr);
		return parser.getMaps();
	}
}
