/*
 * A secret phrase typed in the exchange field opens the angel screen, and no coupon conversion is
 * sent. That screen's button stores an expiry about an hour ahead, and the next app start then
 * installs the crash handler. The second test sets that expiry directly and lets a worker thread
 * throw, expecting a toast and a dialog holding the stack trace.
 */
package com.solvino.koudailicai.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.StartApp;
import com.solvino.koudailicai.lib.CrashAngleHandler;
import com.solvino.koudailicai.view.KDLCApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J83: the secret redeem code in About opens the angel screen; summoning it turns on the crash capture for an hour, which the next start installs. */
public class J83AngelTest extends ContentTest {

    @Test
    public void secretCodeTurnsOnCrashCapture() {
        // The default uncaught-exception handler is process-wide, so it is saved here and restored
        // in finally to keep it from carrying over into later tests.
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        try {
            loginFromStart();
            openBelow("更多");
            open("优惠兑换");
            StartApp.type("et_exchange", "summon the angel");
            open("兑换");
            assertTrue(StartApp.top() instanceof KoudaiAngelActivity);
            open("召唤天使（打开调试模式）");
            long expiry = Long.parseLong(KDLCApplication.instance.getPreference("CrashAngleHandlerExpireTime"));
            // Checking for 59 minutes rather than 60 leaves room for the time between storing the
            // expiry and reading the clock here.
            assertTrue(expiry > System.currentTimeMillis() + 59 * 60 * 1000);
            assertFalse(server.received().stream().anyMatch(r -> r.contains("/coupon/convert")));

            StartApp.launchToMain();
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashAngleHandler);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
    }

    @Test
    public void aCrashOnAWorkerThreadIsCaptured() throws Exception {
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        try {
            KDLCApplication.instance.setPreference("CrashAngleHandlerExpireTime", String.valueOf(System.currentTimeMillis() + 60 * 60 * 1000));
            StartApp.launchToMain();
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("worker failed");
            });
            worker.start();
            // join returns only after the thread has ended, and by then its exception has already
            // been passed to the default handler.
            worker.join();
            StartApp.settle(1000);
            assertEquals("已复制出错信息", ShadowToast.getTextOfLatestToast());
            TextView stack = (TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tvMsg);
            assertTrue(stack.getText().toString().contains("worker failed"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
    }
}
