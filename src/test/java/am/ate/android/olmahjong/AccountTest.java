/*
 * Drives each account flow as the game engine would. Engine.call invokes NdkLib's entry points,
 * Game.idle lets the main looper run posted work, and engine.await checks the OnJakomoResult line
 * the engine receives. Pages the app opens are caught as started OAuth activities and driven
 * through their WebView. returnFrom then feeds their results back to the game screen. The local
 * server records each request line, which seen() searches.
 */
package am.ate.android.olmahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import am.ate.android.olmahjong.util.JakomoUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import jp.co.evbelio.jakomo.OAuth;
import jp.co.evbelio.jakomo.Preference;
import jp.co.evbelio.jakomo.jakomo4j.People;
import jp.co.evbelio.jakomo.jakomo4j.http.AccessToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Account login, logout, relogin and profile (Jakomo) against the sign-in stand-in, reached through the code's staging switch. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String SERVICE = "http://staging.ateamid.com";
    private StandInServer server;
    private Game game;
    private Engine engine;

    @Before
    public void start() throws IOException {
        server = StandInServer.start();
        game = Game.start();
        // This must come after Game.start, because Game.start's newProcess resets the staging flag
        // to false.
        new JakomoUtil().forceChangeStaging();
        // Made after start-up, so its mark skips the engine lines already written and await only
        // sees what this test causes.
        engine = new Engine();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void trialLoginMakesATrialMemberWithoutTheLoginPage() {
        // The true argument selects the trial path. The checks below run after a single idle with
        // no await, so that flow must be complete by then.
        Engine.call("loginJakomo", true);
        Game.idle(0);

        assertTrue(seen("GET /api/rest/trialMember?"));
        assertTrue(seen("GET /api/rest/people/@me/@self"));
        assertTrue(OAuth.hasOAuthed(game.activity));
        assertTrue(OAuth.isTrial(game.activity));
        assertNull("no login page", shadowOf(game.activity).getNextStartedActivity());
        assertEquals(false, Engine.call("isLoginJakomo"));
        assertEquals(2, Engine.call("getIntWithType", 4)); // guest
    }

    @Test
    public void fullLoginThroughTheLoginPage() throws IOException {
        login("雀士");

        // In this suite, 0 0 follows a full login, 4 1 a page left by cancel or back, 1 0 a logout
        // and 3 0 a changed name.
        engine.await("OnJakomoResult 0 0");
        assertEquals("雀士", Engine.call("getJakomoNickname"));
        // The server assigns the id. Any positive value passes, but type 1 of getIntWithType must
        // return that same id.
        int id = (Integer) Engine.call("getJakomoUserId");
        assertTrue(id > 0);
        assertEquals(id, Engine.call("getIntWithType", 1));
        assertEquals(true, Engine.call("isLoginJakomo"));
        assertEquals(false, Engine.call("isJakomoTrial"));
        assertEquals(1, Engine.call("getIntWithType", 4)); // member
        assertEquals("雀士", Engine.call("getStringWithType", 0));
    }

    @Test
    public void cancelOnTheLoginPage() {
        OAuth page = openLoginPage();

        User.navigate(webOf(page), "jakomo://oauth/cancel");
        returnFrom(page);

        engine.await("OnJakomoResult 4 1");
        assertEquals(false, Engine.call("isLoginJakomo"));
    }

    @Test
    public void logoutForgetsTheMemberAndGoesBackToTrial() throws IOException {
        login("雀士");

        Engine.call("logoutJakomo");
        Game.idle(0);

        engine.await("OnJakomoResult 1 0");
        // Logout falls back to a trial account, not a signed-out state. No login page opens and
        // the user id returns to 0.
        assertTrue(OAuth.isTrial(game.activity));
        assertNull("no login page", shadowOf(game.activity).getNextStartedActivity());
        assertEquals(false, Engine.call("isLoginJakomo"));
        assertEquals(0, Engine.call("getJakomoUserId"));
    }

    @Test
    public void reloginDoesNothingBeforeAUserIsKnown() {
        // Counts the requests recorded so far, so the check below proves reloginJakomo sent none
        // while no user is stored.
        int requests = server.seen().size();

        Engine.call("reloginJakomo", false);
        Game.idle(0);

        assertEquals(requests, server.seen().size());
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }

    @Test
    public void profilePageReportsAChangedName() throws IOException {
        login("雀士");

        OAuth profile = openProfile();
        String page = User.pageOf(webOf(profile));
        // The profile screen opens on the service's home path. The name is then changed by
        // fetching the member profile URL with the stored access token, as that page would.
        assertTrue(page, page.startsWith(SERVICE + "/sp/home?"));
        String token = Preference.getInstance().getAccessToken(game.activity).getToken();
        User.fetch(SERVICE + "/sp/member/profile?oauth_token=" + token + "&displayName=" + encode("雷神"));
        User.onMainThreadWithoutNetwork(() -> back(profile));

        engine.await("OnJakomoResult 3 0");
        assertEquals("雷神", Engine.call("getJakomoNickname"));

        // A second visit with no change ends like a cancel, with 4 1.
        back(openProfile());
        engine.await("OnJakomoResult 4 1");
    }

    @Test
    public void aTokenTheServiceRejectsLeavesTheUserLoggedOut() {
        // Stores a uuid and a token marked active, as an earlier install would leave them, so
        // loginJakomo checks that token with the profile request.
        Preference.getInstance().saveUuid(game.activity, "uuid-of-an-earlier-install");
        Preference.getInstance().saveAccessToken(game.activity, new AccessToken("revoked", "revoked-secret"),
                People.Status.active);

        Engine.call("loginJakomo", false);
        Game.idle(0);

        assertTrue(seen("GET /api/rest/people/@me/@self"));
        assertFalse(Preference.getInstance().getAccessToken(game.activity).isProper());
        assertFalse("no checking dialog", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(false, Engine.call("isLoginJakomo"));
        assertEquals(0, Engine.call("getJakomoUserId"));

        openLoginPage();
        assertTrue(seen("GET /api/rest/trialMember?"));
    }

    @Test
    public void anExchangeTheServiceRefusesIsAFailedLogin() {
        OAuth page = openLoginPage();
        // Takes the request token from the page URL. Using it as the verifier too gives a
        // well-formed callback that the server still refuses.
        String token = User.pageOf(webOf(page)).replaceFirst(".*oauth_token=([^&]*).*", "$1");

        // the user has not logged in on the page, so the service refuses to exchange the token
        User.navigate(webOf(page), "jakomo://oauth/callback?oauth_token=" + token + "&oauth_verifier=" + token);

        assertTrue(seen("GET /sp/oauth/access_token?"));
        assertEquals(OAuth.RESULT_OAUTH_FAILED, shadowOf(page).getResultCode());
    }

    /** A full login: the login page, the user logs in there, the app gets the result. */
    private void login(String name) throws IOException {
        OAuth page = openLoginPage();
        String url = User.pageOf(webOf(page));
        assertTrue(url, url.startsWith(SERVICE + "/sp/oauth/loginAuthorize?oauth_token="));
        String token = url.replaceFirst(".*oauth_token=([^&]*).*", "$1");
        // Posts the login form straight to the server, which answers with the callback URL the
        // page would have redirected to.
        String callback = User.submit(SERVICE + "/sp/oauth/login?oauth_token=" + token + "&name=" + encode(name));
        assertTrue(callback, callback.startsWith("jakomo://oauth/callback?"));
        User.navigate(webOf(page), callback);
        returnFrom(page);
    }

    private OAuth openLoginPage() {
        Engine.call("loginJakomo", false);
        Game.idle(0);
        return started();
    }

    private OAuth openProfile() {
        Engine.call("openJakomoUserprofile");
        Game.idle(0);
        return started();
    }

    private OAuth started() {
        Intent next = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(OAuth.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OAuth.class, next).setup().get();
    }

    private static WebView webOf(OAuth page) {
        return page.findViewById(jp.co.evbelio.jakomo.R.id.browser);
    }

    private void back(OAuth page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returnFrom(page);
    }

    /** The page has finished: its result goes back to the game screen. */
    private void returnFrom(OAuth page) {
        assertTrue(page.isFinishing());
        Intent data = shadowOf(page).getResultIntent();
        // Robolectric does not pass results between activities, so the page's code and data are
        // handed to the game screen here. The looper is then run so the screen handles them.
        shadowOf(game.activity).receiveResult(new Intent(game.activity, OAuth.class), shadowOf(page).getResultCode(), data);
        Game.idle(0);
    }

    /**
     * Each recorded line starts with method and path, so a prefix match finds a request whatever
     * its query.
     */
    private boolean seen(String start) {
        for (String line : server.seen()) {
            if (line.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
