/*
 * Checks ads through the engine's entry points. The rewarded ad must already be loaded when
 * Game.start returns, and opening it sends the reward callback and then clears the callbacks. With
 * no network nothing loads. A missing callback cannot be awaited, so that test sleeps briefly and
 * checks it never came.
 */
package am.ate.android.olmahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The rewarded ad (AdMob) and the interstitial (ADG) the engine asks for. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void rewardedAdLoadsAtStartAndItsRewardReachesTheEngine() {
        Game.start();
        Engine engine = new Engine();

        assertEquals(true, Engine.call("isRewardedAdLoaded"));
        Engine.call("openRewardedAd");

        engine.await("CallAdMobCallback");
        engine.await("ClearAdMobCallbacks"); // the user closes the ad
    }

    @Test
    public void withoutANetworkNoAdLoadsAndNoRewardComes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cleared before Game.start, so the ad request at launch already finds no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        Game.start();
        Engine engine = new Engine();

        assertEquals(false, Engine.call("isRewardedAdLoaded"));
        Engine.call("openRewardedAd");
        Game.idle(0);

        Engine.sleep(200);
        assertFalse(engine.saw("CallAdMobCallback"));
    }

    @Test
    public void interstitialIsAskedFor() {
        Game.start();

        Engine.call("openInterstitial");
        Game.idle(0);

        // The interstitial request is checked only by one log line under its tag.
        assertEquals(1, ShadowLog.getLogsForTag("ADGInterstitial").size());
    }
}
