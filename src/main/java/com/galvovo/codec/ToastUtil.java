package com.galvovo.codec;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper. Toasts are built on the application context so they hold no Activity; show with
 * an empty text shows nothing.
 */
public final class ToastUtil {

    /**
     * The last toast made with single set, cancelled when the next such toast is made.
     */
    private static Toast lastToast;

    private ToastUtil() {
    }

    /**
     * @param length 2 or more shows long, below 2 short
     * @param single 1 replaces the previous single toast instead of queueing behind it
     */
    public static Toast makeText(Context context, String text, int length, int single) {
        Toast toast = Toast.makeText(context.getApplicationContext(), text,
                length >= 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (single == 1) {
            if (lastToast != null) {
                lastToast.cancel();
            }
            lastToast = toast;
        }
        return toast;
    }

    public static void show(Context context, String text) {
        if (text != null && text.length() > 0) {
            makeText(context, text, 1, 1).show();
        }
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
