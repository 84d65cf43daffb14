/*
 * Holds a lazily made single instance for private file storage, plus static helpers that read and
 * write flags in one SharedPreferences file named "RemoveAd". setContext must be called before
 * saveData, loadData or isExist, because each dereferences mContext. File reads and writes on the
 * instance are serialized by mLock, while the static helpers need their own Context and skip the
 * instance entirely.
 */
package am.ate.android.olmahjong;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveData {
	private static SaveData mSaveData = null;
	private Context mContext;
	private Object mLock;
	private static final String KEY_NAME_REMOVE_AD = "RemoveAd";

	private SaveData() {
		mLock = new Object();
		return;
	}

	/**
	 * synchronized ensures only one instance is made even if several threads call this first.
	 */
	public static synchronized SaveData getInstance() {
		if (mSaveData == null) {
			mSaveData = new SaveData();
		}
		return mSaveData;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void saveData(byte[] data, String filename) {
		try {
			synchronized (mLock) {
				// MODE_PRIVATE replaces any existing file of that name instead of appending to it.
				try (FileOutputStream out = mContext.openFileOutput(filename, Context.MODE_PRIVATE)) {
					out.write(data);
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public byte[] loadData(String filename) {
		byte[] dataBuff = null;
		// Returns null for a missing file before taking the lock.
		if (false == isExist(filename)) {
			return null;
		}
		try {
			synchronized (mLock) {
				try (FileInputStream in = mContext.openFileInput(filename)) {
					if (in == null) return null;

					// The buffer size comes from available() and is filled by one read call; if an
					// IOException is caught, the method returns whatever dataBuff holds at that
					// point, possibly null.
					dataBuff = new byte[in.available()];
					in.read(dataBuff);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dataBuff;
	}

	public boolean isExist(String filename) {
		boolean fileExist = false;

		try {
			// Opening and closing the file is the whole test; a missing file throws
			// FileNotFoundException, which is an IOException, so the result stays false.
			mContext.openFileInput(filename).close();
			fileExist = true;

		} catch (IOException e) {
		}

		return fileExist;
	}

	public static void setRemoveAd(Context context) {
		if (context == null) return;

		SharedPreferences prefs = context.getSharedPreferences(KEY_NAME_REMOVE_AD, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// Stores the marker 229 under "number"; isAdRemoved reports removal only when it reads
		// exactly this value back.
		editor.putInt("number", 229);

		// commit writes synchronously; its boolean result is not checked.
		editor.commit();

		return;
	}

	public static boolean isAdRemoved(Context context) {
		// Returns true when olMahjongMain.isAuMarket() is true, before the context or stored value
		// is checked.
		if (olMahjongMain.isAuMarket() == true) return true;

		if (context == null) return false;

		SharedPreferences prefs = context.getSharedPreferences(KEY_NAME_REMOVE_AD, Context.MODE_PRIVATE);

		// Defaults to 0 when the key is unset, so a fresh install reports false.
		int ret = prefs.getInt("number", 0);

		return (ret == 229) ? true : false;
	}

	public static void setPremiumState(Context context, boolean isPremium) {
		if (context == null) return;

		SharedPreferences prefs = context.getSharedPreferences( KEY_NAME_REMOVE_AD, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("premium", isPremium);

		editor.commit();

		return;
	}

	public static boolean isPremium(Context context) {
		if (context == null) return false;

		SharedPreferences prefs = context.getSharedPreferences( KEY_NAME_REMOVE_AD, Context.MODE_PRIVATE );

		return prefs.getBoolean("premium", false);
	}

	public static void setEZNumber(Context context, String ezNum) {
		if (context == null) return;

		SharedPreferences prefs = context.getSharedPreferences( KEY_NAME_REMOVE_AD, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("eznum", ezNum);

		editor.commit();

		return;
	}

	public static String getEZNumber(Context context) {
		if (context == null) return null;

		SharedPreferences prefs = context.getSharedPreferences( KEY_NAME_REMOVE_AD, Context.MODE_PRIVATE );

		// Returns null when no value was stored or the context is null.
		return prefs.getString("eznum", null);
	}

	public static void setFirstRun(Context context) {
		if (context == null) return;

		SharedPreferences prefs = context.getSharedPreferences( KEY_NAME_REMOVE_AD, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = prefs.edit();

		// Writes false, so isFirstRun, which defaults to true, reports false from then on.
		editor.putBoolean("am.ate.android.olmahjong.firstrun", false);

		editor.commit();

		return;
	}

	public static boolean isFirstRun(Context context) {
		if (context == null) return false;

		SharedPreferences prefs = context.getSharedPreferences( KEY_NAME_REMOVE_AD, Context.MODE_PRIVATE );

		return prefs.getBoolean("am.ate.android.olmahjong.firstrun", true);
	}

}
