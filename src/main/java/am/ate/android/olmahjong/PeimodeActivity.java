/*
 * Main game activity that hosts a native game engine and answers its callbacks. onCreate asks for
 * runtime permissions, and startApp then wires up billing, ads, analytics, backup and the native
 * listener. It either copies game resources out of the APK behind a progress dialog or shows the
 * GL view at once. Native code calls the NdkListener On* methods; most of them store their
 * arguments in fields and post a PeimodeMessage ordinal to mHandler, whose handleMessage reads
 * those fields back on the main looper. m_gameMode is shared by most of the file: it selects the
 * resource path, the resource version, the stored version key, the billing user-id key and the
 * product-id format.
 */
package am.ate.android.olmahjong;

import am.ate.android.olmahjong.util.HttpUtil;
import am.ate.android.olmahjong.util.JakomoUtil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;

import ja.peldeVan.android.ForceOperationX;

import jp.co.evbelio.jakomo.OAuth;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.galnovo.hokuto.twitter.TwitterManager;
import jp.galnovo.hokuto.util.PMSaveUtil;

import okhttp3.Request;
import okhttp3.Response;

/**
 *  メインとなるActivity
 *
 */
public class PeimodeActivity extends AppCompatActivity implements NdkListener, NdkRender.GameModeListener {

    /**
     * Set in startApp and read through getActivity() by the native callbacks, dialogs and
     * handlers. It stays null until startApp runs, so any getActivity().get() call depends on
     * permissions having been handled first.
     */
    public static WeakReference<PeimodeActivity> m_this;
    /**
     * Device codes reported to native code. The chained +1 values give IPAD=1, IPHONE=2,
     * ANDROID=3, AUONE=4, SUMSUNG=5 and TIZEN=6, so inserting an entry would shift every later
     * value. Only DEVICE_ANDROID and DEVICE_AUONE are returned in this class.
     */
    public static final int DEVICE_ANDROID = 3;
    public static final int DEVICE_AUONE = DEVICE_ANDROID + 1;
    public static final int DEVICE_IPAD = 1;
    public static final int DEVICE_IPHONE = DEVICE_IPAD + 1;
    public static final int DEVICE_SUMSUNG = DEVICE_AUONE + 1;
    public static final int DEVICE_TIZEN = DEVICE_SUMSUNG + 1;

    /**
     * Server indexes reported for INT_TYPE_SERVER_INDEX. Only SERVER_DEVELOP (when
     * JakomoUtil.isStaging() is true) and SERVER_PROD are returned here.
     */
    private static final int SERVER_DEVELOP = 0;
    private static final int SERVER_PROD = 1;
    private static final int SERVER_STAGING = 2;
    private static final int SERVER_STAGING_REVIEW = 3;

    /**
     * Request code checked in onActivityResult. Result extras arriving under it are forwarded to
     * NdkLib.OnDataTransferResult.
     */
    private static final int REQUEST_CODE_DATA_TRANSFER = 32768;

    /**
     * Build states reported for INT_TYPE_BUILD_STATE, chosen by isDebugBuild(): 0 when the
     * manifest is debuggable, 1 otherwise.
     */
    private static final int BUILD_DEBUG = 0;
    private static final int BUILD_RELEASE = BUILD_DEBUG + 1;

    /**
     * These share the numeric values of the SMART_PASS_TYPE pair (1 member, 2 guest).
     * OnGetIntWithType therefore starts both types from ATEAM_ID_TYPE_GUESS and still returns the
     * right number for either.
     */
    private static final int ATEAM_ID_TYPE_MEMBER = 1;
    private static final int ATEAM_ID_TYPE_GUESS = 2;

    private static final int SMART_PASS_TYPE_MEMBER = 1;
    private static final int SMART_PASS_TYPE_GUESS = 2;

    /**
     * Selectors that native code passes to OnGetIntWithType. Any value not listed falls to the
     * default and yields -1.
     */
    private static final int INT_TYPE_DEVICE = 0;
    private static final int INT_TYPE_ATEAMID = 1;
    private static final int INT_TYPE_SERVER_INDEX = 2;
    private static final int INT_TYPE_BUILD_STATE = 3;
    private static final int INT_TYPE_ATEAM_ID_TYPE = 4;
    private static final int INT_TYPE_SMART_PASS_TYPE = 5;
    private static final int INT_TYPE_NEW_VERSION = 6;
    private static final int INT_TYPE_AU_NONCE = 7;

    /**
     * Selectors for OnGetStringWithType. An unknown selector or a null lookup result comes back as
     * an empty string rather than null.
     */
    private static final int STR_TYPE_USERNAME = 0;
    private static final int STR_TYPE_APP_VERSION = 1;
    private static final int STR_TYPE_DEVICE_IMEI = 2;
    private static final int STR_TYPE_RESOURCE_ID = 3;
    private static final int STR_TYPE_AU_LICENSE = 4;
    private static final int STR_TYPE_AU_EZNUMBER = 5;
    private static final int STR_TYPE_IDFA = 6;
    private static final int STR_TYPE_OS_NAME = 7;
    private static final int STR_TYPE_CARRIER = 8;
    private static final int STR_TYPE_LANGUAGE = 9;
    private static final int STR_TYPE_COUNTRY = 10;
    private static final int STR_TYPE_IS_LIMIT_TRACKING = 11;

    /**
     * Null until StartGlView inflates the layout, and reset to null in onDestroy. Purchase, dialog
     * and ad callbacks call into it directly.
     */
    public NdkView m_glView = null;
    /**
     * Created the first time MESSAGE_WEBVIEW_SHOW is handled and added to the R.id.peimode frame.
     * It is kept when the web view is released, so later shows reuse the same container.
     */
    private LinearLayout mWebLayout = null;
    public WebView m_webView = null;
    /**
     * Content view shown while resources are copied. StartGlView drops this reference when it
     * switches to the game layout.
     */
    public ResCopyView m_resCopyView = null;

//     各モードのリソースバージョン
    static final String MODE_DEFAULT_RES_VERSION = "2014122600"; // 麻雀
    /**
     * Paired with the mode-0 version above; GetAppResVersion picks one of the two by m_gameMode.
     * When the chosen value differs from the stored VersionId, CheckResCopy deletes that mode's
     * resource folder and copies it again, so changing either string forces a re-copy.
     */
    static final String MODE_1_RES_VERSION = "2014122000";
    /**
     * Paths appended to getFilesDir() by getResourcePath. Mode 0 resolves to
     * <files>/Resource/Raijin2/ and mode 1 to <files>/Resource/Mrmode/; deleteAllOldRes removes
     * the shared <files>/Resource/ parent.
     */
    public static final String MODE_DEFAULT_RES_PATH = "/Resource/Raijin2/";
    public static final String MODE_1_RES_PATH = "/Resource/Mrmode/";



    /**
     * Current game mode, set by OnGameModeChanged. GetVersionId and SetVersionId switch keys for
     * any value above 0, while paths, versions, titles, product ids and the user-id key switch
     * only on exactly 1.
     */
    private int m_gameMode = 0;
    /**
     * Non-null exactly while a resource copy is in progress. CheckResCopy treats a non-null value
     * as "already copying" and returns without starting a second copy; StartGlView dismisses it
     * and clears it.
     */
    public ProgressDialog m_progDlg = null;
    /**
     * Created by StartGlView and bound to m_glView.
     */
    public static RedrawHandler m_redrawHandler = null;
    /**
     * Copy driver that onPause stops and onResume restarts. StartGlView sets it to null once the
     * copy finishes, so both lifecycle calls skip it from then on.
     */
    public static ResCopyHandler m_resCopyhandler = null;

    /**
     * Built in startApp on the main thread, so every message it handles runs on the main looper.
     * On* callbacks that touch views or dialogs go through it instead of acting directly.
     */
    public static PeimodeHandler mHandler = null;


    /**
     * Web view rectangle in canvas units, written by OnWebViewShow and read when
     * MESSAGE_WEBVIEW_SHOW is handled. Because it is held in fields rather than in the message, a
     * second show call made before the first is handled replaces the first geometry.
     */
    private int webViewX = 0;
    private int webViewY = 0;
    private int webViewW = 0;
    private int webViewH = 0;
    private String webViewUrl = null;
    private boolean webViewVisibility = false;

    // EditText
    private String editTextTitle = null;
    /**
     * Dialog text captured by OnEditTextDialogShow for the MESSAGE_EDIT_TEXT_DIALOG_SHOW case.
     */
    private String editTextMessage = null;
    private String editTextDefaultValue = null;
    /**
     * Result of the edit dialog: the entered text, and a state of 1 for OK or 2 for Cancel, passed
     * on to m_glView.onEditDialogEvent.
     */
    private String editTextText = null;
    private int editTextState = 0;
    private AlertDialog editTextDialog = null;

