/*
 * Volley network image view that shows its drawable as a circle inside a ring, with an arc over
 * the ring that animates toward a progress level. The circular bitmap is built in onDraw and
 * cached; onMeasure and setImageDrawable clear mHasCreateDrawableImage when the size or drawable
 * changes so the next draw rebuilds it. getCacheKey derives a key from size, scale type and URL.
 */
package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.solvino.koudailicai.util.BitmapUtil;
import com.android.volley.toolbox.NetworkImageView;

public class RoundNetworkImageView extends NetworkImageView {
	
	private final Paint mBorderPaint = new Paint();
	
	private int mInnerBorderWidth;
	private int mBorderForeColor;
	private int mBorderBackColor;
	private int mBorderWidth;
	
	private float mLevelProgress;
	private float mCurProgress;
	
	private RectF mBorderRectF;
	
	private int mWidth;
	private int mHeight;
	
	private int mDrawableRadius;
	private Bitmap mDrawableImage;
	private boolean mHasCreateDrawableImage;
	
	public RoundNetworkImageView(Context context) {
		super(context);
	}
	
	public RoundNetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RoundNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Both widths are converted from dp, e.g. 2 dp and 4 dp become 4 px and 8 px at density 2.
		mInnerBorderWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		mBorderForeColor = 0xffffb400;
		mBorderBackColor = 0xbb999999;
		mBorderWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		mLevelProgress = 0;
		mCurProgress = 0;
		
		mBorderRectF = new RectF(0, 0, 0, 0);
		
