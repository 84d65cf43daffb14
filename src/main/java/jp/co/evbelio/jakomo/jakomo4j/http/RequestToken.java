/*
 * Holds the temporary OAuth request token and secret parsed from a response body. getAuthorizeUrl
 * builds the authorization URL carrying that token, taking the base URL and the require flag from
 * Configuration.
 */
package jp.co.evbelio.jakomo.jakomo4j.http;

import jp.co.evbelio.jakomo.jakomo4j.Configuration;
import jp.co.evbelio.jakomo.jakomo4j.base.Token;
import jp.co.evbelio.jakomo.jakomo4j.util.Log;

public class RequestToken extends Token implements Callback {

	private static final long serialVersionUID = 2335259903245732242L;
	
	public RequestToken(final HttpResponse res) {
		super(res);
		mTokenSecret = getParameter("oauth_token_secret");
		mToken = getParameter("oauth_token");
		Log.println("Request Token = " + mToken);
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenSecret() {
		return mTokenSecret;
	}	
	
	/**
	 * 認証URL
	 * @param memberId メンバID
	 * @param deviceId デバイスID
	 * @param trialToken トライアルトークン
	 * @param callback コールバックURL
	 * @return 認証URL
	 */
	public String getAuthorizeUrl(final String memberId, final String deviceId,
			final String trialToken, final String callback) {
		Configuration configuration = Configuration.getInstance();
		// Only device_id, oauth_callback and register_callback are URL-encoded, so deviceId and
		// callback must be non-null. oauth_token, memberid and trial_token are added as given:
		// memberid is left out when null, and a null trialToken appears as "null".
		return configuration.getAuthorizeUrl() + "?"
				+ "oauth_token=" + mToken + (memberId == null ? "" : "&memberid=" + memberId)
				+ "&oauth_callback=" + OAuthAuthorization.tryUrlEncode(OAUTH_CALLBACK)
				+ "&device_id=" + OAuthAuthorization.tryUrlEncode(deviceId)
				+ "&require=" + String.valueOf(configuration.isRequire())
				+ "&sdk_version=" + "2.1.0"
				+ "&register_callback=" + OAuthAuthorization.tryUrlEncode(callback)
				+ "&trial_token=" + trialToken;
	}
}
