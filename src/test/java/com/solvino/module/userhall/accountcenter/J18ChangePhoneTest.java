/*
 * Takes the phone change end to end through real views, keyboard keys found by their text and the
 * test server's SMS codes, then logs in with the new phone. key searches a view tree depth-first
 * for a TextView whose text equals the given string and returns the first match, or null.
 * installAlbum registers a picker for image ACTION_OPEN_DOCUMENT, so the photo screen's album
 * choice resolves to an activity. Results are answered by hand through ShadowActivity: the album
 * pick on the photo screen, then the photo screen's own result handed to the step screen under its
 * original request.
 */
package com.solvino.module.userhall.accountcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.solvino.component.TakePhotoActivity;
import com.solvino.koudailicai.IdentityTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.ShadowNativeMemoryChunk;
import com.solvino.koudailicai.view.KDLCApplication;

/**
 * J18: the account center's phone row: show phone, pay password, new phone + its code, a photo picked from
 * the album shown and uploaded, done; the new phone then logs in. Fresco shows the photo before the upload
 * starts: its native memory is stood in for, its decoding needs real bitmaps.
 */
@Config(shadows = ShadowNativeMemoryChunk.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J18ChangePhoneTest extends IdentityTest {

    /**
     * A view is checked before its children, and children in order; a view that is neither a
     * matching TextView nor a ViewGroup yields null.
     */
    private static View key(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a group skips the
        // loop before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = key(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void newPhoneLogsIn() throws Exception {
        // The global config is loaded and awaited before login and before any screen starts.
        KDLCApplication.instance.loadGlobalConfigInBackground();
        waitFor(() -> KDLCApplication.instance.isConfigReady());
        login("13800000001", "abc12345");
        Activity center = start(AccountCenterActivity.class);
        center.findViewById(R.id.rl_account).performClick();
        Activity steps = follow(ChangePhoneNumContainerActivity.class);
        // The first step is passed only once next is enabled and more than two requests have
        // reached the server.
        waitFor(() -> steps.findViewById(R.id.button_next).isEnabled() && server.received().size() > 2);
        steps.findViewById(R.id.button_next).performClick();
        settle();
        View keyboard = steps.findViewById(R.id.llCustomerKb);
        // The pay password is entered one digit at a time by finding each key's text inside
        // llCustomerKb and clicking it.
        for (char digit : "123456".toCharArray()) {
            key(keyboard, String.valueOf(digit)).performClick();
        }
        waitFor(() -> steps.findViewById(R.id.ed_newphone) != null);
        type(steps, R.id.ed_newphone, "13700000008");
        steps.findViewById(R.id.tv_sendcode).performClick();
        // The code is read from the server's table of sent codes, keyed by phone, and typed back
        // exactly.
        waitFor(() -> server.data.smsCodes.get("13700000008") != null);
        settle();
        type(steps, R.id.ed_verification, server.data.smsCodes.get("13700000008"));
        steps.findViewById(R.id.button_next).performClick();
        waitFor(() -> steps.findViewById(R.id.upload_progress) != null);

        // the photo: "从相册选择" on the photo screen, a picture picked in the album
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The album must be registered before the photo screen offers its album choice.
        installAlbum(steps);
        steps.findViewById(R.id.upload_progress).performClick();
        // The step screen starts the photo screen for a result; its intent is kept both to start
        // TakePhotoActivity with it and to answer it later.
        ShadowActivity.IntentForResult take = shadowOf(steps).getNextStartedActivityForResult();
        TakePhotoActivity photo = start(TakePhotoActivity.class, take.intent);
        key(photo.getWindow().getDecorView(), "从相册选择").performClick();
        File picture = new File(photo.getCacheDir(), "id.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40×30 JPEG written to the cache is the picked picture, so decoding sees a real
            // image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the album pick with the file's uri.
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The photo screen's result code and intent are passed back unchanged as the step screen's
        // answer.
        shadowOf(steps).receiveResult(take.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        waitFor(() -> key(steps.getWindow().getDecorView(), "提交成功") != null);
        // 提交成功 being shown means the upload request reached the server, and the new phone's user
        // now holds the photo.
        assertTrue(server.received().toString().contains("/user/change-phone-upload-photo "));
        assertTrue(server.data.userByPhone("13700000008").has("change_phone_photo"));
        steps.findViewById(R.id.button_next).performClick();
        // The last next must finish the step screen.
        assertTrue(steps.isFinishing());

        // Logging out first, then logging in with the new phone and the old password; the stored
        // username must be the new number.
        KDLCApplication.instance.logout();
        login("13700000008", "abc12345");
        assertEquals("13700000008", KDLCApplication.instance.getPreference("username"));
    }

    @Test
    public void aPickedPictureThatIsGoneClosesThePhotoScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The photo screen is started on its own here, without the step screen's intent.
        TakePhotoActivity photo = start(TakePhotoActivity.class);
        installAlbum(photo);
        key(photo.getWindow().getDecorView(), "从相册选择").performClick();
        File gone = new File(photo.getCacheDir(), "gone.jpg");
        // The uri names a file that was never created.
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(photo.isFinishing());
    }

    @Test
    public void aPhotoThatDoesNotLoadCanBeTakenAgain() throws Exception {
        login("13800000001", "abc12345");
        ChangePhoneNumContainerActivity steps = start(ChangePhoneNumContainerActivity.class);
        // Puts the upload fragment straight into the container, skipping the earlier steps;
        // commitNow makes its views findable at once.
        steps.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new AccountUploadPhoneCheckFragment()).commitNow();
        steps.findViewById(R.id.upload_progress).performClick();
        File empty = new File(steps.getCacheDir(), "empty.jpg");
        // A zero-byte file serves as the taken photo.
        empty.createNewFile();
        // Answered with TakePhotoActivity's own result code and the uri string under
        // IMAGE_URI_KEY, the form the photo screen's result takes.
        shadowOf(steps).receiveResult(shadowOf(steps).getNextStartedActivityForResult().intent, TakePhotoActivity.RESULT_OK_CODE,
                new Intent().putExtra(TakePhotoActivity.IMAGE_URI_KEY, Uri.fromFile(empty).toString()));
        // After the load fails, the button must be enabled again with its take-photo text and the
        // camera icon shown.
        waitFor(() -> steps.findViewById(R.id.upload_progress).isEnabled());
        assertEquals("点击拍照或上传", text(steps, R.id.upload_progress));
        assertEquals(View.VISIBLE, steps.findViewById(R.id.iv_camera).getVisibility());
    }

    /** A gallery app on the phone that picks pictures (the photo screen's "从相册选择"). */
    private static void installAlbum(Activity activity) throws Exception {
        ComponentName album = new ComponentName("gallery", "gallery.Pick");
        IntentFilter picks = new IntentFilter(Intent.ACTION_OPEN_DOCUMENT);
        picks.addCategory(Intent.CATEGORY_OPENABLE);
        picks.addCategory(Intent.CATEGORY_DEFAULT);
        picks.addDataType("image/*");
        // The activity is added first, so that the filter can then be attached to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(album);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(album, picks);
    }
}
