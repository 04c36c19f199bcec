/*
 * Shows the user's red packets in two swipeable tabs, received packets (page 0) and shared packets
 * (page 1), each backed by a pull-to-refresh list that loads JSON pages through the inherited
 * requestData. Each list keeps its own page number, has-more flag and pull mode; the refresh
 * listener reads the mode to choose between reloading page 1 and fetching the next page. The
 * response listener fills the backing list, with a summary entry first on page 1, and puts the
 * mode back to pull-from-start; the error listener rolls back a failed next-page step. onCreate
 * must resolve the URLs and build the tab views before the pager and the delayed first load run,
 * and the "redpacket_tab" extra "1" opens the shared tab first.
 */
package com.solvino.koudailicai.view.selfcenter.profit;

import android.app.Activity;
import android.content.Context;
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
import com.solvino.koudailicai.adapter.AccountPacketListAdapter;
import com.solvino.koudailicai.adapter.SharedPacketAdapter;
import com.solvino.koudailicai.view.viewpager.ViewPagerAdapter;
import com.solvino.koudailicai.domain.AccountPacketInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的红包列表,包括领到的红包和发出的红包
 *
 */
public class AccountPacketActivity extends BaseActivity {
    /**
     * The extra list, its adapter, containers and the type-1 branches below are never assigned in
     * onCreate, so only type codes 0 (received) and 2 (shared) reach these views here.
     */
    private PullToRefreshListView sharedListView;
    private PullToRefreshListView receivedListView;
    private PullToRefreshListView extraListView;
    private ViewPager pager;// 页卡内容
    private AccountPacketListAdapter receivedAdapter;
    private AccountPacketListAdapter extraAdapter;
    private SharedPacketAdapter sharedAdapter;
    private RelativeLayout sharedContainer;
    private RelativeLayout receivedContainer;
    private RelativeLayout extraContainer;
    private RelativeLayout extraLayout;
    private TextView receivedTab;//“领到红包”
    private TextView sharedTab;//“发出红包”

    /**
     * Each holds the item most recently parsed from a response; the lists, not these fields, feed
     * the adapters.
     */
    private AccountPacketInfo lastReceivedPacket;
    private AccountPacketInfo lastExtraPacket;
    private AccountPacketInfo lastSharedPacket;

    private String totalAmount;
    private String infoType;
    private String receivedUrl;
    private String sharedUrl;
    private String redPacketMoney;
    private String packetListUrl;
    private String sharedPacketsUrl;
    private String regularPageUrl;
    private RelativeLayout sharedErrorLayout;
    private LinearLayout sharedEmptyLayout;
    private TextView sharedRetryButton;
    private TextView sharedErrorText;
    private TextView sharedExtraText;
    private RelativeLayout receivedErrorLayout;
    private LinearLayout receivedEmptyLayout;
    private TextView receivedRetryButton;
    private TextView receivedErrorText;
    private TextView receivedExtraText;
    private RelativeLayout extraErrorLayout;
    private RelativeLayout extraEmptyLayout;
    private TextView extraRetryButton;
    private TextView extraErrorText;
    private TextView extraExtraText;
    private int screenWidth;
    /**
     * Fraction of screen width used as title padding; with a width of 1080 this gives (int) 49.68
     * = 49 pixels.
     */
    private double titlePaddingRatio = 0.046;
    private String redPacketTab;

    /**
     * Static, so the value is shared by every instance of this activity; it is only written and
     * logged here, and the pager itself tracks the visible page.
     */
    private static int currentTabIndex;// 0:领到红包tab,2:发出红包tab 初始值为0

