/*
 * Exercises the web panel the way the engine does: Engine.call invokes NdkLib's private static
 * methods, and the results are read from the activity's WebView through Robolectric's shadow.
 * showPanel starts a fresh game and gives the GL view a 1280 x 720 surface, so placement has a
 * scale to apply. It then asks for the panel and lets the main looper run. After each group of
 * engine calls, the tests idle the looper before checking the view.
 */
package am.ate.android.olmahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The web view panel the engine places over its canvas. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPanelTest {

    private static Game showPanel(String url) {
        Game game = Game.start();
        game.surface(1280, 720); // the engine's view; its canvas is the stand-in's 960 x 640
        // Arguments are x 40, y 20, width 480, height 320 in canvas units, then the page to load;
        // the margins checked below trace these numbers.
        Engine.call("webViewShow", 40, 20, 480, 320, url);
        Game.idle(0);
        return game;
    }

    @Test
    public void panelIsPlacedFromCanvasToScreenAndFollowsTheEngine() {
        Game game = showPanel("https://www.example.com/info");
        WebView web = game.activity.m_webView;
        ShadowWebView shadow = shadowOf(web);

        // scale min(1280/960, 720/640) = 1.125, the canvas centred with 100 px on each side
        assertSame(game.activity.findViewById(R.id.peimode), ((View) web.getParent()).getParent());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web.getLayoutParams();
        // (240 + 40) * 1.125 = 315, plus the 100 px horizontal offset gives 415.
        assertEquals((int) ((240 + 40) * 1.125f + 100), params.leftMargin);
        // (160 - 20) * 1.125 = 157.5, truncated to 157; there is no vertical offset because 640 *
        // 1.125 fills the 720 px height exactly.
        assertEquals((int) ((160 - 20) * 1.125f), params.topMargin);
        // 480 * 1.125 = 540 and 320 * 1.125 = 360.
        assertEquals(540, params.width);
        assertEquals(360, params.height);
        assertEquals("https://www.example.com/info", shadow.getLastLoadedUrl());

        // Three calls are made before a single idle, and each checked effect must still hold
        // afterwards: the new URL, GONE visibility and one reload.
        Engine.call("webViewRequestUrl", "https://www.example.com/page2");
        Engine.call("webViewSetVisibility", false);
        Engine.call("webViewRefresh");
        Game.idle(0);
        assertEquals("https://www.example.com/page2", shadow.getLastLoadedUrl());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(1, shadow.getReloadInvocations());

        // Only going back is enabled, so the test expects exactly one goBack and no goForward.
        shadow.setCanGoBack(true);
        Engine.call("webViewGotoPrevious");
        Engine.call("webViewGotoNext"); // no page ahead
        Engine.call("webViewSetVisibility", true);
        Game.idle(0);
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(0, shadow.getGoForwardInvocations());
        assertEquals(View.VISIBLE, web.getVisibility());

        // The parent is kept first because webViewRelease clears m_webView; the panel must end up
        // empty and the WebView destroyed.
        ViewGroup panel = (ViewGroup) web.getParent();
        Engine.call("webViewRelease");
        Game.idle(0);
        assertNull(game.activity.m_webView);
        assertEquals(0, panel.getChildCount());
        assertTrue(shadow.wasDestroyCalled());
    }

    @Test
    public void adLinksGoToTheBrowserAndMailLinksToMail() {
        // The test expects links from this page to be handled by the app and opened as a VIEW
        // intent aimed at com.android.chrome.
        Game game = showPanel("http://res.ads.example/banner");
        WebView web = game.activity.m_webView;
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "https://shop.example.com/item"));
        Intent browser = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example.com/item", browser.getDataString());
        assertEquals("com.android.chrome", browser.getPackage());

        // On a non-ad page, a mailto link is still taken by the app and sent as SENDTO.
        Engine.call("webViewRequestUrl", "https://www.example.com/help");
        Game.idle(0);
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:support@example.com"));
        Intent mail = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());

        // An ordinary link on that page returns false, so the WebView loads it itself and no
        // activity starts.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.example.com/next"));
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }
}
