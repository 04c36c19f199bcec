package com.solvino.koudailicai.view.invest;

import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.FundsTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;

/**
 * J53: a one-yuan round's link in the discover page opens the purchase page; shares bought with the
 * free shares and the pay password go to invest-pay with their pay type (pay_type, the lost key).
 */
public class J53OneYuanPurchaseTest extends FundsTest {

    @Test
    public void sharesAreBoughtWithThePayPassword() {
        login("13800000001");
        StartApp.launchToMain();
        StartApp.tap("发现");
        StartApp.link("wap2app://app.launch/yiyuan/invest?source_id=7");
        StartApp.settle(1500);
        String page = StartApp.texts();
        assertTrue(page, page.contains("iPhone 16 一元购") && page.contains("第12期"));

        StartApp.type("etAicfInvestAccount", "3");
        StartApp.tap("使用免费次数");
        StartApp.tap("立即购买");
        password("123456");
        String pay = server.received().toString();
        assertTrue(pay, pay.contains("pay_type=0, pay_password=123456, times=3"));
        assertTrue(StartApp.texts().contains("购买成功，共3人次"));
    }
}
