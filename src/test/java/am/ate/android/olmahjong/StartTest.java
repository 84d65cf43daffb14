package am.ate.android.olmahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheGameAndTheEngine() {
        Engine engine = new Engine();
        Game game = Game.start();
        assertSame(game.activity.m_glView, game.activity.findViewById(R.id.glview));

        game.surface(1280, 720);
        game.frames(3);

        String dataDir = game.activity.getApplicationInfo().dataDir;
        assertEquals("engine: Init 1280 720 " + dataDir + "/files/Resource/Raijin2/ " + dataDir + "/files 0",
                engine.await("Init "));
        engine.await("Start");
        engine.await("Step 3");
    }
}
