/*
 * Draws a button as a pill or rounded rectangle itself instead of relying on a background
 * drawable, and reports taps through its own listener interface. onTouchEvent sets the pressed
 * flag and records the down point, then calls invalidate so that onDraw repaints with the pressed
 * or normal colour. onLayout caches the size that onDraw uses. The corner radius comes from a
 * layout attribute, or defaults to half the height on the first draw after layout.
 */
package com.solvino.koudailicai.lib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.solvino.koudailicai.R;

/**
 * 圆角按钮
 * 
 */
public class CustomRoundButton extends Button {

	public interface CustomerRoundClickListener {
		void click();
	}

	private CustomerRoundClickListener mCustomerRoundClickListener;
	private int focusedColor = 0xff09b7f8;
	private int normalColor = 0xff45c1ef;
	private int mRadius;// 按钮的圆角的半径
	private int mWidth;// 控件的宽
	private int mHeight;// 控件的高
	private boolean isFocused = false;// 按钮是否被按下
	private PointF pointF = new PointF();// 按钮被触摸时点的坐标
	/**
	 * Tap tolerance in pixels on each axis. A down at (10,10) with an up at (25,10) is a tap; an
	 * up at (35,10) is not.
	 */
	private static final int mSlop = 20;// 判断点击的偏移范围

	public CustomRoundButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.CustomRoundButton, defStyle, 0);// 获取自定义的属性，这是为了布局文件中可以设置按钮的圆角半径
		// Reads index 0 of the styleable as a pixel size. A value of 0 means unset, and onDraw
		// then falls back to half the height.
		mRadius = a.getDimensionPixelSize(0,
				0);
		a.recycle();
	}

	public CustomRoundButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomRoundButton(Context context) {
		this(context, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super.onTouchEvent is never called and true is always returned, so this method consumes
		// every touch. Only the custom listener fires; the standard OnClickListener path is not
		// reached by touches.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			isFocused = true;
			pointF.x = event.getX();
			pointF.y = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			isFocused = false;
			// The finger must have moved less than mSlop on both axes between down and up for the
			// listener to fire.
			if (Math.abs(event.getX() - pointF.x) < mSlop
					&& Math.abs(event.getY() - pointF.y) < mSlop) {
				if (mCustomerRoundClickListener != null) {
					mCustomerRoundClickListener.click();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isFocused = false;
			break;

		default:
			break;
		}
		invalidate();// 强制更新，这会调用onDraw方法重画控件
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (changed) {// 布局发生变化时获取当前控件的宽和高
			mWidth = getWidth();
			mHeight = getHeight();
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true); // 抗锯齿
		// If this runs before the first layout, mHeight is still 0 and the radius stays 0, so the
		// default is recomputed on a later draw. Once the radius is nonzero it is kept even if the
		// height changes.
		if (0 == mRadius) {// radius属性没有设置，设为默认值
			mRadius = mHeight / 2;
		}

		RectF r = new RectF(0, 0, mWidth, mHeight);
		p.setColor(Color.WHITE);
		// This white layer sits under the coloured fill and only shows if the fill colours are
		// translucent.
		canvas.drawRoundRect(r, mRadius, mRadius, p);

		// 画按钮的背景
		p.setColor(isFocused ? focusedColor : normalColor);
		canvas.drawRoundRect(r, mRadius, mRadius, p);

		// 画文字
		p.setColor(Color.WHITE);
		int xHeight = mHeight - getPaddingTop() - getPaddingBottom() - mRadius
				* 2;
		p.setTextSize(mHeight * 0.5f);
		Paint.FontMetrics font = p.getFontMetrics();// 所有字体的度量
		float divFont = getPaddingTop() + mRadius;
		// The band from paddingTop+radius to height-paddingBottom-radius is centred at
		// (paddingTop+height-paddingBottom)/2, and this baseline places the middle of the font's
		// top-to-bottom box at that point. For example, with height 100 and no padding the text
		// box is centred at y=50, whatever the radius.
		float baseline = divFont + (xHeight - font.bottom + font.top)
				/ 2 - font.top;// baseline是指按钮在横向中心线上的坐标
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(getText().toString(), mWidth / 2.0f, baseline, p);
	}

	public int getFocusedColor() {
		return focusedColor;
	}

	public void setFocusedColor(int focusedColor) {
		this.focusedColor = focusedColor;
	}

	public int getNormalColor() {
		return normalColor;
	}

	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
	}

	public void setCustomerRoundClickListener(
			CustomerRoundClickListener customerRoundClickListener) {
		// A null argument is ignored, so this setter cannot clear a listener that is already set.
		if (customerRoundClickListener != null) {
			mCustomerRoundClickListener = customerRoundClickListener;
		}
	}
}
