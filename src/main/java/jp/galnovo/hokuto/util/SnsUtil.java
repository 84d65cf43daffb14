/*
 * Holds public static integer codes for SNS posting: request codes for Facebook feed and Twitter
 * post callbacks, and post result codes.
 */
package jp.galnovo.hokuto.util;

/**
 * SNS関係ユーティリティ
 */

public class SnsUtil {

    // Facebook用コールバックリクエストコード
    public static int CALLBACK_REQUEST_CODE_FACEBOOK_FEED = 1;

    // Twitter用コールバックリクエストコード
    public static int CALLBACK_REQUEST_CODE_TWITTER_POST = 0;

    // 投稿結果のコールバックコードを定義
    public static int CALLBACK_RESULT_CODE_SUCCESS = 0;
    /**
     * Failure is 1 and success is 0, so result codes reuse the values of the request codes.
     */
    public static int CALLBACK_RESULT_CODE_FAIL = 1;

}
