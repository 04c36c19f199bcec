/*
 * Both touch hooks are overridden to return false, so the pager's own swipe handling never runs
 * and touches fall through to its pages or its parent.
 */
package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that the finger cannot swipe; only code turns its pages.
 */
public class TouchlessViewPager extends ViewPager {

	public TouchlessViewPager(Context context) {
		super(context);
	}

	public TouchlessViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never takes a gesture away from the pages inside.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
