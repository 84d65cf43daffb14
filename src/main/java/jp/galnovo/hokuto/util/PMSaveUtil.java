package jp.galnovo.hokuto.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * preferenceにデータを保存するユーティリティクラス
 */

public class PMSaveUtil {

    // データ保存先
    // ＊SharedPreferencesを利用
    // ＊データ保存先を特定パスする名称
    public static final String PEIMODE_PREF = "peiref";

/**
 * Intデータを保存
 * @param context アプリのContext.
 * @param dataName データ名.
 * @param dataValue データ値.
 * @return 成否.
 **/
    public static boolean saveIntPref(Context context, String dataName, int dataValue) {
        // Null or blank names are refused; other names are used untrimmed, so " a" and "a" are
        // separate keys.
        if(context==null||dataName==null) return false;
        if(dataName.trim().isEmpty()) return false;
        SharedPreferences sp = context.getSharedPreferences(PEIMODE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(dataName, dataValue);
        // commit writes synchronously, so its result is the success flag returned.
        return editor.commit();
    }

/**
 * Intデータを取得
 * @param context アプリのContext.
 * @param dataName データ名.
 * @return 取得値.
 **/
    public static int getIntPref(Context context, String dataName) {
        if(context==null||dataName==null) return -1;
        if(dataName.trim().isEmpty()) return -1;
        SharedPreferences sp = context.getSharedPreferences(PEIMODE_PREF, Context.MODE_PRIVATE);
        // -1 is also returned for a missing key or bad name, so a stored -1 looks absent.
        return sp.getInt(dataName, -1);
    }
    
/**
 * Stringデータを保存
 * @param context アプリのContext.
 * @param dataName データ名.
 * @param dataValue データ値.
 * @return 成否.
 **/
    public static boolean saveStringPref(Context context, String dataName, String dataValue) {
        if(context==null||dataName==null) return false;
        if(dataName.trim().isEmpty()) return false;
        SharedPreferences sp = context.getSharedPreferences(PEIMODE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the key; later reads get the empty fallback.
        editor.putString(dataName, dataValue);
        return editor.commit();
    }

    /**
     * Stringデータを取得
     * @param context アプリのContext.
     * @param dataName データ名.
     * @return 取得値.
     **/
    public static String getStringPref(Context context, String dataName) {
        if(context==null||dataName==null) return "";
        if(dataName.trim().isEmpty()) return "";
        SharedPreferences sp = context.getSharedPreferences(PEIMODE_PREF, Context.MODE_PRIVATE);
        return sp.getString(dataName, "");
    }

}
