/*
 * List view with pull-to-refresh at the top and pull-to-load-more at the bottom. onTouchEvent
 * turns finger movement into header visible height or footer bottom margin; on release it calls
 * PullListener.onRefresh or onLoadMore when the pull passed its threshold, then the Scroller,
 * driven by computeScroll, animates header or footer back. The header's natural height is measured
 * on first layout, and an automatic refresh requested earlier waits until then. Callers end either
 * operation with stopRefreshAndLoad, and the list keeps itself as scroll listener, forwarding
 * events to the outer one.
 */
package com.galvovo.sdk.component.ui.refresh;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.nineoldandroids.animation.ValueAnimator;
import com.galvovo.codec.JsonUtil;
import com.galvovo.sdk.component.ui.refresh.base.LoadMoreView;
import com.galvovo.sdk.component.ui.refresh.base.PullListener;
import com.galvovo.sdk.component.ui.refresh.base.RefreshView;

public class PullListView extends ListView implements AbsListView.OnScrollListener {

	/** 滚动方式 */
	private static final int SCROLL_TYPE_HEADER = 0;
	private static final int SCROLL_TYPE_FOOTER = 1;

	/**
	 * Shared by header and footer snap-back; scrollType tells computeScroll which of the two to
	 * update.
	 */
	private Scroller scroller;
	private OnScrollListener outerScrollListener; // 用户设置的OnScrollListener
	
	private PullListener refreshListener;	// 刷新监听
	
	private PullHeaderContainer headerContainer;
	private RefreshView headerView;
	/**
	 * Header-reveal animation from startRefresh, kept so stopRefreshAndLoad can cancel it.
	 */
	ValueAnimator animator;
	private LoadMoreView footerView;
	
	private float lastY = -1f; // 减少创建对象的数量，将lastY放在外部

	/** 滚动动画时长 */
	private static final int SCROLL_DURATION = 400;
	/** 底部View显示时，其距离底部的值 */
	private static final int PULL_LOAD_THRESHOLD = 50;
	/** Header是否初始化完毕 */
	private boolean headerInitialized = false;
	/** 使height为0的HeaderView的height等于正常值 */
	private int headerHeight;
	/** 下拉刷新是否可用 */
	private boolean pullRefreshEnabled = true;
	/** 上拉加载更多是否可用 */
	private boolean pullLoadEnabled;
	/** 是否正在刷新 */
	private boolean isRefreshing = false;
	/** 是否正在加载更多 */
	private boolean isLoadingMore;
	/** 是否有加载更多View */
	private boolean footerAdded = false;
	/**
	 * SCROLL_TYPE_HEADER or SCROLL_TYPE_FOOTER, set just before each startScroll.
	 */
	private int scrollType;
	/**
	 * Latest total from onScroll, header and footer rows included; compared with
	 * getLastVisiblePosition to detect the bottom.
	 */
	private int totalItemCount;
	/** 手指移动的比例，减少其值能够增加拉动的感觉 */
	private static final float OFFSET_RADIO = 1.8f;


	 /**
	  * Set by setAutoRefreshConfig; if the header is not yet measured, onGlobalLayout starts the
	  * refresh, and startRefresh clears the flag.
	  */
	 boolean pendingRefresh = false;

	 /**
	  * When true, startRefresh waits delayMillis on a timer before calling onRefresh instead of
	  * calling it at once.
	  */
	 boolean delayComplete = false;


	private  long delayMillis = 2000;

	/** Pending delayed onRefresh timer, or null. */
	private CountDownTimer refreshTimer;

	private Context context;


	public PullListView(Context context) {
		super(context);
		this.context = context;
		initView(context);
		// Each constructor ends with load-more disabled, so the footer stays collapsed until
		// setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
		setPullLoadEnable(false);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
		setPullLoadEnable(false);
	}




	/**
	 * initView calls these factories during construction, so an override runs before subclass
	 * fields are initialised.
	 */
	public RefreshView createHeaderView(Context context) {
		return  new RefreshHeader(context);
	}

	public LoadMoreView createFooterView(Context context) {
		return new LoadMoreFooter(context);
	}



	/**
	 * An already measured header starts the refresh now; otherwise onGlobalLayout starts it if
	 * pendingRefresh is true.
	 */
	public void setAutoRefreshConfig(Boolean pendingRefresh,Boolean delayComplete,long delayMillis)
	{
		this.delayComplete =delayComplete;
		this.delayMillis = delayMillis;
		this.pendingRefresh = pendingRefresh;
		if(headerInitialized)
		{
			startRefresh();
		}
	}


