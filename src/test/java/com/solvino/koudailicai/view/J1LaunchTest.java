package com.solvino.koudailicai.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.AppTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;

/** J1: the launcher's splash leads to the guide on a first run, and to the main screen after it, past the launch ad. */
public class J1LaunchTest extends AppTest {

    @Test
    public void splashShowsTheGuideOnceThenTheMainScreen() {
        assertEquals("SplashActivity", StartApp.launch().getClass().getSimpleName());
        StartApp.settle(2500);
        assertEquals("GuideActivity", StartApp.top().getClass().getSimpleName());
        StartApp.swipe(true);
        StartApp.swipe(true);
        StartApp.swipe(true);
        StartApp.tap("立即体验");
        assertEquals("MainActivity", StartApp.top().getClass().getSimpleName());
        String calls = server.received().toString();
        assertTrue(calls, calls.contains("/app/config") && calls.contains("GET /page/reddot-info")
                && calls.contains("POST /app/device-report"));

        // the next start shows the launch ad the first one downloaded; skipping it goes on to the main screen
        StartApp.launch();
        StartApp.settle(1000);
        StartApp.tap("跳过");
        assertEquals("MainActivity", StartApp.top().getClass().getSimpleName());
    }

    /** The launch ad shows on the next start though no banner ad was downloaded (its picture failed). */
    @Test
    public void launchAdShowsWithoutTheBannerAd() {
        server.data.app.getAsJsonObject("images").getAsJsonObject("banner-adv").addProperty("imgUrl", "");
        StartApp.launchToMain();
        StartApp.launch();
        StartApp.settle(1000);
        StartApp.tap("跳过");
        assertEquals("MainActivity", StartApp.top().getClass().getSimpleName());
    }
}
