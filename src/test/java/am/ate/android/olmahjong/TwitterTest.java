/*
 * Runs the Twitter flow from the engine's calls against the server started for each test.
 * twitterLogin opens a dialog with a WebView at the authorize page. The test plays the user's
 * approval through User, waits for the login event, then posts, and checks that the server saw a
 * statuses/update request whose body starts with the URL-encoded message. A post without login
 * must fail with no request sent. authorizationPage and awaitEvent each poll up to 250 times with
 * 20 ms sleeps, about five seconds in all.
 */
package am.ate.android.olmahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jp.galnovo.hokuto.twitter.TwitterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** Twitter login, post and logout against the Twitter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
    private StandInServer server;

    @Before
    public void start() throws IOException {
        server = StandInServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loginPostAndLogout() throws IOException {
        Game.start();
        Engine.call("twitterLogin");
        WebView page = authorizationPage();
        String url = User.pageOf(page);
        // The page must be the authorize path with a request token in its query.
        assertTrue(url, url.startsWith("http://api.twitter.example/oauth/authorize?oauth_token="));

        User.navigate(page, User.submit(url)); // the user allows the app
        awaitEvent(TwitterManager.EVENT_LOGIN);
        assertEquals(true, Engine.call("isTwitterLogin"));

        assertEquals(true, Engine.call("twitterPostMessage", "麻雀雷神で役満！"));
        awaitEvent(TwitterManager.EVENT_POST);
        String post = "POST /1.1/statuses/update.json status=" + URLEncoder.encode("麻雀雷神で役満！", StandardCharsets.UTF_8);
        // The trailing & requires the status to be the first field with more parameters after it;
        // the server's lines are printed if the check fails.
        assertTrue(server.seen().toString(), server.seen().stream().anyMatch(line -> line.startsWith(post + "&")));

        Engine.call("twitterLogout");
        assertEquals(false, Engine.call("isTwitterLogin"));
    }

    @Test
    public void postWithoutLoginFails() {
        Game.start();
        // Requests are counted first, so the test can show that the failed post sent none.
        int requests = server.seen().size();

        Engine.call("twitterPostMessage", "麻雀雷神で役満！");

        awaitEvent(TwitterManager.EVENT_FAILED);
        assertEquals(requests, server.seen().size());
    }

    /** The dialog TwitterManager opens shows the authorization page in a WebView. */
    private static WebView authorizationPage() {
        for (int i = 0; i < 250; i++) {
            Game.idle(0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog with no content frame, or whose first child is not a WebView, is skipped
            // until the next try.
            ViewGroup content = dialog == null ? null : (ViewGroup) dialog.findViewById(android.R.id.content);
            if (content != null && content.getChildAt(0) instanceof WebView) {
                return (WebView) content.getChildAt(0);
            }
            Engine.sleep(20);
        }
        throw new AssertionError("no authorization dialog");
    }

    private static void awaitEvent(int type) {
        for (int i = 0; i < 250; i++) {
            Game.idle(0);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TwitterManager");
            // Only the last TwitterManager log counts, so an earlier event does not satisfy a
            // later wait.
            if (!logs.isEmpty() && logs.get(logs.size() - 1).msg.equals("event " + type)) {
                return;
            }
            Engine.sleep(20);
        }
        throw new AssertionError("no Twitter event " + type + " in " + ShadowLog.getLogsForTag("TwitterManager"));
    }
}
