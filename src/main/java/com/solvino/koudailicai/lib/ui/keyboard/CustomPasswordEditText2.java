/*
 * Draws a six-cell password box with a fixed cell side taken from dpToPx(47), rather than a share
 * of the screen width. The box starts at the left edge with no padding offset. Five dividers split
 * the cells, and circleNum black dots fill the cells from the left. onMeasure sizes the view to
 * six cells plus horizontal padding, capped by the parent only under AT_MOST. The height is one
 * cell plus vertical padding unless the parent gives an exact height. setCircleNum only stores the
 * count, so callers must invalidate to redraw.
 */
package com.solvino.koudailicai.lib.ui.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvino.koudailicai.view.KDLCApplication;

public class CustomPasswordEditText2 extends View {
	private Paint paint;
	private boolean hasInit=false;
	private int rectHeight;
	private int screenwidth;
	private int circleNum;
	private int outerPadding;
	private int boxPadding;
	private float[] pts;
	public CustomPasswordEditText2(Context context) {
		super(context);
		init();
	}
	

	public CustomPasswordEditText2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomPasswordEditText2(Context context, AttributeSet attrs,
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

			screenwidth= Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenWidth"));
			rectHeight=(screenwidth-outerPadding*2-boxPadding*2)/6;
			rectHeight=KDLCApplication.instance.dpToPx(47.0F);
			// Divider i sits at x = rectHeight*i for i = 1 to 5, running from y = 1 to the bottom
			// edge.
			pts = new float[] {
					rectHeight , 1, rectHeight , rectHeight, // p1
					rectHeight * 2 , 1, rectHeight * 2 , rectHeight, // p2
					rectHeight * 3 , 1, rectHeight * 3 , rectHeight, // p3
					rectHeight * 4 , 1, rectHeight * 4 , rectHeight, // p4
					rectHeight * 5 , 1,  rectHeight * 5 , rectHeight // p5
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
		// The box spans exactly six cells, from x = 1 to rectHeight*6, with its top at y = 1 so
		// the 2 px stroke is not clipped.
		canvas.drawRect(1, 1, rectHeight*6, rectHeight, paint);
		paint.setStrokeWidth(1);
		canvas.drawLines(pts, paint);

		//绘制小圆点
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(0xff000000);
		for (int i = 0; i < circleNum; i++) {
			// Dot i is centred at x = rectHeight/2 + rectHeight*i, with radius rectHeight/6. With
			// rectHeight 141, dot 2 is at x = 70 + 282 = 352, y = 70, radius 23.
			canvas.drawCircle(rectHeight/2+rectHeight*i, rectHeight/2, rectHeight/6, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);  
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);  
		int width;  
		// The width is six cells plus left and right padding in every mode, and only AT_MOST lets
		// the parent's size cap it. For example, 141 px cells, no padding and AT_MOST 600 give
		// min(846, 600) = 600.
		if (widthMode == MeasureSpec.EXACTLY) {  
			width = rectHeight*6+getPaddingLeft() + getPaddingRight();
		} else {  
			width =  rectHeight*6+getPaddingLeft() + getPaddingRight();
			if (widthMode == MeasureSpec.AT_MOST) {  
				width = Math.min(width, widthSize);  
			}  
		}  

		//Measure Height  
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);  
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);  
		int height;  
		// An exact height is taken as given. In any other mode the height is one cell plus top and
		// bottom padding.
		if (heightMode == MeasureSpec.EXACTLY) {  
			height = heightSize;  
		} else {  
			height = rectHeight+ getPaddingTop() + getPaddingBottom();  
			if (heightMode == MeasureSpec.AT_MOST) {  
				height = rectHeight + getPaddingTop() + getPaddingBottom();  
			}  
		}  

		setMeasuredDimension(width, height);  
	}

	public int getCircleNum() {
		return circleNum;
	}

	/**
	 * Stores the count only, so the caller must invalidate for the dots to change.
	 */
	public void setCircleNum(int circleNum) {
		this.circleNum = circleNum;
	}


}
