/*
 * Shows a two-tab list of activities, in progress and ended, with each tab a pull-to-refresh list
 * on one page of a ViewPager. onCreate resolves the list and detail URLs, builds both pages, sizes
 * the tabs and wires the pager, then starts the first refresh of the in-progress list 500 ms
 * later. Each refresh requests the list URL with tab_type 1 or 2, and that tab's response listener
 * clears the data on page 1, appends the parsed entries and then leaves the list, the empty view
 * or the error view showing. Tapping a row opens its detail page in a WebView with share data, and
 * tab clicks and page swipes keep the tab styling in step.
 */
package com.solvino.koudailicai.view.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.ActiveCenterAdapter;
import com.solvino.koudailicai.view.viewpager.ViewPagerAdapter;
import com.solvino.koudailicai.domain.ActiveCenterInfo;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.jpush.PushActivityTracker;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.galvovo.codec.Logger;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tab index 0 always means the in-progress list and 1 the ended list, in showList, showEmpty,
 * showError, RefreshErrorListener, TabClickListener and onPageSelected alike.
 */
public class ActiveCenterActivity extends BaseActivity {
	private TitleView titleView;/* 标题栏 */
	private TextView ongoingTab;/* 进行中活动标签 */
	private TextView endedTab;/* 已结束活动标签 */

	private ViewPagerAdapter pagerAdapter;// viewPager的适配器
	private ViewPager viewPager;// 用来显示view的viewpager
	/**
	 * Holds the two page roots in pager order, in progress first; initListViews fills it and
	 * initViewPager hands it to the adapter, so it must be filled before the pager is set up.
	 */
	private List<View> pageViews = new ArrayList<View>();

	/**
	 * Read only once, in initViewPager, to pick the page shown first.
	 */
	private int currentPage = 0;// 初始显示的页
	/**
	 * Both dimensions are read from stored preferences in adjustTabWidths rather than measured
	 * here.
	 */
	private int screenHeight;// 手机屏幕高度
	private int screenWidth;// 手机屏幕宽度

	// 两个页面的根布局和加载错误布局
	private RelativeLayout ongoingPage, endedPage, ongoingErrorLayout, endedErrorLayout, topLayout, bottomLayout;
	// 无数据的情况下显示的内容
	private LinearLayout ongoingNoDataLayout, endedNoDataLayout;
	// 加载错误，提示重试
	private TextView ongoingReloadText, ongoingErrorText, endedReloadText, endedErrorText;

	/**
	 * Created with the activity, so every delayed runnable posted through it runs on the main
	 * thread, where touching the list views is allowed.
	 */
	private Handler handler = new Handler();
	private PullToRefreshListView ongoingListView;
	private PullToRefreshListView endedListView;
	private ActiveCenterAdapter ongoingAdapter;
	private ActiveCenterAdapter endedAdapter;
	/**
	 * The adapter is built over this same list object, so the response handler mutates it in place
	 * and then calls notifyDataSetChanged; assigning a new list here would leave the adapter
	 * showing the old one.
	 */
	private List<ActiveCenterInfo> ongoingList = new ArrayList<ActiveCenterInfo>();
	private List<ActiveCenterInfo> endedList = new ArrayList<ActiveCenterInfo>();
	private ActiveCenterInfo ongoingInfo;
	private ActiveCenterInfo endedInfo;
	//current request page index
	private int ongoingPageIndex = 1;
	//request page size
	private int ongoingPageSize = 15;
	//tab is refreshing
	private boolean ongoingRefreshing = true;
	//pull mode
	private PullToRefreshBase.Mode ongoingMode = PullToRefreshBase.Mode.PULL_FROM_START;
	//current request page index for tab 1
	private int endedPageIndex = 1;
	//request page size for tab 1
	private int endedPageSize = 15;
	//tab 1 is refreshing
	private boolean endedRefreshing = true;
	//pull mode for tab 1
	private PullToRefreshBase.Mode endedMode = PullToRefreshBase.Mode.PULL_FROM_START;
	/**
	 * Base list endpoint; each tab appends its own tab_type query, so this must be set by initUrls
	 * before any refresh fires.
	 */
	private String listUrl;
	private String detailUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置视图
		setContentView(R.layout.transaction_record);

