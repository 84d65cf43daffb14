/*
 * Client facade that signs requests to the Jakomo endpoints with one OAuthAuthorization and sends
 * them through HttpClient, or turns the signed parameters into URLs for the caller to open.
 * Endpoint URLs come from the Configuration object set up in the constructor, and the OAuth object
 * is shared by all the signed calls; getOAuthAccessToken stores the token it obtains on that
 * object. The usual order is getOAuthRequestToken, then getOAuthAccessToken, then the signed
 * people, profile, billing and app-server calls; getOAuthAuthorizedInstance instead passes an
 * existing token into the OAuthAuthorization constructor. JSON replies are parsed with
 * json-simple, and failures surface as JakomoException, or as null or false in several methods.
 */
package jp.co.evbelio.jakomo.jakomo4j;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.evbelio.jakomo.jakomo4j.api.BillingMethods;
import jp.co.evbelio.jakomo.jakomo4j.api.JakomoMethods;
import jp.co.evbelio.jakomo.jakomo4j.api.MyPageMethods;
import jp.co.evbelio.jakomo.jakomo4j.api.PeopleMethods;
import jp.co.evbelio.jakomo.jakomo4j.http.AccessToken;
import jp.co.evbelio.jakomo.jakomo4j.http.Callback;
import jp.co.evbelio.jakomo.jakomo4j.http.HttpClient;
import jp.co.evbelio.jakomo.jakomo4j.http.HttpParameter;
import jp.co.evbelio.jakomo.jakomo4j.http.HttpResponse;
import jp.co.evbelio.jakomo.jakomo4j.http.OAuthAuthorization;
import jp.co.evbelio.jakomo.jakomo4j.http.RequestMethod;
import jp.co.evbelio.jakomo.jakomo4j.http.RequestToken;
import jp.co.evbelio.jakomo.jakomo4j.util.Base64;
import jp.co.evbelio.jakomo.jakomo4j.util.Log;
import jp.co.evbelio.jakomo.jakomo4j.util.Md5;
import jp.co.evbelio.jakomo.jakomo4j.util.OperateArray;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * このクラスを継承することにより目的の機能を実装するいても簡単にできるようにしている。
 * 
 *
 */
public class Jakomo implements Serializable, JakomoMethods, Callback, PeopleMethods, MyPageMethods, BillingMethods {

	private static final long serialVersionUID = -1441719167393121000L;

	/**
	 * oAuthインスタンス
	 */
	private OAuthAuthorization mOAuth = null;
	
	/**
	 * 設定
	 */
	private Configuration mConf = null;
	
	/**
	 * コンストラクタ<br>
	 * OAuthが認証済か未承認かの判断はしていない。
	 * 
	 * @param baseUrl　対応したJakomoのベースURL: アクセストークンの取得はしない
	 * @param mOAuth　OAuth認証機能
	 */
	public Jakomo(String baseUrl
			, OAuthAuthorization mOAuth
			, boolean require
			, boolean debagable) {
		// The base URL, debug flag and require flag are written into the object returned by
		// Configuration.getInstance(), and every endpoint getter on mConf reads from that object
		// afterwards.
		this.mConf = Configuration.getInstance();
		this.mConf.setBaseUrl(baseUrl);
		this.mConf.setDebugable(debagable);
		this.mConf.setRequire(require);
		this.mOAuth = mOAuth;
	}
	
	/**
	 * コンストラクタ<br>
	 * OAuthが認証済か未承認かの判断はしていない。
	 * 
	 * @param oAuthAuthorization　OAuth認証機能
	 */
	public Jakomo(String baseUrl
			, OAuthAuthorization oAuthAuthorization
			, boolean debagable) {
		// Defaults require to false, which later appears as require=false in getRegisterUrl.
		this(baseUrl, oAuthAuthorization, false, debagable);
	}

	/**
	 * アクセストークンを指定してインスタンスを生成する。
	 * 
	 * @param baseUrl
	 * @param consumerKey
	 * @param consumerSecret
	 * @param debagable デバッグログ&lt;基本未対応&gt;
	 * @return jakomoクラス
	 */
	public static Jakomo getOAuthAuthorizedInstance(String baseUrl
			, String consumerKey
			,String consumerSecret
			, AccessToken token
			, boolean debagable) {
		// Builds the OAuth object with an existing access token, so the caller can go straight to
		// signed API calls without the request-token and access-token steps.
		return new Jakomo(baseUrl
				, new OAuthAuthorization(consumerKey, consumerSecret, token)
				, debagable);
	}
	
