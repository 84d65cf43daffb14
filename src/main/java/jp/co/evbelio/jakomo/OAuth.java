package jp.co.evbelio.jakomo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import jp.co.evbelio.jakomo.jakomo4j.Configuration;
import jp.co.evbelio.jakomo.jakomo4j.Jakomo;
import jp.co.evbelio.jakomo.jakomo4j.JakomoException;
import jp.co.evbelio.jakomo.jakomo4j.People;
import jp.co.evbelio.jakomo.jakomo4j.http.AccessToken;
import jp.co.evbelio.jakomo.jakomo4j.http.Callback;
import jp.co.evbelio.jakomo.jakomo4j.http.HttpResponse;
import jp.co.evbelio.jakomo.jakomo4j.util.Log;

/**
 * OAuth用Activityクラス
 *
 * アクセストークンの取得・保存と、アプリケーション内ブラウザでの認証画面の表示を行います。
 */
public class OAuth extends BaseActivity implements Callback {
    // リクエストコード
    public static final int REQUEST_CODE = 0;

    // レスポンスコード
    public static final int RESULT_OAUTH_SUCCESS   = 1; // OAut認証成功
    /**
     * Result codes handed to setResult for the caller of startActivityForResult. Only
     * RESULT_OAUTH_SUCCESS is set with an Intent here, carrying the client under the JAKOMO key.
     */
    public static final int RESULT_OAUTH_FAILED    = 2; // OAuth認証失敗
    public static final int RESULT_BILLING_COMPLETE    = 3; // 手続き完了
    public static final int RESULT_BILLING_UNREGISTER  = 4; // 未登録
    public static final int RESULT_BILLING_MEMBER      = 6; // 会員

    /**
     * Set only from onUserLeaveHint, and only when the manifest meta-data flag named by
     * USER_LEAVE_NOTIFICATION is true for this activity.
     */
    public static final int RESULT_USER_LEAVE  = 5; // ユーザーが離脱した(ホームボタンを押したなど)
    
    /**
     * Meta-data key looked up on this activity's own manifest entry. When the key is absent it
     * reads as false, so leaving the app does not close the activity.
     */
    private static final String USER_LEAVE_NOTIFICATION = "user_leave_notification";

    /**
     * Codes returned by authorize() and switched on in shouldOverrideUrlLoading. They must stay
     * distinct from OVERRIDE and UN_OVERRIDE (0 and 1), since the same int carries both kinds.
     * DO_NOTHING has no case there, so it falls through to the default WebViewClient handling.
     */
    public static final int DO_NOTHING  = 2;
    public static final int AUTHORIZE  = 3;
    public static final int MEMBER_QUIT = 4;
    public static final int MAIL = 5;
    public static final int CLOSE = 6;

    /**
     * OVERRIDE makes shouldOverrideUrlLoading return true, so the WebView does not load the URL
     * itself. UN_OVERRIDE returns false and lets the load go ahead.
     */
    public static final int OVERRIDE    = 0;
    public static final int UN_OVERRIDE = 1;

    // パラメータフィールド
    protected static final String CONSUMER_KEY = "consumerKey";
    /**
     * Intent extra keys written by startOAuthActivity and openBrowser and read back in onCreate.
     */
    protected static final String CONSUMER_SECRET = "consumerSecret";
    protected static final String BASE_URL = "baseUrl";
    protected static final String URL = "url";

    /**
     * Prefix tested in authorize(). Matching links are passed to a mail app through ACTION_SENDTO
     * instead of being loaded.
     */
    protected static final String MAILTO = "mailto:";


    /**
     * Query parameter names read from the callback link in callback(). Both must be present and
     * non-empty for the token exchange to run.
     */
    protected static final String OAUTH_TOKEN = "oauth_token";
    protected static final String OAUTH_VERIFIER = "oauth_verifier";

    
    /**
     * Extra key under which a successful result carries mJakomo, so the client's type has to be
     * one Intent.putExtra accepts.
     */
    public static final String JAKOMO = "jakomo"; // Intentに入れるためのキー

    /**
     * Boolean extras read in onCreate with a default of false when absent.
     */
    protected static final String REQUIRE = "require";
    protected static final String DEBUG = "debug";

	// ブラウザ
	protected WebView mBrowser = null;
    /**
     * Starts as the ProgressBar view. onPageFinished swaps it to ProgressBar2, so later page loads
     * show the second bar.
     */
    protected ProgressBar mLoading;	
	/**
	 * Keeps onPageStarted from showing the bar again during redirects until onPageFinished resets
	 * it.
	 */
	protected boolean isLoading = false;
	protected String mMemberId;
	
