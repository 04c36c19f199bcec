/*
 * Registers a phone that the stub server does not know, using the SMS code the stub recorded, and
 * then checks that a phone it does know is sent to log in instead. The first half ends logged in,
 * so the second half has to log out before it starts again from the phone screen.
 */
package com.solvino.koudailicai.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.module.main.MainActivity;

/** J8: a new phone gets an SMS code, the second step registers with it and ends logged in; a known phone goes to log in. */
public class J8RegisterTest extends IdentityTest {

    @Test
    public void newPhoneRegistersAndKnownPhoneLogsIn() throws Exception {
        Activity phone = start(RegisterPhoneActivity.class);
        type(phone, R.id.et_phone_number, "13900000009");
        phone.findViewById(R.id.tv_next).performClick();
        // Waiting on the stub's stored code makes sure the send request has been served before the
        // test reads the code for the second step.
        waitFor(() -> server.data.smsCodes.containsKey("13900000009"));
        settle();
        Activity second = follow(RegisterPasswordActivity.class);
        type(second, R.id.et_sms_code, server.data.smsCodes.get("13900000009"));
        type(second, R.id.et_password, "pass1234");
        second.findViewById(R.id.tv_register).performClick();
        waitFor(() -> KDLCApplication.instance.isLoggedIn());
        assertEquals("13900000009", KDLCApplication.instance.getPreference("username"));
        started(MainActivity.class);
        // The phone step must have closed itself, so Back after registering does not return to it.
        assertTrue(phone.isFinishing());

        KDLCApplication.instance.logout();
        phone = start(RegisterPhoneActivity.class);
        // This is the phone the other tests log in with, so the stub already knows it, and the
        // login screen receives it as its "phone" extra.
        type(phone, R.id.et_phone_number, "13800000001");
        phone.findViewById(R.id.tv_next).performClick();
        settle();
        assertEquals("13800000001", started(LoginAlreadyActivity.class).getStringExtra("phone"));
    }
}
