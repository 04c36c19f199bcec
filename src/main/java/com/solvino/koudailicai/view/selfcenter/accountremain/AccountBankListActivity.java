/*
 * Lists the sub-branch banks for the city code and bind id passed in the launching Intent, filters
 * them as the user types, and returns the chosen branch to the caller. The show* methods switch
 * the screen between the loading, list, empty and network-error layouts. A single GET on apiUrl is
 * sent from loadData on entry and again from pull-to-refresh. Its reply goes through
 * responseListener, which replaces subBranchList and reapplies the current search text. Keystrokes
 * reach filterBanks as messages posted to searchHandler.
 */
package com.solvino.koudailicai.view.selfcenter.accountremain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.SubBranchBankListAdapter;
import com.solvino.koudailicai.domain.SubBranchBankListInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountBankListActivity extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface{
	
	private TitleView titleView;
	
	private LinearLayout progressLayout;
	
	private EditText searchInput; 
	
	private PullToRefreshListView bankListView;
	
	private RelativeLayout errNetLayout, noDataLayout;
	
	private TextView reloadView, errorText;
	
	private SubBranchBankListAdapter adapter;
	
	/**
	 * Holds the full, unfiltered result of the last successful request. The first adapter wraps
	 * this same list, but filterBanks may swap in an adapter over a separate filtered copy.
	 */
	private List<SubBranchBankListInfo> subBranchList = new ArrayList<SubBranchBankListInfo>();
	
	private String apiUrl;
	
	private Handler handler = new Handler();
	
	/**
	 * Assigned only at the end of initViews, after the text watcher that posts to it has been
	 * registered.
	 */
	private Handler searchHandler;
	
	/**
	 * The only message code handleMessage acts on.
	 */
	private static final int MSG_FILTER = 0x01234;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_banklist);
		// Must run before initViews, because initViews calls loadData, which builds the request
		// URL from apiUrl.
		initUrl();
		initViews();
		initTitle();
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}
	
	private void initViews(){
		/**
		 * 初始化顶部布局
		 */
		titleView = (TitleView)findViewById(R.id.chooseBankTitle);
		/**
		 * 初始化progressbar
		 */
		progressLayout = (LinearLayout)findViewById(R.id.progressView);
		/**
		 * 初始化编辑框
		 */
		searchInput = (EditText)findViewById(R.id.txt_input);
		searchInput.setHorizontallyScrolling(true);
		/**
		 * 初始化listview
		 */
		bankListView = (PullToRefreshListView)findViewById(R.id.bankListView);
		/**
		 * 初始化暂无网络布局
		 */
		errNetLayout = (RelativeLayout)findViewById(R.id.errNetLayout);
		/**
		 * 初始化暂无数据布局
		 */
		noDataLayout = (RelativeLayout)findViewById(R.id.noDataLayout);
		// Tapping the empty-data area retries: the list is shown again and refreshList puts it
		// into its refreshing state after 500 ms.
		noDataLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showListLayout();
				refreshList();
			}
		});
		/**
		 * 初始化网络重载按钮
		 */
		reloadView = (TextView)findViewById(R.id.networkload);
		/**
		 * 初始化网络提示
		 */
		errorText = (TextView)findViewById(R.id.networktext);
		
		reloadView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showListLayout();
				refreshList();
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change sends the whole current text, not just the edit, so the last message
				// handled always reflects the final contents of the box.
				Message message = new Message();
				message.what = MSG_FILTER;
				Bundle bundle = new Bundle();
				bundle.putString("value", s.toString());
				message.setData(bundle);
				searchHandler.sendMessage(message);
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
				
			}
		});
		/**
		 * 第一次进入显示progressbar
		 */
		showLoadingLayout();
		loadData();
       adapter = new SubBranchBankListAdapter(this, R.layout.item_choose_bank_info, subBranchList);
       bankListView.setAdapter(adapter);
       bankListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				httpErrorListener.setRefreshView(bankListView);
				// Error callbacks are attached only while nothing has loaded. When data is already
				// shown, a failed refresh keeps the existing list instead of switching to the
				// error layout.
				httpErrorListener.setErrInterface((subBranchList.size()>0) ? null : AccountBankListActivity.this);
				handler.postDelayed(new Runnable(){
					@Override
					public void run(){
						// Uses the same URL as loadData. Missing Intent extras are concatenated as
						// the text "null".
						sendHttpGet(apiUrl + "?city_code=" + getIntent().getStringExtra("bankcode") + "&bind_id=" + getIntent().getStringExtra("bind_id"), responseListener);
					}
				}, 500);
			}
		});
       bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SubBranchBankListInfo info = (SubBranchBankListInfo)parent.getItemAtPosition(position);
			// Entries whose id is 0 are ignored, so tapping them neither returns a result nor
			// closes the screen.
			if(info.getId()!=0){
				Intent intent = new Intent();
				intent.putExtra("getBrabankName",info.getBrabank_name());
				// The returned "getBrabankId" carries prcptcd, not the entry's id field.
				intent.putExtra("getBrabankId", info.getPrcptcd());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	});
	   searchHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_FILTER:
				filterBanks(msg.getData().get("value").toString());
				break;
			}
		}
	};
	}
	
	/**
	 * 筛选银行
	 */
	private void filterBanks(String pattern){
		// A null, empty or whitespace-only pattern restores an adapter over the full
		// subBranchList.
		if(pattern == null || pattern.trim().length()==0){
			adapter = new SubBranchBankListAdapter(AccountBankListActivity.this, R.layout.item_choose_bank_info, subBranchList);
			   bankListView.setAdapter(adapter);
			   return;
		}
		List<SubBranchBankListInfo> filterList = new ArrayList<SubBranchBankListInfo>();
		for(int i = 0; i < subBranchList.size(); i ++){
			// The match is a case-sensitive substring test on the branch name. For example, "East"
			// keeps "Bank East Branch" but drops "bank east".
			if(subBranchList.get(i).getBrabank_name().indexOf(pattern) >= 0){
				filterList.add(subBranchList.get(i));
			}
		}
		// Each call builds a new adapter over a fresh list. Later changes to subBranchList do not
		// show up here until filterBanks runs again.
		adapter = new SubBranchBankListAdapter(AccountBankListActivity.this, R.layout.item_choose_bank_info, filterList);
		   bankListView.setAdapter(adapter);
		   bankListView.invalidate();
	}
	
	private void initUrl(){
		// Prefers the configured action URL 104. The fixed address below is used when the config
		// is not loaded or that lookup gives an empty string.
		if(getApp().isConfigLoaded()){
			apiUrl =  getApp().getActionUrl(104);
		}
		if(StringUtil.isEmpty(apiUrl)){
			apiUrl = "https://deposit.example/account/sub-branch-bank-list";
		}
		
	}
	
	private void loadData(){
		httpErrorListener.setRefreshView(bankListView);
		httpErrorListener.setErrInterface((subBranchList.size()>0) ? null : AccountBankListActivity.this);
		sendHttpGet(apiUrl + "?city_code=" + getIntent().getStringExtra("bankcode") + "&bind_id=" + getIntent().getStringExtra("bind_id"), responseListener);
	}
	
	private void initTitle(){
		titleView.setTitle(R.string.subbranch_bank_list);
		titleView.showLeftButton(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}
	
	private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			handleResponse(response);
		}
		
		public void handleResponse(JSONObject response) {
			try{
				// A code of 0 means success. Any other code, or any exception while parsing, opens
				// a dialog only when no branches have been loaded yet.
				if(response.getInt("code") == 0){
					/**
					 * 显示listView
					 */
					showListLayout();
					// Focus is requested only after showListLayout has made the search box visible
					// again.
					searchInput.requestFocus();
					searchInput.setFocusable(true);
					Gson gson = new Gson();
					List<SubBranchBankListInfo>  resultList = gson.fromJson(response.getString("data"), 
							new com.google.gson.reflect.TypeToken<List<SubBranchBankListInfo>>() {}.getType());
					
					// A null or empty data array leaves the previous list untouched, so the empty
					// layout appears only when nothing was loaded before.
					if(resultList != null && resultList.size() > 0){
						subBranchList.clear();
						subBranchList.addAll(resultList);
						adapter.notifyDataSetChanged();
						// Reapplies any text already typed, so that after a refresh the list
						// matches the search box.
						filterBanks(searchInput.getText().toString());
					}
					if(subBranchList.size()<=0){//如果列表为空,显示暂无数据布局
						showEmptyLayout();
					}
				}else{
					if(subBranchList.size()<=0){
						DialogUtils.showMessageDialog(AccountBankListActivity.this, "");
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				if(subBranchList.size()<=0){
					DialogUtils.showMessageDialog(AccountBankListActivity.this, "");
				}
			}
			// Ends the pull-to-refresh indicator on every outcome: success, error code or
			// exception.
			if(bankListView != null){
				bankListView.onRefreshComplete();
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
	 * When isError is true (from showErrReq) the text reads "network error". When false (from
	 * showNoNetwork) it reads "network not connected". The search box is hidden as well.
	 */
	private void showErrorLayout(boolean isError){
		bankListView.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		searchInput.setVisibility(View.GONE);
		errNetLayout.setVisibility(View.VISIBLE);
		errorText.setText(isError ? "网络出错" : "网络未连接");
	}
	
	/**
	 * Reached only when a successful response leaves subBranchList empty. Tapping this layout
	 * retries the request.
	 */
	private void showEmptyLayout(){
		bankListView.setVisibility(View.GONE);
		errNetLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		searchInput.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Used before each retry and on success, so the list and search box are visible while a
	 * refresh runs.
	 */
	private void showListLayout(){
		bankListView.setVisibility(View.VISIBLE);
		searchInput.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		errNetLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Shown only once on entry, before the first request.
	 */
	private void showLoadingLayout(){
		bankListView.setVisibility(View.GONE);
		searchInput.setVisibility(View.GONE);
		errNetLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
	}
	
	private void refreshList(){
		// Waits 500 ms, then puts the list into its refreshing state. Both retry buttons call this
		// right after showListLayout.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				bankListView.setLoadRefreshing();
			}
		}, 500);
	}

}
