/*
 * Feeds MotionEvents and a back key into the game activity, drives its life cycle through the
 * activity controller, and checks the engine calls that follow. Single-finger events map to
 * SetTouchPress, SetTouchMove and SetTouchRelease with pointer index 0 and float coordinates. A
 * two-finger sequence checks that lifting the first finger ends the touch at that finger's
 * position. The landscape test pauses, resumes, signals low memory and destroys, waiting for one
 * engine call after each.
 */
package am.ate.android.olmahjong;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Input and the activity's life cycle reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {

    @Test
    public void touchesAndBackKeyReachTheEngine() {
        Game game = Game.start();
        Engine engine = new Engine();

        touch(game, MotionEvent.ACTION_DOWN, 10, 20);
        touch(game, MotionEvent.ACTION_MOVE, 30, 40);
        touch(game, MotionEvent.ACTION_UP, 50, 60);
        // The back key is sent last and awaited first, so by then the three touch lines must
        // already be the first three lines seen, in order.
        game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        engine.await("OnBackKey");
        assertEquals("engine: SetTouchPress 0 10.0 20.0", engine.seen().get(0));
        assertEquals("engine: SetTouchMove 0 30.0 40.0", engine.seen().get(1));
        assertEquals("engine: SetTouchRelease 0 50.0 60.0", engine.seen().get(2));
    }

    @Test
    public void aTouchEndsWhenTheFirstFingerLiftsBeforeTheSecond() {
        Game game = Game.start();
        Engine engine = new Engine();

        touch(game, MotionEvent.ACTION_DOWN, 10, 20);
        // The pointer index 1 shifted into the action bits marks the second finger, at (30, 40),
        // going down. The unshifted ACTION_POINTER_UP on the next line has index 0, the first
        // finger.
        twoFingers(game, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
        twoFingers(game, MotionEvent.ACTION_POINTER_UP); // the first finger lifts

        // The release is expected at finger 0's position (10, 20), not at finger 1's.
        engine.await("SetTouchRelease 0 10.0 20.0");
    }

    @Test
    public void lifeCycleReachesTheEngine() {
        // The landscape qualifier matches the 1280x720 surface given next.
        RuntimeEnvironment.setQualifiers("+land");
        Game game = Game.start();
        game.surface(1280, 720);
        Engine engine = new Engine();

        game.controller.pause();
        engine.await("OnPause");
        game.controller.resume();
        // The surface must be given again after resume before OnResume is awaited.
        game.surface(1280, 720); // the surface comes back after a resume
        engine.await("OnResume");

        game.activity.onLowMemory();
        engine.await("OnReceiveMemoryWarning");

        game.controller.pause().stop().destroy();
        engine.await("Destroy");
    }

    private static void touch(Game game, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The meta state is 0, and the event is recycled after dispatch because obtain takes it
        // from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        game.activity.onTouchEvent(event);
        event.recycle();
    }

    /** Finger 0 at (10, 20) and finger 1 at (30, 40). */
    private static void twoFingers(Game game, int action) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // For i=0 the finger is at (10, 20); for i=1 it is at (30, 40).
        for (int i = 0; i < 2; i++) {
            fingers[i].id = i;
            at[i].x = 10 + 20 * i;
            at[i].y = 20 + 20 * i;
        }
        long now = SystemClock.uptimeMillis();
        // Two pointers, x and y precision of 1, and 0 for every other state, device, edge and
        // source field.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
        game.activity.onTouchEvent(event);
        event.recycle();
    }
}
