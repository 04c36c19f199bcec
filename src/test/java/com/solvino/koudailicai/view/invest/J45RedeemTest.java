package com.solvino.koudailicai.view.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;

/** J45: a custodian (零钱) investment is redeemed with the pay password; its money less the fee goes to the balance. */
public class J45RedeemTest extends InvestTest {

    @Test
    public void redeem() throws Exception {
        login();
        Intent intent = new Intent(KDLCApplication.instance, DepositRedeemActivity.class);
        intent.putExtra("invest_id", "5004");
        DepositRedeemActivity page = start(DepositRedeemActivity.class, intent);
        answered("/user-project/lp-apply-redeem-index");
        assertTrue(showing("赎回本金") && showing("5000.00元") && showing("25.00元")); // 0.50% of the capital
        page.findViewById(R.id.tv_redeem_commit).performClick();
        pressDialog("确定"); // the fee
        waitFor(() -> windows().stream().anyMatch(w -> find(w, "¥5000.00") != null)); // the pay board's amount
        payPassword("123456");
        answered("/user-project/lp-apply-redeem");

        DepositRedeemSucceedActivity done = follow(DepositRedeemSucceedActivity.class);
        assertEquals("入账成功", text(done, R.id.tv_redeem_desc_3));
        assertEquals(5000000 - 500000, user("hold_money"));
    }

    /** The redeem progress opened by the investment alone (the holding's 赎回中): a refused load leaves the retry panel, not the spinner. */
    @Test
    public void progressNotLoadedShowsTheRetryPanel() throws Exception {
        login();
        Intent intent = new Intent(KDLCApplication.instance, DepositRedeemSucceedActivity.class);
        intent.putExtra("invest_id", "5004");
        DepositRedeemSucceedActivity page = start(DepositRedeemSucceedActivity.class, intent);
        answered("/user-project/lp-apply-redeem");
        assertEquals(View.GONE, page.findViewById(R.id.progressView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.errNetLayout).getVisibility());
    }
}
