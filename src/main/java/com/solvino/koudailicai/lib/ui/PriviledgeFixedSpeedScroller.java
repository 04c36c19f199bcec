package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller the privilege pager swaps in so every page change takes the same time, however far it
 * goes.
 */
public class PriviledgeFixedSpeedScroller extends Scroller {

	private static final int DURATION = 500;

	public PriviledgeFixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
