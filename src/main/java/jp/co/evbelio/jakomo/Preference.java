/*
 * Keeps the app's login state in one private SharedPreferences file named "Jakomo". The state is
 * the OAuth token and secret, a status stored as the name of a People.Status constant, a
 * last-update time in milliseconds and a UUID. Callers reach it through the getInstance singleton
 * and pass a Context to every call. Every write ends with commit. getAccessToken returns the
 * stored token only while a UUID is saved, so saveUuid has to run before a saved token is handed
 * out.
 */
package jp.co.evbelio.jakomo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import jp.co.evbelio.jakomo.jakomo4j.People.Status;
import jp.co.evbelio.jakomo.jakomo4j.http.AccessToken;

public class Preference {
	
	/**
	 * 保存しているAccessToken
	 */
	private static final String OAUTH_TOKEN = "oauth_token";
	
	/**
	 * 保存しているAccessTokenのシークレット
	 */
	private static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";
	
	/**
	 * ステータス
	 */
	private static final String STATUS = "status";
	
	/**
	 * 時刻
	 */
	private static final String TIMESTAMP = "timestamp";
	
	/**
	 * UUID
	 */
	private static final String UUID = "uuid";
	
	/**
	 * 保存領域の名前
	 */
	private static final String NAME = "Jakomo";
	
	/**
	 * インスタンス
	 */
	private static Preference mPreference = null;
	
	private Preference() {
		// nothing
	}
	
	/**
	 * The instance is created on the first call and the same object is returned after that; it
	 * holds no data itself, since every value lives in the preferences file.
	 */
	public static Preference getInstance() {
	
		if (mPreference == null) {
			mPreference = new Preference();
		}
		
		return mPreference;
	}

	/**
	 * Every method opens the file through here, so they all read and write the same keys.
	 */
	public SharedPreferences getPreferences(final Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存されたアクセス・トークンを取得
	 * @param context コンテキスト。
	 * @return AccessToken 
	 */
	public AccessToken getAccessToken(final Context context) {

		// With no UUID saved, the stored token and secret are deleted. Later calls then also
		// return the empty pair, even after saveUuid, until saveAccessToken writes a new token.
		if (getUuid(context) == null) {
			
			// UUIDが無ければトークンを削除し、空のトークンを返す
			removeToken(context);

			return new AccessToken("", "");
		}

		final SharedPreferences preferences = getPreferences(context);
		// A key that is missing gives "" for that half of the token.
		return new AccessToken(preferences.getString(OAUTH_TOKEN, ""), preferences.getString(OAUTH_TOKEN_SECRET, ""));
	}
	
	/**
	 * 時刻を更新
	 */
	public void updateTimestamp(final Context context) {
		
		final Editor editor = getPreferences(context).edit();
		editor.putLong(TIMESTAMP, System.currentTimeMillis());
		editor.commit();
	}

	public long getTimestamp(final Context context, final long def) {

		final SharedPreferences prefs = getPreferences(context);
		// def comes back only when updateTimestamp has never run.
		return prefs.getLong(TIMESTAMP, def);
	}
	
	/**
	 * ステータスを更新する
	 * @param status ステータス
	 */
	private void updateStatus(final Context context, final String status) {
			
		final Editor editor = getPreferences(context).edit();
		editor.putString(STATUS, status);
		editor.commit();
	}
	
	/**
	 * ステータスを更新する
	 * @param status ステータス
	 */
	public void updateStatus(final Context context, final Status status) {
		
		// The enum's name() is stored, which is the form getStatus turns back into a constant with
		// valueOf.
		updateStatus(context, status.name());
	}
	
	/**
	 * トークンを削除。
	 */
	public void removeToken(final Context context) {

		final SharedPreferences pref = getPreferences(context);
		final Editor editor = pref.edit();

		if (pref.contains(OAUTH_TOKEN)) {
			editor.remove(OAUTH_TOKEN);
		}
		if (pref.contains(OAUTH_TOKEN_SECRET)) {
			editor.remove(OAUTH_TOKEN_SECRET);
		}

		editor.commit();
	}

	
	/**
	 * AccessTokenを保存。
	 */
	public void saveAccessToken(final Context context, final AccessToken accessToken, final Status status) {
		
		// The token, secret and status go into one editor and one commit, so they are written
		// together.
		saveAccessToken(context, accessToken, status.name());
	}
	
	/**
	 * AccessTokenを保存。
	 */
	private void saveAccessToken(final Context context, final AccessToken accessToken, final String status) {

		final Editor editor = getPreferences(context).edit();

		editor.putString(OAUTH_TOKEN, accessToken.getToken());
		editor.putString(OAUTH_TOKEN_SECRET, accessToken.getTokenSecret());
		
		// 状態も同時に保存する
		editor.putString(STATUS, status);

		editor.commit();
	}

	/**
	 * 取得したステータスを返す
	 * @return ステータス
	 */
	public Status getStatus(final Context context) {
		
		final SharedPreferences pref = getPreferences(context);
		return getStatus(pref);
	}
	
	/**
	 * 取得したステータスを返す
	 * @return ステータス
	 */
	private Status getStatus(final SharedPreferences pref) {
		
		if (pref == null) {
			return Status.unknown;
		}
		
		try {
			// A missing key reads as notlogin. A stored string that matches no constant makes
			// valueOf throw, and the catch returns unknown. For example, "active" gives
			// Status.active.
			final String status = pref.getString(STATUS, Status.notlogin.name());
			return Status.valueOf(status);
		} catch(IllegalArgumentException e) {
			return Status.unknown;
		}
	}
	
	/**
	 * UUIDを取得する
	 * @return UUID
	 */
	public String getUuid(final Context context) {
		
		// Returns null until saveUuid runs, and getAccessToken uses that null to drop the token.
		return getPreferences(context).getString(UUID, null);
	}
	
	/**
	 * UUIDを保存する
	 * @param uuid UUID
	 */
	public void saveUuid(final Context context, final String uuid) {
		
		getPreferences(context).edit().putString(UUID, uuid).commit();
	}
}
