/*
 * Each test signs in and walks the app's tabs by their labels. Then it either enters a wrong
 * password or checks a policy's actions. A wrong trade password must keep the cancel button. A
 * wrong pay password must show the error with no success text. An insurance order in force offers
 * a claim but no surrender.
 */
package com.solvino.module.userhall.myfunds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.FundsTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The trade and pay passwords the fund, one-yuan and insurance steps rest on: a wrong one changes nothing. */
public class FundsRulesTest extends FundsTest {

    @Test
    public void wrongTradePasswordLeavesTheFundOrder() {
        login("13800000001");
        StartApp.launchToMain();
        StartApp.tap("我的");
        tapBelow("更多资产");
        StartApp.tap("我的基金");
        await("易方达消费行业股票(110022)");
        StartApp.tap("易方达消费行业股票(110022)");
        await("交易记录");
        StartApp.tap("交易记录");
        StartApp.tap("撤单");
        password("654321");
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(StartApp.texts().contains("撤单"));
    }

    @Test
    public void wrongPayPasswordBuysNoShares() {
        login("13800000001");
        StartApp.launchToMain();
        StartApp.tap("发现");
        // The one-yuan purchase page is opened through its in-app link, with source_id 7.
        StartApp.link("wap2app://app.launch/yiyuan/invest?source_id=7");
        await("立即购买");
        StartApp.type("etAicfInvestAccount", "3");
        StartApp.tap("立即购买");
        password("111111");
        String page = StartApp.texts();
        assertTrue(page, page.contains("交易密码错误"));
        assertFalse(page.contains("购买成功"));
    }

    @Test
    public void anOrderInForceIsNotCancelledButClaimed() {
        login("13800000001");
        StartApp.launchToMain();
        StartApp.tap("我的");
        tapBelow("更多资产");
        StartApp.tap("我的保险");
        await("账户安全险");
        StartApp.tap("账户安全险");
        String detail = await("我要理赔");
        assertTrue(detail, detail.contains("我要理赔") && !detail.contains("我要退保"));
        StartApp.tap("我要理赔");
        // The claim opens a page whose url names order 9001.
        assertTrue(StartApp.lastStarted.getStringExtra("url").contains("insurance-claim?order=9001"));
    }
}
