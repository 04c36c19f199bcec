/*
 * Rotates the view linearly from mFromDegrees to mToDegrees about a pivot that is turned into
 * pixels only when the animation is initialized for a view size. Both angles are read again on
 * every frame, so the setters take effect from the next frame or repeat.
 */
package com.solvino.koudailicai.lib.ui.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A rotation between two angles about a pivot whose angles may be changed while it repeats, so
 * each swing of the shake can be smaller than the last.
 */
public class ShakeAnimation extends Animation {

	private float mFromDegrees;
	private float mToDegrees;
	private final int pivotXType;
	private final float pivotXValue;
	private final int pivotYType;
	private final float pivotYValue;
	private float pivotX;
	private float pivotY;

	public ShakeAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType,
			float pivotYValue) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		this.pivotXType = pivotXType;
		this.pivotXValue = pivotXValue;
		this.pivotYType = pivotYType;
		this.pivotYValue = pivotYValue;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// resolveSize turns a relative pivot into pixels; e.g. RELATIVE_TO_SELF with 0.5 on a 200
		// px wide view gives 100.
		pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
		pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// E.g. from -10 to 10 at interpolated time 0.25 gives -5 degrees.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		t.getMatrix().setRotate(degrees, pivotX, pivotY);
	}

	public float getmFromDegrees() {
		return mFromDegrees;
	}

	public void setmFromDegrees(float mFromDegrees) {
		this.mFromDegrees = mFromDegrees;
	}

	public float getmToDegrees() {
		return mToDegrees;
	}

	public void setmToDegrees(float mToDegrees) {
		this.mToDegrees = mToDegrees;
	}
}
