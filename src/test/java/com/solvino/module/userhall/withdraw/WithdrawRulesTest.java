package com.solvino.module.userhall.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;

/** Withdrawing more than the balance is refused: by the screen, and by the server when the balance fell meanwhile. */
public class WithdrawRulesTest extends MoneyTest {

    @Test
    public void moreThanTheBalanceIsRefused() throws Exception {
        login(PHONE);
        custodianOpened();
        Intent intent = new Intent(KDLCApplication.instance, WithdrawActivity.class);
        intent.putExtra("iskdb", "0");
        WithdrawActivity withdraw = start(WithdrawActivity.class, intent);
        waitFor(() -> "招商银行".equals(text(withdraw, R.id.tv_bank_name)));
        type(withdraw, R.id.et_money_value, "12500.01");
        assertEquals("12500.00", text(withdraw, R.id.et_money_value)); // the input stops at the balance

        user().addProperty("remain_money", 100000); // spent elsewhere meanwhile
        withdraw.findViewById(R.id.buttontixian).performClick();
        waitFor(() -> shows("可提现余额不足，当前可提现1000.00元"));
        assertTrue(shows("可提现余额不足，当前可提现1000.00元"));
        assertEquals(100000, balance());
    }
}
