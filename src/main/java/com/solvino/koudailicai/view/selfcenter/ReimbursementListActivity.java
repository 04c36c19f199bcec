/*
 * Loads a list of repayment projects as JSON from a configured URL and shows it in a
 * pull-to-refresh list, with an error panel and retry button used when nothing has loaded.
 * onCreate resolves the URLs, builds the views and title bar, and starts a first refresh 500 ms
 * later. Each refresh calls loadData with responseListener, which parses the reply into infoList
 * (the rows given to the adapter) and then stops the refresh indicator. The HTTP error listener is
 * given this activity as its error callback only while infoList is empty. The title bar's right
 * button opens the history list screen.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.ReimbursementListAdapter;
import com.solvino.koudailicai.domain.ReimbursementListInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.RemainTitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the HTTP error callbacks so that a failed request can swap the list for the error
 * panel.
 */
public class ReimbursementListActivity extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface {

    private RemainTitleView titleBar;
    private PullToRefreshListView listView;
    private TextView errorTextView, retryTextView;
    private RelativeLayout errorLayout;
    private ReimbursementListAdapter adapter;
    /**
     * Rows passed to the adapter: index 0 is the summary row and the rest are projects. It is
     * cleared and refilled in place, never reassigned, and the adapter is notified after each
     * refill.
     */
    private ArrayList<ReimbursementListInfo> infoList = new ArrayList<ReimbursementListInfo>();
    private String listUrl, regularUrl;

    private Handler handler = new Handler();
    /**
     * Only PULL_FROM_END triggers the immediate load and the reset back to PULL_FROM_START after a
     * response.
     */
    private PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
    private int screenWidth;
    /**
     * Fraction of screen width used as title padding. For example, 1080 px × 0.046 = 49.68, which
     * the int cast truncates to 49.
     */
    private double titlePaddingRatio = 46 / 1000.0d;

    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            try {
                // Rows are parsed into a separate list first, so a JSONException partway through
                // leaves infoList and the adapter unchanged.
                if (response.getInt("code") == 0) {
                    ArrayList<ReimbursementListInfo> parsed = new ArrayList<ReimbursementListInfo>();

                    String total = response.getString("total_success_money");
                    String start = response.getString("repay_lable");
                    // The summary row comes first and uses the two-argument constructor.
                    parsed.add(new ReimbursementListInfo(total, start));

                    JSONArray array = response.getJSONArray("projects");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // All seven fields are read as strings. A missing key throws and discards
                        // the whole batch, not just this project.
                        parsed.add(new ReimbursementListInfo(
                                object.getString("id"),
                                object.getString("name"),
                                object.getString("repay_amount"),
                                object.getString("success_number"),
                                object.getString("term"),
                                object.getString("apr"),
                                object.getString("status")));
                    }
                    infoList.clear();
                    infoList.addAll(parsed);
                    adapter.notifyDataSetChanged();
                } else if (response.getInt("code") == -2) {
                    // Code -2 only opens a loading dialog and leaves the list as it was.
                    dialog = DialogUtils.showDefaultLoadingDialog(ReimbursementListActivity.this);
                } else {
                    // For any other code, the error panel appears only when nothing was shown
                    // before, while the server message dialog always appears.
                    if (infoList.size() <= 0) {
                        showErrReq();
                    }
                    dialog = DialogUtils.showMessageDialog((Activity) ReimbursementListActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {
                // On a parse failure, rows that are already shown stay visible and only a toast
                // appears. With no rows, the error panel replaces the list.
                if (infoList.size() <= 0) {
                    showErrReq();
                } else {
                    DialogUtils.showShortToast((Context) context, "");
                }
            }

            // Runs after every outcome, including parse failures, so the refresh indicator always
            // stops.
            if (listView != null) {
                listView.onRefreshComplete();
                if (refreshMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
                    refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
                    listView.setCurrentMode(refreshMode);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursement);

        // URLs are resolved before initViews because the delayed first refresh reads listUrl.
        // titleBar is found in initViews, so initTitleBar must come after it.
        initUrls();
        initViews();
        initTitleBar();

        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    private void initUrls() {
        // Server-configured URLs are read only when logged in. Either URL falls back to a fixed
        // default when it is still empty afterwards.
        if (getConfig().isLoggedIn()) {
            listUrl = getConfig().getConfigValue(105);
            regularUrl = KDLCApplication.instance.getGlobalConfigValue(87);
        }
        if (StringUtil.isEmpty(listUrl)) {
            listUrl = "https://deposit.lending.example/project/today-repay";
        }
        if (StringUtil.isEmpty(regularUrl)) {
            regularUrl = "https://deposit.lending.example/page/regular";
        }
    }

    private void initViews() {
        titleBar = (RemainTitleView) findViewById(R.id.title);
        listView = (PullToRefreshListView) findViewById(R.id.lv_earnings);
        adapter = new ReimbursementListAdapter(this, R.layout.activity_reimbursement_list_item, infoList);
        listView.setAdapter(adapter);
        setupPullToRefresh();

        errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
        retryTextView = (TextView) findViewById(R.id.networkload);
        errorTextView = (TextView) findViewById(R.id.networktext);
        // Retry brings the list back into view before starting a new refresh, which runs through
        // the onRefresh handler below.
        retryTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showListLayout();
                listView.setLoadRefreshing();
            }
        });

        // The first load is deferred 500 ms after the view setup.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setLoadRefreshing();
            }
        }, 500);
    }

    private void initTitleBar() {
        titleBar.setTitle(R.string.eimbursement_user);

        titleBar.showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setLeftImageButton(R.drawable.back);
        titleBar.setLeftTextButton("返回");
        titleBar.hideArrawImage();

        titleBar.setRightTextButton("历史还款");
        titleBar.showRightButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.onEvent(ReimbursementListActivity.this, "UserPayment_History");

                Intent intent = new Intent(ReimbursementListActivity.this, ReimbursementHistoryListActivity.class);
                startActivity(intent);
            }
        });

        // The width is stored as a string preference. Integer.parseInt throws
        // NumberFormatException if the stored value is not numeric.
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
        titleBar.setTitlePadding((int) (screenWidth * titlePaddingRatio));
    }

    private void setupPullToRefresh() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The error callback is chosen on each refresh: this activity while infoList is
                // empty, and null once rows exist.
                httpErrorListener.setRefreshView(listView);
                httpErrorListener.setErrInterface(infoList.size() > 0 ? null : ReimbursementListActivity.this);
                // pulling from the end loads at once, pulling from the start after a short delay
                if (refreshMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
                    loadData(listUrl, responseListener);
                } else {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            loadData(listUrl, responseListener);
                        }
                    }, 500);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // skipRefresh is consumed once. When it is set, one onStart skips restoring the list state
        // and clears the flag, and later starts restore as usual.
        if (!skipRefresh) {
            StringUtil.restoreListState(listView);
        } else {
            skipRefresh = false;
        }
    }

    @Override
    public void showNoNetwork() {
        showErrorLayout(false);
    }

    @Override
    public void showErrReq() {
        showErrorLayout(true);
    }

    /**
     * showErrReq passes true and gets the first message, while showNoNetwork passes false and gets
     * the second.
     */
    private void showErrorLayout(boolean isNetErr) {
        listView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorTextView.setText(isNetErr ? "网络出错" : "网络未连接");
    }

    /**
     * Reverses showErrorLayout. Retry calls it before refreshing so that the refresh indicator is
     * visible.
     */
    private void showListLayout() {
        listView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }
}
