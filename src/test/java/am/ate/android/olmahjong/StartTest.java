/*
 * Checks three start paths. A launch through Game.start gives a GL view found at R.id.glview, and
 * a surface plus three frames must lead to the engine calls Init, Start and Step 3. A launcher
 * whose permission request is denied for good must still start PeimodeActivity. With the app's
 * sourceDir blanked, setup shows an error dialog and makes no GL view, and the dialog's positive
 * button finishes the activity.
 */
package am.ate.android.olmahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheGameAndTheEngine() {
        Engine engine = new Engine();
        Game game = Game.start();
        // assertSame requires m_glView to be the very view in the layout, not an equal one.
        assertSame(game.activity.m_glView, game.activity.findViewById(R.id.glview));

        game.surface(1280, 720);
        game.frames(3);

        String dataDir = game.activity.getApplicationInfo().dataDir;
        // Init gets width and height, the Raijin2 folder with a trailing slash, the files folder
        // and mode 0.
        assertEquals("engine: Init 1280 720 " + dataDir + "/files/Resource/Raijin2/ " + dataDir + "/files 0",
                engine.await("Init "));
        engine.await("Start");
        engine.await("Step 3");
    }

    @Test
    public void permissionsDeniedForGoodStillStartTheGame() {
        olMahjongMain main = Robolectric.buildActivity(olMahjongMain.class).setup().get();
        // The launcher's permission request is itself a started intent, answered below through
        // receiveResult.
        Intent request = shadowOf(main).getNextStartedActivity();

        // the user denies both and is not to be asked again: the system answers the request
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", Game.PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));

        // The next activity started after the denial must be the game.
        assertEquals(new ComponentName(main, PeimodeActivity.class), shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void setupFailureShowsTheErrorDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty sourceDir leaves setup with no APK path to read, which leads to the message
        // checked below.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir = "";
        Intent intent = Game.launch(new Intent(Intent.ACTION_MAIN));
        PeimodeActivity game = Robolectric.buildActivity(PeimodeActivity.class, intent).setup().get();
        Game.grant(game);
        Game.idle(100);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("セットアップに失敗しました。 \napkへのアクセスに失敗しました。1", shadowOf(dialog).getMessage().toString());
        assertNull("no GL view", game.m_glView);
        // After OK is clicked, one idle lets the handler finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle(0);
        assertTrue(game.isFinishing());
    }
}
