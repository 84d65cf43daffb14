/*
 * Bridges the Java side of the game to the native library "native-mahjong", which the static
 * initializer loads as soon as the class is first used. Calls into the engine go through the
 * public native methods. The private static methods have no Java callers here; each passes its
 * arguments to the one EventListener held in sListener and returns that listener's answer. That
 * listener is the only shared state: until setListener has been called, or after it is set to
 * null, void forwarders do nothing and queries return fixed fallbacks such as false, 0, -1, an
 * empty string or null. DialogEventType maps integer ids to dialog kinds, with a fallback for ids
 * out of range.
 */
package am.ate.android.olmahjong;

public class MahjongNdkLib
{
    /**
     * Sole receiver for every forwarder below; it starts as null and changes only through
     * setListener, so callbacks that arrive before that call are dropped or answered with
     * fallbacks.
     */
    private static EventListener sListener;
    /**
     * Public monitor object for other code to synchronize on; nothing in this class locks it or
     * reads it.
     */
    public static Object isNetworkThreadLocked = new Object();
    /**
     * Plain int button codes 0, 1 and 2 for dialog events; this class declares them but does not
     * read them itself.
     */
    public static final int DIALOG_EVENT_BUTTON_NO = 0;
    public static final int DIALOG_EVENT_BUTTON_YES = 1;
    public static final int DIALOG_EVENT_BUTTON_OTHER = 2;
    /**
     * Constant order defines the integer ids used by valueOf(int): the first constant is 0 and
     * DIALOG_EVENT_ASSERT is 12, so inserting or reordering constants changes what every id means.
     */
    public enum DialogEventType
    {
        DIALOG_EVENT_QUEST,
        DIALOG_EVENT_FRIEND,
        DIALOG_EVENT_RATE_SETTING,
        DIALOG_EVENT_ROLLBACK,
        DIALOG_EVENT_TWITTER_BONUS,
        DIALOG_EVENT_GAME_RECORD_RESET,
        DIALOG_EVENT_GAME_MENU,
        DIALOG_EVENT_GAME_TITLE,
        DIALOG_EVENT_FORCE_QUIT,
        DIALOG_EVENT_BATTLE_GAME_RESULT,
        DIALOG_EVENT_ENEMY_TYPE_SELECT,
        DIALOG_EVENT_STATUS_GOTO_BATTLE,
        DIALOG_EVENT_ASSERT;
        /**
         * Overloads the compiler-generated valueOf(String) with an int lookup by ordinal, so an
         * unknown id never throws and yields DIALOG_EVENT_ASSERT instead.
         */
        public static DialogEventType valueOf(int id)
        {
            DialogEventType[] values = DialogEventType.values();
            // Example: 0 gives DIALOG_EVENT_QUEST and 6 gives DIALOG_EVENT_GAME_MENU, while -1 and
            // 13 both fall outside 0..12 and give DIALOG_EVENT_ASSERT; values() returns a fresh
            // array on each call.
            return (id <  0 || id >= values.length) ? DIALOG_EVENT_ASSERT : values[id];
        }
    };

    /**
     * Runs once, when the class is first initialized, so the native library is linked before any
     * native method below can be called; if loading fails, class initialization fails and the
     * class cannot be used.
     */
    static
    {
        System.loadLibrary("native-mahjong");
    }

    /**
     * Only the latest listener is kept, and earlier ones receive nothing further; passing null
     * returns every forwarder to its no-listener behavior.
     */
    public static void setListener(EventListener listener)
    {
        sListener = listener;
    }

    // Callback functions
    private static void OnUpdateString(boolean isNeedLineBreak, boolean isNeedReduced, float x, float y, float fontSize, int red, int green, int blue, int alpha, String drawString)
    {
        // Each forwarder repeats this guard, so with no listener a void call such as this one is
        // skipped without error.
        if (sListener != null)
        {
            // Text position, font size, the four RGBA channel ints and the two layout flags go
            // through unchanged; this class does no conversion or range check.
            sListener.OnUpdateString(isNeedLineBreak, isNeedReduced, x, y, fontSize, red, green, blue, alpha, drawString);
        }
    }

    private static void initWebView(String url)
    {
        if (sListener != null)
        {
            sListener.OnInitWebView(url);
        }
    }

