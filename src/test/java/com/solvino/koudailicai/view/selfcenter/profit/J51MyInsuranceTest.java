package com.solvino.koudailicai.view.selfcenter.profit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.FundsTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * J51: my insurance orders list the orders in force; an order's detail e-mails its policy to a typed
 * address (an empty or malformed one refused before sending) and cancels an order not yet in effect.
 */
public class J51MyInsuranceTest extends FundsTest {

    @Test
    public void orderDetailSendsThePolicyAndCancels() {
        login("13800000001");
        StartApp.launchToMain();
        StartApp.tap("我的");
        tapBelow("更多资产");
        StartApp.tap("我的保险");
        StartApp.settle(1500);
        String orders = StartApp.texts();
        assertTrue(orders, orders.contains("综合意外险") && orders.contains("账户安全险") && !orders.contains("百万医疗险"));

        StartApp.tap("综合意外险");
        StartApp.settle(1500);
        StartApp.tap("发送保单");
        StartApp.type("cetWarrantyEmail", "");
        StartApp.tap("发送");
        assertEquals("请输入发送邮箱地址！", ShadowToast.getTextOfLatestToast());
        StartApp.type("cetWarrantyEmail", "li@example");
        StartApp.tap("发送");
        assertEquals("请输入正确邮箱地址！", ShadowToast.getTextOfLatestToast());
        StartApp.type("cetWarrantyEmail", "li@example.com");
        StartApp.tap("发送");
        assertTrue(server.received().toString().contains("orderID=9002, email=li@example.com"));
        assertEquals("保单已发送至li@example.com", ShadowToast.getTextOfLatestToast());

        StartApp.tap("我要退保");
        StartApp.tap("确定");
        assertTrue(StartApp.texts().contains("退保成功"));
        assertTrue(server.received().toString().contains("/insurance/cancle-order {"));
    }
}
