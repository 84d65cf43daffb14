/*
 * Reports an install to the server on a background thread, then requests a log image tagged with
 * app, space and device, but only if the install request got a response. The install request is
 * joined first, so the log ping never comes before the report.
 */
package jp.seltetra.sdk;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.InputStream;
import java.net.URLEncoder;

class InstallThread extends Thread {
	private final Activity activity;
	private final String account;
	private final String id;
	private final String advKey;
	private final String appId;
	private final String spaceId;

	InstallThread(Activity activity, String account, String id, String advKey, String appId, String spaceId) {
		this.activity = activity;
		this.account = account;
		this.id = id;
		this.advKey = advKey;
		this.appId = appId;
		this.spaceId = spaceId;
	}

	@Override
	public void run() {
		String device = android.os.Build.DEVICE;
		// Hashed device identifier. It is sent under the "id" key, while the caller-supplied id
		// goes under "uid".
		String uid = Seltetra.encryptByApiKey(Seltetra.getAndroidId(activity));
		String imsi = null;
		try {
			// Stays null when the phone-state permission is missing.
			imsi = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (SecurityException e) {
		}
		final Flag flag = new Flag();
		String[][] installParams = {
			{"account", account},
			{"uid", id},
			{"device", device},
			{"adv_key", advKey},
			{"dev_key", Seltetra.getDeviceKey()},
			{"imsi", imsi},
			{"id", uid},
			{"ver", Seltetra.ver},
		};

		try {
			Seltetra.fetchURL(Seltetra.SELTETRA_API_BASE + "/install", installParams, new Seltetra.URLFetcher() {
				@Override
				public void onReceive(InputStream is) {
					// Set for any response that carries a body, whatever its HTTP status. A
					// network failure leaves it unset, and the log ping is skipped.
					flag.set();
				}
			}).join();
		} catch (InterruptedException e) {
		}
		if (flag.isSet()) {
			try {
				// The device name is URL-encoded because it becomes part of the image path.
				String encodedDevice = URLEncoder.encode(device, "UTF-8");
				String urlString = String.format(Seltetra.SELTETRA_LOG_BASE + "/app_%s/spa_%s/device_%s/sppv.gif", appId, spaceId, encodedDevice);
				Seltetra.pingURL(urlString, Seltetra.EMPTY_PARAMS);
			} catch (Throwable e) {
			}
		}
	}
}
