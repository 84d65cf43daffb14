/*
 * Signs requests with OAuth 1.0 HMAC-SHA1 using a consumer key and secret plus an optional access
 * token. getOauthParameters drives the flow: getParameters adds the oauth_* fields and sorts them
 * by name, generateBaseString joins method, URL and parameters, getKeyString combines both
 * secrets, and generateSignature's result is added as oauth_signature. The access token can be set
 * after construction, so one instance can sign requests both before and after login.
 */
package jp.co.evbelio.jakomo.jakomo4j.http;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jp.co.evbelio.jakomo.jakomo4j.Configuration;
import jp.co.evbelio.jakomo.jakomo4j.util.Base64;
import jp.co.evbelio.jakomo.jakomo4j.util.Log;
import jp.co.evbelio.jakomo.jakomo4j.util.OperateArray;

public class OAuthAuthorization implements Serializable {

	private static final long serialVersionUID = -406133168126672833L;

	private static final String ALGORITHM = "HmacSHA1";

	private static final String SIGNATURE_METHOD = "HMAC-SHA1";

	private static final String O_AUTH_VERSION = "1.0";

	/**
	 * Null before login. In that case getKeyString uses an empty token secret and no oauth_token
	 * parameter is added.
	 */
	private AccessToken mAccessToken = null;

	private String mConsumerKey = null;

	private String mConsumerSecret = null;

	public OAuthAuthorization(String consumerKey, String consumerSecret) {
		init(consumerKey, consumerSecret);
	}

	public OAuthAuthorization(final String consumerKey,
			final String consumerSecret, AccessToken accessToken) {
		init(consumerKey, consumerSecret, accessToken);
	}

	private void init(final String apiKey, final String apiSecret,
			AccessToken accessToken) {
		mConsumerKey = apiKey;
		mConsumerSecret = apiSecret;
		mAccessToken = accessToken;
	}

	public void setAccessToken(AccessToken accessToken) {
		mAccessToken = accessToken;
	}


	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	public String getConsumerKey() {
		return mConsumerKey;
	}

	public String getConsumerSecret() {
		return mConsumerSecret;
	}

	private void init(String apiKey, String apiSecret) {
		init(apiKey, apiSecret, null);
	}

	/**
	 * 署名対象文字列の生成
	 * @param method リクエストタイプ
	 * @param url リクエストURL
	 * @param param パラメータ
	 * @return 署名対象文字列
	 */
	private static String generateBaseString(
			RequestMethod method, String url, HttpParameter[] param) {
		StringBuilder baseString = new StringBuilder();
		int length = param.length;
		for (int i = 0; i < length; i++) {
			baseString.append(param[i].getName() + "=");
			baseString.append(param[i].getValue());
			if (i != (length - 1)) {
				baseString.append("&");
			}
		}
		baseString = new StringBuilder(method.getName()).append("&").append(
				OAuthAuthorization.tryUrlEncode(url)).append("&").append(
				OAuthAuthorization.tryUrlEncode(baseString.toString()));
		return baseString.toString();
	}

	private static String generateSignature(String data, String key) {
		byte[] byteHMAC = null;
		try {
			Mac mac = Mac.getInstance(ALGORITHM);
			// Both key and data are converted to bytes with the platform default charset.
			mac.init(new SecretKeySpec(key.getBytes(), ALGORITHM));
			byteHMAC = mac.doFinal(data.getBytes());
		} catch (InvalidKeyException ike) {
			throw new RuntimeException(ike.getMessage(), ike);
		} catch (NoSuchAlgorithmException nsae) {
			throw new RuntimeException(nsae.getMessage(), nsae);
		}
		// The Base64 text is URL-encoded here because toParameterString puts values into the query
		// string unencoded, and Base64 may contain "+", "/" and "=".
		return OAuthAuthorization.tryUrlEncode(Base64.encodeBytes(byteHMAC));
	}

	private String getKeyString() {
		// Without a token secret the key ends in a bare "&", so consumer secret "s" gives the key
		// "s&".
		String tokenSecret = "";
		if (mAccessToken != null && mAccessToken.getTokenSecret() != null) {
			tokenSecret = tryUrlEncode(mAccessToken.getTokenSecret());
		}

		return new StringBuilder(tryUrlEncode(mConsumerSecret)).append("&")
				.append(tokenSecret).toString();
	}

