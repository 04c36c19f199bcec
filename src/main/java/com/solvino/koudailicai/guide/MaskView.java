/*
 * Dims the screen with a translucent layer that has holes cut where the highlight targets sit, and
 * also serves as a RelativeLayout for hint views. setData must run before drawing: it unions all
 * target bounds into area, creates an offscreen bitmap of that size filled with the mask colour,
 * and computes margin. Each onDraw cuts the target shapes out of that bitmap, draws it at area's
 * position, then strokes a thick rectangle around area to dim the rest of the screen. recycle
 * frees the bitmap.
 */
package com.solvino.koudailicai.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galvovo.codec.ScreenUtil;

import java.util.List;

/**
 * 透明蒙版引导层
 */
public class MaskView extends RelativeLayout {
	/** 蒙版颜色 */
	private int maskColor = 0xb2000000;
	private Paint paint;
	private PorterDuffXfermode clearMode;
	/** 需要高亮的view的集合 */
	private List<HighlightTarget> items;
	/** 高亮view总体区域大小 */
	private RectF area;
	private Bitmap bitmap;
	private Canvas canvas;
	/** 蒙版边缘宽度 */
	private float margin;

	public MaskView(Context context) {
		super(context);
		init();
	}

	public MaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(maskColor);
		// The inner blur of radius 10 softens the edges of the cut-out shapes.
		paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));
		area = new RectF();
		// Being clickable lets the mask consume touches, so the views beneath it do not receive
		// them.
		setClickable(true);
		setWillNotDraw(false);// 允许绘制，使onDraw被调用
	}

	/**
	 * 初始化数据
	 */
	public void setData(List<HighlightTarget> targets) {
		items = targets;
		if (items != null && !items.isEmpty()) {
			for (HighlightTarget item : items) {
				// area starts empty and only grows, so a second setData call on the same view
				// unions the new bounds with the old ones.
				area.union(item.getBounds());
			}
		}
		// margin is the largest gap between area and any screen edge; for example, area
		// (100,200,980,600) on a 1080x1920 screen gives max(100, 200, 100, 1320) = 1320.
		margin = Math.max(
				Math.max(area.left, area.top),
				Math.max(ScreenUtil.getScreenWidth(getContext()) - area.right,
						ScreenUtil.getScreenHeight(getContext()) - area.bottom));
		if (area.width() > 0 && area.height() > 0) {
			bitmap = Bitmap.createBitmap((int) area.width(),
					(int) area.height(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			canvas.drawColor(maskColor);
		} else {
			bitmap = Bitmap.createBitmap(10, 10,
					Bitmap.Config.ARGB_8888);
			throw new UnsupportedOperationException("需要高亮的view尚未加载完，请调整适当的时机或者延迟");
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (items != null && items.size() > 0) {
			paint.setXfermode(clearMode);
			paint.setStyle(Paint.Style.FILL);
			for (HighlightTarget item : items) {
				RectF view = item.getBounds();
				// Bounds are in screen coordinates, and shifting them by area's corner maps them
				// into the bitmap, which begins at area.left, area.top.
				view.offset(-area.left, -area.top);
				switch (item.getShape()) {
				case HighlightTarget.SHAPE_CIRCLE:
					// Draws on the offscreen bitmap's canvas, not the one passed to onDraw; in
					// CLEAR mode the shape becomes fully transparent there.
					this.canvas.drawCircle(view.centerX(), view.centerY(),
							item.getRadius(), paint);
					break;
				case HighlightTarget.SHAPE_RECT:
					this.canvas.drawRect(view, paint);
					break;
				case HighlightTarget.SHAPE_OVAL:
					this.canvas.drawOval(view, paint);
					break;
				}
			}
			canvas.drawBitmap(bitmap, area.left, area.top, null);
			paint.setXfermode(null);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(margin + 0.1f);
			// expandRect moves the path out by margin/2, and because a stroke is centred on its
			// path, the band runs from area's edge to margin beyond it, which reaches every screen
			// edge.
			canvas.drawRect(expandRect(area), paint);
		}
	}

	/**
	 * 画笔在框架中间绘制
	 */
	private RectF expandRect(RectF target) {
		RectF rect = new RectF();
		rect.left = target.left - margin / 2;
		rect.top = target.top - margin / 2;
		rect.right = target.right + margin / 2;
		rect.bottom = target.bottom + margin / 2;
		return rect;
	}

	/**
	 * 销毁Bitmap
	 */
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
