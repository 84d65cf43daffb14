/*
 * Launch activity that either answers a caller's request for stored user credentials or starts the
 * mahjong game screen, optionally after an au Smart Pass licence check. onCreate asks for
 * permissions, and startApp runs once they are settled. A licence result arrives in mAlmlCallback
 * and is parked in the static AuthResult. It is then turned into a dialog or a game launch by
 * showDialogIfNeed, either right away through mHandler or on the next onResume. Every path that
 * goes on to the game builds an AuSmartPassInfo from the nonce, licence and saved EZ number, and
 * passes it to PeimodeActivity under the package name.
 */
package am.ate.android.olmahjong;

import am.ate.android.olmahjong.util.JakomoUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.kddi.market.alml.lib.ALMLClient;

import java.security.SecureRandom;
import java.util.Map;

import jp.galnovo.hokuto.util.PMSaveUtil;

public class olMahjongMain extends AppCompatActivity {
	private ALMLClient mAlmlClient;

	/**
	 * Set when an EZ number request fails; the next onResume clears it and asks the user whether
	 * to retry.
	 */
	private boolean mIsNeedResendEZNumber = false;

	private SecureRandom mRandom = new SecureRandom();
	/**
	 * Random value drawn on each startApp. It goes into both the licence seed and the
	 * AuSmartPassInfo handed to the game, so the two can be matched.
	 */
	private int mNonce = 0;
	
	/**
	 * Seed passed to authorizeLicense; startApp builds it before any authorization attempt.
	 */
	private String mAuSeed = null;

	/**
	 * Returns a compile-time constant that is declared false.
	 */
	public static boolean isAuMarket(){
		return AU_MARKET_BINARY;
	}

	private static final int REQUEST_CODE_REQUEST_PERMISSION = 39240;
	/**
	 * Static, so the last licence result outlives this activity instance. resultCode starts at
	 * -99, which showDialogIfNeed reports as an unexpected error.
	 */
	private static class AuthResult {
		static int resultCode = -99;
		static String license;
		static Map<String, Object> resultInfo;
	}

	/**
	 * Created when the activity is constructed, so its messages are handled on that thread's
	 * looper rather than on the thread that runs the licence callback.
	 */
	private DialogHandler mHandler = new DialogHandler();
	
