/*
 * Shows three pull-to-refresh lists in a view pager under three tab labels, and fills each list
 * page by page from a JSON endpoint whose address comes from global config or a built-in default.
 * A refresh can start from the launching intent's tab extra, from selecting an empty tab, from a
 * retry text, from a sort option, from a broadcast or from scrolling to the last item. The tab's
 * refresh listener then builds a page URL and calls sendRequest. That tab's response listener or
 * RequestErrorListener then updates the backing list, the visible layout, the page number and the
 * refresh mode. Each tab keeps its own page, has-more flag, refresh mode and list, and the
 * handlers read and write these.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.AccountFinishedAdapter;
import com.solvino.koudailicai.adapter.AccountTransferAdapter;
import com.solvino.koudailicai.adapter.EndProjectAdapter;
import com.solvino.koudailicai.view.viewpager.ViewPagerAdapter;
import com.solvino.koudailicai.domain.AccountFinishedInfo;
import com.solvino.koudailicai.domain.AccountMyProjectInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.lib.ui.tree.NoScrollViewPager;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.share.SimplePopupWindow;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each tab has its own list view and adapter, backing list, page number, has-more flag, refresh
 * mode, and error and empty layouts. Index 0 means the invest tab, 1 the transfer tab and 2 the
 * finished tab in every method that takes a tab index.
 */
public class AccountFinished extends BaseActivity {

