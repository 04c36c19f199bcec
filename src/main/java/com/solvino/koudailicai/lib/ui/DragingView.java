/*
 * Lets the user drag this layout within its parent and snaps it to the left or right edge on
 * release. ACTION_DOWN records the raw start point. ACTION_MOVE shifts the view by each raw delta
 * with layout() while keeping it inside the bounds. ACTION_UP fires the click listener if the
 * finger never went past the threshold, then snaps. lastX/lastY hold the previous move point, and
 * downX/downY hold the start point used for the click test.
 */
package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 可以拖拽的view
 * 
 * 
 */
public class DragingView extends RelativeLayout {
	private CustomerClickListener customerClickListener;
	private int lastX, lastY;
	private int downX, downY;
	/**
	 * One sp converted to pixels when the view is constructed. This is the furthest the finger may
	 * move from the down point on either axis and still count as a click.
	 */
	int thresholdPixels = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_SP, 1, getResources()
					.getDisplayMetrics());
	private boolean isClick;

	public interface CustomerClickListener {
		void onClick(MotionEvent event);
	}

	public DragingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// The bounds are the parent's size, or the screen size when the parent is not a View.
		int maxX = getParent() instanceof View ? ((View) getParent()).getWidth()
				: getResources().getDisplayMetrics().widthPixels;
		int maxY = getParent() instanceof View ? ((View) getParent()).getHeight()
				: getResources().getDisplayMetrics().heightPixels;
		// getAction is not masked, so multi-touch pointer actions match no case; they are ignored
		// but still consumed.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
			lastY = (int) event.getRawY();
			downX = lastX;
			downY = lastY;
			isClick = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates are used because the view itself moves, which would shift
			// coordinates measured relative to the view.
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;

			int left = getLeft() + dx;
			int top = getTop() + dy;
			int right = getRight() + dx;
			int bottom = getBottom() + dy;

			// Keeps the size while clamping x to 0..maxX and y to 0..maxY.
			if (left < 0) {
				left = 0;
				right = left + getWidth();
			} else if (right > maxX) {
				// For example, with maxX 1080, width 200 and a new left of 950, right would be
				// 1150; it becomes right 1080 and left 880.
				right = maxX;
				left = right - getWidth();
			}

			if (top < 0) {
				top = 0;
				bottom = top + getHeight();
			} else if (bottom > maxY) {
				bottom = maxY;
				top = bottom - getHeight();
			}

			layout(left, top, right, bottom);
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			if (isClick) {
				// Once movement crosses the threshold, isClick stays false until the next
				// ACTION_DOWN, even if the finger returns to the start point.
				if (Math.abs((int) event.getRawX() - downX) > thresholdPixels
						|| Math.abs((int) event.getRawY() - downY) > thresholdPixels) {
					isClick = false;
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			// The listener runs before the snap, so it sees the position the view had before
			// snapping.
			if (isClick && customerClickListener != null) {
				customerClickListener.onClick(event);
			}

			// On release the view snaps to a side. If left+right > maxX (centre past the middle) it
			// goes to the right edge at maxX; otherwise it goes to x=0.
			if (getLeft() + getRight() > maxX) {
				layout(maxX - getWidth(), getTop(), maxX, getBottom());
			} else {
				layout(0, getTop(), getWidth(), getBottom());
			}
			break;
		}
		return true;
	}

	public CustomerClickListener getCustomerClickListener() {
		return customerClickListener;
	}

	public void setCustomerClickListener(
			CustomerClickListener customerClickListener) {
		this.customerClickListener = customerClickListener;
	}
}
