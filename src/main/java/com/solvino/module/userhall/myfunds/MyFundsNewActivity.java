/*
 * Shows the user's funds on two swipeable pages: funds they hold and a self-selected watchlist.
 * Each page is a pull-to-refresh list with its own network-error and empty overlays. Holdings
 * arrive page by page into holdAdapterBaseInfos: a summary header first, then fund rows, then an
 * entry row that opens HistoryPopup, which pages through past holdings into its own list. The
 * watchlist merges the server response with the copy stored in the database, can be sorted by
 * latest price or by a period rate from the header controls, and can be reordered or trimmed in
 * SortPopupWindow. onDestroy stores the list order and sort choice, and onCreate and initViews
 * read them back.
 */
package com.solvino.module.userhall.myfunds;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.viewpager.ViewPagerAdapter;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.module.products.fund.bean.NewFundListSortSetting;
import com.solvino.module.products.fund.sort.FundListListener;
import com.solvino.module.products.fund.sort.FundSelectListener;
import com.solvino.module.products.fund.view.FundSortImageview;
import com.solvino.module.products.fund.view.FundSortPopupWindow;
import com.solvino.module.userhall.myfunds.adapter.CustomizeFundsAdapter;
import com.solvino.module.userhall.myfunds.adapter.HoldFundsAdapter;
import com.solvino.module.userhall.myfunds.adapter.HoldFundsAdapter2;
import com.solvino.module.userhall.myfunds.bean.FundDeleteRequstBean;
import com.solvino.module.userhall.myfunds.bean.FundHoldRequestBean;
import com.solvino.module.userhall.myfunds.bean.HoldAdapterBaseInfo;
import com.solvino.module.userhall.myfunds.bean.HoldAdapterHeader;
import com.solvino.module.userhall.myfunds.bean.HoldAdapterHistoryLayout;
import com.solvino.module.userhall.myfunds.bean.HoldAdapterHistoryNoData;
import com.solvino.module.userhall.myfunds.bean.HoldAdapterItem;
import com.solvino.module.userhall.myfunds.bean.HoldAdapterNoData;
import com.solvino.module.userhall.myfunds.bean.HoldFundsInfo;
import com.solvino.module.userhall.myfunds.bean.MyFundsHistoryResultBean;
import com.solvino.module.userhall.myfunds.bean.MyFundsHoldResultBean;
import com.solvino.module.userhall.myfunds.bean.MyFundsZiXuanResultBean;
import com.solvino.module.userhall.myfunds.bean.ZiXuanFundsInfo;
import com.solvino.module.userhall.myfunds.popup.SortPopupWindow;
import com.galvovo.codec.JsonUtil;
import com.galvovo.database.OrmManager;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvovo.sdk.component.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFundsNewActivity extends BaseActivity {
    /**
     * Modes for applySort. SORT_NAV orders by net value, SORT_RATE orders by the selected period
     * rate, and SORT_RESTORE copies back the unsorted order kept in allZixuanFundsList.
     */
    public static final int SORT_NAV = 1;
    public static final int SORT_RATE = 2;
    public static final int SORT_RESTORE = 3;
    /**
     * Request code for opening MyFundsDetailActivity; onActivityResult reloads the holdings only
     * for this code together with RESULT_OK.
     */
    private static final int HISTORY_RESULT = 999;

    /**
     * Watchlist page list, backed by customAdapter over zixuanFundsList.
     */
    private PullToRefreshListView trasactionRecordlistviewOne;//可以刷新的虚拟列表
    /**
     * Assigned by the HistoryPopup constructor, so it stays null until the history popup is built
     * for the first time.
     */
    private PullToRefreshListView historyListView;//历史持有列表
    private RelativeLayout cList1;//可以刷新虚拟列表的包含容器
    /**
     * Root of the holdings page (pageViews index 0); it slides up while the history popup is open
     * and back down when it is dismissed.
     */
    private RelativeLayout cList;//可以刷新虚拟列表的包含容器
    /**
     * Footer on the holdings page; a tap opens the history popup, and the scroll listener shows it
     * only at the bottom once no pages remain.
     */
    private RelativeLayout tempRl;
    private RelativeLayout historyLayout;
    private HoldFundsAdapter holdFundsAdapter;
    /**
     * Renders holdAdapterBaseInfos; the item click handler treats view type 0 as a fund row and 2
     * as the history entry row.
     */
    private HoldFundsAdapter2 adapter;

    //自选
    private CustomizeFundsAdapter customAdapter;

    /**
     * Overlays with the suffix 1 belong to the watchlist page; the unsuffixed set further down
     * belongs to the holdings page.
     */
    private RelativeLayout errNetLayout1;//错误页面
    private RelativeLayout noDataLayout1;
    private TextView networkload1;//错误页面文字
    private TextView networktext1;//错误页面文字
    private TextView nodataText1;//空数据页面

    private View viewLine;
    private RelativeLayout.LayoutParams layoutParams;
    private LinearLayout lvButton;
    /**
     * Root view of the current HistoryPopup, assigned in its constructor and moved by animateIn.
     */
    private View historyPopupView;
    /**
     * Built on the first open and reused afterwards, so listeners and list state carry over
     * between openings.
     */
    private HistoryPopup openHistory;

    private RelativeLayout errNetLayout;//错误页面
    private RelativeLayout noDataLayout;
    private TextView networkload;//错误页面文字
    private TextView networktext;//错误页面文字textview
    private TextView nodataText;//空数据页面

    /**
     * Endpoints are read from global config in initData, with a fixed fallback for each one left
     * empty. activityUrl serves holdings, watchlist and history; the request bean's third argument
     * tells them apart (1, 2 and 3 respectively).
     */
    private String activityUrl, pubNotice, pubInfo;
    /**
     * Target of requestDelete when funds are removed in the edit popup.
     */
    private String moveUrl;

    private RelativeLayout sortTitleView;
    private TextView tvFundInfo;
    private LinearLayout fund_title_ll;
    private RelativeLayout rl_condition_info;
    private RelativeLayout rlDwjz;
    private FundSortImageview im_condition, imDjz;
    private TextView tvZfInfo, tvDwjzInfo;
    /**
     * Created lazily by showSortPopup; the period and direction chosen in it come back through
     * sortChangeListener.
     */
    private FundSortPopupWindow fundSelectConditionPop;//净值涨幅排序
    /**
     * Edit popup for reordering and removing watchlist funds, opened and committed from the title
     * bar's right button on tab 1.
     */
    private SortPopupWindow popupWindow;

    private TextView currentTitle, regularIntervals;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;

    /**
     * Pixel sizes parsed from stored preference strings in initData; used for column widths and
     * animation distances.
     */
    private int screenWidth, screenHeight;

    private PullToRefreshListView trasactionRecordlistview;//可以刷新的虚拟列表

    /**
     * Index 0 is the holdings page and index 1 the watchlist, matching currentTab and the
     * TabClickListener tags.
     */
    private List<View> pageViews = new ArrayList<>();

    /**
     * Mirrors the ViewPager page and is set in onPageSelected; the title-bar right button branches
     * on it.
     */
    private int currentTab = 0;

    /**
     * Filled only by parseFunds; showErrorState and onPageSelected read its size as a sign that
     * holdings were already shown.
     */
    private List<HoldFundsInfo> holdInfoList = new ArrayList<HoldFundsInfo>();
    /**
     * zixuanFundsList is what the watchlist displays and what applySort reorders in place.
     * allZixuanFundsList keeps the unsorted order from the server merge or the edit popup, and is
     * the list saved to the database.
     */
    private List<ZiXuanFundsInfo> zixuanFundsList = new ArrayList<ZiXuanFundsInfo>(),
        allZixuanFundsList = new ArrayList<>();

    /**
     * Current page number for holdings (page) and history (hispage). A failed request decrements
     * it, so the next load-more asks for the same page again.
     */
    private int page = 1, hispage = 1;
    private int pageSize = 15;
    /**
     * Cleared by onHoldLoaded when a page comes back shorter than pageSize or empty; the last-item
     * listener only loads more while it is true.
     */
    private boolean hasMore = true;//是否有更多数据可供加载
    /**
     * PULL_FROM_END marks a load-more request and PULL_FROM_START a full reload; each successful
     * response resets it to PULL_FROM_START.
     */
    private Mode loadMode = Mode.PULL_FROM_START;
    /**
     * Selects the holdings request type during load-more; every assignment here sets it to true,
     * so type 1 is the one requested.
     */
    private boolean showFundHold = true;

    /**
     * Paging counters for the watchlist, used in the same way as the holdings counters above.
     */
    private int pageCustomize = 1;
    private int pageSizeCustomize = 15;
    private boolean hasMoreCustomize = true;//是否有更多数据可供加载
    private Mode loadModeCustomize = Mode.PULL_FROM_START;

    /**
     * Main-thread handler used to start list refreshes after a 500 ms delay.
     */
    private Handler handler = new Handler();

    /**
     * Set when a watchlist item opens its web page; onResume then reloads the watchlist once and
     * clears the flag.
     */
    private boolean refrshReaume = false;

    /**
     * Fraction of the parent width that the condition area slides left when the sort popup opens;
     * recomputed in initSortArg.
     */
    private float xxx = 0.4f;

    private boolean skipNextRefresh = false;

    /**
     * True while the edit popup is open. The title button, the back key and the tab clicks all
     * reset it to false when they close the popup.
     */
    private Boolean isEditMOde = false;

    /**
     * Replaced by each successful holdings response; onHoldLoaded reads the fund list from this
     * field.
     */
    private MyFundsHoldResultBean holdResultBean = new MyFundsHoldResultBean();

    /**
     * Holdings rows in display order: header, fund items, then an optional no-data row and the
     * history entry row at the end.
     */
    private List<HoldAdapterBaseInfo> holdAdapterBaseInfos = new ArrayList<>();
    /**
     * Rows of the history popup list, shared with its historyAdapter.
     */
    private List<HoldAdapterBaseInfo> hisHoldAdapterBaseInfos = new ArrayList<>();

    private MyFundsZiXuanResultBean holdZixuanBean = new MyFundsZiXuanResultBean();

    private boolean needHeader = true;//是否需要头部的一个布局

    /**
     * True once the user has edited the watchlist; it is persisted with the sort setting, and
     * onCreate keeps the database copy only when it is true.
     */
    private boolean isZixuanChanged = false;

    /**
     * currentGJZType is the direction of the period-rate sort and currentType the direction of the
     * net-value sort. Each header handler resets the other one to DEFAULT, so a header action
     * leaves at most one of them active.
     */
    private FundSortPopupWindow.SortType currentGJZType = FundSortPopupWindow.SortType.DEFAULT,
        currentType = FundSortPopupWindow.SortType.DEFAULT;

    //自选列表当前的排序条件
    private String fundSort = "日涨幅";
    /**
     * Maps each period label (fundSort holds the current one) to codes 0 to 6, filled by
     * initSortType. The code is stamped on every displayed fund and saved as fund_sort in
     * onDestroy.
     */
    private Map<String, Integer> sortType = new HashMap<>();

    /**
     * Built by initHisAnimation each time the history popup opens, because the distances depend on
     * screenHeight.
     */
    private Animation historyPopupIn, openHis, returnFromHis;
    /**
     * Rebuilt by initSortArg on every opening of the sort popup, because the distance depends on
     * the measured width of the condition area.
     */
    private Animation sortTitleWrongSlideOut, sortTitleWrongSlideIn, conditionWrongSlideOut, conditionWrongSlideIn;

    /**
     * Receives the edited order and the removed funds from the edit popup. Both header sorts go
     * back to DEFAULT, so the user's own order is shown unsorted.
     */
    private FundListListener customizeFundselect = new FundListListener() {
        @Override
        public void onListChanged(List<ZiXuanFundsInfo> funds, List<ZiXuanFundsInfo> del) {
            currentGJZType = FundSortPopupWindow.SortType.DEFAULT;
            im_condition.setFundSortType(currentGJZType);
            currentType = FundSortPopupWindow.SortType.DEFAULT;
            imDjz.setFundSortType(currentType);

            isZixuanChanged = true;

            // Removed fund ids are joined with commas, for example ids 11, 12 and 13 become
            // "11,12,13". The delete response is ignored, so local removal stands whether or not
            // the server call succeeds.
            if (del.size() != 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < del.size(); i++) {
                    sb.append(del.get(i).getFund_id());
                    if (i != del.size() - 1)
                        sb.append(",");
                }
                Log.i("sb1111111111", "sb" + sb.toString());

                requestDelete(moveUrl, new FundDeleteRequstBean(sb.toString()));
            }

            // The edited list becomes the new master order, and SORT_RESTORE copies it into the
            // displayed list.
            allZixuanFundsList.clear();
            allZixuanFundsList.addAll(funds);

            applySort(SORT_RESTORE);
        }
    };

    /**
     * Applies the period and direction picked in the sort popup; nothing happens when both are
     * unchanged.
     */
    private FundSelectListener sortChangeListener = new FundSelectListener() {
        @Override
        public void onSelected(FundSortPopupWindow.SortType type, String time) {
            if (currentGJZType != type || !fundSort.equals(time)) {
                // A new period updates the header label and stamps that period's code on every
                // displayed fund before any sorting.
                if (!fundSort.equals(time)) {
                    fundSort = time;
                    tvZfInfo.setText(fundSort);
                    setSortTypeOnAll(zixuanFundsList, sortType.get(fundSort));
                }
                currentGJZType = type;
                im_condition.setFundSortType(currentGJZType);

                // With the rate direction back at DEFAULT, the list falls back to the net-value
                // sort if that one is active, and to the saved order otherwise.
                if (FundSortPopupWindow.SortType.DEFAULT == currentGJZType) {
                    if (FundSortPopupWindow.SortType.DEFAULT == currentType) {
                        applySort(SORT_RESTORE);
                    } else {
                        applySort(SORT_NAV);
                    }
                } else {
                    // A rate sort clears the net-value direction so that only one ordering
                    // applies.
                    currentType = FundSortPopupWindow.SortType.DEFAULT;
                    imDjz.setFundSortType(FundSortPopupWindow.SortType.DEFAULT);
                    applySort(SORT_RATE);
                }
            }
        }
    };

    private HttpResponseListener holdRequestCallback = new HttpResponseListener() {

        @Override
        public void onSuccess(String s) {
            // Stored in the field before onHoldLoaded because that method reads the fund list from
            // holdResultBean rather than from its argument.
            holdResultBean = JsonUtil.fromJson(s, MyFundsHoldResultBean.class);
            onHoldLoaded(holdResultBean);

            if (trasactionRecordlistview != null) {
                trasactionRecordlistview.onRefreshComplete();
                //设置lv虚拟列表的模式，即上拉还是下拉刷新
                if (loadMode.equals(Mode.PULL_FROM_END)) {
                    loadMode = Mode.PULL_FROM_START;
                    trasactionRecordlistview.setCurrentMode(loadMode);
                }
            }
            // Rows were appended to the shared list by onHoldLoaded; this makes the list view
            // redraw them.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(HttpError httpError) {
            // Rolls back the page increment. For example, if page 3 fails the counter returns to
            // 2, and the next load-more asks for 3 again.
            page -= 1;
            // Error code -2 shows the default loading dialog instead of an error state, and the
            // refresh spinner is not stopped in that branch.
            if (httpError.getErrorCode() == -2) {
                //提示弹框
                loadingDialog = DialogUtils.showDefaultLoadingDialog(MyFundsNewActivity.this);
            } else {
                // A NoConnectionError passes false, so the overlay reads "not connected"; any
                // other error shows "network error". The overlay only appears if the page has no
                // data yet.
                if (NoConnectionError.class.isInstance(httpError)) {
                    showErrorState(0, false);
                } else {
                    //提示弹框
                    showErrorState(0, true);
                }
                StringUtil.stopRefresh(trasactionRecordlistview);
            }
        }
    };

    private HttpResponseListener zixuanRequestCallback = new HttpResponseListener() {
        @Override
        public void onSuccess(String s) {
            holdZixuanBean = JsonUtil.fromJson(s, MyFundsZiXuanResultBean.class);
            // A null bean is passed on as null; onZixuanLoaded then keeps the currently displayed
            // funds as its input.
            onZixuanLoaded(holdZixuanBean == null ? null : holdZixuanBean.getFund_select_list());
            if (trasactionRecordlistviewOne != null) {
                trasactionRecordlistviewOne.onRefreshComplete();
                //设置lv虚拟列表的模式，即上拉还是下拉刷新
                if (loadModeCustomize.equals(Mode.PULL_FROM_END)) {
                    loadModeCustomize = Mode.PULL_FROM_START;
                    trasactionRecordlistviewOne.setCurrentMode(loadModeCustomize);
                }
            }
        }

        @Override
        public void onFailure(HttpError httpError) {
            // Same page rollback as for holdings, applied to the watchlist counter.
            pageCustomize -= 1;
            if (httpError.getErrorCode() == -2) {
                //提示弹框
                loadingDialog = DialogUtils.showDefaultLoadingDialog(MyFundsNewActivity.this);
            } else {
                if (NoConnectionError.class.isInstance(httpError)) {
                    showErrorState(1, false);
                } else {
                    //提示弹框
                    showErrorState(1, true);
                }
                StringUtil.stopRefresh(trasactionRecordlistviewOne);
            }
        }
    };

    /**
     * Volley listener that hands a JSON response to parseFunds.
     */
    private Response.Listener<JSONObject> fundsResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            parseFunds(response);
        }
    };

    /**
     * The setup order matters: initData sets the screen sizes and URLs that later steps use,
     * initViews fills pageViews before initViewPager hands them to the pager, and initViews runs
     * loadSortSetting, which may set isZixuanChanged before it is checked below. The holdings
     * refresh starts 500 ms after creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_record);
        initData();
        initTitleView();
        initViews();
        initSetWidth();
        initViewPager();
        postDelayFreshBottomListView();

        initSortType();
        // Loads the watchlist stored for the current uid, ordered by its saved position.
        allZixuanFundsList = OrmManager.queryWhereOrdered(ZiXuanFundsInfo.class, "position",
                "uid=" + KDLCApplication.instance.getPreferences().getString("uid"));

        // Unless the saved setting says the user edited the list, the stored copy is dropped and
        // the server order is used.
        if (!isZixuanChanged)
            allZixuanFundsList.clear();

        SystemBarTintAdjustManager.getInstance().setActivity(this)
                .setStatusBar(R.color.global_red_color, true);//状态栏的颜色
    }

    /**
     * Reads the JSON setting that onDestroy writes under key "0". The stored ordinals index back
     * into SortType.values(), and an empty string leaves the defaults in place.
     */
    private void loadSortSetting() {
        //加载上一次页面设置
        String fundListSortSetting = PreferenceHelper.getInstance().getString("0", "");

        if (!"".equals(fundListSortSetting)) {
            NewFundListSortSetting sortSetting = new NewFundListSortSetting();
            sortSetting = JsonUtil.fromJson(fundListSortSetting, NewFundListSortSetting.class);

            int rankKeyType = sortSetting.getRank_key_type();
            currentType = FundSortPopupWindow.SortType.values()[rankKeyType];

            int rankType = sortSetting.getRank_type();
            currentGJZType = FundSortPopupWindow.SortType.values()[rankType];

            fundSort = sortSetting.getTypeName();

            isZixuanChanged = sortSetting.isEdit();
        }
    }

    /**
     * Config values are read only when the config is ready; any endpoint still empty afterwards
     * gets its fixed fallback. Integer.parseInt throws if the stored screen size is not a number.
     */
    private void initData() {

        KDLCApplication application = KDLCApplication.instance;

        if (application.isConfigReady())
        {
            activityUrl = application.getGlobalConfigValue(253);
            pubNotice = application.getGlobalConfigValue(125);//基金说明
            pubInfo = application.getGlobalConfigValue(129);//基金信息详情
            moveUrl = application.getGlobalConfigValue(256);//移动或者删除自选基金
        }


        if (StringUtil.isEmpty(activityUrl))
        {
            activityUrl = "https://deposit.example/fund/fund-account";
        }
        if (StringUtil.isEmpty(pubNotice))
            pubNotice = "https://deposit.example/fund/fund-notice";
        if (StringUtil.isEmpty(pubInfo))
            pubInfo = "https://deposit.example/fund/fund-info-new";
        if (StringUtil.isEmpty(moveUrl))
            moveUrl = "https://deposit.example/fund/fund-move-select";

        screenWidth = Integer.parseInt(application.getPreferences().getString("screenWidth"));
        screenHeight = Integer.parseInt(application.getPreferences().getString("screenHeight"));
    }

    /**
     * Sets up the title bar and the two tab labels. The right button's action depends on
     * currentTab: on the holdings tab it opens the fund notice page, and on the watchlist tab it
     * toggles the edit popup.
     */
    private void initTitleView()
    {
        //标题栏
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle("我的基金");
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        //设置title上左侧button的点击事件
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView.setRightImageButton(R.drawable.selftcenter_lastday_help);
        titleView.setRightTextButton("编辑");

        titleView.hiddenRightTextView();
        lvButton = (LinearLayout) findViewById(R.id.lv_button);
        currentTitle = (TextView) findViewById(R.id.current_title);
        currentTitle.setText("持有基金");
        regularIntervals = (TextView) findViewById(R.id.regular_intervals);
        regularIntervals.setText("自选基金");
        currentTitle.setOnClickListener(new TabClickListener(0));
        regularIntervals.setOnClickListener(new TabClickListener(1));

        titleView.showRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (currentTab) {
                    case 0:
                        EventTracker.onEvent(
                                MyFundsNewActivity.this,
                                "App_Rule_Description_Click",
                                "基金说明"
                        );
                        Intent infoIntent = new Intent(MyFundsNewActivity.this, WebViewActivity.class);
                        infoIntent.putExtra("url", pubNotice);
                        infoIntent.putExtra("title", "基金说明");
                        startActivity(infoIntent);
                        break;
                    case 1:
                        // The first tap with a non-empty watchlist opens the edit popup and
                        // relabels the button as "save". The next tap commits the new order,
                        // closes the popup and restores the "edit" label. An empty list with no
                        // popup does nothing.
                        if (!isEditMOde && zixuanFundsList.size() > 0) {
                            titleView.setRightTextButton("保存");
                            EventTracker.onEvent(context, "My_Fund_MyList_Edit");
                            if (popupWindow == null) {
                                // The popup's height is taken from the watchlist list's layout
                                // height.
                                popupWindow = new SortPopupWindow(context, trasactionRecordlistviewOne.getLayoutParams().height);
                                popupWindow.setListener(customizeFundselect);
                            }
                            popupWindow.setFunds(zixuanFundsList);
                            popupWindow.showAsDropDown(lvButton);
                            isEditMOde = true;
                            break;
                        }
                        if (popupWindow != null) {
                            titleView.setRightTextButton("编辑");
                            popupWindow.commitSort();
                            popupWindow.dismiss();
                            isEditMOde = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Cycles the net-value direction DEFAULT → HIGH → LOW → DEFAULT and shows it on the given
     * icon. It changes only currentType; the caller decides how to re-sort.
     */
    private void cycleSortType(FundSortImageview imageview){
        switch (currentType){
            case DEFAULT:
                {
                    currentType = FundSortPopupWindow.SortType.HIGH;
                    imageview.setFundSortType(FundSortPopupWindow.SortType.HIGH);
                    break;
                }
            case HIGH:
                {
                    currentType = FundSortPopupWindow.SortType.LOW;
                    imageview.setFundSortType(FundSortPopupWindow.SortType.LOW);
                    break;
                }
            case LOW:
                {
                    currentType = FundSortPopupWindow.SortType.DEFAULT;
                    imageview.setFundSortType(FundSortPopupWindow.SortType.DEFAULT);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Shows the watchlist list if it is hidden, then starts its refresh after 250 ms.
     */
    private void refreshZixuanDelayed() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (trasactionRecordlistviewOne.getVisibility() != View.VISIBLE)
                    showContentState(1);

                trasactionRecordlistviewOne.setLoadRefreshing();
            }
        }, 250);
    }

    /**
     * The listeners and the current selection are re-applied on every opening. initSortArg must
     * run before the slide-out starts because it rebuilds the animations. Fill-after keeps the
     * title and condition area moved away until dismissal plays the slide-in.
     */
    private void showSortPopup(){
        if (fundSelectConditionPop == null){
            createSortPopup();
        }

        fundSelectConditionPop.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fund_title_ll.startAnimation(sortTitleWrongSlideIn);
                rl_condition_info.startAnimation(conditionWrongSlideIn);
            }
        });
        fundSelectConditionPop.setSortChangeListener(sortChangeListener);
        fundSelectConditionPop.setSelection(currentGJZType, fundSort);
        initSortArg();
        fundSelectConditionPop.showWithAnimation();
        fundSelectConditionPop.showAsDropDown(sortTitleView);

        fund_title_ll.startAnimation(sortTitleWrongSlideOut);
        rl_condition_info.startAnimation(conditionWrongSlideOut);
        conditionWrongSlideOut.setFillAfter(true);
        sortTitleWrongSlideOut.setFillAfter(true);
    }

    private void initSortArg(){
        // Integer division is used for the halves. For example, with screenWidth 1080, a 300 px
        // condition area and 30 dp = 90 px: (540 − 150 − 90) / 1080 ≈ 0.278 of the parent width.
        xxx = (screenWidth/2 - rl_condition_info.getMeasuredWidth()/2-StringUtil.dpToPx(this,30))*1.0f/screenWidth;

        // The title block slides one of its own widths to the left, while the condition area moves
        // by xxx of the parent's width, so they end up in different places.
        sortTitleWrongSlideOut = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,-1,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0
                );
        sortTitleWrongSlideOut.setDuration(500);
        sortTitleWrongSlideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,-1,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0
        );
        sortTitleWrongSlideIn.setDuration(500);
        conditionWrongSlideOut = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_PARENT,-xxx,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0
        );
        conditionWrongSlideOut.setDuration(500);
        conditionWrongSlideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,-xxx,
                Animation.RELATIVE_TO_PARENT,0,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0
        );
        conditionWrongSlideIn.setDuration(500);
    }

    private void initHisAnimation(){
        // Example at 3x density with screenHeight 1920: 70 dp = 210 and 115 dp = 345, so height =
        // 1710 and rate = 1575 / 1710 ≈ 0.92. openHis lifts the holdings page by that fraction of
        // its own height, and returnFromHis brings it back.
        int height = screenHeight - StringUtil.dpToPx(context, 70.0F);
        float rate = (screenHeight - StringUtil.dpToPx(context, 115.0F))*1.0f/height;
        // The history view starts two of its own heights below its place and slides up into
        // position.
        historyPopupIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,2,
                Animation.RELATIVE_TO_SELF,0
        );
        historyPopupIn.setDuration(500);

        openHis = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,-rate
        );
        openHis.setDuration(500);

        returnFromHis = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,-rate,
                Animation.RELATIVE_TO_SELF,0
        );
        returnFromHis.setDuration(500);
    }

    /**
     * Sized to the watchlist list's layout height, so this can only be called after initViews.
     */
    private void createSortPopup() {
        fundSelectConditionPop = new FundSortPopupWindow(this, trasactionRecordlistviewOne.getLayoutParams().height);
    }

    /**
     * 初始化持有基金和自选基金两个页面的控件
     * */
    private void initViews() {
        // Both pages are inflated with no parent and handed to the pager through pageViews.
        // loadSortSetting runs near the end, after the header views exist, because its values are
        // applied to them right away.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View h_lististOne = layoutInflater.inflate(R.layout.fund_hold_list_left, null);
        cList = (RelativeLayout) h_lististOne.findViewById(R.id.cList);
        trasactionRecordlistview = (PullToRefreshListView) h_lististOne.findViewById(R.id.trasactionRecordlistview);

        tempRl = (RelativeLayout) h_lististOne.findViewById(R.id.rl_temp);
        tempRl.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                int[] temp = new int[2];
                tempRl.getLocationOnScreen(temp);

                // Animations are rebuilt before each opening; the dismiss listener slides the
                // holdings page back down.
                initHisAnimation();
                if (openHistory == null)
                    openHistory = new HistoryPopup(context, null);

                openHistory.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        cList.startAnimation(returnFromHis);
                    }
                });

                openHistory.setAnimationStyle(R.style.FundSortPopupAnimation);
                openHistory.showAsDropDown(lvButton);
                cList.startAnimation(openHis);
                openHis.setFillAfter(true);
            }
        });

        // The adapter shares holdAdapterBaseInfos, so rows added by onHoldLoaded show after
        // notifyDataSetChanged.
        adapter = new HoldFundsAdapter2(holdAdapterBaseInfos, this);
        trasactionRecordlistview.setAdapter(adapter);

        bindHoldEvent();

        //无网络页面
        errNetLayout = (RelativeLayout) h_lististOne.findViewById(R.id.errNetLayout);
        noDataLayout = (RelativeLayout) h_lististOne.findViewById(R.id.noDataLayout);
        networkload = (TextView) h_lististOne.findViewById(R.id.networkload);
        networktext = (TextView) h_lististOne.findViewById(R.id.networktext);
        nodataText = (TextView) h_lististOne.findViewById(R.id.nodataText);
        nodataText.setText("您还未持有基金");
        // Retry on either overlay reveals the list again and starts a refresh, which goes through
        // the refresh listener's full-reload branch.
        networkload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContentState(0);
                trasactionRecordlistview.setLoadRefreshing();
            }
        });
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentState(0);
                trasactionRecordlistview.setLoadRefreshing();
            }
        });
        //添加到布局容器中
        pageViews.add(cList);

        //自选基金页面
        View pageRight = layoutInflater.inflate(R.layout.fund_customize_list_right, null);
        cList1 = (RelativeLayout) pageRight.findViewById(R.id.h_list);
        trasactionRecordlistviewOne = (PullToRefreshListView) pageRight.findViewById(R.id.trasactionRecordlistviewOne);

        // Shares zixuanFundsList, so applySort and onZixuanLoaded change the list the adapter
        // shows.
        customAdapter = new CustomizeFundsAdapter(this, R.layout.activity_adapter_customize_funds, zixuanFundsList);
        trasactionRecordlistviewOne.setAdapter(customAdapter);

        initEventForZixuan();

        errNetLayout1 = (RelativeLayout) pageRight.findViewById(R.id.errNetLayout);
        noDataLayout1 = (RelativeLayout) pageRight.findViewById(R.id.noDataLayout);
        networkload1 = (TextView) pageRight.findViewById(R.id.networkload);
        networktext1 = (TextView) pageRight.findViewById(R.id.networktext);
        nodataText1 = (TextView) pageRight.findViewById(R.id.nodataText);
        nodataText1.setText("请先至产品列表内添加您的自选基金");
        networkload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContentState(1);
                trasactionRecordlistviewOne.setLoadRefreshing();
            }
        });
        noDataLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentState(1);
                trasactionRecordlistviewOne.setLoadRefreshing();
            }
        });

        sortTitleView = (RelativeLayout) pageRight.findViewById(R.id.in_fund_selector_title);
        tvFundInfo = (TextView) sortTitleView.findViewById(R.id.tv_fund_name_info);
        fund_title_ll = (LinearLayout) sortTitleView.findViewById(R.id.lv_fund_title);
        rl_condition_info = (RelativeLayout) sortTitleView.findViewById(R.id.rl_condition_info);//右侧排序条件区域（日涨幅，近一周之类的）
        rlDwjz = (RelativeLayout) sortTitleView.findViewById(R.id.rl_dwjz_info);

        im_condition = (FundSortImageview) sortTitleView.findViewById(R.id.im_condition);
        imDjz = (FundSortImageview) sortTitleView.findViewById(R.id.im_dwjz);

        tvZfInfo = (TextView) sortTitleView.findViewById(R.id.tv_zf_info);
        tvDwjzInfo = (TextView) sortTitleView.findViewById(R.id.tv_dwjz_info);

        viewLine = sortTitleView.findViewById(R.id.view_line);
        sortTitleView.setBackgroundColor(getResources().getColor(R.color.global_white_color));
        viewLine.setBackgroundColor(getResources().getColor(R.color.global_back_black_color));
        // Gives the condition area a 15 dp right margin.
        layoutParams = (RelativeLayout.LayoutParams) rl_condition_info.getLayoutParams();
        layoutParams.rightMargin = StringUtil.dpToPx(this, 15.0F);
        rl_condition_info.setLayoutParams(layoutParams);

        tvZfInfo.setText("日涨幅");
        tvFundInfo.setText("自选");
        tvDwjzInfo.setText("最新价");

        // The name column takes half the screen width.
        tvFundInfo.getLayoutParams().width = screenWidth / 2;
        // Each tap advances the net-value direction. A non-default direction clears the rate
        // direction and sorts by net value; returning to DEFAULT restores the saved order.
        rlDwjz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cycleSortType(imDjz);

                if (FundSortPopupWindow.SortType.DEFAULT == currentType){
                    applySort(SORT_RESTORE);
                }else{
                    currentGJZType = FundSortPopupWindow.SortType.DEFAULT;
                    im_condition.setFundSortType(currentGJZType);
                    applySort(SORT_NAV);
                }

            }
        });

        rl_condition_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortPopup();
            }
        });

        loadSortSetting();
        imDjz.setFundSortType(currentType);
        im_condition.setFundSortType(currentGJZType);
        tvZfInfo.setText(fundSort);

        pageViews.add(cList1);
    }

    /**
     * Wires the holdings list. A refresh in PULL_FROM_END mode fetches the next page; any other
     * refresh clears the rows, resets page and hasMore, and requests page 1 after 500 ms. Reaching
     * the last item switches to PULL_FROM_END and triggers the load-more.
     */
    private void bindHoldEvent() {
        trasactionRecordlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (loadMode.equals(Mode.PULL_FROM_END)) {
                    if (showFundHold) {
                        page += 1;
                        FundHoldRequestBean bean = new FundHoldRequestBean(page, pageSize, 1);
                        requestHold(activityUrl, bean, holdRequestCallback);
                    } else {
                        hispage += 1;
                        FundHoldRequestBean bean = new FundHoldRequestBean(hispage, pageSize, 3);
                        requestHold(activityUrl, bean, holdRequestCallback);
                    }
                } else {
                    // Rows are cleared and redrawn before the delayed request, so onHoldLoaded
                    // sees an empty list and adds the header again.
                    page = 1;
                    showFundHold = true;
                    hasMore = true;
                    holdAdapterBaseInfos.clear();
                    adapter.notifyDataSetChanged();
                    hispage = 0;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FundHoldRequestBean bean = new FundHoldRequestBean(page, pageSize, 1);
                            requestHold(activityUrl, bean, holdRequestCallback);
                        }
                    }, 500);
                }
            }
        });
        //设置滚动到底部事件
        trasactionRecordlistview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

                // Only starts a load-more when more pages exist and no refresh is running, so
                // requests do not pile up.
                if (hasMore) {
                    //不在刷新中
                    if (!trasactionRecordlistview.isRefreshing()) {

                        loadMode = Mode.PULL_FROM_END;
                        trasactionRecordlistview.setCurrentMode(loadMode);
                        trasactionRecordlistview.setLoadRefreshing();
                    }
                }
            }
        });

        trasactionRecordlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is one ahead of the index in holdAdapterBaseInfos, hence
                // position − 1 for both the view type and the row.
                int type = adapter.getItemViewType(position-1);
                switch (type){
                    case 0:
                        {
                            // Type 0 rows are fund items; only those with a fund_id open the
                            // detail screen, with HISTORY_RESULT as the request code.
                            HoldAdapterItem item =  (HoldAdapterItem) holdAdapterBaseInfos.get(position - 1);
                            if (item.getFund_id() != null){
                                EventTracker.onEvent(MyFundsNewActivity.this, "MyFundOptionalFundClickDetail", item.getFund_name() + "_" + item.getType());
                                Intent intent = new Intent(MyFundsNewActivity.this, MyFundsDetailActivity.class);
                                intent.putExtra("id", item.getId());
                                intent.putExtra("fund_id", item.getFund_id());
                                intent.putExtra("fundTitle",item.getFund_name());

                                skipNextRefresh =true;
                                startActivityForResult(intent,HISTORY_RESULT);
                            }
                            break;
                        }
                    // Type 2 is the history entry row. It is scrolled to the top, the popup opens
                    // over the holdings page, and the arrow icon flips up until the popup is
                    // dismissed.
                    case 2:
                        {
                            EventTracker.onEvent(context, "My_Fund_HeldHistory");
                            trasactionRecordlistview.setSelection(position-1);
                            initHisAnimation();
                            if (openHistory == null)
                                openHistory = new HistoryPopup(context,null);

                            openHistory.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    adapter.setHistoryIcon(R.drawable.sc_arrowdown);
                                    cList.startAnimation(returnFromHis);
                                }
                            });
                            openHistory.setAnimationStyle(R.style.FundSortPopupAnimation);
                            openHistory.showAsDropDown(lvButton);
                            cList.startAnimation(openHis);
                            openHis.setFillAfter(true);
                            adapter.setHistoryIcon(R.drawable.sc_arrowup);
                            break;
                        }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 滑动停止时根据是否到达底部显示历史持有入口
     */
    private void initScrollListener() {
        // When scrolling stops on the last row and no pages remain, the footer shows. Stopping
        // anywhere else hides it, and the other scroll states leave it unchanged.
        trasactionRecordlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (!hasMore) {
                                tempRl.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        tempRl.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Wires the watchlist list the same way as the holdings list but with request type 2. A full
     * reload resets pageCustomize to 1 and clears hasMoreCustomize, which gates the load-more
     * listener.
     */
    private void initEventForZixuan() {
        //设置刷新事件
        trasactionRecordlistviewOne.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (loadModeCustomize.equals(Mode.PULL_FROM_END)) {
                    pageCustomize += 1;
                    FundHoldRequestBean bean = new FundHoldRequestBean(pageCustomize, pageSizeCustomize, 2);
                    requestHold(activityUrl, bean, zixuanRequestCallback);
                } else {
                    pageCustomize = 1;
                    hasMoreCustomize = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FundHoldRequestBean bean = new FundHoldRequestBean(pageCustomize, pageSizeCustomize, 2);
                            requestHold(activityUrl, bean, zixuanRequestCallback);
                        }
                    }, 500);
                }
            }
        });
        //设置滚动到底部事件
        trasactionRecordlistviewOne.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMoreCustomize) {
                    //不在刷新中
                    if (!trasactionRecordlistviewOne.isRefreshing()) {
                        loadModeCustomize = Mode.PULL_FROM_END;
                        trasactionRecordlistviewOne.setCurrentMode(loadModeCustomize);
                        trasactionRecordlistviewOne.setLoadRefreshing();
                    }
                }
            }
        });

        //设置item点击事件
        trasactionRecordlistviewOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition resolves the list's own position offset; a null result is
                // ignored.
                ZiXuanFundsInfo fundsInfo = (ZiXuanFundsInfo) parent.getItemAtPosition(position);
                if(fundsInfo != null){
                    EventTracker.onEvent(
                            MyFundsNewActivity.this,
                            "MyFundOptionalFundClickDetail",
                            fundsInfo.getFund_name() + "_" + fundsInfo.getType()
                    );
                    Intent intent = new Intent(MyFundsNewActivity.this, WebViewActivity.class);
                    intent.putExtra("title", fundsInfo.getFund_name());

                    // An empty url builds the page from pubInfo, for example fund_id 123 gives
                    // pubInfo + "?fund_id=123". Any other value, including null, is used as given.
                    if ("".equals(fundsInfo.getUrl())) {
                        intent.putExtra("url", pubInfo + "?fund_id=" + fundsInfo.getFund_id());
                    } else {
                        intent.putExtra("url", fundsInfo.getUrl());
                    }

                    intent.putExtra("start_from_insurance_detail", "2");
                    startActivity(intent);
                    refrshReaume = true;
                }
            }
        });

    }

    /**
     * The holdings tab label is sized to 46.9% of the screen width, for example 1080 × 0.469 ≈ 506
     * px.
     */
    private void initSetWidth(){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)currentTitle.getLayoutParams();
        params.width = (int)(screenWidth * 0.469);
        currentTitle.setLayoutParams(params);

        ((LinearLayout.LayoutParams)regularIntervals.getLayoutParams()).width = (int)(screenHeight * 0.469);
        regularIntervals.setLayoutParams(params);
    }

    /**
     * Sets the same period code on every fund in the list; an empty list is left unchanged.
     */
    protected void setSortTypeOnAll(List<ZiXuanFundsInfo> zixuanFunds, Integer integer) {
        for (int i = 0; i < zixuanFunds.size(); i++) {
            zixuanFunds.get(i).setSort_type(integer);
        }
    }

    /**
     * Sorts zixuanFundsList in place in ascending order and reverses it for HIGH, for example net
     * values 1.2, 0.9, 1.5 become 0.9, 1.2, 1.5 and then 1.5, 1.2, 0.9 for HIGH. Any other
     * direction keeps ascending order. SORT_RESTORE ignores the directions, and an unknown mode
     * does nothing.
     */
    protected void applySort(int type) {
        switch (type){
            case SORT_NAV:
                if (FundSortPopupWindow.SortType.HIGH == currentType){
                    Comparator comparator = new NavComparator();
                    Collections.sort(zixuanFundsList,comparator);
                    Collections.reverse(zixuanFundsList);
                    customAdapter.setFunds(zixuanFundsList);
                }else{
                    Comparator comparator = new NavComparator();
                    Collections.sort(zixuanFundsList,comparator);

                    customAdapter.setFunds(zixuanFundsList);
                }
                break;
            case SORT_RATE:
                if (FundSortPopupWindow.SortType.HIGH == currentGJZType){
                    Comparator comparator = new SortRateComparator();
                    Collections.sort(zixuanFundsList,comparator);
                    Collections.reverse(zixuanFundsList);
                    customAdapter.setFunds(zixuanFundsList);
                }else{
                    Comparator comparator = new SortRateComparator();
                    Collections.sort(zixuanFundsList,comparator);
                    customAdapter.setFunds(zixuanFundsList);
                }
                break;
            case SORT_RESTORE:
                zixuanFundsList.clear();
                zixuanFundsList.addAll(allZixuanFundsList);
                customAdapter.setFunds(zixuanFundsList);
                break;
        }
    }

    /**
     * A non-empty response replaces the displayed list; after the merge, the display becomes a
     * copy of the master order. The empty state is shown when nothing remains. The period code is
     * then re-stamped and any active sort re-applied, with net value checked before rate.
     */
    protected void onZixuanLoaded(List<ZiXuanFundsInfo> funds){
        if (funds==null || funds.size() ==0){}
        else{
            zixuanFundsList.clear();
            zixuanFundsList.addAll(funds);
        }

        mergeZixuanLists();

        zixuanFundsList.clear();
        zixuanFundsList.addAll(allZixuanFundsList);

        if (zixuanFundsList.size() == 0){
            showEmptyState(1);
        }

        setSortTypeOnAll(zixuanFundsList,sortType.get(fundSort));
        if (currentType != FundSortPopupWindow.SortType.DEFAULT){
            applySort(SORT_NAV);
        }else if (currentGJZType != FundSortPopupWindow.SortType.DEFAULT){
            applySort(SORT_RATE);
        }

        customAdapter.notifyDataSetChanged();
    }

    /**
     * If there is no stored order, the server list is copied as-is. Otherwise, for example stored
     * A, B, C and server B, D, A give D, A, B: funds only on the server come first, followed by
     * kept funds in stored order using the server's objects. Step 1 relies on
     * ZiXuanFundsInfo.equals, while step 2 matches by fund_id.
     */
    private void mergeZixuanLists() {
        //合并两个右侧自选的list,至allZixuanFundsList中
        if (allZixuanFundsList.size() == 0)
            allZixuanFundsList.addAll(zixuanFundsList);
        else{
            //step 1:取交集
            Iterator<ZiXuanFundsInfo> iterator = allZixuanFundsList.iterator();
            while (iterator.hasNext()){
                if (!zixuanFundsList.contains(iterator.next())){
                    iterator.remove();
                }
            }
            //step 2:将取交集后allZixuanFundsList里数据替换成 zixuanFundsList里数据
            List<ZiXuanFundsInfo> temps = new ArrayList<>();
            for (int i = 0; i < allZixuanFundsList.size(); i++) {
                for (int j = 0; j < zixuanFundsList.size(); j++) {
                    if (allZixuanFundsList.get(i).getFund_id().equals(zixuanFundsList.get(j).getFund_id()))
                        temps.add(zixuanFundsList.get(j));
                }
            }
            allZixuanFundsList.clear();
            allZixuanFundsList.addAll(temps);
            //step 3:取并集
            //①先清除掉相同的元素
            Iterator<ZiXuanFundsInfo> zixuanIterator = zixuanFundsList.iterator();
            while (zixuanIterator.hasNext()){
                // The master now holds the same objects as the server list, so contains matches
                // them and only server-only funds survive here.
                if (allZixuanFundsList.contains(zixuanIterator.next())){
                    zixuanIterator.remove();
                }
            }
            //②加入未添加的元素
            zixuanFundsList.addAll(allZixuanFundsList);
            allZixuanFundsList.clear();
            allZixuanFundsList.addAll(zixuanFundsList);
        }
    }

    /**
     * The header is added only when the list is empty, which is the first page after a full
     * reload. A page shorter than pageSize ends paging and appends the history row. For example,
     * with pageSize 15 and 9 funds the rows are header, 9 items, history. An empty page adds a
     * no-data row when only the header exists, then the history row. A null bean changes nothing.
     */
    protected void onHoldLoaded(MyFundsHoldResultBean resultBean) {
        if (resultBean != null){
            if(holdAdapterBaseInfos.size() == 0){
                HoldAdapterHeader header = new HoldAdapterHeader(resultBean.getFlow_profit_all(),
                        resultBean.getFlow_profit_all_name(),resultBean.getFlow_profit_yesterday(),
                        resultBean.getFlow_profit_yesterday_name(),resultBean.getTrade_total_money(),
                        resultBean.getUnderway_amount_all());
                holdAdapterBaseInfos.add(header);
                needHeader = false;
            }
            // The title bar's measured height is passed to the adapter as its top offset.
            adapter.setTopOffset(titleView.getMeasuredHeight());

            if (holdResultBean.getFund_holding_list() != null && holdResultBean.getFund_holding_list().size() > 0){
                holdAdapterBaseInfos.addAll(holdResultBean.getFund_holding_list());
                if (holdResultBean.getFund_holding_list().size() < pageSize){
                    hasMore = false;
                    holdAdapterBaseInfos.add(new HoldAdapterHistoryLayout());
                }
            }else{
                hasMore = false;
                if (holdAdapterBaseInfos.size() == 1)
                    holdAdapterBaseInfos.add(new HoldAdapterNoData());

                holdAdapterBaseInfos.add(new HoldAdapterHistoryLayout());
            }
        }
    }

    private void initViewPager()
    {
        // The pager shows pageViews in order and starts on currentTab; page switches are handled
        // by MyOnPageChangeListener.
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentTab);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**延迟刷新持有基金列表
     */
    private void postDelayFreshBottomListView(){
        // Starts the holdings refresh after 500 ms. In PULL_FROM_START mode this runs the
        // full-reload branch of the refresh listener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trasactionRecordlistview.setLoadRefreshing();
            }
        }, 500);
    }

    /**
     * Deletes this uid's stored watchlist and saves allZixuanFundsList again with each row's index
     * as its position, so the database order matches the master order (the third fund gets
     * position 2). The sort setting goes under key "0". fundSort must be one of the labels from
     * initSortType, or intValue() on the missing entry throws.
     */
    @Override
    protected void onDestroy() {
        String uid = KDLCApplication.instance.getPreferences().getString("uid");
        OrmManager.deleteWhere(ZiXuanFundsInfo.class,"uid=" + KDLCApplication.instance.getPreferences().getString("uid"));

        if (zixuanFundsList.size() ==0 && allZixuanFundsList.size() !=0){
            zixuanFundsList.addAll(allZixuanFundsList);
        }
        for (int i = 0; i < allZixuanFundsList.size(); i++) {
            allZixuanFundsList.get(i).position = i;
            allZixuanFundsList.get(i).uid = uid;
        }

        int fund_sort = sortType.get(fundSort).intValue();
        int rank_type = currentGJZType.ordinal();
        int rank_key_type = currentType.ordinal();

        NewFundListSortSetting setting = new NewFundListSortSetting("0",fund_sort,rank_type,rank_key_type,0,0);
        setting.setEdit(isZixuanChanged);
        PreferenceHelper.getInstance().putString("0", JsonUtil.toJson(setting));


        OrmManager.saveAll(allZixuanFundsList);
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
     * Stops both refresh spinners unless isSkipNext is set; in that case the flag is cleared so
     * only one start is skipped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(!isSkipNext){
            StringUtil.stopRefresh(trasactionRecordlistview);
            StringUtil.stopRefresh(trasactionRecordlistviewOne);
        }else{
            isSkipNext = false;
        }
    }

    /**
     * 判断是否重新请求数据
     * */
    @Override
    protected void onResume() {

        super.onResume();
        // A watchlist reload is requested when returning from a fund page; the spinner is stopped
        // first so the delayed setLoadRefreshing can start a fresh refresh.
        if (refrshReaume){
            StringUtil.stopRefresh(trasactionRecordlistviewOne);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    trasactionRecordlistviewOne.setLoadRefreshing();
                }
            }, 500);
            refrshReaume = false;
        }
    }

    /**显示网络错误页面
     * @param ifShow 0代表左侧持有基金，其余代表右侧自选基金
     * @param isConnect true显示网络出错，false显示网络未连接
     */
    private void showErrorState(int ifShow, boolean isConnect) {
        // The error overlay replaces the list only when the page has no data. Otherwise just the
        // spinner stops, so existing rows stay visible.
        if (ifShow == 0) {
            if (holdInfoList.size() <= 0 && holdAdapterBaseInfos.size() <= 0) {
                trasactionRecordlistview.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                errNetLayout.setVisibility(View.VISIBLE);
                networktext.setText(isConnect ? "网络出错" : "网络未连接");
            } else {
                StringUtil.stopRefresh(trasactionRecordlistview);
            }
        }else{
            if (zixuanFundsList.size() <= 0) {
                trasactionRecordlistviewOne.setVisibility(View.GONE);
                noDataLayout1.setVisibility(View.GONE);
                errNetLayout1.setVisibility(View.VISIBLE);
                networktext1.setText(isConnect ? "网络出错" : "网络未连接");
            } else {
                StringUtil.stopRefresh(trasactionRecordlistviewOne);
            }
        }
    }

    /**显示空数据页面
     * @param ifShow 0代表左侧持有基金，其余代表右侧自选基金
     */
    private void showEmptyState(int ifShow) {
        // Hides the list and the error overlay and shows the empty layout for the chosen page.
        if (ifShow == 0) {
            trasactionRecordlistview.setVisibility(View.GONE);
            errNetLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }else{
            trasactionRecordlistviewOne.setVisibility(View.GONE);
            errNetLayout1.setVisibility(View.GONE);
            noDataLayout1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示列表，隐藏错误页面和空数据页面
     * @param ifCover 0代表左侧持有基金，其余代表右侧自选基金
     * */
    private void showContentState(int ifCover) {
        // Used before manual refreshes so the spinner is visible in place of an overlay.
        if (ifCover==0) {
            trasactionRecordlistview.setVisibility(View.VISIBLE);
            errNetLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);

        }else {
            trasactionRecordlistviewOne.setVisibility(View.VISIBLE);
            errNetLayout1.setVisibility(View.GONE);
            noDataLayout1.setVisibility(View.GONE);
        }
    }

    /**
     * A detail screen that finished with RESULT_OK closes the history popup and reloads the
     * holdings 500 ms later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == HISTORY_RESULT && resultCode == RESULT_OK){
            StringUtil.stopRefresh(trasactionRecordlistview);
            if (openHistory!=null && openHistory.isShowing()){
                openHistory.dismiss();
            }
            postDelayFreshBottomListView();

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by the holdings, watchlist and history lists; the request bean picks the data type
     * and the listener decides where the result goes.
     */
    private void requestHold(String url, FundHoldRequestBean requestBean,HttpResponseListener responseListener)
    {
        getHttpClient().sendRequest(url,requestBean,responseListener);
    }

    /**
     * Both success and failure of the delete call are ignored.
     */
    private void requestDelete(String url, FundDeleteRequstBean requestBean)
    {
        getHttpClient().sendRequest(url,requestBean,new HttpResponseListener() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(HttpError httpError) {

            }
        });
    }

    /**
     * Back closes an open edit popup without calling commitSort, so the edit is dropped; only the
     * title button commits it.
     */
    @Override
    public void onBackPressed() {
        if (popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
            titleView.setRightTextButton("编辑");
            isEditMOde = false;
        }else {
            super.onBackPressed();
        }
    }

    /**
     * The keys must match the period labels passed by the sort popup and the label stored in
     * fundSort, because they are used for lookups.
     */
    private void initSortType() {
        sortType.put("日涨幅",0);
        sortType.put("近一周",1);
        sortType.put("近一个月",2);
        sortType.put("近三个月",3);
        sortType.put("近六个月",4);
        sortType.put("近一年",5);
        sortType.put("今年来",6);
    }

    /**针对Model更新UI
     * @param jsonObject 由http请求成功返回而生成
     */
    private void parseFunds(JSONObject jsonObject) {
        // For code 0, page 1 resets holdInfoList to a summary row, then each fund is appended
        // followed by a "k" marker row, and a short page ends paging. Code −2 shows the loading
        // dialog. Other codes show the error overlay when there is no data, plus the server
        // message. A missing key makes getInt or getJSONArray throw into the catch. The refresh is
        // always completed at the end.
        Log.i("", "=====response" + jsonObject);
        try {
            if (jsonObject.getInt("code") == 0) {
                if (page == 1){
                    holdInfoList.clear();
                    holdInfoList.add(new HoldFundsInfo(
                            jsonObject.optString("trade_total_money"),
                            jsonObject.optString("underway_amount_all"),
                            jsonObject.optString("flow_profit_all"),
                            jsonObject.optString("flow_profit_yesterday"),
                            jsonObject.getInt("is_show_yesterday_profit")
                    ));
                    holdFundsAdapter.setProfitMode(jsonObject.getInt("is_show_yesterday_profit"));
                }

                JSONArray fundInfoList = jsonObject.getJSONArray("fund_info");
                // An empty array with only the summary present adds a placeholder row with an
                // empty argument instead of fund rows.
                if (fundInfoList.length() == 0 && holdInfoList.size() == 1) {
                    holdInfoList.add(new HoldFundsInfo(""));
                }else{
                    for (int i = 0; i < fundInfoList.length(); i++) {
                        JSONObject object = fundInfoList.getJSONObject(i);
                        holdInfoList.add(new HoldFundsInfo(
                                object.optString("id"),
                                object.optString("fund_id"),
                                object.optString("fund_name"),
                                object.optString("money"),
                                object.optString("day_rate"),
                                object.optString("profit_yesterday"),
                                object.optString("flow_profit"),
                                object.getString("type"),
                                object.optString("nav")
                        ));
                    }
                    holdInfoList.add(new HoldFundsInfo("k"));

                    if (holdInfoList.size() <= 0) {
                        showEmptyState(0);
                    }
                }

                if (fundInfoList.length() < pageSize) {
                    hasMore = false;
                }

                holdFundsAdapter.notifyDataSetChanged();
            } else if (jsonObject.getInt("code") == -2) {
                loadingDialog = DialogUtils.showDefaultLoadingDialog(MyFundsNewActivity.this);
            } else {
                if (holdInfoList.size() <= 0) {
                    showErrorState(0,true);
                }
                loadingDialog = DialogUtils.showMessageDialog(MyFundsNewActivity.this, jsonObject.getString("message"));
            }
        } catch (Exception e) {
            if (holdInfoList.size() <= 0) {
                showErrorState(0,true);
            } else {
                DialogUtils.showShortToast(context, "");
            }
        }
        if (trasactionRecordlistview != null) {
            trasactionRecordlistview.onRefreshComplete();
            //设置lv虚拟列表的模式，即上拉还是下拉刷新
            if (loadMode.equals(Mode.PULL_FROM_END)) {
                loadMode = Mode.PULL_FROM_START;
                trasactionRecordlistview.setCurrentMode(loadMode);
            }
        }
    }

    /**
     * Popup over the holdings page that lists past holdings (request type 3) with its own paging,
     * refresh and error or empty overlays. Its rows live in the outer hisHoldAdapterBaseInfos.
     */
    public class HistoryPopup extends PopupWindow{

        private RelativeLayout listContainer;
        private RelativeLayout errorLayout;
        private RelativeLayout emptyLayout;
        private TextView retryText;
        private TextView errorText;
        private TextView noDataText;
        private HoldFundsAdapter2 historyAdapter;
        /**
         * Paging state of the history list, used in the same way as the holdings counters.
         */
        private int historyPage = 1;
        private int historyPageSize = 15;
        private Mode historyLoadMode = Mode.PULL_FROM_START;
        private boolean historyHasMore = false;
        private boolean historyHasMored = true;
        private MyFundsHistoryResultBean historyResultBean = new MyFundsHistoryResultBean();

        private HttpResponseListener historyCallback = new HttpResponseListener() {
            @Override
            public void onSuccess(String jsonString) {
                // A null bean passes null, and addHistoryItems then adds only the no-data row if
                // the list is still empty.
                historyResultBean = JsonUtil.fromJson(jsonString,MyFundsHistoryResultBean.class);
                addHistoryItems(historyResultBean==null?null:historyResultBean.getFund_his_holding_list());

                if (historyListView != null) {
                    historyListView.onRefreshComplete();
                    if (historyLoadMode.equals(Mode.PULL_FROM_END)){
                        historyLoadMode = Mode.PULL_FROM_START;
                        historyListView.setCurrentMode(historyLoadMode);
                    }
                }

                historyAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(HttpError httpError) {
                // Rolls back the page increment so a later load-more asks for the same page again.
                historyPage -= 1;
                if (httpError.getErrorCode() == -2) {
                    //提示弹框
                    loadingDialog = DialogUtils.showDefaultLoadingDialog(MyFundsNewActivity.this);
                } else {
                    // The error overlay shows only when the popup has no rows, with "not
                    // connected" for NoConnectionError and "network error" otherwise.
                    if (hisHoldAdapterBaseInfos.size() <= 0){
                        historyListView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setText(NoConnectionError.class.isInstance(httpError) ? "网络未连接" : "网络出错");
                    }else{
                        StringUtil.stopRefresh(historyListView);
                    }
                    StringUtil.stopRefresh(historyListView);
                }
            }
        };

        private Context popupContext;

        /**
         * Inflating here reassigns the outer historyPopupView and historyListView fields to this
         * popup's views. Focusable plus outside-touchable with a background drawable lets a tap
         * outside close the popup. Height is fixed at 500 dp.
         */
        public HistoryPopup(Context context, View view) {
            super(context);
            this.popupContext = context;
            LayoutInflater mLayoutInflater
                    = (LayoutInflater) popupContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            historyPopupView = mLayoutInflater.inflate(R.layout.fund_hold_history_list, null);
            initHistoryViews();

            setContentView(historyPopupView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(StringUtil.dpToPx(context, 500.0F));

            setFocusable(true);
            setOutsideTouchable(true);

            update();
            setBackgroundDrawable(new ColorDrawable(0));
        }

        /**
         * PopupWindow's one-argument showAsDropDown delegates to this overload, so every opening
         * drops 60 dp below the anchor whatever yoff is given. It also schedules a refresh 500 ms
         * later, which reloads the history from page 1.
         */
        @Override
        public void showAsDropDown(View anchor, int xoff, int yoff) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    historyListView.setLoadRefreshing();
                }
            },500);
            super.showAsDropDown(anchor,xoff,StringUtil.dpToPx(popupContext, 60.0F));
        }

        /**
         * Plays the slide-up built by initHisAnimation, so initHisAnimation must run first.
         */
        public void animateIn(){
            historyPopupView.startAnimation(historyPopupIn);
        }

        /**
         * Appends a page; fewer than historyPageSize items (for example 6 of 15) ends paging,
         * while a full page allows more. If the list is still empty, a single no-data row is
         * added.
         */
        private void addHistoryItems(List<HoldAdapterItem> items){
            if (items != null && items.size() != 0) {
                hisHoldAdapterBaseInfos.addAll(items);
                if (items.size() < historyPageSize) {
                    historyHasMore = false;
                } else {
                    historyHasMore = true;
                }
            }

            if (hisHoldAdapterBaseInfos.size()==0){
                hisHoldAdapterBaseInfos.add(new HoldAdapterHistoryNoData());
            }
        }

        /**
         * Binds the popup's views, with a retry that reveals the list and refreshes it. Refresh,
         * load-more and item clicks mirror the holdings list but use type 3 and historyCallback.
         */
        private void initHistoryViews(){
            listContainer = (RelativeLayout) historyPopupView.findViewById(R.id.cList);
            historyListView = (PullToRefreshListView) historyPopupView.findViewById(R.id.listview_history);

            historyAdapter = new HoldFundsAdapter2(hisHoldAdapterBaseInfos,popupContext);
            historyListView.setAdapter(historyAdapter);

            errorLayout = (RelativeLayout) historyPopupView.findViewById(R.id.errNetLayout);
            emptyLayout = (RelativeLayout) historyPopupView.findViewById(R.id.noDataLayout);
            retryText = (TextView) historyPopupView.findViewById(R.id.networkload);
            errorText = (TextView) historyPopupView.findViewById(R.id.networktext);
            noDataText = (TextView) historyPopupView.findViewById(R.id.nodataText);
            noDataText.setText("您还未持有基金");

            retryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);

                    historyListView.setVisibility(View.VISIBLE);

                    historyListView.setLoadRefreshing();
                }
            });

            historyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                    if (historyLoadMode.equals(Mode.PULL_FROM_END)) {
                        historyPage += 1;
                        FundHoldRequestBean bean = new FundHoldRequestBean(historyPage, historyPageSize, 3);
                        requestHold(activityUrl, bean, historyCallback);
                    } else {
                        // A full reload clears the rows, but the list redraws only when the
                        // response arrives.
                        historyPage = 1;
                        historyHasMore = true;
                        hisHoldAdapterBaseInfos.clear();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FundHoldRequestBean bean = new FundHoldRequestBean(historyPage, historyPageSize, 3);
                                requestHold(activityUrl, bean, historyCallback);
                            }
                        }, 500);
                    }
                }
            });

            historyListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    if (historyHasMore) {
                        //不在刷新中
                        if (!historyListView.isRefreshing()) {
                            historyLoadMode = Mode.PULL_FROM_END;
                            historyListView.setCurrentMode(historyLoadMode);
                            historyListView.setLoadRefreshing();
                        }
                    }
                }
            });

            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only HoldAdapterItem rows open details, which skips the no-data row; the
                    // HISTORY_RESULT request code lets onActivityResult reload the holdings.
                    if (parent.getItemAtPosition(position) instanceof HoldAdapterItem) {
                        final HoldAdapterItem bean = (HoldAdapterItem) parent.getItemAtPosition(position);
                        if (bean != null) {
                            if(bean.getFund_id() != null){
                                EventTracker.onEvent(
                                        MyFundsNewActivity.this,
                                        "MyFundOptionalFundClickDetail",
                                        bean.getFund_name() + "_" + bean.getType()
                                );
                                Intent intent = new Intent(MyFundsNewActivity.this, MyFundsDetailActivity.class);
                                intent.putExtra("id", bean.getId());
                                intent.putExtra("fund_id", bean.getFund_id());
                                intent.putExtra("fundTitle", bean.getFund_name());
                                startActivityForResult(intent,HISTORY_RESULT);
                            }
                        }
                    }
                }
            });


        }
    }

    /**
     * Raw comparator over ZiXuanFundsInfo that orders funds by getDNav ascending; any other
     * element type fails the cast.
     */
    class NavComparator implements Comparator{

        @Override
        public int compare(Object o1, Object o2) {
            ZiXuanFundsInfo lhs = (ZiXuanFundsInfo) o1;
            ZiXuanFundsInfo rhs = (ZiXuanFundsInfo) o2;
            return lhs.getDNav() == rhs.getDNav() ? 0 : lhs.getDNav() < rhs.getDNav() ? -1 : 1 ;
        }
    }

    /**
     * Orders funds by getDSortRate ascending, in the same way as NavComparator.
     */
    class SortRateComparator implements Comparator{

        @Override
        public int compare(Object o1, Object o2) {
            ZiXuanFundsInfo lhs = (ZiXuanFundsInfo) o1;
            ZiXuanFundsInfo rhs = (ZiXuanFundsInfo) o2;
            return lhs.getDSortRate() == rhs.getDSortRate() ? 0 :  lhs.getDSortRate() < rhs.getDSortRate() ? -1 : 1 ;
        }
    }

    /**
     * The tag picks the page (0 for holdings, anything else for the watchlist). The error overlay
     * is chosen by error type, and that page's spinner is stopped.
     */
    private class TabErrorListener implements Response.ErrorListener{
        private int tag;
        public TabErrorListener(int tag)
        {
            this.tag = tag;
        }
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (NoConnectionError.class.isInstance(volleyError)) {
                showErrorState(tag,false);
            } else {
                showErrorState(tag,true);
            }
            if (tag == 0)
                StringUtil.stopRefresh(trasactionRecordlistview);
            else
                StringUtil.stopRefresh(trasactionRecordlistviewOne);
        }
    }

    /**
     * 当前选中视图改变的时候，切换title并在进行相应的设置
     * */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Records the new tab, swaps the selected style of the two labels and shows the right
         * title text only on the watchlist. A page that has no data and an empty list view gets a
         * delayed first load.
         */
        @Override
        public void onPageSelected(int position) {

            currentTab = position;

            switch (position)
            {
                //持有基金界面
                case 0:
                    EventTracker.onEvent(MyFundsNewActivity.this, "MyFundSegment", "持有基金");
                    currentTitle.setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
                    regularIntervals.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
                    currentTitle.setTextColor(getResources().getColor(R.color.white));
                    regularIntervals.setTextColor(getResources().getColor(R.color.global_red_color));

                    if(holdInfoList.size()<=0 && StringUtil.isViewEmpty(trasactionRecordlistview))
                        postDelayFreshBottomListView();

                    titleView.hiddenRightTextView();
                    break;


                //自选基金界面
                case 1:

                    EventTracker.onEvent(MyFundsNewActivity.this, "MyFundSegment", "自选基金");
                    currentTitle.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
                    currentTitle.setTextColor(getResources().getColor(R.color.global_red_color));
                    regularIntervals.setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);
                    regularIntervals.setTextColor(getResources().getColor(R.color.white));

                    if(zixuanFundsList.size()<=0 && StringUtil.isViewEmpty(trasactionRecordlistviewOne)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                trasactionRecordlistviewOne.setLoadRefreshing();
                            }
                        }, 500);
                    }

                    titleView.showRighTtextView();
                    sortTitleView.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * 标签点击事件监听
     * */
    private class TabClickListener implements View.OnClickListener{

        private int tag = 0;

        public TabClickListener(int tag)
        {
            this.tag = tag;
        }
        /**
         * Closes the edit popup without committing before switching pages; MyOnPageChangeListener
         * then handles the tab change.
         */
        @Override
        public void onClick(View v) {
            if (popupWindow!=null && popupWindow.isShowing()){
                popupWindow.dismiss();
                //关闭编辑弹框，并将标题按钮恢复为编辑
                titleView.setRightTextButton("编辑");
                isEditMOde = false;
            }

            viewPager.setCurrentItem(tag);
        }

    }

}
