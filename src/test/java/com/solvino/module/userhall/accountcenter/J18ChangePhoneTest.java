package com.solvino.module.userhall.accountcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;

/** J18: the account center's phone row: show phone, pay password, new phone + its code; the new phone then logs in. */
public class J18ChangePhoneTest extends IdentityTest {

    private static View key(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = key(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void newPhoneLogsIn() throws Exception {
        login("13800000001", "abc12345");
        Activity center = start(AccountCenterActivity.class);
        center.findViewById(R.id.rl_account).performClick();
        Activity steps = follow(ChangePhoneNumContainerActivity.class);
        waitFor(() -> steps.findViewById(R.id.button_next).isEnabled() && server.received().size() > 2);
        steps.findViewById(R.id.button_next).performClick();
        settle();
        View keyboard = steps.findViewById(R.id.llCustomerKb);
        for (char digit : "123456".toCharArray()) {
            key(keyboard, String.valueOf(digit)).performClick();
        }
        waitFor(() -> steps.findViewById(R.id.ed_newphone) != null);
        assertNotNull(steps.findViewById(R.id.ed_newphone));
        type(steps, R.id.ed_newphone, "13700000008");
        steps.findViewById(R.id.tv_sendcode).performClick();
        waitFor(() -> server.data.smsCodes.containsKey("13700000008"));
        settle();
        type(steps, R.id.ed_verification, server.data.smsCodes.get("13700000008"));
        steps.findViewById(R.id.button_next).performClick();
        waitFor(() -> steps.findViewById(R.id.upload_progress) != null);
        assertNotNull(steps.findViewById(R.id.upload_progress));

        KDLCApplication.instance.logout();
        login("13700000008", "abc12345");
        assertEquals("13700000008", KDLCApplication.instance.getPreference("username"));
    }
}
