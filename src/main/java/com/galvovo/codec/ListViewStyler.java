package com.galvovo.codec;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

/**
 * Gives a list in a popup the plain look: no dividers, no press highlight, no scroll bars and no
 * over-scroll glow.
 */
public final class ListViewStyler {

    private static final ListViewStyler instance = new ListViewStyler();

    private ListViewStyler() {
    }

    public static ListViewStyler getInstance() {
        return instance;
    }

    public void style(ListView listView) {
        if (listView == null) {
            return;
        }
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
