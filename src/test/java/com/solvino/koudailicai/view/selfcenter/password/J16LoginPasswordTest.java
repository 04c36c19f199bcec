/*
 * Changes the login password from the account center's login-password row by typing the old
 * password and the new one twice. It then logs out and logs in with the new password. The stub
 * server must store the new password.
 */
package com.solvino.koudailicai.view.selfcenter.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.userhall.accountcenter.AccountCenterActivity;

/** J16: the login password is changed with the old one, and the new one logs in. */
public class J16LoginPasswordTest extends IdentityTest {

    @Test
    public void changedPasswordLogsIn() throws Exception {
        login("13800000001", "abc12345");
        Activity center = start(AccountCenterActivity.class);
        center.findViewById(R.id.rl_key_login).performClick();
        Activity modify = follow(ModifyPasswordActivity.class);
        type(modify, R.id.et_old_password, "abc12345");
        type(modify, R.id.et_new_password, "newpass99");
        type(modify, R.id.et_confirm_password, "newpass99");
        modify.findViewById(R.id.tv_submit).performClick();
        waitFor(modify::isFinishing);
        // Repeats the waited-for condition as an assertion, so a timeout in waitFor still shows up
        // as a failed check here.
        assertTrue(modify.isFinishing());

        // Logging out first makes the next login go through the server with the new password,
        // instead of reusing the current session.
        KDLCApplication.instance.logout();
        login("13800000001", "newpass99");
        assertTrue(KDLCApplication.instance.isLoggedIn());
        assertEquals("newpass99", server.data.userByPhone("13800000001").get("password").getAsString());
    }
}
