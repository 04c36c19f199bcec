package com.solvino.koudailicai.lib.ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Transformation;

/**
 * Card flip around the vertical axis through (centerX, centerY): the view turns edge-on at the
 * halfway point and comes back facing front, so the caller can swap faces there. reverse turns
 * the other way. Each frame's time goes to the listener, as in CustomerInterpolatorAnimation.
 */
public class RotateYAnimation extends CustomerInterpolatorAnimation {

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	private final float centerX;
	private final float centerY;
	private final boolean reverse;
	private final Camera camera = new Camera();

	public RotateYAnimation(float centerX, float centerY, boolean reverse, InterpolatedTimeListener listener) {
		super(listener);
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		float degrees = 180.0f * interpolatedTime;
		// Past edge-on the other face shows, turned the right way round.
		if (degrees > 90.0f) {
			degrees -= 180.0f;
		}
		if (reverse) {
			degrees = -degrees;
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
