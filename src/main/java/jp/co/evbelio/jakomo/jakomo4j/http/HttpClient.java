/*
 * Sends one blocking HTTP request per call over HttpURLConnection. get and post narrow to request,
 * parameters go into the query string, and a body is written only for POST or PUT. HttpResponse
 * reads the status and body before the connection is closed, and I/O failures become
 * JakomoException of type IO.
 */
package jp.co.evbelio.jakomo.jakomo4j.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import jp.co.evbelio.jakomo.jakomo4j.Configuration;
import jp.co.evbelio.jakomo.jakomo4j.JakomoException;
import jp.co.evbelio.jakomo.jakomo4j.util.Log;

public class HttpClient {

	public static HttpResponse get(final String page, HttpParameter[] param)
			throws JakomoException {
		return request(RequestMethod.GET, page, param);
	}
	
	public static HttpResponse post(final String page, HttpParameter[] param, String contentType, String content)
			throws JakomoException {
		return request(RequestMethod.POST, page, param, contentType, content);
	}

	public static HttpResponse post(final String page, HttpParameter[] param)
			throws JakomoException {
		return request(RequestMethod.POST, page, param);
	}

	/**
	 * HTTPリクエストを行います。
	 * 
	 * @param method リクエストタイプ
	 * @param urlStr 接続先URL
	 * @param param パラメータ
	 * 
	 * @return HttpResponse
	 * 
	 * @throws JakomoException
	 */
	public static HttpResponse request(final RequestMethod method,
			final String urlStr, HttpParameter[] param)
			throws JakomoException {
		// The form content type comes with a null body, so a POST made this way connects without
		// writing anything and carries its parameters only in the URL.
		return request(method, urlStr, param,
				"application/x-www-form-urlencoded", (byte[]) null);
	}

	/**
	 * HTTPリクエストを行います。
	 * 
	 * @param method リクエストタイプ
	 * @param urlStr 接続先URL
	 * @param param パラメータ
	 * @param contentType Content-Type
	 * @param content コンテンツ
	 * 
	 * @return HttpResponse
	 * 
	 * @throws JakomoException
	 */
	public static HttpResponse request(final RequestMethod method,
			String urlStr, HttpParameter[] param, String contentType,
			String content) throws JakomoException {
		// content must be non-null, and getBytes uses the platform default charset.
		return request(method, urlStr, param, contentType, content.getBytes());
	}

	/**
	 * HTTPリクエストを行います。
	 * 
	 * @param method リクエストタイプ
	 * @param urlStr 接続先URL
	 * @param param パラメータ
	 * @param contentType Content-Type
	 * @param encodedContent エンコードされたコンテンツ（バイナリ）
	 * 
	 * @return HttpResponse
	 * 
	 * @throws JakomoException
	 */
	public static HttpResponse request(final RequestMethod method,
			String urlStr, HttpParameter[] param, String contentType,
			byte[] encodedContent) throws JakomoException {
		if (null != param) {
			urlStr = urlStr + "?" + HttpParameter.toParameterString(param);
		}

		Log.println("access url = " + urlStr);

		// This sets a JVM-wide system property, so keep-alive is turned off for every
		// HttpURLConnection in the process.
		System.setProperty("http.keepAlive", "false");
		
		Configuration configuration = Configuration.getInstance();

		HttpURLConnection con = null;
		OutputStream os = null;
		try {
			URL url = new URL(urlStr);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(configuration.getConnectTimeout());
			con.setReadTimeout(configuration.getReadTimeout());
			con.setDoInput(true);
			con.setRequestMethod(method.getName());

			// GET and other methods ignore encodedContent.
			if (RequestMethod.POST == method || RequestMethod.PUT == method) {
				if (null != encodedContent) {
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", contentType);
					con.setRequestProperty("Content-Length", Integer
							.toString(encodedContent.length));
					con.connect();
					os = con.getOutputStream();
					os.write(encodedContent);
					os.flush();
					os.close();
				} else {
					con.connect();					
				}
			} else {
				con.connect();
			}

			// HttpResponse reads the whole body in its constructor, which is why disconnecting in
			// the finally block afterwards is allowed.
			return new HttpResponse(con);
			
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is a subclass of IOException, so this catch must stay before
			// the general one to keep the separate "Timeout." message.
			throw new JakomoException("Timeout.",
					JakomoException.ErrorType.IO);
		} catch (IOException e) {
			throw new JakomoException("Failed to communicate.",
					JakomoException.ErrorType.IO);
		} finally {
			try {
				// os is still null when no body was written, so this close throws
				// NullPointerException and the empty catch absorbs it.
				os.close();
			} catch (Exception e) {
			}
			try {
				con.disconnect();
			} catch (Exception e) {
			}
		}
	}
}
