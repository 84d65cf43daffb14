/*
 * Sends GET, PUT and POST requests through a new DefaultHttpClient with 10-second connect and read
 * timeouts. It turns a status-200 response body into a byte array or a file. The three verb
 * helpers only build the request and pass it to request, which returns null when execution throws.
 * The response helpers check for status 200 before streaming the entity, so they need a non-null
 * response.
 */
package am.ate.android.olmahjong;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import jp.galnovo.hokuto.util.FileUtil;

/**
 * HttpClientを利用する処理群
 */
public final class HttpUtil {
	/**
	 * Milliseconds: 1000 * 10 gives 10 seconds for opening the connection.
	 */
	public static final int CONNECTION_TIMEOUT_TIME = 1000 * 10;
	/**
	 * Milliseconds of socket inactivity allowed while waiting for data, also 10 seconds.
	 */
	public static final int SO_TIMEOUT_TIME = 1000 * 10;

	public static HttpResponse getRequest(String url) {
		HttpGet get = new HttpGet(url);
		return request(get);
	}

	public static HttpResponse putRequest(String url, byte[] putData) {
		HttpPut put = new HttpPut(url);
		put.setEntity(new ByteArrayEntity(putData));
		return request(put);
	}

	public static HttpResponse postRequest(String url, byte[] postData) {
		HttpPost post = new HttpPost(url);
		post.setEntity(new ByteArrayEntity(postData));
		return request(post);
	}

	/**
	 * A new client is built for each call, so no connection is shared between requests; protocol
	 * and I/O failures are printed and give a null return instead of an exception.
	 */
	public static HttpResponse request(HttpUriRequest httpRequest) {
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		// タイムアウトまでの時間
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT_TIME);
		// データ取得のタイムアウト
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT_TIME);
		HttpResponse response = null;
		try {
			response = client.execute(httpRequest);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Only exactly 200 counts as success; 201, 204 or a redirect returns false.
	 */
	public static boolean isRequestOk(HttpResponse response) {
		/* リクエスト成功か */
		return HttpStatus.SC_OK == response.getStatusLine().getStatusCode();
	}

	/**
	 * Returns null when the status is not 200 or reading throws; a 200 with an empty body gives an
	 * empty array.
	 */
	public static byte[] responseToByteArray(HttpResponse response) {
		byte[] result = null;
		/* リクエスト成功なら */
		if (isRequestOk(response)) {
			/* レスポンスデータ読み込み用 */
			try (BufferedInputStream inBuffer = new BufferedInputStream(response.getEntity().getContent())) {
				ByteArrayOutputStream cacheStream = new ByteArrayOutputStream();
				// Copies in 8 KB chunks until read returns -1; each write uses only readSize
				// bytes, so a short final read adds no leftover data from the previous chunk.
				byte[] cache = new byte[8192];
				int readSize = 0;
				/* データ読み込み */
				while (-1 != (readSize = inBuffer.read(cache))) {
					cacheStream.write(cache, 0, readSize);
				}
				result = cacheStream.toByteArray();
				cacheStream.close();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns true only after the whole body is copied and both streams are closed by
	 * try-with-resources; returns false if the status is not 200, FileUtil.createFile reports
	 * false, or an exception is caught.
	 */
	public static boolean responseToFile(HttpResponse response, String filepath) {
		boolean result = false;
		/* リクエスト成功なら */
		if (isRequestOk(response)) {
			try {
				/* ファイル作成 */
				if (FileUtil.createFile(new File(filepath))) {
					/* レスポンスデータ読み込み/ファイル書き込み用 */
					try (BufferedInputStream inBuffer = new BufferedInputStream(response.getEntity().getContent());
							BufferedOutputStream bufferStream = new BufferedOutputStream(new FileOutputStream(filepath, false))) {
						byte[] cache = new byte[8192];
						int readSize = 0;
						/* データ読み込みと書き込み */
						while (-1 != (readSize = inBuffer.read(cache))) {
							bufferStream.write(cache, 0, readSize);
						}
					}
					result = true;
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
