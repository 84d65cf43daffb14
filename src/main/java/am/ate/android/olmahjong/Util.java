package am.ate.android.olmahjong;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device and package facts for the engine and the launcher.
 */
public class Util {

	/**
	 * The device id (IMEI or MEID), or null where the device has none or withholds it (no
	 * permission, newer Android). Never throws.
	 */
	public static String getDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm != null ? tm.getDeviceId() : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The versionName of this package, or "" when it cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
