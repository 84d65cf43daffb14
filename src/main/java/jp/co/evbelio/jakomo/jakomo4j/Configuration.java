package jp.co.evbelio.jakomo.jakomo4j;

import java.io.Serializable;

/**
 * コンフィグレーションクラス。 共通で設定する情報を管理するクラス。
 */
public class Configuration implements Serializable {

	/**
	 * <span class="ja">名前</span>
	 */
	public static final String NAME = "Jakomo4J";

	/**
	 * <span class="ja">バージョン</span>
	 */
	public static final String VERSION = "2.1.0";

	/**
	 * <span class="en">Use for serialization.</span>
	 * 
	 * <span class="ja">シリアライズに使用する。</span>
	 */
	private static final long serialVersionUID = -2568773495960676430L;

	/**
	 * Jakomoサーバのリクエストトークンを取得するURL。(get)<br>
	 * 具体的には、Oauth認証に必要なoauth_tokenとoauth_secret_tokenを取得する。
	 */
	private static final String REQUEST_TOKEN_URL = "/sp/oauth/request_token";

	/**
	 * Jakomoのリクエストトークン認可URL。(get)<br>
	 * リクエストトークンを元に作成されたこのURIを用いれば、リクエストトークンの認可が得られる。
	 */
	private static final String AUTHORIZE_URL = "/sp/oauth/loginAuthorize";

	/**
	 * Jakomoのアクセストークンを取得するURL。(get)
	 */
	private static final String ACCESS_TOKEN_URL = "/sp/oauth/access_token";

	/**
	 * Jakomoと連携するためのID発行
	 */
	private static final String REGISTER_URL = "/sp/member/registerIntroduction";

	/**
	 * 利用者ID取得URI(get)<br>
	 * Jakomo IDの作成を行います
	 */
	private static final String GET_MEMBER_ID_URL = "/api/rest/entrycheck/";

	/**
	 * 認証開始(get)
	 */
	private static final String AUTH_LOGIN_URL = "/sp/auth/login";

	/**
	 * People API
	 */
	private static final String PEOPLE_API_URL = "/api/rest/people/";

	/**
	 * Member API
	 */
	private static final String MEMBER_API_URL = "/api/rest/member";

	/**
	 * リワード付与API
	 */
	private static final String REWARD_API_URL = "/api/reward";

	/**
	 * Production path for the trial member API, returned by getTrialMemberUrl when debug mode is
	 * off.
	 */
	private static final String TRIAL_MEMBER_API_URL = "/api/rest/trialMember";

	/**
	 * Debug path for the trial member API, returned by getTrialMemberUrl when debug mode is on.
	 */
	private static final String TRIAL_MEMBER_API_DEV_URL = "/api/dev.php/rest/trialMember";

	/**
	 * アクセストークンを無効にするAPI
	 */
	private static final String REVOKE_TOKEN_URL = "/api/oauth/revokeToken";
	
	/**
	 * NGチェック API
	 */
	private static final String CHECK_NG_WORD_API_URL = "/api/rest/ngword";

	/**
	 * プロフィール情報を取得/更新する
	 */
	private static final String PROFILE_URL = "/sp/member/profile";

	/**
	 * プロフィール情報を更新する
	 */
	private static final String UPDATE_PROFILE_URL = "/api/rest/member";

	/**
	 * 退会
	 */
	private static final String QUIT_URL = "/sp/member/quit";

	/**
	 * 退会完了画面
	 */
	private static final String QUIT_COMPLETE_URL = "/sp/member/quitComplete";

	/**
	 * Jakomoのリクエストトークンを取得するURL。開発環境(get)<br>
	 * 具体的には、Oauth認証に必要なoauth_tokenとoauth_secret_tokenを取得する。
	 */
	private static final String REQUEST_TOKEN_DEV_URL = "/sp/dev.php/oauth/request_token";

	/**
	 * Jakomoのリクエストトークン認可URL。開発環境(get)<br>
	 * リクエストトークンを元に作成されたこのURIを用いれば、リクエストトークンの認可が得られる。
	 */
	private static final String AUTHORIZE_DEV_URL = "/sp/dev.php/oauth/loginAuthorize";

