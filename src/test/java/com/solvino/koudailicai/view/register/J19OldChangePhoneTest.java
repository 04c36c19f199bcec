/*
 * Follows the old change-phone flow from its entry screen to the progress page and checks the
 * request the server received. The same input field takes the login password first and the new
 * phone's SMS code later. The code is read from the stub server's store of sent codes. Each wait
 * holds the test until the screen, or the server record, has reached the state that the next tap
 * needs.
 */
package com.solvino.koudailicai.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;

/** J19: the old change-phone flow checks the login password, sends the change with the new phone's code and shows its progress. */
public class J19OldChangePhoneTest extends IdentityTest {

    @Test
    public void requestIsSentAndItsProgressShown() throws Exception {
        login("13800000001", "abc12345");
        Intent intent = new Intent(KDLCApplication.instance, ChangePhoneNumberActivity.class)
                .putExtra("name", "13800000001").putExtra("show_process", "0").putExtra("show_process_bank", "0");
        Activity entry = start(ChangePhoneNumberActivity.class, intent);
        entry.findViewById(R.id.change_number).performClick();
        Activity put = follow(PutChangeNumberActivity.class);
        type(put, R.id.et_change_verification, "abc12345");
        put.findViewById(R.id.tv_change_next).performClick();
        // The password has been accepted once the verification button is visible and the
        // new-number field is still empty; typing before then could land in a screen that is not
        // ready yet.
        waitFor(() -> put.findViewById(R.id.tv_change_verification).getVisibility() == View.VISIBLE
                && "".equals(((TextView) put.findViewById(R.id.change_inname)).getText().toString()));
        type(put, R.id.change_inname, "13700000007");
        put.findViewById(R.id.tv_change_verification).performClick();
        // The SMS code is never typed by hand: the test waits until the stub has stored a code for
        // the new phone, then reads it.
        waitFor(() -> server.data.smsCodes.containsKey("13700000007"));
        settle();
        type(put, R.id.et_change_verification, server.data.smsCodes.get("13700000007"));
        put.findViewById(R.id.tv_change_next).performClick();
        settle();
        Activity progress = follow(CheckProgressActivity.class);
        waitFor(() -> ((TextView) progress.findViewById(R.id.title_one)).getText().length() > 0);
        assertEquals("提交申请", ((TextView) progress.findViewById(R.id.title_one)).getText().toString());
        assertEquals("资料审核", ((TextView) progress.findViewById(R.id.title_two)).getText().toString());
        // The tap on the change button must have produced a POST to /user/change-phone carrying
        // new_type=1.
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("POST /user/change-phone ") && r.contains("new_type=1")));
    }
}
