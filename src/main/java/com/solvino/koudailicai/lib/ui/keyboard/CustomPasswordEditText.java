/*
 * Draws a six-cell password display: a grey outlined box split by five thin vertical dividers,
 * with a filled black dot in each of the first circleNum cells. init runs from every constructor
 * and computes one cell size from a screen width read from preferences and two paddings. onDraw
 * and onMeasure both use that cell size. Callers set circleNum and then invalidate the view,
 * because the setter does not redraw it.
 */
package com.solvino.koudailicai.lib.ui.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvino.koudailicai.view.KDLCApplication;

public class CustomPasswordEditText extends View {
	private Paint paint;
	/**
	 * Guards init so the Paint and the geometry are built only once per instance.
	 */
	private boolean hasInit=false;
	private int rectHeight;
	private int screenwidth;
	private int circleNum;
	private int outerPadding;
	private int boxPadding;
	/**
	 * Holds five divider segments as x0, y0, x1, y1 groups for drawLines, one at each inner cell
	 * boundary.
	 */
	private float[] pts;
	public CustomPasswordEditText(Context context) {
		super(context);
		init();
	}
	

	public CustomPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomPasswordEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();

	}
	private void init(){
		if(!hasInit){
			hasInit=true;
			paint =new Paint();
			circleNum=0;


			outerPadding=KDLCApplication.instance.dpToPx(25.0F);
			boxPadding=KDLCApplication.instance.dpToPx(15.0F);


			// The width is stored as a string, so a missing or non-numeric value makes
			// Integer.parseInt throw NumberFormatException and construction fails.
			screenwidth= Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenWidth"));
			// Cell side so six cells fit the screen width minus both paddings. For example, 1080
			// px wide with outerPadding = 75 and boxPadding = 45 gives (1080 - 150 - 90) / 6 = 140,
			// truncated.
			rectHeight=(screenwidth-outerPadding*2-boxPadding*2)/6;
			// Divider i sits at x = rectHeight*i + boxPadding, running from y = 1 to rectHeight.
			// With 140 and 45, the first divider is at x = 185.
			pts = new float[] {
					rectHeight + boxPadding, 1, rectHeight + boxPadding, rectHeight, // p1
					rectHeight * 2 + boxPadding, 1, rectHeight * 2 + boxPadding, rectHeight, // p2
					rectHeight * 3 + boxPadding, 1, rectHeight * 3 + boxPadding, rectHeight, // p3
					rectHeight * 4 + boxPadding, 1, rectHeight * 4 + boxPadding, rectHeight, // p4
					rectHeight * 5 + boxPadding, 1,  rectHeight * 5 + boxPadding, rectHeight // p5
			};
		}


	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//绘制矩形
		paint.setColor(0xffdddddd);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		// Top edge at y = 1 so the 2 px stroke is not clipped. The box is offset by boxPadding to
		// line up with the dividers.
		canvas.drawRect(boxPadding, 1, rectHeight*6+boxPadding, rectHeight, paint);

		// The dividers use a 1 px stroke, thinner than the 2 px outer box.
		paint.setStrokeWidth(1);
		canvas.drawLines(pts, paint);

		//绘制小圆点
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(0xff000000);
		// Dot i is centred in cell i, with a radius of a sixth of the cell, using integer
		// division. With rectHeight 140 and boxPadding 45, dot 0 is at (115, 70) with radius 23.
		for (int i = 0; i < circleNum; i++) {
			canvas.drawCircle(boxPadding+rectHeight/2+rectHeight*i, rectHeight/2, rectHeight/6, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height is one cell plus 2 px for the stroke. The width is whatever size the parent's
		// spec gives.
		int height = rectHeight+2;
		setMeasuredDimension(width, height);
	}

	public int getCircleNum() {
		return circleNum;
	}

	/**
	 * Only stores the count, so the caller must call invalidate to show the change.
	 */
	public void setCircleNum(int circleNum) {
		this.circleNum = circleNum;
	}


}