	/**
	 * Jakomoのアクセストークンを取得するURL。(get)開発環境
	 */
	private static final String ACCESS_TOKEN_DEV_URL = "/sp/dev.php/oauth/access_token";

	/**
	 * Jakomoと連携するためのID発行開発環境
	 */
	private static final String REGISTER_DEV_URL = "/sp/dev.php/member/registerIntroduction";

	/**
	 * 利用者ID取得URI(get)<br>
	 * Jakomo IDの作成を行います
	 */
	private static final String GET_MEMBER_ID_DEV_URL = "/api/dev.php/rest/entrycheck/";

	/**
	 * People API
	 */
	private static final String PEOPLE_API_DEV_URL = "/api/dev.php/rest/people/";

	/**
	 * Member API
	 */
	private static final String MEMBER_API_DEV_URL = "/api/dev.php/rest/member";

	/**
	 * リワード付与API
	 */
	private static final String REWARD_API_DEV_URL = "/api/dev.php/reward";

	/**
	 * アクセストークンを無効にするAPI
	 */
	private static final String REVOKE_TOKEN_DEV_URL = "/api/dev.php/oauth/revokeToken";

	/**
	 * NGチェック API
	 */
	private static final String CHECK_NG_WORD_API_DEV_URL = "/api/dev.php/rest/ngword";
	
	/**
	 * プロフィール情報を取得/更新する。開発
	 */
	private static final String PROFILE_DEV_URL = "/sp/dev.php/member/profile";

	/**
	 * プロフィール情報を更新する。開発
	 */
	private static final String UPDATE_PROFILE_DEV_URL = "/api/dev.php/rest/member";

	/**
	 * 退会
	 */
	private static final String QUIT_DEV_URL = "/sp/dev.php/member/quit";

	/**
	 * 退会完了画面
	 */
	private static final String QUIT_COMPLETE_DEV_URL = "/sp/dev.php/member/quitComplete";

	/**
	 * Debug counterpart of AUTH_LOGIN_URL, chosen by getAuthLoginUrl when isDebuggable is true.
	 */
	private static final String AUTH_LOGIN_DEV_URL = "/sp/dev.php/auth/login";

	/**
	 * <span class="ja">課金サーバポータル</span>
	 */
	private static final String BILLING_URL = "/sp/payment/confirm";

	/**
	 * 一ヶ月分の課金リスト
	 */
	private static final String BILLING_LIST_MONTHLY_URL = "/sp/billing/list/monthly";

	/**
	 * 課金サーバポータルの解除画面
	 */
	private static final String BILLING_UNREGISTER_AKK_URL = "/sp/billing/unregister/akk";

	/**
	 * 課金サービスへの登録
	 */
	private static final String BILLING_MEMBER_URL = "/sp/billing/member";

	/**
	 * 課金サービスへの登録
	 */
	private static final String BILLING_MEMBER_AUTH_URL = "/sp/billing/auth/member";

	/**
	 * 課金サービスのアクティブ化
	 */
	private static final String BILLING_MEMBER_ACTIVATE_URL = "/sp/billing/member/activate";

	/**
	 * 課金サーバポータル サンドボックス
	 */
	private static final String BILLING_DEV_URL = "/sp/dev.php/payment/confirm";

	/**
	 * 一ヶ月分の課金リスト サンドボックス
	 */
	private static final String BILLING_LIST_MONTHLY_DEV_URL = "/sp/dev.php/billing/list/monthly";

	/**
	 * 課金サーバポータルの解除画面 サンドボックス
	 */
	private static final String BILLING_UNREGISTER_AKK_DEV_URL = "/sp/dev.php/billing/unregister/akk";

	/**
	 * 課金サービスへの登録 サンドボックス
	 */
	private static final String BILLING_MEMBER_DEV_URL = "/sp/dev.php/billing/member";

	/**
	 * 課金サービスへの登録2 サンドボックス
	 */
	private static final String BILLING_MEMBER_AUTH_DEV_URL = "/sp/dev.php/billing/auth/member";

	/**
	 * 課金サービスのアクティブ化 サンドボックス
	 */
	private static final String BILLING_MEMBER_ACTIVATE_DEV_URL = "/sp/dev.php/billing/member/activate";