    /**
     * Handles shared-packet pages; it runs for both a full reload (sharedPage 1) and a next-page
     * fetch (sharedPage above 1).
     */
    private Response.Listener<JSONObject> sharedResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        private void handleResponse(JSONObject json) {
            try {
                // 判断json返回是否成功。
                if (json.getInt("code") == 0) {
                    // A first-page response replaces the list: old items are dropped and a summary
                    // entry of type "0" holding the total and rule URL goes in at index 0, ahead
                    // of the packet rows.
                    if (sharedPage == 1) {
                        sharedPackets.clear();
                        totalAmount = json.optString("total_shared_packets");
                        infoType = "0";
                        sharedUrl = json.optString("url");
                        // The title bar's help button follows the URL of whichever tab loaded page
                        // 1 most recently; an empty URL hides it.
                        showRuleButton(sharedUrl);
                        sharedPackets.add(new AccountPacketInfo(totalAmount, infoType, sharedUrl));
                    }
                    String title = json.optString("title");
                    String subTitle = json.optString("abstract");
                    String rule = json.optString("packet_rule_url");
                    // The rule URL is saved to preferences on every successful response, not only
                    // on page 1.
                    KDLCApplication.instance.setPreference("packetRuleUrl", rule);
                    JSONArray packets = json.getJSONArray("datas");
                    for (int i = 0; i < packets.length(); ++i) {
                        JSONObject packet = packets.getJSONObject(i);
                        // Items that carry "show_rule" use the longer constructor with share
                        // title, abstract and optional tag; other items get only the common fields
                        // plus the response-level title and abstract.
                        if (packets.getJSONObject(i).has("show_rule")) {
                            lastSharedPacket = new AccountPacketInfo(packet.getString("money"),//设置相关字段属性
                                    packet.getString("title"), packet.getString("time"),
                                    packet.getString("total_count"), packet.getString("recieve_count"),
                                    packet.getString("url"), title, subTitle, packet.getInt("show_rule"),
                                    packet.getString("share_title"), packet.getString("share_abstract"),packet.optString("tag"));
                            sharedPackets.add(lastSharedPacket);
                        } else {
                            lastSharedPacket = new AccountPacketInfo(packet.getString("money"),
                                    packet.getString("title"), packet.getString("time"),
                                    packet.getString("total_count"), packet.getString("recieve_count"),
                                    packet.getString("url"), title, subTitle);
                            sharedPackets.add(lastSharedPacket);
                        }
                    }
                    // On page 1 an empty "datas" array switches the tab to the empty layout even
                    // though the summary entry was added.
                    if (sharedPage == 1) {
                        if (packets.length() <= 0) {
                            showEmptyState(2);
                        }
                    } else {
                        if (sharedPackets.size() <= 0) {
                            showEmptyState(2);
                        }
                    }
                    // A short page marks the end: with a page size of 15, a reply of 9 items sets
                    // sharedHasMore to false, so reaching the last row no longer asks for more;
                    // only a pull-from-start reload sets it back to true.
                    if(packets.length()<sharedPageSize){
                        sharedHasMore = false;
                    }
                    sharedAdapter.notifyDataSetChanged();
                } else if (json.getInt("code") == -2) {
                    dialog = DialogUtils
                            .showDefaultLoadingDialog(AccountPacketActivity.this);
                } else {
                    if (sharedPackets.size() <= 0) {
                        showErrorState(2, true);
                    }
                    dialog = DialogUtils.showMessageDialog(
                            (Activity) AccountPacketActivity.this, json.getString("message"));
                }
                sharedAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                if (sharedPackets.size() <= 0) {
                    showErrorState(2, true);
                } else {
                    DialogUtils.showShortToast((Context) context, "");
                }
            }
            // Whatever the outcome, the refresh indicator is stopped and an end-mode fetch is
            // switched back to start mode, so the next pull reloads from page 1.
            if (sharedListView != null) {
                sharedListView.onRefreshComplete();
                if (sharedMode.equals(Mode.PULL_FROM_END)) {
                    sharedMode = Mode.PULL_FROM_START;
                    sharedListView.setCurrentMode(sharedMode);
                }
            }
        }
    };

    /**
     * Same flow as the shared listener, but for received packets, with type code 0 for the state
     * helpers.
     */
    private Response.Listener<JSONObject> receivedResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        private void handleResponse(final JSONObject json) {
            try {
                // 判断json返回是否成功。
                if (json.getInt("code") == 0) {
                    if (receivedPage == 1) {
                        receivedPackets.clear();
                        // getString is strict here, unlike optString in the shared listener: a
                        // reply without "total_money" or "url" throws and goes to the catch block
                        // before anything is cleared from the old list beyond the clear above.
                        totalAmount = json.getString("total_money");
                        infoType = "1";
                        receivedUrl = json.getString("url");
                        showRuleButton(receivedUrl);
                        redPacketMoney = json.optString("redpacket_money");
                        // The received summary entry has type "1" and also carries
                        // "redpacket_money", empty if absent.
                        receivedPackets.add(new AccountPacketInfo(totalAmount, infoType, receivedUrl, redPacketMoney));
                    }
                    JSONArray packets = json.getJSONArray("packets");
                    for (int i = 0; i < packets.length(); ++i) {
                        // Each packet row needs id, money, source_desc, receive_time and is_used;
                        // any missing key throws and ends parsing at that item.
                        lastReceivedPacket = new AccountPacketInfo(packets.getJSONObject(i).getString(
                                "id"), packets.getJSONObject(i).getString("money"), packets
                                .getJSONObject(i).getString("source_desc"), packets
                                .getJSONObject(i).getString("receive_time"),
                                packets.getJSONObject(i).getString("is_used"));
                        receivedPackets.add(lastReceivedPacket);
                    }
                    if (receivedPage == 1) {
                        if (packets.length() <= 0) {
                            showEmptyState(0);
                        }
                    } else {
                        if (receivedPackets.size() <= 0) {
                            showEmptyState(0);
                        }
                    }
                    // With a page size of 15, any reply under 15 items stops further next-page
                    // fetches until a pull-from-start reload.
                    if(packets.length()<receivedPageSize){
                        receivedHasMore = false;
                    }
                    receivedAdapter.notifyDataSetChanged();
                } else if (json.getInt("code") == -2) {
                    dialog = DialogUtils
                            .showDefaultLoadingDialog(AccountPacketActivity.this);
                } else {
                    if (receivedPackets.size() <= 0) {
                        showErrorState(0, true);
                    }
                    dialog = DialogUtils.showMessageDialog(
                            (Activity) AccountPacketActivity.this, json.getString("message"));
                }
            } catch (Exception e) {
                // Notifies the adapter because rows added before the failure would otherwise not
                // be drawn.
                receivedAdapter.notifyDataSetChanged();
                if (receivedPackets.size() <= 0) {
                    showErrorState(0, true);
                } else {
                    DialogUtils.showShortToast((Context) context, "");
                }
            }
            if (receivedListView != null) {
                receivedListView.onRefreshComplete();
                if (receivedMode.equals(Mode.PULL_FROM_END)) {
                    receivedMode = Mode.PULL_FROM_START;
                    receivedListView.setCurrentMode(receivedMode);
                }
            }
        }
    };

    private ViewPagerAdapter pagerAdapter;// 切换页卡用的适配器
    private List<View> pageViews = new ArrayList<View>();// 页卡
    private List<AccountPacketInfo> receivedPackets = new ArrayList<AccountPacketInfo>();
    private List<AccountPacketInfo> extraPackets = new ArrayList<AccountPacketInfo>();
    private List<AccountPacketInfo> sharedPackets = new ArrayList<AccountPacketInfo>();

    private int sharedPage = 1;
    private int sharedPageSize = 15;
    private boolean sharedHasMore = true;
    private Mode sharedMode = Mode.PULL_FROM_START;

    private int receivedPage = 1;
    private int receivedPageSize = 15;
    private boolean receivedHasMore = true;
    private Mode receivedMode = Mode.PULL_FROM_START;

    private int extraPage = 1;
    private int extraPageSize = 15;
    private boolean extraHasMore = true;
    private Mode extraMode = Mode.PULL_FROM_START;
    private String containerTitle;
    private String containerSubTitle;

    /**
     * Main-thread handler for the 500 ms delayed loads; onDestroy clears its queue.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packet);

        // URLs must be set before the delayed first load that initCurrentTab posts, and the tab
        // views from initTitleBar must exist before initViewPager styles them.
        loadUrls();
        initTitleBar();
        initListPages();
        initViewPager();
        initCurrentTab();

        SystemBarTintAdjustManager.getInstance()
                .setActivity(this)
                .setStatusBar(R.color.global_red_color, true);
    }

    /**
     * Each list URL comes from the global config when it is ready; any value still empty
     * afterwards falls back to a built-in default, so the request builders never see an empty base
     * URL.
     */
    private void loadUrls() {
        if (KDLCApplication.instance.isConfigReady()) {
            packetListUrl = KDLCApplication.instance.getGlobalConfigValue(93);
            sharedPacketsUrl = KDLCApplication.instance.getGlobalConfigValue(101);
            regularPageUrl = KDLCApplication.instance.getGlobalConfigValue(87);
        }
        if (StringUtil.isEmpty(packetListUrl)) {
            packetListUrl = "https://deposit.app.example/account/packet-list";
        }
        if (StringUtil.isEmpty(sharedPacketsUrl)) {
            sharedPacketsUrl = "https://deposit.app.example/account/get-user-shared-packets";
        }
        if (StringUtil.isEmpty(regularPageUrl)) {
            regularPageUrl = "https://deposit.app.example/page/regular";
        }
    }

    private void initTitleBar() {
        titleView = (TitleView) findViewById(R.id.packettitle);
        titleView.setTitle(R.string.my_packet_list);
        titleView.showLeftButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountPacketActivity.this.finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        // The stored width is a string; parseInt throws NumberFormatException if it is missing or
        // not a whole number, which would end onCreate.
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
        titleView.setTitlePadding((int) (screenWidth * titlePaddingRatio));

        receivedTab = (TextView) findViewById(R.id.receiveEnvelope);
        sharedTab = (TextView) findViewById(R.id.sendEnvelope);

        // The indexes are pager positions: 0 is the received page and 1 the shared page, matching
        // the order pageViews is filled in initListPages.
        receivedTab.setOnClickListener(new TabClickListener(0));
        sharedTab.setOnClickListener(new TabClickListener(1));
    }

    /**
     * Inflates both list pages, binds adapters to the backing lists and hooks the retry buttons;
     * pageViews order here fixes the pager positions.
     */
    private void initListPages() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View receivedListLayout = inflater.inflate(R.layout.packet_reciver_list, null);
        receivedContainer = (RelativeLayout) receivedListLayout.findViewById(R.id.h_list);
        receivedListView = (PullToRefreshListView) receivedListLayout
                .findViewById(R.id.trasactionRecordlistviewOne);
        receivedAdapter = new AccountPacketListAdapter(this, R.layout.activity_account_packet_info,
                receivedPackets, true);//此处adapter是主要设置listView内容条目的属性
        receivedListView.setAdapter(receivedAdapter);
        setReceivedListeners();
        receivedErrorLayout = (RelativeLayout) receivedListLayout.findViewById(R.id.errNetLayout);
        receivedEmptyLayout = (LinearLayout) receivedListLayout.findViewById(R.id.noDataLayout);
        receivedRetryButton = (TextView) receivedListLayout.findViewById(R.id.networkload);
        receivedErrorText = (TextView) receivedListLayout.findViewById(R.id.networktext);
        // Retry first makes the list visible again, hiding the error and empty layouts, then
        // starts a refresh through the list's refresh listener.
        receivedRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showListState(0);
                receivedListView.setLoadRefreshing();
            }
        });
        // The container, not the list view, becomes the page, so the error and empty layouts
        // inside it stay on the same page.
        pageViews.add(receivedContainer);

        View sharedListLayout = inflater.inflate(R.layout.packet_send_list, null);
        sharedContainer = (RelativeLayout) sharedListLayout.findViewById(R.id.recordlist);
        sharedListView = (PullToRefreshListView) sharedListLayout
                .findViewById(R.id.trasactionRecordlistview);
        //发出的红包初始化
        sharedAdapter = new SharedPacketAdapter(this, this,
                R.layout.activity_account_packet_shared, sharedPackets, shareListener);
        sharedListView.setAdapter(sharedAdapter);
        setSharedListeners();
        sharedErrorLayout = (RelativeLayout) sharedListLayout.findViewById(R.id.errNetLayout);
        sharedEmptyLayout = (LinearLayout) sharedListLayout.findViewById(R.id.noDataLayout);
        sharedRetryButton = (TextView) sharedListLayout.findViewById(R.id.networkload);
        sharedErrorText = (TextView) sharedListLayout.findViewById(R.id.networktext);
        // Retry for the shared page uses type code 2, which the state helpers map to the shared
        // views.
        sharedRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showListState(2);
                sharedListView.setLoadRefreshing();
            }
        });
        pageViews.add(sharedContainer);
    }

    private void initViewPager() {
        // Pages come from pageViews, so initListPages must run first or the pager gets an empty
        // list.
        pagerAdapter = new ViewPagerAdapter(pageViews);
        pager = (ViewPager) findViewById(R.id.viewPager);
        pager.setAdapter(pagerAdapter);
        // Tab styling follows the "redpacket_tab" intent extra here. initCurrentTab then picks the
        // index from the same extra and selects the page.
        if ("1".equals(getIntent().getStringExtra("redpacket_tab"))) {// 圆点
            // 显示
            // 的状态
            currentTabIndex = 2;
            receivedTab
                    .setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
            sharedTab
                    .setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);

            receivedTab
                    .setTextColor(getResources().getColor(R.color.global_red_color));
            sharedTab.setTextColor(getResources().getColor(R.color.white));
        } else {
            currentTabIndex = 0;
            receivedTab
                    .setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
            sharedTab
                    .setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);

            receivedTab.setTextColor(getResources().getColor(R.color.white));
            sharedTab.setTextColor(getResources().getColor(R.color.global_red_color));
        }
        // Registered after the initial styling; the page-change handler restyles the tabs whenever
        // the selection changes.
        pager.setOnPageChangeListener(new MyOnPageChangeListener());// 页卡切换监听
    }

    /**
     * Picks the first page from the intent extra and posts that list's first load 500 ms later.
     */
    private void initCurrentTab() {
        redPacketTab = getIntent().getStringExtra("redpacket_tab");
        if ("1".equals(redPacketTab)) {
            currentTabIndex = 2;// 默认开启发出红包tab
            // Opening straight to the shared tab clears the stored "red_point" preference.
            KDLCApplication.instance.setPreference("red_point", "0");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sharedListView.setLoadRefreshing();
                }
            }, 500);
        } else {
            currentTabIndex = 0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    receivedListView.setLoadRefreshing();
                }
            }, 500);
        }
        // The pager has two pages, and ViewPager clamps an index past the end to the last page, so
        // index 2 shows the shared page at position 1.
        pager.setCurrentItem(currentTabIndex);
    }

    /**
     * Pull-from-start reloads page 1 after a 500 ms delay and resets the has-more flag;
     * pull-from-end, set by the last-item listener, increments the page first and requests at
     * once.
     */
    private void setReceivedListeners() {
        receivedListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (receivedMode.equals(Mode.PULL_FROM_END)) {
                    ++receivedPage;
                    // Example: after page 2 has loaded, a next-page pull sends page=3 with
                    // pageSize=15; if it fails, the error listener puts the page back to 2.
                    requestData(packetListUrl + "?page=" + receivedPage + "&pageSize="
                            + receivedPageSize + "&type=packet", receivedResponseListener,
                            new PacketErrorListener(0));
                } else {
                    receivedPage = 1;
                    receivedHasMore = true;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            requestData(packetListUrl + "?page=" + receivedPage + "&pageSize="
                                    + receivedPageSize + "&type=packet", receivedResponseListener,
                                    new PacketErrorListener(0));
                        }
                    }, 500);
                }
            }
        });
        // Reaching the last row starts a next-page fetch only while more pages exist and no
        // refresh is running, which stops duplicate requests for the same page.
        receivedListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (receivedHasMore) {
                    if (!receivedListView.isRefreshing()) {
                        // The mode is set before the refresh starts because onRefresh reads it to
                        // decide between next page and full reload.
                        receivedMode = Mode.PULL_FROM_END;
                        receivedListView.setCurrentMode(receivedMode);
                        receivedListView.setLoadRefreshing();
                    }
                }
            }
        });
    }

    /**
     * Same paging rules as the received list, using the shared URL and type code 2; this request
     * has no "type" parameter.
     */
    private void setSharedListeners() {
        sharedListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (sharedMode.equals(Mode.PULL_FROM_END)) {
                    ++sharedPage;
                    requestData(sharedPacketsUrl + "?page=" + sharedPage + "&pageSize="
                            + sharedPageSize, sharedResponseListener, new PacketErrorListener(2));
                } else {
                    sharedPage = 1;
                    sharedHasMore = true;
                    //拉取数据,延时加载
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            requestData(sharedPacketsUrl + "?page=" + sharedPage + "&pageSize="
                                    + sharedPageSize, sharedResponseListener, new PacketErrorListener(2));
                        }
                    }, 500);
                }
            }
        });
        sharedListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        if (sharedHasMore) {
                            if (!sharedListView.isRefreshing()) {
                                sharedMode = Mode.PULL_FROM_END;
                                sharedListView.setCurrentMode(sharedMode);
                                sharedListView.setLoadRefreshing();
                            }
                        }
                    }
                });
    }

    /**
     * Shows or hides the title bar's right button; the click opens the web view with the given
     * URL, so the button always points at the URL passed in last.
     */
    private void showRuleButton(final String url) {
        if (StringUtil.isEmpty(url)) {
            titleView.hiddenRightImageButton();
        } else {
            titleView.setRightImageButton(R.drawable.selftcenter_lastday_help);
            titleView.showRightButton(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AccountPacketActivity.this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "红包攻略");
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending delayed loads so none of them touches the lists after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 重新启动
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 重新显示
     */
    @Override
    protected void onStart() {
        // Each start resets all three lists unless the suppressRefresh flag is set; the flag is
        // cleared here, so it skips exactly one start.
        super.onStart();
        if (!suppressRefresh) {
            StringUtil.resetPullToRefreshList(receivedListView);
            StringUtil.resetPullToRefreshList(extraListView);
            StringUtil.resetPullToRefreshList(sharedListView);
        } else {
            suppressRefresh = false;
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Restyles the two tabs for the chosen page and, when that page's list is still empty and
         * visible, posts a delayed load; a list in its error or empty layout is not reloaded here.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    EventTracker.onEvent(AccountPacketActivity.this, "Red_Paper_Segment_Click", "领到红包");
                    Log.v("initIndex0", "" + currentTabIndex);
                    receivedTab
                            .setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
                    sharedTab
                            .setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
                    receivedTab.setTextColor(getResources().getColor(R.color.white));
                    sharedTab.setTextColor(getResources().getColor(R.color.global_red_color));
                    if (receivedPackets.size() <= 0) {
                        if (StringUtil.isVisible((View) receivedListView)) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    receivedListView.setLoadRefreshing();
                                }
                            }, 500);
                        }
                    }
                    break;
                case 1:
                    EventTracker.onEvent(AccountPacketActivity.this, "Red_Paper_Segment_Click", "发出红包");
                    Log.v("initIndex2", "" + currentTabIndex);
                    receivedTab
                            .setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
                    sharedTab
                            .setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);
                    receivedTab
                            .setTextColor(getResources().getColor(R.color.global_red_color));
                    sharedTab.setTextColor(getResources().getColor(R.color.white));
                    if (sharedPackets.size() <= 0) {
                        if (StringUtil.isVisible((View) sharedListView)) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sharedListView.setLoadRefreshing();
                                }
                            }, 500);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Shows the error layout only when the list of that type has no items; with data already
     * present it just resets the list, so loaded rows stay on screen after a failed refresh.
     */
    private void showErrorState(int type, boolean errorData) {
        if (type == 0) {
            if (receivedPackets.size() <= 0) {
                receivedListView.setVisibility(View.GONE);
                receivedEmptyLayout.setVisibility(View.GONE);
                receivedErrorLayout.setVisibility(View.VISIBLE);
                // errorData true means the server was reached but the data failed; false means no
                // connection.
                receivedErrorText.setText(errorData ? "网络出错" : "网络未连接");
            } else {
                StringUtil.resetPullToRefreshList(receivedListView);
            }
        } else if (type == 1) {
            if (extraPackets.size() <= 0) {
                extraListView.setVisibility(View.GONE);
                extraEmptyLayout.setVisibility(View.GONE);
                extraErrorLayout.setVisibility(View.VISIBLE);
                extraErrorText.setText(errorData ? "网络出错" : "网络未连接");
            } else {
                StringUtil.resetPullToRefreshList(extraListView);
            }
        } else {
            if (sharedPackets.size() <= 0) {
                sharedListView.setVisibility(View.GONE);
                sharedEmptyLayout.setVisibility(View.GONE);
                sharedErrorLayout.setVisibility(View.VISIBLE);
                sharedErrorText.setText(errorData ? "网络出错" : "网络未连接");
            } else {
                StringUtil.resetPullToRefreshList(sharedListView);
            }
        }
    }

    /**
     * Hides the list and the error layout for that type and shows its empty layout; type 1 also
     * hides extraLayout.
     */
    private void showEmptyState(int type) {
        if (type == 0) {
            receivedListView.setVisibility(View.GONE);
            receivedErrorLayout.setVisibility(View.GONE);
            receivedEmptyLayout.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            extraListView.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
            extraErrorLayout.setVisibility(View.GONE);

            extraEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            sharedListView.setVisibility(View.GONE);
            sharedErrorLayout.setVisibility(View.GONE);
            sharedEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a type to its normal list view; used before a retry so the refresh runs on a visible
     * list.
     */
    private void showListState(int type) {
        if (type == 0) {
            receivedListView.setVisibility(View.VISIBLE);
            receivedErrorLayout.setVisibility(View.GONE);
            receivedEmptyLayout.setVisibility(View.GONE);
        } else if (type == 1) {
            extraListView.setVisibility(View.VISIBLE);
            extraLayout.setVisibility(View.GONE);
            extraErrorLayout.setVisibility(View.GONE);
            extraEmptyLayout.setVisibility(View.GONE);
        } else {
            sharedListView.setVisibility(View.VISIBLE);
            sharedErrorLayout.setVisibility(View.GONE);
            sharedEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 切换页卡不同的点击事件
     */
    private class TabClickListener implements OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            // Only moves the pager; tab styling and loading happen in the page-change listener.
            pager.setCurrentItem(tabIndex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the Umeng share SDK so share flows started from the
        // shared-packet adapter can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Error handler for one list, chosen by type code 0, 1 or 2, matching the state helpers.
     */
    private class PacketErrorListener implements ErrorListener {
        private int pageType;

        public PacketErrorListener(int type) {
            pageType = type;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // 无连接时显示网络未连接,其他错误显示网络出错
            if (NoConnectionError.class.isInstance(error)) {
                showErrorState(pageType, false);
            } else {
                showErrorState(pageType, true);
            }

            // A failed next-page fetch decrements the page so the next attempt asks for the same
            // page again, and the list goes back to start mode.
            if (pageType == 0) {
                StringUtil.resetPullToRefreshList(receivedListView);
                if (receivedMode.equals(Mode.PULL_FROM_END)) {
                    --receivedPage;
                    receivedMode = Mode.PULL_FROM_START;
                    receivedListView.setCurrentMode(receivedMode);
                }
            } else if (pageType == 1) {
                StringUtil.resetPullToRefreshList(extraListView);
            } else {
                StringUtil.resetPullToRefreshList(sharedListView);
                if (sharedMode.equals(Mode.PULL_FROM_END)) {
                    --sharedPage;
                    sharedMode = Mode.PULL_FROM_START;
                    sharedListView.setCurrentMode(sharedMode);
                }
            }

        }
    }
}
