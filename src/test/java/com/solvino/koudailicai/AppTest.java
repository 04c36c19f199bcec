package com.solvino.koudailicai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.galvovo.codec.ScreenUtil;
import com.galvovo.database.OrmManager;
import com.google.gson.JsonObject;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;

import de.greenrobot.event.EventBus;

import stub.Data;
import stub.StubServer;

/**
 * Base of the app's tests: runs them under Robolectric with the stand-in server (stubs/server) up
 * for each test, its data read afresh from stubs/data. {@link #server} tells what it received
 * ({@code server.received()}) and holds its data ({@code server.data}). Its helpers act as a user on the
 * screens a test starts: log in, start screens as the app starts them, wait for the server's answers, read
 * and tap texts, answer dialogs and the pay board.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {
    /** The stand-in server's user the tests log in as (password abc12345). */
    protected static final String PHONE = "13800000001";

    /** Robolectric's runner; MultiDex.install throws on JDK 17's java.vm.version, read when the app starts. */
    public static class Runner extends RobolectricTestRunner {
        static {
            System.setProperty("java.vm.version", "2.1.0");
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    protected StubServer server;

    /** Here rather than in @BeforeClass: the HTTPS side needs the Conscrypt that Robolectric installs. */
    @Before
    public void startServer() throws Exception {
        freshStatics();
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        ScreenUtil.dismissLoading();
        StubServer.stop();
    }

    /**
     * The app keeps its preferences, database and event bus in statics that outlive the test whose app
     * made them (one JVM runs every test): each test's app gets its own (an earlier test's screens, never
     * closed, would still get this one's events).
     */
    private static void freshStatics() throws Exception {
        clear(PreferenceHelper.class, "instance");
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        clear(OrmManager.class, "instance");
        clear(OrmManager.class, "db");
        OrmManager.getInstance(RuntimeEnvironment.getApplication(), "");
        clear(EventBus.class, "defaultInstance");
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the app's clock and main looper (server answers come in on it) until the condition holds; 5 s at most. */
    protected static void waitFor(Callable<Boolean> condition) {
        run(condition, 250);
    }

    /** Lets pending answers and delayed posts arrive for a second. */
    protected static void settle() {
        run(() -> false, 50);
    }

    private static void run(Callable<Boolean> condition, int steps) {
        try {
            for (int i = 0; i < steps && !condition.call(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the stand-in server to get a request to the path, then for its answer to arrive. */
    protected void answered(String path) {
        waitFor(() -> server.received().toString().contains(path + " "));
        settle();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(KDLCApplication.instance, screen));
    }

    /** The intent the app started the expected screen with, once it has (screens started before it are passed over). */
    protected static Intent started(Class<? extends Activity> expected) {
        StringBuilder seen = new StringBuilder();
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                } else {
                    seen.append(' ').append(next);
                }
            }
            return found[0] != null;
        });
        if (found[0] == null) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start; started:" + seen);
        }
        return found[0];
    }

    /** The screen the app started, started as it asked. */
    protected static <T extends Activity> T follow(Class<T> expected) {
        return start(expected, started(expected));
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The text of the screen's view, "" while it has none. */
    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        TextView found = (TextView) view.findViewById(id);
        return found == null ? "" : found.getText().toString();
    }

    /** Logs the user in through the login screen. */
    protected static void login(String phone, String password) {
        Activity login = start(LoginAlreadyActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> KDLCApplication.instance.isLoggedIn());
    }

    /** Loads the app's remote config, as its start does, then logs the user in (password abc12345) through the login screen. */
    protected static void login(String phone) {
        KDLCApplication.instance.loadGlobalConfigInBackground();
        waitFor(() -> KDLCApplication.instance.isConfigReady());
        login(phone, "abc12345");
    }

    protected static void login() {
        login(PHONE);
    }

    protected JsonObject user() {
        return server.data.userByPhone(PHONE);
    }

    /** A number of the user on the server (remain_money, hold_money, kdb_money ... in fen). */
    protected long user(String key) {
        return Data.num(user(), key);
    }

    /** The SMS code the stand-in server last sent to the phone. */
    protected String sms(String phone) {
        return server.data.smsCodes.get(phone);
    }

    /** The windows showing, newest last: the screens' and the dialogs, popups and boards over them. */
    protected static List<View> windows() {
        List<View> roots = new ArrayList<View>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            if (wm.getRootView(name).isShown()) {
                roots.add(wm.getRootView(name));
            }
        }
        return roots;
    }

    /** The window shown last (a dialog, a popup, a screen). */
    protected static View topWindow() {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        return WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
    }

    /** Whether the window is a screen's own (not a dialog, popup or board over it). */
    protected static boolean isScreen(View root) {
        Context context = root.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).getWindow().getDecorView() == root;
    }

    /** The visible text view under the view with the given text, or null. */
    protected static TextView find(View view, String text) {
        return find(view, text, false);
    }

    /** The visible text view under the view whose text holds the given text, or null. */
    protected static TextView findContaining(View view, String text) {
        return find(view, text, true);
    }

    private static TextView find(View view, String text, boolean part) {
        String shown = view instanceof TextView && visible(view) ? ((TextView) view).getText().toString() : null;
        if (shown != null && (part ? shown.contains(text) : shown.equals(text))) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text, part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Visible, with all its parents (a list row need not be on the screen). */
    private static boolean visible(View view) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (((View) v).getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** Taps the text on the screen as a finger would: its clickable view, or its row in a list. */
    protected static void tap(Activity screen, String text) {
        TextView view = find(screen.getWindow().getDecorView(), text);
        if (view == null || !click(view)) {
            throw new AssertionError("nothing to tap shows " + text);
        }
    }

    /** Clicks the view as a finger on it does: its nearest clickable parent (unless disabled), or its row in a list; false when there is neither. */
    static boolean click(View view) {
        while (view != null && !view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view != null && view.isClickable()) {
            if (view.isEnabled()) {
                view.performClick();
            }
        } else if (view != null) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        return view != null;
    }

    /** The message of the dialog showing last, or null. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.getWindow().getDecorView().findViewById(R.id.contentView);
        return message == null ? null : message.getText().toString();
    }

    /** Presses the button so labelled on the window shown last (a dialog, a popup, the app's AlertDialog2), once it shows. */
    protected static void pressDialog(String label) {
        waitFor(() -> find(topWindow(), label) != null);
        TextView button = find(topWindow(), label);
        if (button == null) {
            throw new AssertionError("no " + label + " on the window shown last: " + dialogText());
        }
        button.performClick();
    }

    /** Confirms the dialog showing last (its "确定" button). */
    protected static void confirmDialog() {
        pressDialog("确定");
    }

    /** Types the digits on the pay-password board, once it shows. */
    protected static void payPassword(String digits) {
        View[] board = new View[1];
        waitFor(() -> (board[0] = board()) != null);
        for (char digit : digits.toCharArray()) {
            find(board[0], String.valueOf(digit)).performClick();
        }
        waitFor(() -> !board[0].isShown());
    }

    /** The pay-password board showing (the newest window over the screens with number keys), or null. */
    private static View board() {
        View board = null;
        for (View root : windows()) {
            board = !isScreen(root) && find(root, "0") != null && find(root, "9") != null ? root : board;
        }
        return board;
    }

    /**
     * Acts as the user on the bank's page a DepositWebviewActivity was started for (its url and form):
     * enters the card password; returns the address the page then goes to.
     */
    protected static String bankPage(Intent page) throws Exception {
        JSONObject form = new JSONObject(page.getStringExtra("request_value"));
        HttpURLConnection c = (HttpURLConnection) new URL(page.getStringExtra("url")).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("order_id=" + form.getString("order_id") + "&password=123456").getBytes(StandardCharsets.UTF_8));
        return next(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** The address a page goes to next (its refresh). */
    protected static String next(String html) {
        return html.replaceAll("(?s).*url=([^\"]*)\".*", "$1");
    }

    /** Lets the app run (StartApp's clock) until its screen shows all the texts, 20 s at most; the screen's texts. */
    protected static String await(String... texts) {
        for (int i = 0; i < 40 && !Arrays.stream(texts).allMatch(StartApp.texts()::contains); i++) {
            StartApp.settle(500);
        }
        return StartApp.texts();
    }
}
