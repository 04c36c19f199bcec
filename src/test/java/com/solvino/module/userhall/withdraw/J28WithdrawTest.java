package com.solvino.module.userhall.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.deposit.accountcenter.activity.DepositWebviewActivity;

/** J28: the custodian withdraw to the card, its bank step, the success page; the balance drops. */
public class J28WithdrawTest extends MoneyTest {

    @Test
    public void withdrawsThroughTheBankStep() throws Exception {
        login(PHONE);
        custodianOpened();
        long before = balance();
        Intent intent = new Intent(KDLCApplication.instance, WithdrawActivity.class);
        intent.putExtra("tag", "0");
        intent.putExtra("iskdb", "0");
        WithdrawActivity withdraw = start(WithdrawActivity.class, intent);
        waitFor(() -> "招商银行".equals(text(withdraw, R.id.tv_bank_name)));
        type(withdraw, R.id.et_money_value, "1000");
        withdraw.findViewById(R.id.buttontixian).performClick();
        waitFor(() -> withdraw.isFinishing());

        Intent bank = started(DepositWebviewActivity.class);
        DepositWebviewActivity page = start(DepositWebviewActivity.class, bank);
        String done = bankPage(bank);
        browse(page, done);
        browse(page, next(get(done)));
        WithDrawSuccessActivity success = follow(WithDrawSuccessActivity.class);
        assertNotNull(find(success.getWindow().getDecorView(), "1000.00"));
        assertEquals(before - 100000, balance());
    }
}
