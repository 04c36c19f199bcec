/*
 * Logs in two users in turn so both are remembered, then opens the account switcher from the
 * account center's title button. The list ends with an add row. Tapping that row must start
 * registration. Tapping the other saved user must start login with that user's phone while nobody
 * is logged in.
 */
package com.solvino.koudailicai.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.LoginMoreuserInfo;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.register.RegisterPhoneActivity;
import com.solvino.module.userhall.accountcenter.AccountCenterActivity;

/** J9: the users who logged in before are listed; picking another opens log in with its phone; "add" opens register. */
public class J9SwitchAccountTest extends IdentityTest {

    @Test
    public void pickAnotherUserOrAddOne() throws Exception {
        login("13800000002", "abc12345");
        KDLCApplication.instance.logout();
        login("13800000001", "abc12345");
        Activity center = start(AccountCenterActivity.class);
        center.findViewById(R.id.title_right).performClick();
        Activity switcher = follow(LoginMoreuserActivity.class);
        ListView list = (ListView) switcher.findViewById(R.id.moreuserlistview);
        int other = -1;
        // The last row is the add entry, clicked on its own below, so the search for the other
        // user stops before it.
        for (int i = 0; i < list.getCount() - 1; i++) {
            if ("13800000002".equals(((LoginMoreuserInfo) list.getItemAtPosition(i)).getUserName())) {
                other = i;
            }
        }
        assertTrue("the other saved user is listed", other >= 0);
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        started(RegisterPhoneActivity.class);
        list.performItemClick(null, other, 0);
        assertEquals("13800000002", started(LoginAlreadyActivity.class).getStringExtra("phone"));
        assertFalse(KDLCApplication.instance.isLoggedIn());
    }
}
