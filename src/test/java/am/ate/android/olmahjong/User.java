package am.ate.android.olmahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.webkit.WebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.List;

/**
 * The user's part on a web page that Robolectric's WebView does not show: waits for the page the
 * app loads, submits a form or follows a link on it (a plain HTTP request, through the JVM's proxy
 * like the app's own), and hands the page's answer back to the WebView's client.
 */
final class User {

    /** Waits for the WebView to load a page; returns its URL. */
    static String pageOf(WebView web) {
        for (int i = 0; i < 250 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Game.idle(0);
            Engine.sleep(20);
        }
        assertNotNull("the page is loaded", shadowOf(web).getLastLoadedUrl());
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Requests the URL as the page's form or link would; returns where the answer redirects. */
    static String submit(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals("the page answers", 302, connection.getResponseCode());
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        return location;
    }

    /** Sends the URL to the server and reads the page it answers. */
    static int fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int code = connection.getResponseCode();
        connection.getInputStream().readAllBytes();
        connection.disconnect();
        return code;
    }

    /**
     * Does what the user does with the network refused on the main thread, as a device does
     * (StrictMode's NetworkOnMainThreadException), which Robolectric does not.
     */
    static void onMainThreadWithoutNetwork(Runnable action) {
        ProxySelector network = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (Looper.getMainLooper().isCurrentThread()) {
                    throw new NetworkOnMainThreadException();
                }
                return network.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                network.connectFailed(uri, address, e);
            }
        });
        try {
            action.run();
        } finally {
            ProxySelector.setDefault(network);
        }
    }

    /** The page hands the app a URL, as when it navigates to it. */
    static boolean navigate(WebView web, String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }
}
