package com.solvino.koudailicai.view.more;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.StartApp;
import com.solvino.koudailicai.lib.CrashAngleHandler;
import com.solvino.koudailicai.view.KDLCApplication;

import org.junit.Test;

/** J83: the secret redeem code in About opens the angel screen; summoning it turns on the crash capture for an hour, which the next start installs. */
public class J83AngelTest extends ContentTest {

    @Test
    public void secretCodeTurnsOnCrashCapture() {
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
            assertTrue(expiry > System.currentTimeMillis() + 59 * 60 * 1000);
            assertFalse(server.received().stream().anyMatch(r -> r.contains("/coupon/convert")));

            StartApp.launchToMain();
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashAngleHandler);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
    }
}
