package com.solvino.koudailicai;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Config;

/**
 * Base of the tests of the funds, insurance, stocks, one-yuan and custodian jobs (J47-J56): a user
 * logs in through the login screen (AppTest), then the tests run the app from its start with
 * StartApp's commands (tap, type, link, texts ...).
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class FundsTest extends AppTest {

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

    /**
     * Acts as the user on the bank's page the app opened (the DepositWebviewActivity last started):
     * enters the 6-digit password on it, then follows where the page sends the web view.
     */
    protected static void bankPage() throws Exception {
        String next = bankPage(StartApp.lastStarted);
        pageLoaded();
        StartApp.link(next);
        StartApp.settle(1500);
    }
}