		mHasCreateDrawableImage = false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Sizes come from the measure specs, not the measured dimensions, and any change forces a
		// rebuild.
		if (mWidth != MeasureSpec.getSize(widthMeasureSpec)) {
			mWidth = MeasureSpec.getSize(widthMeasureSpec);
			mHasCreateDrawableImage = false;
		}
		if (mHeight != MeasureSpec.getSize(heightMeasureSpec)) {
			mHeight = MeasureSpec.getSize(heightMeasureSpec);
			mHasCreateDrawableImage = false;
		}
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		mHasCreateDrawableImage = false;
		super.setImageDrawable(drawable);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing, not even super.onDraw, is drawn until a drawable exists and onMeasure has
		// recorded a positive size.
		if (this.getDrawable() != null && mHeight > 0 && mWidth > 0) {
			if (!mHasCreateDrawableImage) {
				// The crop target is the view size minus both border widths so the ring fits
				// outside the image; for a 100 px view with 4 px and 8 px borders the target is 88
				// px, and an 88 x 88 result gives radius 44, drawn from offset 50 - 44 = 6.
				mDrawableImage = createCircleImage(
						BitmapUtil.cropToSize(BitmapUtil.drawableToBitmap(this.getDrawable()), mHeight - mInnerBorderWidth - mBorderWidth, mWidth
								- mInnerBorderWidth - mBorderWidth));
				mHasCreateDrawableImage = true;
			}
			canvas.drawBitmap(mDrawableImage, mWidth / 2 - mDrawableRadius, mHeight / 2 - mDrawableRadius, null);
			
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setAntiAlias(true);
			mBorderPaint.setColor(mBorderBackColor);
			mBorderPaint.setStrokeWidth(mBorderWidth / 2);
			// The background ring sits at radius plus inner width, 48 px in that example, with a
			// stroke half the border width.
			canvas.drawCircle(mWidth / 2, mHeight / 2, mDrawableRadius + mInnerBorderWidth, mBorderPaint);
			
			mBorderPaint.setColor(mBorderForeColor);
			mBorderRectF.set(mWidth / 2 - mDrawableRadius - mInnerBorderWidth, mHeight / 2 - mDrawableRadius - mInnerBorderWidth, mWidth / 2
					+ mDrawableRadius + mInnerBorderWidth, mHeight / 2 + mDrawableRadius + mInnerBorderWidth);
			// Android angles run clockwise from three o'clock, so 90 is the bottom; the arc
			// spreads equally both ways from there, e.g. progress 0.5 starts at 0 and sweeps 180
			// degrees over the lower half.
			canvas.drawArc(mBorderRectF, 90 - 180 * mCurProgress, 360 * mCurProgress, false, mBorderPaint);
		}
		
	}
	
	public int getmInnerBorderWidth() {
		return mInnerBorderWidth;
	}
	
	public void setmInnerBorderWidth(int mInnerBorderWidth) {
		this.mInnerBorderWidth = mInnerBorderWidth;
	}
	
	public int getmBorderForeColor() {
		return mBorderForeColor;
	}
	
	public void setmBorderForeColor(int mBorderForeColor) {
		this.mBorderForeColor = mBorderForeColor;
	}
	
	public int getmBorderBackColor() {
		return mBorderBackColor;
	}
	
	public void setmBorderBackColor(int mBorderBackColor) {
		this.mBorderBackColor = mBorderBackColor;
	}
	
	public int getmBorderWidth() {
		return mBorderWidth;
	}
	
	public void setmBorderWidth(int mBorderWidth) {
		this.mBorderWidth = mBorderWidth;
	}
	
	public float getmLevelProgress() {
		return mLevelProgress;
	}
	
	/**
	 * True zeroes both widths and makes both colors fully transparent; false changes nothing.
	 */
	public void setNoBorder(boolean hasNoBorder) {
		if (hasNoBorder) {
			mBorderWidth = 0;
			mInnerBorderWidth = 0;
			mBorderBackColor = 0x00000000;
			mBorderForeColor = 0x00000000;
		}
	}
	
	/**
	 * Clamps the level to 0..1, resets the arc to empty and, for a positive level, animates
	 * mCurProgress up to it over 2 s; e.g. level 0.6 at interpolated time 0.5 gives 0.3, a 108
	 * degree arc.
	 */
	public synchronized void setmLevelProgress(float level) {
		if (level > 1) {
			level = 1;
		} else if (level < 0) {
			level = 0;
		}
		mLevelProgress = level;
		mCurProgress = 0;
		postInvalidate();
		if (level > 0) {
			Animation levelAnimation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					mCurProgress = mLevelProgress * interpolatedTime;
					postInvalidate();
				}
			};
			levelAnimation.setDuration(2000);
			startAnimation(levelAnimation);
		}
	}
	
	private Bitmap createCircleImage(Bitmap drawableImage) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// mDrawableRadius first holds the shorter side, used as the square size, then is halved to
		// the radius that onDraw also uses.
		mDrawableRadius = Math.min(drawableImage.getHeight(), drawableImage.getWidth());
		Bitmap roundImage = Bitmap.createBitmap(mDrawableRadius, mDrawableRadius, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundImage);
		mDrawableRadius = mDrawableRadius / 2;
		canvas.drawCircle(mDrawableRadius, mDrawableRadius, mDrawableRadius, paint);
		
		// SRC_IN keeps the image only where the circle was drawn, and the image is centered on it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(drawableImage, mDrawableRadius - drawableImage.getWidth() / 2, mDrawableRadius - drawableImage.getHeight() / 2, paint);
		return roundImage;
	}
	
	public String getCacheKey(String url) {
		final int maxWidth;
		final int maxHeight;
		final int width = this.getWidth();
		final int height = this.getHeight();
		final ImageView.ScaleType scaleType = this.getScaleType();
		final boolean wrapWidth, wrapHeight;
		if (this.getLayoutParams() != null) {
			wrapWidth = this.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
			wrapHeight = this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			wrapWidth = false;
			wrapHeight = false;
		}
		// A wrap_content dimension counts as 0 in the key
		maxWidth = wrapWidth ? 0 : width;
		maxHeight = wrapHeight ? 0 : height;
		// E.g. a 200 x 200 view with scale ordinal 3 and URL u gives #W200#H200#S3u.
		return new StringBuilder(url.length() + 12).append("#W").append(maxWidth).append("#H").append(maxHeight).append("#S")
				.append(scaleType.ordinal()).append(url).toString();
	}
	
}