    private static void releaseWebView()
    {
        if (sListener != null)
        {
            sListener.OnReleaseWebView();
        }
    }

    private static void initRecordTable()
    {
        if (sListener != null)
        {
            sListener.OnInitRecordTable();
        }
    }

    private static void releaseRecordTable()
    {
        if (sListener != null)
        {
            sListener.OnReleaseRecordTable();
        }
    }

    private static void initFriendRecordTable()
    {
        if (sListener != null)
        {
            sListener.OnInitFriendRecordTable();
        }
    }

    private static void releaseFriendRecordTable()
    {
        if (sListener != null)
        {
            sListener.OnReleaseFriendRecordTable();
        }
    }

    private static void updateAdViewState(boolean mode)
    {
        if (sListener != null)
        {
            sListener.OnUpdateAdViewState(mode);
        }
    }

    private static void gotoUrl(String url)
    {
        if (sListener != null)
        {
            sListener.OnGotoUrl(url);
        }
    }

    /**
     * Without a listener the network is reported as unavailable, and isWifiConnected below
     * likewise reports false.
     */
    private static boolean isNetworkAvailable()
    {
        if (sListener != null)
        {
            return sListener.isNetworkAvailable();
        }
        return false;
    }

    private static boolean isWifiConnected()
    {
        if (sListener != null)
        {
            return sListener.isWifiConnected();
        }
        return false;
    }

    /**
     * rankingData is typed as Object and handed on as is; this class neither inspects nor casts
     * it.
     */
    private static void initRankingTable(Object rankingData)
    {
        if (sListener != null)
        {
            sListener.OnInitRankingTable(rankingData);
        }
    }

    private static void releaseRankingTable()
    {
        if (sListener != null)
        {
            sListener.OnReleaseRankingTable();
        }
    }

    private static void initNetworkActivityIndicator()
    {
        if (sListener != null)
        {
            sListener.OnInitNetworkActivityIndicator();
        }
    }

    private static void releaseNetworkActivityIndicator()
    {
        if (sListener != null)
        {
            sListener.OnReleaseNetworkActivityIndicator();
        }
    }

    /**
     * dialogType travels as a raw int; DialogEventType.valueOf(int) can turn such an id into a
     * constant, with unknown ids mapped to DIALOG_EVENT_ASSERT.
     */
    private static void showDialog(int dialogType, int iparam, String param)
    {
        if (sListener != null)
        {
            sListener.OnShowDialog(dialogType, iparam, param);
        }
    }

    private static void JakomoLogin(boolean isTrial)
    {
        if (sListener != null)
        {
            sListener.OnJakomoLogin(isTrial);
        }
    }

    private static void JakomoLogout()
    {
        if (sListener != null)
        {
            sListener.OnJakomoLogout();
        }
    }

    private static void openJakomoProfile()
    {
        if (sListener != null)
        {
            sListener.openJakomoProfile();
        }
    }

    private static void openJakomoBillingPage(int productID)
    {
        if (sListener != null)
        {
            sListener.openJakomoBillingPage(productID);
        }
    }

    /**
     * Returns 0 when no listener is set, which a caller cannot tell apart from a listener that
     * itself answers 0.
     */
    private static int getJakomoBillingState()
    {
        if (sListener != null)
        {
            return sListener.getJakomoBillingState();
        }
        return 0;
    }

    /**
     * Unlike getPassword, which falls back to an empty string, this returns null without a
     * listener, as getStringInfo does, so callers must handle null.
     */
    private static String getJakomoNickname() {
        if (sListener != null) {
            return sListener.getJakomoNickname();
        }
        return null;
    }

    private static void forceChangeJakomoStaging()
    {
        if (sListener != null)
        {
            sListener.forceChangeJakomoStaging();
        }
    }

    private static boolean isTwitterLogined()
    {
        if (sListener != null)
        {
            return sListener.isTwitterLogined();
        }
        return false;
    }

    private static void loginTwitter()
    {
        if (sListener != null)
        {
            sListener.OnLoginTwitter();
        }
    }

    private static void logoutTwitter()
    {
        if (sListener != null)
        {
            sListener.OnLogoutTwitter();
        }
    }

    private static void postTwitterMessage(boolean enable, String message)
    {
        if (sListener != null)
        {
            sListener.OnPostMessage(enable, message);
        }
    }

