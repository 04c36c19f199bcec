/*
 * Shows two paged, pull-to-refresh lists in a ViewPager: invited friends on page 0 and rebate
 * records on page 1. Each has a tab label above it. Both lists load from one base URL, with query
 * parameters type=1 or type=2, page and pageSize. Each list keeps its own page number, has-more
 * flag and refresh mode: a pull from the top reloads page 1, and reaching the last row switches to
 * PULL_FROM_END to append the next page. Successful responses rebuild or extend the backing list
 * behind a summary header row. Failures swap in an error layout only when the list is empty, and
 * they roll back a failed load-more page. The "red_point" preference picks which tab opens and
 * loads first.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.AccountPacketListAdapter;
import com.solvino.koudailicai.adapter.InvitationsFriendListAdapter;
import com.solvino.koudailicai.view.viewpager.ViewPagerAdapter;
import com.solvino.koudailicai.domain.AccountPacketInfo;
import com.solvino.koudailicai.domain.InvitationsFriendListInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.codec.Logger;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewInvitationsFriendListActivity extends BaseActivity {

	/************** URL ****************/
	private String baseUrl = "";
	/************** UI ****************/
	private RelativeLayout friendPageLayout;// 我的邀请好友
	private RelativeLayout rebatePageLayout;// 我的邀请返利

	private TextView receiveEnvelopeTab;
	private TextView sendEnvelopeTab;

	// 我的邀请好友错误网络异常
	private RelativeLayout friendErrNetLayout;
	private RelativeLayout friendNoDataLayout;
	private TextView friendRetryText;
	private TextView friendErrorText;
	private TextView friendNoDataText;

	// 我的邀请返利错误网络异常
	private RelativeLayout rebateErrNetLayout;
	private RelativeLayout rebateNoDataLayout;
	private TextView rebateRetryText;
	private TextView rebateErrorText;
	private TextView rebateNoDataText;

	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * Order matters: index 0 is the friend page and index 1 the rebate page, matching the tab
	 * indices, the ViewPager positions and the index arguments of the show*State methods.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private PullToRefreshListView friendListView; // 我的邀请好友列表
	private PullToRefreshListView rebateListView; // 我的邀请返利

	/************** DATA ****************/
	private InvitationsFriendListAdapter friendAdapter;
	private AccountPacketListAdapter rebateAdapter;

	private AccountPacketInfo currentPacket;

	/**
	 * After a page-1 success the first element is a summary row built from total_money and
	 * total_count, followed by one element per friend entry, so the size counts that header.
	 */
	private List<InvitationsFriendListInfo> friendItems = new ArrayList<InvitationsFriendListInfo>();
	/**
	 * Rows backing rebateAdapter; after a page-1 success the first element is a header row holding
	 * total_money, followed by the rebate entries.
	 */
	private List<AccountPacketInfo> packetItems = new ArrayList<AccountPacketInfo>();

	/**
	 * 1-based page number; it is incremented before a load-more request and decremented again if
	 * that request fails.
	 */
	private int rebatePage = 1; // 返利页数
	private int rebatePageSize = 15;
	/**
	 * Cleared when a page returns fewer rows than rebatePageSize, for example 9 rows with a size
	 * of 15, and set back to true by a pull from the top.
	 */
	private boolean rebateHasMore = true; // 是否有更多
	/**
	 * Records which end started the current refresh: the last-item listener sets PULL_FROM_END,
	 * and the response or error handler sets it back to PULL_FROM_START.
	 */
	private Mode rebateMode = Mode.PULL_FROM_START;

	private int friendPage = 1; // 好友页数
	private int friendPageSize = 15;
	private boolean friendHasMore = true; // 是否有更多
	private Mode friendMode = Mode.PULL_FROM_START;

	/************** REQUEST ****************/
	private Handler handler = new Handler();

	/************** UTIL ****************/

	private String totalMoney;
	private String packetType;
	/************** TEMP FIELD ****************/
	private int count;
	private double rebateRate = 0.046;

	/**
	 * Mirrors the tab: "1" for page 0 and "2" for page 1; it is set by tab clicks and by entryType
	 * 2.
	 */
	private String selectedType = "1"; // 1：好友邀请，2：返利邀请
	/**
	 * Static, so one value is shared by all instances. Both initViewPager and initDefaultTab set
	 * it from the red_point preference, and within this code it is only read for logging.
	 */
	private static int initialTab;
	private int entryType; // 为2时默认显示返利页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_list);
		// Defaults to 1 when the launching intent has no "type" extra; 2 opens on the rebate page.
		entryType = getIntent().getIntExtra("type", 1);

		// The order matters. initTitleBar must find the tab views before initViewPager styles
		// them, and initListPages must fill pageViews before the adapter is built. initViewPager
		// must read red_point before initDefaultTab resets it to "0"; otherwise the tabs would
		// show page 0 while the rebate list loads.
		loadBaseUrl();
		initTitleBar();
		initListPages();
		initViewPager();
		initDefaultTab();
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
		// Overrides the preference-based page after the first load has been scheduled. Changing
		// the page fires onPageSelected, which loads the rebate list if it is still empty.
		if (entryType == 2) {
			selectedType = "2";
			viewPager.setCurrentItem(1);
		}
	}

	private void loadBaseUrl() {
		// Prefers the configured URL, and falls back to the built-in default when none is
		// configured or the configured value is blank.
		if (KDLCApplication.instance.hasUrlConfig()) {
			baseUrl = KDLCApplication.instance.getUrl(274);
			Logger.log("Smart_kzy_url", baseUrl.toString());
		}
		if (StringUtil.isBlank(baseUrl)) {
			baseUrl = "https://app.example/account/new-user-invite-list";
		}
		Logger.log("Smart_kzy_url_isblank", baseUrl.toString());
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleView = (TitleView) this.findViewById(R.id.packettitle);
		titleView.setTitle("我的邀请");
		titleView.showLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		// receiveEnvelopeTab selects page 0 (friends) and sendEnvelopeTab selects page 1
		// (rebates).
		receiveEnvelopeTab = (TextView) findViewById(R.id.receiveEnvelope);
		sendEnvelopeTab = (TextView) findViewById(R.id.sendEnvelope);
		receiveEnvelopeTab.setOnClickListener(new TabClickListener(0));
		sendEnvelopeTab.setOnClickListener(new TabClickListener(1));
	}

	/**
	 * 初始化列表页
	 */
	private void initListPages() {
		// Friend invitation list
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflated without a parent; only the inner RelativeLayout found below is handed to the
		// pager.
		View pageOne = layoutInflater.inflate(R.layout.packet_friend_list, null);

		friendPageLayout = (RelativeLayout) pageOne.findViewById(R.id.h_list);
		friendListView = (PullToRefreshListView) pageOne.findViewById(R.id.trasactionRecordlistviewOne);

		friendAdapter = new InvitationsFriendListAdapter(this, R.layout.activity_invitation_friend_item, friendItems);
		friendListView.setAdapter(friendAdapter);
		// Must run after friendListView is assigned, because it registers listeners on that view.
		setupFriendListRefresh();
		friendErrNetLayout = (RelativeLayout) pageOne.findViewById(R.id.errNetLayout);
		friendNoDataLayout = (RelativeLayout) pageOne.findViewById(R.id.noDataLayout);
		friendRetryText = (TextView) pageOne.findViewById(R.id.networkload);
		friendErrorText = (TextView) pageOne.findViewById(R.id.networktext);
		friendNoDataText = (TextView) pageOne.findViewById(R.id.nodataText);
		// Retry first makes the list visible again, then starts a refresh that goes through
		// onRefresh with the current mode.
		friendRetryText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showListState(0);
				friendListView.setLoadRefreshing();
			}
		});
		friendNoDataText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Added first, so the friend page is pager position 0.
		pageViews.add(friendPageLayout);
		// Rebate list
		View pageTwo = layoutInflater.inflate(R.layout.packet_rebate_list, null);
		rebatePageLayout = (RelativeLayout) pageTwo.findViewById(R.id.slist);
		rebateListView = (PullToRefreshListView) pageTwo.findViewById(R.id.trasactionRecordlist_s);
		rebateAdapter = new AccountPacketListAdapter(this, R.layout.activity_account_packet_info, packetItems, false);
		rebateListView.setAdapter(rebateAdapter);
		setupRebateListRefresh();
		rebateErrNetLayout = (RelativeLayout) pageTwo.findViewById(R.id.errNetLayout);
		rebateNoDataLayout = (RelativeLayout) pageTwo.findViewById(R.id.noDataLayout);
		rebateRetryText = (TextView) pageTwo.findViewById(R.id.networkload);
		rebateErrorText = (TextView) pageTwo.findViewById(R.id.networktext);
		rebateNoDataText = (TextView) pageTwo.findViewById(R.id.nodataText);
		rebateRetryText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showListState(1);
				rebateListView.setLoadRefreshing();
			}
		});
		rebateNoDataText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pageViews.add(rebatePageLayout);
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);
		// red_point "1" highlights the right (rebate) tab and opens page 1; any other value,
		// including absent, highlights the left tab.
		if ("1".equals(KDLCApplication.instance.getPreference("red_point"))) {
			initialTab = 1;
			receiveEnvelopeTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
			sendEnvelopeTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);
			receiveEnvelopeTab.setTextColor(this.getResources().getColor(R.color.global_red_color));
			sendEnvelopeTab.setTextColor(this.getResources().getColor(R.color.white));
		} else {
			initialTab = 0;
			receiveEnvelopeTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
			sendEnvelopeTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
			receiveEnvelopeTab.setTextColor(this.getResources().getColor(R.color.white));
			sendEnvelopeTab.setTextColor(this.getResources().getColor(R.color.global_red_color));
		}
		// The page is chosen before the change listener is attached, so this first selection fires
		// no tracking event and no lazy load from onPageSelected.
		viewPager.setCurrentItem(initialTab);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initDefaultTab() {
		// Consumes the flag by writing "0", so the next opening of this screen starts on the
		// friends tab unless the flag is set again.
		if ("1".equals(KDLCApplication.instance.getPreference("red_point"))) {
			initialTab = 1;
			KDLCApplication.instance.setPreference("red_point", "0");
			// The initial refresh is posted 500 ms later rather than started inside onCreate.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					rebateListView.setLoadRefreshing();
				}
			}, 500);
		} else {
			initialTab = 0;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					friendListView.setLoadRefreshing();
				}
			}, 500);
		}
	}

	/**
	 * 设置邀请好友列表的刷新状态
	 */
	private void setupFriendListRefresh() {
		// 刷新监听
		friendListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 如果从底部刷新，则页码加1
				if (friendMode.equals(Mode.PULL_FROM_END)) {
					friendPage++;
					requestData(
							baseUrl + "?type=1&page=" + friendPage + "&pageSize=" + friendPageSize,
							friendListener, new ListErrorListener(0));
				}
				// 如果从顶部刷新，则从第一页重新加载
				else {
					// Resets paging, then sends the request 500 ms later; friendPage is read only
					// when the runnable runs.
					friendPage = 1;
					friendHasMore = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							requestData(
									baseUrl + "?type=1&page=" + friendPage + "&pageSize="
											+ friendPageSize, friendListener,
									new ListErrorListener(0));
						}
					}, 500);
				}
			}
		});

		// 如果拉到底部，则更改为向底部刷新
		friendListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Stops a duplicate load-more while a refresh is running, and stops any request
				// once the last short page has arrived.
				if (friendHasMore && !friendListView.isRefreshing()) {
					friendMode = Mode.PULL_FROM_END;
					friendListView.setCurrentMode(friendMode);
					friendListView.setLoadRefreshing();
				}
			}
		});
	}

	/**
	 * 设置返利列表的刷新状态
	 */
	private void setupRebateListRefresh() {
		// 刷新监听
		rebateListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 如果从底部刷新，则页码加1
				if (rebateMode.equals(Mode.PULL_FROM_END)) {
					// Same paging rules as the friend list, with type=2 and the rebate state.
					rebatePage++;
					requestData(
							baseUrl + "?type=2&page=" + rebatePage + "&pageSize=" + rebatePageSize,
							rebateListener, new ListErrorListener(1));
				}
				// 如果从顶部刷新，则从第一页重新加载
				else {
					rebatePage = 1;
					rebateHasMore = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							requestData(
									baseUrl + "?type=2&page=" + rebatePage + "&pageSize="
											+ rebatePageSize, rebateListener,
									new ListErrorListener(1));
						}
					}, 500);
				}
			}
		});

		// 如果拉到底部，则更改为向底部刷新
		rebateListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (rebateHasMore && !rebateListView.isRefreshing()) {
					rebateMode = Mode.PULL_FROM_END;
					rebateListView.setCurrentMode(rebateMode);
					rebateListView.setLoadRefreshing();
				}
			}
		});
	}

	/*************************************** Listener ***********************************************/
	private Response.Listener<JSONObject> rebateListener = new Response.Listener<JSONObject>() {
		// Results are handled by code: code 0 merges the data, code -2 shows the loading dialog,
		// and any other code shows the server message.
		public void handleResponse(JSONObject response) {
			try {
				if (response.getInt("code") == 0) {
					JSONObject data = response.getJSONObject("data");
					// Page 1 replaces the contents: the list is cleared, then a header row with
					// the total and packet type "2" goes first.
					if (rebatePage == 1) {
						packetItems.clear();
						totalMoney = data.getString("total_money");
						packetType = "2";
						packetItems.add(new AccountPacketInfo(totalMoney, packetType, ""));
					}
					JSONArray array = data.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						// getString throws if earn_money, username, date or desc is missing, which
						// lands in the catch. packets_status uses optString, so a missing key
						// yields an empty string.
						currentPacket = new AccountPacketInfo("",
								array.getJSONObject(i).getString("earn_money"),
								array.getJSONObject(i).getString("username"),
								array.getJSONObject(i).getString("date"),
								array.getJSONObject(i).getString("desc"));
						currentPacket.setPackets_status(array.getJSONObject(i).optString(
								"packets_status"));
						packetItems.add(currentPacket);
					}
					// A short page ends paging. With a size of 15, a page of 0–14 rows stops
					// further load-more.
					if (array.length() < rebatePageSize) {
						rebateHasMore = false;
					}
					// On page 1 the entry count decides emptiness, because packetItems already
					// holds the header row.
					if (rebatePage == 1) {
						if (array.length() <= 0) {
							showEmptyState(1);
						}
					} else if (packetItems.size() <= 0) {
						showEmptyState(1);
					}
					rebateAdapter.notifyDataSetChanged();
				} else if (response.getInt("code") == -2) {
					dialog = DialogUtils.showDefaultLoadingDialog(NewInvitationsFriendListActivity.this);
				} else {
					// Replaces the list with the error layout only when nothing is loaded; with
					// data present, showErrorState just calls checkRefreshing.
					if (packetItems.size() <= 0) {
						showErrorState(1, true);
					}
					dialog = DialogUtils.showMessageDialog(NewInvitationsFriendListActivity.this, response.getString("message"));
				}
			} catch (Exception e) {
				if (packetItems.size() <= 0) {
					showErrorState(1, true);
				} else {
					DialogUtils.showShortToast(activityContext, "");
				}
			}
			// Runs in every outcome: it stops the refresh indicator and restores PULL_FROM_START,
			// so the next pull from the top reloads page 1. On success the page number stays
			// advanced.
			if (rebateListView != null) {
				rebateListView.onRefreshComplete();
				if (rebateMode.equals(Mode.PULL_FROM_END)) {
					rebateMode = Mode.PULL_FROM_START;
					rebateListView.setCurrentMode(rebateMode);
				}
			}
		}
		
		@Override
		public void onResponse(JSONObject response) {
			handleResponse(response);
		}
	};

	/**
	 * 我的邀请好友回调
	 */
	private Response.Listener<JSONObject> friendListener = new Response.Listener<JSONObject>() {
		// Mirrors rebateListener for the friend list; its header row carries total_money and
		// total_count.
		public void handleResponse(JSONObject response) {
			try {
				if (response.getInt("code") == 0) {
					JSONObject data = response.getJSONObject("data");
					if (friendPage == 1) {
						friendItems.clear();
						totalMoney = data.getString("total_money");
						packetType = "1";
						friendItems.add(new InvitationsFriendListInfo(data
								.getString("total_money"), data.getString("total_count")));
					}
					JSONArray array = data.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						// failure_text and is_failure are optional and become empty strings when
						// absent; the other six keys are required.
						friendItems.add(new InvitationsFriendListInfo(json.getString("username"),
								json.getString("date"), json.getString("earn_money"), json
										.getString("is_registered"), json.getString("desc"), json
										.getString("source"), json.optString("failure_text"), json
										.optString("is_failure")));
					}
					if (array.length() < friendPageSize) {
						friendHasMore = false;
					}
					if (friendPage == 1) {
						if (array.length() <= 0) {
							showEmptyState(0);
						}
					} else if (friendItems.size() <= 0) {
						showEmptyState(0);
					}
					friendAdapter.notifyDataSetChanged();
				} else if (response.getInt("code") == -2) {
					dialog = DialogUtils.showDefaultLoadingDialog(NewInvitationsFriendListActivity.this);
				} else {
					if (friendItems.size() <= 0) {
						showErrorState(0, true);
					}
					dialog = DialogUtils.showMessageDialog(NewInvitationsFriendListActivity.this, response.getString("message"));
				}
			} catch (Exception e) {
				if (friendItems.size() <= 0) {
					showErrorState(0, true);
				} else {
					DialogUtils.showShortToast(activityContext, "");
				}
			}
			if (friendListView != null) {
				friendListView.onRefreshComplete();
				if (friendMode.equals(Mode.PULL_FROM_END)) {
					friendMode = Mode.PULL_FROM_START;
					friendListView.setCurrentMode(friendMode);
				}
			}
		}

		@Override
		public void onResponse(JSONObject response) {
			handleResponse(response);
		}
	};

	/*************************************** Help class ***********************************************/

	private class TabClickListener implements OnClickListener {

		/**
		 * Pager position this label selects: 0 for friends, 1 for rebates.
		 */
		private int tabIndex = 0;

		public TabClickListener(int tab) {
			tabIndex = tab;
		}

		@Override
		public void onClick(View v) {

			if (tabIndex == 0) {
				selectedType = "1";
			} else if (tabIndex == 1) {
				selectedType = "2";
			}
			// When the page actually changes, onPageSelected restyles the tabs and may load the
			// list.
			viewPager.setCurrentItem(tabIndex);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Restyles the tabs and lazily loads a page: only when its list is empty and
			// StringUtil.shouldRefresh allows it, after a 500 ms delay.
			switch (position) {
				case 0:
					EventTracker.onEvent(NewInvitationsFriendListActivity.this, "Red_Paper_Segment_Click", "邀请好友");
					Log.v("initIndex0", "" + initialTab);
					receiveEnvelopeTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
					sendEnvelopeTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
					receiveEnvelopeTab.setTextColor(NewInvitationsFriendListActivity.this.getResources().getColor(R.color.white));
					sendEnvelopeTab.setTextColor(NewInvitationsFriendListActivity.this.getResources().getColor(R.color.global_red_color));
					if ((friendItems.size() <= 0) && StringUtil.shouldRefresh(friendListView)) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								friendListView.setLoadRefreshing();
							}
						}, 500);
					}
					break;
				case 1:
					EventTracker.onEvent(NewInvitationsFriendListActivity.this, "Red_Paper_Segment_Click", "邀请返利");
					Log.v("initIndex1", "" + initialTab);
					receiveEnvelopeTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
					sendEnvelopeTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);
					receiveEnvelopeTab.setTextColor(NewInvitationsFriendListActivity.this.getResources().getColor(R.color.global_red_color));
					sendEnvelopeTab.setTextColor(NewInvitationsFriendListActivity.this.getResources().getColor(R.color.white));
					if ((packetItems.size() <= 0) && StringUtil.shouldRefresh(rebateListView)) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								rebateListView.setLoadRefreshing();
							}
						}, 500);
					}
					break;
			}
		}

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
		// skipRefresh suppresses the refresh check for one onStart and is then cleared.
		if (!skipRefresh) {
			StringUtil.checkRefreshing(friendListView);
			StringUtil.checkRefreshing(rebateListView);
		} else {
			skipRefresh = false;
		}
	}

	/**
	 * Shared error handler for both lists; tabIndex 0 targets the friend state and 1 the rebate
	 * state.
	 */
	private class ListErrorListener implements ErrorListener {

		private int tabIndex = 0;

		public ListErrorListener(int tab) {
			tabIndex = tab;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// 网络异常
			if (NoConnectionError.class.isInstance(error)) {
				showErrorState(tabIndex, false);
			}
			// 其他错误
			else {
				showErrorState(tabIndex, true);
			}
			if (tabIndex == 0) {
				StringUtil.checkRefreshing(friendListView);
				// Rolls back the page increment made in onRefresh. Example: page 2 fails,
				// friendPage returns to 1, and the next load-more asks for page 2 again.
				if (friendMode.equals(Mode.PULL_FROM_END)) {
					friendPage--;
					friendMode = Mode.PULL_FROM_START;
					friendListView.setCurrentMode(friendMode);
				}
			} else {
				StringUtil.checkRefreshing(rebateListView);
				if (rebateMode.equals(Mode.PULL_FROM_END)) {
					rebatePage--;
					rebateMode = Mode.PULL_FROM_START;
					rebateListView.setCurrentMode(rebateMode);
				}
			}
		}
	}

	/**
	 * isServerError picks the message. The error layout replaces the list only while it has no
	 * rows, so already loaded rows stay visible.
	 */
	private void showErrorState(int index, boolean isServerError) {
		if (index == 0) {
			if (friendItems.size() <= 0) {
				friendListView.setVisibility(View.GONE);
				friendNoDataLayout.setVisibility(View.GONE);
				friendErrNetLayout.setVisibility(View.VISIBLE);
				friendErrorText.setText(isServerError ? "网络出错" : "网络未连接");
			} else {
				StringUtil.checkRefreshing(friendListView);
			}
		} else if (index == 1) {
			if (packetItems.size() <= 0) {
				rebateListView.setVisibility(View.GONE);
				rebateNoDataLayout.setVisibility(View.GONE);
				rebateErrNetLayout.setVisibility(View.VISIBLE);
				rebateErrorText.setText(isServerError ? "网络出错" : "网络未连接");
			} else {
				StringUtil.checkRefreshing(rebateListView);
			}
		}
	}

	/**
	 * 显示数据为空的状态
	 * 
	 * @param index 好友或者返利的索引
	 */
	private void showEmptyState(int index) {
		// Hides the list and the error layout for the chosen index and shows the no-data layout;
		// indices other than 0 and 1 do nothing.
		if (index == 0) {
			friendListView.setVisibility(View.GONE);
			friendErrNetLayout.setVisibility(View.GONE);
			friendNoDataLayout.setVisibility(View.VISIBLE);
		} else if (index == 1) {
			rebateListView.setVisibility(View.GONE);
			rebateErrNetLayout.setVisibility(View.GONE);
			rebateNoDataLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示数据存在的状态
	 * 
	 * @param index 好友或者返利的索引
	 */
	private void showListState(int index) {
		// Undoes showEmptyState and showErrorState for one index; the retry buttons call it before
		// refreshing.
		if (index == 0) {
			friendListView.setVisibility(View.VISIBLE);
			friendErrNetLayout.setVisibility(View.GONE);
			friendNoDataLayout.setVisibility(View.GONE);
		} else if (index == 1) {
			rebateListView.setVisibility(View.VISIBLE);
			rebateErrNetLayout.setVisibility(View.GONE);
			rebateNoDataLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to UMShareAPI so its share callbacks receive the outcome.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
