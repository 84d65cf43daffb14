/*
 * Each constant's verb string is the same as its enum name.
 */
package jp.co.evbelio.jakomo.jakomo4j.http;

/**
 * HTTPリクエストの種類。getNameはHttpURLConnectionとOAuth署名に渡すメソッド名を返す。
 */
public enum RequestMethod {
	GET("GET"),
	POST("POST"),
	PUT("PUT");

	private final String mName;

	RequestMethod(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