    private static void setPrefNum(int id, int val)
    {
        if (sListener != null)
        {
            sListener.OnSetPrefsNum(id, val);
        }
    }

    /**
     * Same pattern as getJakomoBillingState: a missing listener gives 0 for any id, which cannot
     * be told apart from a listener answer of 0.
     */
    private static int getPrefNum(int id)
    {
        if (sListener != null)
        {
            return sListener.OnGetPrefsNum(id);
        }
        return 0;
    }

    private static void callEventHander(int eventId, String argument)
    {
        if (sListener != null)
        {
            sListener.OnCallEventHander(eventId, argument);
        }
    }

    private static void showRewardSelection()
    {
        if (sListener != null)
        {
            sListener.OnshowRewardSelection();
        }
    }

    /**
     * This method does not copy post_data; the listener receives the same array object, and
     * requestOAuth below behaves the same way.
     */
    private static void request(String url, byte[] post_data)
    {
        if (sListener != null)
        {
            sListener.OnRequest(url, post_data);
        }
    }

    private static void requestOAuth(String url, byte[] post_data)
    {
        if (sListener != null)
        {
            sListener.OnRequestOAuth(url, post_data);
        }
    }

    private static void initInputForm(boolean isRoomNumberInput)
    {
        if (sListener != null)
        {
            sListener.OnInitInputForm(isRoomNumberInput);
        }
    }

    private static void releaseInputForm()
    {
        if (sListener != null)
        {
            sListener.OnReleaseInputForm();
        }
    }

    private static void setInputFormVisible(boolean isTwitterInput)
    {
        if (sListener != null)
        {
            sListener.OnSetInputFormVisible(isTwitterInput);
        }
    }

    private static void visibleWebView(boolean state)
    {
        if (sListener != null)
        {
            sListener.OnVisibleWebView(state);
        }
    }

    /**
     * Without a listener the room queries give -1 here and in getRoomNumber, and an empty string
     * from getPassword.
     */
    private static int getRoomType()
    {
        if (sListener != null)
        {
            return sListener.OnGetRoomType();
        }
        return -1;  // TODO 正しいエラーコードに変える
    }

    private static int getRoomNumber()
    {
        if (sListener != null)
        {
            return sListener.OnGetRoomNumber();
        }
        return -1;  // TODO 正しいエラーコードに変える
    }

    private static String getPassword()
    {
        if (sListener != null)
        {
            return sListener.OnGetPassword();
        }
        return "";  // TODO 正しいエラーコードに変える
    }

    private static void setTwitterInputVisibility(boolean visibility, int agariBit)
    {
        if (sListener != null)
        {
            sListener.OnSetTwitterInputVisibility(visibility, agariBit);
        }
    }

    private static void postMessageToTwitter()
    {
        if (sListener != null)
        {
            sListener.OnPostMessageToTwitter();
        }
    }

    /**
     * length is forwarded separately from roomList and is not compared with roomList.length here,
     * so the listener sees both exactly as given.
     */
    private static void setRoomList(int length, Object[] roomList, String roomtypeName)
    {
        if (sListener != null)
        {
            sListener.OnSetRoomList(length, roomList, roomtypeName);
        }
    }

    private static void initQuestTable(int cardIndex)
    {
        if (sListener != null)
        {
            sListener.OnInitQuestTable(cardIndex);
        }
    }

    private static void releaseQuestTable()
    {
        if (sListener != null)
        {
            sListener.OnReleaseQuestTable();
        }
    }

    private static void initFriendView(boolean isSearchMode, Object friendData)
    {
        if (sListener != null)
        {
            sListener.OnInitFriendView(isSearchMode, friendData);
        }
    }

    private static void releaseFriendView()
    {
        if (sListener != null)
        {
            sListener.OnReleaseFriendView();
        }
    }

    private static void initProfileUpdateController(String statusMessage)
    {
        if (sListener != null)
        {
            sListener.OnShowProfileUpdateController(statusMessage);
        }
    }

    private static void releaseProfileUpdateController()
    {
        if (sListener != null)
        {
            sListener.OnReleaseProfileUpdateController();
        }
    }

    private static void initClassHistoryTable(Object classHistoryData)
    {
        if (sListener != null)
        {
            sListener.OnInitClassHistoryTable(classHistoryData);
        }
    }

