/*
 * Shows the user's saved addresses and lets the user add, edit, delete or mark one as default.
 * onCreate resolves one endpoint URL, binds the views and then calls loadAddresses, which posts
 * addressId and actionType to that URL. The response listener rebuilds mAddressList from
 * address_list and refreshes the adapter that shares that list. Delete and set-default send the
 * same request with actionType "2" or "1", so the reply's list replaces what is shown. Add and
 * edit open UserAddressAddActivity and close this screen. Because addressId and actionType stay in
 * fields, a retry after a network error repeats the last request.
 */
package com.solvino.module.userhall.accountcenter.useraddress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.userhall.accountcenter.useraddress.adapter.AddressAdapter;
import com.solvino.module.userhall.accountcenter.useraddress.bean.UserAddressListBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAddresListActivity extends BaseActivity{

	private TitleView mTitleView;
	private ListView mListView ;
	private AddressAdapter mAddressAdapter;
	private TextView mAddAddressButton;
	List<UserAddressListBean> mAddressList;  
	/**
	 * Id of the row targeted by the last delete or set-default click; it is empty until such a
	 * click, and retries reuse it.
	 */
	private String addressId="" ;
	// "1" sets the address as default, "2" deletes it
	private String actionType="" ;
	
	private LinearLayout mNoDataLayout ;
	private RelativeLayout mErrNetLayout ;
	private TextView mRetryButton ;
	
	private String listUrl ;
	/**
	 * The what-code mHandler acts on to resend the last request after the retry delay.
	 */
	private static final int MSG_RELOAD = 11111 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this before setContentView, so the two calls cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_addres_list);
		
		
		// Order matters: setupListeners must assign itemClickListener before loadAddresses passes
		// it to the adapter, and findViews must run before any view is touched.
		initListUrl();
		findViews();
		setupTitleBar();
		setupListeners();
		loadAddresses();
		
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}
	

	private void initListUrl() {
		// If the config lookup returns an empty value, the fixed URL below is used instead;
		// listing, delete and set-default all post to this one URL.
		listUrl = KDLCApplication.instance.getGlobalConfigValue(293);
		if(StringUtil.isEmpty(listUrl)){
			listUrl = "https://api.example/user-address/list";
		}
		
		
	}

	private void findViews() {
		mListView = (ListView) findViewById(R.id.list_address);
		mAddAddressButton = (TextView) findViewById(R.id.tv_add_user_address);
		
		mNoDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
		mErrNetLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		mRetryButton = (TextView) findViewById(R.id.networkload);
	}

	private void setupTitleBar() {
		mTitleView = (TitleView) findViewById(R.id.title_user_address_list);
		mTitleView.setTitle("我的地址");
		mTitleView.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleView.setLeftImageButton(R.drawable.back);
		mTitleView.setLeftTextButton("返回");
	}

	private void setupListeners() {
		mAddAddressButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentToAdd = new Intent(UserAddresListActivity.this,UserAddressAddActivity.class);
				intentToAdd.putExtra("isAddAddress", true);
				intentToAdd.putExtra("address_title", "添加地址");
				startActivity(intentToAdd);
				// Closing here means this list is not kept beneath the form that was just opened.
				finish();
				
			}
		});
		
	    itemClickListener = new AddressAdapter.OnAddressActionListener() {
			
			@Override
			public void onAddressAction(View v) {
		    	switch (v.getId()) {
				case R.id.tv_user_address_change:
					Intent intentToChange = new Intent(UserAddresListActivity.this,UserAddressAddActivity.class);
					// The clicked view's tag is cast to its Integer position in mAddressList to
					// pick the bean that is passed on.
					intentToChange.putExtra("userInfoDatas", mAddressList.get((Integer)v.getTag()));
					intentToChange.putExtra("address_title", "编辑地址");
					intentToChange.putExtra("isAddAddress", false);
					startActivity(intentToChange);
					finish();
					break;

				case R.id.tv_user_address_delete:
					loadingDialog = DialogUtils.showLoadingDialog(UserAddresListActivity.this, "删除中...");
					addressId = mAddressList.get((Integer)v.getTag()).getId();
					Logger.debug("====tom", "id:"+addressId);
					// actionType keeps "2" until a set-default click replaces it, so the response
					// handler and any retry still treat later requests as deletes.
					actionType ="2" ;
					requestAddressAction(addressId,actionType);
					break;
					
				case R.id.rl_isdefault_address:
					loadingDialog = DialogUtils.showLoadingDialog(UserAddresListActivity.this, "修改中...");
					// Schedules MSG_TIMEOUT 35,000 ms ahead; the response and error listeners both
					// remove it.
					timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 35 * 1000); 
					addressId = mAddressList.get((Integer)v.getTag()).getId();
					actionType ="1" ;
					requestAddressAction(addressId,actionType);
					break;
					
				default:
					break;
				}
		    	
			}
		};
	}

	private AddressAdapter.OnAddressActionListener itemClickListener ;
	
	private void loadAddresses() {
		
		// The list is created once and cleared afterwards, keeping the same instance the adapter
		// holds so that notifyDataSetChanged shows the new rows.
		if (mAddressList == null) {
			mAddressList = new ArrayList<UserAddressListBean>();
		} else {
			mAddressList.clear();

		}
		loadingDialog = DialogUtils.showLoadingDialog(this, "数据请求中...");
		timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 35 * 1000); 
		// On the first load addressId and actionType are both empty strings, so no action value is
		// sent with the request.
		requestAddressAction(addressId ,actionType);
		if (mAddressAdapter == null) {
			// The adapter is built only once, with the shared list and itemClickListener.
			mAddressAdapter = new AddressAdapter(this, R.layout.adapter_user_address_list, mAddressList, itemClickListener);
			
		}
		mListView.setAdapter(mAddressAdapter);
	}
	
	private void requestAddressAction(String address_id ,String action_type) {
		httpClient.setErrInterface(null);//取消自定义错误
		HttpParams params = new HttpParams();
		params.add("address_id", address_id);
		params.add("action_type", action_type);
		// Success goes to responseListener and failure to errorListener; both close the loading
		// dialog and clear the timeout.
		sendRequest(listUrl, params, responseListener, errorListener);
	}
	
	 private Response.ErrorListener errorListener = new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
	        	loadingDialog.dismiss();
	            timeoutHandler.removeMessages(MSG_TIMEOUT);
	            // On failure the list is hidden and the retry layout is shown.
	            showReloadErrorView();
	        }
	    };

	    private void showReloadErrorView() {
	   	 	mErrNetLayout.setVisibility(View.VISIBLE);   
	   	 	mListView.setVisibility(View.GONE); 	 
			// The listener is attached again on each error. A retry shows its own dialog and
			// timeout, then waits 800 ms through mHandler before resending.
			mRetryButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadingDialog = DialogUtils.showLoadingDialog(UserAddresListActivity.this, "刷新中...");
					timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 35 * 1000); 
					
					mHandler.sendEmptyMessageDelayed(MSG_RELOAD, 800);
				}
			});	   	
		}
	    
	    /**
	     * Created with no looper argument while the activity is being built, so it runs on the
	     * main thread and the resent request starts from there.
	     */
	    private Handler mHandler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg){
	    		super.handleMessage(msg);
	    		if(msg.what == MSG_RELOAD){
	    			requestAddressAction(addressId, actionType);
	    		}
	    	}
	    	
	    };
	
	private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			handleResponse(response);
		}
		
		public void handleResponse(JSONObject response){
			// The dialog and timeout are cleared before the reply code is checked, so a reply with
			// any code ends the loading state.
			loadingDialog.cancel();
			timeoutHandler.removeMessages(MSG_TIMEOUT);
			mErrNetLayout.setVisibility(View.GONE);
			Logger.debug("====tom", "add:  "+response.toString());
			try {
				// Code 0 rebuilds the list, -2 opens the session-expired dialog, and any other
				// code shows the server's message and leaves the current list unchanged.
				if(response.getInt("code")==0){
					// Clearing first makes the reply replace the list rather than add to it:
					// deleting one of three addresses returns two entries, so two rows are shown.
					mAddressList.clear();
					// This checks the last action stored in the field, not anything in the reply
					// itself.
					if("2".equals(actionType)){
						DialogUtils.showMessageDialog(UserAddresListActivity.this, "删除成功");
					}
					JSONArray userLists = response.getJSONArray("address_list");					
					for (int i =0 ;i<userLists.length();i++) {
						UserAddressListBean userAdressBean = JsonUtil.parseObject(userLists.get(i).toString(),UserAddressListBean.class);
						mAddressList.add(userAdressBean);
					}
					// An empty address_list shows the no-data layout in place of the list.
					if (mAddressList!=null && mAddressList.size()>0) {
						mNoDataLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						if (mAddressAdapter != null) {
							mAddressAdapter.notifyDataSetChanged();
						}
					}else{
						mNoDataLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}

				}else if(response.getInt("code")==-2){
					loadingDialog = DialogUtils
					.showSessionExpiredDialog(UserAddresListActivity.this);
				} else{
					DialogUtils.showMessageDialog(UserAddresListActivity.this, response.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mErrNetLayout.setVisibility(View.VISIBLE);
				DialogUtils.showShortToast(context, "");
			}
		}

	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
}
