/*
 * Runs an embedded JDK HTTP server for each test and sends real GET requests through HttpManager,
 * pumping Robolectric's main looper until a callback fires. The server answers /ok with code 0 and
 * a data object, /refused with code 3 and a message, and /drop by closing the connection. Each
 * test then checks which of success and failure was set and what it holds. JUnit makes a new
 * instance per test, so both fields start null.
 */
package app.http.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.galvovo.framework.http.request.HttpRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The network path every job takes: app HttpManager -> framework HttpManager -> Volley -> the server, and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpManagerTest {

    private HttpServer server;
    private String base;
    private String success;
    private HttpError failure;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the host comes from the stub.addr property,
        // loopback by default.
        server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.addr", "127.0.0.1"), 0), 0);
        answer("/ok", "{\"code\":\"0\",\"message\":\"\",\"data\":{\"balance\":\"12.50\",\"cards\":[1,2]}}");
        answer("/refused", "{\"code\":\"3\",\"message\":\"余额不足\",\"data\":\"\"}");
        server.createContext("/drop", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                // Closes without sending any headers, so the client sees the connection drop.
                exchange.close();
            }
        });
        server.start();
        // Built from the bound address, so requests reach whichever port was picked.
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    private void answer(String path, final String body) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The content length counts UTF-8 bytes, not characters: the four-character
                // Chinese message alone takes 12 bytes.
                byte[] bytes = body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    private void get(String path) throws InterruptedException {
        HttpManager.getInstance(RuntimeEnvironment.getApplication()).get(base + path, request(), new HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                success = result;
            }

            @Override
            public void onFailure(HttpError error) {
                failure = error;
            }
        });
        await();
    }

    private HttpRequest request() {
        return new HttpRequest() {
            @Override
            public Object getTag() {
                return null;
            }

            @Override
            public Map<String, String> getCookie() {
                return new HashMap<String, String>();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // Sets a 5 s timeout with zero retries, so the dropped connection fails after one
                // attempt.
                return new DefaultRetryPolicy(5000, 0, 1f);
            }

            @Override
            public boolean isSetCache() {
                return false;
            }

            @Override
            public HashMap<String, String> getParams() {
                return null;
            }
        };
    }

    private void await() throws InterruptedException {
        // Waits up to 10 s: idleFor advances the main looper, where Volley posts its callbacks,
        // while the sleep gives the network threads real time to work.
        for (long end = System.currentTimeMillis() + 10000; success == null && failure == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void dataOfCodeZeroReachesOnSuccess() throws Exception {
        get("/ok");
        assertNull(failure);
        // Only the data object reaches onSuccess, as JSON text compared exactly, so key order and
        // spacing matter.
        assertEquals("{\"balance\":\"12.50\",\"cards\":[1,2]}", success);
    }

    @Test
    public void otherCodeReachesOnFailureWithItsMessage() throws Exception {
        get("/refused");
        assertNull(success);
        // The code "3" in the body arrives as the int 3, with the server's message unchanged.
        assertEquals(3, failure.getCode());
        assertEquals("余额不足", failure.getMessage());
    }

    @Test
    public void typedCallbackSubclassingErrorToastCallbackGetsTheBody() throws Exception {
        // The typed path gives the whole body as a JSONObject, so the test digs into data to reach
        // balance.
        HttpManager.getInstance(RuntimeEnvironment.getApplication()).getTyped(base + "/ok", request(),
                new ErrorToastCallback(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(JSONObject result) {
                        success = result.optJSONObject("data").optString("balance");
                    }
                });
        await();
        assertEquals("12.50", success);
    }

    @Test
    public void droppedConnectionReachesOnFailure() throws Exception {
        get("/drop");
        assertNull(success);
        // A closed connection with no answer maps to the no-connection code.
        assertEquals(HttpError.CODE_NO_CONNECTION, failure.getCode());
    }
}
