/*
 * Signs in with OAuth in three steps. login fetches a request token on a worker thread, and
 * showAuthorization opens the authorization page in a WebView dialog on the UI thread. The
 * callback redirect then hands the verifier back to the worker, which gets the access token and
 * stores it. report is the only path to the listener. destroy closes the dialog and interrupts
 * pending work.
 */
package jp.galnovo.hokuto.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitterへのログイン(OAuth 1.0a)と投稿。
 * Consumer key, secret and service URLs come from twitter4j's own configuration (twitter4j.properties
 * or twitter4j.* system properties); without them login reports EVENT_FAILED. The access token is
 * kept in the app's preferences. Network work runs off the UI thread; events reach the listener on
 * the UI thread.
 */
public class TwitterManager {
	private static final String TAG = "TwitterManager";

	public static final int EVENT_LOGIN = 0;
	public static final int EVENT_LOGOUT = 1;
	public static final int EVENT_POST = 2;
	public static final int EVENT_FAILED = 3;

	/** The authorization page redirects here; the WebView catches it. */
	static final String CALLBACK_URL = "olmahjong-twitter://callback";

	private static final String PREF_NAME = "twitter";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_TOKEN_SECRET = "token_secret";

	public interface TwitterEventListener {
		public void onEvent(int type);
	}

	private final Activity mActivity;
	private final TwitterEventListener mListener;
	/**
	 * A single thread, so the network tasks run one at a time in the order they were queued.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private Dialog mDialog = null;

	public TwitterManager(Activity activity, TwitterEventListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	public void login() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Twitter twitter = new TwitterFactory().getInstance();
					final RequestToken requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					// The WebView and Dialog must be built on the UI thread, so the token is
					// handed over to it instead of being shown from this worker.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAuthorization(twitter, requestToken);
						}
					});
				} catch (Exception e) {
					Log.w(TAG, "request token failed", e);
					report(EVENT_FAILED);
				}
			}
		});
	}

	private void showAuthorization(final Twitter twitter, final RequestToken requestToken) {
		// The request token may arrive after the user has left the screen. Showing a dialog on a
		// finishing activity would fail, so the login is dropped here and no event is reported.
		if (mActivity.isFinishing()) {
			return;
		}
		WebView webView = new WebView(mActivity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				// The callback closes the dialog whether the user approved or refused.
				closeDialog();
				final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				if (verifier == null) {
					report(EVENT_FAILED); // denied
					return true;
				}
				mExecutor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							// Exchanging the verifier is a network call, so it goes back to the
							// worker, using the twitter and requestToken from the same login.
							AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier);
							// Both parts are stored together. isLogined checks only the token, and
							// postFriendlyMessage builds the AccessToken from both.
							prefs().edit().putString(KEY_TOKEN, token.getToken())
									.putString(KEY_TOKEN_SECRET, token.getTokenSecret()).commit();
							report(EVENT_LOGIN);
						} catch (Exception e) {
							Log.w(TAG, "access token failed", e);
							report(EVENT_FAILED);
						}
					}
				});
				return true;
			}
		});
		closeDialog();
		mDialog = new Dialog(mActivity);
		mDialog.setContentView(webView);
		mDialog.show();
		webView.loadUrl(requestToken.getAuthorizationURL());
	}

	public boolean isLogined() {
		return prefs().getString(KEY_TOKEN, null) != null;
	}

	public void logout() {
		prefs().edit().remove(KEY_TOKEN).remove(KEY_TOKEN_SECRET).commit();
		report(EVENT_LOGOUT);
	}

	public void postFriendlyMessage(final String message) {
		SharedPreferences prefs = prefs();
		final String token = prefs.getString(KEY_TOKEN, null);
		final String secret = prefs.getString(KEY_TOKEN_SECRET, null);
		// No stored token means the user never logged in or has logged out. The failure comes back
		// through the listener, not as an exception.
		if (token == null) {
			report(EVENT_FAILED);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					new TwitterFactory().getInstance(new AccessToken(token, secret)).updateStatus(message);
					report(EVENT_POST);
				} catch (Exception e) {
					Log.w(TAG, "post failed", e);
					report(EVENT_FAILED);
				}
			}
		});
	}

	public void destroy() {
		closeDialog();
		// shutdownNow interrupts the running task and drops the queued ones, so their events may
		// never arrive. Any later login or post is rejected by the executor.
		mExecutor.shutdownNow();
	}

	private void closeDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private SharedPreferences prefs() {
		return mActivity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private void report(final int type) {
		Log.i(TAG, "event " + type);
		// Events are raised on both worker and UI threads. Posting through runOnUiThread keeps
		// onEvent on the UI thread in every case.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mListener.onEvent(type);
			}
		});
	}
}
