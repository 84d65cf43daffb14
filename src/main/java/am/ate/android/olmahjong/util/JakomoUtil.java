/*
 * Keeps one Jakomo session per instance: an OAuth client, the user's nickname and numeric id,
 * login flags and a billing state, all shared by the inner tasks and the Activity callbacks.
 * isLogin() and login() run a LoginAsyncRequest and block until it finishes; onActivityResult()
 * receives the browser-based OAuth, profile and billing results and reports them to the
 * PeimodeActivity's GL view. requestOAuth() posts data to the app server on a background task that
 * onPause() cancels. Billing moves from waiting to running when a page opens, to OK or cancel on
 * the activity result, and back to waiting once getBillingState() has reported it.
 */
package am.ate.android.olmahjong.util;

import am.ate.android.olmahjong.NdkLib;
import am.ate.android.olmahjong.PeimodeActivity;
import am.ate.android.olmahjong.SimpleAsyncTask;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.UrlQuerySanitizer;
import android.preference.PreferenceManager;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import jp.co.evbelio.jakomo.GetMeTask;
import jp.co.evbelio.jakomo.OAuth;
import jp.co.evbelio.jakomo.jakomo4j.Jakomo;
import jp.co.evbelio.jakomo.jakomo4j.JakomoException;
import jp.co.evbelio.jakomo.jakomo4j.Member;
import jp.co.evbelio.jakomo.jakomo4j.People;
import jp.co.evbelio.jakomo.jakomo4j.http.HttpParameter;
import jp.co.evbelio.jakomo.jakomo4j.http.HttpResponse;
import jp.co.evbelio.jakomo.jakomo4j.http.RequestMethod;

public class JakomoUtil implements PreferenceManager.OnActivityResultListener {

	private Jakomo m_jakomo = null;
	private String m_nickname = null;
	private String m_oldnickname = null;
	private boolean m_is_open_profile = false;
	private int m_user_id = 0;

	/**
	 * Set once a login run finds a real, non-trial login; while true, login() does not run again.
	 */
	private boolean m_is_call_logined = false;
	private boolean m_is_logined = false;
	/**
	 * Cleared by onResume() and the OAuth success result, so the next isLogin() repeats the silent
	 * login check.
	 */
	private boolean m_is_check_login_on_first_time = false;
	
	/**
	 * Static, so forceChangeStaging() switches every instance's login, key and billing endpoints
	 * at once, with no way back.
	 */
	private static boolean mIsStaging = false;
	/**
	 * These codes are passed to the GL view's onJakomoResult as the request kind and its outcome.
	 */
	public static int CALLBACK_REQUEST_CODE_LOGIN = 0;
	public static int CALLBACK_REQUEST_CODE_LOGOUT = 1;
	public static int CALLBACK_REQUEST_CODE_RELOGIN = 2;
	public static int CALLBACK_REQUEST_CODE_PROFILE_CHANGE = 3;
	public static int CALLBACK_REQUEST_CODE_CANCEL = 4;
	public static int CALLBACK_RESULT_CODE_SUCCESS = 0;
	public static int CALLBACK_RESULT_CODE_FAIL = 1;

	/**
	 * Billing state cycle: openBillingPage or setBillingWait set RUNNING, onActivityResult sets OK
	 * or CANCEL, and getBillingState resets those two to WAITING after returning them.
	 */
	private static final int BILLING_STATE_WAITING = 0;
	private static final int BILLING_STATE_RUNNING = 1;
	private static final int BILLING_STATE_OK = 2;
	private static final int BILLING_STATE_CANCEL = 3;
	private int m_billing_state = BILLING_STATE_WAITING;

	public void onResume() {
		m_is_check_login_on_first_time = false;
	}

	public void onPause() {
		if (m_jakomo_request != null) {
			m_jakomo_request.cancel();
		}
	}
	
	/**
	 * Posts a byte payload to the app server through the Jakomo client, splitting the query of the
	 * given URL into separate parameters; setParam must be called before start().
	 */
	class JakomoAsyncRequest extends SimpleAsyncTask {
		private String _url = null;
		private byte[] _post_data = null;

