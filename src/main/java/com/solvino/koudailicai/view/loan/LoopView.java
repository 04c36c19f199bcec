package com.solvino.koudailicai.view.loan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Picker wheel: the selected item sits between two lines in the middle with its neighbours above
 * and below. A drag turns it, a fling turns it on and slows down, a tap on a neighbour turns to
 * it; it always comes to rest on an item and then tells the listener. With isLoop the items wrap
 * round, otherwise the wheel stops at the first and last. Scrolling runs on timers (the
 * LoopView*Task classes) that post back through the handler.
 */
public class LoopView extends View {

	private static final int VISIBLE_LINES = 5;

	List<String> items = new ArrayList<String>();
	int selectedIndex;
	int scrollOffset;
	float lineSpacing = 2.0F;
	int itemHeight;
	boolean isLoop = true;
	OnLoopItemListener listener;
	Timer flingTimer;
	final Handler handler = new LoopViewHandler(this);

	private final GestureDetector gestureDetector;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private float downY;
	private float lastY;
	private int type;

	public LoopView(Context context) {
		this(context, null);
	}

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
		linePaint.setColor(0xffdddddd);
		textPaint.setTextAlign(Paint.Align.CENTER);
		initialize();
	}

	/** Measures the lines for the current type and puts the wheel at rest. */
	public void initialize() {
		cancelTimer();
		float sp = type == OptionsPickerHelper.TYPE_SINGLE ? 18 : 15;
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		itemHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setArrayList(List<String> items) {
		this.items = items == null ? new ArrayList<String>() : items;
		if (selectedIndex >= this.items.size()) {
			selectedIndex = 0;
		}
		scrollOffset = 0;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		isLoop = cyclic;
	}

	public void setListener(OnLoopItemListener listener) {
		this.listener = listener;
	}

	public void setCurrentItem(int index) {
		cancelTimer();
		selectedIndex = index;
		scrollOffset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return selectedIndex;
	}

	static int getSelectedIndex(LoopView loopView) {
		return loopView.selectedIndex;
	}

	private float pitch() {
		return lineSpacing * itemHeight;
	}

	private void cancelTimer() {
		if (flingTimer != null) {
			flingTimer.cancel();
			flingTimer = null;
		}
	}

	void startFling(float velocityY) {
		cancelTimer();
		flingTimer = new Timer();
		flingTimer.schedule(new LoopViewFlingTask(this, velocityY, flingTimer), 0L, 10L);
	}

	/** Turns to the item targetIndex steps from the top of the list (out of range wraps). */
	private void scrollTo(int targetIndex) {
		cancelTimer();
		flingTimer = new Timer();
		flingTimer.schedule(new LoopViewCenterTask(this, targetIndex, flingTimer), 0L, 10L);
	}

	/** A fling (or a turn to an item) ended: settle on the nearest item. */
	static void onFlingFinished(LoopView loopView) {
		loopView.cancelTimer();
		loopView.flingTimer = new Timer();
		int offset = (int) (loopView.scrollOffset % loopView.pitch());
		loopView.flingTimer.schedule(new LoopViewScrollToTask(loopView, offset, loopView.flingTimer), 0L, 10L);
	}

	/** The wheel has come to rest on an item: make it the selected one and tell the listener. */
	void onScrollFinished() {
		cancelTimer();
		if (!items.isEmpty()) {
			int index = selectedIndex + Math.round(scrollOffset / pitch());
			int size = items.size();
			selectedIndex = isLoop ? (index % size + size) % size : Math.max(0, Math.min(size - 1, index));
		}
		scrollOffset = 0;
		invalidate();
		if (listener != null) {
			handler.postDelayed(new LoopViewNotifyTask(this), 200L);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flung = gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += (int) (lastY - event.getRawY());
			lastY = event.getRawY();
			if (!isLoop && !items.isEmpty()) {
				int min = (int) (-selectedIndex * pitch());
				int max = (int) ((items.size() - 1 - selectedIndex) * pitch());
				scrollOffset = Math.max(min, Math.min(max, scrollOffset));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (flung) {
				break;
			}
			if (Math.abs(event.getRawY() - downY) < itemHeight / 2f && scrollOffset == 0) {
				// A tap on a neighbour turns the wheel to it.
				int lines = Math.round((event.getY() - getHeight() / 2f) / pitch());
				int target = selectedIndex + lines;
				if (!isLoop) {
					target = Math.max(0, Math.min(items.size() - 1, target));
				}
				if (target != selectedIndex) {
					scrollTo(target);
				}
			} else {
				onFlingFinished(this);
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (pitch() * VISIBLE_LINES);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float pitch = pitch();
		canvas.drawLine(0, centerY - pitch / 2, getWidth(), centerY - pitch / 2, linePaint);
		canvas.drawLine(0, centerY + pitch / 2, getWidth(), centerY + pitch / 2, linePaint);
		if (items.isEmpty() || pitch <= 0) {
			return;
		}
		int size = items.size();
		int whole = (int) Math.floor(scrollOffset / pitch);
		float partial = scrollOffset - whole * pitch;
		int reach = VISIBLE_LINES / 2 + 1;
		for (int line = -reach; line <= reach; line++) {
			int index = selectedIndex + whole + line;
			if (isLoop) {
				index = (index % size + size) % size;
			} else if (index < 0 || index >= size) {
				continue;
			}
			float y = centerY + line * pitch - partial;
			boolean selected = Math.abs(y - centerY) < pitch / 2;
			textPaint.setColor(selected ? 0xff333333 : 0xffaaaaaa);
			Paint.FontMetrics metrics = textPaint.getFontMetrics();
			canvas.drawText(items.get(index), getWidth() / 2f, y - (metrics.ascent + metrics.descent) / 2, textPaint);
		}
	}
}
