package com.solvino.koudailicai.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;

/** J57: logged out the account tab offers registering; logged in it shows the user's money (hidden by the eye), the server's menu, the new voucher (in yuan) and the newbie guide; the menu opens the treasury (J40) and the monthly bill (J32). */
public class J57AccountTabTest extends IdentityTest {

    @Test
    public void accountTabShowsTheUsersMoneyAndTheEyeHidesIt() throws Exception {
        StartApp.launchToMain();
        StartApp.tap("注册");
        assertEquals("RegisterPhoneActivity", StartApp.top().getClass().getSimpleName());

        server.data.userByPhone("13800000001").addProperty("hold_money", 7654321);
        login("13800000001", "abc12345");
        StartApp.launchToMain();
        StartApp.tap("我的");
        waitFor(() -> StartApp.texts().contains("改为“在投资产”")); // the guide shows once the tab has its answer
        String account = StartApp.texts().replace(",", "");
        assertTrue(account, account.contains("76543.21") && account.contains("12500.00") && account.contains("银行存管账户")
                && account.contains("恭喜获得 1 张口袋券") && account.contains("￥10.00\n") && account.contains("改为“在投资产”"));

        StartApp.tap("隐藏金额");
        assertFalse(StartApp.texts().replace(",", "").contains("76543.21"));
        StartApp.tap("隐藏金额");
        assertTrue(StartApp.texts().replace(",", "").contains("76543.21"));

        StartApp.tap("tickets_cancel");
        StartApp.scroll(true);
        StartApp.tap("口袋宝"); // J40: the treasury from the main menu
        assertEquals("MyKdbDetailActivity", StartApp.top().getClass().getSimpleName());
        StartApp.back();
        StartApp.scroll(true);
        StartApp.tap("月度账单"); // J32: the monthly bill
        assertEquals("AccountNewBillActivity", StartApp.top().getClass().getSimpleName());
    }
}
