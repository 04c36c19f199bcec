/*
 * A PopupWindow whose dismiss() only notifies the registered listener and leaves the window open.
 * dismissPopup() is the call that actually closes it.
 */
package com.solvino.koudailicai.util.share;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class DismissListenerPopupWindow extends PopupWindow {

    private OnDismissListener listener;

    public DismissListenerPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public DismissListenerPopupWindow(Context context) {
        super(context);
    }

    // Only notifies the listener; the window is closed through dismissPopup()
    @Override
    public void dismiss() {
        if(listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Calls PopupWindow's own dismiss, going around the override; a listener can call this to
     * close the window.
     */
    public void dismissPopup() {
        super.dismiss();
    }

    public OnDismissListener getListener() {
        return listener;
    }

    public void setListener(OnDismissListener listener) {
        this.listener = listener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
