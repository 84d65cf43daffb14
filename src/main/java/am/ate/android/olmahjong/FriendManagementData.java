/*
 * Holds the integer codes shared by the friend adapter: relationship states that choose a row's
 * buttons, and button codes sent to MahjongNdkLib.setPushType.
 */
package am.ate.android.olmahjong;

/**
 * 友達申請ダイアログのデータクラス
 *
 */
public class FriendManagementData
{
	public static int E_FRIEND_TYPE_NOT_FRIEND		= 0;	/**< 友達でない状態       */
	public static int E_FRIEND_TYPE_FRIEND			= 1;    /**< 友達状態             */
	public static int E_FRIEND_TYPE_SEND_REQUEST	= 2;    /**< 申請送信中状態       */
	public static int E_FRIEND_TYPE_RECV_REQUEST	= 3;    /**< 申請受信状態         */
	/**
	 * The _NUM entries equal the number of codes before them in each group.
	 */
	public static int E_FRIEND_TYPE_NUM				= 4;

	/**
	 * NONE is zero, so a push type of zero stands for no button pressed.
	 */
	public static int E_BUTTON_STATE_NONE		= 0;
	public static int E_BUTTON_STATE_REQUEST	= 1;	/**< 申請ボタン           */
	public static int E_BUTTON_STATE_CANCEL		= 2;	/**< キャンセルボタン     */
	public static int E_BUTTON_STATE_APPROVAL	= 3;	/**< 承認ボタン           */
	public static int E_BUTTON_STATE_REJECTION	= 4;	/**< 拒否ボタン           */
	public static int E_BUTTON_STATE_DELETE		= 5;    /**< 削除ボタン           */
	public static int E_BUTTON_STATE_RECORD		= 6;    /**< 対戦記録ボタン       */
	public static int E_BUTTON_STATE_NAMESEARCH	= 7;    /**< 名前検索ボタン       */
	public static int E_BUTTON_STATE_DETAIL		= 8;    /**< 詳細                 */

	public static int E_BUTTON_STATE_NUM		= 9;
}
