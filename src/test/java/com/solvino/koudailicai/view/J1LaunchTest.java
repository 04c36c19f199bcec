package com.solvino.koudailicai.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.AppTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;

/** J1: the launcher's splash leads to the guide on a first run, and straight to the main screen after it. */
public class J1LaunchTest extends AppTest {

    @Test
    public void splashShowsTheGuideOnceThenTheMainScreen() {
        assertEquals("SplashActivity", StartApp.launch().getClass().getSimpleName());
        StartApp.settle(2500);
        assertEquals("GuideActivity", StartApp.top().getClass().getSimpleName());
        StartApp.tap("iv_tiyan");
        assertEquals("MainActivity", StartApp.top().getClass().getSimpleName());
        String calls = server.received().toString();
        assertTrue(calls, calls.contains("/app/config") && calls.contains("GET /page/reddot-info")
                && calls.contains("POST /app/device-report"));

        StartApp.launch();
        StartApp.settle(2500);
        assertEquals("MainActivity", StartApp.top().getClass().getSimpleName());
    }
}
