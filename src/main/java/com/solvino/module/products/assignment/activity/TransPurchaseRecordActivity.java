/*
 * Shows the paged purchase records for one investment, loaded from a configured URL into a
 * pull-to-refresh list. onCreate reads the "InvestId" extra, builds the views, resolves the URL
 * and sets the listeners, then starts the first refresh after a short delay. A pull from the start
 * reloads page 1. Reaching the last item while more pages are expected switches to the
 * pull-from-end mode, which requests the next page. One shared callback parses each reply into
 * records, a list the adapter also holds, and puts the mode back to pull-from-start. On failure it
 * rolls the page back and shows a session dialog, an error layout or a toast.
 */
package com.solvino.module.products.assignment.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.request.DefaultRequest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.products.assignment.adapter.PurchaseRecordAdapter;
import com.solvino.module.products.assignment.bean.GetLatterInvestInfoRequest;
import com.solvino.module.products.assignment.bean.GetLatterInvestInfoResponse;
import com.solvino.module.products.assignment.bean.TransPurchaseItemBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.android.volley.NoConnectionError;

import java.util.ArrayList;
import java.util.List;

public class TransPurchaseRecordActivity extends BaseActivity {
	private TitleView titleView;
	private PullToRefreshListView listView;

	private PurchaseRecordAdapter adapter;
	/**
	 * Number of the page last requested; it only changes inside onRefresh and onFailure.
	 */
	private int page = 1;
	/**
	 * Also decides whether more pages are expected: a reply with fewer than 15 records ends
	 * paging.
	 */
	private int pageSize = 15;
	private Handler handler = new Handler();
	/**
	 * 刷新方向，下拉刷新、上拉加载
	 */
	private PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
	/**
	 * The same list object is handed to the adapter, so changing it and then calling
	 * notifyDataSetChanged updates the rows; index 0 holds the header item once any reply has
	 * arrived.
	 */
	private List<TransPurchaseItemBean> records = new ArrayList<TransPurchaseItemBean>();
	private String investId;

	/**
	 * Set by each successful reply and checked before a load-more is started from the last visible
	 * item.
	 */
	private boolean hasMore = false;

	private RelativeLayout errorNetLayout;
	private RelativeLayout noDataLayout;
	private TextView reloadButton;
	private TextView networkErrorText;
	private String apiUrl;
	private GetLatterInvestInfoResponse response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		investId = getIntent().getStringExtra("InvestId");
		setContentView(R.layout.activity_transpurchasereocrds);
		initViews();
		initUrl();
		setListeners();

		// The first load goes through listView.setLoadRefreshing, so it reaches the same onRefresh
		// listener a user pull would.
		startInitialRefresh();
	}

	private void startInitialRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setLoadRefreshing();
			}
		}, 500);
	}

	private void setListeners() {
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Loads more only when the previous page was full and no request is still running,
				// so two page increments cannot overlap.
				if (hasMore && !listView.isRefreshing()) {
					refreshMode = PullToRefreshBase.Mode.PULL_FROM_END;
					listView.setCurrentMode(refreshMode);
					listView.setLoadRefreshing();
				}
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The mode picks the page: the start mode reloads from page 1, and any other mode
				// asks for page + 1.
				if (refreshMode.equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
					page = 1;
					hasMore = true;
					//开始请求数据
					GetLatterInvestInfoRequest request = new GetLatterInvestInfoRequest();//参数
					request.setInvest_id(investId);
					request.setPage(page);
					request.setPageSize(pageSize);
					sendRequest(request);

				} else {
					// The page is advanced before the request; onFailure subtracts 1 again so a
					// failed page can be retried.
					page = page + 1;//分页显示
					GetLatterInvestInfoRequest request = new GetLatterInvestInfoRequest();//参数
					request.setInvest_id(investId);
					request.setPage(page);
					request.setPageSize(pageSize);
					sendRequest(request);
				}
			}

		});
	}


	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		listView = (PullToRefreshListView) findViewById(R.id.lv_container);

		adapter = new PurchaseRecordAdapter(this, records);
		listView.setAdapter(adapter);

		errorNetLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		noDataLayout = (RelativeLayout) findViewById(R.id.noDataLayout);
		reloadButton = (TextView) findViewById(R.id.networkload);
		networkErrorText = (TextView) findViewById(R.id.networktext);

		reloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				reloadButton.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				listView.setLoadRefreshing();
			}
		});
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadButton.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				listView.setLoadRefreshing();
			}
		});

		titleView.setTitle("转让记录");
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	private void sendRequest(DefaultRequest request) {
		getApiClient().sendRequest(apiUrl, request, responseCallback);
	}

	HttpResponseListener responseCallback = new HttpResponseListener() {
		@Override
		public void onSuccess(String result) {
			response = JsonUtil.fromJson(result, GetLatterInvestInfoResponse.class);
			if(response != null && response.getRecord() != null){
				// For example, 15 records leave hasMore true, while 7 records set it false and
				// stop further load-more.
				if (response.getRecord().size() < pageSize) {
					hasMore = false;
				} else {
					hasMore = true;
				}
				// A page-1 reply replaces the list instead of appending to it, so a pull from the
				// start shows fresh data.
				if (page == 1) {
					records.clear();

				}

				// Only an empty list gets the header, so it stays at index 0 across appended
				// pages.
				if (records.size() == 0) {
					//添加转入头
					records.add(new TransPurchaseItemBean(0));
				}

				//添加转让记录,含头部
				records.addAll(response.getRecord());
				if (listView != null) {
					listView.onRefreshComplete();
					// After a load-more the mode is set back to start, so the next pull reloads
					// from page 1.
					if (refreshMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
						refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
						listView.setCurrentMode(refreshMode);
					}
				}
				adapter.notifyDataSetChanged();

				// A size of 1 or less means only the header is present (no actual records), so the
				// list is hidden and the no-data layout is shown.
				if (records.size() <= 1) {
					listView.setVisibility(View.GONE);
					errorNetLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public void onFailure(HttpError error) {
			// After a failed page-1 request, page drops to 0; the next pull from the start sets it
			// back to 1.
			page = page - 1;
			// Code -2 opens the session-expired dialog and returns before the refresh indicator is
			// completed.
			if (error.getCode() == -2) {
				sessionDialog = DialogUtils.showSessionExpiredDialog(TransPurchaseRecordActivity.this);
				return;
			} else if (records.size() <= 0) {
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				reloadButton.setVisibility(View.VISIBLE);
				errorNetLayout.setVisibility(View.VISIBLE);
				networkErrorText.setText(NoConnectionError.class.isInstance(error) ? "网络未连接" : "网络出错");
			}else {
				ScreenUtil.showToast((Context) TransPurchaseRecordActivity.this, error.getMessage());
				StringUtil.completeRefresh(listView);
			}

			StringUtil.completeRefresh(listView);
		}
	};

	/**
	 * 获取转让记录接口地址
	 */
	private void initUrl() {
		// Uses the global config entry 272 only once the config is ready; an empty result falls
		// back to the fixed URL below.
		if (KDLCApplication.instance.isConfigReady()) {
			apiUrl = KDLCApplication.instance.getGlobalConfigValue(272);
		}
		if (StringUtil.isEmpty(apiUrl)) {
			apiUrl = "https://service.example/credit/get-latter-invest-info";
		}
	}


}