		// The URLs must be resolved first, because every refresh and row click reads listUrl and
		// detailUrl when it runs.
		initUrls();
		PushActivityTracker.initTopActivity(context);
		// 设置标题
		initTitleBar();
		// 初始化列表视图
		initListViews();

		// 动态调整Tab宽度
		adjustTabWidths();

		// 初始化当前viewPaper
		initViewPager();
		// 初始化数据
		loadInitialData();

		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	private void initUrls()
	{
		// Config values are read only once the app config is loaded; otherwise, or when a read
		// comes back empty, the hard-coded endpoints below are used.
		if(getApp().isConfigLoaded())
		{
			listUrl = getApp().getGlobalConfigValue(32);
			detailUrl = KDLCApplication.instance.getGlobalConfigValue(41);
		}
		// Each URL falls back on its own, so one empty config value does not discard the other.
		if(StringUtil.isEmpty(listUrl))
			listUrl = "https://api.example/page/list-activity";
		if(StringUtil.isEmpty(detailUrl))
			detailUrl = "https://api.example/page/activity-detail";
	}
	/**
	 * Each page is inflated separately, and its pull-to-refresh list is bound to an adapter over
	 * the matching data list; the retry and no-data views are wired to bring the list back and
	 * start a refresh.
	 */
	private void initListViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// 进行中活动
		View vw_current = inflater.inflate(R.layout.trasaction_record_list_h, null);
		ongoingPage = (RelativeLayout) vw_current.findViewById(R.id.recordlist);
		ongoingListView = (PullToRefreshListView) vw_current.findViewById(R.id.trasactionRecordlistview);
		ongoingAdapter = new ActiveCenterAdapter(this, R.layout.activity_active_centerinfo, ongoingList);
		ongoingListView.setAdapter(ongoingAdapter);
		setOngoingListeners();
		// net error layout
		ongoingErrorLayout = (RelativeLayout) vw_current.findViewById(R.id.errNetLayout);
		// no data layout
		ongoingNoDataLayout = (LinearLayout) vw_current.findViewById(R.id.noDataLayout);
		ongoingReloadText = (TextView) vw_current.findViewById(R.id.networkload);
		ongoingErrorText = (TextView) vw_current.findViewById(R.id.networktext);
		// showList runs first so the list is visible while the new refresh runs; if the result is
		// still empty or fails, showEmpty or showError hides it again.
		ongoingReloadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showList(0);
				// 设置初始化
				ongoingListView.setLoadRefreshing();
			}
		});
		// Tapping the no-data view retries the load exactly as the reload text does.
		ongoingNoDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showList(0);
				// 设置初始化
				ongoingListView.setLoadRefreshing();
			}
		});
		pageViews.add(ongoingPage);

		// 已结束活动
		View vw_history = inflater.inflate(R.layout.trasaction_record_list_d, null);
		endedPage = (RelativeLayout) vw_history.findViewById(R.id.h_list);
		endedListView = (PullToRefreshListView) vw_history.findViewById(R.id.trasactionRecordlistviewOne);
		endedAdapter = new ActiveCenterAdapter(this, R.layout.activity_active_centerinfo, endedList);
		endedListView.setAdapter(endedAdapter);
		setEndedListeners();
		endedErrorLayout = (RelativeLayout) vw_history.findViewById(R.id.errNetLayout);
		endedNoDataLayout = (LinearLayout) vw_history.findViewById(R.id.noDataLayout);
		endedReloadText = (TextView) vw_history.findViewById(R.id.networkload);
		endedErrorText = (TextView) vw_history.findViewById(R.id.networktext);
		endedReloadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showList(1);
				// 设置初始化
				endedListView.setLoadRefreshing();
			}
		});
		endedNoDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showList(1);
				// 设置初始化
				endedListView.setLoadRefreshing();
			}
		});
		pageViews.add(endedPage);
	}

	/**
	 * Each tab text is given a TabClickListener holding its page index, so a tab click only moves
	 * the pager, and onPageSelected does the rest.
	 */
	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle(R.string.more_active_center);
		// 设置回退
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title bar's back button and the hardware back key in onKeyDown both go
				// through this same resetAndFinish call.
				PushActivityTracker.resetAndFinish(ActiveCenterActivity.this, context);
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		// 初始化两个标签
		ongoingTab = (TextView) findViewById(R.id.current_title);
		ongoingTab.setText("进行中活动");
		endedTab = (TextView) findViewById(R.id.regular_intervals);
		endedTab.setText("已结束活动");
		ongoingTab.setOnClickListener(new TabClickListener(0));
		endedTab.setOnClickListener(new TabClickListener(1));
	}

	/**
	 * The ongoing tab gets 46.9% of the stored screen width: a 1080-pixel width gives (int)(1080 *
	 * 0.469) = 506. Both stored values must be integer strings, or parseInt throws and onCreate
	 * fails.
	 */
	private void adjustTabWidths() {
		// 动态调整Tab宽度
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenHeight"));
		screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenWidth"));
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)ongoingTab.getLayoutParams();
		layoutParams.width = (int) (screenWidth * 0.469);
		ongoingTab.setLayoutParams(layoutParams);
		LinearLayout.LayoutParams endedTabParams = (LinearLayout.LayoutParams)endedTab.getLayoutParams();
		endedTabParams.width = (int) (screenHeight * 0.469);
		// 两个标签共用同一个布局参数
		endedTab.setLayoutParams(layoutParams);
	}

	/**
	 * Must run after initListViews, since the adapter is built from pageViews as it stands at this
	 * point.
	 */
	private void initViewPager() {
		pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPage);
		// The listener is attached after the first page is selected, so that selection does not
		// reach onPageSelected; loadInitialData starts the first load instead.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void loadInitialData() {
		// The first refresh is posted to run 500 ms later rather than started inside onCreate.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 设置初始化
				ongoingListView.setLoadRefreshing();
			}
		}, 500);
	}

	/**
	 * A refresh pulled from the end moves to the next page and requests it at once; any other
	 * refresh goes back to page 1 and sends its request 500 ms later. Both use tab_type=1 and
	 * report failures through RefreshErrorListener(0).
	 */
	private void setOngoingListeners() {
		ongoingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// This checks the stored mode field, not the view; the response handler resets it
				// to PULL_FROM_START after every response.
				if (ongoingMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
					//load more
					ongoingPageIndex = ongoingPageIndex + 1;
					sendRequest(listUrl+"?tab_type=1",ongoingListener,new RefreshErrorListener(0));
				} else {
					//refresh
					ongoingPageIndex = 1;
					ongoingRefreshing = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendRequest(listUrl+"?tab_type=1",ongoingListener,new RefreshErrorListener(0));
						}
					}, 500);
				}
			}
		});

		ongoingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row comes from the parent AdapterView, so the clicked position is resolved
				// by the adapter view rather than by indexing ongoingList directly.
				ActiveCenterInfo info = (ActiveCenterInfo)parent.getItemAtPosition(position);
				Intent intent = new Intent(ActiveCenterActivity.this, WebViewActivity.class);
				// The activity id is appended as the id query parameter: an id of 7 gives
				// detailUrl followed by "?id=7".
				intent.putExtra("url", detailUrl+"?id="+ info.getActiveId());
				intent.putExtra("title", info.getTitle());
				intent.putExtra("activeId", info.getActiveId());
				intent.putExtra("shareType", "1");

				//初始化分享信息
				ShareInfo shareInfo = new ShareInfo(info.getShare_title(),
						info.getShare_abstract(),
						info.getShare_url(),
						info.getShare_abstract(),
						null
				);
				// The award config is attached to the share data separately from the constructor
				// arguments.
				shareInfo.setAward_config(info.getAward_config());
				intent.putExtra("shareInfo", shareInfo);
				// The showShare value from the list entry is passed on unchanged as the share
				// flag.
				intent.putExtra("shareFlag", info.getShowShare());
				Logger.log("active_center_activityinfo", info.toString());
				Logger.log("active_center_shareInfo", shareInfo.toString());
				startActivity(intent);
			}
		});
	}

	/**
	 * Mirrors the in-progress listeners with tab_type=2 and tab index 1, except that its row click
	 * writes no log lines.
	 */
	private void setEndedListeners() {
		endedListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Like the in-progress tab, this reads the stored mode field, which the ended
				// response handler sets back to PULL_FROM_START.
				if (endedMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
					//load more
					endedPageIndex = endedPageIndex + 1;
					sendRequest(listUrl+"?tab_type=2",endedListener,new RefreshErrorListener(1));
				} else {
					endedPageIndex = 1;
					endedRefreshing = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendRequest(listUrl+"?tab_type=2",endedListener,new RefreshErrorListener(1));
						}
					}, 500);
				}
			}
		});
		endedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActiveCenterInfo info = (ActiveCenterInfo)parent.getItemAtPosition(position);
				Intent intent = new Intent(ActiveCenterActivity.this, WebViewActivity.class);
				intent.putExtra("url", detailUrl+"?id="+ info.getActiveId());
				intent.putExtra("title", info.getTitle());
				intent.putExtra("activeId", info.getActiveId());
				intent.putExtra("shareType", "1");

				//初始化分享信息
				ShareInfo shareInfo = new ShareInfo(info.getShare_title(),
						info.getShare_abstract(),
						info.getShare_url(),
						info.getShare_abstract(),
						null
				);
				shareInfo.setAward_config(info.getAward_config());
				intent.putExtra("shareInfo", shareInfo);
				intent.putExtra("shareFlag", info.getShowShare());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 首次启动时跳过，之后每次回到前台都重置两个列表的刷新状态
		if (!firstStart) {
			StringUtil.resetRefresh(ongoingListView);
			StringUtil.resetRefresh(endedListView);
		} else {
			firstStart = false;
		}
	}

	/**
	 * With no rows loaded yet, the tab's list and no-data views are hidden, and the error view
	 * shows a server or connection message. With rows already loaded, those rows stay visible, and
	 * only the refresh state is reset.
	 */
	private void showError(int index, boolean isServerError) {
		if (index == 0) {
			if (ongoingList.size() <= 0) {
				ongoingListView.setVisibility(View.GONE);
				ongoingNoDataLayout.setVisibility(View.GONE);
				ongoingErrorLayout.setVisibility(View.VISIBLE);
				ongoingErrorText.setText(isServerError ? "网络出错" : "网络未连接");
			} else {
				StringUtil.resetRefresh(ongoingListView);
			}
		} else {
			if (endedList.size() <= 0) {
				endedListView.setVisibility(View.GONE);
				endedNoDataLayout.setVisibility(View.GONE);
				endedErrorLayout.setVisibility(View.VISIBLE);
				endedErrorText.setText(isServerError ? "网络出错" : "网络未连接");
			} else {
				StringUtil.resetRefresh(endedListView);
			}
		}
	}

	/**
	 * Unlike showError, this does not check the list size; both callers call it only after
	 * confirming the list is empty.
	 */
	private void showEmpty(int index)
	{
		if (index == 0) {
			ongoingListView.setVisibility(View.GONE);
			ongoingErrorLayout.setVisibility(View.GONE);
			ongoingNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			endedListView.setVisibility(View.GONE);
			endedErrorLayout.setVisibility(View.GONE);
			endedNoDataLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Restores the list and hides both overlays; the retry and no-data taps call it before
	 * starting a refresh.
	 */
	private void showList(int index) {
		if (index == 0) {
			ongoingListView.setVisibility(View.VISIBLE);
			ongoingErrorLayout.setVisibility(View.GONE);
			ongoingNoDataLayout.setVisibility(View.GONE);
		} else {
			endedListView.setVisibility(View.VISIBLE);
			endedErrorLayout.setVisibility(View.GONE);
			endedNoDataLayout.setVisibility(View.GONE);
		}
	}

	// viewPager页面切换
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Gives the selected tab the red background with white text and the other tab the normal
		 * background with red text. If the newly shown tab has no rows and its list passes
		 * StringUtil.isViewVisible, a refresh starts 500 ms later, so a tab left on its error or
		 * empty view waits for a user tap.
		 */
		@Override
		public void onPageSelected(int position) {
			switch (position) {
				case 0:
					// 设置背景和文字颜色
					ongoingTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
					endedTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
					ongoingTab.setTextColor(getResources().getColor(R.color.white));
					endedTab.setTextColor(getResources().getColor(R.color.global_red_color));
					// 列表为空且可见时自动刷新
					if (ongoingList.size() <= 0 && StringUtil.isViewVisible(ongoingListView)) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// 设置初始化
								ongoingListView.setLoadRefreshing();
							}
						}, 500);
					}
					break;
				case 1:
					// 设置背景和文字颜色
					ongoingTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
					ongoingTab.setTextColor(getResources().getColor(R.color.global_red_color));
					endedTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);
					endedTab.setTextColor(getResources().getColor(R.color.white));
					if(endedList.size() <= 0 && StringUtil.isViewVisible(endedListView))
					{
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// 设置初始化
								endedListView.setLoadRefreshing();
							}
						}, 500);
					}
					break;
			}
		}
	}

	/**
	 * NoConnectionError gets the not-connected message, and every other Volley error gets the
	 * server-error message.
	 */
	private class RefreshErrorListener implements Response.ErrorListener {
		private int tabIndex;

		@Override
		public void onErrorResponse(VolleyError error) {
			if (NoConnectionError.class.isInstance(error)) {
				showError(tabIndex, false);
			} else {
				showError(tabIndex, true);
			}
			// The refresh state is reset here in both cases, including the empty-list case where
			// showError only swaps views.
			if (tabIndex == 0) {
				StringUtil.resetRefresh(ongoingListView);
			} else {
				StringUtil.resetRefresh(endedListView);
			}
		}

		public RefreshErrorListener(int _tabIndex) {
			this.tabIndex = _tabIndex;
		}
	}

	// 上方tabLayout点击事件监听
	private class TabClickListener implements View.OnClickListener {
		/**
		 * The page this tab selects: 0 for in progress, 1 for ended.
		 */
		private int tabIndex = 0;

		public TabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; the styling and the auto-refresh for an empty tab come from
			// onPageSelected.
			viewPager.setCurrentItem(tabIndex);
		}
	}

	// 进行中活动列表的请求回调
	private Response.Listener<JSONObject> ongoingListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			handleOngoingResponse(response);
		}

		// Code 0 is success. On page 1 the list is cleared before appending, so a refresh replaces
		// the rows while later pages add to them. Code -2 shows the session-expired dialog and
		// leaves the rows as they were. Any other code shows the server message, and the error
		// view as well when nothing is loaded.
		public void handleOngoingResponse(JSONObject response)
		{
			try {
				// A missing code field throws JSONException, which the catch block below handles
				// as a server error.
				if (response.getInt("code") == 0) {
					JSONArray array = response.getJSONArray("activityList");
					if(ongoingPageIndex == 1)
						ongoingList.clear();
					for(int i=0; i<array.length(); i++)
					{
						JSONObject obj = array.getJSONObject(i);
						// getString and getInt throw on a missing field, so one incomplete entry
						// ends the loop in the catch block; the entries appended before it stay in
						// the list. Only the three share fields use optString.
						ongoingList.add(new ActiveCenterInfo(obj.getString("id"),
								obj.getString("thumbnail"),
								obj.getString("created_at"),
								obj.getString("abstract"),
								obj.getString("title"),
								obj.getString("share_url"),
								obj.getInt("showShare"),
								obj.getString("tag"),
								obj.getString("tag_name"),
								obj.optString("share_title"),
								obj.optString("share_abstract"),
								obj.optString("award_config"))
						);
					}
					// Every successful response, even an empty one, stores false under this
					// preference key.
					KDLCApplication.instance.setPreference("isActiveCenterRedDot", "false");
					// The int size is widened to double and compared with Double.MIN_VALUE, the
					// smallest positive double, so only a size of 0 passes: 0 <= 4.9e-324 is true
					// and 1 <= 4.9e-324 is false.
					if (ongoingList.size() <= java.lang.Double.MIN_VALUE/*0*/)
					{
						showEmpty(0);
					}
					else
					{
						// Stores the time string of the first row, which after a page-1 refresh is
						// the first entry the server returned.
						KDLCApplication.instance.setPreference("lastActivityTime", ongoingList.get(0).getTimeString());
					}
					// The adapter reads ongoingList directly, so it must be told to redraw after
					// each change.
					ongoingAdapter.notifyDataSetChanged();
				} else if (response.getInt("code") == -2) {
					dialog = DialogUtils.showSessionExpiredDialog(ActiveCenterActivity.this);
				} else {
					if (ongoingList.size() <= java.lang.Double.MIN_VALUE/*0*/)
						showError(0, true);
					dialog = DialogUtils.showMessageDialog((Activity) ActiveCenterActivity.this, response.getString("message"));
				}
			} catch (Exception e) {
				// Parse failures count as server errors: with no rows loaded, the error view
				// appears; otherwise only a short toast is shown, and the rows stay.
				if (ongoingList.size() <= java.lang.Double.MIN_VALUE/*0*/)
					showError(0, true);
				else
					DialogUtils.showShortToast((Context) context, "");
			}
			// Runs after every branch, including the catch, so the pull header always closes, and
			// a load-more mode is switched back to pull-from-start for the next gesture.
			if(ongoingListView != null)
			{
				ongoingListView.onRefreshComplete();
				if (ongoingMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
					//重置刷新状态为未刷新
					ongoingMode = PullToRefreshBase.Mode.PULL_FROM_START;
					ongoingListView.setCurrentMode(ongoingMode);
				}
			}
		}
	};

	// 已结束活动列表的请求回调
	private Response.Listener<JSONObject> endedListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			handleEndedResponse(response);
		}

		// Follows the in-progress handler with tab index 1, except that entries are read with
		// optString and optInt. Missing fields then become empty strings or 0 instead of ending
		// the page early. It writes neither of the two preferences that the in-progress handler
		// stores.
		public void handleEndedResponse(JSONObject response)
		{
			try {
				if (response.getInt("code") == 0) {
					JSONArray array = response.getJSONArray("activityList");
					if(endedPageIndex == 1)
						endedList.clear();
					for(int i=0; i<array.length(); i++)
					{
						JSONObject obj = array.getJSONObject(i);
						endedList.add(new ActiveCenterInfo(obj.optString("id"),
								obj.optString("thumbnail"),
								obj.optString("created_at"),
								obj.optString("abstract"),
								obj.optString("title"),
								obj.optString("share_url"),
								obj.optInt("showShare"),
								obj.optString("tag"),
								obj.optString("tag_name"),
								obj.optString("share_title"),
								obj.optString("share_abstract"),
								obj.optString("award_config"))
						);
					}
					// Uses the same size-0 test as the in-progress handler: only an empty list
					// reaches showEmpty.
					if (endedList.size() <= java.lang.Double.MIN_VALUE/*0*/)
					{
						showEmpty(1);
					}
					endedAdapter.notifyDataSetChanged();
				} else if (response.getInt("code") == -2) {
					dialog = DialogUtils.showSessionExpiredDialog(ActiveCenterActivity.this);
				} else {
					if (endedList.size() <= java.lang.Double.MIN_VALUE/*0*/)
						showError(1, true);
					dialog = DialogUtils.showMessageDialog((Activity) ActiveCenterActivity.this, response.getString("message"));
				}
			} catch (Exception e) {
				if (endedList.size() <= java.lang.Double.MIN_VALUE/*0*/)
					showError(1, true);
				else
					DialogUtils.showShortToast((Context) context, "");
			}
			// Always runs after the branches above, closing the pull header and restoring the
			// pull-from-start mode for the ended tab.
			if(endedListView != null)
			{
				endedListView.onRefreshComplete();
				if (endedMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
					//重置刷新状态为未刷新
					endedMode = PullToRefreshBase.Mode.PULL_FROM_START;
					endedListView.setCurrentMode(endedMode);
				}
			}
		}
	};

	/**
	 * After resetAndFinish the key event is still passed on to the superclass, which also receives
	 * every other key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PushActivityTracker.resetAndFinish(ActiveCenterActivity.this, context);
		}
		return super.onKeyDown(keyCode, event);
	}
}
