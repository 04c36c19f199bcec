/*
 * Checks the invest page's refusals and payments against project 102 and the server's member
 * record. Amounts in that record are in cents, so 1250000 is 12500.00 yuan. Each test uses the
 * shared helper to enter an amount and press invest. It then answers the dialog that follows and
 * checks how remain_money moved.
 */
package com.solvino.koudailicai.view.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;

import static org.robolectric.Shadows.shadowOf;

/** The invest page's rules: the minimum, the balance (a card tops up, unpaid here), vouchers, the pay password. */
public class InvestRulesTest extends InvestTest {

    /**
     * Logs in and opens project 102. It types the amount and ticks the safety notice, which has to
     * be ticked before investing. It then presses invest and settles so any dialog or request has
     * appeared.
     */
    private NewInvestAccountActivity invest(String amount) throws Exception {
        login();
        NewInvestAccountActivity invest = openInvest(102);
        type(invest, R.id.investAccount, amount);
        invest.findViewById(R.id.rl_cb_safetip).performClick();
        invest.findViewById(R.id.investBtn).performClick();
        settle();
        return invest;
    }

    @Test
    public void underTheMinimumNothingIsAsked() throws Exception {
        invest("50");
        // 50 is under the minimum, so the page never asks the server for pay modes.
        assertFalse(server.received().toString().contains("/project/pay-mode-v2"));
    }

    @Test
    public void overTheBalanceACardTopsUpAndStaysUnpaid() throws Exception {
        // 20000 is more than the 12500.00 balance, so confirming leads to a card top-up instead of
        // a payment.
        invest("20000");
        pressDialog("继续投资");
        answered("/project/invest-order");
        // The confirm board is a popup window, reached through the application's latest popup.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        board.getContentView().findViewById(R.id.tv_confirm).performClick();
        answered("/user/charge");
        settle();
        assertFalse(server.received().toString().contains("/project/invest-v2"));
        // The top-up is not paid here, so no invest call goes out and the balance stays at
        // 1250000.
        assertEquals(1250000, user("remain_money"));
    }

    @Test
    public void aChosenVoucherTakesOffItsDeduction() throws Exception {
        NewInvestAccountActivity invest = invest("10000");
        pressDialog("去选券");
        Intent choose = started(VouchersSelectActivity.class);
        VouchersSelectActivity vouchers = start(VouchersSelectActivity.class, choose);
        answered("/voucher/show-available-vouchers");
        waitFor(() -> find(vouchers.getWindow().getDecorView(), "¥ 10.00") != null);
        tap(vouchers, "¥ 10.00");
        // Robolectric does not hand activity results back on its own, so the chooser's result is
        // passed to the invest page by hand.
        shadowOf(invest).receiveResult(choose, shadowOf(vouchers).getResultCode(), shadowOf(vouchers).getResultIntent());
        answered("/project/invest-order");
        payPassword("123456");
        answered("/project/invest-v2");
        // 1250000 − 1000000 for the 10000 yuan, plus 1000 back for the 10.00 voucher, gives 251000
        // cents.
        assertEquals(1250000 - 1000000 + 1000, user("remain_money"));
        // The chosen voucher is used up, so one voucher is left.
        assertEquals(1, user().getAsJsonArray("vouchers").size());
    }

    @Test
    public void aWrongPayPasswordPaysNothing() throws Exception {
        invest("10000");
        pressDialog("继续投资");
        answered("/project/invest-order");
        payPassword("000000");
        answered("/project/invest-v2");
        assertTrue(showing("支付密码错误!"));
        // The wrong password is refused with a message, and the balance is untouched.
        assertEquals(1250000, user("remain_money"));
    }
}
