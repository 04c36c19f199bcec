/*
 * Tests the login screen as the register step starts it, with the phone passed in. A right
 * password stores the login preferences and a session the server knows, with its cookie, then
 * finishes with RESULT_OK. A wrong password shows the server's message in a dialog, and an empty
 * password is refused with a toast before any request. The last test shortens the server's session
 * lifetime so two screens each get an expired-session prompt that leads back to login.
 */
package com.solvino.koudailicai.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.userhall.accountcenter.AccountCenterActivity;
import com.solvino.module.userhall.userrecharge.UserDepositActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J7: the login screen as the register step starts it (phone filled in) and as the
 * session-expired dialog starts it once the server's session has outlived its lifetime.
 */
public class J7LoginTest extends IdentityTest {

    /**
     * Gives the screen the phone as the "phone" extra, so each test has only the password left to
     * type.
     */
    private LoginAlreadyActivity loginScreen(String phone) {
        Intent intent = new Intent(KDLCApplication.instance, LoginAlreadyActivity.class);
        intent.putExtra("phone", phone);
        return start(LoginAlreadyActivity.class, intent);
    }

    @Test
    public void loginKeepsTheSessionAndReturnsToTheCaller() throws Exception {
        LoginAlreadyActivity login = loginScreen("13800000001");
        type(login, R.id.et_login_password, "abc12345");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(login::isFinishing);

        assertEquals("1", pref("isLogin"));
        assertEquals("1001", pref("uid"));
        assertEquals("13800000001", pref("username"));
        String session = KDLCApplication.instance.getSessionId();
        assertTrue(server.data.sessions.containsKey(session));
        // CookieManager holds the cookies web views send, so the session id must also be stored
        // there under the first allowed domain.
        String host = AppConstants.ALLOWED_DOMAINS.get(0);
        assertTrue(CookieManager.getInstance().getCookie(host).contains("SESSIONID=" + session));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        LoginAlreadyActivity login = loginScreen("13800000001");
        type(login, R.id.et_login_password, "wrong-pass");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> latestDialogText().contains("用户名或密码错误"));

        assertTrue(latestDialogText().contains("用户名或密码错误"));
        assertNotEquals("1", pref("isLogin"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeSending() throws Exception {
        LoginAlreadyActivity login = loginScreen("13800000001");
        login.findViewById(R.id.tv_login).performClick();
        settle();

        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // An empty received log proves the empty field is caught before anything is sent.
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void anExpiredSessionBringsTheLoginBack() throws Exception {
        login(PHONE);
        // With a one-second lifetime, the 1.1 s sleep makes the session stored by login stale
        // before the account center's first request.
        server.data.sessionSeconds = 1; // users.json's session lifetime, waited past
        Thread.sleep(1100);
        start(AccountCenterActivity.class);
        waitFor(() -> latestDialogText().contains("登录状态已经失效"));
        confirmDialog();
        started(LoginAlreadyActivity.class);

        start(UserDepositActivity.class); // the recharge tab: its fragment holds the prompt
        waitFor(() -> latestDialogText().contains("登录状态已经失效"));
        confirmDialog();
        started(LoginAlreadyActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Returns an empty string when no dialog has been shown yet, so the contains checks in waitFor
     * stay false instead of failing on null.
     */
    private static String latestDialogText() {
        return ShadowDialog.getLatestDialog() == null ? "" : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Collects text depth-first. A TextView gives its own text, a ViewGroup joins its children's
     * texts each followed by a newline, and any other view gives nothing. For example, a group
     * holding TextViews "A" and "B" yields "A\nB\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return all.toString();
    }
}
