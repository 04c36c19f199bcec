/*
 * Draws its text as a square badge: height is forced to the measured width, a one-character text
 * is only shifted up and right, and longer text is set to 12sp, shifted, then rotated by mDegrees
 * about the center.
 */
package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class RotateExchangeTextView extends TextView {
	
	public static float rotateTvHeightMultiplier = 0.094f;
	private int mDegrees = 45;
	
	public RotateExchangeTextView(Context context) {
		super(context, null);
	}
	
	public RotateExchangeTextView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.textViewStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		
		final CharSequence text = getText();

		// 字数是否为1个
		if (text.length() == 1) {
			// For a 100 px square this moves the text 20 px right and 20 px up, with no rotation.
			canvas.translate(getWidth() * 0.2f, -getHeight() * 0.2f);
		} else {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			canvas.translate(getWidth() * 0.18f, -getHeight() * 0.18f);
			canvas.rotate(mDegrees, getWidth() * 0.5f, getHeight() * 0.5f);
		}

		super.onDraw(canvas);
		canvas.restore();
	}
	
	public void setDegrees(int degrees) {
		this.mDegrees = degrees;
	}
	
	public int getDegrees() {
		return this.mDegrees;
	}
}