    private static void releaseClassHistoryTable()
    {
        if (sListener != null)
        {
            sListener.OnReleaseClassHistoryTable();
        }
    }

    private static void initClassRankingTable(Object data, int threshold)
    {
        if (sListener != null)
        {
            sListener.OnInitClassRankingTable(data, threshold);
        }
    }

    private static void releaseClassRankingTable()
    {
        if (sListener != null)
        {
            sListener.OnReleaseClassRankingTable();
        }
    }

    private static void initTwitterBonusViewController(String message)
    {
        if (sListener != null)
        {
            sListener.OnInitTwitterBonusViewController(message);
        }
    }

    private static void setAdRemoved()
    {
        if (sListener != null)
        {
            sListener.OnSetAdRemoved();
        }
    }

    /**
     * With no listener, banners are reported as not removed.
     */
    private static boolean isAdBannerRemoved()
    {
        if (sListener != null)
        {
            return sListener.isAdBannerRemoved();
        }
        return false;
    }

    private static void restoreConfirm()
    {
        if (sListener != null)
        {
            sListener.restoreConfirm();
        }
    }

    private static void initTitleAdBanner(int widthInPix, int heightInPix, String creativeType)
    {
        if (sListener != null)
        {
            sListener.OnInitTitleAdBanner(widthInPix, heightInPix, creativeType);
        }
    }

    private static void releaseTitleAdBanner()
    {
        if (sListener != null)
        {
            sListener.OnReleaseTitleAdBanner();
        }
    }

    private static void backupSaveData()
    {
        if (sListener != null)
        {
            sListener.OnBackupData();
        }
    }

    private static void setPremiumState(boolean isRestoring)
    {
        if (sListener != null)
        {
            sListener.OnSetPremiumState(isRestoring);
        }
    }

    /**
     * Without a listener the premium state reads as false, whatever setPremiumState was earlier
     * asked to record.
     */
    private static boolean getPremiumState()
    {
        if (sListener != null)
        {
            return sListener.OnGetPremiumState();
        }
        return false;
    }

    private static String getStringInfo(int infoType)
    {
        if (sListener != null)
        {
            return sListener.getStringInfo(infoType);
        }
        return null;
    }

    private static int getAuNonce()
    {
        if (sListener != null)
        {
            return sListener.getAuNonce();
        }
        return 0;
    }

    /**
     * Without a listener isFirstRun answers false and setFirstRun does nothing, so a run queried
     * before setListener is not treated as a first run.
     */
    private static boolean isFirstRun()
    {
        if (sListener != null) {
            return sListener.OnGetFirstRunFlag();
        }
        return false;
    }

    private static void setFirstRun()
    {
        if (sListener != null) {
            sListener.OnSetFirstRunFlag();
        }
    }

    /**
     * Java-side overload for dialogs that carry only a string: it calls the native four-argument
     * form with the int param fixed at 0, so (type, DIALOG_EVENT_BUTTON_YES, "x") becomes (type,
     * 1, 0, "x").
     */
    public static void OnDialogButtonClick(int dialogType, int buttonId, String param)
    {
        OnDialogButtonClick(dialogType, buttonId, 0, param);
    }

