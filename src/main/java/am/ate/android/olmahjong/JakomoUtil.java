/*
 * Keeps the game's Jakomo session: OAuth sign-in, the cached user id and nickname, the billing
 * page flow, and forwarding of game server requests. isLogin starts LoginRunnable on a new thread,
 * which runs OAuth and fills mJakomo, mIsLogined, mNickname and mUserId; the calling thread later
 * reads these fields without locking. oepnBillingPage sets mBillingState to running,
 * onActivityResult moves it to OK or cancel, and getBillingState hands that result out once before
 * resetting to waiting. requestOAuth runs JakomoAsyncRequest, which reports back to MahjongNdkLib
 * through connectionDidFinishLoading or didFailWithError.
 */
package am.ate.android.olmahjong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.UrlQuerySanitizer;
import android.preference.PreferenceManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.evbelio.jakomo.OAuth;
import jp.co.evbelio.jakomo.jakomo4j.Jakomo;
import jp.co.evbelio.jakomo.jakomo4j.JakomoException;
import jp.co.evbelio.jakomo.jakomo4j.People;
import jp.co.evbelio.jakomo.jakomo4j.http.HttpParameter;
import jp.co.evbelio.jakomo.jakomo4j.http.HttpResponse;
import jp.co.evbelio.jakomo.jakomo4j.http.RequestMethod;

/**
 * Registered as an activity result listener; the static isStaging switch picks which set of
 * endpoints and keys every instance uses.
 */
public class JakomoUtil implements PreferenceManager.OnActivityResultListener {
	/**
	 * 0:処理待ち
	 * 1:実行中
	 * 2:処理完了
	 * 3:処理キャンセル
	 */
	private static final int BILLING_STATE_WAITING = 0;
	private static final int BILLING_STATE_RUNNING = 1;
	private static final int BILLING_STATE_OK = 2;
	private static final int BILLING_STATE_CANCEL = 3;

	/**
	 * Static, so forceChangeStaging affects every instance and all later URL and key lookups;
	 * nothing in this class sets it back to false.
	 */
	private static boolean isStaging = false;// ステージング切り替え

	private Jakomo mJakomo = null;
	private String mNickname = null;
	private int mUserId = 0;
	private boolean mIsCallLogined = false;
	private boolean mIsLogined = false;
	private boolean mIsCheckLoginOnFirstTime = false;
	private JakomoAsyncRequest mJakomoRequest = null;
	/**
	 * Polled by getBillingState; written from onActivityResult, from the dialog callbacks and from
	 * oepnBillingPage.
	 */
	private int mBillingState = BILLING_STATE_WAITING;

	public JakomoUtil() {
		this.mJakomo = null;
		this.mNickname = null;
		this.mUserId = 0;
		this.mIsCallLogined = false;
		this.mIsLogined = false;
		this.mIsCheckLoginOnFirstTime = false;
		mBillingState = BILLING_STATE_WAITING;
	}

	void onResume() {
		// Clearing this makes the next isLogin call start a new background login check.
		mIsCheckLoginOnFirstTime = false;
	}

	void onPause() {
		// Cancels a pending server request when the screen pauses.
		if (mJakomoRequest != null) {
			mJakomoRequest.cancel();
		}
	}

	public static String getLoginUrl() {
		return isStaging ? "http://staging.portal.example" : "https://portal.example";
	}

	public static String getConsumerKey() {
		// Keys come from native code, chosen by the staging flag.
		return MahjongNdkLib.getJakomoConsumerKey(isStaging);
	}

	public static String getConsumerSecret() {
		return MahjongNdkLib.getJakomoConsumerSecret(isStaging);
	}

	public static String getBillingBaseUrl() {
		return isStaging ? "http://staging.billing.example/billing/billing_staging.php/giab"
				: "http://billing.example/billing/giab";
	}

	public static String getVerifyUrl() {
		return isStaging ? "http://staging.billing.example/billing/billing_staging.php/verify"
				: "http://billing.example/billing/verify";
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = true;
		// Only request code 0 is handled; any other code returns true untouched.
		if (requestCode == 0) {
			// Result code 1 carries the session in the serializable extra named jakomo; the
			// profile is fetched at once to fill the nickname and id.
			if (1 == resultCode) {
				mJakomo = (Jakomo) data.getExtras().getSerializable("jakomo");
				try {
					People people = mJakomo.getMe();
					mNickname = people.get("displayName");
					mUserId = Integer.parseInt(people.get("id"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Lets the next isLogin call recheck with the new session.
				mIsCheckLoginOnFirstTime = false;
			}
			/** ジャコモ決済用画面でOKボタンが押下 */
			if (3 == resultCode) {
				// If the activity is no longer available, no dialog is shown and the state becomes
				// OK at once.
				Activity activity = olMahjongAndroid.getActivity().get();
				if (activity != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("ありがとうございます")
							.setMessage("購入手続きが完了しました。").setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface aDialog, int id) {
									// OK時の処理
									SoundController.play("decide");
									// Closing the dialog either way sets OK, because the purchase
									// has already completed.
									mBillingState = BILLING_STATE_OK;
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface aDialog) {
									// キャンセル時の処理
									SoundController.play("cancel");
									mBillingState = BILLING_STATE_OK;
								}
							});
					builder.create().show();
				}
				else {
					mBillingState = BILLING_STATE_OK;
				}
			} else
				/** ジャコモ決済用画面でキャンセルボタンが押下 */
				if (0 == resultCode) {
					mBillingState = BILLING_STATE_CANCEL;
				}
			// True whenever a session exists, whatever the result code.
			result = mJakomo == null ? false : true;
		}
		return result;
	}

