/*
 * Runs the engine's httpApiPostRequest against a JDK HttpServer on loopback, started and stopped
 * around each test. The server puts the request body inside a JSON object and answers 200. For any
 * path ending in /broken it answers "error" with 500. Each test asks the engine to post, idles the
 * game, and waits for the callback name the engine receives.
 */
package am.ate.android.olmahjong;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's HTTP API calls, against a game server on loopback that the test starts. */
@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and base is built from that port after start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", exchange -> {
            byte[] request = exchange.getRequestBody().readAllBytes();
            boolean broken = exchange.getRequestURI().getPath().endsWith("/broken");
            // A body of "user=7" gives the answer {"got":"user=7"}, which the success test expects
            // word for word.
            byte[] answer = broken ? "error".getBytes() : ("{\"got\":\"" + new String(request) + "\"}").getBytes();
            // The length given here must equal the bytes written below for the response to end
            // cleanly.
            exchange.sendResponseHeaders(broken ? 500 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/api/";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so the next test binds a fresh one.
        server.stop(0);
    }

    @Test
    public void answerBodyReachesTheEngine() {
        Game.start();
        Engine engine = new Engine();

        Engine.call("httpApiPostRequest", base + "ranking", "user=7");
        Game.idle(0);

        assertEquals("engine: OnHttpApiSuccess {\"got\":\"user=7\"}", engine.await("OnHttpApiSuccess"));
    }

    @Test
    public void errorAnswerEndsInFail() {
        Game.start();
        Engine engine = new Engine();

        Engine.call("httpApiPostRequest", base + "broken", "user=7");
        Game.idle(0);

        engine.await("OnHttpApiFail");

        engine.mark();
        // An empty URL is the second case that must end in OnHttpApiFail.
        Engine.call("httpApiPostRequest", "", "user=7");
        Game.idle(0);
        engine.await("OnHttpApiFail");
    }
}
