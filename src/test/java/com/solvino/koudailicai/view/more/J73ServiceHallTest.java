/*
 * Covers the help pages, reached from home and by starting their activities directly. The first
 * test expands an article, likes it, and expects a count and a laud request carrying the article's
 * id. It then uses the title button's menu for a call intent and a QQ chat intent. The second test
 * loads the about page, calls its JavaScript bridge as the page would, and opens a help article.
 */
package com.solvino.koudailicai.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * J73: the home page's help icon opens the service hall (banners, article groups that expand and count likes,
 * the call and QQ contacts handed to the host); the contact page's phone call; the help list.
 */
public class J73ServiceHallTest extends ContentTest {

    @Test
    public void hallGroupsLikesAndContacts() {
        launchHome();
        open("帮助中心");
        shows("收益如何计算？", "资金由谁托管？");
        StartApp.tap("收益如何计算？");
        assertTrue(StartApp.texts().contains("收益 = 投资金额 × 年化收益率 × 天数 / 365。"));
        ((View) StartApp.find("收益如何计算？").getParent()).findViewById(R.id.rlGISupport).performClick();
        shows("9");
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("GET /page/laud {id=302")));

        StartApp.tap("right_image_btn");
        StartApp.tap("客服电话");
        assertEquals(Intent.ACTION_CALL, StartApp.lastStarted.getAction());
        assertEquals("tel:4000000000", StartApp.lastStarted.getDataString());
        StartApp.tap("right_image_btn");
        StartApp.tap("QQ在线客服");
        assertTrue(StartApp.lastStarted.getDataString().startsWith("mqqwpa://im/chat"));
    }

    @Test
    public void contactPageCallsAndHelpListOpensArticles() throws Exception {
        StartApp.launchToMain();
        // Starting an activity from the application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), KoudaiAboutActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        StartApp.settle(500);
        WebView page = (WebView) StartApp.top().findViewById(R.id.about_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://deposit.acmewealth.example/page/about"));
        Object js = shadowOf(page).getJavascriptInterface("JavaMethod");
        // The bridge object is fetched by its registered name and its method called through
        // reflection, so the test needs no compile-time type for it.
        js.getClass().getMethod("callPhoneMethod", String.class).invoke(js, "400-000-0000");
        // The number handed to the bridge has dashes, and the call intent must carry it with them
        // stripped.
        assertEquals("tel:4000000000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), HelpCenterActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        StartApp.settle(500);
        shows("提现多久到账？");
        StartApp.tap("提现多久到账？");
        assertEquals("https://deposit.acmewealth.example/page/detail?id=63", StartApp.lastStarted.getStringExtra("url"));
    }
}
