/*
 * Drives the gesture screens by drawing digit strings and reads each outcome from the tip text and
 * the stored "gesture" preference. Setting a pattern takes two matching draws of at least four
 * points. Verifying an old pattern counts down the tries left, and five wrong draws on the lock
 * screen log the user out. The "gesture" preference holds the pattern while the lock is on, and
 * holds "0" after that logout.
 */
package com.solvino.koudailicai.view.selfcenter.Gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;

/** The gesture rules: too short or mismatched patterns are refused; changing needs the old pattern first. */
public class GestureRulesTest extends IdentityTest {

    /**
     * Every screen under test shows its feedback in the same tv_gesture_tip view.
     */
    private static String tip(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_gesture_tip)).getText().toString();
    }

    @Test
    public void shortOrDifferentSecondPatternIsRefused() throws Exception {
        Activity edit = start(GestureEditActivity.class);
        // "123" joins three points, one short of the four required, so it is refused before any
        // second draw.
        draw(edit, "123");
        assertEquals("至少连接4个点，请重新绘制", tip(edit));
        // A mismatched second draw throws away the first one, so the next draw below counts as a
        // new first draw.
        draw(edit, "1235");
        draw(edit, "1236");
        assertEquals("与上次绘制不一致，请重新绘制", tip(edit));
        // Nothing may be stored until two matching draws have been made.
        assertNull(pref("gesture"));
        draw(edit, "1236");
        draw(edit, "1236");
        assertEquals("1236", pref("gesture"));
    }

    @Test
    public void changingAsksForTheOldPatternFirst() throws Exception {
        KDLCApplication.instance.setPreference("gesture", "2589");
        Intent intent = new Intent(KDLCApplication.instance, GestureVerifyActivity.class).putExtra("gestureCode", "1");
        Activity verify = start(GestureVerifyActivity.class, intent);
        draw(verify, "2587");
        // After one wrong draw the tip reports 4 tries left, and the screen neither closes nor
        // moves on.
        assertEquals("密码错误，还可以再输入4次", tip(verify));
        assertFalse(verify.isFinishing());
        assertNull(shadowOf(verify).getNextStartedActivity());
        draw(verify, "2589");
        Activity edit = follow(GestureEditActivity.class);
        draw(edit, "7415");
        draw(edit, "7415");
        assertEquals("7415", pref("gesture"));
    }

    @Test
    public void fiveWrongPatternsLogOut() throws Exception {
        login("13800000001", "abc12345");
        KDLCApplication.instance.setPreference("gesture", "14789");
        // Opened with gestureFlag "3" rather than gestureCode "1", the screen acts as the app
        // lock, where running out of tries logs the user out.
        Intent intent = new Intent(KDLCApplication.instance, GestureVerifyActivity.class).putExtra("gestureFlag", "3");
        Activity lock = start(GestureVerifyActivity.class, intent);
        for (int i = 0; i < 5; i++) {
            draw(lock, "1236");
        }
        assertFalse(KDLCApplication.instance.isLoggedIn());
        // Besides the logout, the stored pattern is replaced by "0", and the login screen is
        // started with the user's phone.
        assertEquals("0", pref("gesture"));
        Intent login = started(LoginAlreadyActivity.class);
        assertEquals("13800000001", login.getStringExtra("phone"));
    }
}
