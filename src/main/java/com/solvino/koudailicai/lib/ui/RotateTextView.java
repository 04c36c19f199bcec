/*
 * Square text view rotated by mDegrees about its center and offset by an amount scaled from the
 * screen height stored in application preferences, chosen by the count kept in lines.
 */
package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solvino.koudailicai.view.KDLCApplication;

public class RotateTextView extends TextView {
	
	public static float rotateTvHeightMultiplier = 0.094f;
	
	private int lines = 1;
	private int mDegrees = 45;
	
	public RotateTextView(Context context) {
		super(context, null);
	}
	
	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.textViewStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// E.g. a stored height of 1920 gives 1920 * 0.094 = 180.48, so one line shifts about 17.1
		// px right and 19.9 px up; counts other than 1 or 2 get no shift.
		float textTransformY = Float.parseFloat(KDLCApplication.instance.getPreferences().getPreference(
				"screenHeight"))
				* rotateTvHeightMultiplier;
		if (lines == 1) {
			canvas.translate(textTransformY * 0.095f, -textTransformY * 0.11f);
		} else if (lines == 2) {
			canvas.translate(textTransformY * 0.19f, -textTransformY * 0.175f);
		}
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
	
	public int getLines() {
		return lines;
	}
	
	@Override
	public void setLines(int lines) {
		this.lines = lines;
	}
}
