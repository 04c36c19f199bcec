/*
 * Shows two pages of grouped tasks in a ViewPager, switched by swiping or by two header tabs; page
 * 0 requests the task list with is_complete=0 and page 1 with is_complete=1. onCreate builds the
 * title bar, both pages and the pager, and the pager setup starts both loads; onResume starts them
 * again, and the adapters can do the same through refreshHandler. Each load shows a loading state,
 * waits 500 ms, then sends the request, and that tab's callback rebuilds its group list from the
 * JSON and switches the page between content, empty and error panels. The hasData flags shared by
 * these steps keep a page that already shows tasks from being blanked by a later loading or error
 * state.
 */
package com.solvino.module.userhall.member;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.TaskHallAdapter;
import com.solvino.koudailicai.view.viewpager.ViewPagerAdapter;
import com.solvino.koudailicai.domain.MyMemberInfo;
import com.solvino.koudailicai.domain.TaskHallContentInfo;
import com.solvino.koudailicai.domain.TaskHallTitleInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.AnimatedExpandableListView;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.framework.http.HttpError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskHallActivity extends BaseActivity {

    /**
     * Header tab for pager position 0. Its width is set in initTabWidths, and its background and
     * text color are swapped in onPageSelected.
     */
    private TextView currentTitleTab;
    /**
     * Header tab for pager position 1, styled as the mirror image of currentTitleTab.
     */
    private TextView regularIntervalsTab;
    private ViewPager viewPager; // viewpager
    private ViewPagerAdapter pagerAdapter;
    /**
     * The order of this list defines pager positions: index 0 is recordLayout (tab 0) and index 1
     * is recordLayout2 (tab 1), matching the tabIndex values used everywhere else.
     */
    private List<View> pageViews = new ArrayList<View>(); // 当前显示的页卡
    private RelativeLayout recordLayout;
    private RelativeLayout recordLayout2;

    private AnimatedExpandableListView expandableList1;
    /**
     * Groups for page 0. The list is passed to adapter1 when the adapter is built, and
     * firstTabCallback clears and refills it in place. Its size decides whether a failed or
     * refused load shows the error panel and whether selecting the page triggers a reload.
     */
    private List<TaskHallTitleInfo> titleList1 = new ArrayList<TaskHallTitleInfo>();
    private TaskHallAdapter adapter1;

    private AnimatedExpandableListView expandableList2;
    /**
     * Groups for page 1, handled like titleList1 but by secondTabCallback and adapter2.
     */
    private List<TaskHallTitleInfo> titleList2 = new ArrayList<TaskHallTitleInfo>();
    private TaskHallAdapter adapter2;

    private int initialPage = 0;

    /**
     * Panels of page 0. errNetLayout is the container that must be visible for either the loading
     * panel or the error panel to show. noDataLayout is toggled separately.
     */
    private RelativeLayout netErrorLayout;
    private TextView reloadButton;
    private TextView networkTextView;
    private RelativeLayout errNetLayout;
    private RelativeLayout loadingLayout;
    private RelativeLayout noDataLayout;

    /**
     * Panels of page 1, toggled by the same helpers as the page 0 panels when tabIndex is 1.
     */
    private RelativeLayout netErrorLayout2;
    private TextView reloadButton2;
    private TextView networkTextView2;
    private RelativeLayout errNetLayout2;
    private RelativeLayout loadingLayout2;
    private RelativeLayout noDataLayout2;

    /**
     * Base address without a query; loadTasks appends "?is_complete=" and the tab index.
     */
    private String requestUrl;

    /**
     * Becomes true once page 0 has parsed at least one group. While it is true, showLoading and
     * showNetworkError leave page 0 alone, so a refresh or a failure does not hide tasks already
     * on screen.
     */
    private boolean hasData1;
    /**
     * Same rule as hasData1, for page 1.
     */
    private boolean hasData2;

    /**
     * Screen size in pixels, read from stored preferences in initTabWidths.
     */
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_hall);

        // The order matters. requestUrl must be set before initPager starts the first loads.
        // initListViews must fill pageViews and find the panels before initPager wraps the pages
        // and loadTasks touches them. initTitleBar must find the tab views before initTabWidths
        // resizes them.
        initRequestUrl();
        initTitleBar();
        initListViews();
        initPager();

        initTabWidths();
        // Tints the status bar with the global red color once the layout is in place.
        SystemBarTintAdjustManager.getInstance().setActivity(this)
                .setStatusBar(R.color.global_red_color, true);
    }

    /**
     * Builds both pages from the same layout and wires their expand, collapse and retry behavior.
     * Page 0 is added to pageViews first, so it becomes pager position 0.
     */
    private void initListViews() {

        // Both pages start without data, so the first load shows the loading panel instead of an
        // empty list.
        hasData1 = false;
        hasData2 = false;

        LayoutInflater mInflater = LayoutInflater.from(this);

        // item1
        View view1 = mInflater.inflate(R.layout.task_hall_list1, null);
        // Each lookup is made on its own inflated tree, so page 0 and page 1 get separate widgets
        // even though the two trees repeat the same ids.
        recordLayout = (RelativeLayout) view1.findViewById(R.id.recordlist);
        expandableList1 = (AnimatedExpandableListView) view1
                .findViewById(R.id.trasactionRecordlistview);
        // The adapter receives refreshHandler. Any message sent to that handler reloads both tabs.
        adapter1 = new TaskHallAdapter(TaskHallActivity.this, titleList1, refreshHandler);

        // set view
        expandableList1.setAdapter(adapter1);
        // Group taps toggle the group with an animation instead of the list's default instant
        // toggle.
        expandableList1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition,
                    long id) {
                if (expandableList1.isGroupExpanded(groupPosition)) {
                    expandableList1.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableList1.expandGroupWithAnimation(groupPosition);
                }
                // Returning true consumes the click, so ExpandableListView does not also run its
                // own expand or collapse on top of the animated one.
                return true;
            }
        });

        noDataLayout = (RelativeLayout) view1.findViewById(R.id.noDataLayout);

        // 网络异常信息
        errNetLayout = (RelativeLayout) view1.findViewById(R.id.errNetLayout);
        reloadButton = (TextView) view1.findViewById(R.id.networkload);
        networkTextView = (TextView) view1.findViewById(R.id.networktext);
        netErrorLayout = (RelativeLayout) view1.findViewById(R.id.rlNetError);
        loadingLayout = (RelativeLayout) view1.findViewById(R.id.rlIsLoading);

        // Both the retry button and a tap on the empty panel reload page 0 only.
        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新加载
                loadTasks(0);
            }
        });

        noDataLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新加载
                loadTasks(0);
            }
        });
        // The container found inside view1, not view1 itself, becomes the pager page.
        pageViews.add(recordLayout);

        // item2
        View view2 = mInflater.inflate(R.layout.task_hall_list1, null);
        // Second page: the same structure, but its lists, adapter and retry taps all belong to tab
        // 1.
        recordLayout2 = (RelativeLayout) view2.findViewById(R.id.recordlist);
        expandableList2 = (AnimatedExpandableListView) view2
                .findViewById(R.id.trasactionRecordlistview);
        adapter2 = new TaskHallAdapter(TaskHallActivity.this, titleList2, refreshHandler);

        // set view
        expandableList2.setAdapter(adapter2);
        expandableList2.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition,
                    long id) {
                if (expandableList2.isGroupExpanded(groupPosition)) {
                    expandableList2.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableList2.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });

        noDataLayout2 = (RelativeLayout) view2.findViewById(R.id.noDataLayout);

        // 网络异常信息
        errNetLayout2 = (RelativeLayout) view2.findViewById(R.id.errNetLayout);
        reloadButton2 = (TextView) view2.findViewById(R.id.networkload);
        networkTextView2 = (TextView) view2.findViewById(R.id.networktext);
        netErrorLayout2 = (RelativeLayout) view2.findViewById(R.id.rlNetError);
        loadingLayout2 = (RelativeLayout) view2.findViewById(R.id.rlIsLoading);

        // Retry on page 1 reloads tab 1 only, leaving page 0 as it is.
        reloadButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新加载
                loadTasks(1);
            }
        });

        noDataLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新加载
                loadTasks(1);
            }
        });

        // Added second, so this page sits at pager position 1.
        pageViews.add(recordLayout2);
    }

    /**
     * Takes the request address from the app config when the config is ready, otherwise from a
     * built-in default.
     */
    private void initRequestUrl() {
        if (getAppConfig().isReady()) {
            requestUrl = getAppConfig().getUrl(121);
        }
        // This fallback covers both cases: a config that is not ready leaves requestUrl null, and
        // a ready config can still return an empty value.
        if (StringUtil.isEmpty(requestUrl)) {
            requestUrl = "https://deposit.service.example/user-level/mission-list";
        }

    }

    /**
     * Puts the two pages into the pager, starts on initialPage, attaches the tab-styling listener
     * and then starts the first load of both tabs.
     */
    private void initPager() {
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialPage);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // Both tabs load up front, so swiping to page 1 does not have to wait for its request.
        loadTasks(0);
        loadTasks(1);
    }

    /**
     * Gives each header tab 46.9% of the screen width, read from preferences. Example: a width of
     * 1080 gives (int) 506.52 = 506 px per tab, so the two tabs together fill 93.8% of the width.
     */
    private void initTabWidths() {
        // 根据分辨率调整标签宽度
        screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference(
                "screenHeight"));
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference(
                "screenWidth"));
        // The cast assumes each tab's parent is a LinearLayout.
        LinearLayout.LayoutParams curLayoutParams = (LinearLayout.LayoutParams) currentTitleTab.getLayoutParams();
        curLayoutParams.width = (int) (0.469 * screenWidth);
        currentTitleTab.setLayoutParams(curLayoutParams);

        LinearLayout.LayoutParams regularedLayoutParams = (LinearLayout.LayoutParams) regularIntervalsTab.getLayoutParams();
        regularedLayoutParams.width = (int) (0.469 * screenWidth);
        regularIntervalsTab.setLayoutParams(regularedLayoutParams);

    }

    /**
     * Sets the title, a back button that finishes the activity, and the two header tabs.
     */
    private void initTitleBar() {
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle("任务大厅");
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

        });

        // tab标签初始化
        currentTitleTab = (TextView) findViewById(R.id.current_title);
        regularIntervalsTab = (TextView) findViewById(R.id.regular_intervals);
        // The index given to TabClickListener is the pager position it selects, 0 or 1.
        currentTitleTab.setOnClickListener(new TabClickListener(0));
        regularIntervalsTab.setOnClickListener(new TabClickListener(1));
    }

    /**
     * Reloads both tabs every time the screen returns to the foreground. On first launch this runs
     * right after onCreate, so each tab is requested from both places. Because of hasData, later
     * refreshes keep the current list visible while loading.
     */
    @Override
    protected void onResume() {
        loadTasks(0);
        loadTasks(1);
        super.onResume();
    }

    /**
     * Only tabIndex 0 or 1 has an effect. For any other value showLoading changes nothing and the
     * delayed runnable sends no request.
     */
    private void loadTasks(final int tabIndex) {
        showLoading(tabIndex);

        // The request goes through a posted Runnable. Handler runs posted Runnables directly and
        // does not pass them to handleMessage, so this delay never triggers the reload-both logic
        // in refreshHandler. The loading panel stays up for at least the 500 ms delay.
        refreshHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (tabIndex == 0) {
                    // Example: tab 0 sends requestUrl + "?is_complete=0" and is answered in
                    // firstTabCallback; tab 1 sends "?is_complete=1" and is answered in
                    // secondTabCallback.
                    sendRequest(requestUrl + "?is_complete="
                            + tabIndex, firstTabCallback);
                } else if (tabIndex == 1) {
                    sendRequest(requestUrl + "?is_complete="
                            + tabIndex, secondTabCallback);
                }
            }
        }, 500);

    }

    /**
     * Handles page 0 replies. Code 0 rebuilds the groups, code -2 shows the session-expired
     * dialog, and any other code shows the server message. A transport failure shows the error
     * panel unless the page already has data.
     */
    private ResponseCallback<JSONObject> firstTabCallback = new ResponseCallback<JSONObject>() {
        @Override
        public void onFiltered() {
            // Only the loading panel is hidden here. The container and other panels stay as they
            // were.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(JSONObject res) {
            try {
                if (res.getInt("code") == 0) {
                    // The list is shown before parsing. If the result turns out to be empty,
                    // showEmpty below hides it again.
                    showContent(0);
                    JSONArray titleArray = res.getJSONArray("mission_list");
                    // The list is cleared before parsing. A missing required key below throws into
                    // the catch at the end, which stops the loop with only the groups added so far
                    // and skips notifyDataSetChanged.
                    titleList1.clear();

                    JSONObject resObj;
                    for (int i = 0; i < titleArray.length(); i++) {
                        resObj = titleArray.getJSONObject(i);
                        TaskHallTitleInfo titleInfo = new TaskHallTitleInfo();
                        // get* calls require their key and throw when it is absent. opt* calls
                        // fall back to "" for strings, 0 for ints and null for objects.
                        titleInfo.setTitle(resObj.getString("title"));

                        // Each group's "data" array holds its tasks, and each task becomes one
                        // child item.
                        JSONArray contentArray = resObj.getJSONArray("data");
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObj = contentArray.getJSONObject(j);
                            TaskHallContentInfo contentInfo = new TaskHallContentInfo();
                            contentInfo.setId(contentObj.getString("id"));
                            contentInfo.setName(contentObj.getString("name"));
                            contentInfo.setAction(contentObj.getString("action"));
                            contentInfo.setCategory(contentObj.getString("category"));
                            contentInfo.setAdd_integral(contentObj.getString("add_integral"));
                            contentInfo.setPop(contentObj.getInt("pop"));
                            contentInfo.setSkip_info(contentObj.optString("skip_info"));

                            // complete_status must be an object with status and name. Its is_limit
                            // field is optional.
                            JSONObject complete_status = contentObj.getJSONObject("complete_status");
                            contentInfo.setComplete_status(complete_status.getString("status"));
                            contentInfo.setComplete_name(complete_status.getString("name"));
                            contentInfo.setIs_limit(complete_status.optString("is_limit"));

                            // Each bonus entry is read with opt* only, so missing fields become ""
                            // or 0 instead of failing the whole reply. An absent bonus_info array
                            // still throws.
                            ArrayList<MyMemberInfo.BonusInfo> bonusList = new ArrayList<MyMemberInfo.BonusInfo>();
                            JSONArray bonusArray = contentObj.getJSONArray("bonus_info");
                            for (int k = 0; k < bonusArray.length(); k++) {
                                JSONObject bonusObj = bonusArray.getJSONObject(k);
                                MyMemberInfo.BonusInfo tasks = new MyMemberInfo.BonusInfo(bonusObj.optString("name"),
                                        bonusObj.optInt("status"), bonusObj.optInt("left_time"),
                                        bonusObj.optString("desc"));
                                bonusList.add(tasks);
                            }

                            // params is optional. It is converted and stored only when present;
                            // otherwise the task keeps whatever params it was created with.
                            JSONObject paramsObj = contentObj.optJSONObject("params");
                            contentInfo.setBonusInfo(bonusList);
                            if (paramsObj != null) {
                                contentInfo.setParams(StringUtil.jsonToParams(paramsObj));
                            }
                            titleInfo.getChildItems().add(contentInfo);
                        }

                        titleList1.add(titleInfo);
                    }
                    // An empty mission_list leads to the no-data panel. hasData1 stays false, so
                    // the next load shows the loading panel again.
                    if (titleList1.size() <= 0) {
                        hasData1 = false;
                        showEmpty(0);
                    } else {
                        hasData1 = true;

                        // The adapter is notified before the groups are expanded, so the list
                        // knows the new groups when expandGroup runs. Expanding means tasks show
                        // without a tap.
                        adapter1.notifyDataSetChanged();
                        for (int i = 0; i < expandableList1.getCount(); i++) {
                            expandableList1.expandGroup(i);
                        }
                    }
                } else if (res.getInt("code") == -2) {
                    // Any dialog held in tipDialog is closed first, and the new one replaces it in
                    // that field.
                    hideDialog();
                    tipDialog = DialogUtils.showSessionExpiredDialog(TaskHallActivity.this);
                } else {
                    // The error panel appears only when page 0 has no groups; otherwise the old
                    // list stays and only the dialog reports the message.
                    if (titleList1.size() <= 0) {
                        showNetworkError(0, true);
                    }
                    hideDialog();
                    tipDialog = DialogUtils.showMessageDialog(TaskHallActivity.this,
                            res.getString("message"));
                }
            } catch (Exception e) {
                // Any parsing exception is only printed, so the panels stay as they were when it
                // was thrown.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpError error) {
            // Error code 20002 selects the not-connected text, and every other code selects the
            // generic network-error text.
            if (20002 == error.getErrorCode()) {
                showNetworkError(0, false);
            } else {
                showNetworkError(0, true);
            }
        }
    };

    /**
     * Mirrors firstTabCallback for page 1, using titleList2, adapter2, hasData2 and the page 1
     * panels.
     */
    private ResponseCallback<JSONObject> secondTabCallback = new ResponseCallback<JSONObject>() {
        @Override
        public void onFiltered() {
            loadingLayout2.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(JSONObject res) {
            try {
                if (res.getInt("code") == 0) {
                    // As on page 0, the list is shown first and hidden again by showEmpty when
                    // mission_list is empty.
                    showContent(1);
                    JSONArray titleArray = res.getJSONArray("mission_list");
                    titleList2.clear();

                    JSONObject resObj;
                    for (int i = 0; i < titleArray.length(); i++) {
                        resObj = titleArray.getJSONObject(i);
                        TaskHallTitleInfo titleInfo = new TaskHallTitleInfo();
                        titleInfo.setTitle(resObj.getString("title"));

                        JSONArray contentArray = resObj.getJSONArray("data");
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObj = contentArray.getJSONObject(j);
                            TaskHallContentInfo contentInfo = new TaskHallContentInfo();
                            contentInfo.setId(contentObj.getString("id"));
                            contentInfo.setName(contentObj.getString("name"));
                            contentInfo.setAction(contentObj.getString("action"));
                            contentInfo.setCategory(contentObj.getString("category"));
                            contentInfo.setAdd_integral(contentObj.getString("add_integral"));
                            contentInfo.setPop(contentObj.getInt("pop"));
                            contentInfo.setSkip_info(contentObj.optString("skip_info"));

                            JSONObject complete_status = contentObj.getJSONObject("complete_status");
                            contentInfo.setComplete_status(complete_status.getString("status"));
                            contentInfo.setComplete_name(complete_status.getString("name"));
                            contentInfo.setIs_limit(complete_status.optString("is_limit"));

                            ArrayList<MyMemberInfo.BonusInfo> bonusList = new ArrayList<MyMemberInfo.BonusInfo>();
                            JSONArray bonusArray = contentObj.getJSONArray("bonus_info");
                            for (int k = 0; k < bonusArray.length(); k++) {
                                JSONObject bonusObj = bonusArray.getJSONObject(k);
                                MyMemberInfo.BonusInfo tasks = new MyMemberInfo.BonusInfo(bonusObj.optString("name"),
                                        bonusObj.optInt("status"), bonusObj.optInt("left_time"),
                                        bonusObj.optString("desc"));
                                bonusList.add(tasks);
                            }

                            JSONObject paramsObj = contentObj.optJSONObject("params");
                            contentInfo.setBonusInfo(bonusList);
                            if (paramsObj != null) {
                                contentInfo.setParams(StringUtil.jsonToParams(paramsObj));
                            }
                            titleInfo.getChildItems().add(contentInfo);
                        }

                        titleList2.add(titleInfo);
                    }
                    if (titleList2.size() <= 0) {
                        hasData2 = false;
                        showEmpty(1);
                    } else {
                        hasData2 = true;

                        // The adapter is notified before expanding groups, as on page 0.
                        adapter2.notifyDataSetChanged();
                        for (int i = 0; i < expandableList2.getCount(); i++) {
                            expandableList2.expandGroup(i);
                        }
                    }
                } else if (res.getInt("code") == -2) {
                    hideDialog();
                    tipDialog = DialogUtils.showSessionExpiredDialog(TaskHallActivity.this);
                } else {
                    // The error panel appears only when page 1 has no groups yet; an existing list
                    // stays visible.
                    if (titleList2.size() <= 0) {
                        showNetworkError(1, true);
                    }
                    hideDialog();
                    tipDialog = DialogUtils.showMessageDialog(TaskHallActivity.this,
                            res.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpError error) {
            // Same error-code choice as page 0, applied to page 1.
            if (20002 == error.getErrorCode()) {
                showNetworkError(1, false);
            } else {
                showNetworkError(1, true);
            }
        }
    };

    /**
     * This field is created at construction, before onCreate, so it already exists when
     * initListViews passes it to the adapters. It runs on the thread that builds the activity. Any
     * message it receives reloads both tabs; posted Runnables bypass this method.
     */
    Handler refreshHandler = new Handler() {
        // 加载中
        @Override
        public void handleMessage(Message msg) {
            loadTasks(0);
            loadTasks(1);
        }
    };

    /**
     * Only page selection is handled. Scroll callbacks are left empty.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // The selected tab gets the red background with white text, and the other gets the
            // normal background with red text.
            switch (position) {
                case 0:
                    currentTitleTab
                            .setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
                    regularIntervalsTab
                            .setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
                    currentTitleTab.setTextColor(getResources().getColor(R.color.white));
                    regularIntervalsTab.setTextColor(getResources().getColor(
                            R.color.global_red_color));
                    // Selecting a page with no groups retries its load, but only when
                    // StringUtil.checkViewState accepts that page's list view. Otherwise the page
                    // is left as it is.
                    if (titleList1.size() <= 0) {
                        if (StringUtil.checkViewState(expandableList1)) {
                            loadTasks(0);
                        }
                    }
                    break;
                case 1:
                    currentTitleTab
                            .setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
                    currentTitleTab.setTextColor(getResources().getColor(R.color.global_red_color));
                    regularIntervalsTab
                            .setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);
                    regularIntervalsTab.setTextColor(getResources().getColor(R.color.white));
                    // Same retry rule for page 1, using titleList2 and expandableList2.
                    if (titleList2.size() <= 0) {
                        if (StringUtil.checkViewState(expandableList2)) {
                            loadTasks(1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 点击头标切换
     * 
     */
    private class TabClickListener implements View.OnClickListener {

        /**
         * Pager position this tab selects: 0 for the first tab, 1 for the second.
         */
        private int tabIndex = 0;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        public void onClick(View v) {
            // A change of page fires onPageSelected, which restyles both tabs and may retry an
            // empty page.
            viewPager.setCurrentItem(tabIndex);
        }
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
        if (needsRefresh) {
            needsRefresh = false;
        }
    }

    private class ErrorResponseListener implements Response.ErrorListener {

        int tabIndex;

        public ErrorResponseListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (NoConnectionError.class.isInstance(error)) {
                showNetworkError(tabIndex, false);
            } else {
                showNetworkError(tabIndex, true);
            }
        }
    }

    private class ResponseLogListener implements Response.Listener {

        private int tabIndex;

        public ResponseLogListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onResponse(Object response) {
            logResponse((JSONObject) response);
        }

        public void logResponse(JSONObject response) {
            Log.e("info", "res:" + response);
        }
    }

    /**
     * Shows the loading panel inside errNetLayout and hides the list, the error panel and the
     * no-data panel, but only for a page without data. A page that already has groups keeps its
     * list while the reload runs.
     */
    private void showLoading(int tabIndex) {
        if (tabIndex == 0 && !hasData1) {
            expandableList1.setVisibility(View.GONE);
            errNetLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else if (tabIndex == 1 && !hasData2) {
            expandableList2.setVisibility(View.GONE);
            errNetLayout2.setVisibility(View.VISIBLE);
            netErrorLayout2.setVisibility(View.GONE);
            loadingLayout2.setVisibility(View.VISIBLE);
            noDataLayout2.setVisibility(View.GONE);
        }

    }

    /**
     * Switches a page without data to the error panel. isNetError true shows "网络出错" and false
     * shows "网络未连接". A page with data is left unchanged.
     */
    private void showNetworkError(int tabIndex, boolean isNetError) {
        if (tabIndex == 0 && !hasData1) {
            expandableList1.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);

            errNetLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            networkTextView.setText(isNetError ? "网络出错" : "网络未连接");
        } else if (tabIndex == 1 && !hasData2) {
            expandableList2.setVisibility(View.GONE);
            noDataLayout2.setVisibility(View.GONE);

            errNetLayout2.setVisibility(View.VISIBLE);
            netErrorLayout2.setVisibility(View.VISIBLE);
            loadingLayout2.setVisibility(View.GONE);
            networkTextView2.setText(isNetError ? "网络出错" : "网络未连接");
        }

    }

    /**
     * Not guarded by hasData. Any index other than 0 is treated as page 1. Hiding errNetLayout
     * also hides the loading and error panels inside it.
     */
    private void showEmpty(int tabIndex) {
        if (tabIndex == 0) {
            expandableList1.setVisibility(View.GONE);
            errNetLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            expandableList2.setVisibility(View.GONE);
            errNetLayout2.setVisibility(View.GONE);
            noDataLayout2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the list and hides the container and no-data panels. Like showEmpty, it treats any
     * index other than 0 as page 1 and ignores hasData.
     */
    private void showContent(int tabIndex) {
        if (tabIndex == 0) {
            expandableList1.setVisibility(View.VISIBLE);
            errNetLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            expandableList2.setVisibility(View.VISIBLE);
            errNetLayout2.setVisibility(View.GONE);
            noDataLayout2.setVisibility(View.GONE);
        }
    }

    private TaskListCallback firstTabListener = new TaskListCallback(0);
    private TaskListCallback secondTabListener = new TaskListCallback(1);

    private class TaskListCallback implements ResponseCallback<JSONObject> {

        private int tabIndex;

        public TaskListCallback(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onFiltered() {

        }

        @Override
        public void onFailure(HttpError error) {
            if (NoConnectionError.class.isInstance(error)) {
                showNetworkError(tabIndex, false);
            } else {
                showNetworkError(tabIndex, true);
            }
        }

        @Override
        public void onSuccess(JSONObject res) {

            Log.e("info", "res:" + res);

            try {
                if (res.getInt("code") == 0) {
                    showContent(tabIndex);
                    JSONArray titleArray = res.getJSONArray("mission_list");
                    if (tabIndex == 0) {
                        titleList1.clear();
                    } else if (tabIndex == 1) {
                        titleList2.clear();
                    }

                    JSONObject resObj;
                    for (int i = 0; i < titleArray.length(); i++) {
                        resObj = titleArray.getJSONObject(i);
                        TaskHallTitleInfo titleInfo = new TaskHallTitleInfo();
                        titleInfo.setTitle(resObj.getString("title"));

                        JSONArray contentArray = resObj.getJSONArray("data");
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObj = contentArray.getJSONObject(j);
                            TaskHallContentInfo contentInfo = new TaskHallContentInfo();
                            contentInfo.setId(contentObj.getString("id"));
                            contentInfo.setName(contentObj.getString("name"));
                            contentInfo.setAction(contentObj.getString("action"));
                            contentInfo.setCategory(contentObj.getString("category"));
                            contentInfo.setAdd_integral(contentObj.getString("add_integral"));
                            contentInfo.setPop(contentObj.getInt("pop"));
                            contentInfo.setSkip_info(contentObj.optString("skip_info"));

                            JSONObject complete_status = contentObj.getJSONObject("complete_status");
                            contentInfo.setComplete_status(complete_status.getString("status"));
                            contentInfo.setComplete_name(complete_status.getString("name"));
                            contentInfo.setIs_limit(complete_status.optString("is_limit"));

                            ArrayList<MyMemberInfo.BonusInfo> bonusList = new ArrayList<MyMemberInfo.BonusInfo>();
                            JSONArray bonusArray = contentObj.getJSONArray("bonus_info");
                            for (int k = 0; k < bonusArray.length(); k++) {
                                JSONObject bonusObj = bonusArray.getJSONObject(k);
                                MyMemberInfo.BonusInfo tasks = new MyMemberInfo.BonusInfo(bonusObj.optString("name"),
                                        bonusObj.optInt("status"), bonusObj.optInt("left_time"),
                                        bonusObj.optString("desc"));
                                bonusList.add(tasks);
                            }

                            JSONObject paramsObj = contentObj.optJSONObject("params");
                            contentInfo.setBonusInfo(bonusList);
                            if (paramsObj != null) {
                                contentInfo.setParams(StringUtil.jsonToParams(paramsObj));
                            }
                            titleInfo.getChildItems().add(contentInfo);
                        }

                        if (tabIndex == 0) {
                            titleList1.add(titleInfo);
                        } else if (tabIndex == 1) {
                            titleList2.add(titleInfo);
                        }
                    }
                    if (tabIndex == 0) {
                        if (titleList1.size() <= 0) {
                            hasData1 = false;
                            showEmpty(0);
                        } else {
                            hasData1 = true;

                            adapter1.notifyDataSetChanged();
                            for (int i = 0; i < expandableList1.getCount(); i++) {
                                expandableList1.expandGroup(i);
                            }
                        }
                    } else if (tabIndex == 1) {
                        if (titleList2.size() <= 0) {
                            hasData2 = false;
                            showEmpty(1);
                        } else {
                            hasData2 = true;

                            adapter2.notifyDataSetChanged();
                            for (int i = 0; i < expandableList2.getCount(); i++) {
                                expandableList2.expandGroup(i);
                            }
                        }
                    }
                } else if (res.getInt("code") == -2) {
                    hideDialog();
                    tipDialog = DialogUtils.showSessionExpiredDialog(TaskHallActivity.this);
                } else {
                    if (tabIndex == 0) {
                        if (titleList1.size() <= 0) {
                            showNetworkError(0, true);
                        }
                    } else if (tabIndex == 1) {
                        if (titleList2.size() <= 0) {
                            showNetworkError(1, true);
                        }
                    }
                    hideDialog();
                    tipDialog = DialogUtils.showMessageDialog(TaskHallActivity.this,
                            res.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
