package com.solvino.koudailicai;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;

import com.solvino.koudailicai.view.KDLCApplication;

/**
 * Base of the identity jobs' tests (J6, J8-J19): AppTest's helpers, a gesture pattern drawn on the
 * nine-dot grid, the app's preferences and the server's pay-password check.
 */
public abstract class IdentityTest extends AppTest {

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
