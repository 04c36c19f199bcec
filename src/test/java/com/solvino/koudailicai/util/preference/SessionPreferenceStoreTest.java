/*
 * Checks the store that holds login values with optional expiry, and the Base64 codec. The first
 * test runs against a plain Robolectric application, so only the store's own read/write and time
 * checks are exercised.
 */
package com.solvino.koudailicai.util.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.galvovo.codec.Base64;
import com.solvino.koudailicai.R;

/** The session store that keeps the login state, and the codec the payment signatures use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SessionPreferenceStoreTest {

    @Test
    public void valuesKeepColonsAndExpire() throws Exception {
        SessionPreferenceStore store = new SessionPreferenceStore(RuntimeEnvironment.getApplication());
        // A value containing a colon must read back whole.
        store.putString("sessionid", "a:b");
        assertEquals("a:b", store.getString("sessionid"));
        store.putStringWithExpiry("token", "t", 1);
        assertEquals("t", store.getString("token"));
        // The wait of 2.1 s outlasts the expiry of 1 given above, so the next read must find
        // nothing.
        Thread.sleep(2100);
        assertNull(store.getString("token"));
        assertEquals("KDLC", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @Test
    public void base64RoundTrip() {
        assertEquals("TWFu", Base64.encode("Man".getBytes()));
        // A single byte encodes to two characters plus two padding signs.
        assertEquals("/w==", Base64.encode(new byte[] {(byte) 0xff}));
        assertEquals("口袋", Base64.decodeUtf8(Base64.encodeUtf8("口袋")));
        // Three characters is not a whole Base64 quantum, so decoding yields null rather than
        // partial bytes.
        assertNull(Base64.decode("abc"));
    }
}
