/*
 * Base class for OAuth token holders. The response constructor splits the body on "&" into
 * name=value pairs, subclasses read the token and secret with getParameter, and isProper checks
 * that both are non-empty.
 */
package jp.co.evbelio.jakomo.jakomo4j.base;

import java.io.Serializable;

import jp.co.evbelio.jakomo.jakomo4j.http.HttpResponse;

public abstract class Token implements Serializable {

	private static final long serialVersionUID = -6423492337628661419L;

	private String[] mHttpResult = null;

	protected String mToken = null;

	protected String mTokenSecret = null;

	public Token() {
	}

	public Token(HttpResponse res) {
		this.mHttpResult = res.resultAsString().split("&");
	}

	protected String getParameter(final String name) {
		for (String element : mHttpResult) {
			// Matching on the name plus "=" keeps "oauth_token" from matching
			// "oauth_token_secret=...". For "oauth_token=abc&oauth_token_secret=xyz" it returns
			// "abc".
			if (element.startsWith(name + "=")) {
				return element.split("=")[1].trim();
			}
		}
		return null;
	}

	/**
	 * トークンとトークン秘密鍵の存在するかを確認します。
	 * 
	 * @return true:存在する,false:存在しない
	 */
	public boolean isProper() {
		if (mToken != null && mToken.length() != 0 &&
				mTokenSecret != null && mTokenSecret.length() != 0) {
			return true;
		}
		return false;
	}

}