	/**
	 * Built in onCreate from the extras. The token exchange in GetOAuthAccessTokenTask and the
	 * status check in callback() both use it, and it is returned to the caller on success.
	 */
	protected Jakomo mJakomo;
	
	protected Activity activity;

    // アクセストークン有効期限
    protected static final long TOKEN_EXPIRATION = 1000L * 60 * 60 * 24 * 28;
    /**
     * Name of the private preferences file that saveSharedLoginData writes and hasSharedLoginData
     * looks for in other installed packages.
     */
    protected static final String PREFS_NAME = "ateamid";
    

    
    /**
     * Static so the static doOAuth can show the dialog in one posted runnable and dismiss it in a
     * later one. Both runnables run on the UI thread in the order posted, so the show always comes
     * before the dismiss.
     */
    static ProgressDialog sg_progressDialog;
    
    /**
     * お試し会員のレコード登録を行い、取得したアクセストークンを保存します。
     * 
     * @param baseUrl
     * @param consumerKey
     * @param consumerSecret
     * @param require
     * @param debug
     */
    protected static AccessToken executeTrialMember(final Activity activity, final String baseUrl,
            final String consumerKey, final String consumerSecret, final boolean require,
            final boolean debug) {
        // Reuses the UUID stored in preferences and only creates and saves a random one on the
        // first run, so repeated trial registrations send the same id. Any JakomoException is
        // printed and null is returned.
        try {
            String theUuid = getUuid(activity);
            if (theUuid == null) {
                theUuid = makeUuid();
                getPreference().saveUuid(activity, theUuid);
            }
            // The trial request goes through an unauthorized client. Its response becomes the
            // AccessToken, which is stored with trial status.
            final HttpResponse response = Jakomo.getUnOAuthAuthorizedInstance(baseUrl, consumerKey,
                    consumerSecret, require, debug).executeTrialMember(theUuid);

            AccessToken accessToken = new AccessToken(response);
            saveTrialToken(activity, accessToken);
            return accessToken;
        } catch (final JakomoException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * OAuthクラスで認証及び、APIKEYの取得を行います
     *
     * @param baseUrl
     * @param consumerKey
     * @param consumerSecret
     * @return Jakomoクラスのインスタンス
     */
    public static Jakomo doOAuth(final Activity activity, final String baseUrl, final String consumerKey,
            final String consumerSecret) {
        // Shortest overload: require is false, debug follows the app's debuggable flag and trial
        // mode is off.
        return doOAuth(activity, baseUrl, consumerKey, consumerSecret, false);
    }

    /**
     * OAuthクラスで認証及び、APIKEYの取得を行います。
     * 有効期限が切れていても、オフライン時でキャッシュされたトークン有効ならAPIを実行できます。
     *
     * @param baseUrl
     * @param consumerKey
     * @param consumerSecret
     * @return Jakomoクラスのインスタンス
     */
    public static Jakomo doOAuth(final Activity activity, final String baseUrl, final String consumerKey, final String consumerSecret, final boolean require) {
        // debug comes from the FLAG_DEBUGGABLE bit of the installed app, and isTrialEnabled is
        // false, so a trial-only user is sent to the web login.
        return doOAuth(activity, baseUrl, consumerKey, consumerSecret, require, isDebugable(activity), false);
    }

    /**
     * OAuthクラスで認証及び、APIKEYの取得を行います。
     * 有効期限が切れていても、オフライン時でキャッシュされたトークン有効ならAPIを実行できます。
     *
     * @param baseUrl
     * @param consumerKey
     * @param consumerSecret
     * @param require
     * @param debug
     * @param isTrialEnabled お試し会員のまま認証を続けるならtrue
     * @return Jakomoクラスのインスタンス
     */
    public static Jakomo doOAuth(final Activity activity, final String baseUrl,
            final String consumerKey, final String consumerSecret, final boolean require,
            final boolean debug, final boolean isTrialEnabled) {
        // Meant to be called from a worker thread. The dialog is posted to the UI thread while
        // login() runs its blocking network calls here in between.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sg_progressDialog = ProgressDialog.show(activity, null,
                        activity.getString(R.string.jk_entry_checking));
            }
        });

        final Jakomo jakomo = login(activity, baseUrl, consumerKey, consumerSecret, require, debug,
                isTrialEnabled);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is static, so it is checked and cleared to avoid dismissing one that
                // another call has already cleared.
                if (sg_progressDialog != null) {
                    sg_progressDialog.dismiss();
                    sg_progressDialog = null;
                }
            }
        });
        
        return jakomo;
    }

    /**
     * Same check with the login-success notification turned on.
     */
    private static Jakomo authorized(final Activity activity, final String baseUrl,
            final String consumerKey, final String consumerSecret,
            final AccessToken accessToken, final boolean debug) {
        return authorized(activity, baseUrl, consumerKey, consumerSecret, accessToken, debug, true);
    }

    private static Jakomo authorized(final Activity activity, final String baseUrl,
            final String consumerKey, final String consumerSecret,
            final AccessToken accessToken, final boolean debug, final boolean isNotificationEnabled) {
        // Builds a client that already holds the token, then confirms it with the blocking status
        // request in updateStatus.
        final Jakomo jakomo = Jakomo.getOAuthAuthorizedInstance(baseUrl,
                consumerKey, consumerSecret, accessToken, debug);

        try {
            // NOTE: ローカルデータのステータスチェックのためのリクエストとして実行。
            updateStatus(activity, jakomo);

            // NOTE: オフライン時でもトークン有効ならばgetMeはエラーとさせないため、
            // タイムスタンプを更新。
            getPreference().updateTimestamp(activity);

            if (isNotificationEnabled && !isTrial(activity)) {
                Notification.createAndShow(activity, R.string.gp_login_success, 0);
            }
        } catch (final JakomoException e) {
            // On failure the stored token is dropped only if the server answered 401 or the last
            // good check is older than TOKEN_EXPIRATION. Any other failure inside that window,
            // such as having no network, still returns the client.
            if (HttpResponse.UNAUTHORIZED == e.getStatusCode() // NOTE: トークンが無効
                    || !isTimestampValid(activity)) { // NOTE: トークンが無効で、キャッシュも使えない
                remove(activity);
                return null;
            }
        }

        return jakomo;
    }

    /**
     * Starts this activity with the connection parameters as extras. The outcome reaches the
     * caller's onActivityResult under REQUEST_CODE.
     */
    private static void startOAuthActivity(final Activity activity, final String baseUrl,
            final String consumerKey, final String consumerSecret, final boolean require,
            final boolean debug) {
        final Intent intent = new Intent(activity.getApplicationContext(), OAuth.class);
        intent.putExtra(CONSUMER_KEY, consumerKey);
        intent.putExtra(CONSUMER_SECRET, consumerSecret);
        intent.putExtra(BASE_URL, baseUrl);
        intent.putExtra(REQUIRE, require);
        intent.putExtra(DEBUG, debug);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /**
     * Decision order: a proper token with active status is verified and returned (null if
     * rejected). A proper token with any other status keeps that token. No proper token triggers
     * trial registration, whose token may be null. Then trial mode verifies that token silently,
     * and otherwise the web login is started and null is returned.
     */
    private static Jakomo login(final Activity activity, final String baseUrl,
            final String consumerKey, final String consumerSecret,
            final boolean require, final boolean debug, final boolean isTrialEnabled) {
        AccessToken accessToken = getPreference().getAccessToken(activity);
        if (accessToken.isProper()) {
            if (isActive(activity)) {
                return authorized(activity, baseUrl, consumerKey, consumerSecret, accessToken,
                        debug);
            }
        } else {
            accessToken = executeTrialMember(activity, baseUrl, consumerKey, consumerSecret,
                    require, debug);
        }

        if (isTrialEnabled) {
            return authorized(activity, baseUrl, consumerKey, consumerSecret, accessToken, debug,
                    false);
        }

        // A null return here means the login goes on in the started activity, and the client
        // arrives later in the caller's activity result.
        startOAuthActivity(activity, baseUrl, consumerKey, consumerSecret, require, debug);
        return null;
    }
    
    /**
     * Checks whether the last successful status check lies within TOKEN_EXPIRATION, which is 28
     * days, or 2,419,200,000 ms. With a check 27 days ago the difference is 2,332,800,000 ms, so
     * the result is true. A missing timestamp reads as 0, so the difference is huge and the result
     * is false.
     */
    public static boolean isTimestampValid(final Context context) {
        final long validSince = getPreference().getTimestamp(context, 0L);

        return (System.currentTimeMillis() - validSince) < TOKEN_EXPIRATION;
    }

    /**
     * OAuthクラスで認証及び、APIKEYの取得を行います。
     *
     * @param context
     * @param baseUrl
     * @param consumerKey
     * @param consumerSecret
     * @return Jakomoクラスのインスタンス
     * @deprecated
     */
    @Deprecated
    public static Jakomo doOAuth(final Context context, final String baseUrl, final String consumerKey, final String consumerSecret) {
        // Deprecated Context variant. It only checks an existing token and never starts the login
        // activity or registers a trial member.
        return doOAuth(context, baseUrl, consumerKey, consumerSecret, isDebugable(context));
    }

    /**
     * OAuthクラスで認証及び、APIKEYの取得を行います。
     *
     * @param context
     * @param baseUrl
     * @param consumerKey
     * @param consumerSecret
     * @param debug
     * @return Jakomoクラスのインスタンス
     * @deprecated
     */
    @Deprecated
    public static Jakomo doOAuth(final Context context, final String baseUrl, final String consumerKey, final String consumerSecret, final boolean debug) {
        // With no proper stored token it returns null straight away, without any network request.
        AccessToken accessToken = getPreference().getAccessToken(context);
        if (!accessToken.isProper()) {
            return null;
        }

        final Jakomo result = Jakomo.getOAuthAuthorizedInstance(baseUrl, consumerKey, consumerSecret, accessToken, debug);

        try {
            // NOTE: ローカルデータのステータスチェックのためのリクエストとして実行。
            updateStatus(context, result);

            // NOTE: オフライン時でもトークン有効ならばgetMeはエラーとさせないため、
            // タイムスタンプを更新。
            getPreference().updateTimestamp(context);
        } catch (final JakomoException e) {
            if (HttpResponse.UNAUTHORIZED == e.getStatusCode() // NOTE: トークンが無効
                    || !isTimestampValid(context)) { // NOTE: トークンが無効で、キャッシュも使えない
                remove(context);
                return null;
            }
        }

        return result;
    }

    /**
     * OAuthクラスのactivityを開き、アプリケーション内でブラウザを開きます
     *
     * @param activity
     * @param url
     */
    public static void openBrowser(final Activity activity, final String url) {
        // Only the URL extra is set, so onCreate goes straight into plain browser mode and builds
        // no client.
        final Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), OAuth.class);
        intent.putExtra(URL, url);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /**
     * デバッグ可能か判別します
     *
     * @param context
     * @return デバッグ可能ならtrue、不可能ならfalse
     */
    public static boolean isDebugable(final Context context) {
        // An app whose own package cannot be found is treated as not debuggable.
        final ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }

        // Tests the FLAG_DEBUGGABLE bit of the installed application's flags.
        return ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * 既にAPIキーを取得済みか判断します。
     *
     * @param context
     * @return APIキーが登録済みならばtrue、未だ登録されていなければfalse
     */
    public static boolean hasOAuthed(final Context context, final String baseUrl, final String consumerKey, final String consumerSecret) {
        // Unlike authorized(), any JakomoException here, including a 401, keeps the token while
        // the timestamp is still valid. The token is removed only once that window has passed.
        final AccessToken accessToken = getPreference().getAccessToken(context);
        if (!accessToken.isProper()) {
            return false;
        }

        try {
            // The check always runs with debug set to false.
            final Jakomo jakomo = Jakomo.getOAuthAuthorizedInstance(baseUrl, consumerKey,
                    consumerSecret, accessToken, false);

            // NOTE: ローカルデータのステータスチェックのためのリクエストとして実行。
            updateStatus(context, jakomo);

            // NOTE: オフライン時でもトークン有効ならばgetMeはエラーとさせないため、
            // タイムスタンプを更新。
            getPreference().updateTimestamp(context);
        } catch (final JakomoException e) {
            if (!isTimestampValid(context)) { // NOTE: トークンが無効で、キャッシュも使えない
                remove(context);
                return false;
            }
        }
        return true; // NOTE: caution...オフライン時は常にtrueとなってしまう。
    }

    /**
     * 既にAPIキーを取得済みか判断します。
     *
     * @param context
     * @return APIキーが登録済みならばtrue、未だ登録されていなければfalse
     */
    public static boolean hasOAuthed(final Context context) {
        // Local-only check: it reads the stored token and makes no network request.
        return getPreference().getAccessToken(context).isProper();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default result is RESULT_CANCELED, so leaving by the back key or the cancel link
        // reports a cancel unless a later step overwrites it.
        this.setResult(RESULT_CANCELED);
        this.activity = this;

        setContentView(R.layout.auth_browser);

        mLoading = (ProgressBar) findViewById(R.id.ProgressBar);
        final Bundle bundle = this.getIntent().getExtras();

        // A non-empty URL extra selects plain browser mode. The return skips the setFullscreen
        // call at the end, but onResume applies it anyway.
        final String urlValue = bundle.getString(URL);
        if (urlValue != null && urlValue.length() != 0) {
            browse(urlValue);
            return;
        } else {
            // OAuth mode: an unauthorized client built from the extras, with require and debug
            // defaulting to false.
            mJakomo = Jakomo.getUnOAuthAuthorizedInstance(bundle.getString(BASE_URL), bundle.getString(CONSUMER_KEY), bundle.getString(CONSUMER_SECRET), bundle.getBoolean(REQUIRE, false), bundle.getBoolean(DEBUG, false));

            final AccessToken accessToken = getPreference().getAccessToken(getApplicationContext());
            // A proper token whose status is not trial finishes at once with success. A trial
            // token goes through the web authorization, whose authorize URL includes the stored
            // token string.
            if (accessToken.isProper() && !isTrial(this)) {
                mJakomo.getOAuthAuthorization().setAccessToken(accessToken);

                setResult(RESULT_OAUTH_SUCCESS, (new Intent()).putExtra(JAKOMO, mJakomo));
                Notification.createAndShow(this, R.string.gp_login_success, 0);
                finish();
            } else {
                requestAndAuthorize();
            }
        }

        // Activityの画面をフルスクリーンにする
        setFullscreen();
    }

    /**
     * Sets up the WebView and loads the URL. It is called again for the quit-complete page, which
     * re-installs the clients on the same view.
     */
    protected void browse(String url) {
        mBrowser = (WebView)findViewById(R.id.browser);
        WebSettings webSettings = mBrowser.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setLoadWithOverviewMode(true);

        // The cache is cleared on every call, so each page starts from a fresh network load.
        mBrowser.clearCache(true);
        // Exposes a JavascriptInterface built from this activity to page scripts under the name
        // jakomo.
        mBrowser.addJavascriptInterface(new JavascriptInterface(this), "jakomo");
        mBrowser.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!isLoading) {
                    isLoading = true;
                    mLoading.setVisibility(View.VISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // authorize() may already have called setResult and finish() before its code is
                // switched on here.
                final int result = authorize(url);

                switch (result) {
                    case UN_OVERRIDE:
                        return false;

                    case OVERRIDE:
                        return true;

                    // Starts a fresh request-token fetch, whose onPostExecute later loads the new
                    // authorize URL into this view.
                    case AUTHORIZE:
                        requestAndAuthorize();
                        return false;

                    // Drops the stored token, then shows the quit-complete page from Configuration
                    // in place of the intercepted link.
                    case MEMBER_QUIT:
                        remove(getApplication());
                        browse(Configuration.getInstance().getQuitCompleteUrl());
                        return true;
                    // The mailto link is sent to a mail app in a new task, and the WebView does
                    // not load it.
                    case MAIL:
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return true;
                    // Finishes with whatever result has been set, which is RESULT_CANCELED unless
                    // something changed it.
                    case CLOSE:
                        finish();
                        return false;
                }
                // DO_NOTHING and any other code fall through to the default WebViewClient
                // decision.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the bar used for this load. Later loads show ProgressBar2 instead, since
                // mLoading is reassigned here.
                mLoading.setVisibility(View.GONE);
                mLoading = (ProgressBar)findViewById(R.id.ProgressBar2);

                mBrowser.setVisibility(View.VISIBLE);
                isLoading = false;
                ((LinearLayout)findViewById(R.id.background)).setBackgroundColor(Color.WHITE);
                Log.println("finished: " + url);
            }
        });
        mBrowser.setVisibility(View.VISIBLE);

        // Both overrides return the superclass result, so script alerts and confirms get the
        // default WebChromeClient handling.
        mBrowser.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return  super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        });
        // Stretches the window to fill the screen in both directions.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Any exception from loadUrl is logged and not rethrown, so browse never fails its caller.
        try {
            Log.println(url);

            mBrowser.loadUrl(url);
        } catch (Exception e) {
            Log.println(e.toString());
        }
    }

    /**
     * Runs from shouldOverrideUrlLoading on the UI thread and blocks it until the exchange
     * finishes. The order of steps is save token, refresh timestamp, check status, set the success
     * result, mark the shared login and notify. If the status check throws, the result becomes
     * RESULT_OAUTH_FAILED although the token is already saved.
     */
    protected int callback(Uri uri) {
        String oauthToken = uri.getQueryParameter(OAUTH_TOKEN);
        String oauthVerifier = uri.getQueryParameter(OAUTH_VERIFIER);

        if (oauthToken != null && oauthVerifier != null && oauthToken.length() != 0 && oauthVerifier.length() != 0) {
            try {
                GetOAuthAccessTokenTask task = new GetOAuthAccessTokenTask();
                // runAwait returns once the latch opens, after which get() hands back the
                // background result.
                task.runAwait(oauthToken, oauthVerifier);
                AccessToken accessToken = task.get();
                // A null token means the exchange failed, so the exception it stored is rethrown
                // into the failure branch below.
                if (accessToken == null) {
                    throw task._exception;
                }
                saveAccessToken(accessToken);

                // コールバック時にタイムスタンプ更新
                getPreference().updateTimestamp(getApplicationContext());

                updateStatus(getApplicationContext(), mJakomo);

                setResult(RESULT_OAUTH_SUCCESS, (new Intent()).putExtra(JAKOMO, mJakomo));

                saveSharedLoginData(getApplicationContext());

                Notification.createAndShow(this, R.string.gp_login_success, 0);
            } catch (final JakomoException e) {
                setResult(RESULT_OAUTH_FAILED);
                Notification.createAndShow(this, R.string.gp_auth_failed, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            // A complete callback always closes the activity, and the WebView is told to go ahead
            // with the link.
            finish();
            return UN_OVERRIDE;
        } else {
            // Without both parameters the link is treated like an authorize link, which starts a
            // new request-token fetch.
            return AUTHORIZE;
        }
    }

    /**
     * Pairs an AsyncTask with a one-count CountDownLatch so a synchronous caller can wait for the
     * exchange. Every path through doInBackground counts the latch down. Like any AsyncTask it can
     * be executed only once, so each exchange builds a new task.
     */
    class GetOAuthAccessTokenTask extends AsyncTask<String, Void, AccessToken>
    {
        private CountDownLatch _latch = null;
        private JakomoException _exception = null;

        public GetOAuthAccessTokenTask()
        {
            _latch = new CountDownLatch(1);
        }
        @Override
        protected AccessToken doInBackground(String... params) {
            AccessToken ret = null;
            // Exactly two parameters, token then verifier, are expected. Any other count releases
            // the latch and yields null.
            if (params.length != 2) {
                _latch.countDown();
                return null;
            }
            String oauthToken = params[0];
            String verifier = params[1];
            try {
                // Uses the outer activity's mJakomo, so the exchange runs on the client built in
                // onCreate.
                ret = mJakomo.getOAuthAccessToken(oauthToken, verifier, getAndroidDeviceId(OAuth.this));
            } catch (JakomoException e) {
                e.printStackTrace();
                // The exception is stored for the waiting thread. countDown in the finally block
                // comes after this write, so a waiter released by await sees it.
                _exception = e;
            } finally {
                _latch.countDown();
            }
            return ret;
        }
        /**
         * Returns false only when the wait was interrupted.
         */
        public boolean runAwait( String oauthtoken, String verifier )
        {
            this.execute(oauthtoken, verifier);
            try {
                _latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * Runs the status request through GetMeTask, blocks for its result and stores the status in
     * preferences. The status string must exactly match a People.Status constant name, or valueOf
     * throws. That is turned into a JakomoException with ILLEGAL_ARGUMENT. After an interrupt or
     * execution failure the status stays null and is stored as null.
     */
    protected static void updateStatus(final Context context, final Jakomo jakomo) throws JakomoException
    {
        // ステータスチェック処理
        GetMeTask task = new GetMeTask();
        task.runAwait(jakomo);
        People.Status status = null;
        People people = null;
        try {
            people = task.get();
            if (people == null && task.getException() != null) {
                throw task.getException();
            }
            status = People.Status.valueOf(people.get("status"));
        } catch (final IllegalArgumentException e) {
            throw new JakomoException("Unknown status: " + people.get("status"), JakomoException.ErrorType.ILLEGAL_ARGUMENT);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        getPreference().updateStatus(context, status);
    }

    protected void registerCallback() {
        try {
            String callbackUrl = "jakomo://" + getPackageName() + ".Jakomo";

            String url = mJakomo.getOAuthRequestToken().getAuthorizeUrl(mMemberId, getAndroidDeviceId(this),
                    getPreference().getAccessToken(this).getToken(), callbackUrl);

            mBrowser.loadUrl(url);
        } catch (final JakomoException e) {
            setResult(RESULT_OAUTH_FAILED);
            Notification.createAndShow(this, R.string.gp_auth_failed, 0);
            finish();
        }
    }

    /**
     * Maps a URL to an action by prefix, and the first matching branch wins. The cancel and both
     * billing branches call setResult and finish, then share the UN_OVERRIDE return at the end.
     */
    public int authorize(String urlString) {
        Uri uri = Uri.parse(urlString);
        if (uri == null)
        {
            return DO_NOTHING;
        }

        String url = uri.toString();
        if (url.startsWith("jakomo://oauth/callback")) {
            return this.callback(uri);
        } else if (url.startsWith("jakomo://oauth/authorize")) {
            return AUTHORIZE;
        } else if (url.startsWith("jakomo://oauth/cancel")) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (url.startsWith("jakomo://link/external")) {
            // Opens the url query parameter in an external app after turning each "&amp;" back
            // into "&". For example, a?x=1&amp;y=2 becomes a?x=1&y=2. OVERRIDE keeps the WebView
            // on its current page.
            String externalUrl = uri.getQueryParameter("url");
            externalUrl = externalUrl.replaceAll("&amp;", "&");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl));
            startActivity(intent);
            return OVERRIDE;
        } else if (url.startsWith("jakomo://billing/complete")) { // 決済完了
            // Mode register reports RESULT_BILLING_COMPLETE. Any other mode value reports
            // RESULT_BILLING_UNREGISTER.
            if (uri.getQueryParameter("mode").equals("register"))
            {
                setResult(RESULT_BILLING_COMPLETE);
            }
            else
            {
                setResult(RESULT_BILLING_UNREGISTER);
            }
            finish();
        } else if(url.startsWith(MAILTO)) {
            return MAIL;
        } else if (url.startsWith("jakomo://member/quit")) { // 退会完了
            return MEMBER_QUIT;
        } else if (url.startsWith("jakomo://app/return")) {
            return CLOSE;
        } else if (url.startsWith("jakomo://billing/member")) {
            setResult(RESULT_BILLING_MEMBER);
            finish();
        } else {
            // do nothing..
            return DO_NOTHING;
        }

        // Shared return for the branches that have already set a result and finished the activity.
        return UN_OVERRIDE;
    }

    /**
     * Fetches the authorize URL off the UI thread and loads it in onPostExecute on the UI thread.
     * A JakomoException marks the result as failed and finishes the activity from the background
     * thread.
     */
    protected void requestAndAuthorize()
    {
        AsyncTask<Activity, Void, String> task = new AsyncTask<Activity, Void, String>() {
            @Override
            protected String doInBackground(Activity... params)
            {
                String result = null;
                if ( params.length != 1)
                    return null;
                final Activity activity = params[0];

                try {
                    String callbackUrl = "jakomo://" + getPackageName() + ".Jakomo";

                    // The request carries the member id, the device id, the stored token string
                    // and the app-specific callback URL.
                    result = mJakomo.getOAuthRequestToken().getAuthorizeUrl(mMemberId, getAndroidDeviceId(activity),
                            getPreference().getAccessToken(activity).getToken(), callbackUrl);
                } catch (final JakomoException e) {
                    setResult(RESULT_OAUTH_FAILED);
                    Notification.createAndShow(OAuth.this, R.string.gp_auth_failed, 0);
                    finish();
                }
                return result;
            }
            @Override
            protected void onPostExecute(String result)
            {
                browse(result);
            }

        };
        task.execute(this);
    }

    /**
     * ログイン情報を削除します。
     *
     * @param context
     * @deprecated
     */
    @Deprecated
    public static void remove(final Context context) {
        // Clears the stored token through the preference helper.
        getPreference().removeToken(context);
    }

    /**
     * コンシューマーキーと紐付いたアクセストークンを無効化します。
     *
     * @param activity
     * @param jakomo
     * @return リクエストが成功した場合にはtrue、失敗した場合にはfalseを返します。
     */
    public static boolean revokeToken(final Activity activity, final Jakomo jakomo) {
        // A trial user is never revoked, and false is returned. For other users the local token is
        // removed before the server call, so it is gone even when the server revoke fails.
        if (isTrial(activity)) {
            return false;
        }

        remove(activity);

        if (!jakomo.revokeToken()) {
            Notification.createAndShow(activity, R.string.gp_logout_failed, 0);
            return false;
        }

        Notification.createAndShow(activity, R.string.gp_logout_success, 0);

        return true;
    }

    /**
     * Instance shortcut that stores the token against the application context.
     */
    protected void saveAccessToken( final AccessToken accessToken )
    {
        saveAccessToken(getApplicationContext(), accessToken);
    }

    /**
     * アクセストークンを保存します。
     *
     * @param context
     * @param accessToken
     * @deprecated
     */
    @Deprecated
    protected static void saveAccessToken(final Context context, final AccessToken accessToken) {
        // Tokens saved through this path are marked active, while saveTrialToken marks them trial.
        // isTrial and isActive read that mark.
        getPreference().saveAccessToken(context, accessToken, People.Status.active);
    }

    @Deprecated
    protected static void saveTrialToken(final Context context, final AccessToken accessToken) {
        getPreference().saveAccessToken(context, accessToken, People.Status.trial);
    }
    
    @Override
    public boolean dispatchKeyEvent( KeyEvent event )
    {
    	// Handles only the key-down of Back: it steps back in the WebView history or closes the
    	// activity. Other key events go to the superclass.
    	if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
    		if( event.getAction() == KeyEvent.ACTION_DOWN ) {
    	        if( mBrowser != null && mBrowser.canGoBack() ) {
    	        	mBrowser.goBack();
    	        } else {
    	        	this.finish();
    	        }

	            return true;
    		}
    	}
    	return super.dispatchKeyEvent(event);
    }
    
    @Override
    public void onResume() {
    	// Reapplies the hidden system bars each time the activity comes back to the foreground.
    	super.onResume();
    	
        // Activityの画面をフルスクリーンにする
        setFullscreen();
    }

    @Override
    public void onDestroy() {
      // Form data and history of this WebView are cleared, and every cookie in the app's
      // CookieManager is removed, so the next session starts with no cookies from this one.
      if ( this.mBrowser != null ) {
    	  this.mBrowser.clearFormData();
    	  this.mBrowser.clearHistory();
      }
      CookieManager.getInstance().removeAllCookie();
      super.onDestroy();
    }

    @Deprecated
    protected static String getAndroidDeviceId(final Activity activity) {
        return "";
    }

    /**
     * Compares the stored status. A status that is neither trial nor active makes both isTrial and
     * isActive false.
     */
    public static boolean isTrial(final Context context) {
        return getPreference().getStatus(context).equals(People.Status.trial);
    }

    public static boolean isActive(final Context context) {
        return getPreference().getStatus(context).equals(People.Status.active);
    }

    protected static String makeUuid() {
        // Random version 4 UUID, saved once by executeTrialMember and reused afterwards.
        return UUID.randomUUID().toString();
    }

    /**
     * UUIDをプリファレンスより取得する。
     *
     * @param context
     * @return プリファレンスに保存されているUUID。
     * @deprecated
     */
    @Deprecated
    public static String getUuid(final Context context) {
        return getPreference().getUuid(context);
    }
    
    @Override
    protected void onUserLeaveHint() {
    	// Runs when the user leaves through Home or a similar action. The activity closes with
    	// RESULT_USER_LEAVE only when this activity's meta-data sets the flag to true.
    	super.onUserLeaveHint();
        // Activityを閉じる
    	try {
			ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				boolean isUserLeave = ai.metaData.getBoolean(USER_LEAVE_NOTIFICATION, false);
				if (isUserLeave) {
					setResult(RESULT_USER_LEAVE);
					this.finish();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a cancel or billing-complete result from a child started with REQUEST_CODE up to
        // this activity's own caller and closes this activity too.
        if (requestCode == REQUEST_CODE && (resultCode == RESULT_CANCELED || resultCode == RESULT_BILLING_COMPLETE))
        {
            setResult(resultCode, data);
            finish();
        }
    }

    protected static void saveSharedLoginData(Context context)
    {
        // Marks this app as logged in, with the current time, in the private preferences file.
        // commit writes synchronously before returning.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("logined", true);
        editor.putLong("timestamp", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * インストール済みの他アプリにログイン済みのデータがあるか否か
     */
    public static Boolean hasSharedLoginData(Context context)
    {
        // Walks the installed applications and checks each for a preferences file named PREFS_NAME
        // under the data directory. It reads that file through a package context and returns true
        // at the first logged-in flag. A package that cannot be opened is skipped.
        PackageManager packageManager = context.getPackageManager();

        List<ApplicationInfo> packageInfoList = packageManager
                .getInstalledApplications(PackageManager.GET_META_DATA);


        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                ApplicationInfo info = packageInfoList.get(i);

                try {
                    File f = new File(Environment.getDataDirectory() + "/data/" + info.packageName + "/shared_prefs/" + PREFS_NAME + ".xml");
                    if (f.exists())
                    {
                        Context otherContext = context.createPackageContext(info.packageName, 0);
                        SharedPreferences pref = otherContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        boolean result = pref.getBoolean("logined", false);
                        if (result)
                            return true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
            }
        }

        return false;
    }

    public void setFullscreen() {
        // API 30 and later hide the status and navigation bars through WindowInsetsController, and
        // a swipe shows them for a moment. API 21 to 29 use the immersive-sticky system UI flags,
        // and older versions leave the bars unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getDecorView().getWindowInsetsController().hide(WindowInsets.Type.statusBars()|WindowInsets.Type.navigationBars() );
            getWindow().getDecorView().getWindowInsetsController().setSystemBarsBehavior( WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
