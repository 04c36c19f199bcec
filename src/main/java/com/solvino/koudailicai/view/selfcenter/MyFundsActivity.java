/*
 * Shows the user's funds in three swipeable tabs (holding, in transit, record), each a paged
 * pull-to-refresh list fed by the same endpoint with status 1, 2 or 3. onCreate resolves the URLs,
 * wires the title bar and tab labels, inflates the three pages, then attaches them to the
 * ViewPager before scheduling the first load of the tab named by the "fundIndex" extra. Per tab, a
 * pull-down resets the page number to 1, while reaching the last row switches the list to
 * PULL_FROM_END so the next refresh fetches the following page. The response listeners fill the
 * item lists shared with the adapters and then restore PULL_FROM_START. FundErrorListener shows
 * the error layout and undoes a failed page step. Tab indices 0, 1 and 2 mean the same tab in
 * every helper and listener.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.HoldingFundsAdapter;
import com.solvino.koudailicai.adapter.RecordFundsAdapter;
import com.solvino.koudailicai.adapter.TradingFundsAdapter;
import com.solvino.koudailicai.view.viewpager.ViewPagerAdapter;
import com.solvino.koudailicai.domain.HoldingFundsInfo;
import com.solvino.koudailicai.domain.RecordFundsInfo;
import com.solvino.koudailicai.domain.TradingFundsInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的基金
 */
public class MyFundsActivity extends BaseActivity {


    /**
     * Base address for all three list requests; each tab appends its own page, status and pageSize
     * query. Set once in initUrls, before any request is built.
     */
    private String fundAccessUrl;
    /**
     * Page opened in WebViewActivity by the title bar's right button.
     */
    private String fundNoticeUrl;


    /**
     * Built over holdingItems itself, so the response listener's in-place clear and add calls are
     * what this adapter renders once notifyDataSetChanged is called.
     */
    private HoldingFundsAdapter holdingAdapter;

    private TradingFundsAdapter tradingAdapter;

    private RecordFundsAdapter recordAdapter;
    /**
     * Per-page status widgets, looked up inside each inflated page. showEmptyState, showNoData and
     * showList toggle them so that after any of those calls exactly one of list, error layout or
     * no-data layout is visible.
     */
    private RelativeLayout holdingErrorLayout;

    private LinearLayout holdingNoDataLayout;

    /**
     * Retry control on the holding error layout; its click shows the list again and starts a
     * refresh.
     */
    private TextView holdingLoadButton;

    private TextView holdingNetworkText;
    private TextView holdingNoDataText;
    private RelativeLayout tradingErrorLayout;
    private LinearLayout tradingNoDataLayout;

    private TextView tradingLoadButton;

    private TextView tradingNetworkText;
    private TextView tradingNoDataText;
    private RelativeLayout recordErrorLayout;
    private LinearLayout recordNoDataLayout;
    private TextView recordLoadButton;
    private TextView recordNetworkText;

    /**
     * Index of the tab to open first: 0 holding, 1 trading, 2 record. Set from the intent in
     * initViewPager and read by scheduleInitialLoad to pick which list loads first.
     */
    private int currentTab = 0;

    private ViewPager viewPager;

    private ViewPagerAdapter pagerAdapter;

    /**
     * Order of insertion in initPages (holding, trading, record) fixes the pager positions, which
     * must match the tab indices used everywhere else.
     */
    private List<View> pageViews = new ArrayList<View>();

    private RelativeLayout holdingPage;
    private RelativeLayout tradingPage;
    private RelativeLayout recordPage;

    private PullToRefreshListView holdingList;
    private PullToRefreshListView tradingList;
    private PullToRefreshListView recordList;

    private TextView holdingTab;
    private TextView tradingTab;
    private TextView recordTab;

    /**
     * Created with the activity, so posted runnables run on the thread that built it; used for
     * every 500 ms delayed load.
     */
    private Handler handler = new Handler();
    /**
     * Pattern "###" prints no fraction digits and no grouping, so a total of 1234.56 is shown as
     * "1235" and 0.0 as "0".
     */
    private DecimalFormat amountFormat = new DecimalFormat("###");


