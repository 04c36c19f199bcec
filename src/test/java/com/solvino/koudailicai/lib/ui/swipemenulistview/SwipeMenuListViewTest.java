/*
 * Sets up a three-row SwipeMenuListView whose menu creator gives every row two 60-wide items, lays
 * it out, and swipes the second row left by sending synthetic touch events to the list. Only that
 * row must open. Tapping its second menu item must pass row position 1 and item index 1 to the
 * listener and close the row again. Rows are wrapped in SwipeMenuLayout, whose first child holds
 * the menu items in the order they were added.
 */
package com.solvino.koudailicai.lib.ui.swipemenulistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The address list's swipe menu: a swipe opens a row's menu, a menu tap names row and button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeMenuListViewTest {

    /**
     * Both slots start at -1, so a listener that never runs leaves values that cannot match any
     * row or item.
     */
    private final int[] clicked = {-1, -1};

    @Test
    public void swipeOpensRowMenuAndTapReachesListener() {
        SwipeMenuListView list = new SwipeMenuListView(RuntimeEnvironment.getApplication());
        list.setMenuCreator(new SwipeMenuListView.SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Items are added in order, so "修改" gets index 0 and "删除" gets index 1.
                for (String title : new String[] {"修改", "删除"}) {
                    SwipeMenu.SwipeMenuItem item = new SwipeMenu.SwipeMenuItem(menu.getContext());
                    item.setTitle(title);
                    item.setWidth(60);
                    menu.addMenuItem(item);
                }
            }
        });
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(SwipeMenuLayout layout, int position, SwipeMenu menu, int index) {
                clicked[0] = position;
                clicked[1] = index;
            }
        });
        // Rows become children only after measuring and layout at 480 by 800, and the code below
        // reads them with getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(1);
        // Touches go at the vertical middle of the second row so the list sends them to that row.
        float y = row.getTop() + row.getHeight() / 2f;
        // x goes 300, 200, 150, a 150-pixel leftward swipe with y unchanged, which is wider than
        // the two 60-wide items.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, y, 0));
        assertTrue(row.isOpen());
        // The first row must stay closed, so the swipe opened only the row it touched.
        assertFalse(((SwipeMenuLayout) list.getChildAt(0)).isOpen());

        ViewGroup menuView = (ViewGroup) row.getChildAt(0);
        // The second child of the menu is the second item added, which the label check below
        // confirms.
        TextView delete = (TextView) menuView.getChildAt(1);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        assertEquals(1, clicked[0]);
        assertEquals(1, clicked[1]);
        // Tapping a menu item also closes the open row.
        assertFalse(row.isOpen());
    }
}
