/*
 * Drives the engine calls that leave the game: callReview, gotoUrl, the installed-app checks,
 * sendInquiry and finishApplication. Their effects are checked through Robolectric shadows. Each
 * getNextStartedActivity call consumes one started intent, so a null result means nothing more was
 * started. install registers a package and its launcher activity with the shadow package manager,
 * so the installed checks answer true and launching by package resolves.
 */
package am.ate.android.olmahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** Review, links, other apps, the inquiry mail and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    @Test
    public void reviewCopiesTheTextAndOpensTheStorePage() {
        Game game = Game.start();

        // The call returns true, and the review text must then be on the clipboard with the store
        // page opened.
        assertEquals(true, Engine.call("callReview", "#雷神 レビュー"));

        ClipboardManager clipboard = (ClipboardManager) game.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#雷神 レビュー", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent store = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=am.ate.android.olmahjong", store.getDataString());

        // An empty review text returns false and starts no activity.
        assertFalse(game.activity.OnCallReview(""));
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }

    @Test
    public void urlsOpenInTheBrowserAndListedAppsOnlyWhenInstalled() {
        Game game = Game.start();

        Engine.call("gotoUrl", "https://www.example.com/news");
        Intent view = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/news", view.getDataString());

        // A package name given as the url launches that app only when it is installed. Before
        // install, neither it nor the empty url starts anything.
        Engine.call("gotoUrl", "jp.galnovo.hokuto");
        Engine.call("gotoUrl", "");
        assertNull("nothing opens for an app that is not installed or an empty url",
                shadowOf(game.activity).getNextStartedActivity());
        assertEquals(false, Engine.call("IsHokutoInstalled"));
        assertEquals(false, Engine.call("IsAppExist", "jp.galnovo.hokuto"));
        assertEquals(false, Engine.call("IsAppExist", ""));

        install(game, "jp.galnovo.hokuto");
        assertEquals(true, Engine.call("IsHokutoInstalled"));
        assertEquals(true, Engine.call("IsAppExist", "jp.galnovo.hokuto"));
        // After install the same call starts an intent whose component is in that package.
        Engine.call("gotoUrl", "jp.galnovo.hokuto");
        assertEquals("jp.galnovo.hokuto", shadowOf(game.activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void inquiryOpensAMailWithTheFilledTemplate() {
        Game game = Game.start();

        // Inquiry id 1234 and the address fill a SENDTO mail. The body must start with the id
        // under its heading and carry the member login line a fresh start gives.
        Engine.call("sendInquiry", 1234, "support@example.com");

        Intent mail = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals("【Android】問い合わせ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("■問い合わせID\n1234\n"));
        assertTrue(text, text.contains("■MemberIDログイン状況\n未ログイン\n"));
    }

    @Test
    public void finishingEndsTheProcess() {
        Game.start();

        Engine.call("finishApplication");

        // ShadowProcess records killProcess, so this checks that finishApplication killed the
        // app's own pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static void install(Game game, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(game.activity.getPackageManager()).installPackage(info);
        // Besides the PackageInfo, a ResolveInfo for the package's MAIN/LAUNCHER intent is
        // registered, so a launch intent for the package resolves to an activity.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(game.activity.getPackageManager()).addResolveInfoForIntent(main, launcher);
    }
}
