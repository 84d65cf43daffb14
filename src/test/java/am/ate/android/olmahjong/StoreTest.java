/*
 * Runs the engine's pref calls through the game activity. Saved ints and strings must read back,
 * and each successful save must raise BackupManager's data-changed count by one. A key never saved
 * reads as -1 or as the empty string, and a blank key is refused with false and not written to the
 * peiref preferences.
 */
package am.ate.android.olmahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's key/value store (PMSaveUtil), with a backup request on each save. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void savedValuesComeBackAndRequestABackup() {
        Game game = Game.start();
        BackupManager backup = new BackupManager(game.activity);
        // The count is taken after start, so only the two saves below are measured.
        int changes = shadowOf(backup).getDataChangedCount();

        assertEquals(true, Engine.call("saveIntPref", "score", 25000));
        assertEquals(true, Engine.call("saveStringPref", "name", "雀士"));

        assertEquals(25000, Engine.call("getIntPref", "score"));
        assertEquals("雀士", Engine.call("getStringPref", "name"));
        assertEquals(changes + 2, shadowOf(backup).getDataChangedCount());
    }

    @Test
    public void missingOrBlankKeysAnswerTheFallbacks() {
        Game game = Game.start();

        assertEquals(-1, Engine.call("getIntPref", "never saved"));
        assertEquals("", Engine.call("getStringPref", "never saved"));
        assertEquals(false, Engine.call("saveIntPref", " ", 1));
        // The peiref preferences, opened with mode 0, are checked directly to confirm the blank
        // key was not written.
        assertFalse(game.activity.getSharedPreferences("peiref", 0).contains(" "));
    }
}
