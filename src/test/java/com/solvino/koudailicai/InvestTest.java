package com.solvino.koudailicai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.invest.NewInvestAccountActivity;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.module.products.productdetail.ProductDetailActivity;

import stub.Data;

/**
 * Base of the investing jobs' tests (J35-J46): logs in through the login screen, starts screens as
 * their callers start them, waits for the stand-in server, answers dialogs and the pay board.
 */
public abstract class InvestTest extends AppTest {
    protected static final String PHONE = "13800000001";

    /** Runs the main looper, its clock with the time (server answers come in on it), until the condition holds; 5 s at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets the main looper run for a second (answers, delayed posts). */
    protected static void settle() throws Exception {
        waitFor(() -> false);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(KDLCApplication.instance, screen));
    }

    /** The intent the app started the expected screen with (screens started before it are passed over). */
    protected static Intent started(Class<? extends Activity> expected) {
        StringBuilder seen = new StringBuilder();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            seen.append(' ').append(next);
        }
        throw new AssertionError("expected " + expected.getSimpleName() + " to start; started:" + seen);
    }

    /** The screen the app started, started as it asked. */
    protected static <T extends Activity> T follow(Class<T> expected) {
        return start(expected, started(expected));
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Loads the remote config as the splash does, then logs the user in through the login screen. */
    protected static void login() throws Exception {
        KDLCApplication.instance.loadGlobalConfigInBackground();
        waitFor(() -> KDLCApplication.instance.isConfigReady());
        Activity login = start(LoginAlreadyActivity.class);
        type(login, R.id.et_login_phone, PHONE);
        type(login, R.id.et_login_password, "abc12345");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> KDLCApplication.instance.isLoggedIn());
    }

    /** The message of the dialog showing last, or null. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.getWindow().getDecorView().findViewById(R.id.contentView);
        return message == null ? null : message.getText().toString();
    }

    /** Whether a window on the screen (the activity's, a dialog's, a popup's) shows the text. */
    protected static boolean showing(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root.isShown() && find(root, text) != null) {
                return true;
            }
        }
        return false;
    }

    /** Presses the button labelled so on the dialog showing last. */
    protected static void pressDialog(String label) {
        TextView button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (button == null) {
            throw new AssertionError("no " + label + " on the dialog: " + dialogText());
        }
        button.performClick();
    }

    /** Types the digits on the pay-password board showing last. */
    protected static void payPassword(String digits) throws Exception {
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (char digit : digits.toCharArray()) {
            find(board.getContentView(), String.valueOf(digit)).performClick();
        }
        waitFor(() -> !board.isShowing());
    }

    /** Taps the text on the screen as a finger would: its clickable view, or its row in a list. */
    protected static void tap(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        }
    }

    protected static TextView find(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString())) {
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

    /** Waits for the stand-in server to get a request to the path, then for its answer to arrive. */
    protected void answered(String path) throws Exception {
        waitFor(() -> server.received().toString().contains(path + " "));
        settle();
    }

    /** The invest page as the product detail of the product opens it ("invest now"). */
    protected NewInvestAccountActivity openInvest(long productId) throws Exception {
        Intent intent = new Intent(KDLCApplication.instance, ProductDetailActivity.class);
        intent.putExtra("productId", productId);
        ProductDetailActivity detail = start(ProductDetailActivity.class, intent);
        waitFor(() -> detail.findViewById(R.id.investBtn) != null);
        detail.findViewById(R.id.investBtn).performClick();
        NewInvestAccountActivity invest = follow(NewInvestAccountActivity.class);
        answered("/deposit/account/remain-detail");
        return invest;
    }

    protected JsonObject user() {
        return server.data.userByPhone(PHONE);
    }

    /** A number of the user on the server (remain_money, hold_money, kdb_money ... in fen). */
    protected long user(String key) {
        return Data.num(user(), key);
    }
}
