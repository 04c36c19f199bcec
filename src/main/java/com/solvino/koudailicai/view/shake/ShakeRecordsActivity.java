/*
 * Shows the user's paged list of shake award records and opens the screen that matches each tapped
 * award. onCreate wires the views and resolves the records and share-success URLs, then schedules
 * a pull-to-refresh 500ms later. Each refresh posts a delayed loadData call for the current page,
 * and recordsResponseListener parses the reply into records, which the adapter displays. The
 * refresh listener, the last-item listener and the parser share refreshMode, page and hasMore to
 * tell a page-1 reload from a next-page load. A successful share posts to the share-success URL
 * and shows the server's message in a dialog.
 */
package com.solvino.koudailicai.view.shake;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.ShakeRecordsAdapter;
import com.solvino.koudailicai.domain.ShakeRecordsInfo;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.share.ShareBoardPopup;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.credits.CreditsHistoryActivity;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.HoldingAssetNewActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountPacketActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountVouchersListActivity;
import com.android.volley.Response;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the error interface only while no records are listed, so a failed first load switches to
 * the error layout.
 */
public class ShakeRecordsActivity extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface , ShareBoardPopup.ShareSuccessListener {

    private static final int DEFAULT_GIFT_COUNT = 7;
    private String recordsUrl;
    private String shareSuccessUrl;
    private Context context;
    private TitleView titleView;
    private PullToRefreshListView recordsList;
    private RelativeLayout errNetLayout;
    private RelativeLayout noDataLayout;
    private TextView networkLoadText;
    private TextView networkText;
    
    private ShareInfo shareInfo;
    private ArrayList<ShakeRecordsInfo> records;
    private ShakeRecordsAdapter adapter;

    /**
     * 1 means a full reload; onRefresh adds one for each next-page load.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Turns false once a page returns fewer than pageSize items and is reset by a page-1 reload;
     * the last-item listener checks it before asking for more.
     */
    private boolean hasMore = true;
    /**
     * Holds PULL_FROM_END only while a next-page load is running; the response parser switches it
     * back to PULL_FROM_START.
     */
    private PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
    private long awardCount;

    private Handler handler = new Handler();