	/**
	 * ポータルファーストページ
	 */
	private static final String HOME_URL = "/sp/home";

	/**
	 * ポータルファーストページDEV
	 */
	private static final String HOME_DEV_URL = "/sp/dev.php/home";

	/**
	 * リワード
	 */
	private static final String REWARD_URL = "/sp/reward";

	/**
	 * リワード
	 */
	private static final String REWARD_DEV_URL = "/sp/dev.php/reward";

	/**
	 * Defaults are production paths and timeouts of 0, which the setters document as no timeout.
	 * The base URL starts out unset.
	 */
	private boolean isDebuggable = false;
	private boolean isRequire = false;
	private int mConnectTimeout = 0;
	private int mReadTimeout = 0;
	/**
	 * setBaseUrl must be called before any URL getter. While this is still null, string
	 * concatenation yields values such as "null/sp/home".
	 */
	private String mBaseUrl = null;
	/**
	 * Nonce and timestamp are kept as strings and are null after clearNonceAndTimestamp.
	 */
	private String mNonce = null;
	private String mTimestamp = null;

	@SuppressWarnings("unused")
	private Class<?> targetClass = null;
	private static Configuration mInstance = null;

	/**
	 * コンストラクタ
	 */
	private Configuration() {
		// nothing
	}

	static {
		// Created eagerly in the static initializer. getInstance therefore never returns null, and
		// all callers share this one configuration.
		mInstance = new Configuration();
	}

	/**
	 * <span class="en">Get of a Config instance.</span>
	 * <span class="ja">Configインスタンスを取得</span>
	 * 
	 * @return <span class="en">Config instance.</span> <span class="ja">Configインスタンス</span>
	 */
	public static Configuration getInstance() {
		return mInstance;
	}

	/**
	 * <span class="en">Sets base URL.</span>
	 * <span class="ja">ベースURLを設定する。</span>
	 * 
	 * @param baseUrl <span class="ja">ベースURL</span>
	 */
	public void setBaseUrl(final String baseUrl) {
		// Every path constant begins with "/", so the base should not end with one. A base with a
		// trailing slash produces a doubled "//" before the path.
		this.mBaseUrl = baseUrl;
	}

	/**
	 * <span class="en">Set the mode to debug mode or product mode.</span>
	 * <span class="ja">デバッグモードか商用モードかを設定する</span>
	 * 
	 * @param mode <span class="en">...</span> <span class="ja">true: /api/dev.php/rest を使用する, false:
	 *            /api/rest を使う</span>
	 */
	public void setDebugable(final boolean mode) {
		// Every URL getter reads this flag on each call. Changing it affects only URLs built
		// afterwards, not strings already returned.
		isDebuggable = mode;
	}

	/**
	 * <p>
	 * <span class="en">Sets the timeout until a connection is established.</span>
	 * <span class="ja">接続タイムアウトを設定する</span>
	 * </p>
	 * <p>
	 * <span class="en">If value [0], It is infinite timeout.</span>
	 * <span class="ja">0の場合は無限にタイムアウトしません。</span>
	 * </p>
	 * 
	 * @param value <span class="en">...</span> <span class="ja">ミリ秒</span>
	 */
	public void setConnectTimeout(final int value) {

		// A negative value is ignored and the previous value is kept. For example, setting 150 and
		// then -150 leaves 150, as ConfigurationTest checks. 0 is accepted.
		if (value >= 0) {
			mConnectTimeout = value;
		}
	}

	/**
	 * <span class="en">Get timeout until a connection is established.</span>
	 * <span class="ja">設定された接続タイムアウトを取得する。</span>
	 * 
	 * @return <span class="en">Connection time-out time [ms]</span> <span
	 *         class="ja">接続タイムアウト時間
	 */
	public int getConnectTimeout() {
		return mConnectTimeout;
	}

	/**
	 * <p>
	 * <span class="en">Sets the read-timeout to a specified timeout.</span> <span
	 * class="ja">読み取りタイムアウトを設定する</span>
	 * </p>
	 * <p>
	 * <span class="en">If value [0], It is infinite timeout.</span>
	 * <span class="ja">0の場合は無限にタイムアウトしません。</span>
	 * </p>
	 * 
	 * @param value <span class="ja">ミリ秒</span>
	 */
	public void setReadTimeout(final int value) {

		// Same rule as the connect timeout: negative values are dropped and 0 is accepted.
		if (value >= 0) {
			mReadTimeout = value;
		}
	}

