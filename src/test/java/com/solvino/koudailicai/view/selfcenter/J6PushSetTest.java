/*
 * Switches a push category off and checks that the change is reported and still shown on a fresh
 * page, then toggles the sign-in reminder on and off. The category page lists three rows loaded
 * from the server, so each check waits for that count first. The reminder switch schedules one
 * alarm and stores a preference flag, and a second tap removes the alarm and stores the flag as
 * false.
 */
package com.solvino.koudailicai.view.selfcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import org.junit.Test;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.userhall.accountcenter.AccountCenterActivity;

/** J6: a push category switched off is reported and stays off when the page is opened again; the sign-in reminder sets and clears the alarm. */
public class J6PushSetTest extends IdentityTest {

    /**
     * The toggle of the first row in ll_push_list, which is the category the test switches.
     */
    private static ToggleButton firstToggle(Activity page) {
        return (ToggleButton) ((ViewGroup) page.findViewById(R.id.ll_push_list)).getChildAt(0).findViewById(R.id.tb_tzi_button);
    }

    @Test
    public void categoryStaysOffAndReminderSetsAlarm() throws Exception {
        // the phone's IMEI, which the reports name the device by
        shadowOf((TelephonyManager) KDLCApplication.instance.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        login("13800000001", "abc12345");
        Activity center = start(AccountCenterActivity.class);
        center.findViewById(R.id.rl_push).performClick();
        Activity page = follow(PushSetActivity.class);
        // The rows are built only after the server answers, so the toggle is looked up once the
        // count reaches 3.
        waitFor(() -> ((ViewGroup) page.findViewById(R.id.ll_push_list)).getChildCount() == 3);
        assertTrue(firstToggle(page).isChecked());
        firstToggle(page).performClick();
        // Switching off the category that was on must send a push-tag report carrying status=1.
        waitFor(() -> server.received().stream().anyMatch(r -> r.contains("/app/app-push-tag-report") && r.contains("status=1")));
        Activity again = start(PushSetActivity.class);
        waitFor(() -> ((ViewGroup) again.findViewById(R.id.ll_push_list)).getChildCount() == 3);
        assertFalse(firstToggle(again).isChecked());

        // A sign-in time is put in the preferences before the reminder switch is tapped.
        PreferenceHelper.getInstance().putString("signtime", "20:30");
        AlarmManager alarms = (AlarmManager) KDLCApplication.instance.getSystemService(Context.ALARM_SERVICE);
        again.findViewById(R.id.tb_sign_button).performClick();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The default is the opposite of the value the test expects, so a missing key also fails
        // this check.
        assertTrue(PreferenceHelper.getInstance().getBoolean("remindSign1001", false));
        again.findViewById(R.id.tb_sign_button).performClick();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        // Here the default is true, so the flag must have been stored as false; simply removing
        // the key would not pass.
        assertFalse(PreferenceHelper.getInstance().getBoolean("remindSign1001", true));
    }
}
