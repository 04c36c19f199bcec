package com.solvino.koudailicai;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Base of the tests of the content, service and platform jobs (J2, J4, J5, J70-J83): the app runs from its
 * start with StartApp's commands; a user logs in through the account tab's login screen.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ContentTest extends AppTest {

    /** A provider of the phone's that only answers queries (the gallery, the contacts). */
    public abstract static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's media store: its gallery holds one picture, in the album 相机. */
    public static class Gallery extends Provider {
        static File picture;

        /** Puts a picture in the gallery and the gallery on the phone. */
        public static void holdPicture() throws IOException {
            picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0001.jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor pictures = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals(MediaStore.Images.Media.DATA) ? picture.getPath()
                        : columns[i].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "相机" : "1";
            }
            pictures.addRow(row);
            return pictures;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    /** Starts the app, logs 13800000001 in from the account tab and comes back to it (its new-voucher box and guide closed). */
    protected static void loginFromStart() {
        StartApp.launchToMain();
        StartApp.tap("我的");
        StartApp.tap("登录");
        StartApp.type("et_login_phone", "13800000001");
        StartApp.type("et_login_password", "abc12345");
        StartApp.tap("tv_login");
        StartApp.tap("我的");
        StartApp.tap("tickets_cancel");
        StartApp.back();
    }

    /** Starts the app and lets its home page load (a guest starts on the account tab). */
    protected static void launchHome() {
        StartApp.launchToMain();
        StartApp.tap("首页");
        StartApp.settle(2000);
    }

    /** Taps the text, after letting the screen it opens load (StartApp starts a screen at the end of a tap). */
    protected static String open(String text) {
        StartApp.tap(text);
        StartApp.settle(2000);
        return StartApp.texts();
    }

    /** The screen's texts once it shows all the given ones (answers arrive in real time), or as it is after 20 s of the app's time. */
    protected static String shows(String... texts) {
        return await(texts);
    }

    /** Taps the text on the account tab, scrolling its list down to a row showing just it first. */
    protected static String openBelow(String text) {
        for (int i = 0; i < 4 && !("\n" + StartApp.texts()).contains("\n" + text + "\n"); i++) {
            StartApp.scroll(true);
        }
        return open(text);
    }

    protected static String started() {
        return StartApp.lastStarted.getComponent() == null ? StartApp.lastStarted.toString()
                : StartApp.lastStarted.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }
}
