/*
 * Hides the window title for SDK activities; subclasses set their content after calling
 * super.onCreate.
 */
package jp.seltetra.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class SeltetraBaseActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
