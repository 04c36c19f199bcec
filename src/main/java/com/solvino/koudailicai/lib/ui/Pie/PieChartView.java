/*
 * Draws a ring: first a full grey circle, then one arc per item whose sweep is its size / total ×
 * 360 degrees, starting at the current rotation. setShowItem sets a target rotation that puts the
 * chosen item's middle at 90 degrees, the bottom of the ring, because canvas angles run clockwise
 * from the right. If animation is off, rotation jumps to the target; otherwise onDraw moves it
 * there by at most rotateSpeed degrees per frame. A tap becomes an angle and distance from the
 * centre and is reported either as the hole or as the slice under the finger, which is then turned
 * to the bottom. total is set apart from the sizes and is not compared with their sum.
 */
package com.solvino.koudailicai.lib.ui.Pie;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Ring chart: each item takes its share of the total as an arc in its colour. The shown item is
 * turned to the bottom of the ring (step by step when animation is on); the ring text, or the
 * actual total, sits in the hole when the centre is on. Taps report the slice under the finger.
 */
public class PieChartView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float[] itemsSizes = new float[0];
	private String[] itemsColors = new String[0];
	private float total;
	private double actualTotal;
	private int radius = 100;
	private int strokeWidth = 40;
	private boolean animEnabled;
	private float rotateSpeed = 5;
	private float rotation;
	private float targetRotation;
	private boolean center;
	private String ringText;
	private OnPieChartItemSelectedLinstener listener;

	public PieChartView(Context context) {
		super(context);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemsSizes(float[] itemsSizes) {
		this.itemsSizes = itemsSizes == null ? new float[0] : itemsSizes;
	}

	public void setItemsColors(String[] itemsColors) {
		this.itemsColors = itemsColors;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setActualTotal(double actualTotal) {
		this.actualTotal = actualTotal;
	}

	/** The page with nothing to show: an empty grey ring. */
	public void relaseTotal(int total) {
		this.total = total;
		itemsSizes = new float[0];
		invalidate();
	}

	public void setRaduis(int radius) {
		this.radius = radius;
		requestLayout();
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		requestLayout();
	}

	public void setAnimEnabled(boolean animEnabled) {
		this.animEnabled = animEnabled;
	}

	public void setRotateSpeed(float rotateSpeed) {
		this.rotateSpeed = rotateSpeed;
	}

	public void setRingText(String ringText) {
		this.ringText = ringText;
	}

	public void setCenter(boolean center) {
		this.center = center;
	}

	public void setOnItemSelectedListener(OnPieChartItemSelectedLinstener listener) {
		this.listener = listener;
	}

	/**
	 * Turns item to the bottom of the ring (animated when animate and animation is on) and, when
	 * notify, reports it to the listener.
	 */
	public void setShowItem(int item, boolean animate, boolean notify) {
		// Invalid positions and a total of zero or less are ignored; with such a total every sweep
		// would be 0.
		if (item < 0 || item >= itemsSizes.length || total <= 0) {
			return;
		}
		float start = 0;
		for (int i = 0; i < item; i++) {
			start += sweep(i);
		}
		// Example: sizes {30, 60, 10} with total 100 give sweeps 108, 216 and 36. For item 1 the
		// middle is 108 + 108 = 216, so the target is 90 − 216 = −126. The arc then spans −18 to
		// 198, centred on 90.
		targetRotation = 90 - (start + sweep(item) / 2);
		// Without animation, rotation takes the target at once, so onDraw has no steps left to
		// take.
		if (!(animate && animEnabled)) {
			rotation = targetRotation;
		}
		invalidate();
		if (notify && listener != null) {
			// Reports angle 90, where the item now sits, and distance 0, with the item's own size
			// as maxValue.
			listener.onPieChartItemSelected(this, item, percent(item), itemsSizes[item], 90, false, 0);
		}
	}

	private float sweep(int i) {
		// For example, size 25 of total 100 sweeps 360 × 25 / 100 = 90 degrees.
		return total <= 0 ? 0 : 360f * itemsSizes[i] / total;
	}

	private String percent(int i) {
		return new DecimalFormat("0.00").format(total <= 0 ? 0 : 100f * itemsSizes[i] / total) + "%";
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With radius 100 and stroke 40 this asks for 240 px, the ring's outer diameter, since the
		// stroke is centred on the radius. resolveSize lets the parent's spec override it.
		int size = 2 * radius + strokeWidth;
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		RectF ring = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(0xffeeeeee);
		canvas.drawArc(ring, 0, 360, false, paint);
		float start = rotation;
		for (int i = 0; i < itemsSizes.length; i++) {
			// Items past the end of the colour array, or all items when the array is null, are
			// drawn grey.
			paint.setColor(itemsColors != null && i < itemsColors.length ? Color.parseColor(itemsColors[i]) : Color.GRAY);
			canvas.drawArc(ring, start, sweep(i), false, paint);
			start += sweep(i);
		}
		if (center) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.CENTER);
			// The text is a quarter of the radius tall. Moving the baseline down a third of the
			// text size puts the text roughly at the vertical centre.
			paint.setTextSize(radius / 4f);
			String text = ringText != null ? ringText : new DecimalFormat("#,##0.00").format(actualTotal);
			canvas.drawText(text, cx, cy + paint.getTextSize() / 3, paint);
		}
		// Each frame moves by min(remaining, rotateSpeed), so rotation lands exactly on the target
		// and the redraw loop stops. Going from 0 to −126 at speed 5 takes 25 steps of 5 and one
		// of 1.
		if (rotation != targetRotation) {
			float step = Math.min(Math.abs(targetRotation - rotation), rotateSpeed);
			rotation += targetRotation > rotation ? step : -step;
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claiming the down event is what makes this view receive the matching ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP || listener == null) {
			return super.onTouchEvent(event);
		}
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		// atan2 gives −180 to 180 degrees. With screen y pointing down, it runs clockwise from the
		// right, the same as drawArc.
		float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		// The hole is inside the stroke's inner edge; with radius 100 and stroke 40 that is under
		// 80 px. Taps past the outer edge still go on to the slice lookup.
		if (distance < radius - strokeWidth / 2f) {
			listener.onPieChartItemSelected(this, -1, null, 0, angle, true, distance);
			listener.onTriggerClicked();
			return true;
		}
		// Makes the angle relative to the first arc and brings it into 0–360; Java's % keeps the
		// sign, hence the +360 and a second %. For example, angle −30 with rotation −126 gives 96,
		// inside item 0's 0–108.
		float onRing = ((angle - rotation) % 360 + 360) % 360;
		float start = 0;
		for (int i = 0; i < itemsSizes.length; i++) {
			// When total exceeds the sum of the sizes, a tap past the last arc matches no slice
			// and nothing is reported.
			if (onRing < start + sweep(i)) {
				setShowItem(i, true, false);
				listener.onPieChartItemSelected(this, i, percent(i), itemsSizes[i], angle, false, distance);
				break;
			}
			start += sweep(i);
		}
		return true;
	}
}
