/*
 * Opens the engine's text entry dialog with a title, a message and default text, and reads it
 * through ShadowAlertDialog. OK sends the edited text with state 1, Cancel sends the untouched
 * default with state 2, and editTextDialogRelease dismisses the dialog. show idles once, so the
 * dialog exists before it is fetched.
 */
package am.ate.android.olmahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The text entry dialog the engine opens, and what the player's answer sends back. */
@RunWith(RobolectricTestRunner.class)
public class TextDialogTest {

    private static AlertDialog show(String defaultText) {
        Engine.call("editTextDialogShow", "名前", "名前を入力してください", defaultText);
        Game.idle(0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void okSendsTheTextAndCancelSendsItWithState2() {
        Game game = Game.start();
        Engine engine = new Engine();

        AlertDialog dialog = show("雀士");
        assertTrue(dialog.isShowing());
        assertEquals("名前", shadowOf(dialog).getTitle().toString());
        assertEquals("名前を入力してください", shadowOf(dialog).getMessage().toString());
        // The dialog's view is the EditText itself, filled in with the default text.
        EditText text = (EditText) shadowOf(dialog).getView();
        assertEquals("雀士", text.getText().toString());
        text.setText("雷神");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle(0);
        engine.await("OnEditTextDialogEvent 雷神 1");

        // Cancel still sends the text, here the unchanged default, but with state 2.
        show("雀士").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle(0);
        engine.await("OnEditTextDialogEvent 雀士 2");
    }

    @Test
    public void releaseDismissesTheDialog() {
        Game.start();
        AlertDialog dialog = show("");

        Engine.call("editTextDialogRelease");
        // One idle lets the release reach the dialog before isShowing is checked.
        Game.idle(0);

        assertFalse(dialog.isShowing());
    }
}
