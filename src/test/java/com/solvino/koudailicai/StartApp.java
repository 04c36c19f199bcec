package com.solvino.koudailicai;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The start command (README, "Start the app"): runs the app under Robolectric, its host, from its
 * launcher activity, with the stand-in server up as for the tests, follows the activities it starts
 * (and runs the services it starts), and lets a person use it from standard input. After each command
 * it prints the current screen's visible texts and saves a PNG of it. Not a test (surefire runs *Test
 * only): main() runs it through JUnitCore in a JVM started with the stand-in settings (the pom's antrun start). Tests use its static helpers.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowNativeMemoryChunk.class, ShadowLoadingWebView.class, StartApp.FingerprintSensor.class, StartApp.Sensors.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    static final String HELP = "commands: tap <text|id> | type <id|hint> <text> | swipe left|right|up|down | link <url> (a link tapped in the web page)"
            + " | push <extras json> (a push notification tapped)"
            + " | drag <view> <view>... (a finger across them) | finger good|wrong | scan <text> (a QR code before the camera) | shake | launch"
            + " | back | wait <seconds> | show | quit";

    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final ComponentName GALLERY = new ComponentName("gallery", "gallery.Pick");
    private static int toastsShown;
    /** The last activity intent the app started (tests read its extras). */
    public static Intent lastStarted;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        try {
            launch();
            show();
            settle(2500);
        } catch (RuntimeException e) {
            uncaught(e);
        }
        show();
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(input(), "UTF-8"));
        for (String line; top() != null && (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            try {
                if (words[0].equals("tap")) {
                    tap(arg);
                } else if (words[0].equals("type")) {
                    String[] field = arg.split("\\s+", 2);
                    type(field[0], field.length > 1 ? field[1] : "");
                } else if (words[0].equals("link")) {
                    link(arg);
                } else if (words[0].equals("swipe") && (arg.equals("up") || arg.equals("down"))) {
                    scroll(arg.equals("up"));
                } else if (words[0].equals("swipe")) {
                    swipe(!arg.equals("right"));
                } else if (words[0].equals("push")) {
                    push(arg);
                } else if (words[0].equals("back")) {
                    back();
                } else if (words[0].equals("wait")) {
                    settle((long) (Double.parseDouble(arg) * 1000));
                } else if (words[0].equals("drag")) {
                    drag(arg);
                } else if (words[0].equals("finger")) {
                    finger(!arg.equals("wrong"));
                } else if (words[0].equals("scan")) {
                    scan(arg);
                } else if (words[0].equals("shake")) {
                    shake();
                } else if (words[0].equals("launch")) {
                    relaunch();
                } else if (!words[0].equals("show")) {
                    System.out.println(HELP);
                    continue;
                }
            } catch (RuntimeException e) {
                uncaught(e);
            }
            show();
        }
        stack.clear();
    }

    /**
     * A command the host cannot follow is told (!!); an exception the app left uncaught goes to the thread's default
     * handler, as on a phone (J83's angel mode installs the app's own), or is printed when there is none.
     */
    private static void uncaught(RuntimeException e) {
        StackTraceElement from = Arrays.stream(e.getStackTrace()).filter(f -> !f.getClassName().matches("(java|jdk|sun)\\..*")).findFirst().orElse(null);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (e instanceof IllegalArgumentException && from != null && from.getClassName().startsWith(StartApp.class.getName())) {
            System.out.println("!! " + e.getMessage());
        } else if (handler != null) {
            handler.uncaughtException(Thread.currentThread(), e);
            try {
                Thread.sleep(1000); // the app's handler may show its dialog from a thread of its own
            } catch (InterruptedException stop) {
                Thread.currentThread().interrupt();
            }
        } else {
            e.printStackTrace(System.out);
        }
    }

    /**
     * The typed commands: the start command's own input (mvn's, which started this JVM), read line by line as
     * typed, when the pom says so (start.input=parent); else this JVM's.
     */
    private static InputStream input() throws java.io.IOException {
        return "parent".equals(System.getProperty("start.input"))
                ? new FileInputStream("/proc/" + ProcessHandle.current().parent().get().pid() + "/fd/0") : System.in;
    }

    /** Starts the launcher activity as a launcher would (after closing any screen left open), and lets it show. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // the phone's identity, as a device has one (the app reports it)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // and its storage card (downloads, photos)
        IntentFilter pick = IntentFilter.create(Intent.ACTION_OPEN_DOCUMENT, "image/*"); // and its gallery (see pick)
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(GALLERY);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(GALLERY, pick);
        for (String action : new String[] {Intent.ACTION_PICK, "com.android.camera.action.CROP"}) { // its pick and crop (see pick, crop)
            IntentFilter filter = IntentFilter.create(action, "image/*");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(GALLERY, filter);
        }
        try {
            ContentTest.Gallery.holdPicture(); // its picture store, with a picture (the album screens)
            Robolectric.buildContentProvider(PictureStore.class).create(MediaStore.AUTHORITY); // which takes new ones (J69's 保存图片)
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        for (String share : new String[] {"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"}) { // the share apps
            PackageInfo installed = new PackageInfo();
            installed.packageName = share;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"); // WeChat's launcher screen (J75's 去关注 opens it)
        IntentFilter icon = new IntentFilter(Intent.ACTION_MAIN);
        icon.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechat, icon);
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY); // and its contacts
        if (!stack.isEmpty() && stack.get(0).get().getApplication() != app) {
            stack.clear(); // left by an earlier test, whose app is gone
        }
        close(0);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens asked for before this start are not part of it
        }
        start(main);
        settle(500);
        return top();
    }

    /** Starts the app and goes on to its main screen: past the splash (and its ad), and past the guide a first run shows. */
    public static Activity launchToMain() {
        launch();
        for (int waited = 0; waited < 10000 && top().getClass().getSimpleName().equals("SplashActivity"); waited += 500) {
            settle(500);
        }
        if (top().getClass().getSimpleName().equals("GuideActivity")) {
            back();
        }
        return top();
    }

    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app's clock forward (with the server's answers delivered), following started and finished activities. */
    public static void settle(long millis) {
        for (long t = 0; t < millis || follow(); t += 100) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Starts the activities and runs the services the app asked for, and closes the finished activities; true when something changed. */
    private static boolean follow() {
        boolean changed = false;
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
            start(intent);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; changed = true) {
            run(intent);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (!c.get().isDestroyed()) {
                    (wasTop ? c.pause().stop() : c).destroy();
                }
                if (wasTop && !stack.isEmpty()) {
                    ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                    try {
                        shadowOf(below.get()).receiveResult(c.getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started with startActivity: no result to hand back
                    }
                    below.restart().start().resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    /** The phone's gallery, as a device has one: a picture picked there (a plain grey block) goes back to the screen that asked. */
    private static boolean pick(Intent intent) {
        if (!Intent.ACTION_OPEN_DOCUMENT.equals(intent.getAction()) && !Intent.ACTION_PICK.equals(intent.getAction()) || intent.getType() == null
                || !intent.getType().startsWith("image/") || top() == null) {
            return false;
        }
        File picture = new File(top().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap block = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            block.eraseColor(Color.GRAY);
            block.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        return true;
    }

    private static void start(Intent intent) {
        lastStarted = intent;
        String name = inApp(intent, false);
        if (name == null || pick(intent) || crop(intent)) {
            return;
        }
        if ((intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)) != 0) {
            int keep = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 ? 0 : stack.size();
            for (int i = 0; i < keep; i++) {
                if (stack.get(i).get().getClass().getName().equals(name)) {
                    keep = i;
                }
            }
            close(keep);
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        ActivityController<? extends Activity> screen = null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            if (below != null) {
                below.pause();
            }
            screen = Robolectric.buildActivity(type, intent);
            stack.add(screen);
            screen.setup();
            if (below != null) {
                below.stop();
            }
        } catch (ClassNotFoundException e) {
            System.out.println("[not in the build] " + name);
        } catch (RuntimeException e) {
            System.out.println("[" + name + " failed to start] " + e);
            e.printStackTrace(System.out);
            stack.remove(screen);
            if (below != null) {
                below.resume();
            }
        }
    }

    /** Runs the service the intent names as the phone does: creates it and hands it the intent (an IntentService works on its own thread). */
    private static void run(Intent intent) {
        String name = inApp(intent, true);
        if (name == null) {
            return;
        }
        try {
            Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            System.out.println("[not in the build] " + name);
        } catch (RuntimeException e) {
            System.out.println("[" + name + " failed to run] " + e);
            e.printStackTrace(System.out);
        }
    }

    /** The app's activity (or service) class the intent names, or null (told) when it is outside the app. */
    private static String inApp(Intent intent, boolean service) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo target = intent.getComponent() != null ? null
                : service ? app.getPackageManager().resolveService(intent, 0) : app.getPackageManager().resolveActivity(intent, 0);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : target == null ? null
                : service ? target.serviceInfo.name : target.activityInfo.name;
        if (name == null || (intent.getComponent() != null && !app.getPackageName().equals(intent.getComponent().getPackageName()))) {
            System.out.println("[outside the app] " + intent + " " + intent.getExtras());
            return null;
        }
        return name;
    }

    /** Finishes and destroys the screens above the first keep ones (the top one is the resumed one). */
    private static void close(int keep) {
        for (boolean top = true; stack.size() > keep; top = false) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            if (!c.get().isDestroyed()) {
                c.get().finish();
                (top ? c.pause().stop() : c).destroy();
            }
        }
    }

    /** The windows of the current screen, bottom first: the top activity's and the dialogs or popups over it. */
    public static List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            Context context = root.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (root.isShown() && (root == top().getWindow().getDecorView() || context == top() && !isActivityWindow(root))) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static boolean isActivityWindow(View root) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getWindow().getDecorView() == root) {
                return true;
            }
        }
        return false;
    }

    /** The visible views of the current screen, in drawing order. */
    public static List<View> views() {
        List<View> all = new ArrayList<>();
        for (View root : windows()) {
            collect(root, all);
        }
        return all;
    }

    private static void collect(View view, List<View> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The view's resource id name, or "" (no id, or one set in code). */
    public static String id(View view) {
        try {
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /** The texts the screen shows, one a line. */
    public static String texts() {
        StringBuilder out = new StringBuilder();
        List<View> views = views();
        for (View view : views) {
            if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
                String text = ((TextView) view).getText().toString().trim().replace('\n', ' ');
                out.append(view instanceof EditText ? "[" + id(view) + ": " + text + "]" : text).append('\n');
            } else if (view instanceof EditText) {
                out.append("[").append(id(view)).append(": ").append(((EditText) view).getHint()).append("]\n");
            } else if (view instanceof WebView) {
                ShadowWebView web = shadowOf((WebView) view);
                out.append("[web page ").append(web.getLastLoadedUrl() == null && web.getLastLoadData() != null
                        ? web.getLastLoadData().data.replaceAll("<[^>]*>", "") : web.getLastLoadedUrl()).append("]\n");
                out.append(web instanceof ShadowLoadingWebView ? ((ShadowLoadingWebView) web).shows() : "");
            } else if (view.isClickable() && !(view instanceof ViewGroup) && !(view instanceof TextView)) {
                String name = view.getContentDescription() != null ? view.getContentDescription().toString() : id(view);
                out.append("[").append(name.isEmpty() ? "#" + views.indexOf(view) : name).append("]\n");
            }
        }
        return out.toString();
    }

    /** Taps the topmost visible view that shows the text (or, failing that, contains it), or has the id (or #n, as listed). */
    public static void tap(String what) {
        View view = inPage(what, true) ? null : find(what);
        if (view == null) {
            page().submit(); // the web page's button
        } else if (!click(view)) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        settle(2000);
    }

    public static View find(String what) {
        List<View> views = views();
        View found = what.matches("#\\d+") && Integer.parseInt(what.substring(1)) < views.size()
                ? views.get(Integer.parseInt(what.substring(1))) : null;
        for (int pass = 0; pass < 2 && found == null; pass++) {
            for (int i = views.size() - 1; i >= 0 && found == null; i--) {
                View v = views.get(i);
                String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
                CharSequence hint = v instanceof TextView ? ((TextView) v).getHint() : null;
                CharSequence desc = v.getContentDescription();
                if (pass == 0 ? text.equals(what) || what.equals(id(v)) || hint != null && what.equals(hint.toString())
                        || desc != null && what.equals(desc.toString())
                        : text.contains(what)) {
                    found = v;
                }
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("nothing on the screen shows or is named \"" + what + "\"");
        }
        return found;
    }

    /** Types the text into the field with the id (or the hint). */
    public static void type(String field, String text) {
        if (inPage(field, false)) {
            page().type(field, text);
            return;
        }
        View view = find(field);
        view.requestFocus();
        ((TextView) view).setText(text);
        settle(500);
    }

    /** Turns the first pager on the screen one page on (left) or back (right), as a swipe does. */
    public static void swipe(boolean left) {
        for (View view : views()) {
            if (view instanceof ViewPager) {
                ViewPager pager = (ViewPager) view;
                pager.setCurrentItem(pager.getCurrentItem() + (left ? 1 : -1), false); // the page turn ends at once: a settling pager would take the next tap as a catch
                settle(1000);
                return;
            }
        }
        throw new IllegalArgumentException("nothing on the screen swipes");
    }

    /** Scrolls the last list or scroll view the user sees on the screen by most of its height (up: to what is below). */
    public static void scroll(boolean up) {
        List<View> views = views();
        for (int i = views.size() - 1; i >= 0; i--) {
            View view = views.get(i);
            if (!view.getGlobalVisibleRect(new android.graphics.Rect()) || !view.canScrollVertically(up ? 1 : -1)) {
                continue; // off the screen (a pager's other page), or at its end (a list laid out whole inside a scroll view)
            }
            int by = (up ? 1 : -1) * view.getHeight() * 3 / 4;
            if (view instanceof AbsListView) {
                ((AbsListView) view).scrollListBy(by);
            } else if (view instanceof ScrollView) {
                view.scrollBy(0, by);
            } else {
                continue;
            }
            settle(500);
            return;
        }
        throw new IllegalArgumentException("nothing on the screen scrolls further");
    }

    /** Whether only the web page on the screen has a button (or a field) so named: the views come first. */
    private static boolean inPage(String what, boolean button) {
        ShadowLoadingWebView page = page();
        if (!button && page != null && page.hasField(what)) {
            return true; // the page's field before a native text that only contains the name (a title with the page's address)
        }
        try {
            find(what);
            return false;
        } catch (IllegalArgumentException e) {
            if (!button || page == null || !what.equals(page.button())) {
                throw e;
            }
            return true;
        }
    }

    /** The web page on the screen as the host's web engine loaded it, or null. */
    private static ShadowLoadingWebView page() {
        for (View view : views()) {
            if (view instanceof WebView && shadowOf((WebView) view) instanceof ShadowLoadingWebView) {
                return (ShadowLoadingWebView) shadowOf((WebView) view);
            }
        }
        return null;
    }

    /** Hands the url to the web page on the screen as a link the user tapped in it. */
    public static void link(String url) {
        for (View view : views()) {
            if (view instanceof WebView) {
                WebView web = (WebView) view;
                if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
                    web.loadUrl(url);
                }
                settle(1000);
                return;
            }
        }
        throw new IllegalArgumentException("no web page on the screen");
    }

    /** The back key, to the topmost window (a dialog or popup, else the activity). */
    public static void back() {
        List<View> roots = windows();
        View root = roots.isEmpty() ? top().getWindow().getDecorView() : roots.get(roots.size() - 1);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(1000);
    }

    /** A toast's text: as the app gave it, or as the view it drew the toast with shows it. */
    private static String toastText(Toast toast) throws ReflectiveOperationException {
        if (toast.getView() == null) {
            java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return (String) text.get(shadowOf(toast));
        }
        List<View> views = new ArrayList<>();
        collect(toast.getView(), views);
        StringBuilder out = new StringBuilder();
        for (View view : views) {
            out.append(view instanceof TextView ? ((TextView) view).getText() : "");
        }
        return out.toString();
    }

    /** Prints the current activity's name and visible texts, and saves the screen as a PNG. */
    public static void show() throws Exception {
        Activity top = top();
        System.out.println("== " + (top == null ? "(no activity: the app has closed)" : top.getClass().getSimpleName()) + " ==");
        if (top == null) {
            return;
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = toasts.size() < toastsShown ? 0 : toastsShown; i < toasts.size(); i++) {
            System.out.println("[toast] " + toastText(toasts.get(i))); // every toast shown since the last command
        }
        toastsShown = toasts.size();
        System.out.print(texts());
        View decor = top.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.WHITE);
        for (View root : windows()) {
            // a dialog or popup window sits where its gravity puts it, over a dimmed screen if it asks
            WindowManager.LayoutParams lp = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? (WindowManager.LayoutParams) root.getLayoutParams() : null;
            int x = 0, y = 0;
            if (root != decor && lp != null) {
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                int g = lp.gravity == 0 ? Gravity.CENTER : lp.gravity;
                x = (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? (screen.getWidth() - root.getWidth()) / 2
                        : (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? screen.getWidth() - root.getWidth() - lp.x : lp.x;
                y = (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL ? (screen.getHeight() - root.getHeight()) / 2
                        : (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? screen.getHeight() - root.getHeight() - lp.y : lp.y;
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        File png = new File(System.getProperty("start.screen", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screen: " + png.getPath() + ")");
    }

    /** The phone's crop screen: the picture the intent names, cut to the size it asks for, goes back to the screen that asked (as "data"). */
    private static boolean crop(Intent intent) {
        if (!"com.android.camera.action.CROP".equals(intent.getAction()) || top() == null) {
            return false;
        }
        Bitmap picture = BitmapFactory.decodeFile(intent.getData().getPath());
        Bitmap cut = Bitmap.createScaledBitmap(picture, intent.getIntExtra("outputX", picture.getWidth()), intent.getIntExtra("outputY", picture.getHeight()), true);
        shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("data", cut));
        return true;
    }

    /** JPush's part: the app's notification, with the extras given (JSON, as the push server sends them), tapped. */
    public static void push(String extras) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        settle(1000);
    }

    /** The phone's contacts provider: two people with their mobile numbers (the SMS invite picks from them). */
    public static class Contacts extends ContentTest.Provider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor people = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            people.addRow(new Object[] {"小王", "139 0000 0009"});
            people.addRow(new Object[] {"Li Lei", "13900000010"});
            return people;
        }

        @Override
        public String getType(Uri uri) {
            return ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
        }
    }

    /** The phone's picture store: the gallery's picture, and each picture stored in it (insertImage) kept as a file under Pictures. */
    public static class PictureStore extends ContentTest.Gallery {
        private final List<File> stored = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            stored.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + ".jpg"));
            return ContentUris.withAppendedId(uri, stored.size() + 1); // the gallery's own picture is 1
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File picture = stored.get((int) ContentUris.parseId(uri) - 2);
            picture.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** Drags a finger across the views named (as tap names them), in order: down on the first, moving through each, up on the last. */
    public static void drag(String names) {
        if (names.isEmpty()) {
            List<View> views = views(); // drag alone: the views no text or id names, by their places on the screen
            for (int i = 0; i < views.size(); i++) {
                View v = views.get(i);
                if (!(v instanceof ViewGroup) && !(v instanceof TextView) && id(v).isEmpty() && v.getContentDescription() == null) {
                    int[] at = new int[2];
                    v.getLocationInWindow(at);
                    System.out.println("#" + i + " " + v.getClass().getSimpleName() + " at " + (at[0] + v.getWidth() / 2) + "," + (at[1] + v.getHeight() / 2));
                }
            }
            return;
        }
        View root = null;
        long now = SystemClock.uptimeMillis(), t = now;
        float x = 0, y = 0;
        for (String name : names.split("\\s+")) {
            View view = find(name);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float toX = at[0] + view.getWidth() / 2f, toY = at[1] + view.getHeight() / 2f;
            for (int step = root == null ? 10 : 1; step <= 10; step++, t += 10) { // a finger passes what lies between
                int action = root == null ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
                root = view.getRootView();
                root.dispatchTouchEvent(MotionEvent.obtain(now, t, action, x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
            }
            x = toX;
            y = toY;
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, t, MotionEvent.ACTION_UP, x, y, 0));
        settle(2000);
    }

    /** The phone's fingerprint sensor, touched with the enrolled finger (good) or another one. */
    public static void finger(boolean good) {
        ShadowFingerprintManager sensor = Shadow.extract(top().getSystemService(Context.FINGERPRINT_SERVICE));
        try {
            if (good) {
                sensor.authenticationSucceeds();
                ReflectionHelpers.setStaticField(ShadowFingerprintManager.class, "pendingCallback", null); // a match ends the reading, as a sensor does
            } else {
                sensor.authenticationFails();
            }
        } catch (IllegalStateException e) {
            throw new IllegalArgumentException("nothing on the screen waits for a finger");
        }
        settle(2000);
    }

    /** Holds a QR code showing the text before the camera the screen has open: its next preview frame (NV21) shows it. */
    public static void scan(String text) throws Exception {
        Camera camera = null;
        for (Field field : top().getClass().getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                camera = (Camera) field.get(top());
            }
        }
        if (camera == null) {
            throw new IllegalArgumentException("no camera is open on the screen");
        }
        shadowOf(camera).invokePreviewCallback(frame(camera, text));
        settle(2000);
    }

    /** A preview frame (NV21) of the camera's size showing the text as a QR code. */
    public static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (x < code.getWidth() && code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /** A shaking hand: the accelerometer swings from side to side, a reading every 100 ms for a second. */
    public static void shake() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < 10; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(new float[] {i % 2 == 0 ? 15 : -15, 0, 9.8f}).build());
            settle(100);
        }
        settle(2000);
    }

    /** The app left (its screens closed) and its icon tapped again: the launcher starts it anew, its data kept. */
    public static void relaunch() {
        close(0);
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(3000);
    }

    /** The phone's fingerprint sensor, with a finger enrolled. */
    @Implements(FingerprintManager.class)
    public static class FingerprintSensor extends ShadowFingerprintManager {
        public FingerprintSensor() {
            setIsHardwareDetected(true);
            setDefaultFingerprints(1);
        }
    }

    /** The phone's sensors: an accelerometer among them (the shake pages listen to it). */
    @Implements(SensorManager.class)
    public static class Sensors extends ShadowSensorManager {
        public Sensors() {
            if (getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
                addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            }
        }
    }
}
