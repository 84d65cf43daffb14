/*
 * Declares the callbacks the mahjong code uses to reach the hosting Android side. These cover
 * Jakomo billing and login, premium and ad-removal state, numeric preferences, network status and
 * HTTP requests, WebView control, and the many table and form screens. Most screens come as an
 * OnInit/OnRelease pair, so each opened view has a matching teardown call. The interface fixes
 * only signatures; what each call does depends on the implementing class.
 */
package am.ate.android.olmahjong;

/**
 * イベントリスナー
 *
 */
public interface EventListener
{
	/* かこむ */
	public int getJakomoBillingState();
	public String getJakomoNickname();
	public void openJakomoBillingPage(int productType);
	public void openJakomoProfile();
	public void forceChangeJakomoStaging();
	/* // かこむ */

	public void restoreConfirm();

	/**
	 * Setter and getter pair for the same premium flag.
	 */
	public void OnSetPremiumState(boolean isPremium);
	public boolean OnGetPremiumState();
	public void OnSetAdRemoved();
	public boolean isAdBannerRemoved();
	public void OnJakomoLogin(boolean isTrial);
	public void OnJakomoLogout();
			
	/**
	 * Numeric preferences are stored and read by an int key, so both calls must use the same key.
	 */
	public void OnSetPrefsNum(int key, int value);
	public int OnGetPrefsNum(int key);
	public void OnShowDialog(int type, int index, String name);
	public void OnInitNetworkActivityIndicator();
	public void OnReleaseNetworkActivityIndicator();
	public void OnSetRoomList(int roomType, Object[] roomList, String label);
	public void OnSetTwitterInputVisibility(final boolean isVisible, final int messageID);

	public String OnGetPassword();
	public int OnGetRoomType();
	public int OnGetRoomNumber();
	public int getAuNonce();
	public String getStringInfo(int stringType);
	public boolean isNetworkAvailable();
	public boolean isWifiConnected();
	/**
	 * Both request calls take a URL and a raw POST body as bytes; the OAuth variant is kept as a
	 * separate entry point.
	 */
	public void OnRequest(String url, byte[] postData);
	public void OnRequestOAuth(String url, byte[] postData);

	//WebView関連
	public void OnInitWebView(final String url);
	public void OnReleaseWebView();
	public void OnVisibleWebView(final boolean isVisible);
	public void OnGotoUrl(final String url);

	// ランキング関連
	public void OnInitRankingTable(final Object returnData);
	public void OnReleaseRankingTable();

	// タイトル広告関連
	public void OnInitTitleAdBanner(int x, int y, String tag);
	public void OnReleaseTitleAdBanner();

	/* エスカレ用バナー広告関連　*/
	public void OnUpdateAdViewState(final boolean isOwnApp);

	public void OnshowRewardSelection();

	// 実績関連
	public void OnInitQuestTable(final int questId);
	public void OnReleaseQuestTable();

	//　Rewardset
	void OnInitTwitterBonusViewController(String storyboardName);

	/* 対戦記録画面 */
	public void OnInitRecordTable();
	public void OnReleaseRecordTable();
	/**
	 * The index is passed alongside the data object to choose which class ranking to show.
	 */
	public void OnInitClassRankingTable(final Object data, int index);
	public void OnReleaseClassRankingTable();
	public void OnReleaseClassHistoryTable();
	public void OnInitClassHistoryTable(final Object classHistoryData);
	public void OnReleaseProfileUpdateController();
	public void OnShowProfileUpdateController(String name);
	public void OnInitFriendRecordTable();
	public void OnReleaseFriendRecordTable();
	public void OnInitFriendView(boolean isSearchMode, Object friendData);
	public void OnReleaseFriendView();
	
	public void OnInitInputForm(boolean isRoomNumberInput);
	public void OnSetInputFormVisible(boolean isTwitterInput);
	public void OnReleaseInputForm();
	public void OnPostMessage(boolean result, String errorResponse);
	/**
	 * After the two flags, the parameters follow the same order as FontData's constructor: x, y,
	 * size, then r, g, b, a colour parts, then the text.
	 */
	public void OnUpdateString(boolean isNeedLineBreak, boolean isNeedReduced, float x, float y, float size, int r, int g, int b, int a, String str);
	public void OnPostMessageToTwitter();
	public void OnLoginTwitter();
	public void OnLogoutTwitter();
	public boolean isTwitterLogined();
	public void OnSetFirstRunFlag();
	public boolean OnGetFirstRunFlag();

	// イベントハンドラ
	void OnCallEventHander(int eventIndex, String param);

	void OnBackupData();
}
