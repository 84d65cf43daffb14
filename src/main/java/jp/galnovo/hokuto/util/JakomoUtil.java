/*
 * Wraps a Jakomo SDK session for a game activity: OAuth login and logout, caching of the user id
 * and nickname, profile editing in a browser, app-server requests, and tracking of the billing
 * page. Browser results come back through onActivityResult. It rebuilds the session from the
 * returned intent and reports each outcome to the activity's GL view through onJakomoResult, using
 * the request and result code constants. isLogin queues one check per resume on the UI thread, and
 * that check refreshes mJakomo and mIsLogined. Billing runs as openBillingPage, then result code 3
 * or 0, then polling with getBillingState. SetPeimodeActivity must be called first so that
 * callbacks and getUserId can reach the activity.
 */
package jp.galnovo.hokuto.util;

import am.ate.android.olmahjong.NdkLib;
import am.ate.android.olmahjong.PeimodeActivity;
import am.ate.android.olmahjong.SimpleAsyncTask;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.UrlQuerySanitizer;
import android.preference.PreferenceManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.evbelio.jakomo.OAuth;
import jp.co.evbelio.jakomo.jakomo4j.Jakomo;
import jp.co.evbelio.jakomo.jakomo4j.JakomoException;
import jp.co.evbelio.jakomo.jakomo4j.Member;
import jp.co.evbelio.jakomo.jakomo4j.People;
import jp.co.evbelio.jakomo.jakomo4j.http.HttpParameter;
import jp.co.evbelio.jakomo.jakomo4j.http.HttpResponse;
import jp.co.evbelio.jakomo.jakomo4j.http.RequestMethod;

public class JakomoUtil implements PreferenceManager.OnActivityResultListener {
	//リクエストコードの定義
	public static int CALLBACK_REQUEST_CODE_LOGIN = 0; // ログイン
	public static int CALLBACK_REQUEST_CODE_LOGOUT = 1; // ログアウト
	public static int CALLBACK_REQUEST_CODE_RELOGIN = 2; // 再ログイン
	public static int CALLBACK_REQUEST_CODE_PROFILE_CHANGE = 3; // プロフィール変更		
	public static int CALLBACK_REQUEST_CODE_CANCEL = 4; // キャンセル
	
	//リザルトコードの定義
	public static int CALLBACK_RESULT_CODE_SUCCESS = 0; // 成功
	/**
	 * These result codes are passed as the second argument of onJakomoResult, after one of the
	 * request codes above.
	 */
	public static int CALLBACK_RESULT_CODE_FAIL = 1; 	// 失敗
	
	//jakomo staging機能開放
	private static boolean isStaging = false;

	//課金ステータス
	private static final int BILLING_STATE_WAITING		= 0;
	/**
	 * mBillingState moves from WAITING to RUNNING in openBillingPage or setBillingWait, then to OK
	 * or CANCEL in onActivityResult, and back to WAITING once getBillingState has reported a
	 * finished state.
	 */
	private static final int BILLING_STATE_RUNNING		= 1;
	private static final int BILLING_STATE_OK			= 2;
	private static final int BILLING_STATE_CANCEL		= 3;
	
	private int mBillingState = BILLING_STATE_WAITING;
	private Jakomo mJakomo = null;
	private String mNickname = null;
	/**
	 * Snapshot taken by openProfile, so the nickname can be compared after the browser closes.
	 */
	private String mOldNickName = null;
	/**
	 * Set when the browser is opened for the profile, so a later result code 0 is handled as a
	 * profile edit rather than a plain cancel.
	 */
	private boolean mIsOpenProfile = false;
	private int mUserId = 0;
	/**
	 * True once login has a session; later login calls reuse mJakomo instead of running OAuth
	 * again, unless a trial session must be replaced.
	 */
	private boolean mIsCallLogined = false;
	private boolean mIsLogined = false;
	/**
	 * True once isLogin has queued a check; cleared on resume, after a login result, and when the
	 * check's OAuth throws, so the next isLogin queues a new check.
	 */
	private boolean mIsCheckLoginOnFirstTime = false;

	/**
	 * Only the most recent request from requestOAuth is kept, so onPause cancels just that one.
	 */
	private JakomoAsyncRequest mJakomoRequest = null;

	private PeimodeActivity mPeimodeActivity = null;


