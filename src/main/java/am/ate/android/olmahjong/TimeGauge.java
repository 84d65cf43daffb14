/*
 * Stores and reads four integer counters in one private SharedPreferences file, each chosen by a
 * numeric type code. setPrefsNum and getPrefsNum turn the code into a PrefsType and dispatch to a
 * per-counter accessor, and each accessor passes its own key to saveIntToKey or getIntFromKey.
 * Unknown codes map to PREFS_TYPE_ASSERT, which writes nothing and reads 0. A counter that was
 * never saved also reads 0.
 */
package am.ate.android.olmahjong;

import android.content.Context;
import android.content.SharedPreferences;

public class TimeGauge {

    public static enum PrefsType {

        PREFS_TYPE_TIME_GAUGE, PREFS_TYPE_PAGE_NUM, PREFS_TYPE_PAYMENT_NUM, PREFS_TYPE_OFFLINE_MATCH_NUM, PREFS_TYPE_ASSERT;

        /**
         * Maps an ordinal to its constant: 0 gives PREFS_TYPE_TIME_GAUGE and 3 gives
         * PREFS_TYPE_OFFLINE_MATCH_NUM. 4 maps to PREFS_TYPE_ASSERT itself, and values such as -1
         * or 5 fall back to it. Reordering the constants changes which counter each code reaches.
         */
        public static PrefsType valueOf(int value) {
            final PrefsType[] values = PrefsType.values();

            return (value >= 0 && value < values.length) ? values[value] : PREFS_TYPE_ASSERT;
        }
    }

    /**
     * All counters share this preference file name, so changing it or any key below loses the
     * values saved before.
     */
    private static final String TIME_GAUGE_PREF = "timegause";
    private static final String KEY_NAME_LONG_THINK = "LongThinkCounter";
    private static final String KEY_NAME_PAGE_NUM = "page_num";
    private static final String KEY_NAME_PAYMENT_NUM = "payment_num";
    private static final String KEY_NAME_OFFLINE_MATCH_NUM = "offline_match_num";
    

    public static final void setPrefsNum(final Context context, final int prefsType, final int num) {
        final PrefsType type = PrefsType.valueOf(prefsType);
        switch (type) {
            case PREFS_TYPE_TIME_GAUGE: {
                setLongThinkNum(context, num);
            }
                break;

            case PREFS_TYPE_PAGE_NUM: {
                setCharacterPageNum(context, num);
            }
                break;

            case PREFS_TYPE_PAYMENT_NUM: {
                setPaymentNum(context, num);
            }
                break;

            case PREFS_TYPE_OFFLINE_MATCH_NUM:{
                setOfflineMatchNum(context, num);
            }
                break;
                
            // Codes that fall to PREFS_TYPE_ASSERT are ignored without any error.
            case PREFS_TYPE_ASSERT:
            default: {
            }
                break;
        }
    }

    public static final int getPrefsNum(final Context context, final int prefsType) {
        int result = 0;
        final PrefsType type = PrefsType.valueOf(prefsType);
        switch (type) {
            case PREFS_TYPE_TIME_GAUGE: {
                result = getLongThinkNum(context);
            }
                break;

            case PREFS_TYPE_PAGE_NUM: {
                result = getCharacterPageNum(context);
            }
                break;

            case PREFS_TYPE_PAYMENT_NUM: {
                result = getPaymentNum(context);
            }
                break;

            case PREFS_TYPE_OFFLINE_MATCH_NUM:{
                result = getOfflineMatchNum(context);
            }
                break;
                
            // Leaves result at 0 for an unknown code, the same value an unsaved counter returns.
            case PREFS_TYPE_ASSERT:
            default: {
            }
                break;
        }
        return result;
    }
    
    private static final void setLongThinkNum(final Context context, final int longThinkNum) {
        TimeGauge.saveIntToKey(context, longThinkNum, TimeGauge.KEY_NAME_LONG_THINK);
    }

    private static final int getLongThinkNum(final Context context) {
        return TimeGauge.getIntFromKey(context, TimeGauge.KEY_NAME_LONG_THINK);
    }

    private static final void setCharacterPageNum(final Context context, final int pageNum) {
        TimeGauge.saveIntToKey(context, pageNum, TimeGauge.KEY_NAME_PAGE_NUM);
    }
    
    /**
     * Unlike the other accessors this one is public, so the page number can also be read without a
     * type code.
     */
    public static final int getCharacterPageNum(final Context context) {
        return TimeGauge.getIntFromKey(context, TimeGauge.KEY_NAME_PAGE_NUM);
    }

    private static final void setPaymentNum(final Context context, final int paymentNum) {
        TimeGauge.saveIntToKey(context, paymentNum, TimeGauge.KEY_NAME_PAYMENT_NUM);
    }
    
    private static final int getPaymentNum(final Context context) {
        return TimeGauge.getIntFromKey(context, TimeGauge.KEY_NAME_PAYMENT_NUM);
    }

    private static void setOfflineMatchNum(final Context context, final int num){
        TimeGauge.saveIntToKey(context, num, KEY_NAME_OFFLINE_MATCH_NUM);
    }
    
    private static int getOfflineMatchNum(final Context context){
        return TimeGauge.getIntFromKey(context, KEY_NAME_OFFLINE_MATCH_NUM);
    }
    
    private static void saveIntToKey(Context context, int value, String key) {
        // Returns without writing when context or key is null.
        if (context == null || key == null || key.trim() == "") {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(TIME_GAUGE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        // commit writes to storage synchronously before returning, so the value is persisted when
        // this method ends.
        edit.commit();
    }

    private static int getIntFromKey(Context context, String key) {
        // Returns 0 without reading when context or key is null; a key that was never written also
        // yields the default 0.
        if (context == null || key == null || key.trim() == "") {
            return 0;
        }
        SharedPreferences prefs = context.getSharedPreferences(TIME_GAUGE_PREF, Context.MODE_PRIVATE);
        int value = prefs.getInt(key, 0);
        return value;
    }
}
