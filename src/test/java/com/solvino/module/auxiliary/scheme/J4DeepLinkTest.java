/*
 * Opens schemekdlc links the way an outside app would, through an ACTION_VIEW intent, and checks
 * which screen ends up on top and what the server was told. openLink waits out the splash screen
 * in half-second steps, so each assertion sees the screen the link leads to. The second test puts
 * a host white list in config entry 275 and checks that only listed hosts are opened, whether the
 * link comes from outside or from inside the web view.
 */
package com.solvino.module.auxiliary.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J4: a schemekdlc:// link opened from outside starts the app, is reported, and opens the screen its skip code names; an unknown code lands on the main screen. */
public class J4DeepLinkTest extends ContentTest {

    private static void openLink(String link) {
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context,
        // not from an activity.
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        StartApp.settle(500);
        // Polls while SplashActivity is on top, for at most 10000 ms, which is 20 steps of 500 ms.
        for (int waited = 0; waited < 10000 && StartApp.top().getClass().getSimpleName().equals("SplashActivity"); waited += 500) {
            StartApp.settle(500);
        }
        // The final 2000 ms lets the target screen finish loading.
        StartApp.settle(2000);
    }

    @Test
    public void linkOpensItsScreen() {
        StartApp.launchToMain();
        openLink("schemekdlc://?skip_code=101&id=88&type=3");
        assertEquals("WebViewActivity", StartApp.top().getClass().getSimpleName());
        assertEquals("积分商城", StartApp.lastStarted.getStringExtra("title"));
        // The report carries the link's id as recordId, so id=88 must show up in it.
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("POST /detection/detection-report") && r.contains("recordId=88")));

        // Code 999 matches no screen, so the app falls back to the main screen.
        openLink("schemekdlc://?skip_code=999");
        assertEquals("MainActivity", StartApp.top().getClass().getSimpleName());
    }

    @Test
    public void webLinkOpensListedHostsOnly() {
        server.data.config.addProperty("275", "{\"whiteStatus\":1,\"whiteDomain\":[\"acmewealth.example\"]}");
        StartApp.launchToMain();
        openLink("schemekdlc://?skip_code=600&url=" + Uri.encode("https://deposit.acmewealth.example/page/detail?id=12"));
        assertEquals("WebViewActivity", StartApp.top().getClass().getSimpleName());
        WebView page = (WebView) StartApp.top().findViewById(R.id.webviewAw);
        // The page asks to load a link to an unlisted host. The top screen must keep its listed
        // URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "schemekdlc://?skip_code=611&project_id=5&url=" + Uri.encode("https://www.share-home.example/product"));
        StartApp.settle(1000);
        assertTrue(StartApp.top().getIntent().getStringExtra("url").startsWith("https://deposit.acmewealth.example/"));

        // An unlisted host opened from outside leads only to the main screen.
        openLink("schemekdlc://?skip_code=600&url=" + Uri.encode("https://www.share-home.example/"));
        assertEquals("MainActivity", StartApp.top().getClass().getSimpleName());
    }
}
