package am.ate.android.olmahjong;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One random UUID per install, made on first use and kept in the app's preferences.
 */
public class UtilUUID {
	private static final String PREF_NAME = "UtilUUID";
	private static final String KEY_UUID = "uuid";

	public static synchronized String id(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_UUID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_UUID, id).commit();
		}
		return id;
	}
}
