package com.solvino.koudailicai.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.AppTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;

/** J78: the discover tab loads the discovery page; its wap2app:// links open the app's screens. */
public class J78DiscoverTabTest extends AppTest {

    @Test
    public void discoverPageLoadsAndItsLinksOpenScreens() {
        StartApp.launchToMain();
        StartApp.tap("发现");
        String page = StartApp.texts();
        // The page URL is shown among the screen texts, so its fromapp=1 can be checked there.
        assertTrue(page, page.contains("寻宝") && page.contains("/discovery/index?fromapp=1"));

        StartApp.link("wap2app://app.launch/discovery/user-center");
        // The regex removes everything up to the last dot, leaving the bare class name. The name
        // is compared as spelled in the code.
        assertEquals("MyMemberActivty", StartApp.lastStarted.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        StartApp.back();
        // Going back first puts the discover page on top again before the second link.
        StartApp.link("wap2app://app.launch/login/applogin");
        assertEquals("LoginAlreadyActivity", StartApp.lastStarted.getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }
}
