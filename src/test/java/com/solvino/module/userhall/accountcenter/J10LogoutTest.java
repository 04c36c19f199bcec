/*
 * Logs a user in, opens the account center, taps logout and confirms the dialog. It then checks
 * both sides: the app reports no login and an empty session id, and the server logged GET
 * /user/logout and no longer holds the session. MainActivity must have been started.
 */
package com.solvino.module.userhall.accountcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.main.MainActivity;

/** J10: logging out in the account center ends the session on the server and here, and goes back to the main screen. */
public class J10LogoutTest extends IdentityTest {

    @Test
    public void logoutEndsTheSession() throws Exception {
        login("13800000001", "abc12345");
        // Kept before logout because the app empties it, and the server's session table is checked
        // afterwards for this id.
        String session = KDLCApplication.instance.getSessionId();
        Activity center = start(AccountCenterActivity.class);
        center.findViewById(R.id.tv_logout).performClick();
        confirmDialog();
        waitFor(() -> !KDLCApplication.instance.isLoggedIn());
        assertFalse(KDLCApplication.instance.isLoggedIn());
        assertEquals("", KDLCApplication.instance.getSessionId());
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("GET /user/logout")));
        assertFalse(server.data.sessions.containsKey(session));
        started(MainActivity.class);
    }
}
