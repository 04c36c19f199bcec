/*
 * Walks the wealth manager's questionnaire with StartApp taps from the "我的" tab. It checks the
 * request body carrying the chosen answers, which page is on top after submitting, and the saved
 * result page after going back. The second test cuts every profile's recommendations in funds.json
 * down to three before logging in. It then pages on to the fund list and taps the list's last row,
 * which must leave the page unchanged.
 */
package com.solvino.module.userhall.SmartManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.solvino.koudailicai.FundsTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;

/**
 * J49: with no saved test the wealth manager asks the questionnaire (get-question), posts the answers
 * (score-up) and shows the type their score gives with its recommended products; the saved result is
 * shown next time.
 */
public class J49SmartManagerTest extends FundsTest {

    @Test
    public void questionnairePicksTheRecommendations() {
        login("13800000001");
        StartApp.launchToMain();
        StartApp.tap("我的");
        tapBelow("更多资产");
        StartApp.tap("智慧财富管家");
        StartApp.settle(1500);
        assertEquals("SmartManagerPage1", StartApp.top().getClass().getSimpleName());

        StartApp.tap("开始评测");
        StartApp.tap("18-30岁");
        StartApp.tap("1,000,000+");
        StartApp.tap("20%以上");
        StartApp.tap("股票");
        StartApp.tap("期货");
        StartApp.tap("提交");
        // Each answer goes as an index under its question number; the fourth question takes
        // several picks, so 股票 and 期货 travel together as one array, followed by source=2.
        assertTrue(server.received().toString().contains("answers={\"0\":0,\"1\":3,\"2\":3,\"3\":[7,13]}, source=2"));
        assertEquals("SmartManagerPage3", StartApp.top().getClass().getSimpleName());

        // After going back and settling, the saved result screen is on top, showing the type and a
        // recommended product with its percentage.
        StartApp.back();
        StartApp.settle(1500);
        String result = StartApp.texts();
        assertTrue(result, result.contains("进取型") && result.contains("口袋宝") && result.contains("10%"));
        assertEquals("MySmartManagerResultActivity", StartApp.top().getClass().getSimpleName());
    }

    @Test
    public void tapBelowAShortRecommendationListStaysOnThePage() throws Exception {
        for (JsonElement profile : server.data.file("funds.json").getAsJsonArray("profiles")) {
            JsonArray recommend = profile.getAsJsonObject().getAsJsonArray("recommend");
            // The data is trimmed in place before login, so every answer the server gives
            // afterwards carries three products.
            while (recommend.size() > 3) { // three products recommended: the footer is the list's fourth row
                recommend.remove(3);
            }
        }
        login("13800000001");
        StartApp.launchToMain();
        StartApp.tap("我的");
        tapBelow("更多资产");
        StartApp.tap("智慧财富管家");
        StartApp.settle(1500);
        StartApp.tap("开始评测");
        StartApp.tap("18-30岁");
        StartApp.tap("1,000,000+");
        StartApp.tap("20%以上");
        StartApp.tap("股票");
        StartApp.tap("提交");
        // Four 下一页 taps come before lv_fund is looked up.
        for (int i = 0; i < 4; i++) {
            StartApp.tap("下一页");
        }
        ListView funds = (ListView) StartApp.find("lv_fund");
        // The adapter's last position is taken as the footer; performItemClick is given that row's
        // view and the same index as position and id.
        int footer = funds.getAdapter().getCount() - 1;
        funds.performItemClick(funds.getAdapter().getView(footer, null, funds), footer, footer);
        StartApp.settle(500);
        assertEquals("SmartManagerPage3", StartApp.top().getClass().getSimpleName());
    }
}