	/**
	 * コンストラクタ<br>
	 * OAuthが未承認の場合でも処理を続ける。
	 * 
	 * @param baseUrl
	 * @param consumerKey
	 * @param consumerSecret
	 * @param debagable デバッグログ&lt;基本未対応&gt;
	 * @return jakomoクラス
	 */
	public static Jakomo getUnOAuthAuthorizedInstance(String baseUrl
			, String consumerKey
			,String consumerSecret
			, boolean require
			, boolean debagable) {
		// Builds the OAuth object from consumer credentials only; the caller then needs
		// getOAuthRequestToken and getOAuthAccessToken before calling the methods that need a
		// token.
		return new Jakomo(baseUrl
				, new OAuthAuthorization(consumerKey, consumerSecret)
				, require
				, debagable);
	}
	
	public RequestToken getOAuthRequestToken()  throws JakomoException {
		// The first step of the OAuth flow; the response is handed to RequestToken to read the
		// issued token.
		String url = mConf.getRequestTokenUrl();
		HttpParameter[] arg = new HttpParameter[1];
		// The callback is URL-encoded before it reaches the signer, so the signed value is the
		// encoded form.
		arg[0] = new HttpParameter("oauth_callback", OAuthAuthorization.tryUrlEncode("jakomo://oauth/callback"));
		arg = mOAuth.getOauthParameters(RequestMethod.GET, url, arg);
		HttpResponse response = HttpClient.get(url, arg);
		return new RequestToken(response);
	}

	/**
	 * 会員IDを返す
	 * 
	 * @param peopleuid
	 * @return
	 */
	public String getMemberId(String peopleuid) {
		// This request carries no OAuth parameters, only the fixed sdk_version value that also
		// appears in getRegisterUrl.
		HttpParameter[] arg = {new HttpParameter("sdk_version", "2.1.0")};
		try {
			// The people uid is URL-encoded and appended directly to the member-id endpoint path.
			// A JakomoException from the request is swallowed and the method returns null.
			return HttpClient.get(mConf.getMemberIdUrl() + OAuthAuthorization.tryUrlEncode(peopleuid), arg).resultAsString();
		} catch (JakomoException e) {
		}
		return null;
	}
	
	/**
	 * 会員IDを返す
	 * 
	 * @return
	 */
	public String getMemberId() {
		try {
			// Takes the "id" entry of the People returned by getMe, so it costs one signed
			// request; null comes back if that request throws JakomoException.
			return getMe().get("id");
		} catch (JakomoException e) {
		}
		return null;
	}
	/**
	 * 登録URLを返す
	 * 
	 * @return String 登録URL
	 */
	public String getRegisterUrl(String deviceId) {
		// Uses the consumer key held by the shared OAuth object.
		String consumerKey = mOAuth.getConsumerKey();
		return getRegisterUrl(consumerKey, deviceId);
	}

	public OAuthAuthorization getOAuthAuthorization() {
		return mOAuth;
	}
	
	public String getRegisterUrl(String consumerKey, String deviceId) {
		// The require flag is read from Configuration.getInstance(), while the base URL comes from
		// mConf.
		Configuration conf = Configuration.getInstance();
		// The query string is assembled by hand and is not signed, e.g.
		// registerUrl?oauth_callback=...&device_id=dev1&require=false&oauth_consumer_key=key&sdk_version=2.1.0;
		// the booleans append as "true" or "false".
		StringBuilder sb = new StringBuilder();
		// リクエストURL
		sb.append(mConf.getRegisterUrl());
		sb.append("?oauth_callback=");
		sb.append(OAuthAuthorization.tryUrlEncode("jakomo://oauth/callback"));
		sb.append("&device_id=");
		sb.append(OAuthAuthorization.tryUrlEncode(deviceId));
		sb.append("&require=");
		sb.append(conf.isRequire());
		sb.append("&oauth_consumer_key=");
		sb.append(OAuthAuthorization.tryUrlEncode(consumerKey));
		sb.append("&sdk_version=");
		sb.append("2.1.0");
		return sb.toString();
	}
	
