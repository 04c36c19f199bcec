/*
 * Shows a content view in its own full-screen window and animates it from an anchor point to a
 * target point, then back again when it is hidden. A subclass supplies the view through
 * setContentView and gets lifecycle callbacks. show and hide move a four-value status forward, and
 * the animator end listeners and finishHide complete each change. Positions are kept as
 * translations from the screen centre, because the content is centred in a full-screen container.
 * A static dim mask window and counter are shared by every instance: the mask is added with the
 * first popup shown and removed when the count drops back to zero.
 */
package com.galvovo.widget.dialog;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import com.galvovo.codec.Logger;

@SuppressLint("RtlHardcoded")
public abstract class AnimatedPopup {
	/**
	 * Bound to the main looper in the constructor; show posts showRunnable on it 100 ms after
	 * adding the window.
	 */
	protected Handler handler;
	/**
	 * Decides hostType, and is checked again by isContextValid before windows are added or
	 * removed.
	 */
	private Context context;

	private WindowManager windowManager;
	private DisplayMetrics displayMetrics;
	private LayoutParams windowParams;
	private FrameLayout container;
	// dim layer shared by all popups currently on screen
	private static View maskView;
	/**
	 * Incremented in show when a container window is added and decremented in finishHide; static,
	 * so it counts across all instances.
	 */
	private static int showingCount = 0;
	private View contentView;
	private AnimatorSet showAnimator;
	private AnimatorSet hideAnimator;
	// 0: shown from a non-activity context (system window), 1: shown from an activity
	private int hostType = 0;
	/**
	 * Copied onto the container at each show; the outside-touch handler disables the container
	 * itself before hiding.
	 */
	private boolean containerEnabled = true;

	/**
	 * show moves HIDE to SHOWING, the show animation's end moves it to SHOWN, hide moves it to
	 * HIDEING, and finishHide moves it back to HIDE.
	 */
	protected enum Status {
		STATUS_HIDE, STATUS_SHOWING, STATUS_SHOWN, STATUS_HIDEING
	}

	/**
	 * Natural size measured in setContentView; the side-relative LocationTypes use half of it to
	 * push the target away from the anchor centre.
	 */
	private int contentWidth = 0;
	private int contentHeight = 0;

	/**
	 * Coordinates in window pixels; initWindow sets both points to the screen centre by default.
	 */
	private float anchorX = 0, anchorY = 0;
	private float targetX = 0, targetY = 0;
	/**
	 * Translations relative to the screen centre: start comes from the anchor, end from the target
	 * plus offsets.
	 */
	private float startX = 0;
	private float startY = 0;
	private float endX = 0, endY = 0;

	private float offsetRight = 0;
	private float offsetBottom = 0;
	private float offsetLeft = 0;
	private float offsetTop = 0;

	private Status status = Status.STATUS_HIDE;
	private boolean animated = true;
	private boolean debug = false;
	private boolean scaleAnimation = true;

	private void logDebug(String tag) {
		if (debug) {
			Logger.debug("IWINDOW", tag);
		}
	}

	/**
	 * If the context is invalid, this returns before windowManager, displayMetrics, handler and
	 * container are set.
	 */
	public AnimatedPopup(Context context) {
		this.context = context;
		if (!isContextValid()) {
			logDebug("[init] context is not valid!!!!");
			return;
		}
		// An Activity context uses that activity's window manager; any other context uses the
		// system WINDOW_SERVICE and a system-alert window type.
		if (this.context instanceof Activity) {
			hostType = 1;
		}
		if (hostType == 0) {
			windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		} else {
			windowManager = ((Activity) this.context).getWindow().getWindowManager();
		}
		displayMetrics = new DisplayMetrics();
		// Display size is read once here, and every later centre calculation uses these values.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		handler = new Handler(Looper.getMainLooper());
		initWindow();
	}