    private LinearLayout topLayout;
    private PullToRefreshListView investListView;
    private PullToRefreshListView transferListView;
    private PullToRefreshListView finishedListView;
    private TextView investTab, transferTab, finishedTab;
    private String logTag = AccountFinished.class.getName();
    /**
     * Filled in initViews in the order invest, transfer, finished, so a pager position is the same
     * number as the tab index used everywhere else.
     */
    private List<View> pageViews = new ArrayList<View>();
    private List<AccountMyProjectInfo> investList = new ArrayList<AccountMyProjectInfo>();
    private List<AccountMyProjectInfo> transferList = new ArrayList<AccountMyProjectInfo>();
    private List<AccountFinishedInfo> finishedList = new ArrayList<AccountFinishedInfo>();
    private NoScrollViewPager viewPager;
    private int screenWidth;
    private int screenHeight;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Read only when the pager is set up, to choose its first page. handleJumpTag then moves the
     * pager to the page named by the intent.
     */
    private int selectedTab = 0;
    private ImageView repaymentSortArrow;
    private ImageView bidSortArrow;
    private SimplePopupWindow sortPopup;
    private LinearLayout sortOption;
    private LinearLayout repaymentDayOption;
    private LinearLayout bidDayOption;
    private AccountFinishedAdapter investAdapter;
    private AccountTransferAdapter transferAdapter;
    private EndProjectAdapter finishedAdapter;
    private TitleView titleView;
    /**
     * One-based page number. Page 1 clears the backing list. A load-more raises the number before
     * it sends the request, and a failed load-more lowers it again.
     */
    private int investPage = 1;
    /**
     * Sent as the pageSize parameter and also compared with the returned item count to find the
     * last page.
     */
    private int investPageSize = 15;
    private String investUrl;
    /**
     * Gates load-more in the last-item listener. A page-1 reload sets it to true, and a short page
     * sets it to false.
     */
    private boolean investHasMore = true;
    /**
     * With PULL_FROM_START the next onRefresh reloads page 1. With PULL_FROM_END it fetches the
     * next page. Load-more sets END, and every response or failed request sets it back to START.
     */
    private PullToRefreshBase.Mode investRefreshMode = Mode.PULL_FROM_START;
    private RelativeLayout investRecordLayout;
    /**
     * Flipped on every tap of the repayment-day option. It also picks the arrow image shown when
     * the sort popup opens. From true, the tap sends iRepayDay=0 and leaves the flag false; the
     * next tap sends 1.
     */
    private boolean repaymentAscending = true;
    private boolean bidAscending = true;
    private int transferPage = 1;
    private int transferPageSize = 15;
    private String transferUrl;
    private boolean transferHasMore = true;
    private PullToRefreshBase.Mode transferRefreshMode = Mode.PULL_FROM_START;
    private RelativeLayout transferRecordLayout;
    private int finishedPage = 1;
    private int finishedPageSize = 15;
    private String finishedUrl;
    private boolean finishedHasMore = true;
    private PullToRefreshBase.Mode finishedRefreshMode = Mode.PULL_FROM_START;
    private RelativeLayout finishedRecordLayout;
    /**
     * Created with the activity, so it posts to the main thread's looper. Every delayed request
     * and refresh below therefore runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Handles invest-tab pages. A success appends parsed rows and may mark the last page, code -2
     * opens the session-expired dialog, and any other code shows the server message. Every outcome
     * ends the spinner and returns to pull-from-start.
     */
    private Response.Listener<JSONObject> investResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResult(response);
        }

        public void handleResult(JSONObject jsonObject) {
            try {
                Log.d(logTag, "execute result:" + jsonObject);
                if (jsonObject.getInt("code") == 0) {
                    // On page 1 the list is cleared and a summary row built from the total
                    // object's key and value goes in first, so it always sits at adapter position
                    // 0 ahead of the project rows.
                    if (investPage == 1) {
                        investList.clear();
                        JSONObject totalObject = jsonObject.getJSONObject("total");
                        String key = totalObject.getString("key");
                        String value = totalObject.getString("value");
                        AccountMyProjectInfo item = new AccountMyProjectInfo(key, value);
                        investList.add(item);
                    }
                    // optString yields an empty string when "url" is absent, and the isEmpty check
                    // then leaves it empty. Otherwise an invest_id parameter with no value is
                    // added with the right separator: "d" becomes "d?invest_id=", "d?x=1" becomes
                    // "d?x=1&invest_id=". Every row of this page gets the same string.
                    String detailUrl = jsonObject.optString("url");
                    if (!StringUtil.isEmpty(detailUrl)) {
                        if (detailUrl.contains("?")) {
                            detailUrl += "&invest_id=";
                        } else {
                            detailUrl += "?invest_id=";
                        }
                    }
                    JSONArray listArray = jsonObject.getJSONArray("list");
                    // An empty first page shows the empty layout, even though the summary row was
                    // just added to the list. An empty later page simply appends nothing.
                    if (investPage == 1 && listArray.length() <= 0) {
                        showEmptyState(0);
                    } else {
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject projectItem = listArray.getJSONObject(i);
                            AccountMyProjectInfo accountProjectInfo = JsonUtil.parseObject(projectItem.toString(), AccountMyProjectInfo.class);
                            accountProjectInfo.setInfoType(1);
                            accountProjectInfo.setUrl(detailUrl);
                            investList.add(accountProjectInfo);
                        }
                    }
                    // Compares the raw array length, so the summary row is not counted. A full
                    // page of 15 keeps load-more enabled, and 9 items mark the last page. An exact
                    // multiple of 15 needs one more empty page to stop.
                    if (listArray.length() < investPageSize) {
                        investHasMore = false;
                    }
                    // The adapter was built over investList itself, so notifying is enough to show
                    // the new rows.
                    investAdapter.notifyDataSetChanged();
                } else if (jsonObject.getInt("code") == -2) {
                    dialog = DialogUtils.showSessionExpiredDialog(AccountFinished.this);
                } else {
                    // The error layout appears only while the list has no rows. After a successful
                    // page 1 the summary row keeps the list non-empty, so later failures leave the
                    // rows visible.
                    if (investList.size() <= 0) {
                        showListError(0, true);
                    }
                    dialog = DialogUtils.showMessageDialog((Activity) AccountFinished.this, jsonObject.getString("message"));
                }
            } catch (Exception e) {
                if (investList.size() <= 0) {
                    showListError(0, true);
                } else {
                    DialogUtils.showShortToast((Context) context, "");
                }
            }
            // Runs after every outcome, including exceptions. It ends the spinner, and if this
            // response answered a load-more it puts the mode back to pull-from-start, so the next
            // pull-down reloads page 1.
            if (investListView != null) {
                investListView.onRefreshComplete();
                if (investRefreshMode.equals(Mode.PULL_FROM_END)) {
                    investRefreshMode = Mode.PULL_FROM_START;
                    investListView.setCurrentMode(investRefreshMode);
                }
            }
        }
    };
    /**
     * Same flow as the invest listener, but there is no summary row. The empty-state check
     * therefore runs after the loop and looks at the list size, which is zero only when page 1
     * returned no items.
     */
    private Response.Listener<JSONObject> transferResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResult(response);
        }

        public void handleResult(JSONObject jsonObject) {
            try {
                Log.d(logTag, "execute result:" + jsonObject);
                if (jsonObject.getInt("code") == 0) {
                    if (transferPage == 1) {
                        transferList.clear();
                    }
                    String detailUrl = jsonObject.optString("url");
                    if (!StringUtil.isEmpty(detailUrl)) {
                        if (detailUrl.contains("?")) {
                            detailUrl += "&invest_id=";
                        } else {
                            detailUrl += "?invest_id=";
                        }
                    }
                    JSONArray listArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject projectItem = listArray.getJSONObject(i);
                        AccountMyProjectInfo accountProjectInfo = JsonUtil.parseObject(projectItem.toString(), AccountMyProjectInfo.class);
                        accountProjectInfo.setInfoType(1);
                        accountProjectInfo.setUrl(detailUrl);
                        transferList.add(accountProjectInfo);
                    }
                    // Because page 1 cleared the list just before, a size of zero here means the
                    // server sent an empty first page.
                    if (transferPage == 1 && transferList.size() <= 0) {
                        showEmptyState(1);
                    }
                    if (listArray.length() < transferPageSize) {
                        transferHasMore = false;
                    }
                    transferAdapter.notifyDataSetChanged();
                } else if (jsonObject.getInt("code") == -2) {
                    dialog = DialogUtils.showSessionExpiredDialog(AccountFinished.this);
                } else {
                    if (transferList.size() <= 0) {
                        showListError(1, true);
                    }
                    dialog = DialogUtils.showMessageDialog((Activity) AccountFinished.this, jsonObject.getString("message"));
                }
            } catch (Exception e) {
                if (transferList.size() <= 0) {
                    showListError(1, true);
                } else {
                    DialogUtils.showShortToast((Context) context, "");
                }
            }
            if (transferListView != null) {
                transferListView.onRefreshComplete();
                if (transferRefreshMode.equals(Mode.PULL_FROM_END)) {
                    transferRefreshMode = Mode.PULL_FROM_START;
                    transferListView.setCurrentMode(transferRefreshMode);
                }
            }
        }
    };
    /**
     * Same flow as the invest listener, except the rows come from "projects", parse as
     * AccountFinishedInfo and are never logged.
     */
    private Response.Listener<JSONObject> finishedResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResult(response);
        }

        public void handleResult(JSONObject jsonObject) {
            try {
                if (jsonObject.getInt("code") == 0) {
                    // The array is read before the list is cleared. If "projects" is missing, the
                    // exception fires while the old rows are still in place, so the catch shows a
                    // toast over them instead of the error layout.
                    JSONArray listArray = jsonObject.getJSONArray("projects");
                    if (finishedPage == 1) {
                        finishedList.clear();
                        JSONObject totalObject = jsonObject.getJSONObject("total");
                        String key = totalObject.getString("key");
                        String value = totalObject.getString("value");
                        AccountFinishedInfo item = new AccountFinishedInfo(key, value);
                        finishedList.add(item);
                    }
                    String detailUrl = jsonObject.optString("url");
                    if (!StringUtil.isEmpty(detailUrl)) {
                        if (detailUrl.contains("?")) {
                            detailUrl += "&invest_id=";
                        } else {
                            detailUrl += "?invest_id=";
                        }
                    }
                    if (finishedPage == 1 && listArray.length() <= 0) {
                        showEmptyState(2);
                    } else {
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject projectItem = listArray.getJSONObject(i);
                            AccountFinishedInfo accountProjectInfo = JsonUtil.parseObject(projectItem.toString(), AccountFinishedInfo.class);
                            accountProjectInfo.setInfoType(1);
                            accountProjectInfo.setUrl(detailUrl);
                            finishedList.add(accountProjectInfo);
                        }
                    }
                    if (listArray.length() < finishedPageSize) {
                        finishedHasMore = false;
                    }
                    finishedAdapter.notifyDataSetChanged();
                } else if (jsonObject.getInt("code") == -2) {
                    dialog = DialogUtils.showSessionExpiredDialog(AccountFinished.this);
                } else {
                    if (finishedList.size() <= 0) {
                        showListError(2, true);
                    }
                    dialog = DialogUtils.showMessageDialog((Activity) AccountFinished.this, jsonObject.getString("message"));
                }
            } catch (Exception e) {
                if (finishedList.size() <= 0) {
                    showListError(2, true);
                } else {
                    DialogUtils.showShortToast((Context) context, "");
                }
            }
            if (finishedListView != null) {
                finishedListView.onRefreshComplete();
                if (finishedRefreshMode.equals(Mode.PULL_FROM_END)) {
                    finishedRefreshMode = Mode.PULL_FROM_START;
                    finishedListView.setCurrentMode(finishedRefreshMode);
                }
            }
        }
    };
    /**
     * Each tab's error layout, empty layout, tappable retry text and message text come from that
     * tab's own inflated page. The helper methods near the end switch them.
     */
    private RelativeLayout investErrLayout;
    private LinearLayout investNoDataLayout;
    private TextView investLoadText;
    private TextView investNetText;
    private TextView investEmptyText;
    private TextView transferNetText;
    private RelativeLayout transferErrLayout;
    private LinearLayout transferNoDataLayout;
    private TextView transferLoadText;
    private TextView transferEmptyText;
    private RelativeLayout finishedErrLayout;
    private LinearLayout finishedNoDataLayout;
    private TextView finishedLoadText;
    private TextView finishedNetText;

    /**
     * The order matters. URLs must be loaded before initViews, which builds the invest request
     * prefix from investUrl. initViews assigns the title view and fills pageViews, which the pager
     * setup and initTabs use. The jump-tag handling needs the pager, and the receiver is
     * registered last and unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_finish);
        loadServerUrls();
        initViews();
        initViewPager();
        initTabs();
        adjustTabWidths();
        handleJumpTag();
        registerRefreshReceiver();
        SystemBarTintAdjustManager.getInstance()
                .setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    /**
     * When global config is ready, its values replace the null defaults. A blank or missing value
     * falls back to the built-in address for that list. Only the invest prefix is captured once,
     * and the other two are read every time a request is built.
     */
    private void loadServerUrls() {
        if (KDLCApplication.instance.isConfigReady()) {
            investUrl = KDLCApplication.instance.getGlobalConfigValue(109);
            finishedUrl = KDLCApplication.instance.getGlobalConfigValue(71);
            transferUrl = KDLCApplication.instance.getGlobalConfigValue(133);
        }
        if (StringUtil.isBlank(investUrl)) {
            investUrl = "https://deposit.example/user-project/project-investing-list";
        }
        if (StringUtil.isBlank(finishedUrl)) {
            finishedUrl = "https://deposit.example/account/finished-proj";
        }
        if (StringUtil.isBlank(transferUrl)) {
            transferUrl = "https://deposit.example/user-project/project-transfer-list";
        }
    }

    /**
     * The left button closes the activity, and the right button opens the sort popup through
     * sortClickListener. Each tab label only moves the pager, and the page-change listener does
     * the restyling and loading.
     */
    private void initTabs() {
        titleView.showLeftButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        titleView.setRightTextButton("排序");
        titleView.showRightButton(sortClickListener);
        investTab.setOnClickListener(new TabClickListener(0));
        transferTab.setOnClickListener(new TabClickListener(1));
        finishedTab.setOnClickListener(new TabClickListener(2));
    }

    /**
     * Inflates one page per tab, wires each list to its adapter and refresh logic, builds the sort
     * popup and adds the pages to pageViews in tab order.
     */
    private void initViews() {
        // Both preference values must be decimal integer strings. Integer.parseInt throws
        // NumberFormatException otherwise, which would stop onCreate.
        screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
        titleView = (TitleView) findViewById(R.id.finishtitle);
        investTab = (TextView) findViewById(R.id.current_title);
        transferTab = (TextView) findViewById(R.id.rollOut);
        finishedTab = (TextView) findViewById(R.id.regular);
        topLayout = (LinearLayout) findViewById(R.id.finishTopLayout);
        LayoutInflater inflate = LayoutInflater.from(this);
        LayoutInflater inflate1 = LayoutInflater.from(this);
        // Each inflate call makes a separate view tree. The same ids can then be looked up per tab
        // without clashing, because each lookup goes through that tab's own root.
        View investListLayout = inflate.inflate(R.layout.trasaction_record_list_h, null);
        investRecordLayout = (RelativeLayout) investListLayout.findViewById(R.id.recordlist);
        investListView = (PullToRefreshListView) investListLayout.findViewById(R.id.trasactionRecordlistview);
        investAdapter = new AccountFinishedAdapter(this,
                R.layout.activity_acccount_finishinfo, investList);
        investListView.setAdapter(investAdapter);
        // The prefix is fixed here from the investUrl loaded just before. The first request is
        // built as prefix + page + suffix, so page 1 becomes the base address followed by
        // ?page=1&pageSize=15.
        setupInvestRefresh(investUrl + "?page=", "&pageSize=" + investPageSize);
        investErrLayout = (RelativeLayout) investListLayout.findViewById(R.id.errNetLayout);
        investNoDataLayout = (LinearLayout) investListLayout.findViewById(R.id.noDataLayout);
        investLoadText = (TextView) investListLayout.findViewById(R.id.networkload);
        investNetText = (TextView) investListLayout.findViewById(R.id.networktext);
        investEmptyText = (TextView) investListLayout.findViewById(R.id.nodataText);
        sortPopup = new SimplePopupWindow(this);
        // Size scales with the screen: on a 1080 by 1920 screen the popup is 378 by 288 pixels.
        // The transparent background together with outside-touchable lets a tap outside dismiss
        // it.
        sortPopup.setWidth((int) (screenWidth * 0.35));
        sortPopup.setHeight((int) (screenHeight * 0.15));
        sortPopup.setFocusable(true);
        sortPopup.setTouchable(true);
        sortPopup.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
        sortPopup.setOutsideTouchable(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        View sortView = inflater.inflate(R.layout.accountfinish_listview1, null);
        repaymentDayOption = (LinearLayout) sortView.findViewById(R.id.accountRepaymentDay);
        bidDayOption = (LinearLayout) sortView.findViewById(R.id.accountBidDay);
        sortOption = (LinearLayout) sortView.findViewById(R.id.account_paixu);
        repaymentSortArrow = (ImageView) sortView.findViewById(R.id.account_imageRepayment);
        bidSortArrow = (ImageView) sortView.findViewById(R.id.account_imageBid);
        sortPopup.setAnimationStyle(R.style.PopupAnimationAdvance);
        sortPopup.setContentView(sortView);
        // Each tap flips the direction, reinstalls the invest refresh listener with the new sort
        // key and reloads the list, brought back into view as the retry text does.
        repaymentDayOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showListContent(0);
                if (repaymentAscending) {
                    repaymentAscending = false;
                    EventTracker.onEvent(AccountFinished.this, "My_Projects_Sort_Condition", "还款日升序");
                    setupInvestRefresh(investUrl + "?page=", "&pageSize=" + investPageSize + "&iRepayDay=0");
                    investListView.setRefreshing();
                } else {
                    repaymentAscending = true;
                    EventTracker.onEvent(AccountFinished.this, "My_Projects_Sort_Condition", "还款日降序");
                    setupInvestRefresh(investUrl + "?page=", "&pageSize=" + investPageSize + "&iRepayDay=1");
                    investListView.setRefreshing();
                }
                sortPopup.dismiss();
            }
        });
        bidDayOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showListContent(0);
                if (bidAscending) {
                    bidAscending = false;
                    EventTracker.onEvent(AccountFinished.this, "My_Projects_Sort_Condition", "投资日升序");
                    setupInvestRefresh(investUrl + "?page=", "&pageSize=" + investPageSize + "&iInvestorDay=0");
                    investListView.setRefreshing();
                } else {
                    bidAscending = true;
                    EventTracker.onEvent(AccountFinished.this, "My_Projects_Sort_Condition", "投资日降序");
                    setupInvestRefresh(investUrl + "?page=", "&pageSize=" + investPageSize + "&iInvestorDay=1");
                    investListView.setRefreshing();
                }
                sortPopup.dismiss();
            }
        });
        // Retry restores the list layout before refreshing. The error layout hid the list view, so
        // the refresh would otherwise stay invisible.
        investLoadText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showListContent(0);
                investListView.setLoadRefreshing();
            }
        });
        pageViews.add(investRecordLayout);
        View transferListLayout = inflate1.inflate(R.layout.trasaction_record_list_h, null);
        transferRecordLayout = (RelativeLayout) transferListLayout.findViewById(R.id.recordlist);
        transferListView = (PullToRefreshListView) transferListLayout.findViewById(R.id.trasactionRecordlistview);
        transferAdapter = new AccountTransferAdapter(this,
                R.layout.activity_acccount_transferinfo, transferList);
        transferListView.setAdapter(transferAdapter);
        setupTransferRefresh();
        transferErrLayout = (RelativeLayout) transferListLayout.findViewById(R.id.errNetLayout);
        transferNoDataLayout = (LinearLayout) transferListLayout.findViewById(R.id.noDataLayout);
        transferLoadText = (TextView) transferListLayout.findViewById(R.id.networkload);
        transferNetText = (TextView) transferListLayout.findViewById(R.id.networktext);
        transferEmptyText = (TextView) transferListLayout.findViewById(R.id.nodataText);
        transferLoadText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showListContent(1);
                transferListView.setLoadRefreshing();
            }
        });
        pageViews.add(transferRecordLayout);
        // The finished tab uses a different layout and different ids for its root and list. It has
        // no empty-text lookup, but it shares the error and no-data ids with the other pages.
        View finishedListLayout = inflate1.inflate(R.layout.trasaction_record_list_d, null);
        finishedRecordLayout = (RelativeLayout) finishedListLayout.findViewById(R.id.h_list);
        finishedListView = (PullToRefreshListView) finishedListLayout.findViewById(R.id.trasactionRecordlistviewOne);
        finishedAdapter = new EndProjectAdapter(this,
                R.layout.activity_account_finish_info, finishedList);
        finishedListView.setAdapter(finishedAdapter);
        setupFinishedRefresh();
        finishedErrLayout = (RelativeLayout) finishedListLayout.findViewById(R.id.errNetLayout);
        finishedNoDataLayout = (LinearLayout) finishedListLayout.findViewById(R.id.noDataLayout);
        finishedLoadText = (TextView) finishedListLayout.findViewById(R.id.networkload);
        finishedNetText = (TextView) finishedListLayout.findViewById(R.id.networktext);
        finishedLoadText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showListContent(2);
                finishedListView.setLoadRefreshing();
            }
        });
        pageViews.add(finishedRecordLayout);
    }

    /**
     * Each label gets 46.9% of the screen width: 1080 pixels gives (int) 506.52 = 506 per tab.
     */
    private void adjustTabWidths() {
        LinearLayout.LayoutParams current_titleParams = (LinearLayout.LayoutParams) investTab.getLayoutParams();
        current_titleParams.width = (int) (screenWidth * 0.469);
        investTab.setLayoutParams(current_titleParams);

        LinearLayout.LayoutParams regularParams = (LinearLayout.LayoutParams) finishedTab.getLayoutParams();
        regularParams.width = (int) (screenWidth * 0.469);
        finishedTab.setLayoutParams(regularParams);

        LinearLayout.LayoutParams rollOutParams = (LinearLayout.LayoutParams) transferTab.getLayoutParams();
        rollOutParams.width = (int) (screenWidth * 0.469);
        transferTab.setLayoutParams(rollOutParams);
    }

    /**
     * The starting styles match case 0 of the page-change listener. The listener is attached only
     * after the first setCurrentItem, so that first selection sends no tracking event and no
     * delayed load.
     */
    private void initViewPager() {
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        titleView.setTitle(R.string.my_list);
        viewPager.setNoScroll(false);
        topLayout.setVisibility(View.VISIBLE);
        viewPager.setAdapter(pagerAdapter);
        investTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
        transferTab.setBackgroundResource(R.drawable.activity_withdraw_corner_middlenormal);
        finishedTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
        investTab.setTextColor(getResources().getColor(R.color.white));
        transferTab.setTextColor(getResources().getColor(R.color.global_red_color));
        finishedTab.setTextColor(getResources().getColor(R.color.global_red_color));
        viewPager.setCurrentItem(selectedTab);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * The "jumb_tag" extra picks the starting tab: "0", "1" or "2". Any other value, including a
     * missing extra, opens tab 0. The chosen tab's first load starts half a second later on the
     * handler.
     */
    private void handleJumpTag() {
        Log.d(logTag, "initContents");
        Intent intent = getIntent();
        String jumb_tag = intent.getStringExtra("jumb_tag");
        Logger.debug("====msg_jumb_tag", "=====" + jumb_tag);
        if ("0".equals(jumb_tag)) {
            viewPager.setCurrentItem(0);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    investListView.setLoadRefreshing();
                }
            }, 500);
        } else if ("1".equals(jumb_tag)) {
            viewPager.setCurrentItem(1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    transferListView.setLoadRefreshing();
                }
            }, 500);
        } else if ("2".equals(jumb_tag)) {
            viewPager.setCurrentItem(2);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishedListView.setLoadRefreshing();
                }
            }, 500);
        } else {
            viewPager.setCurrentItem(0);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    investListView.setLoadRefreshing();
                }
            }, 500);
        }
    }

    /**
     * Replaces both listeners on the invest list view each time it is called. A sort option
     * therefore swaps in a new query suffix, and every later reload and load-more uses the most
     * recent prefix and suffix until the next call.
     */
    private void setupInvestRefresh(final String prefix, final String suffix) {
        investListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more sends its request at once with the raised page number. A pull-down
                // first resets to page 1 and re-enables load-more, then sends after 500 ms,
                // reading investPage only when the delayed task runs.
                if (investRefreshMode.equals(Mode.PULL_FROM_END)) {
                    investPage += 1;
                    sendRequest(prefix + investPage + suffix, investResponseListener,
                            new RequestErrorListener(0));
                } else {
                    investPage = 1;
                    investHasMore = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest(prefix + investPage + suffix, investResponseListener,
                                    new RequestErrorListener(0));
                        }
                    }, 500);
                }
            }
        });
        // Fires when the last row becomes visible. It skips the call when no more pages exist or a
        // request is already spinning, which keeps one page from being requested twice. It
        // switches to pull-from-end, so onRefresh takes the load-more branch.
        investListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (investHasMore && !investListView.isRefreshing()) {
                    investRefreshMode = Mode.PULL_FROM_END;
                    investListView.setCurrentMode(investRefreshMode);
                    investListView.setLoadRefreshing();
                }
            }
        });
    }

    /**
     * Builds each URL from transferUrl at request time with no extra suffix, so sorting never
     * touches this tab.
     */
    private void setupTransferRefresh() {
        transferListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (transferRefreshMode.equals(Mode.PULL_FROM_END)) {
                    transferPage += 1;
                    sendRequest(transferUrl + "?page=" + transferPage + "&pageSize="
                            + transferPageSize, transferResponseListener,
                            new RequestErrorListener(1));
                } else {
                    transferPage = 1;
                    transferHasMore = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest(transferUrl + "?page=" + transferPage + "&pageSize="
                                    + transferPageSize, transferResponseListener,
                                    new RequestErrorListener(1));
                        }
                    }, 500);
                }
            }
        });
        transferListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (transferHasMore && !transferListView.isRefreshing()) {
                    transferRefreshMode = Mode.PULL_FROM_END;
                    transferListView.setCurrentMode(transferRefreshMode);
                    transferListView.setLoadRefreshing();
                }
            }
        });
    }

    /**
     * Same two-branch refresh as the transfer tab, using the finished page fields and its own
     * response and error listeners.
     */
    private void setupFinishedRefresh() {
        finishedListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (finishedRefreshMode.equals(Mode.PULL_FROM_END)) {
                    finishedPage += 1;
                    sendRequest(finishedUrl + "?page=" + finishedPage + "&pageSize="
                            + finishedPageSize, finishedResponseListener,
                            new RequestErrorListener(2));
                } else {
                    finishedPage = 1;
                    finishedHasMore = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest(finishedUrl + "?page=" + finishedPage + "&pageSize="
                                    + finishedPageSize, finishedResponseListener,
                                    new RequestErrorListener(2));
                        }
                    }, 500);
                }
            }
        });
        finishedListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (finishedHasMore && !finishedListView.isRefreshing()) {
                    Log.d(logTag, "testuser tag");
                    finishedRefreshMode = Mode.PULL_FROM_END;
                    finishedListView.setCurrentMode(finishedRefreshMode);
                    finishedListView.setLoadRefreshing();
                }
            }
        });
    }

    /**
     * Besides restyling the three labels, it shows the sort button only on page 0 and starts a
     * delayed first load on a page whose list is still empty.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Sorting builds only invest-tab URLs, so the sort button is hidden on the other
            // pages.
            if (position != 0) {
                titleView.hiddenRightButton();
            } else {
                titleView.showRightButton(sortClickListener);
            }
            switch (position) {
                case 0:
                    EventTracker.onEvent(AccountFinished.this, "My_Projects_Segment_Click", "投资中");
                    investTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
                    transferTab.setBackgroundResource(R.drawable.activity_withdraw_corner_middlenormal);
                    finishedTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
                    investTab.setTextColor(getResources().getColor(R.color.white));
                    transferTab.setTextColor(getResources().getColor(R.color.global_red_color));
                    finishedTab.setTextColor(getResources().getColor(R.color.global_red_color));
                    // Loads only while the list is empty, which includes after a failed first
                    // load. The extra check on the list view comes from StringUtil, and the load
                    // runs after 500 ms.
                    if (investList.size() <= 0 && StringUtil.isListReady(investListView)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                investListView.setLoadRefreshing();
                            }
                        }, 500);
                    }
                    break;
                case 1:
                    EventTracker.onEvent(AccountFinished.this, "My_Projects_Segment_Click", "可转让");
                    investTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
                    transferTab.setBackgroundResource(R.drawable.activity_withdraw_corner_middleed);
                    finishedTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
                    investTab.setTextColor(getResources().getColor(R.color.global_red_color));
                    transferTab.setTextColor(getResources().getColor(R.color.white));
                    finishedTab.setTextColor(getResources().getColor(R.color.global_red_color));
                    if (transferList.size() <= 0 && StringUtil.isListReady(transferListView)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                transferListView.setLoadRefreshing();
                            }
                        }, 500);
                    }
                    break;
                case 2:
                    EventTracker.onEvent(AccountFinished.this, "My_Projects_Segment_Click", "已完结");
                    investTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
                    transferTab.setBackgroundResource(R.drawable.activity_withdraw_corner_middlenormal);
                    finishedTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);
                    investTab.setTextColor(getResources().getColor(R.color.global_red_color));
                    transferTab.setTextColor(getResources().getColor(R.color.global_red_color));
                    finishedTab.setTextColor(getResources().getColor(R.color.white));
                    if (finishedList.size() <= 0 && StringUtil.isListReady(finishedListView)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishedListView.setLoadRefreshing();
                            }
                        }, 500);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Maps a failed request back to its tab. It shows that tab's error state, stops the spinner
     * and undoes the page step when a load-more failed.
     */
    private class RequestErrorListener implements Response.ErrorListener {
        private int errorType;

        /**
         * Tab index of the failing request: 0, 1 or 2. Any value other than 0 or 1 is handled as
         * the finished tab.
         */
        public RequestErrorListener(int errorType) {
            this.errorType = errorType;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A NoConnectionError passes false to showListError, which picks the not-connected
            // message. Every other Volley error passes true and picks the general network-error
            // message.
            if (NoConnectionError.class.isInstance(error)) {
                showListError(errorType, false);
            } else {
                showListError(errorType, true);
            }
            // Stops the spinner of the failing tab. A failed load-more takes back its page step and
            // returns to pull-from-start, so a pull-down reloads page 1 and the next load-more asks
            // for the same page.
            if (errorType == 0) {
                StringUtil.stopRefresh(investListView);
                if (investRefreshMode.equals(Mode.PULL_FROM_END)) {
                    investPage -= 1;
                    investRefreshMode = Mode.PULL_FROM_START;
                    investListView.setCurrentMode(investRefreshMode);
                }
            } else if (errorType == 1) {
                StringUtil.stopRefresh(transferListView);
                if (transferRefreshMode.equals(Mode.PULL_FROM_END)) {
                    transferPage -= 1;
                    transferRefreshMode = Mode.PULL_FROM_START;
                    transferListView.setCurrentMode(transferRefreshMode);
                }
            } else {
                StringUtil.stopRefresh(finishedListView);
                if (finishedRefreshMode.equals(Mode.PULL_FROM_END)) {
                    finishedPage -= 1;
                    finishedRefreshMode = Mode.PULL_FROM_START;
                    finishedListView.setCurrentMode(finishedRefreshMode);
                }
            }
        }
    }

    /**
     * Sets both arrows to match the current flags before showing the popup. The image shown
     * follows the flag that the next tap will send, since a tap on true sends the 0 variant.
     */
    private OnClickListener sortClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            EventTracker.onEvent(AccountFinished.this, "My_Projects_Sort_Click");
            if (repaymentAscending) {
                repaymentSortArrow.setImageResource(R.drawable.count_finish_jiantou4);
            } else {
                repaymentSortArrow.setImageResource(R.drawable.count_finish_jiantou5);
            }
            if (bidAscending) {
                bidSortArrow.setImageResource(R.drawable.count_finish_jiantou4);
            } else {
                bidSortArrow.setImageResource(R.drawable.count_finish_jiantou5);
            }
            // Anchored under the title view with an x offset equal to the title's width.
            sortPopup.showAsDropDown(titleView, titleView.getWidth(), 0);
        }
    };

    /**
     * Listens for the app-defined "finish_list_refresh" action. This is paired with the unregister
     * in onDestroy, and the receiver must stay registered between the two calls.
     */
    public void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_list_refresh");
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Reloads tabs 0 and 1, their lists brought back into view, after a "finish_list_refresh"
     * broadcast. The finished tab is not reloaded.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
            // The 500 ms delay and showListContent undo any empty or error layout first, so the
            // refreshed lists become visible again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showListContent(0);
                    showListContent(1);
                    investListView.setLoadRefreshing();
                    transferListView.setLoadRefreshing();
                }
            }, 500);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(refreshReceiver);
    }

    /**
     * Carries a fixed page index. Selecting the page fires the page-change listener, which handles
     * the styling and any first load.
     */
    private class TabClickListener implements OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The inherited firstStart flag skips the first start after creation. On every later return to
     * the foreground, all three spinners are stopped, so none is left spinning from before the
     * activity was hidden.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!firstStart) {
            StringUtil.stopRefresh(investListView);
            StringUtil.stopRefresh(transferListView);
            StringUtil.stopRefresh(finishedListView);
        } else {
            firstStart = false;
        }
    }

    /**
     * With rows already shown, the list stays visible and only its spinner stops. With no rows,
     * the list and empty layouts are hidden and the error layout shows the text chosen by the
     * networkError flag.
     */
    private void showListError(int tabIndex, boolean networkError) {
        if (tabIndex == 0) {
            if (investList.size() <= 0) {
                investListView.setVisibility(View.GONE);
                investNoDataLayout.setVisibility(View.GONE);
                investErrLayout.setVisibility(View.VISIBLE);
                investNetText.setText(networkError ? "网络出错" : "网络未连接");
            } else {
                StringUtil.stopRefresh(investListView);
            }
        } else if (tabIndex == 1) {
            if (transferList.size() <= 0) {
                transferListView.setVisibility(View.GONE);
                transferNoDataLayout.setVisibility(View.GONE);
                transferErrLayout.setVisibility(View.VISIBLE);
                transferNetText.setText(networkError ? "网络出错" : "网络未连接");
            } else {
                StringUtil.stopRefresh(transferListView);
            }
        } else {
            if (finishedList.size() <= 0) {
                finishedListView.setVisibility(View.GONE);
                finishedNoDataLayout.setVisibility(View.GONE);
                finishedErrLayout.setVisibility(View.VISIBLE);
                finishedNetText.setText(networkError ? "网络出错" : "网络未连接");
            } else {
                StringUtil.stopRefresh(finishedListView);
            }
        }
    }

    /**
     * Hides the list and error layout and shows the no-data layout. Any index other than 0 or 1
     * selects the finished tab.
     */
    private void showEmptyState(int tabIndex) {
        if (tabIndex == 0) {
            investListView.setVisibility(View.GONE);
            investErrLayout.setVisibility(View.GONE);
            investNoDataLayout.setVisibility(View.VISIBLE);
        } else if (tabIndex == 1) {
            transferListView.setVisibility(View.GONE);
            transferErrLayout.setVisibility(View.GONE);
            transferNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            finishedListView.setVisibility(View.GONE);
            finishedErrLayout.setVisibility(View.GONE);
            finishedNoDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reverse of the error and empty helpers: the list is visible and both overlays are
     * hidden. It is called before every user-started reload so the refresh can be seen.
     */
    private void showListContent(int tabIndex) {
        if (tabIndex == 0) {
            investListView.setVisibility(View.VISIBLE);
            investErrLayout.setVisibility(View.GONE);
            investNoDataLayout.setVisibility(View.GONE);
        } else if (tabIndex == 1) {
            transferListView.setVisibility(View.VISIBLE);
            transferErrLayout.setVisibility(View.GONE);
            transferNoDataLayout.setVisibility(View.GONE);
        } else {
            finishedListView.setVisibility(View.VISIBLE);
            finishedErrLayout.setVisibility(View.GONE);
            finishedNoDataLayout.setVisibility(View.GONE);
        }
    }

    private void checkSecurityStatus() {
        if (!KDLCApplication.instance.isPreferenceEqual("real_verify_status", "1")) {
            DialogUtils.showRegisterGiftDialog(this, 0);
        } else if (!KDLCApplication.instance.isPreferenceEqual("card_bind_status", "1")) {
            DialogUtils.showRegisterGiftDialog(this, 1);
        } else if (!KDLCApplication.instance.isPreferenceEqual("set_paypwd_status", "1")) {
            DialogUtils.showRegisterGiftDialog(this, 2);
        }
    }

}
