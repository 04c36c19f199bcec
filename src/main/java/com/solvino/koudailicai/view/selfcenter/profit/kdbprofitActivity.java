/*
 * Shows a paged, pull-to-refresh list of daily profit entries, fetched as JSON from a URL chosen
 * at startup. onCreate resolves the URL and builds the views and title. Half a second later the
 * list triggers its own refresh, whose listener calls loadData with responseListener. On page 1,
 * parseResponse rebuilds infos as a total row, a header row, detail rows and a fixed footer row,
 * then notifies the adapter. Other codes show a session dialog or a message, plus the error layout
 * when nothing is shown yet; the reload button hides that layout and refreshes again.
 */
package com.solvino.koudailicai.view.selfcenter.profit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.kdbprofitAdapter;
import com.solvino.koudailicai.domain.kdbprofitInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.galvovo.codec.Logger;
import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class kdbprofitActivity extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface {
    private TitleView titleView;
    private PullToRefreshListView listView;
    private kdbprofitAdapter adapter;
    private String url;
    private Handler handler = new Handler();
    /**
     * Backing list shared with kdbprofitAdapter; parseResponse changes it in place and must call
     * notifyDataSetChanged afterwards.
     */
    private ArrayList<kdbprofitInfo> infos = new ArrayList<kdbprofitInfo>();
    private boolean resetOnLoad = true;
    /**
     * Direction of the running refresh: PULL_FROM_END fetches the next page, anything else reloads
     * page 1. It is set back to PULL_FROM_START after every response.
     */
    private PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
    private int page = 1;
    private RelativeLayout errLayout;
    private TextView reloadButton;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kdb_profit);
        // initUrl runs first so url is set before any refresh. initViews must run before
        // initTitle, which uses the titleView found there.
        initUrl();
        initViews();
        initTitle();
        SystemBarTintAdjustManager manager = SystemBarTintAdjustManager.getInstance();
        manager.setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.kdbprofittitle);
        listView = (PullToRefreshListView) findViewById(R.id.kdbprofitlistview);
        adapter = new kdbprofitAdapter(this, R.layout.activity_kdb_detailinfo, infos);
        listView.setAdapter(adapter);
        initRefresh();
        errLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
        reloadButton = (TextView) findViewById(R.id.networkload);
        errorText = (TextView) findViewById(R.id.networktext);
        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Brings the list back before refreshing so the refresh indicator and the new rows
                // are visible.
                showList();
                listView.setLoadRefreshing();
            }
        });
        // Starts the first load automatically 500 ms after setup, through the same refresh
        // listener a manual pull uses.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setLoadRefreshing();
            }
        }, 500L);
    }

    private void initTitle() {
        titleView.setTitle(R.string.kdbprofit);
        titleView.showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }

    private void initUrl() {
        // Only a logged-in session reads the URL from config; if that value is empty, or the user
        // is not logged in, the default below is used.
        if (getGlobalConfig().isLoggedIn()) {
            url = getGlobalConfig().getValue(77);
        }
        if (StringUtil.isEmpty(url)) {
            // 默认地址
            url = "https://deposit.app.example/account/user-daily-profits";
        }
    }
    /**
     * 设置刷新
     */
    private void initRefresh() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                errorHandler.setRefreshView(listView);
                // When rows are already shown, the error interface is null, so a failed refresh
                // keeps the list instead of switching to the error layout.
                errorHandler.setErrInterface(infos.size() > 0 ? null : kdbprofitActivity.this);
                // Loading more increments page and fetches at once. A pull from the top resets
                // page to 1 and fetches after 500 ms.
                if (refreshMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
                    page++;
                    loadData(url, responseListener);
                } else {
                    page = 1;
                    resetOnLoad = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData(url, responseListener);
                        }
                    }, 500L);
                }
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // skipNextStart suppresses exactly one refresh on start and is cleared here, so the
        // following onStart refreshes again.
        if (!skipNextStart) {
            StringUtil.refreshView(listView);
        } else {
            skipNextStart = false;
        }
    }
        private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            parseResponse(response);
        }
        public void parseResponse(JSONObject response) {
          Logger.d("11111", "" + response);
            try {
                if (response.getInt("code") == 0) {
                    // Page 1 replaces everything, beginning with the total-profits row built from
                    // kdb_total_profits.
                    if (page == 1) {
                        //首页清除数据，添加数据
                        infos.clear();
                        infos.add(new kdbprofitInfo(response.getString("kdb_total_profits")));
                    }
                    JSONArray array = response.getJSONArray("data");
                    Logger.d("hhh",""+array.length());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        // The first data entry becomes the type-1 header row and the rest become
                        // type-2 rows. For example, page 1 with three entries yields total,
                        // header, two detail rows and the footer: five rows.
                        if (i == 0){
                            //收益头部
                            infos.add(new kdbprofitInfo(1,jsonObject.getString("date"),
                                    jsonObject.getString("lastday_profits"),jsonObject.getString("Percentage")));
                        }else {
                            //网络加载的数据
                            infos.add(new kdbprofitInfo(2,jsonObject.getString("date"),
                                    jsonObject.getString("lastday_profits"),jsonObject.getString("Percentage")));
                        }
                    }
                    //添加末尾内容
                    infos.add(new kdbprofitInfo(2,"口袋宝只展示近一个月收益详情","",""));
                    adapter.notifyDataSetChanged();
                } else if (response.getInt("code") == -2) {
                    // Code -2 opens the session-expired dialog and leaves the list as it was.
                    dialog = DialogUtils.showSessionExpiredDialog(kdbprofitActivity.this);
                } else {
                    // Any other code switches to the error layout only if nothing is shown yet,
                    // and always shows the server's message.
                    if (infos.size() > 0) {
                    } else {
                        //例外处理
                        showErrReq();
                    }
                    dialog = DialogUtils.showMessageDialog((Activity) kdbprofitActivity.this, response.getString("message"));
                }
            } catch (Exception e) {
                // A malformed body or a missing key lands here. A failed later page keeps the
                // shown rows; a failed first page shows the error layout.
                adapter.notifyDataSetChanged();
                if (infos.size() > 0 && page != 1) {
                    DialogUtils.showShortToast((Context) context, "");
                } else {
                    showErrReq();
                }
            }
            // Runs after both success and failure, so the pull indicator always stops; a load-more
            // refresh is switched back to pull-from-start mode.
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
    public void showNoNetwork() {
        showErrorLayout(false);
    }
    @Override
    public void showErrReq() {
        showErrorLayout(true);
    }
    /**
     * A true server flag labels a request error and false labels a missing connection; both hide
     * the list behind the error layout.
     */
    private void showErrorLayout(boolean server) {
        listView.setVisibility(View.GONE);
        errLayout.setVisibility(View.VISIBLE);
        errorText.setText(server ? "网络出错" : "网络未连接");
    }
    //显示数据源listview
    private void showList() {
        listView.setVisibility(View.VISIBLE);
        errLayout.setVisibility(View.GONE);
    }
}
