/*
 * Overrides post and removeCallbacks. On API 24 and later, a runnable posted while the view is
 * detached goes to a new Handler instead of the view's own queue. In every other case, including a
 * null runnable, both calls fall through to View.
 */
package com.solvino.module.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class PostView extends View {

    private Handler handler;

    public PostView(Context context) {
        super(context);
    }

    public PostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean post(Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && action != null && !isAttachedToWindow()) {
            // new Handler() binds to the calling thread's Looper, and each such post replaces the
            // stored handler.
            handler = new Handler();
            return handler.post(action);
        } else {
            return super.post(action);
        }
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        // Removes only from the latest stored handler and reports true regardless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && action != null && !isAttachedToWindow() && handler != null) {
            handler.removeCallbacks(action);
            return true;
        } else {
            return super.removeCallbacks(action);
        }
    }
}
