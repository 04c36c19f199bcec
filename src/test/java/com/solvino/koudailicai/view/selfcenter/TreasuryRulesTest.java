/*
 * Checks the treasury account's pages and the limits on its amounts. The detail page, its profit
 * list and its roll-out records all show figures from the stub account. A purchase above the day's
 * room is refused in the app, before any payment request is sent. A roll-out amount above the
 * 15000.00 held is cut down to 15000.00 as it is typed.
 */
package com.solvino.koudailicai.view.selfcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.invest.NewInvestAccountActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.KdbRollOutAccountActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.KdbRollOutListActivity;
import com.solvino.koudailicai.view.selfcenter.profit.kdbprofitActivity;

/** The treasury account's rules: its page and records come from the account; today's room and the amount held bound buying and rolling out. */
public class TreasuryRulesTest extends InvestTest {

    @Test
    public void pageProfitsAndRecords() throws Exception {
        login();
        MyKdbDetailActivity page = start(MyKdbDetailActivity.class);
        answered("/wallet/home");
        assertTrue(showing("15000.00") && showing("65.00") && showing("1.73"));
        tap(page, "收益明细");
        follow(kdbprofitActivity.class);
        answered("/account/user-daily-profits");
        assertTrue(showing("2026-12-15"));
        start(KdbRollOutListActivity.class);
        answered("/treasury/rollout-list");
        assertTrue(showing("已转入余额"));
    }

    @Test
    public void buyingOverTodaysRoomIsRefused() throws Exception {
        login();
        NewInvestAccountActivity invest = openTreasuryInvest();
        type(invest, R.id.investAccount, "60000"); // the day's room is 50000
        invest.findViewById(R.id.investBtn).performClick();
        settle();
        assertEquals("购买金额不能大于您口袋宝剩余交易额度：50000.00元", dialogText());
        // The refusal happens before the payment-mode request, so the stub must never have
        // received /project/pay-mode-v2.
        assertFalse(server.received().toString().contains("/project/pay-mode-v2"));
    }

    @Test
    public void rollingOutMoreThanHeldIsClamped() throws Exception {
        login();
        KdbRollOutAccountActivity rollOut = start(KdbRollOutAccountActivity.class);
        answered("/treasury/pre-rollout");
        type(rollOut, R.id.ce_input_money, "99999");
        // Typing 99999 leaves 15000.00 in the field, which is the amount held, also shown on the
        // detail page.
        assertEquals("15000.00", text(rollOut, R.id.ce_input_money));
    }
}
