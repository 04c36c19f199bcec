/*
 * A ViewPager whose swiping a listener can switch off, asked each time a touch might be
 * intercepted. The answer is kept in locked so that onTouchEvent follows the same decision.
 */
package com.solvino.koudailicai.smartmanager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	/**
	 * Set on each intercept pass and reused by onTouchEvent; it starts false.
	 */
	private boolean locked;
	private CanScrollListener canScroll;

	public interface CanScrollListener {
		public boolean canScroll();
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// paging is blocked while the listener returns true
		locked = canScroll.canScroll();
		return locked ? false : super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return locked ? false : super.onTouchEvent(ev);
	}

	/**
	 * Must be set before any touch reaches the pager, since onInterceptTouchEvent calls the
	 * listener directly.
	 */
	public void setOnCanScrollListener(CanScrollListener canScrollListener) {
		this.canScroll = canScrollListener;
	}
}
