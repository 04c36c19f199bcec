/*
 * Sets a pay password on SetTradPwdActivity, which asks only for the new password twice, and
 * checks the set_paypwd_status pref turns "1". It then changes the password from the account
 * center with the old one. Afterwards the pay-password check accepts the new password and rejects
 * the old one.
 */
package com.solvino.koudailicai.view.selfcenter.password;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.R;
import com.solvino.module.userhall.accountcenter.AccountCenterActivity;

/** J17: the pay password is set, then changed in the account center; the pay-password check takes the new one only. */
public class J17TradePasswordTest extends IdentityTest {

    @Test
    public void setThenChangePayPassword() throws Exception {
        login("13800000002", "abc12345");
        Activity set = start(SetTradPwdActivity.class);
        type(set, R.id.et_new_password, "135790");
        type(set, R.id.et_confirm_password, "135790");
        set.findViewById(R.id.tv_submit).performClick();
        waitFor(set::isFinishing);
        // The pref is read right after the screen finishes, so it must be written before the
        // screen closes.
        assertEquals("1", pref("set_paypwd_status"));

        Activity center = start(AccountCenterActivity.class);
        center.findViewById(R.id.rl_key_trading).performClick();
        Activity modify = follow(ModifyPasswordTradingActivity.class);
        type(modify, R.id.et_old_password, "135790");
        type(modify, R.id.et_new_password, "246802");
        type(modify, R.id.et_confirm_password, "246802");
        modify.findViewById(R.id.tv_submit).performClick();
        waitFor(modify::isFinishing);

        // As the two asserts read it, checkPayPassword gives 0 for the password in force and 1 for
        // a rejected one.
        assertEquals(0, checkPayPassword("246802"));
        assertEquals(1, checkPayPassword("135790"));
    }
}
