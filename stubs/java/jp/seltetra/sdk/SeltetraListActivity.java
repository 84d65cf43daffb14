/*
 * Stand-in for the offer-wall SDK's campaign list screen, which is not part of this project: there
 * is no offer wall here, so it closes at once.
 */
package jp.seltetra.sdk;

import android.os.Bundle;

public class SeltetraListActivity extends SeltetraBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
