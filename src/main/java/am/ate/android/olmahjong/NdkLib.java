/*
 * Bridges a native library and the Java side of the app. The static native methods let Java drive
 * the native engine: initialisation, per-frame stepping, resource copying, touch input, lifecycle
 * events, and results of work such as purchases and HTTP calls. The private static methods are
 * hooks going the other way. Each forwards to the one NdkListener held in sListener, or returns a
 * fixed default when none is set. Until setListener is called, every hook is silently ignored.
 */
package am.ate.android.olmahjong;

public class NdkLib  {
    static {
        // Runs once, when the class is first used, and every native method depends on it; if the
        // library cannot be loaded, that first use throws UnsatisfiedLinkError and later uses fail
        // with NoClassDefFoundError.
        System.loadLibrary("applimod");
    }

    /**
     * These are declarations only, with bodies in the loaded library, so a signature changed here
     * must also change there, or the call fails with UnsatisfiedLinkError when first made.
     */
    public static native void Init(int width, int height, String assetPath, String localePath, int mode);
    public static native void Start();
    public static native void Step();
    public static native boolean IsExit();
    public static native boolean IsChangeMode();
    public static native void ExecScript(String path);
    public static native int GetCanvasW();
    public static native int GetCanvasH();
    public static native void Destroy();
    public static native void Release();
    public static native int GetModeNum();
    public static native int GetViewW();
    public static native int GetViewH();
    public static native int ResCopyStart(String path, int mode);
    public static native int ResCopyListup(String srcAll, String dstAll, int mode);
    public static native int ResCopyStep(int count, int mode);
    public static native void ResCopyEnd();
    public static native String GetHokutoUserHash(String userToken);
    public static native int GetHokutoUserId(String userToken);
    public static native void OnSnsResult(int type, int result);
    public static native void OnPurchaseResult(int result);
    public static native void OnJakomoResult(int type, int result);
    public static native void OnEditTextDialogEvent(String result, int button);
    public static native void OnDataTransferResult(int userId, String userHash);
    public static native void OnHttpApiSuccess(String body);
    public static native void OnHttpApiFail();
    public static native String GetJakomoConsumerKey(boolean isTrial);
    public static native String GetJakomoConsumerSecret(boolean isTrial);
    public static native void SetTouchPress(int touchId, float x, float y);
    public static native void SetTouchMove(int touchId, float x, float y);
    public static native void SetTouchRelease(int touchId, float x, float y);
    public static native void OnPause();
    public static native void OnResume();
    public static native void OnBackKey();
    public static native void OnReceiveMemoryWarning();
    public static native void SetupProxy();
    public static native void CallAdMobCallback();
    public static native void ClearAdMobCallbacks();
    public static native void DidFailWithError();

    /**
     * Shared by all hooks: replacing it redirects every later call, and setting it to null makes
     * each hook fall back to its default.
     */
    private static NdkListener sListener;

    public static void setListener(NdkListener listener){
        sListener = listener;
    }

    private static boolean saveIntPref(String name, int value){
        // With no listener, saving reports false instead of throwing.
        if(sListener == null) return false;
        return sListener.OnSaveInt(name, value);
    }

    private static int getIntPref(String name){
        // -1 is the no-listener value, which a caller cannot tell apart from a stored -1.
        if(sListener == null) return -1;
        return sListener.OnGetInt(name);
    }

    private static boolean saveStringPref(String name, String value) {
        if(sListener == null) return false;
        return sListener.OnSaveString(name, value);
    }

    private static String getStringPref(String name){
        // A missing listener yields an empty string, not null.
        if(sListener == null) return "";
        return sListener.OnGetString(name);
    }

    private static int getIntWithType(int type){
        // Unlike getIntPref, the no-listener default here is 0.
        if(sListener == null) return 0;
        return sListener.OnGetIntWithType(type);
    }

    private static String getStringWithType(int type){
        if(sListener == null) return "";
        return sListener.OnGetStringWithType(type);
    }

    private static boolean purchaseRequest(int type, int itemID){
        // Returns false without a listener, so a request made before setListener reports that
        // nothing was started.
        if(sListener == null) return false;
        return sListener.OnRequestPurchase(type, itemID);
    }

    private static void setupPurchase(){
        if(sListener == null) return;
        sListener.OnSetupPurchase();
    }

    private static boolean callReview(String url){
        if(sListener == null) return false;
        // The listener call returns nothing, so true means only that a listener was present to
        // receive the URL.
        sListener.OnCallReview(url);
        return true;
    }

    private static int getDeviceType(){
        // 0 is also returned when no listener is set.
        if(sListener == null) return 0;
        return sListener.OnGetDeviceType();
    }

    /**
     * The login and logout hooks return nothing; login state is asked for separately through the
     * matching is-login hooks, each of which answers false without a listener.
     */
    private static void facebookLogin(){
        if(sListener == null) return;
        sListener.OnFacebookLogIn();
    }

    private static void facebookLogout(){
        if(sListener == null) return;
        sListener.OnFacebookLogOut();
    }

    private static boolean isFacebookLogin(){
        if(sListener == null) return false;
        return sListener.OnIsFacebookLogIn();
    }

    private static void facebookFeed(String message){
        if(sListener == null) return;
        sListener.OnFacebookFeed(message);
    }

