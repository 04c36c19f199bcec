package com.solvino.koudailicai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.List;

import com.solvino.koudailicai.view.KDLCApplication;

/**
 * Base of the money jobs' tests (J20-J32): AppTest's helpers, dialogs and boards over the screens,
 * the bank's pages the custodian jobs open, and the user's custodian account and balance.
 */
public abstract class MoneyTest extends AppTest {

    /** Whether a dialog, popup or board over the screens shows the text (in a text of its own or as part of one). */
    protected static boolean shows(String text) {
        for (View root : windows()) {
            if (!isScreen(root) && findContaining(root, text) != null) {
                return true;
            }
        }
        return false;
    }

    /** Presses the button labelled so in the newest window that has one (a dialog's, a board's key), once one shows. */
    protected static void press(String label) {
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

    /** Whether the screen shows the text (in a text of its own or as part of one). */
    protected static boolean has(Activity screen, String text) {
        return findContaining(screen.getWindow().getDecorView(), text) != null;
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

    /** The account tab told the user's type: a custodian user (the login told the account's state). */
    protected static void custodianOpened() {
        KDLCApplication.instance.setPreference("user_dep_type", "1");
    }

    /** The user's balance on the server, in fen. */
    protected long balance() {
        return user("remain_money");
    }
}
