/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package am.ate.android.olmahjong;

public final class Manifest {
    public static final class permission {
            public static final String C2D_MESSAGE = "am.ate.android.olmahjong.permission.C2D_MESSAGE";
    }
}