    /**
     * Holding paging state. Page numbers start at 1; pageSize is both sent to the server and
     * compared with the returned count; hasMore turns false once a short page arrives; load mode
     * PULL_FROM_START means refresh from the top, PULL_FROM_END means fetch the next page.
     */
    private List<HoldingFundsInfo> holdingItems = new ArrayList<HoldingFundsInfo>();
    private int holdingPageNo = 1;
    private int holdingPageSize = 15;
    private boolean holdingHasMore = true;
    private PullToRefreshBase.Mode holdingLoadMode = PullToRefreshBase.Mode.PULL_FROM_START;

    /**
     * Trading paging state, used exactly like the holding fields but with status 2.
     */
    private List<TradingFundsInfo> tradingItems = new ArrayList<TradingFundsInfo>();
    private int tradingPageNo = 1;
    private int tradingPageSize = 15;
    private boolean tradingHasMore = true;
    private PullToRefreshBase.Mode tradingLoadMode = PullToRefreshBase.Mode.PULL_FROM_START;

     /**
      * Record paging state, used like the holding fields but with status 3 and without a summary
      * row.
      */
     private List<RecordFundsInfo> recordItems = new ArrayList<RecordFundsInfo>();
     private int recordPageNo = 1;
     private int recordPageSize = 15;
     private boolean recordHasMore = true;
     private PullToRefreshBase.Mode recordLoadMode = PullToRefreshBase.Mode.PULL_FROM_START;

