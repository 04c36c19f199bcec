/*
 * Checks the custodian account center of a member who already has an account: the account and card
 * shown, the refused unbinding, the two-step mobile change, and the trade-password reset through
 * the bank's page. openAccountCenter logs in, goes to the account tab and waits for the
 * change-password entry. Once that entry shows, the center has loaded and its entries can be
 * tapped.
 */
package com.solvino.module.deposit.accountcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.solvino.koudailicai.FundsTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;

import stub.Data;

/**
 * J55: the account center shows the custodian account; its card's detail (with money in the account
 * it may not be unbound); the mobile changes with the old and the new mobile's codes; the trade
 * password is reset on the bank's page.
 */
public class J55ManageDepositTest extends FundsTest {

    private void openAccountCenter() {
        login("13800000001");
        StartApp.launchToMain();
        StartApp.tap("我的");
        tapBelow("银行存管账户");
        await("修改交易密码");
    }

    @Test
    public void accountCardAndMobile() {
        openAccountCenter();
        String center = StartApp.texts();
        assertTrue(center, center.contains("6236810000001001") && center.contains("招商银行 尾号1234") && center.contains("修改交易密码"));

        StartApp.tap("银行卡");
        // The card detail shows the number masked down to its last four digits.
        assertTrue(await("**** **** **** 1234").contains("**** **** **** 1234"));
        StartApp.tap("解除绑定");
        assertTrue(StartApp.texts().contains("暂不能解绑"));
        // Two backs return from the card detail to the center. The wait makes sure the mobile
        // entry is present before it is tapped.
        StartApp.back();
        StartApp.back();
        await("存管手机号");

        StartApp.tap("存管手机号");
        StartApp.tap("更换手机号");
        StartApp.tap("获取验证码");
        // The first code is checked for the current mobile. Only after it passes does the screen
        // take the new number and its own code.
        StartApp.type("ed_deposit_input_phone_code", sms("13800000001"));
        StartApp.tap("下一步");
        StartApp.type("et_deposit_input_phone_number", "13900000009");
        StartApp.tap("获取验证码");
        StartApp.type("ed_deposit_input_phone_code", sms("13900000009"));
        StartApp.tap("下一步");
        assertTrue(StartApp.texts().contains("更换成功"));
        JsonObject deposit = server.data.userByPhone("13800000001").getAsJsonObject("deposit");
        assertEquals("13900000009", Data.str(deposit, "mobile"));
    }

    @Test
    public void tradePasswordIsResetOnTheBanksPage() throws Exception {
        openAccountCenter();
        StartApp.tap("修改交易密码");
        StartApp.tap("获取验证码");
        StartApp.type("ed_deposit_change_phone_code", sms("13800000001"));
        StartApp.tap("下一步");
        bankPage();
        assertTrue(StartApp.texts().contains("交易密码设置成功"));
        // Matches the exact path followed by its logged parameters, so a longer path sharing the
        // same prefix would not count.
        assertTrue(server.received().toString().contains("/deposit/user/password-reset-plus {"));
    }
}
