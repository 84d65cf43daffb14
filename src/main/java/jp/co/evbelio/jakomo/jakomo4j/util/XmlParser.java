/*
 * Parses an XML string into a list of string maps, one map per "entry" element. The constructor
 * builds a DOM and walks it depth first. recursiveWalk starts a new map at each entry, remembers
 * the latest element name in sName and stores each text or CDATA value under that name in the
 * current map. getMaps returns the collected maps, or null when parsing failed before the list was
 * created.
 */
package jp.co.evbelio.jakomo.jakomo4j.util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlParser {

	private ArrayList<Map<String, String>> mArrayList = null;
	private Map<String, String> mMap = null;
	/**
	 * The last element name seen by this parser.
	 */
	private String sName = null;

	public XmlParser(String xml) {
		sName = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// 外部エンティティを読み込ませないためDOCTYPE宣言を拒否する
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException pce) {
				// この機能に対応しないパーサではそのまま使う
			}
			Element elem = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
			mArrayList = new ArrayList<Map<String, String>>();
			this.recursiveWalk(elem);
			// The last entry's map is only added here, because recursiveWalk pushes a map only
			// when the next entry starts; with no entry at all, the list gets one null.
			mArrayList.add(mMap);
			mMap = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public Map<String, String>[] getMaps() {
		return (mArrayList !=null) ? mArrayList.toArray(new Map[]{}) : null;
	}
	private void recursiveWalk(Node node) {
		// Whitespace-only text between tags is skipped so that it does not overwrite the value
		// stored under the last element name.
		if ((node.getNodeType() == Node.TEXT_NODE) && (node.getNodeValue().trim().length() == 0)) {
			return;
		}
		String name = node.getNodeName();
		if (name.equals("entry")) {
			if (mMap != null) {
				mArrayList.add(mMap);
			}
			mMap = new HashMap<String, String>();
		} else {
			// Nodes before the first entry are ignored because no map exists yet.
			if (mMap != null) {
				// For example, <entry><id>1</id></entry> sets sName to "id", and the text "1" then
				// stores id=1.
				if (name.equals("#text") || name.equals("#cdata-section")) {
					if (sName != null && node.getNodeValue() != null) {
						mMap.put(sName, node.getNodeValue());
					}
				} else {
					sName = name;
				}
			}
		}
		try {
			for (Node son = node.getFirstChild(); son != null; son = son.getNextSibling()) {
				this.recursiveWalk(son);
			}
		} catch (IndexOutOfBoundsException e) {}
	}
}
