/*
 * Declares the operations the rest of the program can ask the host app to carry out: ads and
 * rewarded ads, an embedded web view, social posting and login, account login and profile,
 * key/value storage, purchases, a text-entry dialog, device queries, HTTP posts and app checks. It
 * holds only signatures, so every behavior and every returned value comes from whichever class
 * implements it.
 */
package am.ate.android.olmahjong;

public interface NdkListener {
	public boolean isAdBannerRemoved();
	public void OnOpenInterstitial();
	public boolean OnIsAppExist(String packageName);
	public void OnWebViewShow(int x, int y, int width, int height, String url);
	public void OnWebViewRequestUrl(String url);
	public void OnWebViewSetVisibility(boolean visibility);
	public void OnWebViewGotoPrevious();
	public void OnWebViewGotoNext();
	public void OnWebViewRefresh();
	public void OnWebViewRelease();
	public boolean OnTwitterPostMessage(String message);
	public void OnTwitterLogin();
	public void OnTwitterLogout();
	public boolean OnIsTwitterLogIn();
	public void OnFacebookFeed(String message);
	public void OnFacebookLogIn();
	public void OnFacebookLogOut();
	public boolean OnIsFacebookLogIn();
	public boolean OnIsLoginJakomo();
	public void OnLoginJakomo(boolean isTrial);
	public void OnReloginJakomo(boolean isTrial);
	public void OnLogoutJakomo();
	public void OnOpenJakomoUserprofile();
	public int OnGetJakomoUserId();
	public String OnGetJakomoNickname();
	public boolean OnIsJakomoTrial();
	/**
	 * Saving and reading are keyed by string, paired as OnSaveString with OnGetString and
	 * OnSaveInt with OnGetInt; what the boolean result reports is up to the implementation.
	 */
	public boolean OnSaveString(String key, String value);
	public boolean OnSaveInt(String key, int value);
	public void OnCreateAndLoadRewardedAd();
	public void OnSetupPurchase();
	public boolean OnRequestPurchase(int slot, int itemID);
	public void OnEditTextDialogShow(String title, String message, String defaultValue);
	public void OnEditTextDialogRelease();
	public void OnSendLtvConversion(int userId, int resultType);
	public void OnOpenRewardedAd();
	public boolean OnIsRewardedAdLoaded();
	public void OnFinishApplication();
	public void OnSendInquiry(int userId, String mailAddress);
	public void OnGotoUrl(String url);
	public String OnGetString(String key);
	public int OnGetInt(String key);
	public String OnGetOsVersion();
	public int OnGetDeviceType();
	public String OnGetDeviceName();
	/**
	 * These two select what to return by an int type code rather than by a string key.
	 */
	public String OnGetStringWithType(int type);
	public int OnGetIntWithType(int type);
	public void OnHttpApiPostRequest(String url, String body);
	public boolean OnIsHokutoInstalled();
	public boolean OnCallReview(String url);
}
