package com.galvovo.sdk.component.ui.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Holds the refresh header in a PullListView. Its own height is the pulled (visible) height; the
 * header inside keeps its real height and sits at the bottom, so a partly pulled header shows its
 * lower part.
 */
public class PullHeaderContainer extends LinearLayout {

    private int visibleHeight = 0;
    private int realHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public PullHeaderContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
    }

    /**
     * The header's natural height, measured once it is laid out.
     */
    public void setRealHeight(int height) {
        this.realHeight = height;
    }

    public int getVisiableHeight() {
        return visibleHeight;
    }

    public void setVisiableHeight(int height) {
        visibleHeight = Math.max(0, height);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = visibleHeight;
            setLayoutParams(lp);
        }
        if (getChildCount() > 0) {
            View header = getChildAt(0);
            ViewGroup.LayoutParams headerLp = header.getLayoutParams();
            headerLp.height = realHeight;
            header.setLayoutParams(headerLp);
        }
    }
}
