/*
 * Shows a number by counting it up from zero over one second with a ValueAnimator. Each frame is
 * formatted with a DecimalFormat, by default two decimals with thousands separators. String input
 * is parsed after dropping its commas, and text that does not parse is shown as it is, with no
 * animation. A new value cancels the running count, and refreshing stays true until the count's
 * end handler runs.
 */
package com.solvino.koudailicai.lib.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * TextView whose amounts count up from 0 to the value when set with setNumText; isrefresh() is
 * true while it counts. Text that is no number is shown as it is.
 */
public class NumChangeTextView extends TextView {

	private boolean refreshing;
	private ValueAnimator animator;

	public NumChangeTextView(Context context) {
		super(context);
	}

	public NumChangeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isrefresh() {
		return refreshing;
	}

	public void setNumText(double num) {
		roll(num, new DecimalFormat("#,##0.00"), null);
	}

	public void setNumText(String text) {
		// The caller's string is passed as the final text, so the last frame shows it exactly;
		// "1,000" stays "1,000" instead of becoming "1,000.00".
		setNumText(text, new DecimalFormat("#,##0.00"), text);
	}

	public void setNumText(String text, DecimalFormat format) {
		setNumText(text, format, null);
	}

	private void setNumText(String text, DecimalFormat format, String finalText) {
		double num;
		try {
			// Commas are dropped so "12,345.6" parses as 12345.6. A null text also lands in the
			// catch and goes straight to setText.
			num = Double.parseDouble(text.replace(",", ""));
		} catch (Exception e) {
			setText(text);
			return;
		}
		roll(num, format, finalText);
	}

	private void roll(final double num, final DecimalFormat format, final String finalText) {
		if (animator != null) {
			// Cancelling a running animator also runs its onAnimationEnd, which briefly sets the
			// old final text and clears refreshing before the next line sets it again.
			animator.cancel();
		}
		refreshing = true;
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The fraction runs from 0 to 1. For num 2000, a fraction of 0.25 shows "500.00".
				setText(format.format(num * animation.getAnimatedFraction()));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setText(finalText != null ? finalText : format.format(num));
				refreshing = false;
			}
		});
		animator.start();
	}
}
