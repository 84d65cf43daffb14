package am.ate.android.olmahjong;

import android.app.Activity;
import android.os.Bundle;

import jp.seltetra.sdk.Seltetra;

/**
 * Activity with no screen of its own. It sets up Seltetra for the user id passed in the intent, then
 * finishes straight away.
 */
public class SeltetraRewardActivity extends Activity implements Seltetra.Application{
    private static final String SELTETRA_ACCOUNT = "YOUR_SELTETRA_ACCOUNT";
    private static final String SELTETRA_APP_ID    = "YOUR_SELTETRA_APP_ID";
    private static final String SELTETRA_SPACE_ID  = "YOUR_SELTETRA_SPACE_ID";
    private static final String SELTETRA_API_KEY   = "YOUR_SELTETRA_API_KEY";
    private static final String SELTETRA_ADV_KEY   = "OPEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Without a "USER_ID" extra nothing is set up, and the activity still finishes.
        if(bundle != null) {
            String user_id = bundle.getString("USER_ID");
            if(user_id != null) {
                Seltetra.setup(this, SELTETRA_ACCOUNT, SELTETRA_APP_ID, SELTETRA_SPACE_ID, SELTETRA_API_KEY, SELTETRA_ADV_KEY, user_id);
                // notify reward.
                Seltetra.start(this, SELTETRA_ADV_KEY);
            }
        }
        finish();
    }

    @Override
    public boolean processUnissuedPointItem(Bundle arg0) {
        // Unissued point items are never processed here.
        return false;
    }

}
