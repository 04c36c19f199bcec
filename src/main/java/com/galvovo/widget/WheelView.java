/*
 * Measures vertical drag distance against the height of the first row and moves the current item
 * one step each time a full row has been dragged. Every real change is reported to the registered
 * listeners.
 */
package com.galvovo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solvino.component.ui.spinnerview.AbstractWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel the user turns by dragging: each row height dragged up or down moves the current item
 * one on or back, and the changing listeners are told of every change.
 */
public class WheelView extends AbstractWheel {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private float lastY;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    public void setCurrentItem(int index, boolean animated) {
        // Listeners are called in the order they were added, and only when the item differs after
        // the superclass has applied the index, so setting the current item again is silent.
        int oldValue = getCurrentItem();
        super.setCurrentItem(index, animated);
        int newValue = getCurrentItem();
        if (newValue != oldValue) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, oldValue, newValue);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over a drag that started on the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: rows 40 px high, finger moves from y 100 to 55: delta is -45, so the
                // item advances by one and lastY becomes 55. A move event makes at most one step,
                // and any distance past that one row is dropped.
                int rowHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
                float delta = event.getY() - lastY;
                if (rowHeight > 0 && Math.abs(delta) >= rowHeight) {
                    setCurrentItem(getCurrentItem() + (delta < 0 ? 1 : -1), true);
                    lastY = event.getY();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
