package com.solvino.module.userhall.userrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import com.solvino.koudailicai.MoneyTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.StartApp;
import com.solvino.koudailicai.view.selfcenter.accountremain.ChargeWaitingActivity;
import com.solvino.module.deposit.accountcenter.activity.DepositWebviewActivity;

/**
 * J23: amount, card and SMS code go to the custodian's recharge; the bank's page takes the card
 * password; back in the app the result shows the amount, and the account tab the balance grown by it.
 */
public class J23RechargeTest extends MoneyTest {

    @Test
    public void rechargesThroughTheBankStep() throws Exception {
        login(PHONE);
        long before = balance();
        UserDepositActivity deposit = start(UserDepositActivity.class);
        waitFor(() -> text(deposit, R.id.msg_tv1).contains("尾号1234"));
        type(deposit, R.id.payAccount, "100");
        deposit.findViewById(R.id.tv_go).performClick();
        waitFor(() -> text(deposit, R.id.tv_sendcode).startsWith("重发")); // the code went to the card's phone
        type(deposit, R.id.ed_verification, sms(PHONE));
        deposit.findViewById(R.id.tv_go).performClick();
        pressDialog("确定"); // the first direct charge tells of the bank's page once

        Intent bank = started(DepositWebviewActivity.class);
        DepositWebviewActivity page = start(DepositWebviewActivity.class, bank);
        browse(page, bankPage(bank));
        ChargeWaitingActivity result = follow(ChargeWaitingActivity.class);
        waitFor(() -> find(result.getWindow().getDecorView(), "100.00元") != null);
        assertNotNull(find(result.getWindow().getDecorView(), "100.00元"));
        assertEquals(before + 10000, balance());

        StartApp.launchToMain();
        StartApp.tap("我的");
        assertTrue(StartApp.texts().replace(",", "").contains("12600.00")); // the account tab's balance
        StartApp.tap("充值"); // the login told the custodian account: no call to open one
        assertEquals("UserDepositActivity", StartApp.top().getClass().getSimpleName());
        assertFalse(StartApp.texts().contains("请先开通"));
        await("立即充值");
        StartApp.tap("立即充值"); // no amount typed: the button is disabled, and a tap on it does nothing
        assertTrue(StartApp.texts().contains("[payAccount: 请输入充值金额]"));
    }
}
