/*
 * Buys into the treasury account and then rolls part of it out, checking the user's two balances
 * on the stub server after each step. Amounts are typed in yuan and stored in fen, so typing 1000
 * moves 100000 and typing 500 moves 50000. The roll-out checks start from the balances the
 * purchase left behind, so the two halves must run in this order.
 */
package com.solvino.koudailicai.view.product;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.invest.InvestSuccessActivity;
import com.solvino.koudailicai.view.invest.NewInvestAccountActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.AccountRemainNewActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.KdbRollOutAccountActivity;

/** J40: the treasury account: buying raises it from the balance, rolling out lowers it into the balance. */
public class J40TreasuryTest extends InvestTest {

    @Test
    public void buyAndRollOut() throws Exception {
        login();
        // Logging in comes first, because the purchase and the pay password step run under the
        // user's session.
        NewInvestAccountActivity invest = openTreasuryInvest();
        type(invest, R.id.investAccount, "1000");
        invest.findViewById(R.id.investBtn).performClick();
        answered("/project/invest-order");
        payPassword("123456");
        answered("/fundbox/invest");
        started(InvestSuccessActivity.class);
        // The treasury holds 1500000 + 100000 = 1600000 fen and the balance 1250000 - 100000 =
        // 1150000 fen; the roll-out checks below start from these sums.
        assertEquals(1500000 + 100000, user("kdb_money"));
        assertEquals(1250000 - 100000, user("remain_money"));

        KdbRollOutAccountActivity rollOut = start(KdbRollOutAccountActivity.class);
        answered("/treasury/pre-rollout");
        type(rollOut, R.id.ce_input_money, "500");
        rollOut.findViewById(R.id.btn_rollout).performClick();
        payPassword("123456");
        answered("/treasury/rollout");
        started(AccountRemainNewActivity.class);
        // Rolling out 500 yuan takes 50000 fen from the 1600000 held and adds it to the 1150000
        // balance.
        assertEquals(1600000 - 50000, user("kdb_money"));
        assertEquals(1150000 + 50000, user("remain_money"));
    }
}
