package com.solvino.koudailicai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;

import stub.Data;

/**
 * Base of the member center and rewards tests (J58-J69): logs the user in, starts screens as their
 * callers start them, runs the app's clock while the stand-in server answers, finds views by text.
 */
public abstract class MemberTest extends AppTest {
    protected static final String PHONE = "13800000001";

    /** Runs the app's clock and main looper until the condition holds; 5 s at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets answers and delayed work arrive for a second. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(KDLCApplication.instance, screen));
    }

    /** The screen the app started last of this kind, started as it asked. */
    protected static <T extends Activity> T follow(Class<T> expected) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                return start(expected, next);
            }
        }
        throw new AssertionError("expected " + expected.getSimpleName() + " to start");
    }

    protected static void login() throws Exception {
        Activity login = start(LoginAlreadyActivity.class);
        ((TextView) login.findViewById(R.id.et_login_phone)).setText(PHONE);
        ((TextView) login.findViewById(R.id.et_login_password)).setText("abc12345");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> KDLCApplication.instance.isLoggedIn());
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The visible text view under the view with the given text, or null. */
    protected static TextView find(View view, String text) {
        return find(view, text, false);
    }

    /** The visible text view under the view whose text holds the given text, or null. */
    protected static TextView findContaining(View view, String text) {
        return find(view, text, true);
    }

    private static TextView find(View view, String text, boolean part) {
        String shown = view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : null;
        if (shown != null && (part ? shown.contains(text) : shown.equals(text))) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text, part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses the button so labelled on the window shown last (a dialog, a popup, the app's AlertDialog2). */
    protected static void pressDialog(String label) throws Exception {
        waitFor(() -> find(topWindow(), label) != null);
        TextView button = find(topWindow(), label);
        if (button == null) {
            throw new AssertionError("no " + label + " on the window shown last");
        }
        button.performClick();
    }

    protected static View topWindow() throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        List<View> windows = ReflectionHelpers.getField(global, "mViews");
        return windows.get(windows.size() - 1);
    }

    /** Installs the share target's app (the share board checks for it) and picks the channel so labelled on the board showing. */
    protected static void shareTo(String app, String channel) {
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        GridView board = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.custom_window_grid);
        for (int i = 0; i < board.getAdapter().getCount(); i++) {
            if (channel.equals(board.getAdapter().getItem(i))) {
                board.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + channel + " on the share board");
    }

    /** Gives the device an accelerometer (the shake pages listen to it); call before they start. */
    protected static Sensor accelerometer() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    /** A shake: two readings of the accelerometer 100 ms apart, far enough from each other. */
    protected static void shake(Sensor sensor) throws Exception {
        for (float x : new float[] {0, 40}) {
            shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                    .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, 0, 9.8f}).build());
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected JsonObject user() {
        return server.data.userByPhone(PHONE);
    }

    protected long user(String key) {
        return Data.num(user(), key);
    }
}
