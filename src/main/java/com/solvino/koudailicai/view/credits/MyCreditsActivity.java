/*
 * Runs the credits shop screen inside a pull-to-refresh scroll view. Responses reach
 * parseCreditsPage. Page 1 replaces data and rebuilds the banner pager, the login bindings and the
 * exchange list. Later pages add their exchange items to the existing data. A bottom-edge scroll
 * requests the next page, guarded by the page, loading and hasMore fields, and an error rolls page
 * back. The banner auto-scrolls through CreditsHandler messages every 3000 ms; these are re-armed
 * in onResume, by idle pager states and after each page-1 load, and are cancelled in onPause or by
 * any other handler message. A copy of the header dock is moved out of the scroll content and
 * shown once the in-content dock nears the top, acting as a sticky header.
 */
package com.solvino.koudailicai.view.credits;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.CreditsPageInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshScrollView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.NetActivity;
import com.solvino.koudailicai.view.NetScrollViewActivity;
import com.solvino.koudailicai.view.credits.adapter.CreditImageAdapter;
import com.solvino.koudailicai.view.credits.adapter.ExchangeItemAdapter;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MyCreditsActivity extends NetScrollViewActivity {
	/**
	 * Extra key under which an ExechangeItem travels to WebViewActivity; CreditsHistoryActivity
	 * uses it as well.
	 */
	public static final String EXTRA_EXCHANGE_ITEM = "exechange_item_extras";
	private LinearLayout topDock1;
	private TextView totalCreditsView;
	private TextView historyButton;
	/**
	 * Second copy of the total and history dock. It is re-parented to rootContainer so it does not
	 * scroll, and its views are bound the same way as topDock1's.
	 */
	private LinearLayout topDock2;
	private TextView stickyTotalCredits;
	private TextView stickyHistoryButton;
	private ListView listView;
	/**
	 * A static handler holding the activity only through a WeakReference, so pending delayed
	 * messages do not keep a finished activity alive.
	 */
	private CreditsHandler handler = new CreditsHandler(new WeakReference<MyCreditsActivity>(this));
	private ExchangeItemAdapter exchangeAdapter;
	private CreditImageAdapter bannerAdapter; // 广告适配器
	/**
	 * Page index for the next request: raised before each bottom-edge request and lowered again in
	 * onErrorResponse.
	 */
	private int page = 1;
	private int pageSize = 10000;
	private boolean hasMore = true; // 是否有更多
	/**
	 * Set before a request and cleared on its response or error, so repeated bottom-edge events
	 * send only one request at a time.
	 */
	private boolean loading = false; // 是否加载中
	private final int bannerLimit = 10;
	private ViewPager viewPager;
	private ViewPagerIndicator bannerIndicator;
	
	private static class CreditsHandler extends Handler{
		protected static final int MSG_AUTO_SCROLL = 1;
		protected static final int MSG_STOP_SCROLL = 2;
		protected static final int MSG_RESUME_SCROLL = 3;
		protected static final int MSG_PAGE_SELECTED = 4;
		protected static final int SCROLL_DELAY_MS = 3000;
		private int currentPage = 0;
		private WeakReference<MyCreditsActivity> activityRef;
		
		protected CreditsHandler(WeakReference<MyCreditsActivity> activityRef){
			this.activityRef = activityRef;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message first removes any pending auto-scroll, so at most one is queued.
			// STOP_SCROLL therefore needs no code of its own, and PAGE_SELECTED also cancels the
			// pending scroll.
			MyCreditsActivity activity = activityRef.get();
			if(activity != null){
				if(activity.handler.hasMessages(MSG_AUTO_SCROLL)){
					activity.handler.removeMessages(MSG_AUTO_SCROLL);
				}
				switch(msg.what){
				case MSG_AUTO_SCROLL:
					// Moves to the item after the current one. The next tick is queued only when
					// the adapter reports at least two banners, so a single banner scrolls once
					// and stops.
					currentPage = activity.viewPager.getCurrentItem();
					currentPage++;
					activity.viewPager.setCurrentItem(currentPage, true);
					if(activity.bannerAdapter.getBannerSize() >= 2){
						activity.handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, SCROLL_DELAY_MS);
					}
					break;
				case MSG_STOP_SCROLL:
					break;
				case MSG_RESUME_SCROLL:
					activity.handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, SCROLL_DELAY_MS);
					break;
				case MSG_PAGE_SELECTED:
					// Position of the newly selected page, taken from arg1 of the message built in
					// onPageSelected.
					currentPage = msg.arg1;
					break;
				default:
					break;
				}
			}
		}
		
	}

	@Override
	protected Object parseData(JSONObject json) {	
		return parseCreditsPage(json);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cacheData = false;
		initData();
		initViews();
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
		setupTitleBar("积分商城", (View.OnClickListener) null, (View.OnClickListener) null, (String) null);
		// Waits 500 ms so the layout exists, then scrolls to the top and puts the pull-to-refresh
		// view into its refreshing state.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				pullRefreshLayout.getRefreshableView().smoothScrollTo(0, 0);
				pullRefreshLayout.setLoadRefreshing();
			}
		}, 500);
	}
	
	/**
	 * Called from updateContent on page 1 only. Logged out, both total views become login links
	 * and both history buttons show a re-login dialog; every login path uses request code 1.
	 * Logged in, the history buttons open CreditsHistoryActivity and the totals show getMyCredits
	 * with their click listeners cleared.
	 */
	private void bindLoginState() {
		if (!KDLCApplication.instance.isLoggedIn()) { // 未登录状态
			totalCreditsView.setText("马上登录");
			totalCreditsView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MyCreditsActivity.this, LoginAlreadyActivity.class);
					startActivityForResult(intent, 1);
					
				}
			});
			stickyTotalCredits.setText("马上登录");
			stickyTotalCredits.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MyCreditsActivity.this, LoginAlreadyActivity.class);
					startActivityForResult(intent, 1);
					
				}
			});
			historyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {		
					View.OnClickListener confirmClickListener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (loginDialog != null)  {
								loginDialog.dismiss();
							}
							Intent intent = new Intent();
							intent.setClass(MyCreditsActivity.this, LoginAlreadyActivity.class);
							startActivityForResult(intent, 1);
						}
					};
					loginDialog = DialogUtils.showListenerDialog(MyCreditsActivity.this, confirmClickListener, "您当前的登录状态已经失效，请重新登录");
				}
			});
			stickyHistoryButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {		
					View.OnClickListener confirmClickListener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (loginDialog != null)  {
								loginDialog.dismiss();
							}
							Intent intent = new Intent();
							intent.setClass(MyCreditsActivity.this, LoginAlreadyActivity.class);
							startActivityForResult(intent, 1);
						}
					};
					loginDialog = DialogUtils.showListenerDialog(MyCreditsActivity.this, confirmClickListener, "您当前的登录状态已经失效，请重新登录");
				}
			});
		} else {
			historyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EventTracker.onEvent(MyCreditsActivity.this, "Integration_Detail");
					startActivity(new Intent(MyCreditsActivity.this,
							CreditsHistoryActivity.class));
				}
			});
			stickyHistoryButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EventTracker.onEvent(MyCreditsActivity.this, "Integration_Detail");
					startActivity(new Intent(MyCreditsActivity.this,
							CreditsHistoryActivity.class));
				}
			});
			// The credit total is shown only when data exists; otherwise the login-state text
			// already on the views remains.
			if (data != null) {
				totalCreditsView
				.setText(((CreditsPageInfo) data).getMyCredits() + "");
				totalCreditsView.setOnClickListener(null);
				stickyTotalCredits.setText(((CreditsPageInfo) data)
						.getMyCredits() + "");
				stickyTotalCredits.setOnClickListener(null);
			}
		}
	}
	
	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		// Result code 3 is handled for any request code. It closes a showing login dialog and
		// restarts the refresh after 500 ms. Request 10 with RESULT_OK instead scrolls to the top
		// and refreshes.
		if (resultCode == 3) {
			if (loginDialog != null && loginDialog.isShowing()) {
				loginDialog.dismiss();
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullRefreshLayout.setLoadRefreshing();
				}
			}, 500);
		} else if (requestCode == 10
				&& resultCode == RESULT_OK) {
			scrollToTopAndRefresh();
		}
	}

	/**
	 * The banner container starts hidden whenever the new CreditsPageInfo reports no banners.
	 * parseCreditsPage makes it visible again once a response arrives.
	 */
	private void initData() {		
		data = new CreditsPageInfo();
		if (data == null || ((CreditsPageInfo) data).getBannerSize() == 0) {
			container.setVisibility(View.INVISIBLE);
		}
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		hintView = (TextView) findViewById(R.id.loading_text);
		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		loadingContainer = (LinearLayout) findViewById(R.id.ll_loadding);
		
		bannerIndicator = (ViewPagerIndicator) findViewById(R.id.vpIndicator);
		
		// Must follow the viewPager lookup, because it sets that view's layout params.
		adjustBannerSize();

		topDock1 = (LinearLayout) findViewById(R.id.top_dock1);
		totalCreditsView = (TextView) topDock1.findViewById(R.id.total_credits);
		historyButton = (TextView) topDock1
				.findViewById(R.id.credits_history);

		topDock2 = (LinearLayout) findViewById(R.id.top_dock2);
		stickyHistoryButton = (TextView) topDock2
				.findViewById(R.id.credits_history);
		stickyTotalCredits = (TextView) topDock2
				.findViewById(R.id.total_credits);
		topDock2.setVisibility(View.GONE);
		

		((ViewGroup) topDock2.getParent()).removeView(topDock2);
		rootContainer.addView(topDock2);
		pullRefreshLayout.setOnScrollListener(new PullToRefreshScrollView.OnScrollListener() {

			@Override
			public void onScroll(int l, int t) {
				int[] topDock1Location = new int[2];
				topDock1.getLocationInWindow(topDock1Location);
				// Threshold is 8% of screen height plus the status bar; for a 1920 px screen with
				// a 72 px bar that is 153.6 + 72 = 225.6, so the sticky dock shows once topDock1's
				// window y is 225 or less. The visibility checks skip redundant toggles.
				if (topDock1Location[1] <= getScreenHeight() * 0.08
						+ StringUtil.getStatusBarHeight(MyCreditsActivity.this)
						&& topDock2.getVisibility() != View.VISIBLE) {
					topDock2.setVisibility(View.VISIBLE);
				} else if (topDock1Location[1] > getScreenHeight() * 0.08
						+ StringUtil.getStatusBarHeight(MyCreditsActivity.this)
						&& topDock2.getVisibility() == View.VISIBLE) {
					topDock2.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReachEdge(int direction) {
				// Direction 1 is the bottom edge. With hasMore false it only shows the no-more
				// footer, and no request is sent.
				if (direction == 1) { // 底部
					if (hasMore) {
						if (!loading) {
							loading = true;
							setLoadingState(1);
							page ++;
							requestData("https://deposit.savings.example/intergration/home?page=" + page);
						}
					} else {
						setLoadingState(2);
					}
				}
			}
		});		
		
	}
	
	/**
	 * An idle state schedules the next auto-scroll. Dragging sends STOP_SCROLL, which cancels any
	 * pending scroll through the handler's removal step. A selection records the new position.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageScrollStateChanged(int position) {	
			switch(position){
			case ViewPager.SCROLL_STATE_IDLE:
				//滑动完成,系统空闲时调用
				handler.sendEmptyMessageDelayed(CreditsHandler.MSG_AUTO_SCROLL, CreditsHandler.SCROLL_DELAY_MS);
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				//滑动过程中
				handler.sendEmptyMessage(CreditsHandler.MSG_STOP_SCROLL);
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {			
		}
		
		@Override
		public void onPageSelected(int position) {
			//这里更新中心位置
			Message msg = Message.obtain(handler, CreditsHandler.MSG_PAGE_SELECTED, position,0);
			handler.sendMessage(msg);
		}
	};
	
	// 初始化积分兑换项
	private void initExchangeList() {
		// Gives the adapter the exchange list held by data; later pages append to that list and
		// call notifyDataSetChanged.
		if (data != null) {
			exchangeAdapter = new ExchangeItemAdapter(
					((CreditsPageInfo) data).getExechangeList(),
					MyCreditsActivity.this);
			listView.setAdapter(exchangeAdapter);
		}
	}

	// 调整宽高比
	private void adjustBannerSize() {
		// The banner spans the full screen width with height at two-sevenths of it, using integer
		// division: a 1080 px width gives 2160 / 7 = 308 px.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = getScreenWidth();
		int width = layoutParams.width * 2 / 7;
		layoutParams.height = width;
		viewPager.setLayoutParams(layoutParams);
	}

	/**
	 * State 1 shows the loading text with a spinner, 2 shows no-more, and 3 shows the pull-up
	 * prompt; any other value leaves the footer unchanged.
	 */
	private void setLoadingState(int state) {
		switch (state) {
		case 1: // 加载状态
			loadingContainer.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			hintView.setText("正在加载...");
			break;

		case 2: // 没有更多
			loadingContainer.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			hintView.setText("暂无更多");
			break;

		case 3: // 上拉加载更多
			loadingContainer.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			hintView.setText("上拉加载更多");
			break;
		}
	}

	@Override
	protected void onResume() {		
		super.onResume();
		// bannerAdapter is null until the first page loads, and fewer than two banners means
		// nothing to rotate.
		if (bannerAdapter != null && bannerAdapter.getBannerSize() >= 2) {
			handler.sendEmptyMessageDelayed(CreditsHandler.MSG_AUTO_SCROLL, CreditsHandler.SCROLL_DELAY_MS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending scrolls are dropped while paused, so the pager does not change pages in the
		// background.
		handler.removeMessages(CreditsHandler.MSG_AUTO_SCROLL);
	}

	@Override
	protected int initStatusViews() {		
		return R.layout.activity_mycredits;
	}

	/**
	 * Clears loading and sets the footer from this response's item count. Page 1 replaces data,
	 * while later pages append to it. It then refreshes the views and returns the combined data,
	 * not just this page.
	 */
	protected CreditsPageInfo parseCreditsPage(JSONObject json) {
		container.setVisibility(View.VISIBLE);
		CreditsPageInfo pageInfo = new CreditsPageInfo(json);
		loading = false;
		// More pages are assumed when this response's count is a non-zero multiple of pageSize.
		// Count 10000 means more; 0 to 9999 end paging.
		hasMore = (pageInfo.getExechangeSize() > 0 && pageInfo.getExechangeSize() % pageSize == 0);
		if (hasMore) {
			setLoadingState(3);
		} else {
			setLoadingState(2);
		}
		if (page == 1) {
			data = pageInfo;
		} else {
			((CreditsPageInfo) data).addExechangeItems(pageInfo);
		}
		updateContent(((CreditsPageInfo) data));
		return (CreditsPageInfo) data;
	}

	/**
	 * Page 1 rebuilds the banner adapter and indicator, cancels any queued scroll, resets to the
	 * first banner, binds the login state, and after 50 ms scrolls to the top and starts
	 * auto-scroll. Later pages refresh the list and scroll down 110 dp to show the new items.
	 */
	private void updateContent(CreditsPageInfo pageInfo) {
		if (page == 1) { // 第一页，包含广告
			bannerAdapter = new CreditImageAdapter(this, ((CreditsPageInfo) data).getBannerItems());
			viewPager.setAdapter(bannerAdapter);
			handler.sendEmptyMessage(CreditsHandler.MSG_STOP_SCROLL);
			bannerIndicator.setup(viewPager, pageInfo.getBannerItems().size());
			bannerIndicator.setOnPageScroll(pageChangeListener);
			viewPager.setCurrentItem(0);
			bindLoginState();
			initExchangeList();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullRefreshLayout.getRefreshableView().smoothScrollTo(0, 0);
					handler.sendEmptyMessageDelayed(CreditsHandler.MSG_AUTO_SCROLL, CreditsHandler.SCROLL_DELAY_MS);
				}
			}, 50);
		} else {
			exchangeAdapter.notifyDataSetChanged();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullRefreshLayout.getRefreshableView()
							.smoothScrollBy(0, StringUtil.dpToPx(MyCreditsActivity.this, 110));
				}
			}, 50);
		}
	}

	@Override
	protected void retryLoad() {		
		// A retry always restarts from page 1 and marks loading, so bottom-edge requests stay
		// blocked until it answers.
		page = 1;
		loading = true;
		requestData("https://deposit.savings.example/intergration/home?page=" + page);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		loading = false;
		setLoadingState(3);
		// Undoes the increment made before the failed request, so the next bottom-edge scroll asks
		// for the same page again; page 1 is never lowered.
		if (page > 1) {
			page --;
		}
		// The no-network status replaces the scroll view only when no exchange items were loaded;
		// otherwise loaded items stay visible with the pull-up prompt.
		if (data == null || ((CreditsPageInfo) data).getExechangeSize() == 0) {
			pullRefreshLayout.setVisibility(View.INVISIBLE);
			showStatus(otherContainer, NetActivity.NetActivityStatus.STATUS_NO_NETWORK);
		}
	}
	
	/**
	 * Runs after a 500 ms delay, scrolling to the top and then entering the refreshing state, the
	 * same sequence used in onCreate.
	 */
	private void scrollToTopAndRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullRefreshLayout.getRefreshableView().smoothScrollTo(0, 0);
				pullRefreshLayout.setLoadRefreshing();
			}
		}, 500);
	}
}
