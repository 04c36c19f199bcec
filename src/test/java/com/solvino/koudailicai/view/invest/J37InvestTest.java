package com.solvino.koudailicai.view.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;
import com.solvino.module.main.MainActivity;

/** J37: invest from the product detail with the balance: amount, no voucher, pay password, success page. */
public class J37InvestTest extends InvestTest {

    @Test
    public void investWithTheBalance() throws Exception {
        login();
        NewInvestAccountActivity invest = openInvest(102);
        assertEquals("3800000.00元", text(invest, R.id.fee)); // the money left

        type(invest, R.id.investAccount, "10000");
        invest.findViewById(R.id.rl_cb_safetip).performClick(); // 勾选协议
        invest.findViewById(R.id.investBtn).performClick();
        waitFor(() -> dialogText() != null);
        pressDialog("继续投资");
        answered("/project/invest-order");
        payPassword("123456");
        answered("/project/invest-v2");

        InvestSuccessActivity success = follow(InvestSuccessActivity.class);
        assertEquals(1250000 - 1000000, user("remain_money"));
        assertEquals(5000000 + 1000000, user("hold_money"));
        success.findViewById(R.id.btn_invest_done).performClick(); // 完成 leaves the invest pages for the main screen
        assertTrue((started(MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
