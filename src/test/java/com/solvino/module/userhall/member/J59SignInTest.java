package com.solvino.module.userhall.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;
import com.solvino.module.userhall.member.service.AlarmReceiver;

public class J59SignInTest extends MemberTest {

    @Test
    public void signsTodayAndSetsTheReminder() throws Exception {
        login();
        SignInActivity screen = start(SignInActivity.class);
        waitFor(() -> text(screen, R.id.tv_signsum).equals("当前积分：320"));
        long points = user("points");

        ViewGroup types = (ViewGroup) screen.findViewById(R.id.fancyCoverFlow);
        View steady = null;
        for (int i = 0; i < types.getChildCount(); i++) {
            if (find(types.getChildAt(i), "稳定型") != null) {
                steady = types.getChildAt(i);
            }
        }
        steady.findViewById(R.id.tv_buttom).performClick();
        waitFor(() -> text(screen, R.id.tv_signsum).equals("当前积分：325"));
        assertEquals(points + 5, user("points"));
        assertNotNull(find(topWindow(), "签到成功，获得5积分"));

        screen.findViewById(R.id.iv_switch).performClick();
        Context app = RuntimeEnvironment.getApplication();
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        new AlarmReceiver().onReceive(app, new Intent(AlarmReceiver.ACTION_SIGN_NOTIFICATION));
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