	public AccessToken getOAuthAccessToken(String oauthToken, String oauthVerifier, String deviceId)  throws JakomoException {
		// Second OAuth step: expects the oauth_token and oauth_verifier issued after the
		// request-token step.
		String accessTokenUrl = mConf.getAccessTokenUrl();
		HttpParameter[] param = new HttpParameter[3];
		param[0] = new HttpParameter("oauth_token", oauthToken);
		param[1] = new HttpParameter("oauth_verifier", oauthVerifier);
		// Only device_id is URL-encoded here; the token and verifier are passed to the signer as
		// given.
		param[2] = new HttpParameter("device_id", OAuthAuthorization.tryUrlEncode(deviceId));
		param = mOAuth.getOauthParameters(RequestMethod.GET, accessTokenUrl, param );
		HttpResponse response = HttpClient.get(accessTokenUrl, param);
		AccessToken token = new AccessToken(response);
		// Storing the token on the shared OAuth object is what lets later signed calls such as
		// getMe and requestAppServer run as the authorized user.
		mOAuth.setAccessToken(token);
		return token;
	}

	/**
	 * 自分の情報を取得する
	 * 
	 * @return People
	 * @throws JakomoException
	 */
	@Override
	public People getMe() throws JakomoException {
		StringBuilder sb = new StringBuilder();
		// The URL is the people API base plus "@me/@self", and the signature is computed for that
		// exact URL.
		sb.append(mConf.getPeopleApiUrl());
		sb.append("@me/@self");
		String url = sb.toString();
		String result = HttpClient.get(url, mOAuth.getOauthParameters(RequestMethod.GET, url)).resultAsString();
		People[] me = People.fromJson(result);
		// People.fromJson yields an array and only its first element is returned; an empty array
		// throws ArrayIndexOutOfBoundsException.
		return me[0];
	}

	@Override
	public HttpResponse executeOAuthQuery(RequestMethod method
			, String url
			, HttpParameter[] param)
			throws JakomoException {
		// Signs the caller's parameters for this method and URL, then sends them in one step.
		return HttpClient.request(method, url, createOAuthParameters(method, url, param));
	}

	@Override
	public HttpResponse executeOAuthQuery(RequestMethod method
			, String url
			, HttpParameter[] param
			, String contentType
			, String body)
			throws JakomoException {
		// Same as the overload above, but also sends a body with the given content type.
		return HttpClient.request(method, url, createOAuthParameters(method, url, param), contentType, body);
	}
	
