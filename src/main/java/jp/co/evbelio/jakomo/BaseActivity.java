/*
 * Gives abstract activity subclasses shortcuts to the Preference singleton, for reading its shared
 * preferences and for updating the user status, always passing the application context rather than
 * the activity.
 */
package jp.co.evbelio.jakomo;

import android.app.Activity;
import android.content.SharedPreferences;

import jp.co.evbelio.jakomo.jakomo4j.People;

abstract class BaseActivity extends Activity {
    protected SharedPreferences getJakomoSharedPreferences() {
        return Preference.getInstance().getPreferences(getApplicationContext());
    }

    protected void updateStatus(final People.Status status) {
        getPreference().updateStatus(getApplicationContext(), status);
    }

    protected static Preference getPreference() {
        return Preference.getInstance();
    }
}
