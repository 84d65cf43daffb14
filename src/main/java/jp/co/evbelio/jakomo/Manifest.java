/*
 * Holds one permission name as a string constant.
 */
package jp.co.evbelio.jakomo;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="am.ate.android.olmahjong.permission.C2D_MESSAGE";
	}
}
