package com.solvino.koudailicai.view.selfcenter.Gesture;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.StartApp;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.main.MainActivity;

/** J11: with the gesture lock on, launching the app (after its first run) asks for the pattern before the main screen. */
public class J11AppLockTest extends IdentityTest {

    @Test
    public void launchAsksForThePatternFirst() throws Exception {
        login("13800000001", "abc12345");
        KDLCApplication.instance.setPreference("gesture", "14789");
        StartApp.launchToMain();
        Activity lock = StartApp.launchToMain();
        assertEquals(GestureVerifyActivity.class, lock.getClass());
        draw(lock, "14789");
        StartApp.settle(1000);
        assertEquals(MainActivity.class, StartApp.top().getClass());
    }
}
