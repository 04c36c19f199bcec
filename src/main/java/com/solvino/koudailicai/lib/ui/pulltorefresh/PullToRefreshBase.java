/*
 * A vertical LinearLayout of four children: a header of height 0, a one-pixel line shown only on
 * request, the subclass's view taking the spare height, and a footer of height 0.
 * onInterceptTouchEvent claims the gesture once it moves past the touch slop toward an edge that
 * the subclass reports as reached and the mode allows. onTouchEvent then sizes the header or
 * footer to half the finger's travel. refreshing is the shared gate: while it is set, touches are
 * left to the children and new refreshes are ignored, until onRefreshComplete clears it and folds
 * both loading views.
 */
package com.solvino.koudailicai.lib.ui.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvino.koudailicai.lib.ui.pulltorefresh.base.Utils;

/**
 * Pull-to-refresh frame: a header, the refreshable view and a footer, stacked vertically. Pulling
 * down at the top (or up at the bottom) past the header height and letting go starts a refresh
 * and calls the listener; onRefreshComplete ends it. setLoadRefreshing starts one from code, in
 * the current mode.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/**
	 * The pulled height is the finger travel divided by this, so a 100 px drag opens the header 50
	 * px.
	 */
	private static final float FRICTION = 2.0f;

	private T refreshableView;
	private TextView headerView;
	private TextView footerView;
	private View pullLine;
	/**
	 * 50 dp in pixels: the pull needed to trigger a refresh, and the loading view's height while
	 * refreshing.
	 */
	private final int loadingHeight;
	private final int touchSlop;

	private Mode mode = Mode.PULL_FROM_START;
	/**
	 * mode limits which pulls are allowed; currentMode is the edge of the latest pull or refresh,
	 * and it picks the header or footer and the listener method.
	 */
	private Mode currentMode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private boolean beingDragged;
	private float initialY;
	private float lastY;

	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		loadingHeight = (int) (50 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = createLoadingView(context);
		pullLine = new View(context);
		pullLine.setBackgroundColor(0xffdddddd);
		pullLine.setVisibility(View.GONE);
		// Called from this constructor before subclass fields are set, so implementations may rely
		// only on their arguments.
		refreshableView = createRefreshableView(context, attrs);
		footerView = createLoadingView(context);
		// super.addView bypasses any addView override in a subclass, so these four views stay
		// direct children of this layout.
		super.addView(headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(pullLine, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		// Height 0 with weight 1 gives the refreshable view all the height that the header, line
		// and footer leave.
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(footerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView createLoadingView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.GRAY);
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very top, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its very end, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final Mode getMode() {
		return mode;
	}

	/** The directions the user may pull in. */
	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final Mode getCurrentMode() {
		return currentMode;
	}

	/** The direction the next refresh stands for (PULL_FROM_END = load more). */
	public final void setCurrentMode(Mode currentMode) {
		this.currentMode = currentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		// Only one kind of listener is kept; setting one drops the other.
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public void showPullLine(boolean show) {
		pullLine.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Shows the loading header (or footer in PULL_FROM_END) and calls the refresh listener. */
	public final void setLoadRefreshing() {
		// A second request while refreshing is ignored, so the listener runs once per refresh.
		if (refreshing) {
			return;
		}
		refreshing = true;
		// E.g. currentMode PULL_FROM_END opens the footer with the load-more text and calls
		// onPullUpToRefresh; any other mode uses the header and onPullDownToRefresh.
		TextView loading = currentMode == Mode.PULL_FROM_END ? footerView : headerView;
		loading.setText(currentMode == Mode.PULL_FROM_END ? "正在加载..." : Utils.getRefreshStr());
		setLoadingHeight(loading, loadingHeight);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (currentMode == Mode.PULL_FROM_END) {
				onRefreshListener2.onPullUpToRefresh(this);
			} else {
				onRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	public final void setRefreshing() {
		setLoadRefreshing();
	}

	public final void onRefreshComplete() {
		// Folds both loading views whichever one was open; currentMode is left as it is.
		refreshing = false;
		setLoadingHeight(headerView, 0);
		setLoadingHeight(footerView, 0);
	}

	private void setLoadingHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Skips a relayout when the height is unchanged.
		if (lp.height != height) {
			lp.height = height;
			view.setLayoutParams(lp);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, gestures go straight to the refreshable view.
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Pull distance is always measured from this down point.
			initialY = lastY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - initialY;
			// dy counts from the down point, so a drag that first goes the other way can still
			// start a pull once it passes the slop; e.g. with a 16 px slop, a drag 17 px down at
			// the top starts a pull-down.
			if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
				currentMode = Mode.PULL_FROM_START;
				beingDragged = true;
			} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
				currentMode = Mode.PULL_FROM_END;
				beingDragged = true;
			}
			break;
		}
		// Returning true takes the rest of the gesture away from the children.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = event.getY();
			// Claims the down so that later moves arrive here when no child took them.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moves that arrive without a claimed drag, such as over an empty area, are checked
			// for a pull start here.
			if (!beingDragged) {
				onInterceptTouchEvent(event);
			}
			if (beingDragged) {
				lastY = event.getY();
				int pulled = pulledDistance();
				boolean fromStart = currentMode == Mode.PULL_FROM_START;
				TextView loading = fromStart ? headerView : footerView;
				// The label switches to release-to-refresh once the pulled height reaches
				// loadingHeight.
				loading.setText(pulled >= loadingHeight ? "松开刷新" : (fromStart ? "下拉刷新" : "上拉加载更多"));
				setLoadingHeight(loading, pulled);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				lastY = event.getY();
				// Only a release past loadingHeight refreshes; a cancel or a short pull folds the
				// views back.
				if (event.getAction() == MotionEvent.ACTION_UP && pulledDistance() >= loadingHeight) {
					setLoadRefreshing();
				} else {
					onRefreshComplete();
				}
				return true;
			}
			break;
		}
		return false;
	}

	private int pulledDistance() {
		float dy = (lastY - initialY) / FRICTION;
		// Movement the wrong way counts as 0; e.g. a pull-down with lastY 300 and initialY 100
		// gives 200 / 2 = 100.
		return (int) Math.max(0, currentMode == Mode.PULL_FROM_START ? dy : -dy);
	}
}
