package am.ate.android.olmahjong;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device and account facts the engine asks for by type. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {

    @Test
    public void intFactsByType() {
        Game.start();
        AuSmartPassInfo info = Game.lastLaunch.getParcelableExtra("am.ate.android.olmahjong");

        assertEquals(PeimodeActivity.DEVICE_ANDROID, Engine.call("getIntWithType", 0)); // device
        assertEquals(0, Engine.call("getIntWithType", 1)); // account id: nobody logged in
        assertEquals(1, Engine.call("getIntWithType", 2)); // server: production
        assertEquals(1, Engine.call("getIntWithType", 3)); // build: release
        assertEquals(2, Engine.call("getIntWithType", 4)); // account type: guest
        assertEquals(2, Engine.call("getIntWithType", 5)); // smart pass: not offered
        assertEquals(-1, Engine.call("getIntWithType", 6)); // new version: not handled
        assertEquals(info.getNonce(), Engine.call("getIntWithType", 7)); // au nonce
        assertEquals(PeimodeActivity.DEVICE_ANDROID, Engine.call("getDeviceType"));
    }

    @Test
    public void stringFactsByType() {
        Game.start();

        assertEquals("", Engine.call("getStringWithType", 0)); // user name: nobody logged in
        assertEquals("1.0", Engine.call("getStringWithType", 1)); // app version
        assertEquals("", Engine.call("getStringWithType", 2)); // device id: withheld
        assertEquals("2014122600", Engine.call("getStringWithType", 3)); // resource version
        assertEquals("", Engine.call("getStringWithType", 4)); // au licence: none
        assertEquals("", Engine.call("getStringWithType", 5)); // EZ number: none
        assertEquals("", Engine.call("getStringWithType", 6)); // IDFA: no Play services here
        assertEquals("android", Engine.call("getStringWithType", 7));
        assertEquals(Build.BRAND, Engine.call("getStringWithType", 8));
        assertEquals(Locale.getDefault().getLanguage(), Engine.call("getStringWithType", 9));
        assertEquals(Locale.getDefault().getCountry(), Engine.call("getStringWithType", 10));
        assertEquals("false", Engine.call("getStringWithType", 11)); // limit tracking
        assertEquals("", Engine.call("getStringWithType", 99));
        assertEquals(Build.MODEL, Engine.call("getDeviceName"));
        assertEquals(Build.VERSION.RELEASE, Engine.call("getOsVersion"));
    }
}
