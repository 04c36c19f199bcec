package com.solvino.koudailicai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;

/**
 * Base of the tests of the funds, insurance, stocks, one-yuan and custodian jobs (J47-J56): logs a
 * user in through the login screen, then the tests run the app from its start with StartApp's
 * commands (tap, type, link, texts ...).
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class FundsTest extends AppTest {

    /** Logs the user in (password abc12345) through the login screen. */
    protected static void login(String phone) {
        Activity login = Robolectric.buildActivity(LoginAlreadyActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_login_password)).setText("abc12345");
        login.findViewById(R.id.tv_login).performClick();
        for (int i = 0; i < 100 && !KDLCApplication.instance.isLoggedIn(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Lets the app run until the screen shows the text (its answers come over the network), at most 20 s; the screen's texts. */
    protected static String await(String text) {
        for (int i = 0; i < 40 && !StartApp.texts().contains(text); i++) {
            StartApp.settle(500);
        }
        return StartApp.texts();
    }

    /** Taps the text, scrolling the screen down to it first when it is further down. */
    protected static void tapBelow(String text) {
        for (int i = 0; i < 6 && !StartApp.texts().contains(text); i++) {
            StartApp.scroll(true);
        }
        StartApp.tap(text);
    }

    /** Types the digits on the password board showing. */
    protected static void password(String digits) {
        for (char digit : digits.toCharArray()) {
            StartApp.find(String.valueOf(digit)).performClick();
        }
        StartApp.settle(1500);
    }

    /** The web page on the top screen finishes loading (Robolectric's WebView never does by itself). */
    protected static void pageLoaded() {
        List<View> all = new ArrayList<>(Collections.singletonList(StartApp.top().getWindow().getDecorView()));
        for (int i = 0; i < all.size(); i++) {
            View view = all.get(i);
            if (view instanceof WebView) {
                String url = shadowOf((WebView) view).getLastLoadedUrl();
                shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view,
                        url != null ? url : StartApp.top().getIntent().getStringExtra("url"));
                StartApp.settle(500);
                return;
            }
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
                all.add(((ViewGroup) view).getChildAt(c));
            }
        }
    }

    /** The SMS code the stand-in server last sent to the phone. */
    protected String sms(String phone) {
        return server.data.smsCodes.get(phone);
    }

    /**
     * Acts as the user on the bank's page the app opened (the DepositWebviewActivity last started):
     * enters the 6-digit password on it, then follows where the page sends the web view.
     */
    protected static void bankPage() throws Exception {
        Intent page = StartApp.lastStarted;
        JSONObject form = new JSONObject(page.getStringExtra("request_value"));
        HttpURLConnection c = (HttpURLConnection) new URL(page.getStringExtra("url")).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("order_id=" + form.getString("order_id") + "&password=123456").getBytes(StandardCharsets.UTF_8));
        pageLoaded();
        String html = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        StartApp.link(html.replaceAll("(?s).*url=([^\"]*)\".*", "$1"));
        StartApp.settle(1500);
    }
}
