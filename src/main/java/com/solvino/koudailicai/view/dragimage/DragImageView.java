/*
 * Shows a picture through an image matrix that touch gestures rewrite. Each gesture saves the
 * current matrix in startMatrix, and every move rebuilds matrix from that copy plus the total drag
 * or pinch so far, so steps never add up on each other. The host passes the screen size, which
 * recenters the picture at its own size, and the activity to close when a touch ends as a tap.
 */
package com.solvino.koudailicai.view.dragimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Picture viewer: one finger drags the picture, two fingers pinch it between its own size and
 * four times that, and a tap closes the viewer's screen.
 */
public class DragImageView extends ImageView {

	/**
	 * Upper bound of scale; the lower bound is 1, the picture's own size.
	 */
	private static final float MAX_SCALE = 4.0f;

	private Activity mActivity;
	private int screen_W;
	private int screen_H;
	private final Matrix matrix = new Matrix();
	private final Matrix startMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private float startDistance;
	/**
	 * Zoom of matrix against the picture's own size, updated on each pinch move and reset by
	 * center.
	 */
	private float scale = 1.0f;
	private float startScale;
	private boolean zooming;
	/**
	 * Set once a gesture counts as more than a tap; a last finger lifting while it is still false
	 * finishes mActivity.
	 */
	private boolean moved;
	private final int touchSlop;

	public DragImageView(Context context) {
		this(context, null);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Needed so the matrix passed to setImageMatrix is what positions the picture.
		setScaleType(ScaleType.MATRIX);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
		center();
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
		center();
	}

	/** Puts the picture, at its own size, in the middle of the screen. */
	private void center() {
		if (getDrawable() == null) {
			return;
		}
		scale = 1.0f;
		// Example: a 400 px wide picture on a 1080 px wide screen is shifted right by 340.
		matrix.setTranslate((screen_W - getDrawable().getIntrinsicWidth()) / 2f,
				(screen_H - getDrawable().getIntrinsicHeight()) / 2f);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			// Fingers 10 px or less apart would give an unstable ratio, so such a second touch
			// starts no pinch.
			if (startDistance > 10f) {
				startMatrix.set(matrix);
				startScale = scale;
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				zooming = true;
				moved = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (zooming && event.getPointerCount() > 1) {
				float factor = distance(event) / startDistance;
				// Keeps scale between 1 and 4: with startScale 2, a pinch ratio of 3 is cut to 2
				// (scale 4) and 0.3 is raised to 0.5 (scale 1).
				factor = Math.max(1.0f / startScale, Math.min(MAX_SCALE / startScale, factor));
				matrix.set(startMatrix);
				matrix.postScale(factor, factor, mid.x, mid.y);
				scale = startScale * factor;
			} else if (!zooming) {
				float dx = event.getX() - start.x;
				float dy = event.getY() - start.y;
				// Only movement past the system touch slop stops the gesture counting as a tap,
				// though the picture follows smaller movements too.
				if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
					moved = true;
				}
				matrix.set(startMatrix);
				matrix.postTranslate(dx, dy);
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the picture drags on from where it is.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			start.set(event.getX(remaining), event.getY(remaining));
			startMatrix.set(matrix);
			zooming = false;
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && mActivity != null) {
				mActivity.finish();
			}
			zooming = false;
			break;
		}
		return true;
	}

	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
