/*
 * Walks through a launch as a user would and prints each step with a "play: " prefix instead of
 * asserting. The launcher's permission request is granted, and the game intent it starts is read
 * for its premium flag and AuSmartPassInfo nonce. The game activity is built from that same
 * intent. After its permissions are granted, the test prints the content views and any progress
 * dialog, idles until the GL view is in place, gives a 1280x720 surface and runs five frames.
 */
package am.ate.android.olmahjong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (not part of the test suite): starts the game from the launcher as a
 * user does, under Robolectric, and prints what it sees. The engine stand-in prints its own calls
 * ("engine: ...").
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() {
        olMahjongMain main = Robolectric.buildActivity(olMahjongMain.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        say("activity: " + main.getClass().getSimpleName() + ", asks for " + asked(main));
        Game.grant(main);
        say("user: grants them");

        Intent intent = shadowOf(main).getNextStartedActivity();
        AuSmartPassInfo info = intent.getParcelableExtra(main.getPackageName());
        // getBooleanExtra defaults to true, so a missing premium extra prints as true.
        say("launcher starts " + intent.getComponent().getShortClassName() + " with premium="
                + intent.getBooleanExtra("premium", true) + ", AuSmartPassInfo nonce=" + info.getNonce()
                + "; launcher finishing: " + main.isFinishing());

        Game play = new Game(Robolectric.buildActivity(PeimodeActivity.class, intent).setup());
        PeimodeActivity game = play.activity;
        say("activity: " + game.getClass().getSimpleName() + ", asks for " + asked(game));
        Game.grant(game);
        say("user: grants them");
        say("content: " + content(game));
        // The latest dialog may be null or of another kind; only a ProgressDialog is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof ProgressDialog) {
            say("dialog: progress \"" + shadowOf(dialog).getTitle() + "\", max " + ((ProgressDialog) dialog).getMax()
                    + ", showing: " + dialog.isShowing());
        }

        play.idleUntilGlView();
        // The same dialog object is asked again after the copy, to print whether it was dismissed.
        say("resource copy done; progress dialog showing: " + dialog.isShowing());
        say("content: " + content(game));

        say("GL thread: surface 1280x720, then 5 frames");
        play.surface(1280, 720);
        play.frames(5);
        say("done");
    }

    private static String asked(Activity activity) {
        // Reads the permissions from the shadow's last permission request, so it reflects only the
        // most recent request.
        return Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    private static String content(Activity activity) {
        // Only the first child of android.R.id.content and its direct children are described, one
        // level deep.
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder sb = new StringBuilder(describe(root));
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(i == 0 ? " holding " : ", ").append(describe(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static String describe(View view) {
        // Views with no id print only their class name; the others add @id/ and their resource
        // entry name.
        String id = view.getId() == View.NO_ID ? "" : " @id/" + view.getResources().getResourceEntryName(view.getId());
        return view.getClass().getSimpleName() + id;
    }

    private static void say(String line) {
        System.out.println("play: " + line);
    }
}