	private static final boolean AU_MARKET_BINARY = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Log("olmahjong","olMahjongMain onCreate");
		requestPermission();
	}

	private void startApp() {
		// A caller that asked for credentials gets its result set and the activity closes without
		// starting the game.
		if(checkHokutoData()){
			finish();
		}else {
			// smp認証開始
			mNonce = mRandom.nextInt();
			String uuid = UtilUUID.id(this);
			String ezNumber = Util.getDeviceId(this);
			// Treats null, empty and whitespace-only device IDs alike.
			if (ezNumber == null || "".equals(ezNumber.trim())) {	// EZ未設定時
				mIsRequiredEZNumber = true;
				ezNumber = "ezno"; // 端末ID(EZ)が取れなかったときはEZ番号をリクエストするが、オプションとして一旦"ezno"をセットしておく
			}
			// For example, nonce -7, uuid "abc" and no device ID give "_-7_abc_ezno"; a negative
			// nonce keeps its minus sign.
			mAuSeed = "_" + Integer.toString(mNonce) + "_" + uuid + "_" + ezNumber;
			excuteAction(false);
			finish();
		}
	}
	
	/**
	 * Returns true only when bind returns 0 and the authorization request has been sent; its
	 * answer arrives later in mAlmlCallback. The codes -1, -2 and -99 each show a continue-or-quit
	 * dialog. Any other failing code, or a null client, returns false with no dialog.
	 */
	private boolean retryAuSmartPassAuthorize() {
		if (mAlmlClient != null) {
			// auSmartPassライブラリとの接続
			int ret = mAlmlClient.bind(this);
			if (0 == ret) {
				Log("olmahjong","olMahjongMain ALML_SUCCESS");
				// 認証の実行
				mAlmlClient.authorizeLicense(
						getPackageName(),
						mAlmlCallback,
						3600L,
						mAuSeed);
				return true;
			} else if (-1 == ret) {
				showDialog("Auスマートパス認証", "au Marketが\nまだインストールされていない為、\n接続できません。\nアプリをダウンロードして\nインストールしてください。\nこのままゲームを続けますか？");
			} else if (-2 == ret) {
				showDialog("Auスマートパス認証", "パーミッションを宣言していない為、\n接続できません。\nこのままゲームを続けますか？");
			} else if (-99 == ret) {
				showDialog("Auスマートパス認証", "予期しないエラーが発生し、\n接続できません。\nこのままゲームを続けますか？");
			}

		}
		return false;
	}
	
	// 端末IDが取れなかった場合、会員認証時にEZ番号を送信する必要がある
	private boolean mIsRequiredEZNumber = false;
	/**
	 * Built by excuteAction; the EZ number callback writes the received number into it before
	 * relaunching as premium.
	 */
	private AuSmartPassInfo mSmartPassInfo = null;
	
	// EZ番号送信を行うか確認するダイアログを表示する。はい、いいえのボタンの処理も担当する。
	void showSendingEZConfirmDialog() {
Log("olmahjong","olMahjongMain showSendingEZConfirmDialog");
		new AlertDialog.Builder( this )
		  .setMessage( "スマートパスの会員を認証するため\nEZ番号を送信するのは必要となります。\nもう一度EZ番号送信を行いますか？" )
		  .setPositiveButton( "はい" , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 認証アプリのパッケージ名を指定し、EZ番号送信
				mAlmlClient.getEZNumber("am.ate.android.olmahjong", mEZNumberCallback);
			}  }  )
		  .setNegativeButton( "いいえ" , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 直接処理の実行
				excuteAction(false);
  				finish();
			}
		  } )
		  .setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// 無料の理牌麻雀を実行します。
				excuteAction(false);
			}
		  })
		  .create().show();
	}

	private boolean mIsActivated = false;
	@Override
	protected void onResume() {
Log("olmahjong","olMahjongMain onResume");
		// Marks the activity as in the foreground, so the licence callback posts straight to the
		// handler instead of deferring to here.
		mIsActivated = true;
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final View decor = getWindow().getDecorView();
			decor.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| View.SYSTEM_UI_FLAG_IMMERSIVE
			);
		}
		// A pending EZ retry takes precedence over a pending licence dialog. Each flag is cleared
		// before its dialog is shown, so a dialog appears once per trigger.
		if (mIsNeedResendEZNumber) {
			mIsNeedResendEZNumber = false;
			showSendingEZConfirmDialog();
		} else if (mIsNeedToShowDialog) {
			mIsNeedToShowDialog = false;
			showDialogIfNeed();
		}
	}

	@Override
	protected void onPause() {
Log("olmahjong","olMahjongMain onPause");
		mIsActivated = false;
		super.onPause();
		// Drops any queued dialog message so that showDialogIfNeed does not run while paused.
		mHandler.removeAllMessages();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
Log("olmahjong","onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
Log("olmahjong","olMahjongMain onDestroy");
		if (mAlmlClient != null) {
			mAlmlClient.clearCache(this);
			mAlmlClient.unbind();
		}
		super.onDestroy();
	}
	
	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Replaces the stored intent so that a later getIntent, as in checkHokutoData, reads the
		// new extras.
		setIntent(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	void startMahjongActivityWithBundle(boolean premium, Bundle bundle) {
		Intent i = new Intent(olMahjongMain.this, PeimodeActivity.class );
		i.putExtra("premium", premium);
		i.putExtras(bundle);
		// CLEAR_TOP with SINGLE_TOP makes an existing PeimodeActivity on the stack receive the
		// intent instead of a new instance being created.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity( i );
	}
	
	/**
	 * True only when the package "com.kddi.market" is installed with versionCode 24 or higher. Any
	 * exception, including the package not being found, yields false.
	 */
	public boolean isSmartpassClient(){
		boolean ret = false;
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.kddi.market", PackageManager.GET_META_DATA);
Log("olmahjong","versionCode = " + info.versionCode);
Log("olmahjong","versionName = " + info.versionName);
			if (info.versionCode >= 24) {// au Marketのバージョンコードを確認
				ret = true;
			}
		} catch (Exception e) {
Log("olmahjong"," getPackageInfo error e " + e);
			ret = false;
		}
		return ret;
	}

	private boolean checkHokutoData(){
		boolean ret = false;
		Intent intent = getIntent();
		if(intent != null){
			Bundle extras = intent.getExtras();
			if(extras != null){
				String host = extras.getString("host");
				if("getHokutoData".equals(host)){
					ret = true;
					NdkLib.SetupProxy();
					// The preference key ends in "0" in staging and "1" otherwise, so the two
					// environments keep separate user data.
					final String user_data = PMSaveUtil.getStringPref(this,"user_data"+ ((JakomoUtil.isStaging()) ? "0" : "1"));
					int userId = NdkLib.GetHokutoUserId(user_data);
					String userHash = NdkLib.GetHokutoUserHash(user_data);
					// A user ID of 0 or a null hash is reported as a failure with ID "0" and an
					// empty hash.
					if(userId == 0 || userHash == null){
						sendHokutoData("getHokutoDataFail",0,"");
					}else{
						sendHokutoData("getHokutoDataSuccess",userId,userHash);
					}

				}
			}
		}
		return ret;
	}

	private void sendHokutoData(String host,int userId,String userHash){
		Intent resultIntent = new Intent();
		resultIntent.putExtra("host",host);
		// The user ID travels as a decimal string, not an int extra.
		resultIntent.putExtra("userId",Integer.toString(userId));
		resultIntent.putExtra("userHash",userHash);
		// When hosted inside a parent activity, the result is set on the parent so it reaches the
		// original caller.
		if(this.getParent() == null){setResult(RESULT_FIRST_USER,resultIntent);} else{ getParent().setResult(RESULT_FIRST_USER,resultIntent);}
	}

	private boolean mIsNeedToShowDialog = false;
	private void showDialogIfNeed() {
		// bIsPremium becomes true only for status 1, a branch that shows no dialog, so every
		// dialog path continues with the free game.
		boolean bIsPremium = false;
		boolean bNeedToShowDialog = false;
		boolean bIsOtherAction = true;
		String dialogMsg = "エラーが発生しているため、\n会員認証できません。";
		// The outcomes are three. No dialog means the game starts directly. Codes -7 and -9 leave
		// bIsOtherAction true and get a single-button alert that force-closes. Every other code,
		// including unknown ones, gets a confirm dialog offering to quit or continue as free.
		switch (AuthResult.resultCode) {
		case 0:
			if(AuthResult.resultInfo != null){
				// Expects an Integer under "apassStatus"; 1 is a member, -1 shows the confirm
				// dialog, and any other value starts the free game without a dialog.
				int status = ((Integer)AuthResult.resultInfo.get("apassStatus")).intValue();
Log("olmahjong","onAuthorizeLicenseResult status="+Integer.toString(status));
				if (1 == status) { // スマートパス加入時
					String ezno = SaveData.getEZNumber(this);
					// A member whose device ID was missing and who has no saved EZ number must
					// fetch one first. The EZ number callback then launches the game, so this path
					// returns without calling excuteAction.
					if (mIsRequiredEZNumber && (ezno == null || "".equals(ezno))) {
						// 認証アプリのパッケージ名を指定し、EZ番号送信
						mAlmlClient.getEZNumber("am.ate.android.olmahjong", mEZNumberCallback);
						return;
					}
					bIsPremium = true;
				} else if (-1 == status) {
					bNeedToShowDialog = true;
					bIsOtherAction = false;
				} else {
					dialogMsg = "エラーが発生しているため、\n会員認証できません。";
				}
			} else {
				bNeedToShowDialog = true;
				bIsOtherAction = false;
				dialogMsg = "エラーが発生しているため、\n会員認証できません。";
			}
			break;
		case -1:
			dialogMsg = "通信に異常があるため、\n会員認証できません。";
			bNeedToShowDialog = true;
			bIsOtherAction = false;
			break;
		case -2:
			dialogMsg = "au Marketサーバでエラーが\n発生しているため、\n会員認証できません。";
			bNeedToShowDialog = true;
			bIsOtherAction = false;
			break;
		case -3:
			dialogMsg = "au Marketサーバが\nメンテナンス中の為、\n会員認証できません。";
			bNeedToShowDialog = true;
			bIsOtherAction = false;
			break;
		case -4:
			dialogMsg = "登録されているau-ID/パスワードでの\n会員認証ができません。";
			bNeedToShowDialog = true;
			bIsOtherAction = false;
			break;
		case -5:
			dialogMsg = "au Marketアプリケーションの\nバージョンアップを実施中の為、\n会員認証できません。";
			bNeedToShowDialog = true;
			bIsOtherAction = false;
			break;
		case -6:
			dialogMsg = "au Marketのバージョンアップが\n未実施の為、認証できません。";
			bNeedToShowDialog = true;
			bIsOtherAction = false;
			break;
		case -7:
			dialogMsg = "不正アクセスのため、\nアプリを終了します。";
			bNeedToShowDialog = true;
			break;
		case -8:
			dialogMsg = "入力された項目でエラーが\n発生したため、会員認証できません。";
			bNeedToShowDialog = true;
			bIsOtherAction = false;
			break;
		case -9:
			dialogMsg = "繰り返しのユーザ認証エラーによる\nパスワードロック中\nau-ID、パスワードの認証を\nWebページから実施ください。\n\nアプリを終了します。";
			bNeedToShowDialog = true;
			break;
		case -40:
			dialogMsg = "auトークン未設定のため、\n会員認証できません。";
			bNeedToShowDialog = true;
			bIsOtherAction = false;
			break;
		case -93:
			dialogMsg = "au-IDが設定できない為、\n会員認証できません。\n端末上の「設定」⇒「au-ID設定」\nにてau-ID、パスワード設定を行ってください\n";
			bNeedToShowDialog = true;
			bIsOtherAction = false;
			break;
		case -98:
			dialogMsg = "au Marketに接続できない為、\n会員認証できません。";
			bNeedToShowDialog = true;
			bIsOtherAction = false;
			break;
		case -99:
			dialogMsg = "予期しないエラーが発生している為、\n会員認証できません。";
			bNeedToShowDialog = true;
			bIsOtherAction = false;
			break;
		default:
			bNeedToShowDialog = true;
			bIsOtherAction = false;
			break;
		}
		if (bNeedToShowDialog) {
			if (bIsOtherAction) {
				DialogManager.showAlertDialog(olMahjongMain.this, "auスマートパス認証", dialogMsg, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							excuteForceClose();
						}
					}, null, false, false);
			} else {
				// Copied to a final local because the anonymous listener below can only capture
				// effectively final values.
				final boolean isPremium = bIsPremium;
				DialogManager.showConfirmDialog(olMahjongMain.this, "auスマートパス認証", dialogMsg + "\nこのままゲームを続けますか？\n\n（スマートパス会員向けのサービスが\n受けられなくなります。ご注意ください！！）", 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								excuteForceClose();
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								excuteAction(isPremium);
							}
							},
						null, false, false);
			}
		} else {
			excuteAction(bIsPremium);
		}
	}
	
	private ALMLClient.IALMLClientCallback mAlmlCallback = new ALMLClient.IALMLClientCallback() {
		@Override
		public void onAuthorizeLicenseResult(
				int authCode,
				String license,
				String errMsg,
				Map<String,Object> map) {
Log("olmahjong","olMahjongMain onAuthorizeLicenseResult resultCode="+Integer.toString(authCode)+" license="+license+" createTime="+errMsg);
			// Stored before posting so showDialogIfNeed can read it from the handler or from a
			// later onResume.
			AuthResult.resultCode = authCode;
			AuthResult.license = license;
			AuthResult.resultInfo = map;

			// While paused, the result is deferred by flag and replayed in onResume rather than
			// queued on the handler.
			if (mIsActivated) {
				mHandler.sendEmptyMessage(HANDLE_SHOW_DIALOG);
			} else {
				mIsNeedToShowDialog = true;
			}
		}
	};
	
	private ALMLClient.IEZNumberCallback mEZNumberCallback = new ALMLClient.IEZNumberCallback() {
		@Override
		public void onGetEZNumberResult(int authCode, String eznumber, Map<String,Object> map) {
Log("olmahjong","olMahjongMain onGetEZNumberResult ezNumberGetResult="+Integer.toString(authCode)+" arg1="+eznumber+" createTime="+map);
			// 0 means success: the number is saved for later runs, copied into the current info,
			// and the game starts as premium. Any other code waits for the next onResume to offer
			// a retry.
			if (0 == authCode) {
				SaveData.setEZNumber(olMahjongMain.this, eznumber);
				mSmartPassInfo.setEZNumber(eznumber);
				Bundle bundle = new Bundle();
				bundle.putParcelable(getPackageName(), mSmartPassInfo);
				startMahjongActivityWithBundle(true, bundle);
				finish();
			} else { // 失敗
				mIsNeedResendEZNumber = true;
			}
			
		}
	};
	

	
	private void excuteAction(boolean isPremium) {
		
		// 保存済みのEZ番号を取得
		String ezno = SaveData.getEZNumber(this);

		// The licence is null when no authorization result has arrived in this process.
		mSmartPassInfo = new AuSmartPassInfo(mNonce, AuthResult.license, ezno);
		
		Bundle bundle = new Bundle();
		bundle.putParcelable(getPackageName(), mSmartPassInfo);
		startMahjongActivityWithBundle(isPremium, bundle);
		finish();
	}
	
	private static final int HANDLE_SHOW_DIALOG = 1;

	/**
	 * Shows the text in a custom layout as a long toast centred vertically.
	 */
	private void showInfoMessage(Context context, String text) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.notification_view, null);
		TextView text_title = (TextView) view.findViewById(R.id.pn_text);
		text_title.setText(text);

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}
	
	/**
	 * The first listener closes the launcher without starting the game; the second starts the free
	 * game.
	 */
	private void showDialog(final String title, final String body) {

		DialogManager.showConfirmDialog(olMahjongMain.this, title, body, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 直接処理の実行
						excuteAction(false);
					}
				}, null, false, false);
	}

	private class DialogHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