	public JakomoUtil()
	{
		mJakomo = null;
		mNickname = null;
		mOldNickName = null;
		mIsOpenProfile = false;
		mUserId = 0;
		mIsCallLogined = false;
		mIsLogined = false;
		mIsCheckLoginOnFirstTime = false;
		// 0 is BILLING_STATE_WAITING.
		mBillingState = 0;
	}
	
	
	/**
	 * Clearing the flag makes the first isLogin after a resume check the session again.
	 */
	public void onResume() {
		// ログインチェックフラグをリセット
		mIsCheckLoginOnFirstTime = false;
	}
	
	public void onPause() {
		if (mJakomoRequest != null) {
			mJakomoRequest.cancel();
		}
	}	

	
	/**
	 * isStaging is static and only forceChangeStaging sets it, so once switched, every instance
	 * uses staging until the process ends.
	 */
	public static String getLoginUrl(){
		return isStaging ? "http://staging.login.example" : "https://login.example";
	}
	
	public static String getConsumerKey(){
		// The key and secret come from the native library for the selected environment.
		return NdkLib.GetJakomoConsumerKey(isStaging);
	}
	
	public static String getConsumerSecret(){
		return NdkLib.GetJakomoConsumerSecret(isStaging);
	}
	
	public static String getBillingBaseUrl(){
		return isStaging ? "http://staging.pay.example/app/billing/billing_staging.php/giab" : "http://pay.example/app/billing/giab";
	}
	
	public static String getVerifyUrl(){
		return isStaging ? "http://staging.pay.example/app/billing/billing_staging.php/verify" : "http://pay.example/app/billing/verify";
	}
		
	public void SetPeimodeActivity( PeimodeActivity activity ) {
		mPeimodeActivity = activity;
	}


	/**
	 * Only request code 0 is handled; any other returns false so another listener can take it.
	 * Result 1 is a login, 3 is a finished payment, and 0 is a browser closed without login;
	 * result 0 also sets billing to CANCEL whether or not a payment was running.
	 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// ログイン(ログイン成功で 1 のみ)
		if(requestCode != 0){
			return false;
		}
		//ログイン時
		if (1 == resultCode) {
			// The session is deserialized from the "jakomo" extra; any exception from getMe or
			// from parsing the id reports LOGIN with FAIL.
			mJakomo = (Jakomo) data.getExtras().getSerializable("jakomo");

			try {
				People people;
				people = mJakomo.getMe();
				mNickname = people.get("displayName");
				mUserId = Integer.parseInt(people.get("id"));
				if( mPeimodeActivity != null ) mPeimodeActivity.m_glView.onJakomoResult( CALLBACK_REQUEST_CODE_LOGIN, CALLBACK_RESULT_CODE_SUCCESS );
			} catch (Exception e) {
				if( mPeimodeActivity != null ) mPeimodeActivity.m_glView.onJakomoResult( CALLBACK_REQUEST_CODE_LOGIN, CALLBACK_RESULT_CODE_FAIL );
				e.printStackTrace();
			}
			
			// A new session may exist, so the next isLogin runs a fresh check.
			mIsCheckLoginOnFirstTime = false;
		
		// 課金時 
		}else if (3 == resultCode) {
			mBillingState = BILLING_STATE_OK;
			
		// もしログインせずにブラウザを閉じた...もしくはプロフィールを開いてブラウザを閉じた場合...
		}else if (0 ==  resultCode) {
			
			// プロフィールを開いてブラウザを閉じた場合
			if (mIsOpenProfile) {
				// Profile mode is cleared before the server call, so it ends even if that call
				// throws.
				mIsOpenProfile = false;
				
				try {
					// With old nickname "A" and fetched "B", mNickname becomes "B" and
					// PROFILE_CHANGE/SUCCESS is sent. An equal name, or a null on either side,
					// sends CANCEL/FAIL instead.
					String nickname = mJakomo.getMe().get("displayName");					
					boolean is_change = false;
					if ((nickname != null) && (mOldNickName != null)) {
						// ニックネームが変更せれた場合
						if (!nickname.equals(mOldNickName)) {
							mNickname = nickname;
							if( mPeimodeActivity != null ) mPeimodeActivity.m_glView.onJakomoResult( CALLBACK_REQUEST_CODE_PROFILE_CHANGE, CALLBACK_RESULT_CODE_SUCCESS );
							is_change = true;
						// ニックネームが変更されていない場合
						} else {
							mNickname = mOldNickName;
						}
					}
					// ニックネームが変更されなかった、または取得できなかった場合
					if (!is_change) {
						if( mPeimodeActivity != null ) mPeimodeActivity.m_glView.onJakomoResult( CALLBACK_REQUEST_CODE_CANCEL, CALLBACK_RESULT_CODE_FAIL );
					}
					
				} catch (Exception e) {
					// 例外処理
					if( mPeimodeActivity != null ) mPeimodeActivity.m_glView.onJakomoResult( CALLBACK_REQUEST_CODE_CANCEL, CALLBACK_RESULT_CODE_FAIL );
					e.printStackTrace();
				}		
			
			// プロフィールを開かないでブーラザを閉じた場合
			} else {
				if( mPeimodeActivity != null ) mPeimodeActivity.m_glView.onJakomoResult( CALLBACK_REQUEST_CODE_CANCEL, CALLBACK_RESULT_CODE_FAIL );
			}
			
			// 課金ステータスを設定
			mBillingState = BILLING_STATE_CANCEL;
		}
		// Returns true whenever a session exists, even when this result was a failure or a billing
		// result.
		return mJakomo != null;

	}
	

	/* ここからはあなたのゲームで利用できる自家製 Framework */

