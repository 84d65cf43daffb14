/*
 * Wraps an AlertDialog.Builder that shows one of four button sets, and records the pressed button
 * in a field. show() returns without waiting, so callers poll getSelectMessage until it leaves
 * MSG_NULL.
 */
package am.ate.android.olmahjong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * <p>MessageBoxクラス</p>
 * <pre>
 * 外部表示系のメッセージボックスクラス。
 * なるべく、本クラスを媒介して簡単にメッセージを表示する。
 *
 * 利用例
 *  	MessageBox msg = new MessageBox(context, "テストメッセージ", message, MessageBox.MSG_TYPE.YES_NO);
 *  	msg.show();
 *  	// getSelectMessage()がMSG_NULL以外になるまで待機
 * </pre>
 */
public class MessageBox {
	
	public static final int MSG_NULL   = -1;	/// 初期値
	public static final int MSG_OK     =  0;	/// MSG_TYPE.OK選択時の戻り値
	/**
	 * MSG_OK and MSG_YES share the value 0, so a caller needs the MSG_TYPE to tell them apart.
	 */
	public static final int MSG_YES    =  0;	/// MSG_TYPE.YES_NO選択時のYESボタン
	public static final int MSG_NO     =  1;	/// MSG_TYPE.YES_NO選択時のNOボタン
	public static final int MSG_CANCEL =  2;	/// キャンセルボタン選択時の戻り値
	
	/**
	 * Only the builder is kept. The dialog itself is created each time show() runs.
	 */
	private AlertDialog.Builder _msgDialog = null;
	/**
	 * Written only from the button click listeners and never reset, so a later show() starts from
	 * the last choice rather than MSG_NULL.
	 */
	private int _selectMesage = MSG_NULL;
	
	/**
	 * <p>コンストラクタ</p>
	 * <pre>
	 * AlertDialogによるメッセージボックスを作成する
	 * 表示されるまではインスタンスは生成しておかない
	 * </pre>
	 * @param context   ダイアログを表示するコンテキスト
	 * @param caption   タイトル
	 * @param message   本文
	 * @param type      表示するボタンに関する指定
	 */
	public MessageBox(Context context, String caption, String message, final MSG_TYPE type){
	
		// setCancelable(false) stops the back key from dismissing the dialog, so it closes only
		// through a button, and every button sets a result.
		_msgDialog = new AlertDialog.Builder(context).setCancelable(false);
		
        _msgDialog.setTitle(caption)
            .setMessage(message);
		
		// 選択肢の設定
		switch(type) {
			case OK:
			{
				int msgOK = R.string.msg_ok;
            	_msgDialog.setPositiveButton(msgOK, new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	_selectMesage = MSG_OK;
	                }
	            });
			}
				break;
				
			case CANCEL:
			{
				int msgCancel = R.string.msg_cancel;
            	_msgDialog.setPositiveButton(msgCancel, new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	_selectMesage = MSG_CANCEL;
	                }
	            });
			}
				break;
				
			case YES_NO:
			{
				int msgYes = R.string.msg_yes;
            	_msgDialog.setPositiveButton(msgYes, new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	_selectMesage = MSG_YES;
	                }
	            });
				
				int msgNo = R.string.msg_no;
            	// No uses the neutral slot, which leaves the negative slot free for Cancel in
            	// YES_NO_CANCEL.
            	_msgDialog.setNeutralButton(msgNo, new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	_selectMesage = MSG_NO;
	                }
	            });
			}
				break;
				
			case YES_NO_CANCEL:
			{
				int msgYes = R.string.msg_yes;
            	_msgDialog.setPositiveButton(msgYes, new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	_selectMesage = MSG_YES;
	                }
	            });
				
				int msgNo = R.string.msg_no;
            	_msgDialog.setNeutralButton(msgNo, new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	_selectMesage = MSG_NO;
	                }
	            });
				
				int msgCancel = R.string.msg_cancel;
            	_msgDialog.setNegativeButton(msgCancel, new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	_selectMesage = MSG_CANCEL;
	                }
	            });
			}
				break;
				
			default:
				break;
		}
	}
	
	public void show(){
    	_msgDialog.show();
	}
	
	public void close(){
		// Only drops the builder reference. A dialog that is already showing is not dismissed
		// here.
		_msgDialog = null;
	}
	
	/**
	 * ボタンの種類。
	 */
	public enum MSG_TYPE{
		OK,				/// OKのみだけのボタン。
		CANCEL,			/// Cancelのみだけのボタン。
		YES_NO,			/// YesNoだけのボタン。
		YES_NO_CANCEL,	/// YesNoCancelのボタン。
	}
	
	/**
	 * @brief 返却値を返す
	 *
	 * 命令で選択された数字を返す
	 * @return 選択された値を返す(=-1の場合はまだ未選択)
	 */
	public int getSelectMessage(){
		return _selectMesage;
	}
}
