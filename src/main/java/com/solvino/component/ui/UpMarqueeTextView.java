/*
 * A TextView that steps through an adapter's texts on a timer. Each change slides the old text up
 * by the view's height while fading it out, then slides the new text in from below while fading
 * in. The timer advances index, setText starts the exit animation, and its end callback (this
 * class as listener) applies the stored text and starts the enter animation. textHeight must be
 * known before the first animation, so start waits for layout when the view has no height yet.
 */
package com.solvino.component.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

public class UpMarqueeTextView extends TextView implements Animator.AnimatorListener {

	private static final String TAG = "UpMarqueeTextView";
	/**
	 * Milliseconds between changes; each half of the animation lasts ANIM_DURATION.
	 */
	private static final int SCROLL_INTERVAL = 3500;
	private static final int ANIM_DURATION = 200;

	MarqueeAdapter adapter;
	private CountDownTimer timer;
	/**
	 * Grows without bound; positions are always index % count.
	 */
	private int index = 0;
	private float textHeight;
	private AnimatorSet exitAnimatorSet;
	private AnimatorSet enterAnimatorSet;
	private String text;

	public interface MarqueeAdapter {
		int getCount();

		String getText(int pos);

		Object getItem(int pos);
	}

	public UpMarqueeTextView(Context context) {
		super(context);
		initTimer();
	}

	public UpMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTimer();
	}

	public void start() {
		// Height zero means no layout yet; the timer starts only after layout has set textHeight.
		if (getHeight() == 0) {// 还没绘制完毕，下次再测量哟。
			getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							textHeight = getHeight();
							if (timer != null) {
								timer.start();
							}
							// 目前达到sdk16的版本才能使用应该。
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) { 
								// On versions below JELLY_BEAN the listener stays registered and
								// restarts the timer on each later layout.
								getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
		} else {
			if (timer != null) {
				timer.start();
			}
		}
	}

	public void cancel() {
		if (timer != null) {
			timer.cancel();
		}
	}

	private void initTimer() {
		// Total of Integer.MAX_VALUE ms, about 24.8 days; after that onFinish does nothing and the
		// ticks stop.
		timer = new CountDownTimer(Integer.MAX_VALUE, SCROLL_INTERVAL) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (adapter != null) {
					int count = adapter.getCount();
					// With zero or one item, the text never changes.
					if (count <= 1) {
						return;
					}
					index++;
					int pos = index % count;
					String label = adapter.getText(pos);
					setText(label);
				}
			}

			@Override
			public void onFinish() {
			}
		};
	}

	public Object getSelectBean() {
		if (adapter != null) {
			int count = adapter.getCount();
			// Null for no adapter or an empty one; otherwise the item at the current position.
			if (count == 0) {
				return null;
			}
			int pos = index % count;
			return adapter.getItem(pos);
		}
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.w(TAG, "--- onDraw ---");
		textHeight = getHeight();
	}

	private void buildExitAnimation() {
		getMeasuredHeight();
		// textHeight is read when the set is first built and reused later, so later height changes
		// do not change the distance.
		ObjectAnimator textYAnim = ObjectAnimator.ofFloat(this, "translationY", new float[] {0, -textHeight });
		ObjectAnimator textAlphaAnim = ObjectAnimator.ofFloat(this, "alpha", new float[] { 1, 0 });
		exitAnimatorSet = new AnimatorSet();
		exitAnimatorSet.play(textYAnim).with(textAlphaAnim);
		exitAnimatorSet.setDuration(ANIM_DURATION);
		exitAnimatorSet.addListener(this);
	}

	private void buildEnterAnimation() {
		ObjectAnimator textYAnim = ObjectAnimator.ofFloat(this, "translationY",
				new float[] { textHeight, 0 });
		ObjectAnimator textAlphaAnim = ObjectAnimator.ofFloat(this, "alpha",
				new float[] { 0, 1 });
		enterAnimatorSet = new AnimatorSet();
		enterAnimatorSet.play(textYAnim).with(textAlphaAnim);
		enterAnimatorSet.setDuration(ANIM_DURATION);
	}

	/**
	 * Calls with a String argument pick this overload and animate; CharSequence calls still reach
	 * TextView directly.
	 */
	public void setText(String text) {
		if (TextUtils.isEmpty(text)) {
			Log.e(TAG, "--- 请确保text不为空 ---");
			return;
		}
		this.text = text;
		if (exitAnimatorSet == null) {
			buildExitAnimation();
		}
		exitAnimatorSet.start();
	}

	// 直接设置文字，不播放动画
	public void setLabel(String text) {
		if (TextUtils.isEmpty(text)) {
			Log.e(TAG, "--- 请确保text不为空 ---");
			return;
		}
		this.text = text;
		super.setText(this.text);
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}
	@Override
	public void onAnimationEnd(Animator animation) {
		// Goes to TextView's setter so the new text appears without starting the exit animation
		// again.
		super.setText(text);
		if (enterAnimatorSet == null) {
			buildEnterAnimation();
		}
		enterAnimatorSet.start();
	}
	@Override
	public void onAnimationCancel(Animator animation) {

	}
	@Override
	public void onAnimationRepeat(Animator animation) {

	}
	public void setOnItemChanged(MarqueeAdapter adapter) {
		this.adapter = adapter;

	}
}
