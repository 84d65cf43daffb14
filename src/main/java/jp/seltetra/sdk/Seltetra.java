/*
 * Holds the SDK's shared static state and its network helpers. setup must run first: it stores the
 * account, app, space and API key, hashes the device id, records display metrics, and starts a
 * background chain that looks up the global IP and then reports the install. The other entry
 * points (spool, popup, conversion, start) read those statics to build query parameters. They send
 * GET requests through fetchURL on separate threads and parse the XML replies into SeltetraItem
 * objects. encryptByApiKey reads apiKey, so hashing before setup throws.
 */
package jp.seltetra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Seltetra {
	public static final String SELTETRA_CHECK_IP = "http://checkip.dyndns.org";
	public static final String DRECOM_SERVER = "http://www.company.example";
	public static final String SELTETRA_SERVER = "http://ad.adserver.example";
	public static final String SELTETRA_API_BASE = SELTETRA_SERVER + "/sdk/sp";
	public static final String SELTETRA_LOG_BASE = "http://log.adlog.example/img";

	static final int PROGRESS_DIALOG = 0;

	/**
	 * Filled in asynchronously by the IP lookup in setup. Until then it is null, so a device key
	 * built earlier contains "null".
	 */
	protected static String globalIp;
	protected static String imsi;

	protected static String account;
	protected static String appId;
	protected static String spaceId;
	protected static String apiKey;
	protected static String uid;
	protected static String id;
	protected static int currentTab;

	protected static DisplayMetrics metrics;

	protected static String ver = "1.1";

	/**
	 * The bound requires one object that is both an Activity and an Application.
	 */
	static public <A extends Activity & Application> void setup(A application, String account, String appId, String spaceId, String apiKey, String advKey, String id) {
		Seltetra.account = account;
		Seltetra.appId = appId;
		Seltetra.spaceId = spaceId;
		Seltetra.apiKey = apiKey;
		currentTab = 0;
		uid = Seltetra.encryptByApiKey(Seltetra.getAndroidId(application));
		Seltetra.id = id;

		{
			// These metrics back scalePixel.
			metrics = new DisplayMetrics();
			application.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		}

		// The IP lookup and the install report run off the calling (UI) thread.
		new Thread() {
			@Override
			public void run() {
				try {
					// The IP lookup is joined before the install thread starts, so getDeviceKey
					// inside it sees globalIp if the lookup succeeded.
					Seltetra.fetchURL(SELTETRA_CHECK_IP, EMPTY_PARAMS, new URLFetcher() {
						@Override
						public void onReceive(InputStream is) {
							BufferedReader br = new BufferedReader(new InputStreamReader(is));
							try {
								String line = br.readLine();
								// Takes the first dotted-quad in the reply's first line. If
								// nothing matches, globalIp is left unchanged.
								Pattern pattern = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+");
								Matcher matcher = pattern.matcher(line);
								if (matcher.find()) {
									Seltetra.globalIp = matcher.group();
								}
							} catch (Throwable e) {
							}
						}
					}).join();
				} catch (InterruptedException e) {
				}

				new InstallThread(application, account, id, advKey, appId, spaceId).start();
			}
		}.start();
	}

	/**
	 * Holds zero pairs, so fetchURL appends no query string.
	 */
	static final public String[][] EMPTY_PARAMS = new String[0][];

	static interface URLFetcher {
		void onReceive(InputStream is);
	}

	/**
	 * Each param is a name/value pair, and the URL-encoded query is appended only when there is at
	 * least one. The request runs on a new thread, which is returned so callers can join it. Every
	 * exception is swallowed. The fetcher runs on that thread, for any response with a body
	 * whatever its status, before the stream is closed.
	 */
	static Thread fetchURL(String urlString, String[][] params, final URLFetcher fetcher) {
		final List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		for (String[] param : params) {
			paramList.add(new BasicNameValuePair(param[0], param[1]));
		}
		if (!paramList.isEmpty()) {
			urlString += "?" + URLEncodedUtils.format(paramList, "UTF-8");
		}
		final HttpGet req = new HttpGet(urlString);
		final DefaultHttpClient http = new DefaultHttpClient();
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					HttpResponse res = http.execute(req);
					try (InputStream is = res.getEntity().getContent()) {
						fetcher.onReceive(is);
					}
				} catch (Throwable e) {
				} finally {
					// Releases the client's connections whether or not the request succeeded.
					http.getConnectionManager().shutdown();
				}
			}
		};
		thread.start();
		Log.v("url", urlString);
		return thread;
	}

	/**
	 * Fire-and-forget: the response body is discarded.
	 */
	static Thread pingURL(String urlString, String[][] params) {
		return fetchURL(urlString, params, new URLFetcher() {
			@Override
			public void onReceive(InputStream is) {
			}
		});
	}

	/**
	 * advKey is given per call; the other extras are the values stored by setup.
	 */
	public static void start(Activity activity, String advKey) {

		Intent intent = new Intent(activity, SeltetraListActivity.class);
		intent.putExtra("account", account);
		intent.putExtra("appId", appId);
		intent.putExtra("spaceId", spaceId);
		intent.putExtra("apiKey", apiKey);
		intent.putExtra("advKey", advKey);
		activity.startActivity(intent);
	}

	static String getDeviceKey() {
		return encryptByApiKey(appId + "_" + globalIp);
	}

	// Builds a substitution table from apiKey, then hex-encodes the offset-shifted input through it
	static String encryptByApiKey(String data) {
		// Each key character reshuffles tbl. With step = code point × 2 + 1, slot (j+1)·step mod
		// 256 receives j. The step is odd, so all 256 slots are distinct, and the new tbl is the
		// old one read in that order, which keeps tbl a permutation of 0..255. For example, key
		// "A" gives step 131, so tmp[131] = 0 and tmp[6] = 1 (262 mod 256).
		int tbl[] = new int[256];
		int wrk[] = new int[256];
		int tmp[] = new int[256];

		for (int i = 0; i < 256; ++i) {
			tbl[i] = i;
		}
		for (int i = 0; i < apiKey.length(); ++i) {
			for (int j = 0; j < 256; ++j) {
				wrk[j] = 0;
			}
			int idx = 0;
			for (int j = 0; j < 256; ++j) {
				idx = (idx + (apiKey.codePointAt(i) * 2 + 1)) % 256;
				while (wrk[idx] != 0) {
					idx = (idx + 1) % 256;
				}
				tmp[idx] = j;
				wrk[idx] = 1;
			}
			for (int j = 0; j < 256; ++j) {
				wrk[j] = tbl[tmp[j]];
			}
			for (int j = 0; j < 256; ++j) {
				tbl[j] = wrk[j];
			}
		}

		String ret = "";
		int cnt = 0;
		int off = 0;
		// Input code points are expected to stay under 256 so that dcd can index tbl. Each one is
		// shifted down by a running offset, wrapped into 0..255 and mapped through tbl to two hex
		// digits, so the output is twice the input length.
		for (int i = 0; i < data.length(); ++i) {
			int dcd = data.codePointAt(i);
			// First character: cnt 0 and off 0 give off 0. Second: off = 1 + key[1 % len]·0 = 1.
			// Third: off = 2 + key[2 % len]·1, mod 256.
			off = (cnt + apiKey.codePointAt(cnt % apiKey.length()) * off) % 256;
			++cnt;
			dcd -= off;
			if (dcd < 0) {
				dcd += 256;
			}
			ret += String.format("%02x", tbl[dcd]);
		}

		return ret;
	}

	static String getAndroidId(Context context) {
		String aID = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String IMEI = null;
		try {
			IMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
		}

		// Without an Android ID a fixed string is returned. Otherwise the ID and IMEI are joined
		// by "_", and a missing IMEI concatenates as "null".
		return aID == null ? "EMULATOR_DUMMYIMEI":aID+"_"+IMEI;
	}

	static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(url));
		context.startActivity(intent);
	}

	/**
	 * Makes one entry per direct child, keyed by node name. Whitespace children land under
	 * "#text", and a repeated name keeps its last value.
	 */
	static Map<String, String> mapFromItemNode(Node item) {
		NodeList nodes = item.getChildNodes();
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < nodes.getLength(); ++i) {
			Node node = nodes.item(i);
			map.put(node.getNodeName(), textOf(node));
		}
		return map;
	}

	public static void conversion(String notify_key, String adv_key) {
		String[][] params = {
			{"account", account},
			{"notify_key", notify_key},
			{"space", spaceId},
			{"uid", id},
			{"device", getDeviceName()},
			{"adv_key", adv_key},
			{"id", uid},
			{"ver", ver},
			};

		// The reply is ignored.
		pingURL(SELTETRA_API_BASE + "/conversion.xml", params);
	}

	/**
	 * The "id" parameter takes this uid argument, which shadows the static field; the "uid" key
	 * carries the static id.
	 */
	static void notifyIssuedPointItems(String uid, List<Integer> itemIds) {
		String[][] params = {
			{"account", account},
			{"space", spaceId},
			{"uid", id},
			{"device", getDeviceName()},
			{"dev_key", getDeviceKey()},
			{"campaigns", Util.join(itemIds, "_")},
			{"id", uid},
			{"ver", ver},
		};
		pingURL(SELTETRA_API_BASE + "/dispose.xml", params);
	}

	static String getDeviceName() {
		return android.os.Build.DEVICE;
	}

	public interface Application {
		public boolean processUnissuedPointItem(Bundle item);
	}

	public static void spool(final Application application) {
		String[][] spoolParams = {
			{"account", account},
			{"space", spaceId},
			{"uid", id},
			{"device", getDeviceName()},
			{"dev_key", getDeviceKey()},
			{"id", uid},
			{"ver", ver},
		};
		fetchURL(SELTETRA_API_BASE + "/spool.xml", spoolParams, new URLFetcher() {
			@Override
			public void onReceive(InputStream is) {
				List<SeltetraItem> list = new ArrayList<SeltetraItem>();
				// The callback runs on the fetch thread, so processUnissuedPointItem is called off
				// the UI thread.
				SeltetraItem.readXml(is, list);
				List<Integer> issuedItemIds = new ArrayList<Integer>();
				for (SeltetraItem item : list) {
					if (application.processUnissuedPointItem(item.getBundle())) {
						// A non-numeric cid throws here. fetchURL swallows the exception, so no
						// ids are reported for that batch.
						issuedItemIds.add(new Integer(item.cid));
					}
				}
				if (!issuedItemIds.isEmpty()) {
					// Only items the application accepted are reported, all in one request.
					notifyIssuedPointItems(uid, issuedItemIds);
				}
			}
		});
	}

	public static void popup(final Activity activity) {
		String[][] params = {
			{"account", account},
			{"space", spaceId},
			{"uid", id},
			{"device", getDeviceName()},
			{"dev_key", getDeviceKey()},
			{"id", uid},
			{"ver", ver},
		};
		fetchURL(SELTETRA_API_BASE + "/popup.xml", params, new URLFetcher() {
			@Override
			public void onReceive(InputStream is) {
				List<SeltetraItem> list = new ArrayList<SeltetraItem>();
				SeltetraItem.readXml(is, list);
				// Only the first item is shown. An empty or unparsable reply opens nothing.
				if (list.size()>0) {
					SeltetraItem item = list.get(0);
					Intent intent = new Intent(activity, SeltetraPopupActivity.class);
					intent.putExtra("account", account);
					intent.putExtra("appId", appId);
					intent.putExtra("spaceId", spaceId);
					intent.putExtra("apiKey", apiKey);
					intent.putExtra("item", item.getBundle());
					activity.startActivity(intent);
				}
			}
		});
	}

	static int scalePixel(int pixel) {
		// Truncates toward zero: density 1.5 and 3 pixels give 4. metrics is set by setup, so
		// setup must run first.
		return (int) (metrics.density * pixel);
	}

	private static String textOf(Node node) {
		String result;
		// Only text nodes contribute their own value. Elements recurse and concatenate their
		// children's text in document order.
		if (node.getNodeName().equals("#text")) {
			result = node.getNodeValue();
		} else {
			result = "";
			NodeList nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); ++i) {
				result += textOf(nodes.item(i));
			}
		}
		return result;
	}

	static String getId() {
		return id;
	}
}
