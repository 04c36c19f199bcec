/*
 * Measures, lays out and mirrors only the first child. With the reflection on, it grows taller by
 * gap plus ratio times that child's height, and paints a flipped, faded copy of the child's lower
 * part into the extra space. Each setter requests a new layout because all three values feed the
 * measured height.
 */
package com.solvino.module.userhall.member.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holder of one cover-flow card. With the reflection on it is taller by the gap and ratio times
 * the card, and draws the card upside down and faint in that space.
 */
public class ReflectionItemView extends FrameLayout {

	private boolean reflectionEnabled;
	private float reflectionRatio;
	private int reflectionGap;

	public ReflectionItemView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public void setReflectionEnabled(boolean reflectionEnabled) {
		this.reflectionEnabled = reflectionEnabled;
		requestLayout();
	}

	public void setReflectionRatio(float reflectionRatio) {
		this.reflectionRatio = reflectionRatio;
		requestLayout();
	}

	public void setReflectionGap(int reflectionGap) {
		this.reflectionGap = reflectionGap;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (reflectionEnabled && getChildCount() > 0) {
			int cardHeight = getChildAt(0).getMeasuredHeight();
			// Example: a 200 px card with gap 10 and ratio 0.5 gives 200 + 10 + 100 = 310 px; the
			// cast drops any fraction of ratio times height.
			setMeasuredDimension(getMeasuredWidth(), cardHeight + reflectionGap + (int) (cardHeight * reflectionRatio));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (getChildCount() > 0) {
			View card = getChildAt(0);
			card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!reflectionEnabled || getChildCount() == 0) {
			return;
		}
		View card = getChildAt(0);
		int cardHeight = card.getHeight();
		// The layer covers only the space below card and gap, so nothing is painted outside it;
		// alpha 0x50, which is 80 of 255, makes the copy faint when the layer is merged back.
		int save = canvas.saveLayerAlpha(0, cardHeight + reflectionGap, getWidth(), getHeight(), 0x50);
		canvas.translate(0, 2 * cardHeight + reflectionGap);
		// Translating by 2h + gap and then flipping maps card row y to 2h + gap - y, so the card's
		// bottom lands at h + gap; with h 200, gap 10 and height 310, card rows 200 down to 100
		// fill the reflection.
		canvas.scale(1, -1);
		card.draw(canvas);
		canvas.restoreToCount(save);
	}
}