Log("olmahjong","olMahjongMain handleMessage");
			if (msg.what == HANDLE_SHOW_DIALOG) {
				showDialogIfNeed();
			}
		}

		public void removeAllMessages() {
			removeMessages(HANDLE_SHOW_DIALOG);
		}
	}
	
	private void excuteForceClose() {
		// Tells PeimodeActivity through the force_close extra to shut down, reusing the same stack
		// flags as a normal launch.
		Intent i = new Intent(olMahjongMain.this, PeimodeActivity.class );
		i.putExtra("force_close", true);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity( i );
		finish();
	}
	public void requestPermission() {
		// Below Android 6, permissions are granted at install, so the app starts at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // Android 6 では権限チェックが異なります
			startApp();
			return;
		}
		ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_REQUEST_PERMISSION);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_REQUEST_PERMISSION) {
			int okCount = 0;
			boolean canAskAgain = false;
			// Counts grants and records whether any permission can still be asked again with a
			// rationale. For example, with two permissions, one denied, and no rationale for
			// either, okCount is 1 and canAskAgain is false, so the app starts anyway.
			for (int idx = 0; idx < permissions.length; idx++) {
				if (grantResults[idx] == PackageManager.PERMISSION_GRANTED) {
					okCount++;
				}
				canAskAgain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[idx]);
			}
			if (okCount == permissions.length || !canAskAgain) { // すべて許可された状態、または再要求できない
				startApp();
			} else {
				// Asks again only while at least one permission is denied and still askable; this
				// loops until every permission is granted or none can be re-asked.
				requestPermission();
			}
		}
	}

	static private final boolean DEBUG = false;
	
	private void Log(String tag, String log) {
	}
}
