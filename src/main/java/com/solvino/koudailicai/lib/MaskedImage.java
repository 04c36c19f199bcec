/*
 * onDraw draws the drawable into an offscreen layer, then draws the subclass's mask over it in
 * DST_IN mode so the image keeps only the mask's alpha; the mask is built lazily and rebuilt after
 * each size change.
 */
package com.solvino.koudailicai.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its picture only where the mask of the subclass is opaque.
 */
public abstract class MaskedImage extends ImageView {

	/**
	 * DST_IN scales destination pixels by the source alpha: a mask pixel with alpha 128 leaves an
	 * opaque image pixel about half transparent.
	 */
	private static final PorterDuffXfermode MASK_MODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Bitmap mask;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public MaskedImage(Context context) {
		super(context);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract Bitmap createMask();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		if (mask == null) {
			mask = createMask();
		}
		// The layer confines DST_IN to the image's own pixels, so whatever lies behind the view is
		// not cut away.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		// The drawable is stretched over the whole view, and ImageView's own onDraw is not called,
		// so scaleType, padding and the image matrix are not applied.
		drawable.setBounds(0, 0, getWidth(), getHeight());
		drawable.draw(canvas);
		paint.setXfermode(MASK_MODE);
		canvas.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(null);
		canvas.restoreToCount(layer);
	}
}