	/**
	 * <span class="en">Get read-timeout to a specified timeout.</span> <span
	 * class="ja">設定された読み取りタイムアウトを取得する。</span>
	 * 
	 * @return <span class="ja">rerurn timeout time [ms]</span><span class="ja">読み取りタイムアウトの時間
	 */
	public int getReadTimeout() {
		return mReadTimeout;
	}

	/**
	 * <span class="en">Returns the request token URL.</span><span
	 * class="ja">リクエストトークンを取得する URL を返却する</span>
	 * 
	 * @return <span class="en">Request token URL</span> <span class="ja">リクエストトークン取得用URL</span>
	 */
	public String getRequestTokenUrl() {
		// With debug mode on this returns mBaseUrl + "/sp/dev.php/oauth/request_token". With it
		// off, the result is mBaseUrl + "/sp/oauth/request_token".
		return mBaseUrl + (isDebuggable ? REQUEST_TOKEN_DEV_URL : REQUEST_TOKEN_URL);
	}

	/**
	 * <span class="en">Returns the authorize URL.</span><span class="ja">認可URLを取得する</span>
	 * 
	 * @return <span class="en">Authorize URL</span> <span class="ja">認可取得用URL</span>
	 */
	public String getAuthorizeUrl() {
		return mBaseUrl + (isDebuggable ? AUTHORIZE_DEV_URL : AUTHORIZE_URL);
	}

	/**
	 * <span class="en">Set the nonce.</span><span class="ja">ノンスを設定する</span>
	 * 
	 * @param nonce <span class="en">nonce that was taken</span><span class="ja">取得したノンス</span>
	 */
	public void setNonce(final String nonce) {
		mNonce = nonce;
	}

	/**
	 * 
	 * <span class="ja">ノンスを取得する。</span>
	 * 
	 * @return <span class="ja">ノンス値</span>
	 * @category @getter
	 * @uml.property name="nonce"
	 */
	public String getNonce() {

		return mNonce;
	}

	/**
	 * <span class="en">Set timestamp.</span>
	 * <span class="ja">タイムスタンプを設定する。</span>
	 * 
	 * @param timestamp <span class="ja">タイムスタンプ</span>
	 * @uml.property name="timestamp"
	 */
	public void setTimestamp(final String timestamp) {
		mTimestamp = timestamp;
	}

	/**
	 * 
	 * <span class="ja">タイムスタンプを取得する</span>
	 * 
	 * @return <span class="ja">タイムスタンプ</span>
	 * @uml.property name="timestamp"
	 */
	public String getTimestamp() {
		return mTimestamp;
	}

	/**
	 * <span class="en">Set nonce and timestamp.</span>
	 * <span class="ja">ノンスとタイムスタンプを設定する</span>
	 * 
	 * @param nonce <span class="en">nonce</span> <span class="ja">ノンス値</span>
	 * @param timestamp <span class="en">timestamp</span> <span class="ja">タイムスタンプ</span>
	 */
	public void setNonceAndTimestamp(final String nonce, final String timestamp) {

		// Sets the nonce first and then the timestamp. Each value is stored as given, including
		// null.
		setNonce(nonce);
		setTimestamp(timestamp);
	}
	
	/**
	 * <span class="en">clear nonce and timestamp.</span>
	 * <span class="ja">ノンスとタイムスタンプをクリア</span>
	 * 
	 * @param nonce <span class="en">nonce</span> <span class="ja">ノンス値</span>
	 * @param timestamp <span class="en">timestamp</span> <span class="ja">タイムスタンプ</span>
	 */
	public void clearNonceAndTimestamp(final String nonce, final String timestamp) {

		// Returns both values to null, the same state as before any nonce or timestamp was set.
		setNonce(null);
		setTimestamp(null);
	}

