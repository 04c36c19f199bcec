package com.solvino.koudailicai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.time.Duration;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.galvovo.codec.ScreenUtil;
import com.google.gson.JsonObject;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.module.deposit.DepositConstants;

import stub.Data;

/**
 * Base of the money jobs' tests (J20-J32): logs in through the login screen, starts a screen with the
 * intent its caller builds, waits for the stand-in server's answers, answers dialogs and the pay board.
 */
public abstract class MoneyTest extends AppTest {
    protected static final String PHONE = "13800000001";

    /** The loading dialog the app keeps in a static goes with this test's windows. */
    @After
    public void closeLoading() {
        ScreenUtil.dismissLoading();
    }

    /** Runs the main looper (server answers come in on it; its clock goes on too) until the condition holds; 5 s at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(KDLCApplication.instance, screen));
    }

    /** The intent the app started the expected screen with, once it has (screens started before it are passed over). */
    protected static Intent started(Class<? extends Activity> expected) throws Exception {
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
    protected static <T extends Activity> T follow(Class<T> expected) throws Exception {
        return start(expected, started(expected));
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The text of the screen's view, "" while it has none. */
    protected static String text(Activity screen, int id) {
        TextView view = (TextView) screen.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Loads the app's config, as its start does, and logs the user in through the login screen. */
    protected static void login(String phone) throws Exception {
        KDLCApplication.instance.loadGlobalConfigInBackground();
        waitFor(() -> KDLCApplication.instance.isConfigReady());
        Activity login = start(LoginAlreadyActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, "abc12345");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> KDLCApplication.instance.isLoggedIn());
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

    /** Whether a dialog, popup or board over the screens shows the text (in a text of its own or as part of one). */
    protected static boolean shows(String text) {
        for (View root : windows()) {
            if (!isScreen(root) && contains(root, text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isScreen(View root) {
        Context context = root.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).getWindow().getDecorView() == root;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && visible(view) && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Presses the button labelled so in the newest window that has one (a dialog's, a board's key), once one shows. */
    protected static void press(String label) throws Exception {
        waitFor(() -> shows(label));
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView button = find(roots.get(i), label);
            if (button != null) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no " + label + " showing");
    }

    /** Types the digits on the pay-password board showing. */
    protected static void payPassword(String digits) throws Exception {
        waitFor(() -> board() != null);
        View board = board();
        for (char digit : digits.toCharArray()) {
            find(board, String.valueOf(digit)).performClick();
        }
        View typed = board;
        waitFor(() -> !typed.isShown());
    }

    /** The pay-password board showing (the newest window with number keys), or null. */
    private static View board() {
        View board = null;
        for (View root : windows()) {
            board = !isScreen(root) && find(root, "0") != null && find(root, "9") != null ? root : board;
        }
        return board;
    }

    /** Whether the screen shows the text (in a text of its own or as part of one). */
    protected static boolean has(Activity screen, String text) {
        return contains(screen.getWindow().getDecorView(), text);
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

    protected static TextView find(View view, String text) {
        if (view instanceof TextView && visible(view) && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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

    /** The page at the address (as a browser gets it). */
    protected static String get(String url) throws Exception {
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** The address a page goes to next (its refresh). */
    protected static String next(String html) {
        return html.replaceAll("(?s).*url=([^\"]*)\".*", "$1");
    }

    /** The screen's web view goes to the address, as a page leading there makes it. */
    protected static void browse(Activity screen, String url) throws Exception {
        WebView web = find(screen.getWindow().getDecorView(), WebView.class);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String loaded = shadowOf(web).getLastLoadedUrl();
        if (!client.shouldOverrideUrlLoading(web, url)) {
            client.onPageStarted(web, url, null);
        } else if (shadowOf(web).getLastLoadedUrl() != null && !shadowOf(web).getLastLoadedUrl().equals(loaded)) {
            client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null); // the client loaded it itself
        }
    }

    protected static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The custodian account is open, as the deposit screens keep it, and the account tab told the user's type. */
    protected static void custodianOpened() {
        KDLCApplication app = KDLCApplication.instance;
        app.setPreference("user_dep_type", "1");
        app.setPreference(DepositConstants.KEY_USER_ACCOUNT_ID, "6236810000001001");
        app.setPreference(DepositConstants.KEY_IS_BIND_CARD_NET, "1");
        app.setPreference(DepositConstants.KEY_IS_SET_PSD_NET, "1");
    }

    protected JsonObject user() {
        return server.data.userByPhone(PHONE);
    }

    /** The user's balance on the server, in fen. */
    protected long balance() {
        return Data.num(user(), "remain_money");
    }

    /** The SMS code the stand-in server last sent to the phone. */
    protected String sms(String phone) {
        return server.data.smsCodes.get(phone);
    }
}
