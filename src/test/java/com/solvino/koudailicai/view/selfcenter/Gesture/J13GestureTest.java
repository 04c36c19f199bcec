/*
 * Drives the account center's gesture switch, first to set a pattern and then to clear it.
 * Switching on opens the edit screen, which asks for the pattern a second time and saves it once
 * both draws match. Switching off opens the verify screen, and drawing the stored pattern there
 * writes "0" to the preference. Each screen closes itself when it is done.
 */
package com.solvino.koudailicai.view.selfcenter.Gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.R;
import com.solvino.module.userhall.accountcenter.AccountCenterActivity;

/** J13: the account center's gesture switch sets a pattern drawn twice, and turns the lock off after the pattern. */
public class J13GestureTest extends IdentityTest {

    @Test
    public void setPatternTwiceThenTurnOff() throws Exception {
        login("13800000001", "abc12345");
        Activity center = start(AccountCenterActivity.class);
        center.findViewById(R.id.rl_image_gestures_off).performClick();
        Activity edit = follow(GestureEditActivity.class);
        draw(edit, "14789");
        // After one valid draw the tip asks for the same pattern again, and nothing is saved yet.
        assertEquals("请再次绘制解锁图案", ((TextView) edit.findViewById(R.id.tv_gesture_tip)).getText().toString());
        draw(edit, "14789");
        assertEquals("14789", pref("gesture"));
        assertTrue(edit.isFinishing());

        center = start(AccountCenterActivity.class);
        center.findViewById(R.id.rl_image_gestures_on).performClick();
        Activity verify = follow(GestureVerifyActivity.class);
        draw(verify, "14789");
        // Drawing the saved pattern turns the lock off, which replaces the stored pattern with
        // "0".
        assertEquals("0", pref("gesture"));
        assertTrue(verify.isFinishing());
    }
}
