/*
 * Draws one dot centred in its view: a filled circle of radius in color. When bigRadius is above
 * zero, it also draws a 3-pixel outline ring of bigRadius in bigColor. Each setter invalidates, so
 * a change such as PathView setting bigRadius to 0 shows on the next draw.
 */
package com.solvino.koudailicai.view.selfcenter.Gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 九宫格中的一个圆: 实心小圆, 选中时外加一圈(bigRadius 为 0 时不画)
 */
public class DotView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int color;
	private int radius;
	private int bigColor;
	private int bigRadius;

	public DotView(Context context) {
		super(context);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public void setRadius(int radius) {
		this.radius = radius;
		invalidate();
	}

	public void setBigColor(int bigColor) {
		this.bigColor = bigColor;
		invalidate();
	}

	public void setBigRadius(int bigRadius) {
		this.bigRadius = bigRadius;
		invalidate();
	}

	public int getBigRadius() {
		return bigRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		if (bigRadius > 0) {
			// Style and colour are set before each circle because the ring and the fill share one
			// Paint.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(bigColor);
			canvas.drawCircle(cx, cy, bigRadius, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawCircle(cx, cy, radius, paint);
	}
}