    // CUSTOMIZE
    // foxの処理用
    private String foxUserId;
    /**
     * Arguments held between the sendLtvConversion, sendLtvConversionPurchase and sendPaymentEvent
     * calls and the handler cases that pass them to ForceOperationX. foxUserId and foxPrice are
     * shared by more than one event type.
     */
    private int foxResultType;
    private String foxSku;
    private int foxPrice;
    private String foxEventName;
    private String foxOrderId;
    private String foxProductId;
    private String foxItemName;
    private int foxQuantity;

    /**
     * Created once by setupBilling. Later setup requests find it non-null and do nothing.
     */
    private GooglePlayStoreHelper mStoreHelper = null;

    /**
     * Left null for isAuMarketBinary builds, which turns backupData into a no-op there.
     */
    private BackupManager mBackupManager;

    // twitter
    private OnTwitterEvent mTwitterEvent = null;
    private TwitterManager mTwitterManager = null;

    /**
     * Trial flag handed to jutil.login and jutil.relogin. It is written by the login callbacks
     * before posting and forced to true on logout.
     */
    private boolean mIsTrial = true;

    private ADGInterstitial adgInterstitial = null; // アドジェネ用


    // API用
    private String httpApiUrl = null;
    /**
     * URL and body for the next MESSAGE_HTTP_API_POST_REQUEST, read by the worker task when it
     * runs.
     */
    private String httpApiBody = null;

    // AdMob用
    private PeimodeActivity activityUsedInAdMob = null;
    private boolean isRewardedAdLoaded = false;
    /**
     * A fresh latch is created on every OnIsRewardedAdLoaded call. The caller waits on it until
     * the UI thread has copied the loaded state into isRewardedAdLoaded.
     */
    private CountDownLatch rewardedAdLoadedLatch = null; // isRewardedAdLoaded変更用
    /**
     * Holds the loaded rewarded ad. It is null before the first load completes and after a failed
     * load; OnOpenRewardedAd shows nothing while it is null.
     */
    private RewardedAd rewardedAd;

    /**
     * Static and shared by every instance; startApp rebinds it to the current activity through
     * SetPeimodeActivity.
     */
    private static JakomoUtil jutil = new JakomoUtil();

    /**
     * Only assigned for isAuMarketBinary builds. Other builds call SaveData.setFirstRun instead.
     */
    private boolean mIsFirstRun = false;
    /**
     * Parcelable read from the launch extras under this app's package name. It supplies the nonce,
     * license and number strings, or defaults when absent.
     */
    AuSmartPassInfo mAuSmartPassInfo = null;

    boolean isNeedForceClose = false;
    boolean isSmartPassMember = false;

    /**
     * Read from SaveData once in startApp and returned by isAdBannerRemoved.
     */
    boolean mIsAdBannerRemoved = false;


    private static final int REQUEST_CODE_REQUEST_PERMISSION = 39240;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is applied before anything else. startApp is not called here; it runs after
        // the permission request is answered, or straight away below API 23.
        super.onCreate(savedInstanceState);

        setFullscreen();

