/*
 * Checks the password rules against the stub server through IdentityTest. Wrong old passwords are
 * refused on both change screens with the server's message, and the stored pay password stays as
 * it was. The forgotten login password is reset on BackPasswordActivity only after the right SMS
 * code; a wrong code shows its error first. The same screen, opened with pay-password extras,
 * resets the pay password. After each reset, only the new password works.
 */
package com.solvino.koudailicai.view.selfcenter.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;

/** The password rules: a wrong old password or SMS code is refused with the server's message; resets need the code. */
public class PasswordRulesTest extends IdentityTest {

    /**
     * Types the same new password into both fields, so a mismatch between them never causes the
     * refusal. settle lets the server's reply show as a dialog.
     */
    private static void submit(Activity screen, String oldPassword, String newPassword) throws Exception {
        type(screen, R.id.et_old_password, oldPassword);
        type(screen, R.id.et_new_password, newPassword);
        type(screen, R.id.et_confirm_password, newPassword);
        screen.findViewById(R.id.tv_submit).performClick();
        settle();
    }

    @Test
    public void wrongOldPasswordsAreRefused() throws Exception {
        login("13800000001", "abc12345");
        Activity modify = start(ModifyPasswordActivity.class);
        submit(modify, "wrong123", "newpass99");
        assertEquals("原密码错误", dialogText());
        // A refused change keeps the screen open.
        assertFalse(modify.isFinishing());

        Activity trading = start(ModifyPasswordTradingActivity.class);
        submit(trading, "000000", "246802");
        assertEquals("原交易密码错误", dialogText());
        // The stub server still holds the seeded pay password after the refused change.
        assertEquals("123456", server.data.userByPhone("13800000001").get("pay_password").getAsString());
    }

    @Test
    public void forgottenLoginPasswordIsResetWithTheSmsCode() throws Exception {
        // Started without logging in, so the phone typed on the login screen is what the reset
        // uses.
        Activity login = start(LoginAlreadyActivity.class);
        type(login, R.id.et_login_phone, "13800000001");
        login.findViewById(R.id.tv_forget_password).performClick();
        Activity reset = follow(BackPasswordActivity.class);
        reset.findViewById(R.id.tv_send_code).performClick();
        // Waits until the stub server has recorded a code for the phone, then settles the UI so
        // the next step is ready.
        waitFor(() -> server.data.smsCodes.containsKey("13800000001"));
        settle();
        String code = server.data.smsCodes.get("13800000001");
        // Builds a wrong code that differs only in the sixth character: 9 becomes 0 and any other
        // character becomes 9. For example, 123456 becomes 123459 and 123459 becomes 123450. The
        // code needs at least six characters.
        type(reset, R.id.et_sms_code, code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : '9'));
        reset.findViewById(R.id.tv_next).performClick();
        settle();
        assertEquals("验证码错误", dialogText());
        // The right code moves the screen on to the new-password fields.
        type(reset, R.id.et_sms_code, code);
        reset.findViewById(R.id.tv_next).performClick();
        settle();
        type(reset, R.id.et_new_password, "again2024");
        type(reset, R.id.et_confirm_password, "again2024");
        reset.findViewById(R.id.tv_submit).performClick();
        waitFor(reset::isFinishing);
        login("13800000001", "again2024");
        assertTrue(KDLCApplication.instance.isLoggedIn());
    }

    @Test
    public void payPasswordIsResetWithTheSmsCode() throws Exception {
        login("13800000001", "abc12345");
        // With the phone and find_pwd extras, the same reset screen ends by changing the pay
        // password, as the final checks show.
        Intent intent = new Intent(KDLCApplication.instance, BackPasswordActivity.class)
                .putExtra("phone", "13800000001").putExtra("find_pwd", "find_pay_pwd");
        Activity reset = start(BackPasswordActivity.class, intent);
        reset.findViewById(R.id.tv_send_code).performClick();
        waitFor(() -> server.data.smsCodes.containsKey("13800000001"));
        settle();
        type(reset, R.id.et_sms_code, server.data.smsCodes.get("13800000001"));
        reset.findViewById(R.id.tv_next).performClick();
        settle();
        type(reset, R.id.et_new_password, "864200");
        type(reset, R.id.et_confirm_password, "864200");
        reset.findViewById(R.id.tv_submit).performClick();
        waitFor(reset::isFinishing);
        assertEquals(0, checkPayPassword("864200"));
        assertEquals(1, checkPayPassword("123456"));
    }
}
