/*
 * Shows notices and news as two paged, pull-to-refresh article lists, each a page of a ViewPager
 * under two tab labels. onCreate resolves the list and detail URLs, builds both list pages, picks
 * the starting tab and, half a second later, starts a refresh on that tab. Each tab's refresh
 * listener sends a paged request; its response listener parses the JSON reply into that tab's
 * list, and TabErrorListener handles failures. The per-tab page number, has-more flag and pull
 * mode are shared by these listeners and tell a reload apart from a load-more. Tapping an item
 * opens its detail page in WebViewActivity with share data.
 */
package com.solvino.koudailicai.view.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.NoticeCenterAdapter;
import com.solvino.koudailicai.view.viewpager.ViewPagerAdapter;
import com.solvino.koudailicai.domain.NoticeCenterInfo;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.jpush.PushActivityTracker;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * context, dialog and firstStart are used here but inherited from BaseActivity.
 */
public class NoticeCenterActivity extends BaseActivity {
	private String tag = NoticeCenterActivity.class.getName();
	/**
	 * Base URL for both tabs' list requests; only the type query parameter differs (2 for notices,
	 * 1 for news).
	 */
	private String noticeListUrl;
	/**
	 * Detail page base for items of both tabs, not only notices.
	 */
	private String noticeDetailUrl;
	private TitleView titleView;
	private ViewPager viewPager;// 页卡内容
	private LinearLayout otherContainer;
	// 新闻公告列表
	private RelativeLayout noticeListLayout;
	private TextView noticeTab, newsTab;// 公告,新闻
	private PullToRefreshListView noticeListView;
	private List<NoticeCenterInfo> noticeList = new ArrayList<NoticeCenterInfo>();
	private NoticeCenterAdapter noticeAdapter;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * Position 0 is the notice page and position 1 the news page; these indices must match those
	 * used by TabClickListener, showList, showError and onPageSelected.
	 */
	private List<View> pageViews = new ArrayList<View>();// Tab页面列表

	/**
	 * -1 means not yet chosen; initViews always replaces it with 0 or 1 before initViewPager uses
	 * it.
	 */
	private int currentTab = -1; // 默认显示tab标识

	private RelativeLayout noticeErrorLayout, noticeNoDataLayout; // 错误图, 无数据图
	private TextView noticeReloadText, noticeErrorText;// 网络刷新, 网络提示文字
	/**
	 * One-based page number, reset to 1 on a pull-from-start refresh and incremented before each
	 * load-more request; a reply for page 1 replaces the list instead of appending.
	 */
	private int noticePage = 1;// 公告类初始页
	private int noticePageSize = 15;// 初始页面大小
	/**
	 * Cleared when a page returns fewer than noticePageSize items, for example 9 of 15, which
	 * stops load-more until the next pull-from-start refresh sets it again.
	 */
	private boolean noticeHasMore = true;// 更多
	/**
	 * PULL_FROM_END marks the pending refresh as a load-more; the last-item listener sets it and
	 * the response listener sets it back to PULL_FROM_START.
	 */
	private PullToRefreshBase.Mode noticeMode = PullToRefreshBase.Mode.PULL_FROM_START;
	/**
	 * Created without a Looper argument while the activity is being constructed, so every runnable
	 * posted here runs on the main thread.
	 */
	private Handler handler = new Handler();

	private RelativeLayout newsListLayout;
	private PullToRefreshListView newsListView;
	private NoticeCenterAdapter newsAdapter;
	private List<NoticeCenterInfo> newsList = new ArrayList<NoticeCenterInfo>();
	private RelativeLayout newsErrorLayout, newsNoDataLayout;// 错误图，无数据图
	private TextView newsReloadText, newsErrorText;// 网络刷新, 网络提示文字

