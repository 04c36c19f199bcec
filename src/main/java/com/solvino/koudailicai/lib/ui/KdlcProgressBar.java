package com.solvino.koudailicai.lib.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin red progress bar over a grey track. setAnimProgress runs it up from 0; setPageLoadProgress
 * (web pages loading) runs it on from where it stands and hides it once the page reaches 100.
 */
public class KdlcProgressBar extends View {

	private final Paint paint = new Paint();
	private int trackColor = 0xffeeeeee;
	private float progress;
	private ValueAnimator animator;

	public KdlcProgressBar(Context context) {
		super(context);
	}

	public KdlcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The colour of the unfilled track (0 for none). */
	public void setTheBackground(int color) {
		trackColor = color;
		invalidate();
	}

	public void setProgress(int progress) {
		if (animator != null) {
			animator.cancel();
		}
		this.progress = progress;
		invalidate();
	}

	public void setAnimProgress(int progress) {
		animateTo(0, progress, false);
	}

	public void setPageLoadProgress(int progress) {
		animateTo(this.progress > progress ? 0 : this.progress, progress, true);
	}

	private void animateTo(float from, final int to, final boolean hideWhenFull) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(from, to);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
				if (hideWhenFull && progress >= 100) {
					setVisibility(View.GONE);
					progress = 0;
				}
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (trackColor != 0) {
			paint.setColor(trackColor);
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
		paint.setColor(0xfff03232);
		canvas.drawRect(0, 0, getWidth() * Math.min(progress, 100) / 100f, getHeight(), paint);
	}
}
