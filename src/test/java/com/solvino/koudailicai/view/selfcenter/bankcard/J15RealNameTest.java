/*
 * Two tests on ConfirmIdentityActivity through IdentityTest. Reached from the account center's
 * real-name row, a valid name and ID number finish the screen with RESULT_OK. They also store
 * real_verify_status "1" in the prefs and mark the user verified on the stub server. An ID number
 * the server rejects keeps the screen open, shows the server's message in a dialog and leaves the
 * pref at "0".
 */
package com.solvino.koudailicai.view.selfcenter.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.R;
import com.solvino.module.userhall.accountcenter.AccountCenterActivity;

/** J15: the account center's real-name row sends name and ID number; success keeps the verified state and returns. */
public class J15RealNameTest extends IdentityTest {

    @Test
    public void verifiedNameIsKept() throws Exception {
        login("13800000002", "abc12345");
        Activity center = start(AccountCenterActivity.class);
        // The row is clicked only after the progress view is gone, that is once the account center
        // has loaded.
        waitFor(() -> center.findViewById(R.id.progressView).getVisibility() == View.GONE);
        center.findViewById(R.id.rl_realname).performClick();
        Activity confirm = follow(ConfirmIdentityActivity.class);
        type(confirm, R.id.et_realname, "李四");
        type(confirm, R.id.et_id_card, "440301199001011234");
        confirm.findViewById(R.id.tv_submit).performClick();
        waitFor(confirm::isFinishing);
        assertEquals("1", pref("real_verify_status"));
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertEquals("1", server.data.userByPhone("13800000002").get("real_verify").getAsString());
        // The request log must hold a POST to the real-verify path that carries the typed name.
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("POST /user/real-verify") && r.contains("李四")));
    }

    @Test
    public void rejectedIdNumberShowsTheServerMessage() throws Exception {
        login("13800000002", "abc12345");
        Activity confirm = start(ConfirmIdentityActivity.class);
        type(confirm, R.id.et_realname, "李四");
        // Differs from the accepted number only in its last digit, and the stub server refuses it.
        type(confirm, R.id.et_id_card, "440301199001011235");
        confirm.findViewById(R.id.tv_submit).performClick();
        // settle lets the queued reply run, so the dialog exists before its text is read.
        settle();
        assertEquals("身份证号码有误，请核对后重新输入", dialogText());
        assertFalse(confirm.isFinishing());
        assertEquals("0", pref("real_verify_status"));
    }
}