	/* ログイン(OAuth) */
	public boolean login(Activity activity, boolean is_trial)
	{		
		// A trial session with a non-trial request forces a full OAuth again instead of reusing
		// the session.
		if (isTrial( activity ) && !is_trial){
			mIsCallLogined = false;
		}
		
		if(!mIsCallLogined){
			try {
				// Any exception from OAuth makes login return false without touching the cached id
				// or nickname.
				mJakomo = OAuth.doOAuth(activity, getLoginUrl(), getConsumerKey(), getConsumerSecret(), false, false, is_trial);
			} catch (Exception e) {
				// 例外処理
				e.printStackTrace();
				return false;
			}
		}
		if (mJakomo == null) {
			return false;
		}

		mIsCallLogined = true;
		//ユーザ情報取得
		if( mUserId == 0 ){
			try {
				People people = mJakomo.getMe();
				mNickname = people.get("displayName");
				mUserId = Integer.parseInt(people.get("id"));	
			} catch(JakomoException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}

	/**
	 * A null activity returns at once, with no state change and no callback.
	 */
	public void logout(Activity activity)
	{
		if (activity == null) {
			return;
		}

		OAuth.remove(activity);
		mNickname = null;
		mUserId = 0;
		mIsCallLogined = false;
		mIsLogined = false;
		if( mPeimodeActivity != null ) mPeimodeActivity.m_glView.onJakomoResult( CALLBACK_REQUEST_CODE_LOGOUT, CALLBACK_RESULT_CODE_SUCCESS );
		
	}


	/**
	 * Logs in again only when OAuth data is stored but isLogin reports logged out. isLogin may
	 * return the result of an earlier check while it queues a new one.
	 */
	public void relogin(Activity activity,boolean is_trial)
	{
		// ログインしているかどうか
		if (!OAuth.hasOAuthed(activity) || isLogin(activity)) {
			return;
		}
		login(activity,is_trial);
	}



	/* 現在のユーザID? */
	public int getUserId()
	{
		// When logged in, the id is fetched again from the server; otherwise, or on any exception,
		// the cached value is returned.
		if(OAuth.hasOAuthed(mPeimodeActivity) && isLogin(mPeimodeActivity))
		{
			try {
				mUserId = Integer.parseInt(mJakomo.getMe().get("id"));
			} catch (JakomoException e1) {
				e1.printStackTrace();
			}catch (Exception e) {
				// 例外処理
				e.printStackTrace();
			}
		}
		
		return mUserId;
	}

	/* 現在のユーザ名? */
	public String getNickname()
	{
		// Fetched lazily; openProfile sets mNickname to null so the next call gets the name from
		// the server.
		if (mNickname == null && mJakomo != null) {
			try {
				mNickname = mJakomo.getMe().get("displayName");
			} catch (JakomoException e1) {
				e1.printStackTrace();
			}catch (Exception e) {
				// 例外処理
				e.printStackTrace();
			}
		}

		return mNickname;
	}

	/* ログイン済みかチェック */
	public boolean isLogin(Activity activity)
	{
		// まだ一度もログインチェックをしていない場合
		if(!mIsCheckLoginOnFirstTime)
		{
			// UIスレッドでログインをチェックする
			activity.runOnUiThread(new LoginRunnable(activity));
			// The flag is set right after posting, so calls made before the runnable finishes
			// don't queue another check. The value returned is the one from the last completed
			// check.
			mIsCheckLoginOnFirstTime = true;
		}
		
		return mIsLogined;
	}

	
	/* トライアルログインかチェック */
	public boolean isTrial(Activity activity)
	{
		
		boolean isTrial = false;
		// A session counts as trial only when a user id is cached and OAuth reports a trial.
		if(mUserId > 0 && OAuth.isTrial(activity)){
			isTrial = true;
		}
		
		return isTrial;
	}

	// staging接続の切り替え
	public void forceChangeStaging()
	{
		isStaging = true;
	}

	// jakomoリクエストを開始
	public void requestOAuth(Activity activity, String url, byte[] post_data)
	{
		// setParam must run before start because run reads _url and _postData.
		mJakomoRequest = new JakomoAsyncRequest();
		mJakomoRequest.setParam(url, post_data);
		mJakomoRequest.start();
	}
	
	//jakomoリクエストの処理部分
	class JakomoAsyncRequest extends SimpleAsyncTask {
		private String _url = null;
		private byte[] _postData = null;
		
		@Override
		protected boolean run() {
			if(mJakomo != null){
				// The body is "data=" followed by the raw bytes; for example, 3 bytes of post_data
				// give an 8-byte body sent as application/octet-stream.
				byte[] head = "data=".getBytes();
                ByteBuffer byteBuf = ByteBuffer.allocate(head.length + _postData.length);
                byteBuf.put(head);
                byteBuf.put(_postData);
                byte[] postData = byteBuf.array();
				RequestMethod method = RequestMethod.GET;
				if (postData != null){
					method = RequestMethod.POST;
				}
				List<HttpParameter> paramWork = new ArrayList<HttpParameter>();
				UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(_url);
				List<UrlQuerySanitizer.ParameterValuePair> list = sanitizer.getParameterList();
				Iterator<UrlQuerySanitizer.ParameterValuePair> it = list.iterator();
				while(it.hasNext()) {
					UrlQuerySanitizer.ParameterValuePair p = it.next();
					paramWork.add(new HttpParameter(p.mParameter, p.mValue));
				}
				HttpParameter[] parameters = new HttpParameter[list.size()];
				parameters = paramWork.toArray(parameters);
				
				boolean result = true;
				URL urlinfo = null;
				String accessUrl = null;
				try {
					urlinfo = new URL(_url);
				} catch (MalformedURLException e) {
					result = false;
					return result;
				}
				try {
					//アクセス先
					accessUrl = new URL(urlinfo.getProtocol(),urlinfo.getHost(),urlinfo.getPath()).toString();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				result = true;
				try {
					// Success needs a status below 400 and a non-null body; the body is not kept.
					HttpResponse res = mJakomo.requestAppServer(method,accessUrl,parameters,"application/octet-stream",postData);
					if (res.getResponseCode() < 400) {
						byte[] response = res.resultAsByte();
                        
						if (response == null) {
							result = false;
						}
					//処理失敗
					} else {
						result = false;
					}
				} catch (JakomoException e){
					result = false;
					e.printStackTrace();
				} catch (Exception e) {
					result = false;
					e.printStackTrace();
				}
                
				return result;
			}
			
			// With no session, no request is sent and the task reports failure.
			return false;
		}
		public void setParam(String url,byte[] postData){
			_url = url;
			_postData = postData;
		}

	}
	
	//jakomoログイン処理
	class LoginAsyncRequest extends SimpleAsyncTask {
		private Activity _mActivity = null;
		public LoginAsyncRequest(Activity activity) {
			_mActivity = activity;
		}
		@Override
		protected boolean run() {
			boolean result = true;
			try {
				// A trial session does not count as logged in here.
				mJakomo = OAuth.doOAuth(_mActivity.getApplicationContext(), getLoginUrl(), getConsumerKey(), getConsumerSecret(), false);
			} catch (Exception e) {
				// 例外処理
				e.printStackTrace();
				mIsCheckLoginOnFirstTime = false;
				result = false;
				return result;
			}
			mIsLogined = false;
			if ((mJakomo != null)&& (!OAuth.isTrial(_mActivity))) {
				mIsLogined = true;
			}
			
			mIsCheckLoginOnFirstTime = true;
			if(mIsLogined && mUserId == 0){
				try {
					People people = mJakomo.getMe();
					mNickname = people.get("displayName");
					mUserId = Integer.parseInt(people.get("id"));	
				} catch(JakomoException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	}
	/**
	 * The check that isLogin posts to the UI thread; it sets mJakomo, mIsLogined and, on first
	 * login, the cached id and nickname.
	 */
	class LoginRunnable implements Runnable
	{
		private Activity _mActivity = null;
		
		public LoginRunnable(Activity activity)
		{
			_mActivity = activity;
		}
		
		@Override
		public void run() {
			try {
				mJakomo = OAuth.doOAuth(_mActivity.getApplicationContext(), getLoginUrl(), getConsumerKey(), getConsumerSecret(), false);
			} catch (Exception e) {
				// 例外処理
				e.printStackTrace();
				mIsCheckLoginOnFirstTime = false;
				return;
			}
			mIsLogined = false;
			// A session counts as logged in only when it exists and is not a trial.
			if ((mJakomo != null)&& (!OAuth.isTrial(_mActivity))) {
				mIsLogined = true;
			}
			
			mIsCheckLoginOnFirstTime = true;
			if(mIsLogined && mUserId == 0){
				try {
					People people = mJakomo.getMe();
					mNickname = people.get("displayName");
					mUserId = Integer.parseInt(people.get("id"));	
				} catch(JakomoException e) {
					e.printStackTrace();
				}
			}
			return;
		}
		
	}
	
	//ブラウザの表示
	public void openProfile(Activity activity) {
		 // プロフィールを開く前の状態を保存しておく
		 mOldNickName = mNickname;
		 // The nickname snapshot is taken even without a session, but the browser opens only when
		 // mJakomo is set.
		 mNickname = null;
		 
		 // プロフィール設定中であることの保存
		 if (mJakomo != null) {
			 mIsOpenProfile = true;
			 OAuth.openBrowser(activity, mJakomo.getHomeUrl());
		 }
	}
	
	/**
	 * updateProfile goes ahead only when this returns true; a JakomoException gives false, so the
	 * name is rejected.
	 */
	private boolean checkNGWord(String name){
		boolean nGWord = false;
		try {
			nGWord = mJakomo.checkNgWord(name);
		} catch (JakomoException e) {
			// 例外処理
			e.printStackTrace();
		}
		return nGWord;
	}
	// プロフィールの変更
	public boolean updateProfile(String name){
		// A null or empty name returns false without a server call; on success the new name is
		// also cached.
		boolean result = false;
		if(name == null || "".equals(name)){
			return result;
		}
		// 禁則事項のチェック
		if(checkNGWord(name)){	
			Member member = new Member();
			member.setName(name);
			try {
				mJakomo.updateProfile(member);
				mNickname = name;
				result = true;
			} catch (JakomoException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean isStaging(){
		return isStaging;
	}
	public boolean isSendRequestEnabled(){
		return (mJakomo != null);
	}

	//トライアルユーザ対策
	public boolean saveTrialID(Activity activity){
		
		// Only trial users are saved under "jakomo_trial_id"; getTrialID returns 0 when nothing
		// has been saved.
		boolean result = isTrial(activity);
		//トライアルユーザだったら保存
		if(result){
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("jakomo_trial_id", getUserId());
			editor.commit();
		}
		
		return result;
	}
	public int getTrialID(Activity activity){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		int trial_id = pref.getInt("jakomo_trial_id", 0);
		return trial_id;
	}
	/**
	 * State becomes RUNNING before the browser opens, and "giab_enabled" is passed as "true" or
	 * "false". A session must already exist, since mJakomo builds the URL.
	 */
	public void openBillingPage(PeimodeActivity activity,int payment_id, boolean bSupported){
			mBillingState = BILLING_STATE_RUNNING;
			Map<String,String> parameterMap = new HashMap<String,String>();
			parameterMap.put("giab_enabled", bSupported ? "true" : "false");
			//jakomoブラウザでの表示
			OAuth.openBrowser(activity, mJakomo.getBillingUrl(payment_id, parameterMap));
	}
	public void setBillingWait(){
		mBillingState = BILLING_STATE_RUNNING;
	}
	/**
	 * A finished state (OK or CANCEL) is reported once and then reset to WAITING, so the next poll
	 * returns 0; RUNNING stays until a result arrives.
	 */
	public int getBillingState(){
		int state = mBillingState;
		if ( BILLING_STATE_OK == mBillingState || BILLING_STATE_CANCEL == mBillingState ) {
			mBillingState = BILLING_STATE_WAITING;
		}
		return state;
	}
}
