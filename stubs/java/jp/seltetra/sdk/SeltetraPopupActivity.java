/*
 * Stand-in for the offer-wall SDK's campaign popup screen, which is not part of this project:
 * there is no offer wall here, so it closes at once.
 */
package jp.seltetra.sdk;

import android.os.Bundle;

public class SeltetraPopupActivity extends SeltetraBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
