/*
 * Checks the account center against the test server's user data. Each test logs in, starts
 * AccountCenterActivity and waits for its progress view to be gone before reading or tapping. The
 * avatar flow is driven through Robolectric's ShadowActivity: the picker and then the crop screen,
 * both started for a result, are answered in that order. The test then waits for the center's own
 * result code before it checks the upload. The second test repeats that flow and checks the upload
 * appears among plain-HTTP requests nowhere.
 */
package com.solvino.module.userhall.accountcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.selfcenter.PushSetActivity;
import com.solvino.koudailicai.view.selfcenter.password.ModifyPasswordActivity;

/** J14: the account center shows the user from /user/info, changes the nickname, uploads a picked avatar, and its rows open their jobs. */
public class J14AccountCenterTest extends IdentityTest {

    @Test
    public void showsUserChangesNicknameAndAvatar() throws Exception {
        login("13800000001", "abc12345");
        Activity center = start(AccountCenterActivity.class);
        // The progress view being gone is the sign that the user info has been filled in.
        waitFor(() -> center.findViewById(R.id.progressView).getVisibility() == View.GONE);
        assertEquals("小张", text(center, R.id.tv_nickname_real));
        assertTrue(text(center, R.id.tv_realname_real).length() > 0);

        center.findViewById(R.id.rl_nick_name).performClick();
        // The nickname editor is a PopupWindow, reached as the application's most recent popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.change_nk_nk)).setText("理财达人");
        popup.findViewById(R.id.change_nk_sure).performClick();
        waitFor(() -> "理财达人".equals(text(center, R.id.tv_nickname_real)));
        assertEquals("理财达人", text(center, R.id.tv_nickname_real));
        // The server's stored user, not just the screen, must carry the new nickname.
        assertEquals("理财达人", server.data.userByPhone("13800000001").get("nickname").getAsString());

        center.findViewById(R.id.rl_head_img).performClick();
        ShadowActivity shadow = shadowOf(center);
        // The first screen started for a result is the image pick, answered with a media content
        // uri.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The second is the crop, answered with a 30×30 bitmap in the "data" extra.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        // The test waits for the center to set RESULT_OK on itself, and only then checks the
        // server for the upload.
        waitFor(() -> shadow.getResultCode() == Activity.RESULT_OK);
        assertTrue(server.received().stream().anyMatch(r -> r.contains("/people/ajax/android_exchange_avatar/")));
        // The stored avatar name must end in _1.jpg.
        assertTrue(server.data.userByPhone("13800000001").get("head_img").getAsString().endsWith("_1.jpg"));

        center.findViewById(R.id.rl_key_login).performClick();
        // The password row passes the logged-in phone on as the phone extra.
        assertEquals("13800000001", started(ModifyPasswordActivity.class).getStringExtra("phone"));
        center.findViewById(R.id.rl_push).performClick();
        started(PushSetActivity.class);
        center.findViewById(R.id.rl_account).performClick();
        started(ChangePhoneNumContainerActivity.class);
    }

    /** The avatar goes up with the session cookie, so over HTTPS, not plain HTTP. */
    @Test
    public void avatarUploadGoesOverHttps() throws Exception {
        login("13800000001", "abc12345");
        Activity center = start(AccountCenterActivity.class);
        waitFor(() -> center.findViewById(R.id.progressView).getVisibility() == View.GONE);
        center.findViewById(R.id.rl_head_img).performClick();
        ShadowActivity shadow = shadowOf(center);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        waitFor(() -> shadow.getResultCode() == Activity.RESULT_OK);
        assertTrue(server.received().stream().anyMatch(r -> r.contains("/people/ajax/android_exchange_avatar/")));
        // The upload must be among received requests but not among those receivedOverHttp returns.
        assertFalse(server.receivedOverHttp().stream().anyMatch(r -> r.contains("/people/ajax/android_exchange_avatar/")));
    }
}
