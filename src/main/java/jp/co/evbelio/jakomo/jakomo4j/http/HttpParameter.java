/*
 * Holds one name/value pair as strings for query strings and OAuth signing. Every constructor
 * except the String one stores its value via String.valueOf, and ordering is by name so that
 * OAuthAuthorization can sort a parameter list.
 */
package jp.co.evbelio.jakomo.jakomo4j.http;

public class HttpParameter implements Comparable<Object> {

	private String mName = null;

	private String mValue = null;

	public HttpParameter(String name, char value) {
		this.mName = name;
		this.mValue = String.valueOf(value);
	}

	public HttpParameter(String name, double value) {
		this.mName = name;
		this.mValue = String.valueOf(value);
	}

	public HttpParameter(String name, float value) {
		this.mName = name;
		this.mValue = String.valueOf(value);
	}

	public HttpParameter(String name, int value) {
		this.mName = name;
		this.mValue = String.valueOf(value);
	}

	public HttpParameter(String name, long value) {
		this.mName = name;
		this.mValue = String.valueOf(value);
	}

	/**
	 * A null Object becomes the text "null".
	 */
	public HttpParameter(String name, Object value) {
		this.mName = name;
		this.mValue = String.valueOf(value);
	}

	/**
	 * A null String stays null, and getNameValuePair then prints it as "name=null".
	 */
	public HttpParameter(String name, String value) {
		this.mName = name;
		this.mValue = value;
	}

	public HttpParameter(String name, boolean value) {
		this.mName = name;
		this.mValue = String.valueOf(value);
	}

	public HttpParameter(String name, char[] value) {
		this.mName = name;
		this.mValue = String.valueOf(value);
	}

	public String getName() {
		return this.mName;
	}

	public String getValue() {
		return this.mValue;
	}

	public String getNameValuePair() {
		return this.mName + "=" + this.mValue;
	}

	/**
	 * パラメータを「name=value」形式で&区切りに連結します。
	 * @param param パラメータ
	 * @return 連結したパラメータ文字列
	 */
	public static String toParameterString(HttpParameter[] param) {
		// Pairs are joined in array order with no URL encoding, and an empty array yields "".
		// Values must already be encoded if they can contain "&" or "=".
		StringBuffer buf = new StringBuffer();
		for (int j = 0, len = param.length; j < len; j++) {
			if (j != 0) {
				buf.append("&");
			}

			buf.append(param[j].getNameValuePair());
		}
		return buf.toString();
	}

	@Override
	public int compareTo(Object o) {
		// Only names are compared, so parameters with the same name keep their order under the
		// stable Collections.sort. Any other argument type throws ClassCastException.
		return this.mName.compareTo(((HttpParameter) o).getName());
	}
}