    // Native methods
    public static native boolean isAverageRecordSet();
    /**
     * Every method from here on is implemented in the native library loaded above; calling one
     * whose symbol the library lacks throws UnsatisfiedLinkError at that call.
     */
    public static native boolean loadFile(String dirPath, String fileName);
    /**
     * MahjongRenderer.onSurfaceCreated calls this with the APK path, the app's files directory and
     * a device id that it has already turned from null into an empty string.
     */
    public static native void init(String apkPath, String filePath, String deviceName);
    /**
     * MahjongRenderer.onSurfaceChanged calls this with the new surface size, after notifying its
     * scaling listener.
     */
    public static native void resizeFromLayer(int width, int height);
    /**
     * MahjongRenderer.onDrawFrame calls this once per frame on the GL thread, before the text
     * listener runs and before any snapshot is taken.
     */
    public static native void render();
    /**
     * MahjongRenderer.pause clears its init-finished flag before calling this, while
     * MahjongRenderer.destroy forwards to destroy with no other step.
     */
    public static native void pause();
    public static native void resume();
    public static native void destroy();
    /**
     * The touch and back-key methods are reached through MahjongRenderer's wrappers of the same
     * names, which add no logic.
     */
    public static native void touchesBegan(float x, float y);
    public static native void touchesMoved(float x, float y);
    public static native void touchesEnded();
    public static native void touchesCancelled();
    public static native void backKeyDown();
    public static native void backKeyUp();
    public static native void sequenceNextAction();
    public static native void sequenceRetryConnection();
    public static native void cancelBuyCharacter();
    public static native void executePurchaseCharater();
    public static native void didFailWithError();
    /**
     * The byte array and a separate length are both passed; the Java side does not check length
     * against data.length.
     */
    public static native void connectionDidFinishLoading(byte[] data, int length, int status);
    public static native byte[] createPostDeviceToken(byte[] deviceToken, int length);
    public static native void setGameMenuState(int status);
    public static native void setLogout();
    public static native void setWebViewInitState(boolean isInitialized);
    public static native void setSearchText(String searchText);
    public static native boolean isOnline();
    public static native void setFriendRecordState(int status);
    public static native int getFriendRecordState();
    public static native void setPushType(int type);
    public static native void setPushIndex(int index);
    /**
     * The four-argument form that the overload above delegates to; it carries the button code
     * together with an int and a string parameter.
     */
    public static native void OnDialogButtonClick(int dialogType, int buttonId, int param, String strParam);
    public static native void OnTwitterBonusSetState(int state);
    public static native void sendDeviceToken(byte[] deviceToken, int length);

    public static native int getGameState();

    public static native boolean isMainMenu();

    public static native float[] getAverageRecordParameter();
    public static native String getDeviceRegistrationUrl();
    public static native String getJakomoConsumerKey(boolean trial);
    public static native String getJakomoConsumerSecret(boolean trial);

    public static native String getPublicKey();

    public static native int getTotalKyokuNum();
    public static native int getGekihaNum();
    public static native float get1ShantenMimanHoujuPercent();

    public static native float getRating();

    public static native float getAverageRonAgariPoint();
    public static native float getAverageTumoAgariPoint();
    public static native float getAverageDamaAgariPoint();
    public static native float getAverageFuroAgariPoint();
    public static native float getAverageAgariPoint();
    public static native float getAverage1ShantenOverHoujuPoint();
    public static native float getReachHoujuPoint();
    public static native float getOyaHoujuPoint();
    public static native float getAverageHoujuPoint();
    public static native float getAverageReachAgariPoint();
    public static native float getAverageAgariHan();
    public static native float getAverageRank();

    public static native int getMaxAgariPoint();

    public static native int getMatchNum();

    public static native int getAgariNum();
    public static native float getAgariPercent();

    public static native int getReachNum();
    public static native float getFirstReachPercent();
    public static native float getOkkakeReachPercent();

    public static native float getAverageReachIppatuHoujuPoint();

    public static native int getFuroNum();
    public static native int[] getRankNum();
    public static native int[] getRank();

    public static native float getReachSuccessPercent();
    public static native float getReachAgariPercent();
    public static native float getReachPercent();
    public static native float getReachHoujuPercent();

    public static native float getReachIppatuPercent();
    public static native float getReachIppatuHoujuPercent();

    public static native int getYakumanAgariNum();
    public static native int[] getYakuAgariNum();

    public static native float getTumoAgariPercent();
    public static native float getRonAgariPercent();
    public static native float getDamaAgariPercent();
    public static native float getFuroAgariPercent();
    public static native float getFuroAgariSuccessPercent();

    public static native float getFuroPercent();
    public static native float getHoujuPercent();

    public static native float getAverageAgariJunme();
    public static native float getAverageTenpaiJunme();
    public static native float getTempaiPercent();
    public static native float get1stTenpaiPercent();
    public static native int get1stTenpaiNum();
    public static native int get1stReachNum();

    public static native float getAverageDoraNum();
    public static native int getMaxDoraNum();
    public static native int getMaxRensyouNum();

    public static native int[] getAdDisplayRate();
    public static native int[] getAdLotResult(int[] lotResult);
    public static native int getMaxAClassNum();

    public static native float getOyaHoujuPercent();
    public static native String getMissionName(int mission_id);
}
