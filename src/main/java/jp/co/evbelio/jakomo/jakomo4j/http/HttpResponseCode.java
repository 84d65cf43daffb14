/*
 * Plain int constants, so they compare directly with an int status code such as HttpURLConnection
 * returns.
 */
package jp.co.evbelio.jakomo.jakomo4j.http;

/**
 * Jakomoサーバが返すHTTPステータスコード。
 */
public interface HttpResponseCode {
	public static final int OK = 200;
	public static final int BAD_REQUEST = 400;
	public static final int UNAUTHORIZED = 401;
	public static final int FORBIDDEN = 403;
	public static final int NOT_FOUND = 404;
	public static final int INTERNAL_SERVER_ERROR = 500;
	public static final int SERVICE_UNAVAILABLE = 503;
}
