/*
 * Supplies a ScrollView whose onScrollChanged reports to the listener, and redirects addView into
 * it so inflated children land inside the scroll area. Pull readiness comes from the scroll
 * offset: at the top when it is 0, at the end once it reaches the child's height minus the view's
 * height.
 */
package com.solvino.koudailicai.lib.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView. Children given in XML go into the ScrollView. The
 * OnScrollListener hears every scroll (new and old vertical offset) and each reach of the top
 * (direction 0) or the bottom (direction 1).
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public interface OnScrollListener {
		void onScroll(int l, int t);

		void onReachEdge(int direction);
	}

	private OnScrollListener onScrollListener;

	public PullToRefreshScrollView(Context context) {
		this(context, null);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (onScrollListener != null) {
					onScrollListener.onScroll(t, oldt);
					// Edges are reported only when the offset actually changed.
					if (t != oldt && isReadyForPullEnd()) {
						onScrollListener.onReachEdge(1);
					} else if (t != oldt && t == 0) {
						onScrollListener.onReachEdge(0);
					}
				}
			}
		};
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The base constructor adds its own parts through super.addView, which skips this
		// override; later children, such as those inflated from XML, go into the ScrollView, which
		// takes only one direct child.
		if (getRefreshableView() != null) {
			getRefreshableView().addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View content = scrollView.getChildAt(0);
		// With no content the view counts as at its end; e.g. 1500 px of content in a 1000 px view
		// is at the end from offset 500.
		return content == null || scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}
}
