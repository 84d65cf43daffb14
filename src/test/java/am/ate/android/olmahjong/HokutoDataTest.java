/*
 * Checks that an activity started with host=getHokutoData finishes at once with RESULT_FIRST_USER
 * and a result intent holding host, userId and userHash. One test stores user_data1 as "id,hash"
 * before building the launcher and expects the two parts back under the success host. The other
 * builds the game screen with nothing stored and expects the fail host, userId "0" and an empty
 * hash. assertAnswer holds the checks both tests share.
 */
package am.ate.android.olmahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import jp.galnovo.hokuto.util.PMSaveUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Another app asks for the Hokuto user data with the extra host=getHokutoData. */
@RunWith(RobolectricTestRunner.class)
public class HokutoDataTest {

    private static Intent ask() {
        return new Intent().putExtra("host", "getHokutoData");
    }

    @Test
    public void launcherAnswersWithTheStoredUser() {
        // The value is stored before the activity is built, so it is in place when the request is
        // read; "4321,f00d" is expected back split at the comma.
        PMSaveUtil.saveStringPref(RuntimeEnvironment.getApplication(), "user_data1", "4321,f00d");
        olMahjongMain main = Robolectric.buildActivity(olMahjongMain.class, ask()).setup().get();
        // Permissions are granted before the answer is checked, since the launcher asks for them
        // during setup.
        Game.grant(main);

        assertAnswer(main, "getHokutoDataSuccess", "4321", "f00d");
    }

    @Test
    public void gameScreenAnswersFailWithoutAUser() {
        Activity game = Robolectric.buildActivity(PeimodeActivity.class, ask()).setup().get();

        assertAnswer(game, "getHokutoDataFail", "0", "");
    }

    private static void assertAnswer(Activity activity, String host, String userId, String userHash) {
        ShadowActivity shadow = shadowOf(activity);
        // The answer must come back as a finishing activity with RESULT_FIRST_USER, not RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(host, result.getStringExtra("host"));
        assertEquals(userId, result.getStringExtra("userId"));
        assertEquals(userHash, result.getStringExtra("userHash"));
    }
}
