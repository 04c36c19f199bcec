package com.solvino.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.AppTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;

/** J33: the home page shows the server's page (here with a product renamed in its data); a product opens its detail; a logged-in user's block opens its page. */
public class J33HomePageTest extends AppTest {

    @Test
    public void homeShowsTheServersPageAndAProductOpensItsDetail() {
        server.data.products.getAsJsonArray("products").get(1).getAsJsonObject().addProperty("project_name", "稳盈宝 改名");
        StartApp.launchToMain();
        StartApp.tap("首页");
        String home = StartApp.texts();
        assertTrue(home, home.contains("稳盈宝 改名") && home.contains("帮助中心") && home.contains("资金由银行存管")
                && home.contains("安全保障"));

        StartApp.tap("稳盈宝 改名");
        assertEquals("ProductDetailActivity", StartApp.lastStarted.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(102L, StartApp.lastStarted.getLongExtra("productId", 0));

        login("13800000001", "abc12345"); // the block that asks a guest to log in opens for a user
        StartApp.launchToMain();
        StartApp.tap("首页");
        StartApp.tap("邀请好友");
        assertEquals("MyInvitationsActivity", StartApp.top().getClass().getSimpleName());
    }
}
