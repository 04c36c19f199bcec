/*
 * Checks two refusals. An amount above the card's single-payment limit brings up the limit dialog
 * and sets the input to that limit. Zero is refused with a toast.
 */
package com.solvino.module.userhall.userrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;

/** The recharge amount rules: nothing above the card's limit (the input is set to it), nothing of zero. */
public class RechargeRulesTest extends MoneyTest {

    @Test
    public void amountAboveTheCardLimitOrZeroIsRefused() throws Exception {
        login(PHONE);
        UserDepositActivity deposit = start(UserDepositActivity.class);
        waitFor(() -> text(deposit, R.id.msg_tv1).contains("尾号1234"));
        // 60000 is above the 50000 single-payment limit that the dialog states.
        type(deposit, R.id.payAccount, "60000");
        deposit.findViewById(R.id.tv_go).performClick();
        waitFor(() -> shows("单笔限额50000元，单日限额100000元"));
        assertTrue(shows("单笔限额50000元，单日限额100000元"));
        press("确定");
        assertEquals("50000.00", text(deposit, R.id.payAccount));

        type(deposit, R.id.payAccount, "0");
        deposit.findViewById(R.id.tv_go).performClick();
        // The toast is read right after the click with no wait, so the zero check is done at once
        // on the click.
        assertEquals("充值金额不能小于0元", ShadowToast.getTextOfLatestToast());
    }
}
