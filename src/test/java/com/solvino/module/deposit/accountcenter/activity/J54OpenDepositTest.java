package com.solvino.module.deposit.accountcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.FundsTest;
import com.solvino.koudailicai.StartApp;
import com.solvino.module.deposit.DepositAuthChecker;

import org.junit.Test;

/**
 * J54: a user without a custodian account opens one from the account tab (name, ID, bank, card,
 * mobile and its SMS code), then sets the trade password on the bank's page; the checker then lets
 * investing go on.
 */
public class J54OpenDepositTest extends FundsTest {

    @Test
    public void openAccountThenSetPasswordOnTheBanksPage() throws Exception {
        login("13800000002");
        StartApp.launchToMain();
        StartApp.tap("我的");
        tapBelow("银行存管账户");
        StartApp.tap("立即开通");
        StartApp.settle(1500);
        StartApp.type("et_deposit_user_name", "李四");
        StartApp.type("et_deposit_user_id_number", "110101199202021234");
        StartApp.tap("请选择银行");
        StartApp.settle(1500);
        StartApp.tap("中国工商银行");
        StartApp.type("et_deposit_user_bank_number", "6222020000012345");
        StartApp.type("et_deposit_input_phone_number", "13800000002");
        StartApp.tap("获取验证码");
        StartApp.type("ed_deposit_input_phone_code", sms("13800000002"));
        StartApp.tap("立即开通");
        String opened = StartApp.texts();
        assertTrue(opened, opened.contains("开户成功") && opened.contains("6236810000001002") && opened.contains("尾号2345"));

        StartApp.tap("设置交易密码");
        StartApp.tap("确定");
        assertEquals("DepositWebviewActivity", StartApp.top().getClass().getSimpleName());
        bankPage();
        assertTrue(StartApp.texts().contains("交易密码设置成功"));
        assertEquals(0, DepositAuthChecker.create(StartApp.top()).getAccountStep());
    }
}
