package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Submit button that turns into a progress bar: a tap starts the work (OnProgressStart), the bar
 * creeps on while the work runs, and once OnProgressDone.progressDone() answers true it fills up
 * and allDone() is called. reset() gives the button back.
 */
public class SubmitView extends TextView {

	public interface OnProgressStart {
		void progressStart();
	}

	public interface OnProgressDone {
		boolean progressDone();

		void allDone();
	}

	private final Paint paint = new Paint();
	private final Handler handler = new Handler();
	private OnProgressStart onProgressStart;
	private OnProgressDone onProgressDone;
	private int progress = -1;

	public SubmitView(Context context) {
		this(context, null);
	}

	public SubmitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		paint.setColor(0x55ffffff);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (progress >= 0) {
					return;
				}
				progress = 0;
				setClickable(false);
				if (onProgressStart != null) {
					onProgressStart.progressStart();
				}
				handler.post(tick);
			}
		});
	}

	public void setOnProgressListener(OnProgressStart onProgressStart, OnProgressDone onProgressDone) {
		this.onProgressStart = onProgressStart;
		this.onProgressDone = onProgressDone;
	}

	public void reset() {
		handler.removeCallbacks(tick);
		progress = -1;
		setClickable(true);
		invalidate();
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			boolean done = onProgressDone == null || onProgressDone.progressDone();
			// Until the work is done the bar stops short of the end.
			progress = done ? Math.min(100, progress + 10) : Math.min(90, progress + 2);
			invalidate();
			if (progress < 100) {
				handler.postDelayed(this, 50);
			} else if (onProgressDone != null) {
				onProgressDone.allDone();
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (progress >= 0 && progress < 100) {
			handler.removeCallbacks(tick);
			handler.post(tick);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (progress >= 0) {
			canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
		}
		super.onDraw(canvas);
	}
}
