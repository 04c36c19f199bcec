/*
 * Shows a paged list of profit entries for a date, with a summary row first, and fetches it
 * directly rather than through ListViewActivity. onCreate resolves url, builds the pull-to-refresh
 * list over profitInfoList, and puts it into its refreshing state 500 ms later. Each onRefresh
 * picks page 1 or the next page from refreshMode and calls requestJson; the reply goes to
 * responseListener, which rebuilds or extends profitInfoList and notifies the adapter. Failures
 * show as the errNetLayout screen through the HttpErrorInterface callbacks, or as dialogs and
 * toasts when rows are already shown.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.BillKdbProfitAdapter;
import com.solvino.koudailicai.domain.kdbprofitInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.galvovo.codec.Logger;
import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillToKdbprofitActivity extends BaseActivity implements
		BaseHttpErrorListener.HttpErrorInterface {
	private Handler handler = new Handler();
	private TitleView titleView;
	private PullToRefreshListView listView;
	private BillKdbProfitAdapter adapter;
	private TextView networkTextView, networkLoadView;
	private ArrayList<kdbprofitInfo> profitInfoList = new ArrayList<kdbprofitInfo>();
	private boolean isFirstLoad = true;
	/**
	 * Only PULL_FROM_END makes onRefresh ask for the next page; responseListener switches it back
	 * to PULL_FROM_START after the reply to an end load.
	 */
	private Mode refreshMode = Mode.PULL_FROM_START;
	private String url;
	/**
	 * page == 1 tells responseListener to clear profitInfoList and insert the summary row before
	 * the data rows. onRefresh resets it to 1 for a pull from the start and adds one for a pull
	 * from the end.
	 */
	private int page = 1;
	private RelativeLayout errNetLayout;
	private String date; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kdb_profit);
		// url must be set before initViews, because the refresh scheduled there builds its
		// requests from it.
		resolveUrl();
		initViews();
		initTitleBar();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private void initViews() {
		// A missing date leaves the request address without a query and gives the summary row a
		// null date.
		date= getIntent().getExtras().getString("date"); 
		titleView = (TitleView) findViewById(R.id.kdbprofittitle);
		listView = (PullToRefreshListView) findViewById(R.id.kdbprofitlistview);
		adapter = new BillKdbProfitAdapter(this,
				R.layout.activity_kdb_detailinfo, profitInfoList);
		listView.setAdapter(adapter);
		setRefreshListener();

		errNetLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		networkLoadView = (TextView) findViewById(R.id.networkload);
		networkTextView = (TextView) findViewById(R.id.networktext);

		// Retry from the error screen first makes the list visible again, since showError hid it,
		// then re-enters the refreshing state.
		networkLoadView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showContent();
				listView.setLoadRefreshing();
			}
		});
		// 进来展现下拉刷新
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.setLoadRefreshing();
			}
		}, 500);
	}

	private void initTitleBar() {
		titleView.setTitle(R.string.billkdbprofit);
		titleView.showLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	private void resolveUrl() {
		// Config key 77 is read only once the app config is ready; if the config is not ready or
		// the value is empty, the fixed address is used.
		if (getApp().isConfigReady()) {
			url = getApp().getGlobalConfigValue(77);
		}

		if (StringUtil.isEmpty(url)) {
			url ="https://deposit.wallet.example/account/user-daily-profits";
		}

	}

	private void setRefreshListener() {
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The error interface is set only while profitInfoList is empty, so a failed
				// refresh swaps the list for the error screen only when nothing has loaded yet;
				// with rows shown it passes null.
				netErrorHelper.setRefreshView(listView);
				netErrorHelper
						.setErrInterface(profitInfoList.size() > 0 ? null
								: BillToKdbprofitActivity.this);
				if (refreshMode.equals(Mode.PULL_FROM_END)) {
					page++;
					 // The date is appended as ?date= only when non-empty: with date D the request
					 // goes to url?date=D, otherwise to url unchanged.
					 requestJson(StringUtil.isEmpty(date)?url:url+"?date="+date, responseListener);
					
				} else {
					// A pull from the start restarts at page 1 and waits 500 ms before sending, so
					// the next reply rebuilds the list and its summary row.
					page = 1;
					isFirstLoad = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							requestJson(StringUtil.isEmpty(date)?url:url+"?date="+date, responseListener);
						}
					}, 500);
				}
			}
		});
	}

	private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			handleResponse(response);
		}

		// Code 0 is success. On page 1 the list is cleared and a summary row from
		// kdb_total_profits goes first; each element of "data" is then added with type 1 for the
		// first and type 2 for the rest. A page-1 reply with three elements gives four rows: the
		// summary, one type 1 and two type 2. Code -2 opens the session-expired dialog, and other
		// codes show the server's message.
		public void handleResponse(JSONObject response) {
			try {
				if (response.getInt("code") == 0) {
					if (page == 1) { 
						profitInfoList.clear();
						profitInfoList.add(new kdbprofitInfo(date, response.getString("kdb_total_profits")));
					}

					JSONArray array = response.getJSONArray("data");
					Logger.d("hhh", array.length() + "");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						if (i == 0) {
							profitInfoList
									.add(new kdbprofitInfo(
											1,
											object.getString("date"),
											object.getString("lastday_profits"),
											object.getString("Percentage")));
						} else {
							profitInfoList
									.add(new kdbprofitInfo(
											2,
											object.getString("date"),
											object.getString("lastday_profits"),
											object.getString("Percentage")));
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					if (response.getInt("code") == -2) {
						dialog = DialogUtils
								.showSessionExpiredDialog(BillToKdbprofitActivity.this);
					} else {
						if (profitInfoList.size() <= 0) {
							showErrReq();
						}
						dialog = DialogUtils.showMessageDialog(
								BillToKdbprofitActivity.this,
								response.getString("message"));
					}
				}
			} catch (Exception ex) {
				// A malformed reply shows the error screen when nothing is listed yet; otherwise
				// the existing rows stay and only a toast appears.
				if (profitInfoList.size() <= 0) {
					showErrReq();
				} else {
					DialogUtils.showShortToast(context, "");
				}
			}
			// Runs after every reply, success or failure, to stop the refresh indicator and switch
			// an end load back to start mode.
			if (listView != null) {
				listView.onRefreshComplete();
				if (refreshMode.equals(Mode.PULL_FROM_END)) {
					refreshMode = Mode.PULL_FROM_START;
					listView.setCurrentMode(refreshMode);
				}
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// skipRefresh, an inherited flag, suppresses the scroll reset for one onStart and is then
		// cleared.
		if (!skipRefresh) {
			StringUtil.resetScroll(listView);
		} else {
			skipRefresh = false;
		}
	}

	/**
	 * Both HttpErrorInterface callbacks go through showError; only the message differs, no network
	 * versus a failed request.
	 */
	@Override
	public void showNoNetwork() {
		showError(false);
	}

	@Override
	public void showErrReq() {
		showError(true);
	}

	private void showError(boolean isError) {
		listView.setVisibility(View.GONE);
		errNetLayout.setVisibility(View.VISIBLE);
		networkTextView.setText(isError ? "网络出错" : "网络未连接");
	}

	private void showContent() {
		listView.setVisibility(View.VISIBLE);
		errNetLayout.setVisibility(View.GONE);
	}

}