	/** ログイン */
	public boolean login(Activity activity, boolean is_trial) {
		// A trial session is dropped when a full login is asked for, which forces a new OAuth flow
		// below.
		if (this.isTrial(activity) && !is_trial) {
			this.mIsCallLogined = false;
		}
		// After one successful call, later calls reuse mJakomo instead of running OAuth again.
		if (!this.mIsCallLogined) {
			try {
				this.mJakomo = OAuth.doOAuth(activity, getLoginUrl(), getConsumerKey(), getConsumerSecret(), false,
						false, is_trial);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (this.mJakomo == null) {
			return false;
		}
		this.mIsCallLogined = true;
		// A failed profile lookup still returns true, leaving mUserId at 0 so getUserId retries
		// later.
		if (this.mUserId == 0) {
			try {
				People people = this.mJakomo.getMe();
				this.mNickname = people.get("displayName");
				this.mUserId = Integer.parseInt(people.get("id"));
			} catch (JakomoException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/** ログアウト */
	public void logout(Activity activity) {
		if (activity != null) {
			OAuth.remove(activity);
			this.mJakomo = null;
			this.mNickname = null;
			this.mUserId = 0;
			if (this.mIsCallLogined) {
				this.mIsCallLogined = false;
			}
			this.mIsLogined = false;
		}
	}

	/** ユーザID取得 */
	public int getUserId() {
		// 0 means unknown, so the id is fetched lazily; any failure, including a missing session,
		// is printed and 0 is returned.
		if (this.mUserId == 0) {
			try {
				this.mUserId = Integer.parseInt(this.mJakomo.getMe().get("id"));
			} catch (JakomoException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this.mUserId;
	}

	/** ニックネーム取得 */
	public String getNickname() {
		// Unlike getUserId, this skips the lookup when there is no session and returns null.
		if (this.mNickname == null && this.mJakomo != null) {
			try {
				this.mNickname = this.mJakomo.getMe().get("displayName");
			} catch (JakomoException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this.mNickname;
	}

	/** ログイン状態か */
	public boolean isLogin(Activity activity) {
		// Returns the last known state at once; the first call after a resume only starts the
		// check, so it can return false until the thread finishes.
		if (!this.mIsCheckLoginOnFirstTime) {
			new Thread(new LoginRunnable(activity)).start();
			this.mIsCheckLoginOnFirstTime = true;
		}
		return this.mIsLogined;
	}

	/** トライアル状態か */
	public boolean isTrial(Activity activity) {
		// OAuth is asked about trial status only once a positive user id is known; before that the
		// result is false.
		int userId = mUserId;
		if (userId > 0) {
			return OAuth.isTrial(activity);
		} else {
			return false;
		}
	}

	/** ステージングに切り替え */
	public void forceChangeStaging() {
		isStaging = true;
	}

	/** POSTリクエスト送信 */
	public void requestOAuth(Activity activity, String url, byte[] post_data) {
		// Each call replaces the reference kept for onPause, so only the latest request can be
		// cancelled there.
		mJakomoRequest = new JakomoAsyncRequest();
		mJakomoRequest.setParam(url, post_data);
		mJakomoRequest.start();
	}

	/** プロフィールを開く */
	public void openProfile(Activity activity) {
		// Clears the cached nickname so getNickname fetches it again after the profile page.
		this.mNickname = null;
		if (this.mJakomo != null) {
			OAuth.openBrowser(activity, this.mJakomo.getProfileUrl());
		}
	}

	/** 決済ページを開く */
	public void oepnBillingPage(Activity activity, int payment_id, boolean billing_supported) {
		// Set before the browser opens; onActivityResult later moves it to OK or cancel.
		mBillingState = BILLING_STATE_RUNNING;
		Map<String, String> parameterMap = new HashMap<String, String>();
		// Tells the billing page whether in-app billing is available, as the string true or false.
		parameterMap.put("giab_enabled", billing_supported ? "true" : "false");
		OAuth.openBrowser(activity, this.mJakomo.getBillingUrl(payment_id, parameterMap));
	}

	public int getBillingState() {
		int state = mBillingState;
		// OK and cancel are handed out once: state 2 returns 2 and resets to 0, so the next call
		// returns 0; running is returned on every call.
		if (BILLING_STATE_OK == mBillingState || BILLING_STATE_CANCEL == mBillingState) {
			mBillingState = BILLING_STATE_WAITING;
		}
		return state;
	}

	public boolean isStaging() {
		return isStaging;
	}

	public boolean isSendRequestEnabled() {
		return mJakomo != null;
	}

	class LoginAsyncRequest extends SimpleAsyncTask {
		private Activity _mActivity = null;

		public LoginAsyncRequest(Activity activity) {
			this._mActivity = activity;
		}

		@Override
		protected boolean run() {
			boolean result = true;
			try {
				mJakomo = OAuth.doOAuth(this._mActivity.getApplicationContext(), getLoginUrl(), getConsumerKey(),
						getConsumerSecret(), false);
			} catch (Exception e) {
				e.printStackTrace();
				// 失敗時
				mIsCheckLoginOnFirstTime = false;
				return false;
			}
			// Trial sessions do not count as logged in.
			mIsLogined = mJakomo != null && !OAuth.isTrial(this._mActivity) ? true : false;
			mIsCheckLoginOnFirstTime = true;
			if (mIsLogined && mUserId == 0) {
				try {
					People people = mJakomo.getMe();
					mNickname = people.get("displayName");
					mUserId = Integer.parseInt(people.get("id"));
				} catch (JakomoException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	}

	class JakomoAsyncRequest extends SimpleAsyncTask {
		private String _url = null;
		private byte[] _postData = null;

		@Override
		protected boolean run() {
			boolean result = true;
			if (mJakomo == null) {
				MahjongNdkLib.didFailWithError();
				return false;
			}
			/* 実際に送信するPostBody */
			byte[] head = "data=".getBytes();
			ByteBuffer byteBuf = ByteBuffer.allocate(head.length + this._postData.length);
			byte[] postData = null;
			byteBuf.put(head);
			byteBuf.put(this._postData);
			postData = byteBuf.array();
			RequestMethod method = RequestMethod.GET;
			if (postData != null) {
				method = RequestMethod.POST;
			}
			// urlからパラメータ抽出する
			List<HttpParameter> paramWork = new ArrayList<HttpParameter>();
			// The URL's query parameters are passed separately as HttpParameter objects; for
			// example, a=1&b=2 gives two entries.
			UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(this._url);
			List<UrlQuerySanitizer.ParameterValuePair> parameterList = sanitizer.getParameterList();
			String accessUrl = null;
			for (UrlQuerySanitizer.ParameterValuePair p : parameterList) {
				paramWork.add(new HttpParameter(p.mParameter, p.mValue));
			}
			HttpParameter[] parameters = new HttpParameter[parameterList.size()];
			paramWork.toArray(parameters);
			URL urlinfo;
			try {
				urlinfo = new URL(this._url);
			} catch (MalformedURLException e) {
				MahjongNdkLib.didFailWithError();
				return false;
			}
			try {
				/* urlからアクセス先を抜き出す */
				accessUrl = new URL(urlinfo.getProtocol(), urlinfo.getHost(), urlinfo.getPath()).toString();
			} catch (MalformedURLException e) {
				MahjongNdkLib.didFailWithError();
				e.printStackTrace();
			}
			try {
				HttpResponse res = mJakomo.requestAppServer(method, accessUrl, parameters, "application/octet-stream",
						postData);
				// The native callbacks run while holding MahjongNdkLib.isNetworkThreadLocked, so
				// they do not overlap with other code synchronized on it.
				synchronized (MahjongNdkLib.isNetworkThreadLocked) {
					// Any status below 400, redirects included, goes to native code with the body,
					// its length and the status; 400 and above report an error.
					if (400 > res.getResponseCode()) {
						final byte[] resultData = res.resultAsByte();
						MahjongNdkLib.connectionDidFinishLoading(resultData, (int) resultData.length, res.getResponseCode());
					} else {
						MahjongNdkLib.didFailWithError();
					}
				}
			} catch (JakomoException e) {
				MahjongNdkLib.didFailWithError();
				e.printStackTrace();
			} catch (Exception e) {
				MahjongNdkLib.didFailWithError();
				e.printStackTrace();
			}
			// Returns true even after an error was reported; the outcome reaches native code only
			// through the callbacks.
			return result;
		}

		/**
		 * Must be called before start, because run reads both fields; post_data must not be null.
		 */
		public void setParam(String url, byte[] post_data) {
			this._url = url;
			this._postData = post_data;
		}
	}

	class LoginRunnable implements Runnable {
		private Activity _mActivity = null;

		public LoginRunnable(Activity activity) {
			this._mActivity = activity;
		}

		@Override
		public void run() {
			try {
				mJakomo = OAuth.doOAuth(this._mActivity.getApplicationContext(), getLoginUrl(), getConsumerKey(),
						getConsumerSecret(), false);
			} catch (Exception e) {
				e.printStackTrace();
				// 失敗時
				mIsCheckLoginOnFirstTime = false;
				return;
			}
			/* トライアルではログイン判定にしない */
			mIsLogined = mJakomo != null && !OAuth.isTrial(this._mActivity) ? true : false;
			// Set after a completed check so isLogin starts no new check until onResume clears it.
			mIsCheckLoginOnFirstTime = true;
			// The profile is fetched only for a full, non-trial login whose id is still unknown.
			if (mIsLogined && mUserId == 0) {
				try {
					People people = mJakomo.getMe();
					mNickname = people.get("displayName");
					mUserId = Integer.parseInt(people.get("id"));
				} catch (JakomoException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
