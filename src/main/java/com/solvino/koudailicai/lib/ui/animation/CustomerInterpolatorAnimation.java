package com.solvino.koudailicai.lib.ui.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that moves nothing itself: it hands each frame's eased time (0 to 1) to the
 * listener, which changes the views (the payment board's flip between its two pages).
 */
public class CustomerInterpolatorAnimation extends Animation {

	private final RotateYAnimation.InterpolatedTimeListener listener;

	public CustomerInterpolatorAnimation(RotateYAnimation.InterpolatedTimeListener listener) {
		this.listener = listener;
		setDuration(500);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
	}
}
