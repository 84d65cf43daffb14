package am.ate.android.olmahjong;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import am.ate.android.olmahjong.util.JakomoUtil;

import ja.peldeVan.android.ForceOperationX;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as a user does (launcher, permissions granted, resource copy) and does the GL
 * thread's part, which Robolectric does not run: surface changes and frames.
 */
final class Game {
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /** A GL that accepts every call and draws nothing. */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> null);

    /** The intent the launcher last started the game screen with. */
    static Intent lastLaunch;

    final ActivityController<PeimodeActivity> controller;
    final PeimodeActivity activity;

    Game(ActivityController<PeimodeActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** The user grants what the activity asked for. */
    static void grant(Activity activity) {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(39240, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /** The launcher with permissions granted; returns the intent it starts the game screen with. */
    static Intent launch(Intent intent) {
        olMahjongMain main = Robolectric.buildActivity(olMahjongMain.class, intent).setup().get();
        grant(main);
        lastLaunch = shadowOf(main).getNextStartedActivity();
        return lastLaunch;
    }

    /** The game screen up to the GL view, started from the launcher's intent. */
    static Game start() {
        newProcess();
        Intent intent = launch(new Intent(Intent.ACTION_MAIN));
        assertNotNull("the launcher starts the game screen", intent);
        Game game = new Game(Robolectric.buildActivity(PeimodeActivity.class, intent).setup());
        grant(game.activity);
        game.idleUntilGlView();
        shadowOf(game.activity).clearNextStartedActivities(); // the permission request
        return game;
    }

    /**
     * Each start of the game is a new process: clear what an earlier test left in the static
     * fields that Robolectric keeps from test to test.
     */
    static void newProcess() {
        NdkRender.m_inited = false;
        ForceOperationX.destroy();
        try {
            Field jutil = PeimodeActivity.class.getDeclaredField("jutil");
            jutil.setAccessible(true);
            jutil.set(null, new JakomoUtil());
            Field staging = JakomoUtil.class.getDeclaredField("mIsStaging");
            staging.setAccessible(true);
            staging.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main thread run (resource copy steps, posted work) until the GL view is up. */
    void idleUntilGlView() {
        for (int i = 0; i < 100 && activity.m_glView == null; i++) {
            idle(20);
        }
        assertNotNull("the resource copy ends in the GL view", activity.m_glView);
    }

    /** Lets the main thread run until a new resource copy has ended and the GL view restarts. */
    void idleUntilGlViewRestarted() {
        for (int i = 0; i < 100 && (i == 0 || activity.m_progDlg != null); i++) {
            idle(20);
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void surface(int width, int height) {
        activity.m_glView.m_rendr.onSurfaceChanged(GL, width, height);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            activity.m_glView.m_rendr.onDrawFrame(GL);
        }
    }
}
