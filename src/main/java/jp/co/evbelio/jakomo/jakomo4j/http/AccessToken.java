/*
 * Holds an OAuth access token and secret, either passed in directly or read from the "oauth_token"
 * and "oauth_token_secret" pairs that Token has already split out of a response body.
 * OAuthAuthorization reads both to sign requests.
 */
package jp.co.evbelio.jakomo.jakomo4j.http;

import jp.co.evbelio.jakomo.jakomo4j.base.Token;
import jp.co.evbelio.jakomo.jakomo4j.util.Log;

public class AccessToken extends Token {

	private static final long serialVersionUID = 4412497886198943651L;

	public AccessToken(String token, String tokenSecret) {
		this.mToken = token;
		this.mTokenSecret = tokenSecret;
	}
	
	public AccessToken(final HttpResponse res) {
		super(res);
		mTokenSecret = getParameter("oauth_token_secret");
		mToken = getParameter("oauth_token");
		Log.println("Access Token = " + mToken);
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenSecret() {
		return mTokenSecret;
	}	
	
	
}