	@Override
	public boolean revokeToken() {
		// Any exception, including unchecked ones, is turned into false; true means only that the
		// GET returned without throwing.
		String revokeTokenUrl = mConf.getRevokeTokenUrl();
		try {
			HttpClient.get(revokeTokenUrl, mOAuth.getOauthParameters(RequestMethod.GET, revokeTokenUrl));
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * アプリ固有サーバをリクエストする
	 * @param methodType
	 * @param url
	 * @param parameters
	 * @param contentType
	 * @param body
	 * @return
	 * @throws JakomoException
	 */
	public HttpResponse requestAppServer(RequestMethod methodType, String url, HttpParameter[] parameters, String contentType, String body)
	throws JakomoException {
		// The access token secret is merged into the caller's parameters before signing, so this
		// needs the OAuth object to hold an access token.
		HttpParameter[] param = {new HttpParameter("oauth_token_secret", mOAuth.getAccessToken().getTokenSecret())};
		return HttpClient.request(methodType, url, createOAuthParameters(methodType, url, OperateArray.marge(parameters, param)), contentType, body);
	}

	/**
	 * アプリ固有サーバをリクエストする
	 * @param methodType
	 * @param url
	 * @param parameters
	 * @param contentType
	 * @param body
	 * @return
	 * @throws JakomoException
	 */
	public HttpResponse requestAppServer(RequestMethod methodType, String url, HttpParameter[] parameters, String contentType, byte[] body)
	throws JakomoException {
		// Byte-array body variant; the parameter handling matches the String-body overload.
		HttpParameter[] param = {new HttpParameter("oauth_token_secret", mOAuth.getAccessToken().getTokenSecret())};
		return HttpClient.request(methodType, url, createOAuthParameters(methodType, url, OperateArray.marge(parameters, param)), contentType, body);
	}

	/**
	 * アプリ固有サーバをリクエストする
	 * @param methodType
	 * @param url
	 * @param parameters
	 * @return
	 * @throws JakomoException
	 */
	@Override
	public HttpResponse requestAppServer(RequestMethod methodType, String url, HttpParameter[] parameters)
	throws JakomoException {
		// Variant without a body, sent through the three-argument HttpClient.request.
		HttpParameter[] param = {new HttpParameter("oauth_token_secret", mOAuth.getAccessToken().getTokenSecret())};
		return HttpClient.request(methodType, url, createOAuthParameters(methodType, url, OperateArray.marge(parameters, param)));
	}
	
	@Override
	public boolean checkNgWord(String str)  throws JakomoException {
		String ngWordUrl = mConf.getCheckNgWordUrl();
		
		// BODY作成
		JSONObject jsonParam = new JSONObject();
		// The text goes in a JSON body as {"text": str}, and the signed query carries
		// _method=check.
		jsonParam.put("text", str);

		// 署名付きクエリの生成
		HttpParameter[] oauthParameters = {new HttpParameter("_method", "check")};
		// 送信
		String status = this.executeOAuthQuery(RequestMethod.POST
				, ngWordUrl
				, oauthParameters
				, "application/json"
				, jsonParam.toString()).resultAsString();
		
		// JSON→連想配列変換
		JSONParser jsonParser = new JSONParser();
		Map<?,?> jsonResult = null;
		try {
			// The reply is parsed twice: the outer object is read, then its "entry" value is
			// turned back into text and parsed again, e.g. {"entry":{"result":true}} gives
			// {"result":true}.
			jsonResult = (Map<?, ?>) jsonParser.parse(status);
			jsonResult = (Map<?, ?>) jsonParser.parse(jsonResult.get("entry").toString());
		} catch (ParseException e) {
			// A parse failure becomes a JakomoException with NOT_STATUS_CODE, since no HTTP status
			// applies.
			throw new JakomoException(JakomoException.NOT_STATUS_CODE, e.toString());
		}
		
		// Boolean.valueOf returns true only for the text "true", ignoring case; any other value,
		// such as "1", gives false.
		boolean entry = Boolean.valueOf(jsonResult.get("result").toString());
		return entry;
	}

	@Override
	public String getAuthLoginUrl() {
		// Signs a GET for the bare URL and appends the signed parameters as the query string, so
		// the result can be opened without further signing; getProfileUrl, getQuitUrl and
		// getHomeUrl build their URLs the same way.
		String url = mConf.getAuthLoginUrl();
		
		return new StringBuilder()
		.append(url)
		.append("?")
		.append(HttpParameter.toParameterString(mOAuth.getOauthParameters(RequestMethod.GET, url)))
		.toString();
	}

	@Override
	public String getProfileUrl() {
		String url = mConf.getProfileUrl();
		
		return new StringBuilder()
		.append(url)
		.append("?")
		.append(HttpParameter.toParameterString(mOAuth.getOauthParameters(RequestMethod.GET, url)))
		.toString();
	}

	@Override
	public void updateProfile(Member m) throws JakomoException {
		try{
			String url = mConf.getUpdateProfileUrl();
			HttpParameter[] param = new HttpParameter[1];
			param[0] = new HttpParameter("_method", "update");
			JSONObject jsonParam = new JSONObject();
			// Set when any field is filled in; when none is, no request is sent, though the log
			// line below still runs.
			boolean updateMember = false;
			InputStream imageStream= m.getImage();
			if (imageStream != null) {
				// Reads the image stream to the end in 256-byte chunks, then Base64-encodes the
				// whole content into the "image" field.
				byte[] buf = new byte[256];
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				int readSize;
				while(true){
					readSize = imageStream.read(buf, 0, buf.length);
					if(readSize == -1){
						break;
					}
					result.write(buf, 0, readSize);
				}
				jsonParam.put("image", Base64.encodeBytes(result.toByteArray()));
				updateMember = true;
				
			}
			
			String userName = m.getName();
			// Null and empty strings are treated alike: the field is left out, so empty values are
			// never sent to clear data.
			if (userName != null && userName.length()!=0) {
				jsonParam.put("name", userName);
				updateMember = true;
			}
			
			String userEmail = m.getEmail();
			if (userEmail != null && userEmail.length()!=0) {
				jsonParam.put("email", userEmail);
				updateMember = true;
			}
	
			// Image removal is sent as the string "true", not as a JSON boolean.
			if (m.getImageDelete()) {
				jsonParam.put("image_delete", "true");
				updateMember = true;
			}
			
			String password = m.getPassword();
			if (password != null && password.length()!=0) {
				jsonParam.put("password", password);
				updateMember = true;
			}
	
			// パスワードはログに出さない
			JSONObject logParam = (JSONObject) jsonParam.clone();
			logParam.remove("password");
			Log.println(logParam.toString());
			if (updateMember) {
				Log.println(HttpClient.post(url, 
						mOAuth.getOauthParameters(RequestMethod.POST, url, param)
						, "application/json"
						, jsonParam.toString())
					.resultAsString());
			}
		}catch(IOException e){
			e.printStackTrace();
			// Only IOException from reading the image stream is wrapped here, with ErrorType.IO
			// and no status code; a JakomoException from the POST passes through unchanged.
			throw new JakomoException("Failed to communicate.", JakomoException.ErrorType.IO);
		}
	}
	
	/**
	 * 設定した値から署名付きパラメータを作成し、HttpParameterクラスで返す。
	 * @param method
	 * @param url
	 * @param param
	 * @return
	 */
	public HttpParameter[] createOAuthParameters(RequestMethod method, String url, HttpParameter[] param) {
		// All signing in this class goes through mOAuth.getOauthParameters.
		return mOAuth.getOauthParameters(method, url, param);
	}
	
	/**
	 * 
	 * @param method
	 * @param url
	 * @return
	 */
	public HttpParameter[] createOAuthParameters(RequestMethod method, String url) {
		// Passes null as the extra parameters, leaving the signer to handle that case.
		return this.createOAuthParameters(method, url, null);
	}

	/**
	 * 設定した値から署名付きパラメータを作成する。※文字列化している。(JS向け)
	 * @param method
	 * @param url
	 * @return
	 */
	public String createOAuthParameterString(RequestMethod method, String url) {
		return this.createOAuthParameterString(method, url, null);
	}

	/**
	 * 設定した値から署名付きパラメータを作成する。※文字列化している。(JS向け)
	 * @param method
	 * @param url
	 * @return
	 */
	public String createOAuthParameterString(RequestMethod method, String url, HttpParameter[] param) {
		// Returns the signed parameters as one query string for callers that build requests
		// themselves.
		return HttpParameter.toParameterString(createOAuthParameters(method, url, param));
	}

	@Override
	public String getQuitUrl() {
		String url = mConf.getQuitUrl();
		
		return new StringBuilder()
		.append(url)
		.append("?")
		.append(HttpParameter.toParameterString(mOAuth.getOauthParameters(RequestMethod.GET, url)))
		.toString();
	}

	@Override
	public String getBillingUrl(int payId) {
		// Delegates with no extra parameters, so the URL carries only payid and the OAuth fields.
		return getBillingUrl(payId, null);
	}

	@Override
	public String getBillingUrl(int payId, Map<String, String> param) {
		String url = mConf.getBillingUrl();
		
		List<HttpParameter> param2 = new ArrayList<HttpParameter>();
		// payid comes first, followed by the map's entries in its own iteration order, all covered
		// by the signature.
		param2.add(new HttpParameter("payid",payId));

		if(param != null) {
			for(String key : param.keySet()){
				param2.add(new HttpParameter(key,param.get(key)));
			}
		}
		
		return new StringBuilder()
		.append(url)
		.append("?")
		.append(HttpParameter.toParameterString(mOAuth.getOauthParameters(RequestMethod.GET, url, param2.toArray(new HttpParameter[0]))))
		.toString();
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public HashMap<String, String>[] getBillingListMonthly() throws JakomoException {
		String url = mConf.getBillingListMonthlyUrl();
		// The reply is expected to be a JSON array of objects.
		String json = HttpClient.get(url, mOAuth.getOauthParameters(RequestMethod.GET, url)).resultAsString();
		List<HashMap<String, String>> month = new ArrayList<HashMap<String, String>>();
		try {
			JSONParser jsonParser = new JSONParser();
			JSONArray jsonResult = (JSONArray) jsonParser.parse(json);
			for(Object map : jsonResult) {
				// json-simple returns each object as a JSONObject, which is a HashMap, so the cast
				// works for object elements; the values are not checked to be strings.
				month.add((HashMap<String, String>) map);
			}
			return month.toArray(new HashMap[0]);
		} catch (ParseException e) {
		}
		
		// Reached only when the reply is not valid JSON; the caller gets null rather than an
		// exception.
		return null;
	}
	
	@Override
	public String getBillingMember(String billingType, Map<String,String> param) throws JakomoException {
		String uri = mConf.getBillingMemberUrl();
		
		List<HttpParameter> parameterArray = parameterMapToArray(param);
		// billing_type is added after the caller's entries, and the signed request is sent through
		// doGet.
		parameterArray.add(new HttpParameter("billing_type", billingType));
		
		HttpResponse response = doGet(uri, mOAuth.getOauthParameters(RequestMethod.GET, uri, parameterArray.toArray(new HttpParameter[0])));
		return response.resultAsString();
	}

	/**
	 * GETリクエストを送信する
	 * @param url
	 * @param param
	 * @return
	 * @throws JakomoException
	 */
	protected HttpResponse doGet(String url, HttpParameter[] param) throws JakomoException {
		// Rejects a null or empty URL before any request is made.
		if (url == null || "".equals(url)) throw new IllegalArgumentException("url cannot be empty.");
		HttpResponse response = HttpClient.get(url, param);
		return response;
	}

	@Override
	public String getBillingUnregisterAkkUrl(int log_id) {
		// Delegates with no extra parameters.
		return getBillingUnregisterUrl(log_id, null);
	}
	
	public String getHomeUrl() {
		String url = mConf.getHomeUrl();
		
		return new StringBuilder()
		.append(url)
		.append("?")
		.append(HttpParameter.toParameterString(mOAuth.getOauthParameters(RequestMethod.GET, url)))
		.toString();
	}
	

	
	public String getRewardUrl(String userId, int mediaId, String digestKey) {
		// The digest input is "userId;mediaId;digestKey", e.g. user "u1", media 5 and key "k" give
		// the MD5 of "u1;5;k".
		StringBuilder sb = new StringBuilder().append(userId)
		.append(";").append(mediaId)
		.append(";").append(digestKey);
		String digest;
		try {
			digest = Md5.getDigest(sb.toString());
		} catch (NoSuchAlgorithmException e) {
			// Thrown when the MD5 algorithm is unavailable.
			throw new JakomoRuntimeException();
		}
		
		String url = mConf.getRewardUrl();
		
		// The digest travels with user_id and media_id as signed query parameters.
		HttpParameter[] param = new HttpParameter[]{
			new HttpParameter("user_id" , userId)
			, new HttpParameter("media_id" , mediaId)
			, new HttpParameter("digest" , digest)
		};
		
		return new StringBuilder()
		.append(url)
		.append("?")
		.append(HttpParameter.toParameterString(mOAuth.getOauthParameters(RequestMethod.GET, url, param)))
		.toString();
	}
	
	public String getRewardUrl(String userId, int mediaId, int adId, String digestKey) {
		// Same digest input as the three-argument overload; adId is sent as ad_id but does not
		// enter the digest.
		StringBuilder sb = new StringBuilder().append(userId)
		.append(";").append(mediaId)
		.append(";").append(digestKey);
		String digest;
		try {
			digest = Md5.getDigest(sb.toString());
		} catch (NoSuchAlgorithmException e) {
			throw new JakomoRuntimeException();
		}
		
		String url = mConf.getRewardUrl();
		
		HttpParameter[] param = new HttpParameter[]{
			new HttpParameter("user_id" , userId)
			, new HttpParameter("media_id" , mediaId)
			, new HttpParameter("ad_id" , adId)
			, new HttpParameter("digest" , digest)
		};
		
		return new StringBuilder()
		.append(url)
		.append("?")
		.append(HttpParameter.toParameterString(mOAuth.getOauthParameters(RequestMethod.GET, url, param)))
		.toString();
	}

	@Override
	public String getBillingUnregisterUrl(int logid, Map<String, String> param) {
		// Negative log ids raise IllegalArgumentException before any URL is built.
		if (logid < 0) throw new IllegalArgumentException("logId must be 1 over. : " + logid);
		String url = mConf.getBillingUnregisterAkkUrl();
		
		List<HttpParameter> parameterArray = parameterMapToArray(param);
		parameterArray.add(new HttpParameter("log_id", logid));
		
		return new StringBuilder()
		.append(url)
		.append("?")
		.append(HttpParameter.toParameterString(mOAuth.getOauthParameters(RequestMethod.GET, url, parameterArray.toArray(new HttpParameter[0]))))
		.toString();
	}
	
	protected List<HttpParameter> parameterMapToArray(Map<String,String> param) {
		List<HttpParameter> parameterArray = new ArrayList<HttpParameter>();
		
		// A null map gives an empty list; the list is mutable, so callers append billing_type or
		// log_id afterwards.
		if(param != null) {
			for(String key : param.keySet()){
				parameterArray.add(new HttpParameter(key, param.get(key)));
			}
		}
		
		return parameterArray;
	}

	@Override
	public HttpResponse executeTrialMember(String uuid) throws JakomoException {
		String url = mConf.getTrialMemberUrl();
		RequestMethod method = RequestMethod.GET;
		HttpParameter[] param = new HttpParameter[1];
		param[0] = new HttpParameter("uuid", uuid);
		// Signed request built from the single uuid parameter; the response is returned unchecked.
		HttpResponse response = HttpClient.request(method, url, createOAuthParameters(method, url, param));
		return response;
	}

	@Override
	public String getBillingMemberAuthUrl(String billingType, Map<String, String> param) {
		// Null or empty billingType is rejected here, before signing.
		if (billingType == null || "".equals(billingType)) throw new IllegalArgumentException("billingType cannot be empty.");
		String uri = mConf.getBillingMemberAuthUrl();
		
		List<HttpParameter> parameterArray = parameterMapToArray(param);
		parameterArray.add(new HttpParameter("billing_type", billingType));
		
		return new StringBuilder()
		.append(uri)
		.append("?")
		.append(HttpParameter.toParameterString(mOAuth.getOauthParameters(RequestMethod.GET, uri, parameterArray.toArray(new HttpParameter[0]))))
		.toString();
	}

	@Override
	public boolean billingServiceActivate(String billingType, Map<String, String> param)
			throws JakomoException {
		String uri = mConf.getBillingServiceActivateUrl();
		
		List<HttpParameter> parameterArray = parameterMapToArray(param);
		parameterArray.add(new HttpParameter("billing_type", billingType));
		
		HttpParameter[] parameter = mOAuth
				.getOauthParameters(RequestMethod.GET, uri, parameterArray.toArray(new HttpParameter[0]));
		
		// A non-OK status is thrown inside the try and caught by the catch below, so it goes
		// through the same 403 check as an exception from doGet.
		try{
			// 通信実行
			HttpResponse response = doGet(uri, parameter);
			if (response.getResponseCode() != HttpResponse.OK) {
				throw new JakomoException(response.getResponseCode(),"アクティベーションの処理に失敗しました。OpenIdの有無を確認してください。");
			}
			
		}catch (JakomoException e){
			// 403の場合は未アクティベートとして扱う
			if (HttpResponse.FORBIDDEN != e.getStatusCode()) {
				// Any status other than 403, including NOT_STATUS_CODE, is rethrown with the
				// status code kept and a fixed message.
				throw new JakomoException(e.getStatusCode(),"アクティベーションの処理に失敗しました。OpenIdの有無を確認してください。");
			}else{
				// 403 means the service is not activated, so it gives false instead of an
				// exception.
				return false;
			}
		}
		return true;
	}
	
}