    private Response.Listener<JSONObject> recordsResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject response) {
            parseResponse(response);
        }

        public void parseResponse(final JSONObject response) {
            try {
                // A code of -2 shows a prompt to log in; confirming opens the login screen with
                // request code 1, which onActivityResult handles.
                if (response.getInt("code") == -2) {
                    dialog = DialogUtils.showFlaggedDialog(ShakeRecordsActivity.this, true, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Intent intent = new Intent(ShakeRecordsActivity.this, LoginAlreadyActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    }, "未登录，现在去登录？");
                } else if (response.getInt("code") == 0) {
                    // A page-1 reply rebuilds the list, putting first an entry built only from
                    // award_count, so the server's records start at index 1.
                    if (page == 1) {
                        records.clear();
                        awardCount = response.getInt("award_count");
                        records.add(new ShakeRecordsInfo(awardCount));
                    }
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // Fields are read with optInt and optString, so a missing field becomes 0
                        // or an empty string instead of throwing.
                        ShakeRecordsInfo info = new ShakeRecordsInfo(data.getJSONObject(i).
                                optInt("id"), data.getJSONObject(i).optString("icon_url"),
                                data.getJSONObject(i).optString("content"), data.getJSONObject(i)
                                .optString("created_at"), data.getJSONObject(i).optString("url"));
                        info.setGo_url(data.getJSONObject(i).optString("url"));
                        info.setAward_action(data.getJSONObject(i).optString("award_action"));
                        info.setAward_title(data.getJSONObject(i).optString("award_title"));
                        records.add(info);
                    }
                    // The empty layout appears only when page 1 brings no items, even though
                    // records still holds the award_count entry.
                    if (page == 1) {
                        if (data.length() <= 0) {
                            showEmpty();
                        }
                    }
                    // With pageSize 15, a page of 12 items sets hasMore false, which stops
                    // bottom-of-list loading until the next reload.
                    if (data.length() < pageSize) {
                        hasMore = false;
                    }
                    adapter.notifyDataSetChanged();
                    // The share object is read after the list is updated, so a reply without it
                    // still shows the new rows and only then reaches the catch block.
                    shareInfo = new ShareInfo(response.getJSONObject("share").getString("title"),response.getJSONObject("share").getString("content"),response.getJSONObject("share").getString("url"),
                    		response.getJSONObject("share").getString("content"),null);
                }
            } catch(JSONException e) {
                // A parse failure shows the error layout only when nothing is listed yet, so rows
                // already on screen stay visible.
                if (records.size() <= 0) {
                    showErrReq();
                }
            }
            // This runs after every reply, including code -2. It stops the spinner and returns a
            // next-page load to PULL_FROM_START, so the next pull reloads from the top.
            if (recordsList != null) {
                recordsList.onRefreshComplete();
                if (refreshMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
                    refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
                    recordsList.setCurrentMode(refreshMode);
                }
            }
        }
    };

    private Response.Listener<JSONObject> shareResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject response) {
            parseResponse(response);
        }

        public void parseResponse(final JSONObject response) {
            try {
                // Only code 0 shows the server's msg; other codes and parse failures are ignored.
                if (response.getInt("code") == 0) {
                    dialog = DialogUtils.showSimpleDialog(ShakeRecordsActivity.this, response.getString("msg"));
                }
            } catch(Exception e) {
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_my_shake_result);
        // initViews must come first because the later init calls use the views it finds. initList
        // schedules the first refresh 500ms ahead, by which time initRefresh has attached the
        // listener that builds the request from recordsUrl.
        initViews();
        loadUrls();
        initTitle();
        initList();
        initRefresh();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.shake_records_title);
        recordsList = (PullToRefreshListView) findViewById(R.id.shake_records_listview);
        errNetLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
        noDataLayout = (RelativeLayout) findViewById(R.id.noDataLayout);
        networkLoadText = (TextView) findViewById(R.id.networkload);
        networkText = (TextView) findViewById(R.id.networktext);
        networkLoadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Retry restores the list and starts a refresh, which reloads from the current
                // refreshMode.
                showList();
                recordsList.setLoadRefreshing();
            }
        });
        recordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int click, final long id) {
                // Positions are shifted down by one before indexing records, so tapping position 3
                // reads records.get(2); position 0 stays 0.
                if (click > 0) {
                    click--;
                }
                // Four award_action values open matching account screens. Any other value opens a
                // web page only when go_url is not empty, titled with award_title or a default
                // title.
                if ("kdb_limit".equals(records.get(click).getAward_action())) {
                    Intent intent = new Intent(ShakeRecordsActivity.this, HoldingAssetNewActivity.class);
                    startActivity(intent);
                } else if ("voucher".equals(records.get(click).getAward_action())) {
                    Intent intent = new Intent(ShakeRecordsActivity.this, AccountVouchersListActivity.class);
                    startActivity(intent);
                } else if ("intergration".equals(records.get(click).getAward_action())) {
                    Intent intent = new Intent(ShakeRecordsActivity.this, CreditsHistoryActivity.class);
                    startActivity(intent);
                } else if ("red_packet".equals(records.get(click).getAward_action())) {
                    Intent intent = new Intent(ShakeRecordsActivity.this, AccountPacketActivity.class);
                    startActivity(intent);
                } else {
                    if (!StringUtil.isEmpty(records.get(click).getGo_url())) {
                        Intent intent = new Intent(ShakeRecordsActivity.this, WebViewActivity.class);
                        intent.putExtra("title", StringUtil.isEmpty(records.get(click).getAward_title()) ? "摇一摇奖励" : records.get(click).getAward_title());
                        intent.putExtra("url", records.get(click).getGo_url());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void loadUrls() {
        // Global config entries 160 and 162 supply the URLs when the config is ready; a missing or
        // empty value falls back to the built-in defaults.
        if (getConfig().isReady()) {
            recordsUrl = getConfig().getGlobalConfigValue(160);
            shareSuccessUrl = getConfig().getGlobalConfigValue(162);
        }
        if (StringUtil.isEmpty(recordsUrl)) {
            recordsUrl = "https://deposit.shakeapp.example/daily-shake/get-award-records";
        }
        if (StringUtil.isEmpty(shareSuccessUrl)) {
            shareSuccessUrl = "https://deposit.shakeapp.example/daily-shake/share-success";
        }
    }

    private void initTitle() {
        titleView.setTitle("我的天天摇");
        titleView.setLeftTextButton("返回");
        titleView.setLeftImageButton(R.drawable.back);
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Result code 102 is set both here and on the back key before finishing.
                ShakeRecordsActivity.this.setResult(102);
                finish();
            }
        });
    }

    private void initList() {
        // Each call makes a new list and adapter and schedules another refresh after 500ms, so a
        // call after login replaces what was shown before.
        records = new ArrayList<>();
        adapter = new ShakeRecordsAdapter(context, R.layout.shake_records_info, records);
        recordsList.setAdapter(adapter);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordsList.setLoadRefreshing();
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initRefresh() {
        recordsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // The error interface is passed only while records is empty, so a failed load over
                // existing rows keeps them on screen.
                errorHandler.setRefreshView(recordsList);
                errorHandler.setErrInterface(records.size() > 0 ? null : ShakeRecordsActivity.this);
                // A next-page load advances page, for example from 2 to 3. Any other pull resets
                // to page 1 and re-enables hasMore.
                if (refreshMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)){
                    page = page + 1;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The request URL becomes recordsUrl with ?page=3&pageSize=15 appended
                            // for the third page.
                            loadData(recordsUrl + "?page=" + page + "&pageSize=" + pageSize, recordsResponseListener);
                        }
                    }, 500);
                } else {
                    page = 1;
                    hasMore = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData(recordsUrl + "?page=" + page + "&pageSize=" + pageSize, recordsResponseListener);
                        }
                    }, 500);
                }
            }
        });
        recordsList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the bottom during a load or after the last page does nothing. Otherwise
                // it switches to PULL_FROM_END and triggers a refresh, which onRefresh turns into
                // the next page.
                if (hasMore && !recordsList.isRefreshing()) {
                    refreshMode = PullToRefreshBase.Mode.PULL_FROM_END;
                    recordsList.setCurrentMode(refreshMode);
                    recordsList.setLoadRefreshing();
                }
            }
        });
    }

    @Override
    public void showNoNetwork() {
        showErrorState(false);
    }

    @Override
    public void showErrReq() {
        showErrorState(true);
    }

    /**
     * req true shows the request-error text; false shows the not-connected text.
     */
    private void showErrorState(final boolean req) {
        recordsList.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        errNetLayout.setVisibility(View.VISIBLE);
        networkText.setText(req ? "网络出错" : "网络未连接");
    }

    private void showEmpty() {
        recordsList.setVisibility(View.GONE);
        errNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    private void showList() {
        recordsList.setVisibility(View.VISIBLE);
        errNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1 comes from the login prompt, and result code 3 rebuilds and reloads the
        // list. Other codes go to the base class and to UMShareAPI so share results reach the
        // share library.
        switch (requestCode) {
        case 1:
            if (resultCode == 3) {
                initList();
            }
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed on both pause and destroy, so it is not left showing over a
        // window that is going away.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key sets result 102, the same as the title's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(102);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * @desc 分享回调
	 */
	@Override
	public void shareSuccess(int shareType, String shareResult) {
		// The share type and result are not used; any reported success posts to shareSuccessUrl,
		// and shareResponseListener shows the reply.
		loadData(shareSuccessUrl, shareResponseListener);
	}
}