	/**
	 * 自动开始刷新
	 */
	private void startRefresh()
	{
		// Does nothing without a listener; a call while already refreshing only clears the pending
		// flag.
		if(refreshListener!=null) {
			pendingRefresh = false;
			if (!isRefreshing) {
				isRefreshing = true;
				int Height=JsonUtil.dipToPx(context,60f);
				// Grows the header from 0 to 60 dp in 200 ms; at value 0.5 with 60 dp equal to 120
				// px the visible height is 60 px.
				animator = ValueAnimator.ofFloat(0,1);
				animator.setDuration(200);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value = (float) animation.getAnimatedValue();
						float progress = Math.max(0.0f, Math.min(1.0f, value));
						headerContainer.setVisiableHeight((int) (progress * Height));
					}
				});
				animator.start();
				headerView.setState(RefreshHeader.STATE_LOADING);
				pullRefreshEnabled = true;
				if (delayComplete) {
					scheduleStopRefresh();
				} else {
					refreshListener.onRefresh();
				}
			}
		}
	}

	/**
	 * 延迟触发刷新回调
	 */
	private  void  scheduleStopRefresh()
	{
		// Ticks carry no action; onFinish clears the reference before calling onRefresh.
		refreshTimer = new CountDownTimer(delayMillis,1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}
			@Override
			public void onFinish() {
				refreshTimer = null;
				refreshListener.onRefresh();
			}
		};
		refreshTimer.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (refreshTimer != null) {
			// start begins the full delayMillis again after a reattach rather than resuming.
			refreshTimer.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (refreshTimer != null) {
			// Cancelled on detach so onRefresh does not fire off-screen; the reference is kept for
			// reattach.
			refreshTimer.cancel();
		}
		super.onDetachedFromWindow();
	}

	private void initView(Context context) {
		this.setCacheColorHint(0);
		// 初始化ScrollerLayout
		scroller = new Scroller(context, new DecelerateInterpolator());
		// 设置ScrollListener，用来实现上拉自动加载
		super.setOnScrollListener(this);

		// 初始化HeaderView
		headerContainer = new PullHeaderContainer(context);
		headerView = createHeaderView(context);

		((View)headerView).getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Runs once: stores the header's natural height as the refresh threshold,
						// then collapses it to 0 so only a pull reveals it.
						if (!headerInitialized) {
							headerHeight =((View)headerView).getHeight();
							headerContainer.setRealHeight(headerHeight);
							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((View)headerView)
									.getLayoutParams();
							lp.height = 0;
							((View)headerView).setLayoutParams(lp);
							headerInitialized = true;
							if(pendingRefresh)
							{
								startRefresh();
							}
						}
					}
				});
		headerContainer.addView((View)headerView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addHeaderView(headerContainer);

		// 初始化FooterView
		footerView = createFooterView(context);
	}

	/**
	 * 设置适配器
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// footerAdded keeps later adapters from adding the footer a second time.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView((View)footerView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 设置下拉刷新可用
	 * 
	 * @param pullRefreshEnable
	 *            可用返回true，否则返回false，默认为true
	 */
	public void setPullRefreshEnable(boolean pullRefreshEnable) {
		pullRefreshEnabled = pullRefreshEnable;
		if (!pullRefreshEnabled) {
			((View)headerView).setVisibility(View.INVISIBLE);
		} else {
			((View)headerView).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置上拉自动加载更多可用
	 * 
	 * @param pullLoadEnable
	 *            可用返回true，否则返回false，默认为false
	 */
	public void setPullLoadEnable(boolean pullLoadEnable) {
		pullLoadEnabled = pullLoadEnable;
		// Disabling collapses the footer and drops its click handler; enabling clears
		// isLoadingMore and lets a tap start a load unless one is running.
		if (!pullLoadEnabled) {
			footerView.hide();
			((View)footerView).setOnClickListener(null);
			setFooterDividersEnabled(false);
		} else {
			isLoadingMore = false;
			footerView.show();
			footerView.setState(LoadMoreFooter.STATE_NORMAL);

			setFooterDividersEnabled(true);

			// 设置可点击
			((View)footerView).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isLoadingMore) {
						startLoadMore();
					}
				}
			});
		}
	}
	 
	/**
	 * 你刷新完毕时调用这个方法来告诉刷新完成
	 */
	public void stopRefreshAndLoad() {
		// The pending delayed callback and the reveal animation are stopped first so neither runs
		// after the caller has finished.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}

		if (animator !=null) {
			if (animator.isRunning()) {
				animator.cancel();
			}
			animator =null;
		}
		if (isRefreshing) {
			stopRefresh();
		}


		if (isLoadingMore) {
		stopLoadMore();
		}
	}


	private void stopRefresh() {
		if (isRefreshing) {
			isRefreshing = false;
			headerView.updateTime();
			// isRefreshing is cleared first, so resetHeader slides the header to 0 rather than
			// holding it at full height.
			resetHeader();
		}
	}

	private void stopLoadMore() {
		if (isLoadingMore) {
			isLoadingMore = false;
			footerView.setState(LoadMoreFooter.STATE_NORMAL);
		}
	}

	private void notifyScrollListener()
	{
		// Only outer listeners implementing PullScrollListener get pull progress.
		if (outerScrollListener instanceof PullScrollListener) {
			((PullScrollListener) outerScrollListener).onPullScroll(this);
		}
	}

	/**
	 * 更新HeaderView的height
	 * 
	 * @param delta
	 *            手指移动的距离
	 */
	private void updateHeader(float delta) {
		// The header turns READY once the visible height exceeds the measured height, e.g. 130 px
		// against 120 px, and back to NORMAL below it.
		headerContainer.setVisiableHeight((int) delta
				+ headerContainer.getVisiableHeight());
		if (pullRefreshEnabled && !isRefreshing) { // 未处于刷新状态，更新箭头
			if (headerContainer.getVisiableHeight() > headerHeight) {
				headerView.setState(RefreshHeader.STATE_READY);
			} else {
				headerView.setState(RefreshHeader.STATE_NORMAL);
			}
		}
		setSelection(0); // 解决deltaY太小，ListView自动滚动到其他位置的问题
	}

	/**
	 * 重置HeaderView的height
	 */
	private void resetHeader() {
		int height = headerContainer.getVisiableHeight();
		// 正在刷新且未完全显示时不重置
		if (height == 0 || (isRefreshing && height <= headerHeight)) {
			return;
		}
		int finalHeight = 0; // 默认隐藏起来
		// A refreshing, overpulled header settles at headerHeight, e.g. 180 to 120 is a scroll of
		// -60; otherwise it slides to 0.
		if (isRefreshing && height > headerHeight) {
			finalHeight = headerHeight;
		}
		scrollType = SCROLL_TYPE_HEADER;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// 触发computeScroll()
		invalidate();
	}

	/**
	 * 更新FooterView的height
	 * 
	 * @param delta
	 *            手指移动的距离
	 */
	private void updateFooter(float delta) {
		// Footer pull is kept as bottom margin; past 50 px the footer turns READY.
		int height = footerView.getBottomMargin();
		height += (int) delta;
		if (pullLoadEnabled && !isLoadingMore) { // 未处于执行加载更多状态，更新箭头
			if (height > PULL_LOAD_THRESHOLD) {
				footerView.setState(LoadMoreFooter.STATE_READY);
			} else {
				footerView.setState(LoadMoreFooter.STATE_NORMAL);
			}
		}
		footerView.setBottomMargin(height);
	}

	/**
	 * 重置FooterView的height
	 */
	private void resetFooter() {
		int height = footerView.getBottomMargin();
		// Animates the margin back to 0 over 400 ms; a margin already at 0 needs nothing.
		if (height > 0) {
			scrollType = SCROLL_TYPE_FOOTER;
			scroller.startScroll(0, height, 0, -height, SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * 开始加载更多，由手指抬起或者自动加载引发
	 */
	private void startLoadMore() {
		// Marked loading before onLoadMore is called, so a tap or release during the call cannot
		// start a second load.
		isLoadingMore = true;
		footerView.setState(LoadMoreFooter.STATE_LOADING);
		if (refreshListener !=null) {
			refreshListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 means no gesture is tracked, e.g. when ACTION_DOWN was missed; the first event then
		// yields a zero delta.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header branch needs the top row visible and either a revealed header or a
			// downward move; the footer branch needs the last row visible and an upward move or an
			// existing margin.
			if (getFirstVisiblePosition() == 0
					&& (headerContainer.getVisiableHeight() > 0 || deltaY > 0)) {
				// 第一项被显示（下拉刷新）
				headerView.reset();
				// Dividing by 1.8 damps the pull, so a 90 px finger move reveals 50 px; footer
				// deltas are negated so pushing up grows the margin.
				updateHeader(deltaY / OFFSET_RADIO);
				notifyScrollListener();
			} else if (getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				// 最后一项被显示，并且touch事件还在上推
			   updateFooter(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// A secondary-pointer lift also ends the gesture.
			lastY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				// 第一项被显示（下拉刷新）
				if (pullRefreshEnabled && !isRefreshing
						&& headerContainer.getVisiableHeight() > headerHeight) {
					// A release past the measured height starts a refresh; resetHeader then holds
					// the header at full height, or slides it to 0 when no refresh began.
					isRefreshing = true;
					headerView.setState(RefreshHeader.STATE_LOADING);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				resetHeader();
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				// 已经到底部
				if (pullLoadEnabled 
						&& footerView.getBottomMargin() > PULL_LOAD_THRESHOLD
						&& !isLoadingMore) {
					 startLoadMore();
				}
				resetFooter();
			}
			break;
		}
		// ListView still gets the event, so ordinary scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 由父类调用，当控件在滚动时不断被调用
	 */
	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame writes its current value to the header height or
		// footer margin picked by scrollType and asks for another frame.
		if (scroller.computeScrollOffset()) {
			// 正在回滚
			if (scrollType == SCROLL_TYPE_HEADER) {
				headerContainer.setVisiableHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyScrollListener();
		}
		super.computeScroll();
	}
	

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the listener; the list stays its own scroll listener and forwards to this
		// one.
		outerScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * 滚动时回调，记录总条目数
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public void setOnPullToRefreshListener(PullListener l) {
		refreshListener = l;
	}
	
	/**
	 * Outer listener type that also hears onPullScroll on header drags and on every snap-back
	 * frame.
	 */
	public interface PullScrollListener extends OnScrollListener {
		public void onPullScroll(View pullListView);
	}


}
