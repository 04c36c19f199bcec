package com.solvino.koudailicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The setting every job rests on: the app's host names reach the stand-in server, its certificate is
 * trusted, and the session a login sets is the one the next request is served under.
 * (The app's own login screen is missing; its test comes with J7.)
 */
@Config(application = android.app.Application.class)
public class StandInSettingTest extends AppTest {

    @Test
    public void loginSessionServesTheNextRequest() throws Exception {
        String login = "https://deposit.acmewealth.example/user/login";
        assertEquals(1, call(login, "username=13800000001&password=wrong", null).getInt("code"));

        HttpURLConnection ok = open(login, "username=13800000001&password=abc12345", null);
        JSONObject answer = read(ok);
        String cookie = ok.getHeaderField("Set-Cookie").split(";")[0];
        assertEquals(0, answer.getInt("code"));
        assertEquals("SESSIONID=" + answer.getJSONObject("data").getString("sessionid"), cookie);

        JSONObject info = call("https://deposit.acmewealth.example/user/info", null, cookie);
        assertEquals("13800000001", info.getJSONObject("base_info").getString("username"));
        assertEquals(-2, call("http://api.example/user/info", null, null).getInt("code"));

        call("https://api.example/user/logout", null, cookie);
        assertEquals(-2, call("https://deposit.acmewealth.example/user/info", null, cookie).getInt("code"));
        assertTrue(server.received().get(0).startsWith("POST /user/login"));
    }

    private static JSONObject call(String url, String form, String cookie) throws Exception {
        return read(open(url, form, cookie));
    }

    private static HttpURLConnection open(String url, String form, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private static JSONObject read(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new JSONObject(out.toString("UTF-8"));
    }
}
