/*
 * Builds a CustomPaymentBoard on a bare Robolectric activity, shows it, and presses its keys by
 * finding each TextView whose label matches. Key presses add and remove dots in the
 * CustomPasswordEditText. The sixth digit hands the whole password to the OnInputFinish listener
 * and closes the board, and the forget-password control starts BackPasswordActivity in
 * pay-password mode. The recursive key helper is the only way the test reaches the keys, so every
 * key label must match its text exactly.
 */
package com.solvino.koudailicai.lib.ui.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.solvino.koudailicai.AppTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.password.BackPasswordActivity;

/** The pay-password board: keys typed fill the dots, six digits reach the listener, "forgot" opens recovery. */
@RunWith(AppTest.Runner.class)
public class PaymentBoardTest {

    /**
     * This is set only by the listener, so it stays null until a full six-digit entry is made.
     */
    private String entered;

    @Test
    public void sixDigitsReachListenerAndForgotOpensRecovery() {
        // Both screen dimensions are stored as strings in the app preferences before the board is
        // built.
        KDLCApplication.instance.getPreferences().putString("screenHeight", "1920");
        KDLCApplication.instance.getPreferences().putString("screenWidth", "1080");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomPaymentBoard board = new CustomPaymentBoard(activity, new CustomPaymentBoard.OnInputFinish() {
            @Override
            public void onFinished(String psw) {
                entered = psw;
            }
        }, "转让项目", "100");
        // The board is shown against the activity's decor view, anchored to the bottom edge.
        board.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View content = board.getContentView();
        CustomPasswordEditText dots = (CustomPasswordEditText) content.findViewById(R.id.custom_rect);

        // Trace: 1, 2 and 3 give three dots, the delete key drops the 3, and 4 and 5 bring the
        // count to four.
        for (String key : new String[] {"1", "2", "3", "删除", "4", "5"}) {
            key(content, key).performClick();
        }
        assertEquals(4, dots.getCircleNum());
        // 9 and 0 make six digits, so the entry is 1,2,4,5,9,0 and the deleted 3 is left out.
        key(content, "9").performClick();
        key(content, "0").performClick();
        // The main looper's clock is moved on 300 ms so that delayed work queued by the sixth key
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("124590", entered);
        assertFalse(board.isShowing());

        // The content view can still be clicked after the board closes, so recovery is checked on
        // the same view tree.
        content.findViewById(R.id.forget_password).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackPasswordActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("find_pay_pwd", started.getStringExtra("find_pwd"));
    }

    /**
     * Depth-first search in child order returns the first TextView whose text equals the label, or
     * null if none does, and the caller would then fail on performClick.
     */
    private static TextView key(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = key(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
