/*
 * Sets the member status to active through updateStatus as soon as it is created. It then starts
 * whatever Intent the subclass returns from getRegisterCompleteIntent and finishes, so it is never
 * left on the back stack.
 */
package jp.co.evbelio.jakomo;

import android.content.Intent;
import android.os.Bundle;

import jp.co.evbelio.jakomo.jakomo4j.People;

/**
 * 登録しました画面のコールバック用Activity。<br>
 */
public abstract class RegisterCallbackActivity extends BaseActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// アクティブ会員の状態にする。
		updateStatus(People.Status.active);
		
		// 登録完了画面（または登録直後のチュートリアルなど）
		startActivity(getRegisterCompleteIntent());
		finish();
	}
	
	/**
	 * 登録完了後のIntentを生成するメソッド<br>
	 * このメソッドが返したIntentでstartActivity(Intent)が呼び出されます。
	 * @return 登録完了後のIntent
	 */
	protected abstract Intent getRegisterCompleteIntent();
}