        requestPermission();

    }

    private void startApp() {

        // Must be set first, because setupBilling, TwitterManager and the dialog builders all read
        // m_this.get() later in this method.
        m_this = new WeakReference<PeimodeActivity>(this);


        // Non-au builds mark the first run as done right away. The other branch only reads the
        // flag into mIsFirstRun.
        if (!isAuMarketBinary()) {
            SaveData.setFirstRun(getApplicationContext());
        } else {
            mIsFirstRun = SaveData.isFirstRun(this);
        }

        Intent intent = getIntent();
        if (null != intent) {
            Bundle extras = intent.getExtras();
            if (null != extras) {
                // Missing extras read as false, so a plain launch is not treated as premium and
                // not flagged for force close.
                isNeedForceClose = extras.getBoolean("force_close");

                isSmartPassMember = extras.getBoolean("premium", false);

                // The premium extra is saved on every launch that has extras, overwriting the
                // stored value, including with false.
                SaveData.setPremiumState(this, isSmartPassMember);

                mAuSmartPassInfo = extras.getParcelable(this.getPackageName());
            }
        }

        // Read once at startup; later changes to the saved flag are not seen until startApp runs
        // again.
        mIsAdBannerRemoved = SaveData.isAdRemoved(getApplicationContext());

        // 課金処理のセットアップ
        setupBilling(m_this.get());

        // LTV計測の準備
        ForceOperationX.generate(this);

        // The proxy is set up before this activity is registered as the listener that receives
        // native callbacks.
        NdkLib.SetupProxy();
        NdkLib.setListener(this);

        mHandler = new PeimodeHandler();

        mTwitterEvent = new OnTwitterEvent();
        mTwitterManager = new TwitterManager(m_this.get(), mTwitterEvent);

        // jutilにActivityを設定
        jutil.SetPeimodeActivity(this);

        // アドジェネのインタースティシャル
        adgInterstitial = new ADGInterstitial(this);

        // AdMobを初期化
        if ( null == rewardedAd ) {
            // The SDK is initialised first, and the first rewarded ad is requested from its
            // completion callback, because loading needs an initialised SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                    // AdMobを読み込む
                    OnCreateAndLoadRewardedAd();

                }
            });
        }

        //copy resource
        m_resCopyView = new ResCopyView(getApplicationContext());
        // Placeholder content during the copy. StartGlView later replaces it with
        // R.layout.peimode.
        setContentView(m_resCopyView);

        m_resCopyView.setKeepScreenOn(true);

        // バックアップの準備
        initBackupManager();


        // CheckResCopy returns false only when the stored version already matches, so the GL view
        // starts directly. Otherwise ResCopyHandler calls StartGlView when the copy ends.
        if(!CheckResCopy()) {
            StartGlView();
        }
    }



    public void requestPermission() {

        // Before API 23 permissions are granted at install time, so the app starts without asking.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startApp();
            return;
        }

        // Storage write and phone-state permissions. Phone state is presumably what lets
        // Util.getDeviceId answer STR_TYPE_DEVICE_IMEI.
        String[] permissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };

        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if ( requestCode != REQUEST_CODE_REQUEST_PERMISSION ) {
            return;
        }

        // Latches to true as soon as any permission reports that a rationale should be shown, then
        // asks again. When no rationale is pending, whether the permissions were granted or
        // refused with "don't ask again", startApp runs; for example, two grants give false twice
        // and the app starts.
        boolean shouldRequestPermission = false;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];

            if (shouldRequestPermission) {
                shouldRequestPermission = true;
            } else {
                shouldRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            }

        }

        if (shouldRequestPermission) {
            // 再度リクエスト
            requestPermission();
        } else {
            startApp();
        }

    }


    /**
     * Delegates to olMahjongMain.isAuMarket(). The answer picks the billing path, backup,
     * first-run handling, device code and store link throughout this class.
     */
    public static boolean isAuMarketBinary() {
        return olMahjongMain.isAuMarket();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    // fox用
    public void sendLtvConversion(final String userId, final int resultType) {
        foxUserId = userId;
        foxResultType = resultType;

        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_FOX_SEND_LTV_CONVERSION.ordinal());
    }



    /**
     * Purchase conversion. setupBilling calls this after a purchase passes server verification,
     * with the price converted to whole currency units.
     */
    public void sendLtvConversionPurchase(final String userId, final String sku, final int price) {
        foxUserId = userId;
        foxSku = sku;
        foxPrice = price;

        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_FOX_SEND_LTV_CONVERSION_PURCHASE.ordinal());
    }

    /**
     * Payment event sent after a verified purchase, always with quantity 1 from the billing path.
     */
    public void sendPaymentEvent(final String eventName, final String orderId, final String productId, final String itemName, final int price, final int quantity) {
        foxEventName = eventName;
        foxOrderId = orderId;
        foxProductId = productId;
        foxItemName = itemName;
        foxPrice = price;
        foxQuantity = quantity;

        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_FOX_SEND_PAYMENT_EVENT.ordinal());
    }


    /**
     * Returns the static reference itself; callers must still call get() and check for null.
     */
    public static WeakReference<PeimodeActivity> getActivity() {
        return m_this;
    }



    // **************************************************************
    // * アプリケーションバックアップに関する
    // **************************************************************

    /**
     * バックアップの立ち上げ
     */
    private void initBackupManager() {
        // Backup is only requested on API 8 and later and only outside isAuMarketBinary builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && !isAuMarketBinary()) {
            mBackupManager = new BackupManager(getApplicationContext());
        }
    }

    /**
     * バックアップリクエスト
     */
    private void backupData() {
        // Called after each successful OnSaveInt or OnSaveString so the platform schedules a
        // backup of the changed preferences.
        if (null != mBackupManager) {
            mBackupManager.dataChanged();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key's down event is consumed and passed to m_glView.onBackKey, so the game
        // decides what back does instead of the default back handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            m_glView.onBackKey();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    void setFullscreen() {

        // API 30 and later hide the status and system bars through the insets controller and let a
        // swipe reveal them briefly. API 21 to 29 use the legacy immersive-sticky flags, and older
        // versions are left unchanged.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = getWindow();
            WindowCompat.setDecorFitsSystemWindows(window, false);

            WindowInsetsControllerCompat controller = WindowInsetsControllerCompat.toWindowInsetsControllerCompat(window.getDecorView().getWindowInsetsController());
            controller.hide(WindowInsetsCompat.Type.statusBars()|WindowInsetsCompat.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

        } else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Fullscreen is re-applied after configuration changes, on focus regain and on resume,
        // because the system can bring the bars back in each of those cases.
        setFullscreen();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if ( hasFocus ) {
            setFullscreen();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When launched by another app asking for its saved data, checkHokutoData answers and
        // finishes this activity from here.
        checkHokutoData();

    }

    @Override
    protected void onPause() {


        super.onPause();

        // CUSTOMIZE
        // 別のアプリ起動を考慮してフォーカスが外れたら止める
        if (null != m_glView) {
            // The GL view is paused whenever the activity leaves the foreground, for example when
            // another app is opened.
            m_glView.onPause();
        }

        if ( null != m_resCopyhandler ) {
            // stop() only clears m_run. The pending message is then handled without re-posting,
            // which ends the copy loop until onResume calls start() again.
            m_resCopyhandler.stop();
        }

        if ( null != jutil ) {
            jutil.onPause();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        setFullscreen();

        if (null != m_glView) {
            m_glView.onResume();
        }

        if ( null != m_resCopyhandler ) {
            m_resCopyhandler.start();
        }

        if ( null != jutil ) {
            jutil.onResume();
        }

        // Resume notification required by ForceOperationX after generate was called in startApp.
        ForceOperationX.onResume(this);
    }

    @Override
    protected void onDestroy() {

        // リスナーのクリア
        NdkLib.setListener(null);

        if (null != m_glView) {
            m_glView.onDestroy();
            m_glView = null;
        }

        super.onDestroy();

        // CUSTOMIZE
        if (null != mTwitterManager) {
            mTwitterManager.destroy();
            mTwitterManager = null;
        }
    }

    /**
     * Reads the resource version last copied for the current mode. The default matches neither
     * resource version, so a fresh install always triggers a copy.
     */
    protected String GetVersionId() {
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(this);
        String keyName = "peimode.VersionId";
        if ( m_gameMode > 0 ) {
            keyName =  "rider.VersionId";
        }
        return data.getString(keyName, "2014102000");
    }

    protected void SetVersionId(String versionId) {
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(this);
        String keyName = "peimode.VersionId";
        if ( m_gameMode > 0 ) {
            keyName =  "rider.VersionId";
        }
        // commit() writes synchronously, so the new version is on disk before StartGlView runs.
        data.edit().putString(keyName, versionId).commit();
    }

    private void ClearResourceCache() {
        // Overwrites the stored version so it no longer matches GetAppResVersion, which forces
        // CheckResCopy to delete and copy this mode's resources again.
        SetVersionId("");
    }

    //**************************************************************************
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Reads the pointer id of the pointer the action refers to. A non-zero id means a
        // secondary finger, whose events are swallowed, so native code only sees touch 0.
        int pointCount = event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
        if (pointCount > 0) {
            return true;
        }

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();

        // Down maps to press; up, pointer-up and cancel map to release; move maps to move. All use
        // the first pointer's coordinates, and other actions go to the default handler.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                NdkLib.SetTouchPress(0, x, y);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL: {
                NdkLib.SetTouchRelease(0, x, y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                NdkLib.SetTouchMove(0, x, y);
                break;
            }
            default: {
                return super.onTouchEvent(event);
            }
        }
        return true;
    }

    @Override
    public boolean OnSaveInt(String key, int value) {
        // Saves through PMSaveUtil and requests a backup only when the save succeeded. It returns
        // false if the activity reference is gone.
        Activity act = PeimodeActivity.getActivity().get();
        if (act != null) {
            boolean success = PMSaveUtil.saveIntPref(act, key, value);
            if (success) {
                backupData();
            }
            return success;
        } else {
            return false;
        }
    }

    @Override
    public int OnGetInt(String key) {
        Activity act = PeimodeActivity.getActivity().get();
        // Returns -1 when the activity reference is gone; otherwise whatever PMSaveUtil stores for
        // the key.
        return act != null ? PMSaveUtil.getIntPref(act, key) : -1;
    }

    @Override
    public boolean OnSaveString(String key, String value) {
        Activity act = PeimodeActivity.getActivity().get();
        if (act != null) {
            boolean success = PMSaveUtil.saveStringPref(act, key, value);
            if (success) {
                backupData();
            }
            return success;
        } else {
            return false;
        }
    }

    @Override
    public String OnGetString(String key) {
        Activity act = PeimodeActivity.getActivity().get();
        // Returns an empty string when the activity reference is gone.
        return act != null ? PMSaveUtil.getStringPref(act, key) : "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // CUSTOMIZE
        if (requestCode == OAuth.REQUEST_CODE) {
            if (jutil != null) {
                jutil.onActivityResult(requestCode, resultCode, data);
            }
        } else if (REQUEST_CODE_DATA_TRANSFER == requestCode) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String host = extras.getString("host");
                    String userId = extras.getString("userId");
                    String userHash = extras.getString("userHash");
                    if ("getHokutoDataFail".equals(host)) {
                        NdkLib.OnDataTransferResult(0, "");
                    } else if ("getHokutoDataSuccess".equals(host)) {
                        if (userHash == null) {
                            userHash = "";
                        }
                        NdkLib.OnDataTransferResult(Integer.parseInt(userId == null ? "0" : userId), userHash);
                    }
                }
            }
        }

        // CUSTOMIZE
        if ( OAuth.RESULT_BILLING_COMPLETE == resultCode ) {
            m_glView.onPurchaseResult(1);
        } else if ( resultCode == RESULT_CANCELED ) {
            m_glView.onPurchaseResult(2);
        }
    }

    /**
     * Preference key that holds the billing user id: "mr_user_id" in mode 1, "login_user_id"
     * otherwise.
     */
    private String GetUserIdKeyByMode() {
        String keyName = "login_user_id"; //KEY_PURCHASE_USER_ID
        if ( m_gameMode == 1) {
            keyName = "mr_user_id";
        }
        return keyName;
    }


    private void setupBilling(Activity act) {

        // Only the first call builds the helper; a repeated MESSAGE_SETUP_PURCHASE returns at
        // once. After a successful setup it loads product details for PRODUCT_LIST and queries
        // existing purchases.
        if (mStoreHelper == null) {
            mStoreHelper = new GooglePlayStoreHelper(this, new GooglePlayStoreHelper.PurchasesSetupFinishedListener() {
                @Override
                public void onSetupFinished(boolean isSuccess) {
                    if ( ! isSuccess ) {
                        return;
                    }

                    mStoreHelper.queryProductDetails(PRODUCT_LIST);
                    mStoreHelper.queryPurchases();
                }

            });
            mStoreHelper.setOnPurchasesUpdatedListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

                    // Any non-OK response, user cancellation included, is reported to the game as
                    // result 2.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        m_glView.onPurchaseResult(2);
                        return;
                    }

                    // Uses the saved id unless it is -1 or less, in which case a positive jutil id
                    // replaces it. For example, a saved -1 with jutil id 1234 sends "1234", while
                    // a saved -1 with jutil id 0 still sends "-1".
                    String keyName = GetUserIdKeyByMode();
                    int savedUserId = PMSaveUtil.getIntPref(getApplicationContext(), keyName);
                    String userId = String.valueOf(savedUserId);
                    if ( savedUserId <= -1 && null != jutil && jutil.getUserId() > 0 ) {
                        userId = String.valueOf(jutil.getUserId());
                    }

                    String verifyUrl = JakomoUtil.isStaging() ? RISING_BILLING_VERIFY_URL_DEV : RISING_BILLING_VERIFY_URL;

                    for (Purchase purchase : list) {

                        // 購入処理が完了した場合のみ処理
                        if (Purchase.PurchaseState.PURCHASED != purchase.getPurchaseState()) {
                            continue;
                        }

                        final String url = verifyUrl;
                        final String sendData = "user_id=" + userId + "&signedData=" + purchase.getOriginalJson() + "&signature=" + purchase.getSignature();
                        // 購入記録オーケー
                        if ( verifyPurchaseRequest(url, sendData) ) {
                            final String orderId = purchase.getOrderId();
                            final String productId = purchase.getProducts().get(0);
                            ProductDetails productDetail = mStoreHelper.getProductDetail(productId);

                            final String itemName = productDetail.getName();
                            // The price is stored in micros. For example, 120000000 micros times
                            // 1e-6 gives 120, truncated to an int.
                            final int yenPrice = (int)(productDetail.getOneTimePurchaseOfferDetails().getPriceAmountMicros() * 1.0E-6f);

                            sendLtvConversionPurchase(userId, productId, yenPrice);
                            sendPaymentEvent("purchase", orderId, productId, itemName, yenPrice, 1);

                            // 支払いを消費処理に変更する
                            mStoreHelper.consume(purchase);
                        }
                    }

                    // 成功報告
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (m_glView != null) {
                                m_glView.onPurchaseResult(1);
                            }
                        }
                    }, 500L);

                }
            });

        }
    }

    // 購入情報をサーバーで照合するHTTPリクエスト
    private boolean verifyPurchaseRequest(final String url, final String sendData) {
        // Runs the request on a one-off worker thread while the caller waits on future.get(), so
        // the calling thread is blocked for the whole round trip. shutdown() lets that worker exit
        // once the task finishes.
        ExecutorService executorService = Executors.newSingleThreadExecutor();

        Future<Boolean> future = executorService.submit(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {

                boolean verified = false;

                Request request = HttpUtil.postRequest(url, sendData.getBytes());
                if (request != null) {
                    Response response = HttpUtil.request(request);
                    if (response != null && HttpUtil.isRequestOk(response)) {
                        byte[] body = HttpUtil.responseToByteArray(response);
                        // Verified only when the HTTP status is OK and the first body byte is 1.
                        // An empty body throws here; that exception reaches future.get() and
                        // leaves the result false.
                        if (body != null && body[0] == 1) {
                            verified = true;
                        }
                    }
                }

                return verified;
            }
        });

        executorService.shutdown();

        Boolean result = false;
        try {
            result = future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean OnRequestPurchase(final int userID, final int itemID) {


        // isAuMarketBinary builds open jutil's billing page. Other builds convert the id and
        // launch Play billing on the main looper.
        if (isAuMarketBinary()) {
            // auの場合
            jutil.openBillingPage(this, itemID, false);
        } else {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // 商品IDの変換
                    String productId;
                    // Mode 1 uses the id as-is; other modes zero-pad it to three digits to match
                    // PRODUCT_LIST. For example, 7 becomes "007" and 21 becomes "021".
                    if (m_gameMode == 1) {
                        productId = String.valueOf(itemID);
                    } else {
                        productId = String.format("%03d", itemID);
                    }

                    boolean result = false;

                    if (mStoreHelper.isAvailable()) {
                        result = mStoreHelper.launchBillingFlow(productId);
                    }

                    // A failed launch, or an unavailable store, is reported to the game as result
                    // 2. The method itself returns true whatever happens.
                    if (! result) {
                        // 失敗報告
                        m_glView.onPurchaseResult(2);
                    }

                }
            }, 1);

        }

        return true;
    }

    @Override
    public void OnSetupPurchase() {
        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_SETUP_PURCHASE.ordinal());
    }

    @Override
    public boolean OnCallReview(final String urlPath) {
        // An empty path returns false and does nothing.
        if (urlPath.length() > 0) {
            if (isAuMarketBinary()) {
                // auの場合
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(urlPath);

                Uri uri = Uri.parse("http://pass.auone.jp/app/detail?app_id=YOUR_APP_ID&sitemove=live_search" +
                        "&utm_expid=YOUR_EXPERIMENT_ID");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            } else {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(urlPath);

                Uri uri = Uri.parse("market://details?id=am.ate.android.olmahjong");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
            return true;
        }
        return false;
    }

    @Override
    public int OnGetIntWithType(int type) {
        // -1 is returned for unknown types and for INT_TYPE_NEW_VERSION, which sets nothing.
        int ret = -1;

        switch (type) {
            case INT_TYPE_DEVICE:
                ret = isAuMarketBinary() ? DEVICE_AUONE : DEVICE_ANDROID;
                break;

            case INT_TYPE_ATEAMID:
                ret = jutil.getUserId();
                break;

            case INT_TYPE_SERVER_INDEX:
                ret = JakomoUtil.isStaging() ? SERVER_DEVELOP : SERVER_PROD;
                break;

            case INT_TYPE_BUILD_STATE:
                ret = isDebugBuild() ? BUILD_DEBUG : BUILD_RELEASE;
                break;

            case INT_TYPE_ATEAM_ID_TYPE: // AteamIDのタイプ
            case INT_TYPE_SMART_PASS_TYPE: // SmartPassのタイプ
                ret = ATEAM_ID_TYPE_GUESS; // 初期値はgussにしておく（不明の意味）

                if (type == INT_TYPE_ATEAM_ID_TYPE) {
                    // Member only when jutil reports a login that is not a trial; logged-out and
                    // trial users both count as guest.
                    if (!jutil.isLogin(this)) {
                        ret = ATEAM_ID_TYPE_GUESS; // 未ログイン
                    } else if (jutil.isTrial(this)) {
                        ret = ATEAM_ID_TYPE_GUESS; // トライアル
                    } else {
                        ret = ATEAM_ID_TYPE_MEMBER; // メンバー
                    }

                } else {
                    // Non-au builds always report guest. isAuMarketBinary builds report member
                    // only if the premium launch extra was true.
                    if (!isAuMarketBinary()) {
                        ret = ATEAM_ID_TYPE_GUESS; // 案内しない
                    } else {
                        // プレミアム
                        if (isSmartPassMember) {
                            ret = SMART_PASS_TYPE_MEMBER;
                        } else {
                            ret = SMART_PASS_TYPE_GUESS; // 案内する
                        }

                    }
                }

                break;

            case INT_TYPE_NEW_VERSION: {
                // CUSTOMIZE
                break;
            }

            case INT_TYPE_AU_NONCE:
            {
                // Nonce from the launch parcelable, or 0 when none was passed.
                ret = mAuSmartPassInfo != null ? mAuSmartPassInfo.getNonce() : 0;
            }
            default:
                break;
        }

        return ret;
    }

    private boolean isDebugBuild() {
        boolean ret = false;

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Debug means the installed package has FLAG_DEBUGGABLE set. Any lookup failure counts
            // as release.
            ret = 0 != (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE);

        } catch ( Exception ex) {

        }

        return ret;
    }

    @Override
    public String OnGetStringWithType(int type) {
        String ret = "";

        Activity act = PeimodeActivity.getActivity().get();

        switch (type) {
            case STR_TYPE_USERNAME:
                ret = jutil.getNickname();
                break;

            case STR_TYPE_APP_VERSION:
                ret = Util.getVersionName(this);
                break;

            case STR_TYPE_DEVICE_IMEI:
                ret = act != null ? Util.getDeviceId(act) : "";
                break;

            case STR_TYPE_RESOURCE_ID:
                ret = GetAppResVersion();
                break;

            case STR_TYPE_AU_LICENSE:
                ret = mAuSmartPassInfo != null ? mAuSmartPassInfo.getLicense() : "";
                break;

            case STR_TYPE_AU_EZNUMBER:
                ret = mAuSmartPassInfo != null ? mAuSmartPassInfo.getEZNumber() : "";
                break;

            case STR_TYPE_CARRIER:
                ret = Build.BRAND;
                break;

            case STR_TYPE_OS_NAME:
                ret = "android";
                break;

            case STR_TYPE_IDFA: {
                // The advertising ID lookup blocks and may not run on the main thread, so it runs
                // on a worker while this caller waits. Any failure yields an empty string.
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                Future<String> future = executorService.submit(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        String ret = "";

                        try {
                            ret = AdvertisingIdClient.getAdvertisingIdInfo(act).getId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return ret;
                    }
                });

                executorService.shutdown();

                try {
                    ret = future.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            break;

            case STR_TYPE_LANGUAGE:
                ret = Locale.getDefault().getLanguage();
                break;

            case STR_TYPE_COUNTRY:
                ret = Locale.getDefault().getCountry();
                break;

            case STR_TYPE_IS_LIMIT_TRACKING: {
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                Future<Boolean> future = executorService.submit(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        boolean ret = false;

                        try {
                            ret = AdvertisingIdClient.getAdvertisingIdInfo(act).isLimitAdTrackingEnabled();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return ret;
                    }
                });

                executorService.shutdown();

                // Reported as the strings "true" or "false"; any failure in the lookup gives
                // "false".
                ret = "false";

                try {
                    if (future.get()) {
                        ret = "true";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            break;


            default:
                ret = "";
                break;
        }

        return ret != null ? ret : "";
    }

    @Override
    public void OnGotoUrl(String url) {
        gotoNewIntent(url);
    }

    @Override
    public void OnSendLtvConversion(int userId, int resultType) {
        // CUSTOMIZE
        final String userIdStr = String.valueOf(userId);

        // Only the tutorial conversion type is forwarded; every other resultType is dropped.
        if (resultType == ForceOperationX.LTV_TYPE_TUTORIAL) {
            sendLtvConversion(userIdStr, ForceOperationX.LTV_TYPE_TUTORIAL);
        }
    }

    /**
     * Empty or null input is ignored.
     */
    private void gotoNewIntent(String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return;
        }

        // These three package names are launched as installed apps. getApplicationInfo throws when
        // the package is missing, which skips the launch.
        if ("jp.galnovo.hokuto".equals(packageName) || "jp.co.evbelio.derbyimpact".equals(packageName) || "jp.co.atm.unison".equals(packageName)) {
            try {
                PackageManager packageManager = getPackageManager();
                packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                startActivity(intent);
            } catch (Exception ex) {
                // このパッケージはインストールされていないため何もすることはない
            }
        } else {
            // Any other string is opened as a URI with ACTION_VIEW. If no app can handle it, the
            // exception is swallowed.
            Uri uri = Uri.parse(packageName);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);

            try {
                startActivity(i);
            } catch (Exception ex) {
                // 起動できない場合は何もしない
            }
        }
    }

    @Override
    public void OnFacebookLogIn() {
        // Facebook calls are only logged; OnIsFacebookLogIn always answers false.
        System.out.println("OnFacebookLogIn");
    }

    @Override
    public void OnFacebookLogOut() {
        System.out.println("OnFacebookLogOut");
    }

    @Override
    public void OnTwitterLogin() {
        // Twitter calls do nothing once onDestroy has cleared mTwitterManager, and
        // OnIsTwitterLogIn then answers false.
        if (mTwitterManager != null) {
            mTwitterManager.login();
        }
    }

    @Override
    public void OnTwitterLogout() {
        if (mTwitterManager != null) {
            mTwitterManager.logout();
        }
    }

    @Override
    public boolean OnIsTwitterLogIn() {
        return mTwitterManager != null ? mTwitterManager.isLogined() : false;
    }

    @Override
    public boolean OnTwitterPostMessage(String message) {
        if (mTwitterManager != null) {
            mTwitterManager.postFriendlyMessage(message);
            return true;
        }

        return false;
    }

    @Override
    public String OnGetDeviceName() {
        return android.os.Build.MODEL;
    }

    @Override
    public String OnGetOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /*******************************************************
     *	リソースコピー開始
     ********************************************************/

    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        // Returns true when every element of subset is found in superset, so an empty subset gives
        // true.
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

    // CUSTOMIZE処理
    //   もし変更があれば m_phaseの変数はthreadを止めたりとか処理をちゃんとする必要があります。
    private class ResCopyHandler extends Handler {

        /**
         * ResCopyHandler runs the copy as a message loop on the main looper: each message performs
         * one phase step and re-posts itself m_delayTime ms later while m_run is true, so the
         * progress dialog can redraw between steps.
         */
        private boolean m_run = false;
        private int m_delayTime = 0;
        /**
         * m_count is the running total of copied files shown as progress. m_phase moves start,
         * step, end, or to err. m_fileErr stops all further handling once any error dialog has
         * been shown.
         */
        int m_count = 0;
        Context m_context = null;
        String m_apkPath = null;
        String m_phase = "start";
        boolean m_fileErr = false;

        PeimodeActivity m_activity;

        public ResCopyHandler(int delayTime, PeimodeActivity act) {

            m_delayTime = delayTime;
            m_activity = act;

            m_context = m_activity.getApplicationContext();

            PackageManager pm = m_context.getPackageManager();
            ApplicationInfo ai = m_activity.getApplication().getApplicationInfo();
            // Copies go under the app's data dir in files; the APK path comes from sourceDir and
            // stays null if the lookup fails.
            String pkgDataDir = ai.dataDir;
            String filesDir = pkgDataDir + "/files";

            try {
                ApplicationInfo pai = pm.getApplicationInfo(m_context.getPackageName(), 0);
                m_apkPath = pai.sourceDir;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

            // A non-negative result is the number of files to copy and becomes the progress
            // maximum, for example 350. -1 shows dialog 0 and any other negative value shows
            // dialog 1.
            int ret = NdkLib.ResCopyListup(m_apkPath, filesDir, m_gameMode);
            if (ret < 0) {
                m_fileErr = true;
                if (-1 == ret) {
                    m_activity.showDialog(0);
                } else {
                    m_activity.showDialog(1);
                }
            } else {
                m_activity.m_progDlg.setMax(ret);
            }
        }

        public void start() {
            // Both the post and the flag change happen on the main thread, so m_run is already
            // true when the message is handled.
            sendMessageDelayed(this.obtainMessage(0), m_delayTime);
            m_run = true;
        }

        public void stop() {
            m_run = false;
        }

        @Override
        public void handleMessage(Message msg) {
//CUSTOMIZE 処理が変更ある場合のみ
            if (m_run && !m_fileErr) {
                String phase = m_phase;
                // These == checks rely on m_phase only ever holding these same string literals,
                // which Java interns. Assigning a built or copied string would break phase
                // matching.
                if ("start" == phase) {
                    // Opens the copy; a negative result ends it, marks the error and shows dialog
                    // 2.
                    int ret = NdkLib.ResCopyStart(m_apkPath, m_gameMode);
                    if (ret < 0) {
                        m_phase = "err";
                        NdkLib.ResCopyEnd();
                        m_fileErr = true;
                        m_activity.showDialog(2);
                        return;
                    } else {
                        m_phase = "step";
                    }

                } else if ("step" == phase) {
                    // Each message calls ResCopyStep once with 10. A negative count shows dialog
                    // 3, zero means the copy is done, and a positive count advances the progress;
                    // for example, returns of 10, 10 and 5 show 10, 20 and 25.
                    int copyCount = NdkLib.ResCopyStep(10, m_gameMode);
                    if (copyCount < 0) {
                        m_phase = "err";
                        NdkLib.ResCopyEnd();
                        m_fileErr = true;
                        m_activity.showDialog(3);
                        return;
                    }

                    if (copyCount == 0) {
                        m_phase = "end";
                    } else {
                        m_count += copyCount;
                        if (m_activity.m_progDlg != null) {
                            m_activity.m_progDlg.setProgress(m_count);
                        }
                    }

                } else if ("end" == phase) {
                    // Order matters here: closing the copy, then storing the version so the next
                    // launch skips the copy, then starting the GL view, which dismisses the dialog
                    // and drops this handler.
                    m_run = false;
                    NdkLib.ResCopyEnd();
                    String appResVersion = GetAppResVersion();
                    m_activity.SetVersionId(appResVersion);
                    m_activity.StartGlView();
                    return;
                } else if ("err" == phase) {
                    return;
                }
                // Re-posted only on the paths that fall through; error and end return before it,
                // which stops the loop.
                sendMessageDelayed(this.obtainMessage(0), m_delayTime);
            }
        }
    }

    /**
     * Returns true when a copy is running or has just started, and false when the stored version
     * already matches. The labeled block lets the match break out to the final return false.
     */
    protected synchronized boolean CheckResCopy() {
        if (m_progDlg != null) {
            return true;
        }
        $:
        {
			/*  リソースバージョン用の調整 */
            if ( GetAppResVersion().equals( GetVersionId() ) ) {
                break $;
            }

            if (m_progDlg != null) {
                return false;
            }

            // 古いリソースを削除してからコピーを開始
            deleteOldRes();
            {
                String title = "麻雀雷神";
                if ( m_gameMode == 1 ) {
                    title = "仮面ライダー麻雀バトル";
                }
                m_progDlg = new ProgressDialog(this);
                m_progDlg.setTitle(title);
                m_progDlg.setMessage("セットアップ中");
                m_progDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                m_progDlg.setMax(100);
                m_progDlg.setProgress(0);

                WindowManager.LayoutParams lp = m_progDlg.getWindow()
                        .getAttributes();
                // The dialog sits at the bottom of the screen, over the placeholder view.
                lp.gravity = Gravity.BOTTOM;
                m_progDlg.getWindow().setAttributes(lp);

                m_progDlg.show();
            }

            // ProgressDialog中はBackとSearchのkeyを抑止する
            m_progDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes search and back, so the dialog cannot be dismissed
                    // during the copy.
                    return KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode;
                }
            });

            // 16 ms between steps.
            m_resCopyhandler = new ResCopyHandler(16, this);
            m_resCopyhandler.start();

            return true;
        }
        return false;
    }

    private void deleteOldRes() {
        String resDir = getResourcePath();
        recursiveDelete(new File(resDir));
    }

    private void deleteAllOldRes() {
        String applicationName =  this.getFilesDir().getPath();

        // 仮面ライダーの場合と麻雀モードの場合と両方のリソースを消す
        applicationName += "/Resource/";
        recursiveDelete(new File(applicationName));
    }

    private String getResourcePath() {
        String applicationName =  this.getFilesDir().getPath();
        String path = "";
        if ( m_gameMode == 1 ) {
            path += applicationName + MODE_1_RES_PATH;
        } else {
            path += applicationName + MODE_DEFAULT_RES_PATH;
        }
        return path;
    }

    private String GetAppResVersion() {
        String version = MODE_DEFAULT_RES_VERSION;
        if ( m_gameMode == 1 ) {
            version = MODE_1_RES_VERSION;
        }
        return version;
    }

    private void recursiveDelete(File file) {

        if (false == file.exists()) return ;
        // Depth-first: children are removed before their directory, because File.delete fails on a
        // non-empty directory.
        if (file.isFile())			file.delete();
        else if ( file.isDirectory())
        {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                recursiveDelete(files[i]);
            }
            file.delete();
        }
    }

    protected void StartGlView() {

        // The first call inflates the game layout and initialises the view in render-when-dirty
        // mode. Later calls, after a mode change or a resource reset, only ask the existing view
        // to restart.
        if (null == m_glView) {
            setContentView(R.layout.peimode);
            m_glView = findViewById(R.id.glview);
            m_glView.init(this);
            m_glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            m_glView.setKeepScreenOn(true);
            m_redrawHandler = new RedrawHandler();
            m_redrawHandler.m_glView = m_glView;
            m_redrawHandler.start();
            m_resCopyView = null;
            m_resCopyhandler = null;
        } else {
            // ReCreate
            m_glView.RestartIfNeeded();
        }
        // The progress dialog is dismissed and cleared in both branches, which also re-enables
        // CheckResCopy.
        if (m_progDlg != null) {
            m_progDlg.dismiss();
            m_progDlg = null;
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids 0 to 3 come from ResCopyHandler: listing failures (0, 1), a failed start (2) and a
        // failed step (3). Any other id gets a generic message.
        switch (id) {
            case 0: {
                return CreateErrDialog("セットアップに失敗しました。 \napkへのアクセスに失敗しました。1");
            }
            case 1: {
                return CreateErrDialog("セットアップに失敗しました。 \nアプリのインストールが不完全です。");
            }
            case 2: {
                return CreateErrDialog("セットアップに失敗しました。 \napkへのアクセスに失敗しました。2");
            }
            case 3: {
                return CreateErrDialog("セットアップに失敗しました。 \nストレージ容量が足りていない可能性があります。");
            }
        }
        return CreateErrDialog("エラー");
    }

    private Dialog CreateErrDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_this.get());

        builder.setTitle("麻雀 雷神 Rising");
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Confirming any setup error finishes the activity.
                m_this.get().finish();
            }
        });

        return builder.create();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        NdkLib.OnReceiveMemoryWarning();
    }

    @Override
    public void OnSendInquiry(int userId, String mailAddress) {
        // The subject depends on isAuMarketBinary. The body is a fixed inquiry template filled
        // with the user id, device model, OS version and login state.
        final String subject = isAuMarketBinary() ? "【Android_SP】問い合わせ" : "【Android】問い合わせ";
        String uriText = "";
        uriText += "■問い合わせID" + "\n";
        uriText += userId + "\n";
        uriText += "\n";
        uriText += "■プレイヤーネーム（任意）" + "\n";
        uriText += "\n";
        uriText += "■問題発生日時（必須）" + "\n";
        uriText += "\n";
        uriText += "■ご質問内容（必須）" + "\n";
        uriText += "\n";
        uriText += "\n";
        uriText += "\n";
        uriText += "\n";
        uriText += "\n";
        uriText += "※発生日時、どのような操作をされた際にどのような表示がされたか、詳細をお教えいただけますと幸いです。" + "\n";
        uriText += "\n";
        uriText += "■機種名" + "\n";
        uriText += OnGetDeviceName() + "\n";
        uriText += "\n";
        uriText += "■OSのバージョン" + "\n";
        uriText += OnGetOsVersion() + "\n";
        uriText += "\n";
        uriText += "■MemberIDログイン状況" + "\n";
        final int ateam_id_type = OnGetIntWithType(PeimodeActivity.INT_TYPE_ATEAM_ID_TYPE);
        // Only ATEAM_ID_TYPE_MEMBER counts as logged in; trial and logged-out users both read as
        // not logged in.
        uriText += ateam_id_type == PeimodeActivity.ATEAM_ID_TYPE_MEMBER ? "ログイン済" : "未ログイン";
        uriText += "\n";
        uriText += "\n";

        String mailUriText = "mailto:" + mailAddress;
        Uri uri = Uri.parse(mailUriText);
        // ACTION_SENDTO with a mailto: URI limits the chooser to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, uriText);
        startActivity(intent);
    }



    @Override
    public boolean OnIsHokutoInstalled() {
        try {
            // Installation is detected by whether the lookup throws NameNotFoundException.
            getPackageManager().getApplicationInfo("jp.galnovo.hokuto", PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    @Override
    public boolean OnIsAppExist(String packageName) {
        // Null or empty names count as not installed.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }

        try {
            getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    @Override
    public boolean OnIsJakomoTrial() {
        return jutil != null ? jutil.isTrial(this) : false;
    }

    @Override
    public boolean OnIsLoginJakomo() {
        return jutil != null ? jutil.isLogin(this) : false;
    }

    @Override
    public void OnReloginJakomo(boolean isTrial) {

        // Stored before posting because the handler reads mIsTrial when it runs.
        mIsTrial = isTrial;

        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_RELOGIN_JAKOMO.ordinal());
    }

    @Override
    public void OnLoginJakomo(boolean isTrial) {

        mIsTrial = isTrial;

        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_LOGIN_JAKOMO.ordinal());
    }

    @Override
    public void OnLogoutJakomo() {
        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_LOGOUT_JAKOMO.ordinal());
    }

    @Override
    public void OnOpenJakomoUserprofile() {
        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_OPEN_JAKOMO_USERPROFILE.ordinal());
    }

    @Override
    public String OnGetJakomoNickname() {
        // Null when jutil is missing, unlike the user id below, which falls back to 0.
        return jutil != null ? jutil.getNickname() : null;
    }

    @Override
    public int OnGetJakomoUserId() {
        return jutil != null ? jutil.getUserId() : 0;
    }

    @Override
    public void OnWebViewShow(int x, int y, int w, int h, String url) {
        // Canvas-unit rectangle; the handler converts it to screen pixels.
        webViewX = x;
        webViewY = y;
        webViewW = w;
        webViewH = h;
        webViewUrl = url;

        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_WEBVIEW_SHOW.ordinal());
    }

    @Override
    public void OnWebViewRelease() {
        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_WEBVIEW_RELEASE.ordinal());
    }

    @Override
    public void OnWebViewRequestUrl(String url) {
        webViewUrl = url;

        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_WEBVIEW_REQUEST_URL.ordinal());
    }

    @Override
    public void OnWebViewSetVisibility(boolean visibility) {
        webViewVisibility = visibility;

        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_WEBVIEW_SET_VISIBILITY.ordinal());
    }

    @Override
    public void OnWebViewRefresh() {
        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_WEBVIEW_REFRESH.ordinal());
    }

    @Override
    public void OnWebViewGotoNext() {
        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_WEBVIEW_GOTO_NEXT.ordinal());
    }

    @Override
    public void OnWebViewGotoPrevious() {
        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_WEBVIEW_GOTO_PREVIOUS.ordinal());
    }

    @Override
    public void OnEditTextDialogShow(String title, String message, String defaultValue) {
        editTextTitle = title;
        editTextMessage = message;
        editTextDefaultValue = defaultValue;

        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_EDIT_TEXT_DIALOG_SHOW.ordinal());
    }

    @Override
    public void OnEditTextDialogRelease() {
        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_EDIT_TEXT_DIALOG_RELEASE.ordinal());
    }

    /**
     * Called by the edit dialog's buttons and routed back through mHandler to m_glView.
     */
    public void OnEditTextDialogEvent(String text, int state) {
        editTextText = text;
        editTextState = state;

        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_EDIT_TEXT_DIALOG_EVENT.ordinal());
    }

    @Override
    public void OnOpenInterstitial() {
        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_OPEN_INTERSTITIAL.ordinal());
    }

    @Override
    public void OnHttpApiPostRequest(String url, String body) {
        httpApiUrl = url;
        httpApiBody = body;

        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_HTTP_API_POST_REQUEST.ordinal());
    }

    @Override
    public void OnCreateAndLoadRewardedAd() {

        // The load is run on the UI thread. Success keeps the ad in rewardedAd and failure clears
        // it, so OnIsRewardedAdLoaded reflects the latest attempt.
        if (activityUsedInAdMob == null) {
            activityUsedInAdMob = this;
        }

        activityUsedInAdMob.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(getActivity().get(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Handle the error.
                                Log.d("AdMob", loadAdError.toString());
                                rewardedAd = null;

                            }

                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                PeimodeActivity.this.rewardedAd = rewardedAd;
                                Log.d("AdMob", "Ad was loaded.");

                            }
                        });

            }
        });


    }

    @Override
    public void OnOpenRewardedAd() {

        if (activityUsedInAdMob == null) {
            activityUsedInAdMob = this;
        }

        activityUsedInAdMob.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown when no ad is loaded; the only trace is a log line.
                if (rewardedAd != null) {
                    final var onUserEarnedRewardListener = new OnUserEarnedRewardListener() {
                        public void onRewardedAdOpened() {
                            Log.d("AdMob", "Ad opened.");
                        }

                        public void onRewardedAdClosed() {
                            Log.d("AdMob", "Ad closed.");
                            // Native callbacks are cleared and the next ad is loaded as soon as
                            // this one is dismissed, so one ad is kept ready.
                            NdkLib.ClearAdMobCallbacks();
                            OnCreateAndLoadRewardedAd();
                        }

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // User earned reward
                            Log.d("AdMob", "User earned reward.");
                            // Earning the reward is what triggers the game-side callback.
                            activityUsedInAdMob.m_glView.callAdMobCallback();

                        }

                        public void onRewardedAdFailedToShow(int errorCode) {
                            Log.d("AdMob", "Ad failed to display.");
                        }
                    };
                    // Dismissal is routed into onRewardedAdClosed, which clears the callbacks and
                    // starts the next load.
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            onUserEarnedRewardListener.onRewardedAdClosed();
                        }
                    });
                    rewardedAd.show(activityUsedInAdMob, onUserEarnedRewardListener);
                } else {
                    Log.d("AdMob", "The rewarded ad wasn't loaded yet.");
                }
            }
        });
    }

    private static class MyWebViewClient extends WebViewClient {

        public static String ASUIRO_URL_PREFIX = "http://res.ads.example";

        private PeimodeActivity m_activity;
        MyWebViewClient(PeimodeActivity act) {
            m_activity = act;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Depends on the page currently shown, not on the target URL. While that page starts
            // with the prefix, every navigation opens outside: two fixed browser packages are
            // tried in turn, then any handler.
            if (view.getUrl().startsWith(ASUIRO_URL_PREFIX)) {
                //Chromeアプリを直接起動
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                //まずはChromeアプリから起動を試みる
                try {
                    intent.setPackage("com.android.chrome");
                    m_activity.startActivity(intent);
                } catch (Exception e) {
                    try {
                        //ない場合はデフォルトのブラウザから
                        intent.setPackage("com.android.browser");
                        m_activity.startActivity(intent);
                    } catch (Exception e2) {
                        //デフォルトもない場合はインテントから選択させる
                        intent.setPackage(null);
                        m_activity.startActivity(intent);
                    }
                }
                return true;
            } else if (url.startsWith("mailto:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                m_activity.startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class PeimodeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            final Activity activity = PeimodeActivity.getActivity().get();

            // msg.what must be a PeimodeMessage ordinal, because it is mapped back with
            // valueOf(int).
            PeimodeMessage message = PeimodeMessage.valueOf(msg.what);

            switch (message) {
                case MESSAGE_FINISH:

                    m_this.get().finish();
                    return;

                case MESSAGE_LOGIN_JAKOMO:
                    jutil.login(activity, mIsTrial);
                    break;

                case MESSAGE_LOGOUT_JAKOMO:
                    // After logout the user is logged in again as a trial user.
                    jutil.logout(activity);

                    // ログアウト時、一旦トライアルに
                    mIsTrial = true;
                    jutil.login(activity, mIsTrial);
                    break;

                case MESSAGE_RELOGIN_JAKOMO:
                    // Skipped while jutil has no user id yet.
                    if (jutil.getUserId() == 0) { // まだ何も入ってなければ何もしない
                        return;
                    }

                    jutil.relogin(activity, mIsTrial);
                    break;

                case MESSAGE_OPEN_JAKOMO_USERPROFILE:
                    jutil.openProfile(activity);
                    break;

                case MESSAGE_WEBVIEW_SHOW:
                    // The WebView is created once, with JavaScript and script-opened windows
                    // allowed, and reused until MESSAGE_WEBVIEW_RELEASE destroys it.
                    if (m_webView == null) {
                        m_webView = new WebView(getActivity().get());

                        WebSettings settings = m_webView.getSettings();
                        settings.setJavaScriptEnabled(true);
                        settings.setJavaScriptCanOpenWindowsAutomatically(true);

                        if (mWebLayout == null) {
                            mWebLayout = new LinearLayout(getActivity().get());
                            FrameLayout fl = getActivity().get().findViewById(R.id.peimode);
                            fl.addView(mWebLayout);
                        }

                        mWebLayout.addView(m_webView);
                    }

                    // キャンバス座標から画面座標への変換
                    float scaledWidth = (float) NdkLib.GetViewW() / NdkLib.GetCanvasW();
                    float scaledHeight = (float) NdkLib.GetViewH() / NdkLib.GetCanvasH();

                    float scaledValue = Math.min(scaledWidth, scaledHeight);

                    float offsetX = (float) (NdkLib.GetViewW() - NdkLib.GetCanvasW() * scaledValue) / 2;
                    float offsetY = (float) (NdkLib.GetViewH() - NdkLib.GetCanvasH() * scaledValue) / 2;
                    // X and Y are offsets from the canvas center, with Y pointing up. A 400x300
                    // view at (0,0) gives adjusted (120,330), margins (202,706) and a size of
                    // 675x506.
                    int adjustedX = ((NdkLib.GetCanvasW() - webViewW) / 2) + webViewX;
                    int adjustedY = ((NdkLib.GetCanvasH() - webViewH) / 2) - webViewY;
                    int scaledW = (int) (webViewW * scaledValue);
                    int scaledH = (int) (webViewH * scaledValue);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
                    params.leftMargin = (int) (adjustedX * scaledValue + offsetX);
                    params.topMargin = (int) (adjustedY * scaledValue + offsetY);
                    params.width = scaledW;
                    params.height = scaledH;
                    m_webView.setLayoutParams(params);

                    m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                    // A new client is attached on every show, bound to the activity current at
                    // that time.
                    m_webView.setWebViewClient(new MyWebViewClient((PeimodeActivity) activity));
                    m_webView.loadUrl(webViewUrl);


                    break;


                case MESSAGE_WEBVIEW_RELEASE:
                    if (m_webView != null) {
                        // The view is removed and destroyed, but mWebLayout stays attached for the
                        // next show.
                        mWebLayout.removeView(m_webView);

                        m_webView.destroy();
                        m_webView = null;
                    }
                    break;

                case MESSAGE_WEBVIEW_REQUEST_URL:
                    if (m_webView != null) {
                        m_webView.loadUrl(webViewUrl);
                    }
                    break;

                case MESSAGE_WEBVIEW_SET_VISIBILITY:
                    if (m_webView != null) {
                        if (webViewVisibility) {
                            m_webView.setVisibility(View.VISIBLE);
                        } else {
                            m_webView.setVisibility(View.GONE);
                        }
                    }
                    break;

                case MESSAGE_WEBVIEW_REFRESH:
                    if (m_webView != null) {
                        m_webView.reload();
                    }
                    break;

                case MESSAGE_WEBVIEW_GOTO_NEXT:
                    if (m_webView != null && m_webView.canGoForward()) {
                        m_webView.goForward();
                    }
                    break;

                case MESSAGE_WEBVIEW_GOTO_PREVIOUS:
                    if (m_webView != null && m_webView.canGoBack()) {
                        m_webView.goBack();
                    }
                    break;

                case MESSAGE_EDIT_TEXT_DIALOG_SHOW: {
                    // A single-line input prefilled with the default value. OK reports state 1 and
                    // Cancel state 2; closing the dialog any other way reports nothing.
                    final EditText editText = new EditText(getActivity().get());
                    editText.setMaxLines(1);
                    editText.setSingleLine(true);
                    editText.setText(editTextDefaultValue);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                            .setTitle(editTextTitle)
                            .setMessage(editTextMessage)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PeimodeActivity act = getActivity().get();
                                    act.OnEditTextDialogEvent(editText.getText().toString(), 1);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PeimodeActivity act = getActivity().get();
                                    act.OnEditTextDialogEvent(editText.getText().toString(), 2);
                                }
                            });

                    builder.setView(editText);

                    // Kept so MESSAGE_EDIT_TEXT_DIALOG_RELEASE can dismiss it.
                    editTextDialog = builder.create();
                    editTextDialog.show();
                }
                break;

                case MESSAGE_EDIT_TEXT_DIALOG_RELEASE:
                    if (editTextDialog != null) {
                        editTextDialog.dismiss();
                        editTextDialog = null;
                    }
                    break;

                case MESSAGE_EDIT_TEXT_DIALOG_EVENT:
                    m_glView.onEditDialogEvent(editTextText, editTextState);
                    break;

                case MESSAGE_FOX_SEND_LTV_CONVERSION:
                    ForceOperationX.sendLtvConversion(foxUserId, m_gameMode, foxResultType);
                    break;

                case MESSAGE_FOX_SEND_LTV_CONVERSION_PURCHASE:
                    ForceOperationX.sendLtvConversionPurchase(foxUserId, foxSku, foxPrice, m_gameMode);
                    break;

                case MESSAGE_FOX_SEND_PAYMENT_EVENT:
                    ForceOperationX.sendPaymentEvent(m_this.get(), foxEventName, foxOrderId, foxProductId, foxItemName, foxPrice, foxQuantity);

                case MESSAGE_SETUP_PURCHASE:
                    setupBilling(m_this.get());
                    break;

                case MESSAGE_GAME_RESOURCES_RESET:
                    // Falls through on purpose: the version is cleared first, so the check below
                    // always re-copies the current mode's resources.
                    ClearResourceCache();
                case MESSAGE_GAME_MODE_CHANGED:
                    // When no copy is needed, the existing GL view is restarted for the new mode.
                    if ( !CheckResCopy() ) {
                        StartGlView();
                    }
                    break;

                case MESSAGE_OPEN_INTERSTITIAL:
                    if (adgInterstitial != null) {
                        // Only preload() is called here.
                        adgInterstitial.preload();
                    }

                    break;

                case MESSAGE_HTTP_API_POST_REQUEST: {
                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                    executorService.submit(new Runnable() {

                        @Override
                        public void run() {

                            boolean requested = false;

                            // Runs on its own worker thread. On an OK response the body is decoded
                            // to a string and passed to native code; every other outcome calls
                            // OnHttpApiFail.
                            Request request = HttpUtil.postRequest(httpApiUrl, httpApiBody.getBytes());
                            if (request != null) {
                                Response response = HttpUtil.request(request);
                                if (HttpUtil.isRequestOk(response)) {
                                    NdkLib.OnHttpApiSuccess(new String(HttpUtil.responseToByteArray(response)));
                                    requested = true;
                                }
                            }

                            if (!requested) {
                                // エラーで復帰を行う
                                NdkLib.OnHttpApiFail();
                            }
                        }
                    });
                    executorService.shutdown();
                }
                break;

                default:
                    break;
            }
        }
    }

    // 使用するプロダクトのリスト
    public static final String[] PRODUCT_LIST = new String[] {
            "001",
            "002",
            "003",
            "004",
            "005",
            "006",
            "007",
            "010",
            "021",
            "022",
            "023",
    };

    // CUSTOMIZE
    // 課金アイテムの照合サーバー
    private static final String RISING_BILLING_VERIFY_URL = "http://payment.billing.example:10001/android"; // 本番
    /**
     * The development endpoint is used when JakomoUtil.isStaging() is true, the production one
     * above otherwise.
     */
    private static final String RISING_BILLING_VERIFY_URL_DEV = "http://develop.billing.example:3010/android"; // 開発

    @Override
    public boolean OnIsRewardedAdLoaded() {
        if (activityUsedInAdMob == null) {
            activityUsedInAdMob = this;
        }

        // Blocks until the UI thread has read rewardedAd. Calling this on the main thread would
        // wait for a countDown that can only run on that same thread.
        isRewardedAdLoaded = false;
        rewardedAdLoadedLatch = new CountDownLatch(1);

        activityUsedInAdMob.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isRewardedAdLoaded = rewardedAd != null;
                rewardedAdLoadedLatch.countDown();
            }
        });

        try {
            rewardedAdLoadedLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return isRewardedAdLoaded;
    }



    // CUSTOMIZE
    @Override
    public int OnGetDeviceType() {
        // Always DEVICE_ANDROID, even in isAuMarketBinary builds where
        // OnGetIntWithType(INT_TYPE_DEVICE) reports DEVICE_AUONE.
        return DEVICE_ANDROID;
    }

    @Override
    public void OnFacebookFeed(String message) {
    }

    @Override
    public boolean OnIsFacebookLogIn() {
        return false;
    }

    @Override
    public void OnFinishApplication() {
        // Kills the whole process at once; onPause and onDestroy do not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // CUSTOMIZE PeimodeActivity
    @Override
    public void OnGameModeChanged(int modeId) {
        // The mode is set before posting, so the handler's CheckResCopy uses the new mode's
        // version, key and path.
        m_gameMode = modeId;
        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_GAME_MODE_CHANGED.ordinal());
    }

    @Override
    public void OnResourceReset() {
        mHandler.sendEmptyMessage(PeimodeMessage.MESSAGE_GAME_RESOURCES_RESET.ordinal());
    }

    @Override
    public boolean isAdBannerRemoved() {
        return mIsAdBannerRemoved;
    }

    private void checkHokutoData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String host = extras.getString("host");
                // Answers a request made through the "host" extra. The saved data is read from
                // user_data1 in production or user_data0 in staging and parsed by native code into
                // an id and hash.
                if ("getHokutoData".equals(host)) {
                    NdkLib.SetupProxy();

                    int index = !JakomoUtil.isStaging() ? 1 : 0;
                    String userData = PMSaveUtil.getStringPref(this, "user_data" + index);

                    int userId = NdkLib.GetHokutoUserId(userData);
                    String userHash = NdkLib.GetHokutoUserHash(userData);

                    // A zero id or a null hash is reported as failure with id 0 and an empty hash.
                    if (userId != 0 && userHash != null) {

                        sendHokutoData("getHokutoDataSuccess", userId, userHash);

                    } else {

                        sendHokutoData("getHokutoDataFail", 0, "");
                    }
                }
            }
        }
    }

    private void sendHokutoData(final String host, final int userId, final String userHash) {
        Intent intent = new Intent();
        intent.putExtra("host", host);
        // The id is sent as a string; the REQUEST_CODE_DATA_TRANSFER branch of onActivityResult
        // parses it back with Integer.parseInt.
        intent.putExtra("userId", Integer.toString(userId));
        intent.putExtra("userHash", userHash);

        // When hosted inside a parent activity, the result must be set on the parent to reach the
        // caller. This activity finishes right after.
        if (getParent() == null) {
            setResult(Activity.RESULT_FIRST_USER, intent);
        } else {
            getParent().setResult(Activity.RESULT_FIRST_USER, intent);
        }

        finish();
    }


    public enum PeimodeMessage {
        /**
         * Each constant's ordinal is sent as Message.what, so PeimodeHandler and the senders stay
         * in step even if the list is reordered.
         */
        MESSAGE_FINISH,

        MESSAGE_LOGIN_JAKOMO,
        MESSAGE_LOGOUT_JAKOMO,
        MESSAGE_RELOGIN_JAKOMO,
        MESSAGE_OPEN_JAKOMO_USERPROFILE,

        MESSAGE_WEBVIEW_SHOW,
        MESSAGE_WEBVIEW_RELEASE,
        MESSAGE_WEBVIEW_REQUEST_URL,
        MESSAGE_WEBVIEW_SET_VISIBILITY,
        MESSAGE_WEBVIEW_REFRESH,
        MESSAGE_WEBVIEW_GOTO_NEXT,
        MESSAGE_WEBVIEW_GOTO_PREVIOUS,

        MESSAGE_EDIT_TEXT_DIALOG_SHOW,
        MESSAGE_EDIT_TEXT_DIALOG_RELEASE,
        MESSAGE_EDIT_TEXT_DIALOG_EVENT,

        MESSAGE_FOX_SEND_LTV_CONVERSION,
        MESSAGE_FOX_SEND_LTV_CONVERSION_PURCHASE,
        MESSAGE_FOX_SEND_PAYMENT_EVENT,
        MESSAGE_SETUP_PURCHASE,

        MESSAGE_GAME_MODE_CHANGED,
        MESSAGE_GAME_RESOURCES_RESET,

        MESSAGE_OPEN_INTERSTITIAL,

        MESSAGE_HTTP_API_POST_REQUEST;

        /**
         * Linear search by ordinal; it returns null when no constant has that ordinal.
         */
        public static PeimodeMessage valueOf(final int ord) {
            final PeimodeMessage[] values = PeimodeMessage.values();
            for (final PeimodeMessage value : values) {
                if (value.ordinal() == ord) {
                    return value;
                }
            }
            return null;
        }
    };

    // CUSTOMIZE
    class OnTwitterEvent implements TwitterManager.TwitterEventListener {
        /**
         * Twitter events are received and ignored.
         */
        @Override
        public void onEvent(int type) {
        }
    };

}