    private static void twitterLogin(){
        if(sListener == null) return;
        sListener.OnTwitterLogin();
    }

    private static void twitterLogout(){
        if(sListener == null) return;
        sListener.OnTwitterLogout();
    }

    private static boolean isTwitterLogin(){
        if(sListener == null) return false;
        return sListener.OnIsTwitterLogIn();
    }

    private static boolean twitterPostMessage(String message){
        if(sListener == null) return false;
        return sListener.OnTwitterPostMessage(message);
    }

    private static void gotoUrl(String url){
        if(sListener == null) return;
        sListener.OnGotoUrl(url);
    }

    private static void sendLtvConversion(int userId, int resultType){
        // Both ints go to the listener as given, and nothing comes back to show whether sending
        // worked.
        if(sListener == null) return;
        sListener.OnSendLtvConversion(userId, resultType);
    }

    private static String getDeviceName() {
        if(sListener == null) return "";
        return sListener.OnGetDeviceName();
    }

    private static String getOsVersion() {
        if(sListener == null) return "";
        return sListener.OnGetOsVersion();
    }

    private static void sendInquiry(int userId, String mailAddress){
        if(sListener == null) return;
        sListener.OnSendInquiry(userId, mailAddress);
    }

    private static boolean IsHokutoInstalled(){
        if(sListener == null) return false;
        return sListener.OnIsHokutoInstalled();
    }

    private static boolean IsAppExist(String packageName){
        if(sListener == null) return false;
        // Answers false for every package when no listener is set, whether or not the app is
        // installed.
        return sListener.OnIsAppExist(packageName);
    }

    private static boolean isJakomoTrial(){
        if(sListener == null) return false;
        return sListener.OnIsJakomoTrial();
    }

    private static boolean isLoginJakomo(){
        if(sListener == null) return false;
        return sListener.OnIsLoginJakomo();
    }

    private static void loginJakomo(boolean isTrial){
        if(sListener == null) return;
        sListener.OnLoginJakomo(isTrial);
    }

    private static void logoutJakomo(){
        if(sListener == null) return;
        sListener.OnLogoutJakomo();
    }

    private static void reloginJakomo(boolean isTrial){
        if(sListener == null) return;
        sListener.OnReloginJakomo(isTrial);
    }

    private static void openJakomoUserprofile(){
        if(sListener == null) return;
        sListener.OnOpenJakomoUserprofile();
    }

    private static String getJakomoNickname(){
        // Without a listener this is the only string hook that answers null rather than an empty
        // string, so callers must handle null.
        if(sListener == null) return null;
        return sListener.OnGetJakomoNickname();
    }

    private static int getJakomoUserId(){
        if(sListener == null) return 0;
        return sListener.OnGetJakomoUserId();
    }

    /**
     * All five values are passed through unchanged. The position and size are forwarded as given,
     * with no checking here.
     */
    private static void webViewShow(int x, int y, int width, int height, String url){
        if(sListener == null) return;
        sListener.OnWebViewShow(x, y, width, height, url);
    }

    private static void webViewRelease(){
        if(sListener == null) return;
        sListener.OnWebViewRelease();
    }

    private static void webViewRequestUrl(String url){
        if(sListener == null) return;
        sListener.OnWebViewRequestUrl(url);
    }

    private static void webViewSetVisibility(boolean visibility){
        if(sListener == null) return;
        sListener.OnWebViewSetVisibility(visibility);
    }

    private static void webViewRefresh(){
        if(sListener == null) return;
        sListener.OnWebViewRefresh();
    }

    private static void webViewGotoNext(){
        if(sListener == null) return;
        sListener.OnWebViewGotoNext();
    }

    private static void webViewGotoPrevious(){
        if(sListener == null) return;
        sListener.OnWebViewGotoPrevious();
    }

    private static void editTextDialogShow(String title, String message, String defaultValue){
        if(sListener == null) return;
        sListener.OnEditTextDialogShow(title, message, defaultValue);
    }

    private static void editTextDialogRelease(){
        if(sListener == null) return;
        sListener.OnEditTextDialogRelease();
    }

    private static void openInterstitial(){
        if(sListener == null) return;
        sListener.OnOpenInterstitial();
    }

    private static void httpApiPostRequest(String url, String body){
        if(sListener == null) return;
        sListener.OnHttpApiPostRequest(url, body);
    }

    private static void createAndLoadRewardedAd(){
        // Loading and showing are separate hooks; isRewardedAdLoaded reports readiness, so a
        // caller can check it before openRewardedAd.
        if(sListener == null) return;
        sListener.OnCreateAndLoadRewardedAd();
    }

    private static void openRewardedAd(){
        if(sListener == null) return;
        sListener.OnOpenRewardedAd();
    }

    private static boolean isRewardedAdLoaded(){
        // Returns false without a listener, so no ad counts as ready.
        if(sListener == null) return false;
        return sListener.OnIsRewardedAdLoaded();
    }

    private static void finishApplication(){
        // Does nothing without a listener, so a finish request has no effect until one is set.
        if(sListener == null) return;
        sListener.OnFinishApplication();
    }

    private static boolean isAdBannerRemoved(){
        if(sListener == null) return false;
        // Calls isAdBannerRemoved, the one listener method here without the On prefix; returns
        // false without a listener.
        return sListener.isAdBannerRemoved();
    }
}