    /**
     * Handles a successful holding-list response; on a network failure FundErrorListener(0) runs
     * instead.
     */
    private Response.Listener<JSONObject> holdingResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        // A code of 0 is success. On page 1 the list is cleared and a summary row built from
        // tradeTotalMoney is inserted first, so holdingItems holds one row more than the funds
        // received. Example: page 1 with 15 funds gives 16 rows and hasMore stays true; page 2
        // with 3 funds gives 19 rows and ends paging.
        public void handleResponse(JSONObject response) {
            try {
                if (response.getInt("code") == 0) {
                    if (holdingPageNo == 1) {
                        holdingItems.clear();
                        String amount = amountFormat.format(response.getDouble("tradeTotalMoney"));
                        holdingItems.add(new HoldingFundsInfo(amount));
                    }
                    // Any missing key read with getString or getJSONArray throws JSONException and
                    // jumps to the catch block; only "type" is read with optString, which yields
                    // an empty string when absent.
                    JSONArray list = response.getJSONArray("fundInfos");
                    JSONObject _jo = null;
                    for (int i = 0; i < list.length(); i++) {
                        _jo = list.getJSONObject(i);
                        holdingItems.add(new HoldingFundsInfo(_jo.getString("id")
                                , _jo.getString("flow_profit"), _jo.getString("market_value"), _jo.getString("holding_cost")
                                , _jo.getString("fund_nav"), _jo.getString("balance"), _jo.getString("fund_name")
                                , _jo.optString("type")));
                    }
                    // The no-data layout is shown only for an empty first page; an empty later
                    // page just ends paging through the check below.
                    if (holdingPageNo == 1 && list.length() <= 0) {
                        showNoData(0);
                    }
                    // A page shorter than pageSize is taken as the last. With exactly 30 holdings,
                    // pages 1 and 2 both return 15, so a third request returns 0 and only then
                    // does hasMore become false.
                    if (list.length() < holdingPageSize) {
                        holdingHasMore = false;
                    }
                    holdingAdapter.notifyDataSetChanged();

                } else if (response.getInt("code") == -2) {
                    dialog = DialogUtils.showDefaultLoadingDialog(MyFundsActivity.this);
                } else {
                    if (holdingItems.size() <= 0) {
                        showEmptyState(0, true);
                    }
                    dialog = DialogUtils.showMessageDialog(MyFundsActivity.this,
                            response.getString("message"));
                }
            } catch (Exception e) {
                if (holdingItems.size() <= 0) {
                    showEmptyState(0, true);
                }
            }
            // Runs on every outcome handled here, so the spinner stops. The mode goes back to
            // PULL_FROM_START so that the next pull-down is treated as a reload from page 1
            // instead of another next-page step.
            if (holdingList != null) {
                holdingList.onRefreshComplete();
                if (holdingLoadMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
                    holdingLoadMode = PullToRefreshBase.Mode.PULL_FROM_START;
                    holdingList.setCurrentMode(holdingLoadMode);
                }
            }
        }
    };
    /**
     * Trading counterpart of holdingResponseListener; it also inserts a summary row from
     * tradeTotalMoney on page 1.
     */
    private Response.Listener<JSONObject> tradingResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        // Same flow as the holding handler with tab index 1; each fund row is built from id,
        // fund_name, fund_code, title, apply_amount, per_data and the optional type.
        public void handleResponse(JSONObject response) {
            try {
                if (response.getInt("code") == 0) {
                    if (tradingPageNo == 1) {
                        tradingItems.clear();
                        String amount = amountFormat.format(response.getDouble("tradeTotalMoney"));
                        tradingItems.add(new TradingFundsInfo(amount));
                    }

                    JSONArray list = response.getJSONArray("fundInfos");
                    JSONObject _jo = null;
                    for (int i = 0; i < list.length(); i++) {
                        _jo = list.getJSONObject(i);
                        tradingItems.add(new TradingFundsInfo(_jo.getString("id")
                                , _jo.getString("fund_name"), _jo.getString("fund_code"), _jo.getString("title")
                                , _jo.getString("apply_amount"), _jo.getString("per_data"),_jo.optString("type")));
                    }
                    // Empty first page shows the trading no-data layout; the inserted summary row
                    // does not stop this, since the check uses the page's length.
                    if (tradingPageNo == 1 && list.length() <= 0) {
                        showNoData(1);
                    }
                    if (list.length() < tradingPageSize) {
                        tradingHasMore = false;
                    }
                    tradingAdapter.notifyDataSetChanged();

                } else if (response.getInt("code") == -2) {
                    dialog = DialogUtils.showDefaultLoadingDialog(MyFundsActivity.this);
                } else {
                    if (tradingItems.size() <= 0) {
                        showEmptyState(1, true);
                    }
                    dialog = DialogUtils.showMessageDialog(MyFundsActivity.this,
                            response.getString("message"));
                }
            } catch (Exception e) {
                if (tradingItems.size() <= 0) {
                    showEmptyState(1, true);
                }

            }
            if (tradingList != null) {
                tradingList.onRefreshComplete();
                if (tradingLoadMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
                    tradingLoadMode = PullToRefreshBase.Mode.PULL_FROM_START;
                    tradingList.setCurrentMode(tradingLoadMode);
                }
            }
        }
    };
    /**
     * Record counterpart; unlike the other two it inserts no summary row, so recordItems holds
     * only the fund entries.
     */
    private Response.Listener<JSONObject> recordResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        // The response is written to the error log before parsing; the rest follows the holding
        // handler with tab index 2.
        public void handleResponse(JSONObject response) {
            Log.e("nfo","res="+response);
            try {
                if (response.getInt("code") == 0) {
                    if (recordPageNo == 1) {
                        recordItems.clear();

                    }
                    JSONArray list = response.getJSONArray("fundInfos");
                    JSONObject _jo = null;
                    for (int i = 0; i < list.length(); i++) {
                        _jo = list.getJSONObject(i);
                        // The ninth argument is always an empty string; fund_status and
                        // captail_arrival_date are read with optString, so their absence gives
                        // empty strings instead of an exception.
                        recordItems.add(new RecordFundsInfo(_jo.getString("id")
                                , _jo.getString("fund_name"), _jo.getString("fund_code"), _jo.optString("type")
                                , _jo.getString("apply_amount"), _jo.getString("per_data"), _jo.getString("fee")
                                , _jo.getString("apply_status")
                                ,"",_jo.optString("fund_status"),_jo.optString("captail_arrival_date")));
                    }
                    // Checks the accumulated list rather than the page length; since page 1 clears
                    // the list first and adds no summary row, both mean the first page came back
                    // empty.
                    if (recordPageNo == 1 && recordItems.size() <= 0) {
                        showNoData(2);
                    }
                    if (list.length() < recordPageSize) {
                        recordHasMore = false;
                    }
                    recordAdapter.notifyDataSetChanged();

                } else if (response.getInt("code") == -2) {
                    dialog = DialogUtils.showDefaultLoadingDialog(MyFundsActivity.this);
                } else {
                    if (recordItems.size() <= 0) {
                        showEmptyState(2, true);
                    }
                    dialog = DialogUtils.showMessageDialog(MyFundsActivity.this,
                            response.getString("message"));
                }
            } catch (Exception e) {
                if (recordItems.size() <= 0) {
                    showEmptyState(2, true);
                }

            }
            if (recordList != null) {
                recordList.onRefreshComplete();
                if (recordLoadMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
                    recordLoadMode = PullToRefreshBase.Mode.PULL_FROM_START;
                    recordList.setCurrentMode(recordLoadMode);
                }
            }
        }
    };

    /**
     * The order of setup steps matters: the tab TextViews must exist before initViewPager calls
     * updateTabStyles, and pageViews must be filled by initPages before the pager adapter is built
     * from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_funds);

        // 初始化url
        initUrls();

        // 初始化上部标题栏和下部加载刷新列表pager的头
        initTitleAndTabs();

        // 初始化将加载的页面
        initPages();

        // 初始化ViewPager
        initViewPager();

        //加载第一页
        scheduleInitialLoad();

        // Tints the system status bar with the app's red color; the boolean flag is passed through
        // to SystemBarTintAdjustManager unchanged.
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    /**
     * 初始化url
     */
    private void initUrls() {
        // Config values are read only when the application reports its config ready; otherwise the
        // fields stay unset and the defaults below apply.
        if (KDLCApplication.instance.isConfigReady()) {
            fundAccessUrl = KDLCApplication.instance
                    .getGlobalConfigValue(115);
            fundNoticeUrl = KDLCApplication.instance
                    .getGlobalConfigValue(125);
        }
        // Any URL that StringUtil.isEmpty reports as empty is replaced by a fixed default, so
        // later string concatenation has a base to build on.
        if (StringUtil.isEmpty( fundAccessUrl)) {
            fundAccessUrl = "https://deposit.example/fund/fund-access";
        }
        if (StringUtil.isEmpty( fundNoticeUrl)) {
            fundNoticeUrl = "https://deposit.example/fund/fund-notice";
        }

    }
    /**
     * 初始化上部标题栏和下部加载刷新列表pager的头栏标题（持有，在途，记录）
     */
    private void initTitleAndTabs() {
        // titleView is inherited from BaseActivity. The left button closes the activity; the right
        // one opens fundNoticeUrl in WebViewActivity, passing the "url" and "title" extras.
        titleView = (TitleView) this.findViewById(R.id.fundsTitle);
        titleView.setTitle("我的基金");
        titleView.showLeftButton(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        titleView.showRightButton(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyFundsActivity.this, WebViewActivity.class);
                intent.putExtra("url",fundNoticeUrl);
                intent.putExtra("title", "基金说明");
                startActivity(intent);
            }
        });
        titleView.setRightImageButton(R.drawable.selftcenter_lastday_help);
        holdingTab = (TextView) findViewById(R.id.holding);
        tradingTab = (TextView) findViewById(R.id.trading);
        recordTab = (TextView) findViewById(R.id.record);
        // Tab indices 0 to 2 equal pager positions; a click only moves the pager, and the style
        // change and lazy load happen in PageChangeListener.onPageSelected.
        holdingTab.setOnClickListener(new TabClickListener(0));
        tradingTab.setOnClickListener(new TabClickListener(1));
        recordTab.setOnClickListener(new TabClickListener(2));
    }
    /**
     * 初始化需要加载的页
     */
    private void initPages() {
        // Holding and trading pages inflate the same layout and share view IDs; the record page
        // uses another layout with its own container and list IDs. Each page adds the inner
        // container found by ID to pageViews, not the inflated root.
        LayoutInflater inflater = LayoutInflater.from(this);

        View viewOne = inflater.inflate(R.layout.trasaction_record_list_h, null);
        holdingPage = (RelativeLayout) viewOne.findViewById(R.id.recordlist);
        holdingList = (PullToRefreshListView) viewOne
                .findViewById(R.id.trasactionRecordlistview);
        // The adapter receives the same list instance the response listener mutates; assigning a
        // new list to holdingItems would leave the adapter showing the old one.
        holdingAdapter = new HoldingFundsAdapter(this
                , R.layout.activity_adapter_holding_funds, holdingItems);
        holdingList.setAdapter(holdingAdapter);
        setupHoldingList();
        holdingErrorLayout = (RelativeLayout) viewOne
                .findViewById(R.id.errNetLayout);
        holdingNoDataLayout = (LinearLayout) viewOne
                .findViewById(R.id.noDataLayout);
        holdingLoadButton = (TextView) viewOne.findViewById(R.id.networkload);
        holdingNetworkText = (TextView) viewOne.findViewById(R.id.networktext);
        holdingNoDataText = (TextView) viewOne.findViewById(R.id.nodataText);
        // Both the retry button and the no-data text make the list visible again before starting
        // the refresh, since the list is GONE while either status layout is showing.
        holdingLoadButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showList(0);
                holdingList.setLoadRefreshing();
            }
        });
        holdingNoDataText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showList(0);
                holdingList.setLoadRefreshing();
            }
        });
        pageViews.add(holdingPage);


        // Trading page, wired exactly like the holding page but with tab index 1.
        View viewTwo = inflater.inflate(R.layout.trasaction_record_list_h, null);
        tradingPage = (RelativeLayout) viewTwo.findViewById(R.id.recordlist);
        tradingList = (PullToRefreshListView) viewTwo.findViewById(R.id.trasactionRecordlistview);
        tradingAdapter = new TradingFundsAdapter(this, R.layout.activity_adapter_trading_funds, tradingItems);
        tradingList.setAdapter(tradingAdapter);
        setupTradingList();
        tradingErrorLayout = (RelativeLayout) viewTwo
                .findViewById(R.id.errNetLayout);
        tradingNoDataLayout = (LinearLayout) viewTwo
                .findViewById(R.id.noDataLayout);
        tradingLoadButton = (TextView) viewTwo.findViewById(R.id.networkload);
        tradingNetworkText = (TextView) viewTwo.findViewById(R.id.networktext);
        tradingNoDataText = (TextView) viewTwo.findViewById(R.id.nodataText);
        tradingLoadButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showList(1);
                tradingList.setLoadRefreshing();
            }
        });
        tradingNoDataText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showList(1);
                tradingList.setLoadRefreshing();
            }
        });
        pageViews.add(tradingPage);

        // Record page; there is no separate no-data text, so the whole no-data layout acts as the
        // retry target.
        View viewThree = inflater.inflate(R.layout.trasaction_record_list_d, null);
        recordPage = (RelativeLayout) viewThree.findViewById(R.id.h_list);
        recordList = (PullToRefreshListView) viewThree.findViewById(R.id.trasactionRecordlistviewOne);
        recordAdapter = new RecordFundsAdapter(this, R.layout.activity_adapter_record_funds, recordItems);
        recordList.setAdapter(recordAdapter);
        setupRecordList();
        recordErrorLayout = (RelativeLayout) viewThree.findViewById(R.id.errNetLayout);
        recordNoDataLayout = (LinearLayout) viewThree
                .findViewById(R.id.noDataLayout);
        recordLoadButton = (TextView) viewThree.findViewById(R.id.networkload);
        recordNetworkText = (TextView) viewThree.findViewById(R.id.networktext);
        recordLoadButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showList(2);
                recordList.setLoadRefreshing();
            }
        });
        // Tapping anywhere on the record no-data layout reloads, mirroring the holding and trading
        // no-data text.
        recordNoDataLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showList(2);
                recordList.setLoadRefreshing();
            }
        });
        pageViews.add(recordPage);
    }
    /**
     * 初始化加载刷新列表的pager
     */
    private void initViewPager() {
        // The "fundIndex" extra defaults to 0. Values outside 0 to 2 leave every tab unstyled,
        // while scheduleInitialLoad treats any value other than 1 or 2 as the holding tab.
        currentTab = getIntent().getIntExtra("fundIndex", 0);
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        updateTabStyles(currentTab);
        // The page-change listener is attached only after this call, so this initial selection
        // does not reach onPageSelected; scheduleInitialLoad covers the first load instead.
        viewPager.setCurrentItem(currentTab);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }
    /**
     * 延时加载第一页
     */
    private void scheduleInitialLoad() {
        // After 500 ms, only the tab chosen by currentTab starts loading; the other tabs load when
        // first selected and found empty.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (currentTab == 2) {
                    recordList.setLoadRefreshing();
                } else if (currentTab == 1) {
                    tradingList.setLoadRefreshing();
                } else {
                    holdingList.setLoadRefreshing();
                }

            }
        }, 500);
    }
    /**
     * Wires holding paging. onRefresh branches on holdingLoadMode: PULL_FROM_END fetches the next
     * page and appends; anything else reloads page 1. The last-item listener is what switches the
     * mode to PULL_FROM_END.
     */
    private void setupHoldingList() {
        holdingList.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (holdingLoadMode.equals(Mode.PULL_FROM_END)) {
                    //加载下一页的数据
                    holdingPageNo++;
                    // The page number is increased before the request. Example: after page 2 the
                    // next request asks for page=3&status=1&pageSize=15; if it fails,
                    // FundErrorListener(0) returns the number to 2.
                    requestData(fundAccessUrl+"?page=" + holdingPageNo
                            + "&status=1" +
                            "&pageSize=" + holdingPageSize, holdingResponseListener, new FundErrorListener(0));

                } else {
                    // Resetting to page 1 before the delayed request makes the response handler
                    // clear the list and insert a new summary row; hasMore is set back to true so
                    // paging can resume.
                    holdingPageNo = 1;
                    holdingHasMore = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestData(fundAccessUrl+"?page=" + holdingPageNo
                                    + "&status=1" +
                                    "&pageSize=" + holdingPageSize, holdingResponseListener, new FundErrorListener(0));
                        }
                    }, 500);

                }
            }
        });
        // Triggers a next-page load only while more pages are expected and no refresh is running,
        // which keeps a second request from starting while one is in flight.
        holdingList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (holdingHasMore && !holdingList.isRefreshing()) {
                    holdingLoadMode = PullToRefreshBase.Mode.PULL_FROM_END;
                    holdingList.setCurrentMode(holdingLoadMode);
                    holdingList.setLoadRefreshing();
                }
            }
        });
    }
    /**
     * Trading counterpart of setupHoldingList, sending status=2 and using FundErrorListener(1).
     */
    private void setupTradingList() {
        tradingList.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (tradingLoadMode.equals(Mode.PULL_FROM_END)) {
                    tradingPageNo++;
                    //加载下一页的数据
                    requestData(fundAccessUrl+"?page=" + tradingPageNo
                            + "&status=2" +
                            "&pageSize=" + tradingPageSize, tradingResponseListener, new FundErrorListener(1));
                } else {
                    tradingPageNo = 1;
                    tradingHasMore = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestData(fundAccessUrl+"?page=" + tradingPageNo
                                    + "&status=2" +
                                    "&pageSize=" + tradingPageSize, tradingResponseListener, new FundErrorListener(1));
                        }
                    }, 500);
                }
            }
        });
        tradingList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (tradingHasMore && !tradingList.isRefreshing()) {
                    tradingLoadMode = PullToRefreshBase.Mode.PULL_FROM_END;
                    tradingList.setCurrentMode(tradingLoadMode);
                    tradingList.setLoadRefreshing();
                }
            }
        });
    }
    /**
     * Record counterpart of setupHoldingList, sending status=3 and using FundErrorListener(2).
     */
    private void setupRecordList() {
        recordList.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (recordLoadMode.equals(Mode.PULL_FROM_END)) {
                    recordPageNo++;
                    //加载下一页的数据
                    requestData(fundAccessUrl+"?page=" + recordPageNo
                            + "&status=3" +
                            "&pageSize=" + recordPageSize, recordResponseListener, new FundErrorListener(2));
                } else {
                    recordPageNo = 1;
                    recordHasMore = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestData(fundAccessUrl+"?page=" + recordPageNo
                                    + "&status=3" +
                                    "&pageSize=" + recordPageSize, recordResponseListener, new FundErrorListener(2));
                        }
                    }, 500);
                }
            }
        });
        recordList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (recordHasMore && !recordList.isRefreshing()) {
                    recordLoadMode = PullToRefreshBase.Mode.PULL_FROM_END;
                    recordList.setCurrentMode(recordLoadMode);
                    recordList.setLoadRefreshing();
                }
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
    /**
     * Unless the inherited background flag is set, StringUtil.resetPullList is applied to all
     * three lists each time the activity starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(!background) {
            StringUtil.resetPullList(holdingList);
            StringUtil.resetPullList(tradingList);
            StringUtil.resetPullList(recordList);
        }
    }
    /**
     * The selected tab gets the red background matching its position (left, middle or right) and
     * white text; the other two get normal backgrounds and red text. Any other value leaves all
     * styles unchanged.
     */
    private void updateTabStyles(int pos) {
        switch (pos) {
            case 0:

                holdingTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
                tradingTab.setBackgroundResource(R.drawable.activity_withdraw_corner_middlenormal);
                recordTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
                holdingTab.setTextColor(getResources().getColor(R.color.white));
                tradingTab.setTextColor(getResources().getColor(R.color.global_red_color));
                recordTab.setTextColor(getResources().getColor(R.color.global_red_color));
                break;
            case 1:
                holdingTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
                tradingTab.setBackgroundResource(R.drawable.activity_withdraw_corner_middleed);
                recordTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
                holdingTab.setTextColor(getResources().getColor(R.color.global_red_color));
                tradingTab.setTextColor(getResources().getColor(R.color.white));
                recordTab.setTextColor(getResources().getColor(R.color.global_red_color));

                break;
            case 2:
                holdingTab.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
                tradingTab.setBackgroundResource(R.drawable.activity_withdraw_corner_middlenormal);
                recordTab.setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);
                holdingTab.setTextColor(getResources().getColor(R.color.global_red_color));
                tradingTab.setTextColor(getResources().getColor(R.color.global_red_color));
                recordTab.setTextColor(getResources().getColor(R.color.white));
                break;

        }
    }

    /**
     * dataType 0 is holding, 1 is trading, anything else is record. The error layout replaces the
     * list only when that tab has no rows, with "网络出错" for error true and "网络未连接" for false;
     * otherwise the rows stay and the pull list is reset. After one successful first page the
     * holding and trading lists contain a summary row, so later failures there keep the list.
     */
    private void showEmptyState(int dataType, boolean error) {
        if (dataType == 0) {
            if (holdingItems.size() <= 0) {
                holdingList.setVisibility(View.GONE);
                holdingNoDataLayout.setVisibility(View.GONE);
                holdingErrorLayout.setVisibility(View.VISIBLE);
                holdingNetworkText.setText((error ? "网络出错"
                        : "网络未连接"));
            } else {
                StringUtil.resetPullList(holdingList);
            }
        } else if (dataType == 1) {
            if (tradingItems.size() <= 0) {
                tradingList.setVisibility(View.GONE);
                tradingNoDataLayout.setVisibility(View.GONE);
                tradingErrorLayout.setVisibility(View.VISIBLE);
                tradingNetworkText.setText((error ? "网络出错"
                        : "网络未连接"));
            } else {
                StringUtil.resetPullList(tradingList);
            }

        } else {
            if (recordItems.size() <= 0) {
                recordList.setVisibility(View.GONE);
                recordNoDataLayout.setVisibility(View.GONE);
                recordErrorLayout.setVisibility(View.VISIBLE);
                recordNetworkText.setText((error ? "网络出错"
                        : "网络未连接"));
            } else {
                StringUtil.resetPullList(recordList);
            }
        }
    }

    /**
     * Shows the no-data layout for the given tab; same index mapping as showEmptyState, with
     * anything above 1 meaning record.
     */
    private void showNoData(int dataType) {
        if (dataType == 0) {
            holdingList.setVisibility(View.GONE);
            holdingErrorLayout.setVisibility(View.GONE);
            holdingNoDataLayout.setVisibility(View.VISIBLE);
        } else if (dataType == 1) {
            tradingList.setVisibility(View.GONE);
            tradingErrorLayout.setVisibility(View.GONE);
            tradingNoDataLayout.setVisibility(View.VISIBLE);
        }else {
            recordList.setVisibility(View.GONE);
            recordErrorLayout.setVisibility(View.GONE);
            recordNoDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the list and hides both status layouts for the given tab; called before a retry so
     * the refresh indicator is visible.
     */
    private void showList(int dataType) {

        if (dataType == 0) {
            holdingList.setVisibility(View.VISIBLE);
            holdingErrorLayout.setVisibility(View.GONE);
            holdingNoDataLayout.setVisibility(View.GONE);
        } else if (dataType == 1) {
            tradingList.setVisibility(View.VISIBLE);
            tradingErrorLayout.setVisibility(View.GONE);
            tradingNoDataLayout.setVisibility(View.GONE);
        }else {
            recordList.setVisibility(View.VISIBLE);
            recordErrorLayout.setVisibility(View.GONE);
            recordNoDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the pager to a fixed tab index captured at construction.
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

    /**
     * One instance per request, carrying the tab index whose state it repairs.
     */
    private class FundErrorListener implements Response.ErrorListener {
        private int errorTab;

        public FundErrorListener(int tab){
            errorTab = tab;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A NoConnectionError shows the "网络未连接" text, and any other Volley error shows "网络出错";
            // either way the layout only changes when the tab is empty.
            if (NoConnectionError.class.isInstance(error)) {
                showEmptyState(errorTab,false);
            } else {
                showEmptyState(errorTab,true);
            }

            // A failed next-page request undoes the page increment and returns to PULL_FROM_START,
            // so retrying asks for the same page again. A failed page-1 reload leaves the page
            // number at 1.
            if (errorTab == 0) {
                StringUtil.resetPullList(holdingList);
                if (holdingLoadMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
                    holdingPageNo--;
                    holdingLoadMode = PullToRefreshBase.Mode.PULL_FROM_START;
                    holdingList.setCurrentMode(holdingLoadMode);
                }
            } else if (errorTab == 1) {
                StringUtil.resetPullList(tradingList);
                if (tradingLoadMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
                    tradingPageNo--;
                    tradingLoadMode = PullToRefreshBase.Mode.PULL_FROM_START;
                    tradingList.setCurrentMode(tradingLoadMode);
                }
            } else {
                StringUtil.resetPullList(recordList);
                if (recordLoadMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
                    recordPageNo--;
                    recordLoadMode = PullToRefreshBase.Mode.PULL_FROM_START;
                    recordList.setCurrentMode(recordLoadMode);
                }
            }
        }
    }

    /**
     * Keeps tab styles in step with swipes and clicks, and lazily loads a tab the first time it is
     * shown.
     */
    private class PageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        /**
         * A tab is loaded 500 ms after selection only when its list is empty and
         * StringUtil.canRefresh allows it; a tab that already has rows, including the holding or
         * trading summary row, is not reloaded.
         */
        @Override
        public void onPageSelected(int pos) {
            updateTabStyles(pos);
            switch (pos) {
                case 0:
                    if(holdingItems.size()<=0 && StringUtil.canRefresh(holdingList)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holdingList.setLoadRefreshing();
                            }
                        }, 500);
                    }
                    break;
                case 1:
                    if(tradingItems.size()<=0 && StringUtil.canRefresh(tradingList)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tradingList.setLoadRefreshing();
                            }
                        }, 500);
                    }
                    break;
                case 2:
                    if(recordItems.size()<=0 && StringUtil.canRefresh(recordList)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recordList.setLoadRefreshing();
                            }
                        }, 500);
                    }
                    break;
            }
        }
    }
}
