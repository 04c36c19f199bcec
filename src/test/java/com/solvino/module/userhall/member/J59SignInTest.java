/*
 * Exercises the sign-in screen: signing on the 稳定型 card adds points, and the switch schedules a
 * reminder alarm whose receiver posts a notification on a registered channel. A failing
 * pre-sign-in request must show the network error text. The last test replaces HttpManager's
 * static transport through reflection and puts the original back in a finally block, since that
 * field is shared by every later test.
 */
package com.solvino.module.userhall.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.HttpManager;
import com.galvovo.framework.http.base.HttpExecutor;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.galvovo.framework.http.request.HttpRequest;
import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;
import com.solvino.module.userhall.member.service.AlarmReceiver;

public class J59SignInTest extends MemberTest {

    @Test
    public void signsTodayAndSetsTheReminder() throws Exception {
        login();
        SignInActivity screen = start(SignInActivity.class);
        waitFor(() -> text(screen, R.id.tv_signsum).equals("当前积分：320"));
        // Read once the screen shows 320, so the later check can assert exactly five more.
        long points = user("points");

        ViewGroup types = (ViewGroup) screen.findViewById(R.id.fancyCoverFlow);
        View steady = null;
        // Each card of the cover flow is searched for the 稳定型 label; that card's own tv_buttom is
        // the button clicked.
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
        // Turning the reminder on must leave an alarm queued in the shadow AlarmManager.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // The receiver is called directly with the reminder action instead of waiting for the
        // alarm to fire.
        new AlarmReceiver().onReceive(app, new Intent(AlarmReceiver.ACTION_SIGN_NOTIFICATION));
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /** The daily reminder names a channel the app has made: on Android 8 and later one without is dropped. */
    @Test
    public void theReminderIsPostedOnAChannel() {
        Context app = RuntimeEnvironment.getApplication();
        // No login here: the receiver alone posts the notification, and the first posted one is
        // checked.
        new AlarmReceiver().onReceive(app, new Intent(AlarmReceiver.ACTION_SIGN_NOTIFICATION));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = shadowOf(manager).getAllNotifications().get(0).getChannelId();
        assertNotNull(channel);
        // A channel id alone is not enough; the manager must also hold a channel with that id.
        assertNotNull(manager.getNotificationChannel(channel));
    }

    /** A gateway's error page (502, HTML) in place of the sign-in data: the page says so, as for any network error. */
    @Test
    public void aGatewayErrorPageShowsTheNetworkError() throws Exception {
        login();
        Field field = HttpManager.class.getDeclaredField("transport");
        field.setAccessible(true);
        // The field is static, so get and set take null as the instance.
        HttpExecutor real = (HttpExecutor) field.get(null);
        field.set(null, new HttpExecutor() {
            public void get(String url, HttpRequest request, HttpResponseListener listener) {
                // Every other request goes through the saved transport unchanged.
                if (!url.contains("/user-level/pre-sign-in")) {
                    real.get(url, request, listener);
                    return;
                }
                HttpError error = new HttpError(502, "网络出错，请稍后再试");
                error.setResponse("<html><head><title>502 Bad Gateway</title></head><body><h1>502 Bad Gateway</h1></body></html>");
                // The failure is delivered through the main looper, so the listener runs on the
                // main thread after get has returned.
                new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(error));
            }

            public void post(String url, HttpRequest request, HttpResponseListener listener) {
                real.post(url, request, listener);
            }

            public void cancel(Object tag) {
                real.cancel(tag);
            }
        });
        try {
            SignInActivity screen = start(SignInActivity.class);
            waitFor(() -> text(screen, R.id.networktext).equals("网络出错，请稍后再试"));
            assertEquals("网络出错，请稍后再试", text(screen, R.id.networktext));
        } finally {
            // Restores the real transport even when the assertions fail.
            field.set(null, real);
        }
    }
}
