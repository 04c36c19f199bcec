/*
 * Supplies MaskedImage with a mask bitmap. The mask is an anti-aliased oval filling the view's
 * bounds, drawn in one color on a transparent ARGB_8888 bitmap, so a square view yields a circle.
 */
package com.solvino.koudailicai.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.solvino.koudailicai.R;

/**
 * 圆形图片
 * 
 */
public class CircularImage extends MaskedImage {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Bitmap createMask() {
		// Uses the current size, so the view must already be laid out; a zero width or height
		// makes createBitmap throw.
		Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(R.color.global_white_color));
		float w = getWidth();
		float h = getHeight();
		canvas.drawOval(new RectF(0, 0, w, h), paint);
		return mask;
	}

}
