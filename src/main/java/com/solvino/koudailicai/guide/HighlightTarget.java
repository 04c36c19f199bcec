/*
 * Pairs a view to highlight with one of three shape codes and reads its geometry on demand, so the
 * values reflect the view's current layout rather than its layout when the target was created;
 * MaskView uses getBounds to place the hole and getRadius for circles.
 */
package com.solvino.koudailicai.guide;

import android.graphics.RectF;
import android.view.View;

/**
 * 需要被高亮的view描述类
 */
public class HighlightTarget {
	public static final int SHAPE_CIRCLE = 0;
	public static final int SHAPE_RECT = 1;
	public static final int SHAPE_OVAL = 2;

	/** target view */
	private View view;
	/** 几种形状：圆形、矩形、椭圆 */
	private int shape;

	/**
	 * 构造函数
	 * 
	 * @param view
	 *            需要处理的View
	 * @param shape
	 *            处理后显示类型
	 */
	public HighlightTarget(View view, int shape) {
		this.view = view;
		this.shape = shape;
	}

	/**
	 * 获得圆，方法值返回view长宽最小值的一半
	 * 
	 * @return 圆半径
	 */
	public int getRadius() {
		// Integer half of the shorter side, so a 120x81 view gives 40; a null view gives 0.
		return view != null ? Math.min(view.getWidth(), view.getHeight()) / 2
				: 0;
	}

	/**
	 * 获得矩形，根据View的长宽生成矩形区域
	 * 
	 * @return 区域矩形
	 */
	public RectF getBounds() {
		RectF bounds = new RectF();
		if (view != null) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			bounds.left = location[0];
			bounds.top = location[1];
			bounds.right = location[0] + view.getWidth();
			bounds.bottom = location[1] + view.getHeight();
		}
		return bounds;
	}

	/**
	 * 获得类型
	 * 
	 * @return 引导图形的类型
	 */
	public int getShape() {
		return shape;
	}
}