	/**
	 * <span class="en">Returns the ID related URL.</span><span
	 * class="ja">ID関連のURLを取得します</span>
	 * 
	 * @return <span class="en">URL ID related</span><span
	 *         class="ja">ID関連のURL</span>
	 */
	public String getMemberIdUrl() {
		// Unlike most paths here, this one ends with "/", as does the People API path. Text
		// appended to the result follows the slash directly.
		return mBaseUrl + (isDebuggable ? GET_MEMBER_ID_DEV_URL : GET_MEMBER_ID_URL);
	}

	/**
	 * <span class="en">Returns the register URL.</span><span class="ja">IDMの会員登録画面に遷移するためのURLを取得する</span>
	 * 
	 * @return <span class="en">URL for registration</span> <span
	 *         class="ja">会員登録用のURL</span>
	 */
	public String getRegisterUrl() {

		return mBaseUrl + (isDebuggable ? REGISTER_DEV_URL : REGISTER_URL);
	}

	/**
	 * <span class="en">Returns the access token URL.</span><span
	 * class="ja">アクセストークン取得用URLを取得します。</span>
	 * 
	 * @return <span class="en">Access token URL</span><span
	 *         class="ja">アクセストークン取得用URL</span>
	 */
	public String getAccessTokenUrl() {
		return mBaseUrl + (isDebuggable ? ACCESS_TOKEN_DEV_URL : ACCESS_TOKEN_URL);
	}

	/**
	 * <span class="en">Returns the URL for people-API.</span><span
	 * class="ja">People API を使用する URL を取得します。</span>
	 * 
	 * @return <span class="en">People-API URL</span><span
	 *         class="ja">People-API 用URL</span>
	 */
	public String getPeopleApiUrl() {
		// Debug mode inserts "/dev.php" after "/api", giving "/api/dev.php/rest/people/".
		return mBaseUrl + (isDebuggable ? PEOPLE_API_DEV_URL : PEOPLE_API_URL);
	}

	/**
	 * <span class="en">Returns the URL for member-API.</span><span
	 * class="ja">ユーザーAPI を使用するURLを取得します</span>
	 * 
	 * @return <span class="en">Member-API URL</span><span
	 *         class="ja">ユーザーAPI用URL</span>
	 */
	public String getMemberApiUrl() {
		return mBaseUrl + (isDebuggable ? MEMBER_API_DEV_URL : MEMBER_API_URL);
	}

	/**
	 * アクセストークンを無効にするAPIのURLを取得する
	 * @return アクセストークンを無効にするAPIのURL
	 */
	public String getRevokeTokenUrl() {
		// Debug and production paths differ only by "/dev.php" after the leading segment, a
		// pattern every getter in this class follows.
		return mBaseUrl + (isDebuggable ? REVOKE_TOKEN_DEV_URL : REVOKE_TOKEN_URL);
	}
	
	/**
	 * NGチェックを行うAPIのURLを取得する
	 * @return NGチェックを行うAPIのURL
	 */
	public String getCheckNgWordUrl() {
		return mBaseUrl + (isDebuggable ? CHECK_NG_WORD_API_DEV_URL : CHECK_NG_WORD_API_URL);
	}
	

	/**
	 * 認証開始のためのURLを取得する。
	 * @return 認証開始URL
	 */
	public String getAuthLoginUrl() {
		return mBaseUrl + (isDebuggable ? AUTH_LOGIN_DEV_URL : AUTH_LOGIN_URL);
	}

	/**
	 * プロフィール情報を取得/更新するURL
	 * @return プロフィール情報を取得/更新するURL
	 */
	public String getProfileUrl() {
		return mBaseUrl + (isDebuggable ? PROFILE_DEV_URL : PROFILE_URL);
	}

	/**
	 * プロフィール情報を更新するURL
	 * @return プロフィール情報を更新するURL
	 */
	public String getUpdateProfileUrl() {
		// In both modes this resolves to the same string as getMemberApiUrl, either
		// "/api/rest/member" or "/api/dev.php/rest/member" after the base.
		return mBaseUrl + (isDebuggable ? UPDATE_PROFILE_DEV_URL : UPDATE_PROFILE_URL);
	}

	/**
	 * 会員の退会するURL
	 * @return 会員の退会するURL
	 */
	public String getQuitUrl() {
		return mBaseUrl + (isDebuggable ? QUIT_DEV_URL : QUIT_URL);
	}

