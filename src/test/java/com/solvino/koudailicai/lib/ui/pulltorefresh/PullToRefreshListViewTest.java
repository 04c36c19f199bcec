/*
 * Checks the pull-to-refresh list's threshold and its refresh state. A gesture that moves too
 * little springs back, a long one fires the listener once and leaves the list refreshing from the
 * start edge, a repeat pull during that refresh is ignored, and onRefreshComplete ends the
 * refresh. The list has to be measured and laid out before any gesture, and each gesture is a
 * synthetic run of touch events.
 */
package com.solvino.koudailicai.lib.ui.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pull-to-refresh list the paged screens load through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {

    /**
     * A one-element array lets the anonymous listener add to a count the test method then reads.
     */
    private final int[] refreshes = new int[1];

    @Test
    public void pullPastHeaderRefreshesUntilComplete() {
        PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshes[0]++;
            }
        });
        // The list has no size until it is measured and laid out at 480 by 800, and a pull is
        // judged against that layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        pull(list, 40); // too short: springs back
        assertEquals(0, refreshes[0]);
        assertFalse(list.isRefreshing());

        // A 300-pixel pull passes the threshold that the 40-pixel pull did not reach, so the
        // listener runs once.
        pull(list, 300);
        assertEquals(1, refreshes[0]);
        assertTrue(list.isRefreshing());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getCurrentMode());

        pull(list, 300); // no second refresh while one runs
        assertEquals(1, refreshes[0]);
        // Only this call leaves the refreshing state, and the list would stay refreshing without
        // it.
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
    }

    /**
     * The gesture has a down at y 100, moves to half and then the full distance, and ends with an
     * up, all at x 100 so it is purely vertical. For 300 the y values are 100, 250, 400 and 400,
     * at times 0, 10, 20 and 30 ms.
     */
    private void pull(View view, int distance) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100 + distance / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 100 + distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
    }
}
