/*
 * Walks the open-account and change-mobile screens from the account tab, types an SMS code that
 * cannot be right, then checks both the message shown and the stub server's member data. The two
 * tests log in as different members. The first member ends the test with no deposit object. The
 * second has a custodian account whose mobile must stay the same.
 */
package com.solvino.module.deposit.accountcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.FundsTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.Data;

/** The SMS codes the custodian steps rest on: a wrong one opens no account and changes no mobile. */
public class DepositRulesTest extends FundsTest {

    @Test
    public void wrongSmsCodeOpensNoAccount() {
        login("13800000002");
        StartApp.launchToMain();
        StartApp.tap("我的");
        tapBelow("银行存管账户");
        StartApp.tap("立即开通");
        await("et_deposit_user_name");
        StartApp.type("et_deposit_user_name", "李四");
        StartApp.type("et_deposit_user_id_number", "110101199202021234");
        StartApp.tap("请选择银行");
        await("中国工商银行");
        StartApp.tap("中国工商银行");
        StartApp.type("et_deposit_user_bank_number", "6222020000012345");
        StartApp.type("et_deposit_input_phone_number", "13800000002");
        StartApp.tap("获取验证码");
        // Whatever code was sent, the typed one differs from it: 111111 if the server sent 000000,
        // and 000000 otherwise.
        StartApp.type("ed_deposit_input_phone_code", "000000".equals(sms("13800000002")) ? "111111" : "000000");
        StartApp.tap("立即开通");
        String page = StartApp.texts();
        assertTrue(page, page.contains("短信验证码错误"));
        // No deposit object was created for the member, so no account was opened.
        assertNull(server.data.userByPhone("13800000002").get("deposit"));
    }

    @Test
    public void wrongOldMobileCodeKeepsTheMobile() {
        login("13800000001");
        StartApp.launchToMain();
        StartApp.tap("我的");
        tapBelow("银行存管账户");
        await("存管手机号");
        StartApp.tap("存管手机号");
        StartApp.tap("更换手机号");
        StartApp.tap("获取验证码");
        StartApp.type("ed_deposit_input_phone_code", "000000".equals(sms("13800000001")) ? "111111" : "000000");
        StartApp.tap("下一步");
        // The error shows as a toast, and the screen stays on the check-code step instead of
        // moving to the new-mobile step.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("DepositCheckCodeActivity", StartApp.top().getClass().getSimpleName());
        assertEquals("13800000001", Data.str(server.data.userByPhone("13800000001").getAsJsonObject("deposit"), "mobile"));
    }
}
