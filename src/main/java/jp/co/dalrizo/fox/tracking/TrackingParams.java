/*
 * Holds device and app details for one tracking record and renders them as a single
 * comma-separated line. The setters fill the fields, and buildQuery joins appId, the five
 * URL-encoded device fields, and TrackingManager's resolution and publisherId. The sent flag only
 * moves from false to true, through markSent.
 */
package jp.co.dalrizo.fox.tracking;

import java.net.URLEncoder;

public final class TrackingParams {

	private static final String ENCODING = "UTF-8";

	private String appId;
	private String deviceId = null;
	private String carrier = null;
	private String osVersion = null;
	private String model = null;
	private String country = null;
	private boolean sent = false;


	final public String buildQuery() {

		// Without an appId nothing else is written and the result is "".
		if (StringUtil.isEmpty(this.appId))
			return "";

		StringBuffer query = new StringBuffer();
		try {
			// appId goes in unencoded, unlike the device fields below.
			query.append(this.appId);
			query.append(",");

			// 端末ユニークIDの設定
			query.append(URLEncoder.encode(StringUtil.defaultString(this.deviceId, ""), ENCODING));
			query.append(",");

			// ネットワーク事業者名を設定
			query.append(URLEncoder.encode(StringUtil.defaultString(this.carrier, ""), ENCODING));
			query.append(",");

			// OSバージョンを設定
			query.append(URLEncoder.encode(StringUtil.defaultString(this.osVersion, ""), ENCODING));
			query.append(",");

			// 端末モデル名を設定
			query.append(URLEncoder.encode(StringUtil.defaultString(this.model, ""), ENCODING));
			query.append(",");

			//国コードの取得
			query.append(URLEncoder.encode(StringUtil.defaultString(this.country, ""), ENCODING));
			query.append(",");

			query.append(TrackingManager.resolution);
			query.append(",");

			// Every field, the last one too, ends with a comma, for example "A,d,c,o,m,JP,r,p,".
			query.append(TrackingManager.publisherId);
			query.append(",");
		}
		catch(Exception queryException) {
			// On an encoding failure, the part built so far is still returned.
			queryException.printStackTrace();
		}
		return query.toString();
	}


	public final void setAppId(String appId) {
		this.appId = appId;
	}
	public final void setDeviceId(String mDeviceId) {
		this.deviceId = mDeviceId;
	}
	public final boolean isSent() {
		return sent;
	}
	public final void markSent() {
		sent = true;
	}

	public final void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public final void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public final void setModel(String model) {
		this.model = model;
	}

	public final void setCountry(String country) {
		this.country = country;
	}

}
