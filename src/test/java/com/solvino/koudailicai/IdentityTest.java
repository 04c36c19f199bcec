package com.solvino.koudailicai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;

/**
 * Base of the identity jobs' tests (J6, J8-J19): logs in through the login screen, starts a screen with
 * the intent its caller builds, waits for the stand-in server's answers, draws a gesture pattern.
 */
public abstract class IdentityTest extends AppTest {

    /** The app's static preference helper outlives the test whose app made it: each test gets its own app's. */
    @Before
    public void freshPreferenceHelper() throws Exception {
        Field instance = PreferenceHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
    }

    /** Runs the app's clock and main looper (server answers come in on it) until the condition holds; 5 s at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        run(condition, 250);
    }

    /** Lets pending answers arrive for a second. */
    protected static void settle() throws Exception {
        run(() -> false, 50);
    }

    private static void run(Callable<Boolean> condition, int steps) throws Exception {
        for (int i = 0; i < steps && !condition.call(); i++) {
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

    /** The intent the app started the expected screen with (other screens started before it are passed over). */
    protected static Intent started(Class<? extends Activity> expected) {
        StringBuilder seen = new StringBuilder();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            seen.append(' ').append(next);
        }
        throw new AssertionError("expected " + expected.getSimpleName() + " to start; started:" + seen);
    }

    /** The screen the app started, started as it asked. */
    protected static <T extends Activity> T follow(Class<T> expected) {
        return start(expected, started(expected));
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Logs the user in through the login screen. */
    protected static void login(String phone, String password) throws Exception {
        Activity login = start(LoginAlreadyActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> KDLCApplication.instance.isLoggedIn());
    }

    /** Confirms the dialog showing last (its "确定" button, on whichever side it is). */
    protected static void confirmDialog() {
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int id : new int[] {R.id.btn_left, R.id.btn_right}) {
            TextView button = (TextView) window.findViewById(id);
            if (button.getVisibility() == View.VISIBLE && "确定".equals(button.getText().toString())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no 确定 button on the dialog");
    }

    /** The message of the dialog showing last. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.getWindow().getDecorView().findViewById(R.id.contentView)).getText().toString();
    }

    /** Draws a pattern ("14789": dot numbers 1-9, row by row) on the screen's nine-dot grid. */
    protected static void draw(Activity screen, String pattern) {
        ViewGroup container = (ViewGroup) screen.findViewById(R.id.rl_gesture_container);
        View path = container.getChildAt(0);
        ViewGroup dots = (ViewGroup) container.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            View dot = dots.getChildAt(pattern.charAt(i) - '1');
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            path.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (dot.getLeft() + dot.getRight()) / 2f, (dot.getTop() + dot.getBottom()) / 2f, 0));
        }
        View last = dots.getChildAt(pattern.charAt(pattern.length() - 1) - '1');
        path.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, (last.getLeft() + last.getRight()) / 2f, (last.getTop() + last.getBottom()) / 2f, 0));
    }

    protected static String pref(String key) {
        return KDLCApplication.instance.getPreference(key);
    }

    /** The answer code of the server's pay-password check (/pay/check-pay-pwd, as the payment boards use) for the logged-in user. */
    protected static int checkPayPassword(String payPassword) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://deposit.acmewealth.example/pay/check-pay-pwd").openConnection();
        c.setRequestProperty("Cookie", "SESSIONID=" + KDLCApplication.instance.getSessionId());
        c.setDoOutput(true);
        c.getOutputStream().write(("pay_password=" + payPassword).getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getInt("code");
        }
    }
}
