/*
 * Runs a one-line engine script through NdkLib.ExecScript to ask for a mode change or an exit,
 * then follows the restart. The engine is released, the GL view is rebuilt, resources are listed
 * and copied, and Init is called again with the mode's resource folder and mode number. The mode
 * test places files in both mode folders, so it can check that only the new mode's old files are
 * removed before the copy.
 */
package am.ate.android.olmahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mode changes and resource resets that the engine asks for. */
@RunWith(RobolectricTestRunner.class)
public class ModeTest {

    @Test
    public void modeChangeCopiesTheModesResourcesAndRestartsTheEngine() throws IOException {
        Game game = Game.start();
        game.surface(1280, 720);
        // The surface changes size twice before the script, so Init must use the last size,
        // 1280x720.
        game.surface(720, 1280); // turned and back
        game.surface(1280, 720);
        File files = game.activity.getFilesDir();
        File oldMrmode = touch(new File(files, "Resource/Mrmode/old.dat"));
        File raijin = touch(new File(files, "Resource/Raijin2/keep.dat"));
        Engine engine = new Engine();

        // The script is read from a file path, and one frame lets the GL thread act on it, which
        // releases the engine.
        NdkLib.ExecScript(script(files, "mode 1"));
        game.frames(1);
        engine.await("Release");
        game.idleUntilGlViewRestarted();

        // ResCopyListup is expected with the APK path, the files folder and "1 -> 0" for this
        // switch to mode 1.
        assertEquals("engine: ResCopyListup " + game.activity.getApplicationInfo().sourceDir + " " + files + " 1 -> 0",
                engine.await("ResCopyListup"));
        assertFalse("the old mode 1 resources are deleted before the copy", oldMrmode.exists());
        assertTrue("the mode 0 resources stay", raijin.exists());
        String dataDir = game.activity.getApplicationInfo().dataDir;
        // Init gets width, height, the Mrmode folder with a trailing slash, the files folder and
        // mode 1.
        assertEquals("engine: Init 1280 720 " + dataDir + "/files/Resource/Mrmode/ " + dataDir + "/files 1",
                engine.await("Init "));
        engine.await("Start");
        game.frames(1);
        engine.await("Step 1");
    }

    @Test
    public void exitResetsTheResourcesAndCopiesThemAgain() throws IOException {
        Game game = Game.start();
        game.surface(1280, 720);
        Engine engine = new Engine();

        NdkLib.ExecScript(script(game.activity.getFilesDir(), "exit"));
        game.frames(1);
        engine.await("Release");
        game.idleUntilGlViewRestarted();

        engine.await("ResCopyListup");
        engine.await("ResCopyEnd");
        String dataDir = game.activity.getApplicationInfo().dataDir;
        // After exit, Init is back on the Raijin2 folder with mode 0, as at first start.
        assertEquals("engine: Init 1280 720 " + dataDir + "/files/Resource/Raijin2/ " + dataDir + "/files 0",
                engine.await("Init "));
    }

    private static File touch(File file) throws IOException {
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    private static String script(File dir, String line) throws IOException {
        File file = new File(dir, "engine-script.txt");
        // Files.write replaces the file, so each call leaves only the given line.
        Files.write(file.toPath(), (line + "\n").getBytes());
        return file.getPath();
    }
}