	/**
	 * Same page, has-more and mode rules as the notice fields above, applied to the news tab.
	 */
	private int newsPage = 1;// 新闻类初始页
	private int newsPageSize = 15;// 初始页面大小
	private boolean newsHasMore = true;// 更多
	private PullToRefreshBase.Mode newsMode = PullToRefreshBase.Mode.PULL_FROM_START;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_center);
		// Both URLs must be set before any request is built, including the one started by the
		// delayed initial refresh.
		initUrls();
		PushActivityTracker.initTopActivity(context);
		initTitleBar();
		// Must run before initViewPager, which reads the pageViews this fills and the currentTab
		// it chooses.
		initViews();
		adjustTabWidths();
		initViewPager();
		// Scheduled last so that both lists and adapters exist when it fires.
		scheduleInitialRefresh();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private void initUrls() {
		// Config values are read only once the app config has loaded; when it has not, or a value
		// comes back empty, the fixed fallback addresses below are used.
		if (getAppConfig().isLoaded()) {
			noticeListUrl = getAppConfig().getUrl(80);
			noticeDetailUrl = getAppConfig().getUrl(62);
		}
		if (StringUtil.isEmpty(noticeListUrl)) {
			noticeListUrl = "https://deposit.example/page/notice-list";
		}
		if (StringUtil.isEmpty(noticeDetailUrl)) {
			noticeDetailUrl = "https://deposit.example/page/detail";
		}
	}

	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.helptitle); // 标题栏
		titleView.setTitle("新闻公告");
		titleView.showLeftButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title back button and the hardware back key both leave through
				// PushActivityTracker.resetAndFinish.
				PushActivityTracker.resetAndFinish(NoticeCenterActivity.this,
						context);

			}
		});

		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");

		noticeTab = (TextView) findViewById(R.id.notice_textview);
		newsTab = (TextView) findViewById(R.id.news_textview);

		// Tab indices match the page positions in pageViews.
		noticeTab.setOnClickListener(new TabClickListener(0));
		newsTab.setOnClickListener(new TabClickListener(1));
	}

	private void initViews() {
		// The "NoticeIndex" extra picks the starting tab directly; -1 means the extra is absent.
		currentTab = getIntent().getIntExtra("NoticeIndex", -1);
		if (currentTab == -1) {
			// Opens the news tab only when "isNewsCenterRedDot" is not "true" and
			// "isNoticeCenterRedDot" is "true"; for example "false" and "true" gives 1, while both
			// "true" gives 0.
			if (!KDLCApplication.instance.isPreferenceEqual(
					"isNewsCenterRedDot", "true")
					&& KDLCApplication.instance.isPreferenceEqual(
							"isNoticeCenterRedDot", "true")) {
				currentTab = 1;
			} else {
				currentTab = 0;
			}
		}
		// Same tab styling as MyOnPageChangeListener.onPageSelected; keep the drawables and
		// colours of both places in step.
		if (currentTab == 0) {
			newsTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
			noticeTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);

			noticeTab.setTextColor(getResources().getColor(R.color.white));
			newsTab.setTextColor(getResources().getColor(R.color.global_red_color));

		} else {
			newsTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
			noticeTab.setTextColor(getResources().getColor(R.color.global_red_color));
			noticeTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
			newsTab.setTextColor(getResources().getColor(R.color.white));
		}

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// *******************************************************公告列表**********************************************************************
		otherContainer = (LinearLayout) findViewById(R.id.other_container);
		// Inflated without a parent; the layout found by id inside it is what becomes the
		// ViewPager page.
		View noticelistview = layoutInflater.inflate(
				R.layout.noticecenter_notice_list, null);
		noticeListLayout = (RelativeLayout) noticelistview
				.findViewById(R.id.noticecenter_notice_list_lay);
		noticeListView = (PullToRefreshListView) noticelistview
				.findViewById(R.id.noticecenter_notice_list);
		noticeTab = (TextView) findViewById(R.id.notice_textview);
		noticeAdapter = new NoticeCenterAdapter(this,
				R.layout.activity_notice_info, noticeList);
		noticeListView.setAdapter(noticeAdapter);
		setupNoticeListeners();

		// Both tab layouts use the same ids for their error and no-data views, so each is looked
		// up in its own inflated tree rather than through the activity.
		noticeErrorLayout = (RelativeLayout) noticelistview.findViewById(R.id.errNetLayout);
		noticeNoDataLayout = (RelativeLayout) noticelistview.findViewById(R.id.noDataLayout);
		noticeReloadText = (TextView) noticelistview.findViewById(R.id.networkload);
		noticeErrorText = (TextView) noticelistview.findViewById(R.id.networktext);
		noticeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The detail URL is noticeDetailUrl plus "?id=" plus the item id; an id of "42"
				// gives "<noticeDetailUrl>?id=42".
				NoticeCenterInfo noticeCenterInfo = (NoticeCenterInfo) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(NoticeCenterActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", noticeDetailUrl + "?id=" + noticeCenterInfo.getId());
				intent.putExtra("title", noticeCenterInfo.getTitle());
				intent.putExtra("activeId", noticeCenterInfo.getId());
				intent.putExtra("shareType", "2");
				// The summary is passed as both the second and fourth argument, with null last;
				// the award config is attached separately afterwards.
				ShareInfo shareInfo = new ShareInfo(noticeCenterInfo.getTitle(),
						noticeCenterInfo.getSummary(),
						noticeCenterInfo.getShare_url(),
						noticeCenterInfo.getSummary(), null);
				shareInfo.setAward_config(noticeCenterInfo.getAward_config());
				intent.putExtra("shareInfo", shareInfo);
				intent.putExtra("shareFlag", noticeCenterInfo.getShowShare());
				startActivity(intent);
			}
		});

		// showList restores the list before the refresh starts, so the pull-from-start refresh
		// runs with the list visible instead of the error view.
		noticeReloadText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showList(0);
				noticeListView.setLoadRefreshing();
			}
		});
		// Tapping the no-data placeholder retries the same way as the reload text.
		noticeNoDataLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showList(0);
				noticeListView.setLoadRefreshing();
			}
		});
		// Added first, so the notice page sits at position 0.
		pageViews.add(noticeListLayout);
		// *********************************************************新闻列表************************************************************************
		View newslistview = layoutInflater.inflate(
				R.layout.noticecenter_news_list, null);
		newsListLayout = (RelativeLayout) newslistview
				.findViewById(R.id.noticecenter_news_list_lay);
		newsListView = (PullToRefreshListView) newslistview
				.findViewById(R.id.noticecenter_news_list);
		newsAdapter = new NoticeCenterAdapter(this,
				R.layout.activity_notice_info, newsList);
		newsListView.setAdapter(newsAdapter);
		setupNewsListeners();

		newsErrorLayout = (RelativeLayout) newslistview.findViewById(R.id.errNetLayout);
		newsNoDataLayout = (RelativeLayout) newslistview.findViewById(R.id.noDataLayout);
		newsReloadText = (TextView) newslistview.findViewById(R.id.networkload);
		newsErrorText = (TextView) newslistview.findViewById(R.id.networktext);
		newsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				NoticeCenterInfo noticeCenterInfo = (NoticeCenterInfo) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(NoticeCenterActivity.this,
						WebViewActivity.class);
				// News items also open under noticeDetailUrl.
				intent.putExtra("url", noticeDetailUrl + "?id=" + noticeCenterInfo.getId());
				intent.putExtra("title", noticeCenterInfo.getTitle());
				intent.putExtra("activeId", noticeCenterInfo.getId());
				intent.putExtra("shareType", "2");
				ShareInfo shareInfo = new ShareInfo(noticeCenterInfo.getTitle(),
						noticeCenterInfo.getSummary(),
						noticeCenterInfo.getShare_url(),
						noticeCenterInfo.getSummary(), null);
				shareInfo.setAward_config(noticeCenterInfo.getAward_config());
				intent.putExtra("shareInfo", shareInfo);
				intent.putExtra("shareFlag", noticeCenterInfo.getShowShare());
				startActivity(intent);
			}
		});
		newsReloadText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showList(1);
				newsListView.setLoadRefreshing();
			}
		});
		newsNoDataLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showList(1);
				newsListView.setLoadRefreshing();
			}
		});
		// Added second, so the news page sits at position 1.
		pageViews.add(newsListLayout);
	}

	private void adjustTabWidths() {
		// Screen sizes are stored as strings in preferences; Integer.parseInt throws
		// NumberFormatException if a value is missing or not numeric.
		int screenHeight = Integer.parseInt(KDLCApplication.instance
				.getPreferences().getString("screenHeight"));
		int screenWidth = Integer.parseInt(KDLCApplication.instance
				.getPreferences().getString("screenWidth"));
		LinearLayout.LayoutParams noticeTabParams = (LinearLayout.LayoutParams) noticeTab
				.getLayoutParams();
		// 46.9 percent of the screen width, truncated; a 1080 px wide screen gives (int) 506.52 =
		// 506.
		noticeTabParams.width = (int) (screenWidth * 0.469);
		noticeTab.setLayoutParams(noticeTabParams);

		LinearLayout.LayoutParams newsTabParams = (LinearLayout.LayoutParams) newsTab
				.getLayoutParams();
		newsTabParams.width = (int) (screenHeight * 0.469);
		newsTab.setLayoutParams(noticeTabParams);
	}

	private void scheduleInitialRefresh() {
		// Only the selected tab refreshes after 500 ms; the other tab loads when it is first
		// selected, through onPageSelected.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (currentTab == 0) {
					noticeListView.setLoadRefreshing();
				} else {
					newsListView.setLoadRefreshing();
				}
			}
		}, 500L);
	}

	private void setupNoticeListeners() {
		noticeListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The mode decides the request: load-more increments the page and sends at once
				// (page 1 becomes 2 with pageSize 15 and type=2), while a normal pull resets page
				// and has-more and sends after 500 ms.
				if (noticeMode.equals(Mode.PULL_FROM_END)) {
					noticePage++;
					sendRequest(noticeListUrl + "?page=" + noticePage + "&pageSize=" + noticePageSize + "&type=2",
							noticeResponseListener, new TabErrorListener(0));
				} else {
					// The runnable reads noticePage when it runs, so it always requests the value
					// set by the most recent reset or increment.
					noticePage = 1;
					noticeHasMore = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendRequest(noticeListUrl + "?page=" + noticePage + "&pageSize=" + noticePageSize
									+ "&type=2", noticeResponseListener,
									new TabErrorListener(0));
						}
					}, 500L);
				}
			}
		});
		noticeListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Ignored when no pages remain or a refresh is already running, so only one
				// load-more is in flight at a time.
				if (!noticeHasMore || noticeListView.isRefreshing()) {
					return;
				}
				// The mode is switched before the refresh starts so that onRefresh takes the
				// load-more branch.
				noticeMode = PullToRefreshBase.Mode.PULL_FROM_END;
				noticeListView.setCurrentMode(noticeMode);
				noticeListView.setLoadRefreshing();
			}
		});

	}

	private void setupNewsListeners() {
		newsListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (newsMode.equals(Mode.PULL_FROM_END)) {
					newsPage++;
					// News pages use the same list URL with type=1.
					sendRequest(noticeListUrl + "?page=" + newsPage + "&pageSize=" + newsPageSize + "&type=1",
							newsResponseListener, new TabErrorListener(1));
				} else {
					newsPage = 1;
					newsHasMore = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendRequest(noticeListUrl + "?page=" + newsPage + "&pageSize=" + newsPageSize
									+ "&type=1", newsResponseListener,
									new TabErrorListener(1));
						}
					}, 500L);
				}
			}
		});

		newsListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (!newsHasMore || newsListView.isRefreshing()) {
					return;
				}
				Log.d(tag, "jdoe tag");
				newsMode = PullToRefreshBase.Mode.PULL_FROM_END;
				newsListView.setCurrentMode(newsMode);
				newsListView.setLoadRefreshing();
			}
		});
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// currentTab is 0 or 1 here, matching the two entries in pageViews.
		viewPager.setCurrentItem(currentTab);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first start only clears the flag; every later start stops any loading indicator
		// still showing on both lists.
		if (!firstStart) {
			StringUtil.stopLoading(noticeListView);
			StringUtil.stopLoading(newsListView);
		} else {
			firstStart = false;
		}
	}

	// 网络异常
	private void showError(int tabIndex, boolean isServerError) {
		// The error placeholder replaces the list only while the tab has no items; with items
		// loaded the rows stay and only the loading indicator stops.
		if (tabIndex == 0) {
			if (noticeList.size() <= 0) {
				noticeListView.setVisibility(View.GONE);
				noticeNoDataLayout.setVisibility(View.GONE);
				noticeErrorLayout.setVisibility(View.VISIBLE);
				// isServerError picks the message: true for server or parse failures, false for no
				// connection.
				noticeErrorText.setText(isServerError ? "网络出错" : "网络未连接");
			} else {
				StringUtil.stopLoading(noticeListView);
			}
		} else {
			if (newsList.size() <= 0) {
				newsListView.setVisibility(View.GONE);
				newsNoDataLayout.setVisibility(View.GONE);
				newsErrorLayout.setVisibility(View.VISIBLE);
				newsErrorText.setText(isServerError ? "网络出错" : "网络未连接");
			} else {
				StringUtil.stopLoading(newsListView);
			}
		}
	}

	// 暂无数据
	private void showNoData(int i) {
		// Index 0 hides the notice list and its error view; any other index acts on the news tab.
		if (i == 0) {
			noticeListView.setVisibility(View.GONE);
			noticeErrorLayout.setVisibility(View.GONE);
			noticeNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			newsListView.setVisibility(View.GONE);
			newsErrorLayout.setVisibility(View.GONE);
			newsNoDataLayout.setVisibility(View.VISIBLE);
		}
	}

	// 列表显示
	private void showList(int i) {
		// Returns the tab to list-only display; used before a retry from the error or no-data
		// view.
		if (i == 0) {
			noticeListView.setVisibility(View.VISIBLE);
			noticeErrorLayout.setVisibility(View.GONE);
			noticeNoDataLayout.setVisibility(View.GONE);
		} else {
			newsListView.setVisibility(View.VISIBLE);
			newsErrorLayout.setVisibility(View.GONE);
			newsNoDataLayout.setVisibility(View.GONE);
		}
	}

	// 网络错误监听器
	private class TabErrorListener implements Response.ErrorListener {
		private int tabIndex = 0;

		public TabErrorListener(int i) {
			tabIndex = i;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Only NoConnectionError counts as no connection; every other VolleyError is shown as
			// a server error.
			if (NoConnectionError.class.isInstance(error)) {
				showError(tabIndex, false);
			} else {
				showError(tabIndex, true);
			}
			// The loading indicator is stopped whether or not the error placeholder was shown.
			if (tabIndex == 0) {
				StringUtil.stopLoading(noticeListView);
			} else {
				StringUtil.stopLoading(newsListView);
			}
		}
	}

	private Response.Listener<JSONObject> noticeResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			handleNoticeResponse(response);
		}

		public void handleNoticeResponse(JSONObject response) {
			try {
				// A code of -2 only shows a loading dialog, 0 parses the articles, and any other
				// code shows the reply's "message" in a dialog.
				if (response.getInt("code") == -2) {
					dialog = DialogUtils
							.showDefaultLoadingDialog(NoticeCenterActivity.this);
				} else if (response.getInt("code") == 0) {
					JSONArray list = response.getJSONArray("articles");
					// Page 1 replaces the list; later pages append, so load-more keeps earlier
					// rows.
					if (noticePage == 1) {
						noticeList.clear();
					}
					for (int i = 0; i < list.length(); i++) {
						JSONObject obj = list.getJSONObject(i);
						NoticeCenterInfo info = new NoticeCenterInfo(obj
								.getString("id"), obj.getString("title"), obj
								.getString("content"), obj.getString("summary"),
								obj.getString("created_at"), obj
										.getInt("showShare"), obj
										.getString("share_url"), obj.has("top") == true ? obj
										.getString("top") : "0", obj
										.optString("top_img"), obj
										.optString("award_config"));

						noticeList.add(info);
					}

					// After a successful reply, sets "isNewsCenterRedDot" to "false" and, when the
					// list has items, stores the first item's created_at as "lastNewsTime".
					KDLCApplication.instance.setPreference(
							"isNewsCenterRedDot", "false");
					if (!noticeList.isEmpty()) {
						KDLCApplication.instance.setPreference(
								"lastNewsTime",
								noticeList.get(0).getCreated_at());
					}

					// Checked after merging, so an empty later page keeps the rows already shown.
					if (noticeList.size() <= 0) {
						showNoData(0);// 无数据
					}
					// A full page keeps has-more true even when it was the last one; the next
					// load-more then returns 0 items and clears it.
					if (list.length() < noticePageSize) {
						noticeHasMore = false;
					}
					noticeAdapter.notifyDataSetChanged();
				} else {
					if (noticeList.size() <= 0) {
						showError(0, true);// 网络出错
					}
					dialog = DialogUtils.showMessageDialog(NoticeCenterActivity.this,
							response.getString("message"));
				}
			} catch (Exception ex) {
				// Any parse failure shows the error placeholder when the list is empty; otherwise
				// a short toast is shown and the list is kept.
				if (noticeList.size() <= 0) {
					showError(0, true);// 网络出错
				} else {
					DialogUtils.showShortToast(context, "");
				}
			}
			// Runs after every reply, parsed or not: it ends the refresh and resets load-more mode
			// so the next pull reloads from page 1.
			if (noticeListView != null) {
				noticeListView.onRefreshComplete();
				if (noticeMode.equals(Mode.PULL_FROM_END)) {
					noticeMode = Mode.PULL_FROM_START;
					noticeListView.setCurrentMode(noticeMode);
				}
			}
		}
	};

	private Response.Listener<JSONObject> newsResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			handleNewsResponse(response);
		}

		public void handleNewsResponse(JSONObject response) {
			try {
				// Same code handling as the notice listener, for the news tab.
				if (response.getInt("code") == -2) {
					dialog = DialogUtils
							.showDefaultLoadingDialog(NoticeCenterActivity.this);
				} else if (response.getInt("code") == 0) {
					JSONArray list = response.getJSONArray("articles");
					if (newsPage == 1) {
						newsList.clear();
					}
					for (int i = 0; i < list.length(); i++) {
						JSONObject obj = list.getJSONObject(i);
						NoticeCenterInfo info = new NoticeCenterInfo(obj
								.getString("id"), obj.getString("title"), obj
								.getString("content"), obj.getString("summary"),
								obj.getString("created_at"), obj
										.getInt("showShare"), obj
										.getString("share_url"), obj.has("top") == true ? obj
										.getString("top") : "0", obj
										.optString("top_img"), obj
										.optString("award_config"));
						newsList.add(info);
					}

					// After a successful news reply, sets "isNoticeCenterRedDot" to "false" and
					// stores the first item's created_at as "lastNoticeTime".
					KDLCApplication.instance.setPreference(
							"isNoticeCenterRedDot", "false");
					if (!newsList.isEmpty()) {
						KDLCApplication.instance
								.setPreference("lastNoticeTime", newsList.get(0)
										.getCreated_at());
					}

					if (newsList.size() <= 0) {
						showNoData(1);// 无数据
					}
					if (list.length() < newsPageSize) {
						newsHasMore = false;
					}
					newsAdapter.notifyDataSetChanged();
				} else {
					if (newsList.size() <= 0) {
						showError(1, true);// 服务器出错
					}
					dialog = DialogUtils.showMessageDialog(NoticeCenterActivity.this,
							response.getString("message"));
				}
			} catch (Exception ex) {
				if (newsList.size() <= 0) {
					showError(1, true);// 服务器出错
				} else {
					DialogUtils.showShortToast(context, "");
				}
			}

			// As with notices, ends the refresh and returns the mode to PULL_FROM_START.
			if (newsListView != null) {
				newsListView.onRefreshComplete();
				if (newsMode.equals(Mode.PULL_FROM_END)) {
					newsMode = Mode.PULL_FROM_START;
					newsListView.setCurrentMode(newsMode);
				}

			}
		}
	};

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Restyles both tabs for the selected page and, when that tab's list is still empty
			// and StringUtil.isViewEmpty holds, starts a refresh after 500 ms.
			switch (position) {
			case 0:
				newsTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
				noticeTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);

				noticeTab.setTextColor(getResources().getColor(R.color.white));
				newsTab.setTextColor(getResources().getColor(R.color.global_red_color));
				if (noticeList.size() <= 0 && StringUtil.isViewEmpty(noticeListView)) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							noticeListView.setLoadRefreshing();
						}
					}, 500L);
				}
				break;

			case 1:
				noticeTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
				noticeTab.setTextColor(getResources().getColor(R.color.global_red_color));
				newsTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
				newsTab.setTextColor(getResources().getColor(R.color.white));
				if (newsList.size() <= 0 && StringUtil.isViewEmpty(newsListView)) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							newsListView.setLoadRefreshing();
						}
					}, 500L);
				}
				break;

			default:
				break;
			}
		}
	}

	private class TabClickListener implements OnClickListener {
		private int tabIndex = 0;

		public TabClickListener(int index) {
			this.tabIndex = index;
		}

		@Override
		public void onClick(View v) {

			// Only moves the pager; styling and any first load happen in onPageSelected.
			viewPager.setCurrentItem(tabIndex);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes through the tracker, and the key is still passed on to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PushActivityTracker.resetAndFinish(NoticeCenterActivity.this, context);
		}
		return super.onKeyDown(keyCode, event);
	}
}
