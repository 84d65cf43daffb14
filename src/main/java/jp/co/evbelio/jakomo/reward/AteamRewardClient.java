/*
 * Static client for a reward API whose base URL comes from Configuration. actionComplete posts a
 * conversion to tracker/complete. getReward fetches pending rewards from inbox/open by GET and
 * hands the response text to an AteamRewardInterface listener. Only when the listener returns true
 * does it post the same user and media IDs to inbox/close. No method here catches JakomoException;
 * it passes straight to the caller.
 */
package jp.co.evbelio.jakomo.reward;

import android.app.Activity;
import android.util.Log;

import jp.co.evbelio.jakomo.jakomo4j.Configuration;
import jp.co.evbelio.jakomo.jakomo4j.JakomoException;
import jp.co.evbelio.jakomo.jakomo4j.http.HttpClient;
import jp.co.evbelio.jakomo.jakomo4j.http.HttpParameter;
import jp.co.evbelio.jakomo.jakomo4j.http.HttpResponse;

public class AteamRewardClient {
	protected static final String REQUEST_API_OPEN = "inbox/open";
	protected static final String REQUEST_API_CLOSE = "inbox/close";
	protected static final String REQUEST_API_COMPLETE = "tracker/complete";

	/**
	 * When true, log writes to the Android debug log, tagged with this class's simple name.
	 */
	public static boolean debug = false;
	private static void log(String message) {
		if (debug) {
			Log.d(AteamRewardClient.class.getSimpleName(), message);
		}
	}

	/**
	 * アクションが完了したタイミングで tracker/complete API へ通信し、コンバージョンを成立させる。
	 */
	public static HttpResponse actionComplete(Activity context, String userId, int adId, int cvId) throws JakomoException {
		return HttpClient.post(Configuration.getInstance().getRewardApiUrl() + "/" + REQUEST_API_COMPLETE, new HttpParameter[]{
				new HttpParameter("user_id", userId),
				new HttpParameter("ad_id", adId),
				new HttpParameter("cv_id", cvId)
		});
	}


	/**
	 * inbox/open API からバーチャル通貨の情報を取得し、リスナーが配布完了を返したら inbox/close API へ通信する。
	 */
	public static void getReward(AteamRewardInterface listener, String userId, int mediaId) throws JakomoException {
		String responseText = requestAteamReward(userId, mediaId);
		log("json:" + responseText);
		// An empty response means there is nothing to hand out, so the listener is not called and
		// inbox/close is not sent.
		if (!responseText.equals("")) {
			// 配布完了フラグ
			boolean result =  listener.onReceiveReward(responseText);
			if (result) rewardComplete(userId, mediaId);
		}
	}

	protected static String requestAteamReward(String userId, int mediaId) throws JakomoException {
		// The full URL is the configured base, a slash, then the API path.
		final String url = Configuration.getInstance().getRewardApiUrl() + "/" + REQUEST_API_OPEN;
		HttpResponse response = HttpClient.get(url, new HttpParameter[]{
				new HttpParameter("user_id", userId),
				new HttpParameter("media_id", mediaId)
		});
		return response.resultAsString();
	}

	protected static HttpResponse rewardComplete(String userId, int mediaId) throws JakomoException {
		final String url = Configuration.getInstance().getRewardApiUrl() + "/" + REQUEST_API_CLOSE;
		return HttpClient.post(url, new HttpParameter[]{
				new HttpParameter("user_id", userId),
				new HttpParameter("media_id", mediaId)
		});
	}
}