	/**
	 * Returns false for a null context, or for an Activity that is finishing or has no window; any
	 * other non-null context passes.
	 */
	protected boolean isContextValid() {
		if (context == null) {
			logDebug("context is null !!!!");
			return false;
		}
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing()) {
				logDebug("activity is isFinishing !!!!");
				return false;
			}
			if (activity.getWindow() == null) {
				logDebug("mWindow is null !!!");
				return false;
			}
		}
		return true;
	}

	private void initWindow() {
		windowParams = new LayoutParams();
		if (hostType == 0) {
			// Only a non-activity host sets a type, so an activity host keeps the LayoutParams
			// default application type.
			windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		windowParams.format = PixelFormat.RGBA_8888;
		windowParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.flags |= LayoutParams.FLAG_HARDWARE_ACCELERATED;
		// The mask and the container both use this one params object, so both cover the whole
		// display from the top-left corner.
		windowParams.width = LayoutParams.MATCH_PARENT;
		windowParams.height = LayoutParams.MATCH_PARENT;
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;

		// Integer halves of the display size; a 1080-pixel width gives 540.
		anchorX = displayMetrics.widthPixels / 2;
		anchorY = displayMetrics.heightPixels / 2;
		targetX = anchorX;
		targetY = anchorY;
		container = new FrameLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The container has its own translucent black (alpha 120 of 255), drawn on top of the
		// mask.
		container.setBackgroundColor(Color.argb(120, 0x00, 0x00, 0x00));
		container.setLayoutParams(lp);
		container.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A press outside the content's bounds starts a hide. getX and getY include
					// translation. Example: content at x 340 with width 400 spans 340–740, so a
					// touch at x 100 hides. Returning false lets the event carry on to the click
					// handling.
					if (null != contentView && !(event.getX() >= contentView.getX() && event.getX() <= contentView.getX() + contentView.getWidth() && event.getY() >= contentView.getY() && event.getY() <= contentView.getY() + contentView.getHeight())) {
						container.setEnabled(false);
						hide();
					}
				}
				return false;
			}
		});
		// Setting these listeners marks the container clickable and long-clickable, so it takes
		// the touch stream after onTouch returns false.
		container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		container.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
	}

	/**
	 * Called from show before the content check, so a subclass can still call setContentView here.
	 * Then onShowing, onShown, onHiding and onHidden follow in that order.
	 */
	public abstract void onBeforeShow();

	public abstract void onShowing();

	public abstract void onShown();

	public abstract void onHiding();

	public abstract void onHidden();

	private void startShowAnimation() {
		Animator[] moveAnimators = { ObjectAnimator.ofFloat(contentView, "translationX", startX, endX), ObjectAnimator.ofFloat(contentView, "translationY", startY, endY) };
		Animator[] scaleAndMoveAnimators = { ObjectAnimator.ofFloat(contentView, "scaleX", 0.0f, 1.0f), ObjectAnimator.ofFloat(contentView, "scaleY", 0.0f, 1.0f), ObjectAnimator.ofFloat(contentView, "translationX", startX, endX), ObjectAnimator.ofFloat(contentView, "translationY", startY, endY) };
		// With scaling, the content also grows from 0 to full size while it moves from start to
		// end.
		Animator[] animators = scaleAnimation ? scaleAndMoveAnimators : moveAnimators;
		showAnimator = new AnimatorSet();
		showAnimator.playTogether(animators);
		// When not animated, the set still runs with zero duration, so SHOWN is still reached
		// through onAnimationEnd.
		showAnimator.setDuration(animated ? 400 : 0);
		showAnimator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				status = Status.STATUS_SHOWN;
				logDebug("[tip] window status is shown!");
				onShown();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		showAnimator.start();
	}

	/**
	 * Reverses the show animation, from end back to start; its end listener calls finishHide.
	 */
	private void startHideAnimation() {
		Animator[] moveAnimators = { ObjectAnimator.ofFloat(contentView, "translationX", endX, startX), ObjectAnimator.ofFloat(contentView, "translationY", endY, startY) };
		Animator[] scaleAndMoveAnimators = { ObjectAnimator.ofFloat(contentView, "scaleX", 1.0f, 0.0f), ObjectAnimator.ofFloat(contentView, "scaleY", 1.0f, 0.0f), ObjectAnimator.ofFloat(contentView, "translationX", endX, startX), ObjectAnimator.ofFloat(contentView, "translationY", endY, startY) };
		Animator[] animators = scaleAnimation ? scaleAndMoveAnimators : moveAnimators;
		hideAnimator = new AnimatorSet();
		hideAnimator.playTogether(animators);
		hideAnimator.setDuration(animated ? 400 : 0);
		hideAnimator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				finishHide();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		hideAnimator.start();
	}

	/**
	 * Window removal is skipped when the context is no longer valid, but the counter, status and
	 * onHidden are still updated.
	 */
	private void finishHide() {
		showAnimator = null;
		hideAnimator = null;
		// Detaches the content, so the same view can be added to the container again at the next
		// show.
		container.removeAllViews();
		if (isContextValid()) {
			windowManager.removeViewImmediate(container);
		}
		showingCount--;
		// Example: two popups shown gives a count of 2; the first hide leaves 1 and keeps the
		// mask, and the second hide reaches 0 and removes it.
		if (showingCount == 0 && maskView != null) {
			if (isContextValid()) {
				windowManager.removeViewImmediate(maskView);
			}
			maskView = null;
		}
		status = Status.STATUS_HIDE;
		logDebug("[tip] window status is hiden!");
		onHidden();
	}

	/**
	 * ABSOLUTE only moves the anchor, leaving the target as last set; the side types place the
	 * target half the content size from the anchor centre.
	 */
	public enum LocationType {
		TYPE_LOCATION_ABSOLUTE, TYPE_LOCATION_LEFT, TYPE_LOCATION_RIGHT, TYPE_LOCATION_TOP, TYPE_LOCATION_BOTTOM
	};

	/**
	 * The container is added invisible, and this makes it visible just as the show animation
	 * starts.
	 */
	private Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			container.setVisibility(View.VISIBLE);
			startShowAnimation();
		}
	};

	/**
	 * Example: display 1080x1920, anchor view at (100,200) sized 200x100, content 400x300, BOTTOM.
	 * anchor=(200,250), target=(200,400). start=(200−540, 250−960)=(−340,−710), end=(−340,−560).
	 */
	private void computePosition(View ancor, LocationType type) {
		if (type == LocationType.TYPE_LOCATION_ABSOLUTE) {
			if (ancor != null) {
				int[] location = new int[2];
				ancor.getLocationInWindow(location);
				int left = location[0], top = location[1];
				int width = ancor.getWidth(), height = ancor.getHeight();
				// Integer division: a width of 201 adds 100.
				anchorX = left + width / 2;
				anchorY = top + height / 2;
			}
		} else {
			// A null anchor in a side mode returns early, so start and end keep their values from
			// the previous call.
			if (ancor == null) {
				return;
			}
			int[] location = new int[2];
			ancor.getLocationInWindow(location);
			int left = location[0], top = location[1];
			int width = ancor.getWidth(), height = ancor.getHeight();
			switch (type) {
			case TYPE_LOCATION_TOP:
				anchorX = left + width / 2;
				anchorY = top + height / 2;
				targetX = anchorX;
				targetY = anchorY - contentHeight / 2;
				break;
			case TYPE_LOCATION_BOTTOM:
				anchorX = left + width / 2;
				anchorY = top + height / 2;
				targetX = anchorX;
				targetY = anchorY + contentHeight / 2;
				break;
			case TYPE_LOCATION_LEFT:
				anchorX = left + width / 2;
				anchorY = top + height / 2;
				targetX = anchorX - contentWidth / 2;
				targetY = anchorY;
				break;
			case TYPE_LOCATION_RIGHT:
				anchorX = left + width / 2;
				anchorY = top + height / 2;
				targetX = anchorX + contentWidth / 2;
				targetY = anchorY;
				break;
			}
		}
		// Offsets are applied to a copy of the target on every call. Right and bottom move it
		// right and down; left and top move it left and up.
		float offsetTargetX = targetX, offsetTargetY = targetY;
		if (offsetBottom != 0) {
			offsetTargetY += offsetBottom;
		}
		if (offsetRight != 0) {
			offsetTargetX += offsetRight;
		}
		if (offsetLeft != 0) {
			offsetTargetX -= offsetLeft;
		}
		if (offsetTop != 0) {
			offsetTargetY -= offsetTop;
		}
		startX = (anchorX - displayMetrics.widthPixels / 2);
		startY = (anchorY - displayMetrics.heightPixels / 2);
		endX = (offsetTargetX - displayMetrics.widthPixels / 2);
		endY = (offsetTargetY - displayMetrics.heightPixels / 2);
	}

	/**
	 * SHOWN does nothing. SHOWING does nothing when animated. When not animated, a running show
	 * animation is ended, or a still-pending showRunnable is cancelled and SHOWN is set at once.
	 * HIDE or HIDEING starts a fresh show.
	 */
	protected void show(View ancor, LocationType type) {
		if (!isContextValid()) {
			logDebug("[show] context is not valid!!!!");
			return;
		}
		logDebug("[show] show! bAnimator : " + animated);
		if (status == Status.STATUS_SHOWN) {
			logDebug("[show] window is shown!");
		} else if (status == Status.STATUS_SHOWING) {
			if (animated) {
				logDebug("[show] window is showing!");
			} else if (showAnimator != null && showAnimator.isRunning()) {
				logDebug("[show] window shown Instantly!");
				showAnimator.end();
			} else {
				handler.removeCallbacks(showRunnable);
				container.setVisibility(View.VISIBLE);
				status = Status.STATUS_SHOWN;
				logDebug("[tip] window status is shown!");
				onShown();
			}
		} else {
			if (status == Status.STATUS_HIDEING && hideAnimator != null && hideAnimator.isRunning()) {
				logDebug("[show] window hide Instantly!");
				// end() calls the end listener at once, so finishHide removes the old windows
				// before they are added again.
				hideAnimator.end();
			}
			onBeforeShow();
			// Without content, only onBeforeShow runs and the status stays unchanged.
			if (contentView != null) {
				status = Status.STATUS_SHOWING;
				logDebug("[tip] window status is showing!");
				onShowing();
				computePosition(ancor, type);
				showingCount++;
				if (showingCount == 1 && maskView == null) {
					maskView = new FrameLayout(context);
					LayoutParams params = new LayoutParams(-1, -1);
					maskView.setLayoutParams(params);
					maskView.setBackgroundColor(Color.argb(120, 0x00, 0x00, 0x00));
					// The mask is added before the container, so the container window is added
					// after it.
					windowManager.addView(maskView, windowParams);
				}
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				container.addView(contentView, lp);
				container.setEnabled(containerEnabled);
				// Kept invisible so the content is not seen at the centre before showRunnable
				// applies the start translation.
				container.setVisibility(View.INVISIBLE);
				windowManager.addView(container, windowParams);
				handler.postDelayed(showRunnable, 100);
			}
		}
	}

	/**
	 * HIDE does nothing. HIDEING returns when animated, and otherwise ends a running hide
	 * animation. SHOWING is first forced to SHOWN. Then the popup hides, animated or at once.
	 */
	protected void hide() {
		logDebug("[dismiss] dismiss! bAnimator : " + animated);
		if (status == Status.STATUS_HIDE) {
			logDebug("[dismiss] window is hiden!");
		} else {
			if (status == Status.STATUS_HIDEING) {
				if (animated) {
					logDebug("[dismiss] window is hiding!");
					return;
				} else if (hideAnimator != null && hideAnimator.isRunning()) {
					logDebug("[show] window hide Instantly!");
					hideAnimator.end();
					return;
				}
			} else if (status == Status.STATUS_SHOWING) {
				// showAnimator is null until showRunnable runs, because finishHide clears it; so
				// this case means the show has not started yet.
				if (showAnimator == null) {
					handler.removeCallbacks(showRunnable);
					container.setVisibility(View.VISIBLE);
					status = Status.STATUS_SHOWN;
					logDebug("[tip] window status is shown!");
					onShown();
				}
				if (showAnimator != null && showAnimator.isRunning()) {
					logDebug("[show] window shown Instantly!");
					showAnimator.end();
				}
			}
			status = Status.STATUS_HIDEING;
			logDebug("[tip] window status is hiding!");
			onHiding();
			if (animated) {
				startHideAnimation();
			} else {
				finishHide();
			}
		}
	}

	public void setContentView(final View view) {
		this.contentView = view;
		if (this.contentView != null) {
			// Measured without constraints, so the natural size can feed computePosition. Set this
			// before show.
			this.contentView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED));
			contentHeight = this.contentView.getMeasuredHeight();
			contentWidth = this.contentView.getMeasuredWidth();
		}
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	/**
	 * 设置锚点
	 * */
	public void setAnchor(int anchorX, int anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	/**
	 * 设置目标坐标
	 * */
	public void setTargetPosition(int targetX, int targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
	}

	/**
	 * Takes effect at the next computePosition; note the order right, bottom, left, top.
	 */
	public void setOffset(int right, int bottom, int left, int top) {
		this.offsetRight = right;
		this.offsetBottom = bottom;
		this.offsetLeft = left;
		this.offsetTop = top;
	}

	public void setScaleEnabled(boolean scaleEnabled) {
		scaleAnimation = scaleEnabled;
	}

	private void setContainerColor(int color) {
		container.setBackgroundColor(color);
	}

	private void setContainerBackground(int resId) {
		container.setBackgroundResource(resId);
	}

	/**
	 * Takes effect at the next show.
	 */
	public void setContainerEnabled(boolean containerEnabled) {
		this.containerEnabled = containerEnabled;
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * DialogManager treats 0 as a global dialog.
	 */
	public int getHostType() {
		return hostType;
	}

	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}
}
