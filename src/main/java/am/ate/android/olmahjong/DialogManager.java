/*
 * Builds and shows AlertDialogs from static helpers: a one-button alert, a yes/no confirmation, a
 * three-button prompt and a two-button dialog that hosts a custom view. Each helper follows the
 * same rule: a null or whitespace-only title or message is left off the dialog. It then sets the
 * buttons and cancel behaviour and shows the dialog at once. The resource-ID alert resolves its
 * strings and then delegates to the string version. No dialog object is returned, so callers react
 * only through the listeners they pass in.
 */
package am.ate.android.olmahjong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

/**
 * ユーザーにアラート・確認ダイアログを手助けするクラス
 */
public class DialogManager {
    /**
     * アラートダイアログ作成
     * 引数が Null の場合は 未使用とする
     * @param context コンテキスト
     * @param title タイトル
     * @param message メッセージ
     * @param listener OKボタン押下後のリスナー
     * @param cancelListener キャンセル可の場合の中断リスナー
     * @param isCancelable ダイアログがキャンセル可能か否か
     * @param isShowTitle タイトルダイアログのアイコンを表示するか否か
     */
    public static void showAlertDialog(Context context, String title, String message,
                                          DialogInterface.OnClickListener listener,
                                          DialogInterface.OnCancelListener cancelListener,
                                          boolean isCancelable, boolean isShowTitle) {
        if (context == null) return;    // context が nullの場合はnullポインタが発生するので次の処理は行わない
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // The blank check trims first, so a title of only spaces counts as absent; the icon
        // depends on the title and never appears on a titleless dialog, even when isShowTitle is
        // true.
        if (title != null && !"".equals(title.trim())) {
            dialog.setTitle(title);
            if (isShowTitle) {
                dialog.setIcon(R.drawable.rising_icon);
            }
        }
        if (message != null && !"".equals(message.trim())) {
            dialog.setMessage(message);
        }
        // The cancel listener is attached only when non-null, while isCancelable alone decides
        // whether the user can cancel the dialog.
        if (cancelListener != null) dialog.setOnCancelListener(cancelListener);
        dialog.setCancelable(isCancelable);
        // A null listener still gives a working OK button, which just closes the dialog.
        dialog.setPositiveButton("OK", listener);   // TODO: 後にOKボタンの部分も変更出来るようにしてみたい
        dialog.create().show();
    }

    public static void showAlertDialog(Context context, int strIdTitle, int strIdMsg,
                                          DialogInterface.OnClickListener listener,
                                          DialogInterface.OnCancelListener cancelListener,
                                          boolean isCancelable, boolean isShowTitle) {
        if (context == null) return;

        Resources resources = context.getResources();
        if (resources == null) return;
        // IDs of zero or below mean no text: for example, strIdTitle 0 gives a null title, which
        // the string overload then omits along with the icon.
        String title = strIdTitle > 0 ? resources.getString(strIdTitle) : null;
        String message = strIdMsg > 0 ? resources.getString(strIdMsg) : null;

        showAlertDialog(context, title, message, listener, cancelListener, isCancelable, isShowTitle);
    }

    /**
     * 確認ダイアログを出す 2種類のメソッド
     * @param context コンテキスト
     * @param title ダイアログタイトル
     * @param message ダイアログ内のメッセージ
     * @param OnNegative Negativeボタンの押下動作
     * @param OnPositive Positiveボタンの押下動作
     * @param isShowTitleIcon タイトル部分にアイコンを表示するか否か
     * @param isCancelable ダイアログがキャンセル可能か否か
     * @param Negative Negativeボタンの文字列
     * @param Positive Positiveボタンの文字列
     */
    public static void showConfirmDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener OnNegative, DialogInterface.OnClickListener OnPositive, DialogInterface.OnCancelListener cancelListener,
                                         boolean isShowTitleIcon, boolean isCancelable, String Negative, String Positive) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        if (title != null && !"".equals(title.trim())) {
            dialog.setTitle(title);
            if (isShowTitleIcon) {
                dialog.setIcon(R.drawable.rising_icon);
            }
        }
        if (message != null && !"".equals(message.trim())) {
            dialog.setMessage(message);
        }


        // A null or blank label falls back to the default negative text, so a negative button is
        // always present; the positive button below follows the same rule with its own default.
        if(Negative != null && !"".equals(Negative.trim())) {
            dialog.setNegativeButton(Negative, OnNegative);
        } else {
            dialog.setNegativeButton("いいえ", OnNegative);
        }

        if(Positive != null && !"".equals(Positive.trim())) {
            dialog.setPositiveButton(Positive, OnPositive);
        } else {
            dialog.setPositiveButton("はい", OnPositive);
        }

        if (cancelListener != null) dialog.setOnCancelListener(cancelListener);
        dialog.setCancelable(isCancelable);
        dialog.create().show();
    }
    public static void showConfirmDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener Negative, DialogInterface.OnClickListener Positive, DialogInterface.OnCancelListener cancelListener,
                                         boolean isShowTitleIcon, boolean isCancelable) {
        // Passes the same default labels that the full version uses for blank input, so both
        // overloads give identical buttons when no labels are wanted.
        showConfirmDialog(context, title, message, Negative, Positive, cancelListener, isShowTitleIcon, isCancelable, "いいえ", "はい");
    }

    public static void showEditConfirmDialog(Context context, String title, String message,
                                             DialogInterface.OnClickListener Negative, DialogInterface.OnClickListener Positive, DialogInterface.OnClickListener Neutral,
                                             DialogInterface.OnCancelListener cancelListener,
                                             String NegativeString, String PositiveString, String NeuteralString,
                                             boolean isCancelable) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        if (title != null && !"".equals(title.trim())) {
            dialog.setTitle(title);
        }
        if (message != null && !"".equals(message.trim())) {
            dialog.setMessage(message);
        }
        // These labels are used exactly as given, with no fallback text, and this dialog never
        // shows a title icon.
        dialog.setNegativeButton(NegativeString, Negative);
        dialog.setPositiveButton(PositiveString, Positive);
        // The neutral label is also taken as given; each of the three listeners maps one to one to
        // its button.
        dialog.setNeutralButton(NeuteralString, Neutral);
        if (cancelListener != null) dialog.setOnCancelListener(cancelListener);
        dialog.setCancelable(isCancelable);
        dialog.create().show();
    }
    public static void showDialogWithView(Context context, String title, String message,
                                          DialogInterface.OnClickListener Negative, DialogInterface.OnClickListener Positive,
                                          DialogInterface.OnCancelListener cancelListener,
                                          String NegativeString, String PositiveString,
                                          View view,
                                          boolean isCancelable) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        if (title != null && !"".equals(title.trim())) {
            dialog.setTitle(title);
        }
        if (message != null && !"".equals(message.trim())) {
            dialog.setMessage(message);
        }
        dialog.setNegativeButton(NegativeString, Negative);
        dialog.setPositiveButton(PositiveString, Positive);
        // The custom view is added only when non-null, and the message and the view can both be
        // shown.
        if (view != null) dialog.setView(view);
        if ( cancelListener != null ) dialog.setOnCancelListener(cancelListener);
        dialog.setCancelable(isCancelable);
        dialog.create().show();
    }

}
