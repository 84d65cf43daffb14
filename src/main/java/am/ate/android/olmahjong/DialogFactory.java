/*
 * Builds small dialog helpers: click and cancel listeners that only play the "decide" or "cancel"
 * sound, and a purchase-finished alert builder.
 */
package am.ate.android.olmahjong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * ダイアログ生成クラス
 *
 */
public class DialogFactory
{
	public static DialogInterface.OnClickListener craeteSimpleYes()
	{
		return new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				SoundController.play("decide");
			}
		};
	}

	public static DialogInterface.OnClickListener craeteSimpleNo()
	{
		return new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				SoundController.play("cancel");
			}
		};
	}

	public static DialogInterface.OnCancelListener craeteSimpleCancel()
	{
		return new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				SoundController.play("cancel");
			}
		};
	}

	public static AlertDialog.Builder craetePurchaseFinishedDialog(Context context)
	{
		AlertDialog.Builder ret = new AlertDialog.Builder(context)
				.setTitle("ありがとうございます")
				.setMessage("購入手続きが完了しました。")
				.setPositiveButton("OK", null);

		// The builder, not the created dialog, is returned; the caller shows it.
		ret.create();
		return ret;
	}
}
