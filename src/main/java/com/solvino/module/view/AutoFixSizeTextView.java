/*
 * Takes the text size it starts with as an upper bound. Whenever the text or the width changes, it
 * steps the size down from that bound until the text fits on its one line.
 */
package com.solvino.module.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One-line TextView that shrinks its text size until the text fits its width (never above the
 * size it was given).
 */
public class AutoFixSizeTextView extends TextView {

	private float maxTextSize;

	public AutoFixSizeTextView(Context context) {
		this(context, null);
	}

	public AutoFixSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		// Read after super, so a size set by XML attributes becomes the bound.
		maxTextSize = getTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitText(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitText(w);
	}

	private void fitText(int width) {
		int available = width - getPaddingLeft() - getPaddingRight();
		// TextView's constructor sets the text before maxTextSize is read, and width is 0 before
		// layout; both cases return here, and onSizeChanged fits the text once there is a width.
		if (available <= 0 || maxTextSize == 0) {
			return;
		}
		// Works on a copy, so trial sizes never touch the view's own paint.
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		String text = getText().toString();
		// Steps one pixel at a time: starting at 40 px, a text 300 px wide with 240 px available
		// stops at the first size where it measures 240 or less, and never goes below 1.
		while (size > 1 && paint.measureText(text) > available) {
			size -= 1;
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