	/**
	 * URLエンコード
	 * <p>
	 * TODO safeなエンコーディングかどうか検討の余地あり。
	 * 
	 * @param value
	 * @return
	 */
	public static String tryUrlEncode(String value) {
		try {
			// URLEncoder uses form encoding, so a space becomes "+". The checked exception is
			// wrapped because UTF-8 is always available.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private static String generateNonce(int n) {

		// Picks n characters from these 62 letters and digits with SecureRandom, so n = 10 gives
		// 62^10 possible nonces.
		final String CHARSET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		Random rand = new SecureRandom();

		StringBuilder str = new StringBuilder(n);
		for (int i = 0; i < n; ++i) {
			str.append(CHARSET.charAt(rand.nextInt(CHARSET.length())));
		}

		return str.toString();
	}

	/**
	 * OAuth用二申要請処理
	 * @param parameter リクエストパラメータ
	 * @return パラメータハッシュ
	 */
	private HttpParameter[] getParameters(HttpParameter[] parameter) {
		java.util.List<HttpParameter> params = null;
		if (parameter == null) {
			params = new ArrayList<HttpParameter>();
		} else {
			// The array is copied into an ArrayList because Arrays.asList is fixed-size and would
			// reject add. The copy also leaves the caller's array unchanged.
			params = new ArrayList<HttpParameter>(Arrays.asList(parameter));
		}

		Configuration configuration = Configuration.getInstance();
		// Configuration may supply a fixed nonce and timestamp. When either is null, a fresh value
		// is generated on each call.
		String nonce = configuration.getNonce();
		params.add(new HttpParameter("oauth_consumer_key", mConsumerKey));
		params.add(new HttpParameter("oauth_nonce",
				(nonce == null) ? generateNonce(10) : nonce));
		params.add(new HttpParameter("oauth_signature_method", SIGNATURE_METHOD));
		// The timestamp is whole seconds since the epoch, so 12345678 ms becomes 12345.
		params.add(new HttpParameter(
				"oauth_timestamp",
				(configuration.getTimestamp() == null) ? (Object) Long.valueOf(System
						.currentTimeMillis() / 1000) : (Object) configuration.getTimestamp()));
		params.add(new HttpParameter("oauth_version", O_AUTH_VERSION));
		params.add(new HttpParameter("sdk_version", "2.1.0"));
		if (mAccessToken != null && mAccessToken.getToken() != null) {
			params.add(new HttpParameter("oauth_token", mAccessToken.getToken()));
		}
		// Sorting must happen before the base string is built, because generateBaseString joins
		// parameters in array order.
		Collections.sort(params);
		return params.toArray(new HttpParameter[0]);
	}

	/**
	 * OAuth用二申要請
	 * @param method リクエストタイプ
	 * @param url リクエストURL
	 * @param param リクエストパラメータ
	 * @return OAuth用二申要請パラメータ
	 */
	public HttpParameter[] getOauthParameters(final RequestMethod method,
			final String url, HttpParameter[] param) {
		HttpParameter[] oauthParam = getParameters(param);
		String baseString = generateBaseString(method, url, oauthParam);
		String keyString = getKeyString();
		Log.println("BaseString = " + baseString);
		String signature = generateSignature(baseString, keyString);

		// The signature is added only after signing, so it never appears in its own base string.
		HttpParameter[] signatureParam = new HttpParameter[1];
		signatureParam[0] = new HttpParameter("oauth_signature", signature);

		oauthParam = OperateArray.marge(oauthParam, signatureParam);

		return oauthParam;
	}

	/**
	 * OAuth用二申要請
	 * @param method			リクエストタイプ
	 * @param urlStr			リクエストURL
	 * 
	 * @return HttpParameter[]	OAuth用二申要請パラメータ
	 */
	public HttpParameter[] getOauthParameters(final RequestMethod method,
			final String urlStr) {
		// A null parameter array is allowed, because getParameters starts from an empty list.
		return getOauthParameters(method, urlStr, null);
	}

}
