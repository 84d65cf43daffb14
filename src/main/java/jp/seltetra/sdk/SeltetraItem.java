/*
 * Models one offer, message or "more" entry read from server XML, and carries it between
 * activities as a Bundle. readXml turns each item element into an instance through
 * Seltetra.mapFromItemNode. getBundle and the Bundle constructor copy the same fields under
 * matching keys. prepareForView fills a MESSAGE entry that has no url from the messages endpoint,
 * then refreshes the list adapter on the thread that called it.
 */
package jp.seltetra.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.BaseAdapter;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SeltetraItem {
	public ItemType type;
	public String title;
	public String point;
	public String unit;
	public String bannerUrl;
	public String cond;
	public String desc;
	public String url;
	public String cid;
	public String issue;
	public String pcurl;
	public String dlPrice;
	public String actions;

	protected static String ver = "1.1";

	public enum ItemType {
		NORMAL, MESSAGE, MORE,
	};

	SeltetraItem(ItemType type) {
		super();
		this.type = type;
	}

	SeltetraItem() {
		this(ItemType.NORMAL);
	}

	SeltetraItem(Node item) {
		this();
		// XML names differ from field names: banner, condition, description, id and dlprice fill
		// bannerUrl, cond, desc, cid and dlPrice. An absent child leaves its field null.
		Map<String, String> map = Seltetra.mapFromItemNode(item);
		title = map.get("title");
		point = map.get("point");
		unit = map.get("unit");
		bannerUrl = map.get("banner");
		cond = map.get("condition");
		desc = map.get("description");
		url = map.get("url");
		cid = map.get("id");
		issue = map.get("issue");
		pcurl = map.get("pcurl");
		dlPrice = map.get("dlprice");
		actions = map.get("actions");
	}

	SeltetraItem(Bundle bundle) {
		// "type" must hold an ItemType name; a missing or unknown value throws.
		this(ItemType.valueOf(bundle.getString("type")));
		title = bundle.getString("title");
		point = bundle.getString("point");
		unit = bundle.getString("unit");
		bannerUrl = bundle.getString("bannerUrl");
		cond = bundle.getString("cond");
		desc = bundle.getString("desc");
		url = bundle.getString("url");
		cid = bundle.getString("cid");
		issue = bundle.getString("issue");
		pcurl = bundle.getString("pcurl");
		dlPrice = bundle.getString("dlprice");
		actions = bundle.getString("actions");
	}

	static public void readXml(InputStream is, List<SeltetraItem> list) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A parse failure is swallowed and adds nothing. Items are appended, so the caller's list
		// is extended, not replaced.
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(is);
			Element root = dom.getDocumentElement();
			{
				// Matches item elements at any depth below the root, in document order.
				NodeList items = root.getElementsByTagName("item");
				for (int i = 0; i < items.getLength(); ++i) {
					Node item = items.item(i);
					list.add(new SeltetraItem(item));
				}
			}
		} catch (Throwable e) {
		}
	}

	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		// type.name() pairs with ItemType.valueOf in the Bundle constructor, so a bundle
		// round-trips.
		bundle.putString("type", type.name());
		bundle.putString("title", title);
		bundle.putString("point", point);
		bundle.putString("unit", unit);
		bundle.putString("bannerUrl", bannerUrl);
		bundle.putString("cond", cond);
		bundle.putString("desc", desc);
		bundle.putString("url", url);
		bundle.putString("cid", cid);
		bundle.putString("issue", issue);
		bundle.putString("pcurl", pcurl);
		bundle.putString("dlprice", dlPrice);
		bundle.putString("actions", actions);
		return bundle;
	}

	public void prepareForView(final Context context, final BaseAdapter adapter) {
		// url stays null until the reply arrives, so only unresolved message rows start a fetch.
		// The placeholder title shows in the meantime.
		if (type == ItemType.MESSAGE && url == null) {
			title = "読み込み中...";
			// Created on the calling thread, which must have a Looper, so the adapter refresh is
			// posted back to it.
			final Handler handler = new Handler();
			new Thread() {
				@Override
				public void run() {
					// Computes the same value as getDeviceKey, inline.
					final String devKey = Seltetra.encryptByApiKey(Seltetra.appId + "_" + Seltetra.globalIp);
					String uid = Seltetra.encryptByApiKey(Seltetra.getAndroidId(context));
					String id = Seltetra.getId();
					final String[][] messageParams = {
						{"account", Seltetra.account},
						{"space", Seltetra.spaceId},
						{"device", Build.DEVICE},
						{"uid", id},
						{"limit", "1"},
						{"page", "1"},
						{"dev_key", devKey},
						{"id", uid},
						{"ver", ver}
					};
					Seltetra.fetchURL(Seltetra.SELTETRA_API_BASE + "/messages.xml", messageParams, new Seltetra.URLFetcher() {
						@Override
						public void onReceive(InputStream is) {
							DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
							try {
								DocumentBuilder builder = factory.newDocumentBuilder();
								Document dom = builder.parse(is);
								Element root = dom.getDocumentElement();
								// Only the first item is read, and its "link" becomes the url. If
								// the reply has no item, item(0) is null, the call throws, and the
								// placeholder title stays.
								Map<String, String> map = Seltetra.mapFromItemNode(root.getElementsByTagName("item").item(0));
								SeltetraItem.this.title = map.get("title");
								SeltetraItem.this.url = map.get("link");
								handler.post(new Runnable() {
									@Override
									public void run() {
										// Runs on the handler's thread, the one that owns the
										// list.
										adapter.notifyDataSetChanged();
									}
								});
							} catch (Throwable e) {
							}
						}
					});
				}
			}.start();
		}
	}
}
