/*
 * Image view whose drawing is rotated by mDegrees about its center; startRotate plays a scale
 * animation from resources and, once it ends, spins the image forever at one turn per 15 seconds.
 * The spin works by having the animation write mDegrees and request a redraw, which onDraw then
 * applies, rather than through the Transformation.
 */
package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.solvino.koudailicai.R;

public class RotateImageView extends ImageView {
	

	private int mDegrees = 0;
	
	public RotateImageView(Context context) {
		super(context, null);
	}
	
	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(mDegrees, getWidth() * 0.5f, getHeight() * 0.5f);
		super.onDraw(canvas);
		canvas.restore();
	}
	
	public void setDegrees(int degrees) {
		this.mDegrees = degrees;
	}
	
	public int getDegrees() {
		return this.mDegrees;
	}
	
	public void startRotate() {
		final Animation scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sclae_from_center);
		final Animation rotate180_360 = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Linear time makes the angle grow evenly: 3.75 s into a 15 s cycle gives
				// interpolatedTime 0.25, so 90 degrees.
				mDegrees = (int)(360 * interpolatedTime);
				postInvalidate();
			}
		};
		LinearInterpolator lir = new LinearInterpolator();
		rotate180_360.setInterpolator(lir);
		rotate180_360.setDuration(15000);
		rotate180_360.setRepeatCount(Animation.INFINITE);
		startAnimation(scaleAnimation);
		// The listener chains the two animations, so the rotation starts only after the scale
		// ends.
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				startAnimation(rotate180_360);
			}
		});
		
	}
}
