package com.solvino.koudailicai.view.invest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.FundsTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;

/**
 * J53: a one-yuan round's link in the discover page opens the purchase page; shares bought with the
 * free shares and the pay password go to invest-pay with their pay type (pay_type, the lost key);
 * shares paid by card, with no card signed for quick pay yet, go by the add-card page.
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

    @Test
    public void aCancelRightAfterTheSixthDigitPaysNothing() {
        login("13800000001");
        StartApp.launchToMain();
        StartApp.tap("发现");
        StartApp.link("wap2app://app.launch/yiyuan/invest?source_id=7");
        await("立即购买");
        StartApp.type("etAicfInvestAccount", "3");   // paid by the quick-pay card
        StartApp.tap("立即购买");
        for (char digit : "123456".toCharArray()) {
            StartApp.find(String.valueOf(digit)).performClick();
        }
        StartApp.find("payment_cancel_lay").performClick(); // before the 300 ms after the sixth digit pass
        StartApp.settle(1500);
        String received = server.received().toString();
        assertFalse(received, received.contains("pay_password=123456"));
    }

    @Test
    public void aCardIsSignedForPayingOnTheAddCardPage() {
        login("13800000001");
        server.data.userByPhone("13800000001").getAsJsonArray("cards").get(0).getAsJsonObject().remove("quick_pay");
        StartApp.launchToMain();
        StartApp.tap("发现");
        StartApp.link("wap2app://app.launch/yiyuan/invest?source_id=7");
        await("立即购买");
        StartApp.type("etAicfInvestAccount", "8");   // 3 more than the 5 free shares
        StartApp.tap("立即购买");
        StartApp.tap("确定");                         // 购买前需绑定一张快捷支付银行卡
        password("123456");
        StartApp.tap("chooseBankName");
        await("中国工商银行");
        StartApp.tap("中国工商银行");
        StartApp.type("cardNo", "6222020000012345");
        StartApp.tap("确认支付");
        StartApp.tap("确定");
        String cards = server.data.userByPhone("13800000001").getAsJsonArray("cards").toString();
        assertTrue(cards, cards.contains("\"card_no\":\"6222020000012345\",\"phone\":\"\",\"main\":0,\"quick_pay\":1"));
    }
}
