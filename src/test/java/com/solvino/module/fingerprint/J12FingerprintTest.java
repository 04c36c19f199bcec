/*
 * Turns the fingerprint lock on from the account center, using Robolectric's simulated fingerprint
 * reader. Fingerprint support is written to preferences before login, and the center is expected
 * to label the switch for turning the lock on. The reader gets hardware and one enrolled finger
 * before the set-up page's icon is tapped. A successful authentication must then store userFinger
 * as true and close the page.
 */
package com.solvino.module.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.module.userhall.accountcenter.AccountCenterActivity;

/** J12: the account center's fingerprint switch opens the set-up page; a touch the host accepts turns the lock on. */
public class J12FingerprintTest extends IdentityTest {

    @Test
    public void acceptedTouchTurnsFingerprintLockOn() throws Exception {
        PreferenceHelper.getInstance().putInt("isSupportFingerPrint", AppConstants.FINGERPRINT_SUPPORTED);
        login("13800000001", "abc12345");

        Activity center = start(AccountCenterActivity.class);
        assertEquals("开启指纹解锁", ((TextView) center.findViewById(R.id.tv_finger_on)).getText().toString());
        center.findViewById(R.id.rl_fingerprint_on).performClick();
        Activity setup = follow(FingerPrintSetPage.class);
        ShadowFingerprintManager reader = Shadow.extract(setup.getSystemService(Context.FINGERPRINT_SERVICE));
        // Hardware and an enrolled finger are set before the icon tap, so the page finds a usable
        // reader when it begins.
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        setup.findViewById(R.id.iv_icon).performClick();
        // Settling lets the page's authenticate call run first. authenticationSucceeds then
        // reports to the callback that call gave the reader.
        settle();
        reader.authenticationSucceeds();
        assertTrue(PreferenceHelper.getInstance().getBoolean("userFinger", false));
        assertTrue(setup.isFinishing());
    }
}
