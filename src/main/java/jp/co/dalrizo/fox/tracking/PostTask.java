/*
 * Sends form parameters by HTTP POST on an AsyncTask background thread and reports the outcome to
 * TrackingManager on the UI thread. doInBackground passes its arguments to post. post uses the
 * first argument as the URL, encodes postParams as a UTF-8 form body and returns a PostResult
 * holding the HTTP status, or 503 when the request throws. onPostExecute then calls onPostFailed
 * with callbackData for any status other than 200, and onPostSucceeded for 200; a null result
 * reports nothing.
 */
package jp.co.dalrizo.fox.tracking;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

// 指定URLへパラメータをPOSTし、結果に応じて送信状態を更新する
public final class PostTask extends AsyncTask {

	/**
	 * Handed back to TrackingManager.onPostFailed when a post does not return 200.
	 */
	public List callbackData = null;
	public List postParams = null;
	final class PostResult {

		private int statusCode;

		public final int getStatusCode() {
			return statusCode;
		}

		public final void markServiceUnavailable() {
			statusCode = 503;
		}
	}

	// Public APIs

	public PostTask(List callbackData, List postParams) {
		super();
		// When callbackData is null, postParams is left null, so post later returns null at once
		// and no callback fires.
		if(callbackData != null) {
			this.callbackData = callbackData;
			this.postParams = postParams;
		} else {
			this.callbackData = new ArrayList();
		}
	}
	private PostResult post(String... paramArgs) {
		// Returns null without any network access when there is no URL or no parameter to send.
		if (paramArgs==null || paramArgs.length==0 || callbackData==null || postParams==null || postParams.size()==0)
			return null;

		PostResult postResult = new PostResult();

		// 引数に指定されたURLへのPOST要求
		HttpPost httpPost = new HttpPost(paramArgs[0]);

		// POST用のパラメータの登録
		HttpClient httpClient = new DefaultHttpClient();
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
			// Connection timeout in milliseconds: 5 * 1000 = 5000.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5 * 1000);
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "ADMAGESMPHSDK/Android/v2.13.2/CZ/{0}/{1}/{2}");

			HttpResponse httpResponse = httpClient.execute(httpPost);

			// 正常にネットワークとの通信が終了した
			postResult.statusCode = httpResponse.getStatusLine().getStatusCode();
			return (postResult.statusCode == 200) ? postResult : postResult;
		}
		catch (Exception exception) {
			// 接続に失敗時は503として扱う
			postResult.markServiceUnavailable();
			return postResult;
		} finally {
			// Runs after the return value is set, on both success and failure, and releases the
			// client's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}
	private void handleResponse(final PostResult response) {
		if ( response == null )
			return;

		// ステータスコードが200以外の場合は失敗
		if (200 != response.getStatusCode()) {
			TrackingManager.onPostFailed(callbackData);
		} else {
			TrackingManager.onPostSucceeded();
		}
	}

	// Dispatch

	@Override
	final protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	final protected void onPostExecute(final Object result) {
		// result is the PostResult from post, or null when post skipped the request.
		PostResult response = (PostResult)result;
		if ( response != null ) {
			if (200 != response.getStatusCode()) {
				TrackingManager.onPostFailed(callbackData);
			} else {
				TrackingManager.onPostSucceeded();
			}
		}
	}

	@Override
	final protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	final protected Object doInBackground(Object... painArgs) {
		return post((String[])painArgs);
	}
	private void reportProgress(String... progressArgs) {
		super.onProgressUpdate(progressArgs);
	}

}
