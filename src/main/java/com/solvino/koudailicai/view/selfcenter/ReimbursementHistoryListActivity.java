/*
 * Shows a paged history of repayments in a pull-to-refresh list. Pulling down resets to page 1 and
 * sends the request after 500 ms. Reaching the last item switches the list to pull-from-end mode
 * and starts loading the next page. responseListener appends the rows; page 1 first clears the
 * list and inserts a header entry, and a short page marks the end of the data. refreshMode is
 * shared by the listeners: the last-item listener sets it to END, and each response puts it back
 * to START.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.ReimbursementHistoryListAdapter;
import com.solvino.koudailicai.domain.ReimbursementHistoryListInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReimbursementHistoryListActivity extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface {

	private PullToRefreshListView listView;
	private ReimbursementHistoryListAdapter adapter;
	private ArrayList<ReimbursementHistoryListInfo> infoList = new ArrayList<ReimbursementHistoryListInfo>();

	private RelativeLayout errorLayout;
	private TextView retryTextView,errorTextView;

	/**
	 * One-based page number for the next request; it is raised before a load-more request and
	 * reset to 1 on a pull-down.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private boolean hasMore = true;
	private Handler handler = new Handler();
	/**
	 * Tells onRefresh whether the refresh came from the bottom (load more) or from the top
	 * (reload).
	 */
	private PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;

	/**
	 * The title padding is screenWidth times this ratio; for example 1080 * 0.046 = 49.68, which
	 * the int cast makes 49 px.
	 */
	private double titlePaddingRatio = 0.046;
	private int screenWidth;
	
	private String listUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earnings_yesterday);
		loadUrl();
		initViews();
		initTitleBar();
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color,true);
	}
	
	private void loadUrl(){
		if(getApplicationInstance().isConfigReady()){
			// The config value is used only when the config is ready; if it is not ready or the
			// value is empty, the default URL is used.
			listUrl = getApplicationInstance().getGlobalConfigValue(180);  
		}
		if(StringUtil.isEmpty(listUrl)){
			listUrl = "https://deposit.example/platform-repay/daily-repayment-list";
		}
	}

	private void initViews() {
		titleBar = (TitleView) findViewById(R.id.title);
		
		listView = (PullToRefreshListView) findViewById(R.id.lv_earnings);
		adapter = new ReimbursementHistoryListAdapter(this, R.layout.activity_reimbursement_history_list_item, infoList);
		listView.setAdapter(adapter);
		setupPullToRefresh();
		
		errorLayout=(RelativeLayout) findViewById(R.id.errNetLayout);
		retryTextView=(TextView) findViewById(R.id.networkload);
		errorTextView=(TextView) findViewById(R.id.networktext);
		retryTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListLayout();
				// Hides the error panel and starts a refresh, which reaches onRefresh and reloads
				// the list.
				listView.setLoadRefreshing();
			}
		});
		// The first load starts 500 ms after setup through the same refresh path.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setLoadRefreshing();
			}
		}, 500);

	}
	
	private void initTitleBar() {
		titleBar.setTitle("");
		titleBar.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setLeftImageButton(R.drawable.back);
		titleBar.setLeftTextButton("");
		// Requires the "screenWidth" preference to hold a decimal integer; Integer.parseInt throws
		// on anything else.
		screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
		titleBar.setTitlePadding((int) (screenWidth * titlePaddingRatio));
	}

	private void setupPullToRefresh() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The error interface is attached only while the list is empty, so network errors
				// replace the list with the error panel only when there is nothing to show.
				refreshHelper.setRefreshView(listView);
				if (infoList.size() > 0) {
					refreshHelper.setErrInterface(null);
				} else {
					refreshHelper.setErrInterface(ReimbursementHistoryListActivity.this);
				}
				if (refreshMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) { // 上拉时(更多)
					// After page 1 the next request asks for "?page=2&pageSize=10".
					pageIndex++;
					request(listUrl+"?page=" + pageIndex +"&pageSize=" +
							pageSize, responseListener);
				} else { // 下拉时（刷新）
					pageIndex = 1;
					hasMore = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							request(listUrl+"?page=" + pageIndex +"&pageSize=" +
									pageSize, responseListener);
						}
					}, 500);
				}
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Guarded so no more pages are requested after the last one and no second load
				// starts while one is running.
				if (hasMore && !listView.isRefreshing()) {
					refreshMode = PullToRefreshBase.Mode.PULL_FROM_END;
					listView.setCurrentMode(refreshMode);
					listView.setLoadRefreshing();
				}
			}
		});
	}

	private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				// Code 0 means success and -2 opens the session-expired dialog. Any other code
				// shows the server's message, and also the error panel if the list is empty.
				if (response.getInt("code") == 0) {
					if (pageIndex == 1) {
						infoList.clear();
						// The header entry is always the first element, so after page 1 the list
						// holds the item count plus one.
						infoList.add(new ReimbursementHistoryListInfo("历史平台还款"));
					}
					JSONArray infoArray = response.getJSONArray("repaylist");
					for (int i = 0; i < infoArray.length(); i++) {
						JSONObject object = infoArray.getJSONObject(i);
						infoList.add(new ReimbursementHistoryListInfo(
								object.getString("id"), 
								object.getString("date"), 
								object.getString("repayment_total_money"), 
								object.getString("project_total_money"), 
								object.getString("person_sum"), 
								object.getString("url"),
								object.optString("is_sign")));
					}
					adapter.notifyDataSetChanged();
					// A page shorter than pageSize ends paging; for example 7 items with a size of
					// 10 sets hasMore to false.
					if(infoArray.length() < pageSize){
						hasMore=false;
					}
				}else if (response.getInt("code") == -2) {
					dialog = DialogUtils.showSessionExpiredDialog(ReimbursementHistoryListActivity.this);
				} else {
					if (infoList.size() > 0) {
					} else {
						showErrReq();
					}
					dialog = DialogUtils.showMessageDialog(ReimbursementHistoryListActivity.this, response.getString("message"));
				}
			} catch (JSONException e) {
				// If the reply cannot be parsed, a toast is shown when rows already exist;
				// otherwise the error panel is shown.
				if (infoList.size() > 0) {
					DialogUtils.showShortToast(context, "");
				} else {
					showErrReq();
				}
			}
			// Runs on every outcome: it stops the refresh indicator and restores START mode so the
			// next pull is treated as a reload.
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
    protected void onStart() {
        super.onStart();
        // Refreshes on each start unless skipRefresh is set; that flag is cleared here, so it
        // skips only one start.
        if (!skipRefresh) {
            StringUtil.refreshListView(listView);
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
	 * Hides the list and shows the error panel, where retryTextView offers a reload.
	 */
	private void showErrorLayout(boolean isError) {
		listView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorTextView.setText(isError ? "" : "");
		
	}
	
	private void showListLayout(){
		listView.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
	}
}
