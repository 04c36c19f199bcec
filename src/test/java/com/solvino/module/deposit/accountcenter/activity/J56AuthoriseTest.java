package com.solvino.module.deposit.accountcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.solvino.koudailicai.FundsTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;

import stub.Data;

/**
 * J56: from the account center the user authorises auto-invest, then auto-transfer, each with the SMS
 * code the page sends and the bank's page; then both are on.
 */
public class J56AuthoriseTest extends FundsTest {

    @Test
    public void investThenTransferAuthorisation() throws Exception {
        login("13800000001");
        StartApp.launchToMain();
        StartApp.tap("我的");
        tapBelow("银行存管账户");
        await("投资设置");
        StartApp.tap("投资设置");
        String page = await("开通自动投标授权");
        assertTrue(page.contains("开通自动投标授权"));
        StartApp.type("ed_deposit_input_phone_code", sms("13800000001"));
        StartApp.tap("开通自动投标授权");
        bankPage();

        assertTrue(await("开通自动债权转让授权").contains("开通自动债权转让授权"));
        StartApp.type("ed_deposit_input_phone_code", sms("13800000001"));
        StartApp.tap("开通自动债权转让授权");
        bankPage();

        assertTrue(StartApp.texts().contains("设置成功"));
        JsonObject deposit = server.data.userByPhone("13800000001").getAsJsonObject("deposit");
        assertEquals(1, Data.num(deposit, "invest_auth"));
        assertEquals(1, Data.num(deposit, "transfer_auth"));
    }
}