		@Override
		protected boolean run() {
			if (m_jakomo == null)
				return false;
			
			// The payload is sent as "data=" followed by the raw bytes, e.g. 3 bytes become a body
			// of 8 bytes.
			byte tmp[] = "data=".getBytes();
			ByteBuffer post_data = ByteBuffer.allocate(tmp.length + _post_data.length);
			post_data.put(tmp);
			post_data.put(_post_data);

			byte[] result = post_data.array();

			RequestMethod method = RequestMethod.GET;
			// array() returns the buffer's backing array, which is never null here, so the request
			// goes out as POST.
			if(result != null) method = RequestMethod.POST;

			//パラメータがあるなら、切り出す
			List<HttpParameter> aryList = new ArrayList<HttpParameter>();
			UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(_url);
			List<UrlQuerySanitizer.ParameterValuePair> paramList = sanitizer.getParameterList();
			for(UrlQuerySanitizer.ParameterValuePair pair : paramList) aryList.add( new HttpParameter(pair.mParameter, pair.mValue));
			//配列にする
			HttpParameter[] paramArray = new HttpParameter[paramList.size()];
			aryList.toArray(paramArray);

			URL jakomoUrl = null;
			try {
				jakomoUrl = new URL(_url);
			} catch (MalformedURLException e1) {
				return false;
			}
			String targetApi = null;
			try {
				// The target is rebuilt from protocol, host and path only, so the query string
				// reaches the server solely through paramArray.
				targetApi = new URL(jakomoUrl.getProtocol(), jakomoUrl.getHost(), jakomoUrl.getPath())
						.toString();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			boolean ret = false;
			try {
				HttpResponse http_response = m_jakomo.requestAppServer(method, targetApi, paramArray, "application/octet-stream", result);
				// Any status below 400 with a non-null body counts as success; the body itself is
				// discarded.
				if (HttpURLConnection.HTTP_BAD_REQUEST > http_response.getResponseCode()) {
					byte[] urlData = http_response.resultAsByte();
					if (urlData != null) {
						ret = true;
					}
				}
			} catch (JakomoException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		public void setParam(String url, byte[] post_data) {
			_url = url;
			_post_data = post_data;
		}
	}

	private JakomoAsyncRequest m_jakomo_request = null;
	/**
	 * Runs OAuth login on a background task and signals a one-shot latch so runAwait() can block
	 * the caller until the result fields are set.
	 */
	class LoginAsyncRequest extends SimpleAsyncTask {
		private CountDownLatch _latch = null;
		private WeakReference<Activity> _weak_activity = null;
		private boolean _is_request_only = false;
		private boolean _is_trial = false;

		public LoginAsyncRequest(Activity activity, boolean is_trial, boolean is_request_only) {
			_latch = new CountDownLatch(1);
			_weak_activity = new WeakReference<>(activity);
			_is_trial = is_trial;
			_is_request_only = is_request_only;
		}

		@Override
		protected boolean run() {
			// The activity is held weakly; if it is gone, the run ends at once, still counting the
			// latch down so the waiting caller is released.
			Activity activity = _weak_activity.get();
			if (activity == null) {
				_latch.countDown();
				return false;
			}

			try {
				// Request-only mode passes the application context instead of the Activity, used
				// by isLogin() for a silent check.
				if (_is_request_only) {
					m_jakomo = OAuth.doOAuth(activity.getApplicationContext(), getLoginUrl(), getConsumerKey(), getConsumerSecret(), _is_trial);
				} else {
					m_jakomo = OAuth.doOAuth(activity, getLoginUrl(), getConsumerKey(), getConsumerSecret(), false, false, _is_trial);
				}

			} catch (Exception e) {
				e.printStackTrace();
				m_is_check_login_on_first_time = false;
				_latch.countDown();
				return false;
			}

			m_is_check_login_on_first_time = true;
			// A client alone is not enough: a trial account leaves m_is_logined false.
			m_is_logined = m_jakomo != null && !OAuth.isTrial(activity);

			if (m_is_logined) {
				m_is_call_logined = true;
				// The profile is fetched only while no user id is known; a failure leaves nickname
				// and id unchanged.
				if (m_user_id == 0) {
					try {
						People me = m_jakomo.getMe();
						m_nickname = me.get("displayName");
						m_user_id = Integer.parseInt(me.get("id"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			_latch.countDown();
			return true;
		}

		/**
		 * Returns false only if the wait is interrupted; the login result itself is read from the
		 * outer fields.
		 */
		public boolean runAwait() {
			execute();
			try {
				_latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}

	private PeimodeActivity m_PeimodeActivity = null;

	public void SetPeimodeActivity(PeimodeActivity activity) {
		m_PeimodeActivity = activity;
	}

	public static String getLoginUrl() {
		return mIsStaging ? "http://staging.ateamid.com" : "https://ateamid.com";
	}

	public static String getConsumerKey() {
		return NdkLib.GetJakomoConsumerKey(mIsStaging);
	}

	public static String getConsumerSecret() {
		return NdkLib.GetJakomoConsumerSecret(mIsStaging);
	}

	public static String getBillingBaseUrl() {
		return (mIsStaging) ? "http://rising.staging.g.jakomo.ate.am/rising/billing/billing_staging.php/giab" : "https://rising.g.jakomo.ate.am/rising/billing/giab";
	}

	public static String getVerifyUrl() {
		return (mIsStaging) ? "http://rising.staging.g.jakomo.ate.am/rising/billing/billing_staging.php/verify" : "https://rising.g.jakomo.ate.am/rising/billing/verify";
	}

	public JakomoUtil() {
		m_jakomo = null;
		m_nickname = null;
		m_oldnickname = null;
		m_is_open_profile = false;
		m_user_id = 0;
		m_is_call_logined = false;
		m_is_logined = false;
		m_is_check_login_on_first_time = false;
		m_billing_state = BILLING_STATE_WAITING;
	}

	/**
	 * Returns false for request codes other than OAuth.REQUEST_CODE and otherwise returns whether
	 * a client is now held.
	 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (OAuth.REQUEST_CODE != requestCode)
			return false;

		if (OAuth.RESULT_OAUTH_SUCCESS == resultCode) {
			// The authenticated client comes back serialized in the result Intent's extras, and
			// the profile is then fetched synchronously to fill nickname and id.
			m_jakomo = (Jakomo) data.getExtras().getSerializable(OAuth.JAKOMO);

			GetMeTask task = new GetMeTask();
			task.runAwait(m_jakomo);
			People me;
			try {
				me = task.get();
				m_nickname = me.get("displayName");
				m_user_id = Integer.parseInt(me.get("id"));

				if (m_PeimodeActivity != null) {
					m_PeimodeActivity.m_glView.onJakomoResult(CALLBACK_REQUEST_CODE_LOGIN, CALLBACK_RESULT_CODE_SUCCESS);
				}
			} catch (Exception e) {
				if (m_PeimodeActivity != null) {
					m_PeimodeActivity.m_glView.onJakomoResult(CALLBACK_REQUEST_CODE_LOGIN, CALLBACK_RESULT_CODE_FAIL);
				}
				e.printStackTrace();
			}
			m_is_check_login_on_first_time = false;
		}
		//課金
		else if (OAuth.RESULT_BILLING_COMPLETE == resultCode){
			m_billing_state = BILLING_STATE_OK;
		}
		else if (Activity.RESULT_CANCELED == resultCode) {
			// After openProfile, the fresh display name is compared with the saved one: a change
			// reports PROFILE_CHANGE success, the same name restores the old nickname, and
			// anything else, such as a null name or a fetch error, reports cancel.
			if (m_is_open_profile) {
				m_is_open_profile = false;
				boolean isNameUpdated = false;
				try {
					GetMeTask task = new GetMeTask();
					task.runAwait(m_jakomo);
					People people = task.get();
					String newNickname = people.get("displayName");
					if (newNickname != null && m_oldnickname != null) {
						if (!newNickname.equals(m_oldnickname)) {
							isNameUpdated = true;
							m_nickname = newNickname;
							if (m_PeimodeActivity != null) {
								m_PeimodeActivity.m_glView.onJakomoResult(CALLBACK_REQUEST_CODE_PROFILE_CHANGE, CALLBACK_RESULT_CODE_SUCCESS);
							}
						} else {
							m_nickname = m_oldnickname;
						}
					}
					if (!isNameUpdated) {
						if (m_PeimodeActivity != null) {
							m_PeimodeActivity.m_glView.onJakomoResult(CALLBACK_REQUEST_CODE_CANCEL, CALLBACK_RESULT_CODE_FAIL);
						}
					}
				} catch (Exception e) {
					if (m_PeimodeActivity != null) {
						m_PeimodeActivity.m_glView.onJakomoResult(CALLBACK_REQUEST_CODE_CANCEL, CALLBACK_RESULT_CODE_FAIL);
					}
					e.printStackTrace();
				}

			} else {
				// プロフィール更新の場合以外のキャンセルで処理するもの
				if (m_PeimodeActivity != null) {
					m_PeimodeActivity.m_glView.onJakomoResult(CALLBACK_REQUEST_CODE_CANCEL, CALLBACK_RESULT_CODE_FAIL);
				}
			}
			// Every cancelled result also marks billing as cancelled, whether or not a billing
			// page was open.
			m_billing_state = BILLING_STATE_CANCEL;
		}

		return (m_jakomo != null);
	}

	/**
	 * Always returns true. isTrial needs a known user id, so moving from trial to full login
	 * forces a new interactive run.
	 */
	public boolean login(Activity activity, boolean is_trial) {
		// ログイン済みでも、トライアルだったのが本ログインにする場合はログインを改めて呼び出す。
		if (isTrial(activity) == true && is_trial == false) {
			m_is_call_logined = false;
		}

		if (m_is_call_logined == false) {
			LoginAsyncRequest request = new LoginAsyncRequest(activity, is_trial, false);
			request.runAwait();
			return true;
		}
		return true;
	}

	/**
	 * Clears the stored OAuth data and all cached identity, then reports a successful logout; a
	 * null activity makes this a no-op.
	 */
	public void logout(Activity activity) {
		if (activity == null)
			return;

		OAuth.remove(activity);

		m_jakomo = null;
		m_nickname = null;
		m_user_id = 0;
		if (m_is_call_logined) {
			m_is_call_logined = false;
		}
		m_is_logined = false;

		if (m_PeimodeActivity != null) {
			m_PeimodeActivity.m_glView.onJakomoResult(CALLBACK_REQUEST_CODE_LOGOUT, CALLBACK_RESULT_CODE_SUCCESS);
		}
	}

	/**
	 * Runs login only when OAuth data exists but the session is not logged in; isLogin itself may
	 * first run the blocking silent check.
	 */
	public void relogin(Activity activity, boolean is_trial) {
		if (OAuth.hasOAuthed(activity) && isLogin(activity) == false) {
			login(activity, is_trial);
		}
	}

	/**
	 * When logged in, the id is refetched from the server on every call; otherwise the cached
	 * value, 0 if unknown, is returned.
	 */
	public int getUserId() {
		if (OAuth.hasOAuthed(m_PeimodeActivity) && isLogin(m_PeimodeActivity)) {
			try {
				People me;
				me = m_jakomo.getMe();
				m_user_id = Integer.parseInt(me.get("id"));

			} catch (JakomoException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return m_user_id;
	}

	/**
	 * The nickname is fetched lazily and cached; openProfile clears it so the next call reloads
	 * it.
	 */
	public String getNickname() {
		if (m_nickname == null && m_jakomo != null) {
			try {
				People me;
				me = m_jakomo.getMe();

				m_nickname = me.get("displayName");

			} catch (JakomoException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return m_nickname;
	}

	/**
	 * Only the first call after construction or onResume blocks on a silent login check; the flag
	 * is set even if that check failed, so it is not retried until the next onResume.
	 */
	public boolean isLogin(Activity activity) {
		if (!m_is_check_login_on_first_time) {
			LoginAsyncRequest request = new LoginAsyncRequest(activity, false, true);
			request.runAwait();
			m_is_check_login_on_first_time = true;
		}
		return m_is_logined;
	}

	public boolean isTrial(Activity activity) {
		return (m_user_id > 0 && OAuth.isTrial(activity));
	}

	public void forceChangeStaging() {
		mIsStaging = true;
	}

	/**
	 * Replaces any earlier request object, so onPause cancels only the latest one.
	 */
	public void requestOAuth(Activity activity, String url, byte[] post_data) {
		m_jakomo_request = new JakomoAsyncRequest();
		m_jakomo_request.setParam(url, post_data);
		m_jakomo_request.start();

	}

	// プロフィール画面を開く
	public void openProfile(Activity activity) {
		// The current nickname is saved for the comparison made when the profile screen returns,
		// and cleared even when no client exists.
		m_oldnickname = m_nickname;
		m_nickname = null;

		if (m_jakomo != null) {
			m_is_open_profile = true;
			OAuth.openBrowser(activity, m_jakomo.getHomeUrl());
		}
	}

	private boolean checkNGWord(String name) {
		boolean isOk = false;
		try {
			isOk = m_jakomo.checkNgWord(name);

		} catch (JakomoException e) {
			e.printStackTrace();
		}
		return isOk;
	}

	/**
	 * The server update is attempted only for a non-empty name that passes the NG word check, and
	 * the cached nickname changes only if the server accepted it.
	 */
	public boolean updateProfile(String name) {
		boolean isOk = false;

		if (name == null || "".equals(name)) {
			return isOk;
		}

		// NGワードチェック
		if (!checkNGWord(name)) {
			return isOk;
		}

		Member member = new Member();
		member.setName(name);

		try {
			m_jakomo.updateProfile(member);
			m_nickname = name;
			isOk = true;

		} catch (JakomoException e) {
			e.printStackTrace();

		}
		return isOk;
	}

	public static boolean isStaging() {
		return mIsStaging;
	}

	public boolean isSendRequestEnabled() {
		if (m_jakomo == null) {
			return false;
		}
		return true;
	}

	/**
	 * Only trial users are saved, under "jakomo_trial_id", using getUserId(), which may query the
	 * server; commit() writes synchronously.
	 */
	public boolean saveTrialID(Activity activity) {
		if (isTrial(activity) == false) {
			return false;
		}

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putInt("jakomo_trial_id", getUserId());
		editor.commit();

		return true;
	}

	public int getTrialID(Activity activity) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		// Returns 0 when no trial id has been saved.
		return pref.getInt("jakomo_trial_id", 0);
	}

	public void openBillingPage(PeimodeActivity activity, int pay_id, boolean billing_supported) {
		m_billing_state = BILLING_STATE_RUNNING;
		Map<String, String> app_args = new HashMap<String, String>();
		// The billing-support flag is sent as the string "true" or "false" in the billing URL's
		// app arguments.
		app_args.put("giab_enabled", billing_supported ? "true" : "false");
		OAuth.openBrowser(activity, m_jakomo.getBillingUrl(pay_id, app_args));
	}

	public void setBillingWait() {
		m_billing_state = BILLING_STATE_RUNNING;
	}

	/**
	 * Reports a final outcome once: after a completed purchase the first call returns 2 (OK) and
	 * the next returns 0 (WAITING).
	 */
	public int getBillingState() {
		int cur_state = m_billing_state;
		if (BILLING_STATE_OK == cur_state || BILLING_STATE_CANCEL == cur_state) {
			m_billing_state = BILLING_STATE_WAITING;
		}
		return cur_state;
	}

}