	/**
	 * 退会完了画面のURL
	 * @return 退会完了画面のURL
	 */
	public String getQuitCompleteUrl() {
		return mBaseUrl + (isDebuggable ? QUIT_COMPLETE_DEV_URL : QUIT_COMPLETE_URL);
	}

	/**
	 * Debugかどうかを取得する。
	 * @return debugの場合はtrue商用環境の場合はfalseを返却する。
	 */
	public boolean isDebugable() {
		return isDebuggable;
	}

	/**
	 * ここでいう強制とは必ず会員登録と認証を完了することをいう
	 * @see #isRequire()
	 * @param require
	 */
	public void setRequire(final boolean require) {
		this.isRequire = require;
	}

	/**
	 * 会員登録から認証までの流れを強制しているか否か。
	 * @return 強制していたらtrue
	 */
	public boolean isRequire() {
		return isRequire;
	}

	/**
	 * 課金への登録に関わる画面のURI
	 * @return 課金サーバポータルURI
	 */
	public String getBillingUrl() {
		// In debug mode the billing getters return the dev.php sandbox paths instead of the
		// production billing paths.
		return mBaseUrl + (isDebuggable ? BILLING_DEV_URL : BILLING_URL);
	}

	/**
	 * 一ヶ月分の課金情報リストを提供するURI
	 * @return 一ヶ月分の課金リストURI
	 */
	public String getBillingListMonthlyUrl() {
		return mBaseUrl + (isDebuggable ? BILLING_LIST_MONTHLY_DEV_URL : BILLING_LIST_MONTHLY_URL);
	}

	/**
	 * 課金サーバポータルの解除画面のURI
	 * @return 課金サーバの解除画面のURI
	 */
	public String getBillingUnregisterAkkUrl() {
		return mBaseUrl + (isDebuggable ? BILLING_UNREGISTER_AKK_DEV_URL : BILLING_UNREGISTER_AKK_URL);
	}

	/**
	 * トライアル会員APIのURLを取得する
	 * @return トライアル会員APIのURL
	 */
	public String getTrialMemberUrl() {
		return mBaseUrl + (isDebuggable ? TRIAL_MEMBER_API_DEV_URL : TRIAL_MEMBER_API_URL);
	}

	/**
	 * Billing member registration page; debug mode gives mBaseUrl + "/sp/dev.php/billing/member".
	 */
	public String getBillingMemberUrl() {
		return mBaseUrl + (isDebuggable ? BILLING_MEMBER_DEV_URL : BILLING_MEMBER_URL);
	}

	/**
	 * Same registration step under the "/billing/auth" prefix; debug mode gives mBaseUrl +
	 * "/sp/dev.php/billing/auth/member".
	 */
	public String getBillingMemberAuthUrl() {
		return mBaseUrl + (isDebuggable ? BILLING_MEMBER_AUTH_DEV_URL : BILLING_MEMBER_AUTH_URL);
	}

	/**
	 * Activation page for the billing service, switched between production and sandbox paths like
	 * the other billing getters.
	 */
	public String getBillingServiceActivateUrl() {
		return mBaseUrl + (isDebuggable ? BILLING_MEMBER_ACTIVATE_DEV_URL : BILLING_MEMBER_ACTIVATE_URL);
	}

	/**
	 * The portal home page is "/sp/home" in production and "/sp/dev.php/home" in debug mode.
	 */
	public String getHomeUrl() {
		return mBaseUrl + (isDebuggable ? HOME_DEV_URL : HOME_URL);
	}

	/**
	 * This is the reward page under "/sp", separate from the reward API URL that getRewardApiUrl
	 * returns under "/api".
	 */
	public String getRewardUrl() {
		return mBaseUrl + (isDebuggable ? REWARD_DEV_URL : REWARD_URL);
	}


	/**
	 * リワード自動付与のためのAPIのURL
	 * 
	 * @return リワード自動付与APIのURL
	 */
	public String getRewardApiUrl() {
		return mBaseUrl + (isDebuggable ? REWARD_API_DEV_URL : REWARD_API_URL);
	}
}
