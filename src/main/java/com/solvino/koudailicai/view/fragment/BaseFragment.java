/*
 * Provides a base for the app's fragments. onCreate reads the screen size and registers a share
 * API, and onActivityCreated binds the host activity and a shared HTTP error listener, which the
 * request and navigation helpers rely on. Request helpers either queue Volley requests through
 * RequestManager tagged with the fragment, so onStop can cancel them by that tag, or send them
 * through the application's HttpManager. Result strings posted to a Handler from
 * createResponseHandler are routed by ret_code to overridable hooks or dialogs, and any code other
 * than 0000 is reported to a server. A one-shot ResultListener and a loading flag let callers
 * learn when the page finishes.
 */
package com.solvino.koudailicai.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import app.http.callback.HttpManager;
import app.http.callback.ResponseCallback;
import app.http.request.ApiRequest;

import com.solvino.koudailicai.lib.KDLCBroadcastReceiver;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.http.HttpRequestGet;
import com.solvino.koudailicai.lib.http.HttpRequestPost;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.lib.lianlian.BaseHelper;
import com.solvino.koudailicai.lib.lianlian.MobileSecurePayer;
import com.solvino.koudailicai.lib.lianlian.ResultChecker;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础类
 */
public abstract class BaseFragment extends Fragment {
	private String tag = BaseFragment.class.getName();
	/**
	 * 通用数据加载对话框
	 */
	protected AlertDialog dialog = null;
	/**
	 * 错误处理
	 */
	protected BaseHttpErrorListener errorListener;
	/**
	 * Passed to each BaseHttpErrorListener built here. what 1 cancels the dialog and shows a
	 * toast, but only when a dialog is set; what 1001, the value held in dismissMessage, dismisses
	 * and cancels the dialog and shows a toast.
	 */
	protected Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(dialog!=null){
					dialog.cancel();
					DialogUtils.showShortToast(getActivity(), "");
				}
				break;
			case 1001:
				dialog.dismiss();
				dialog.cancel();
				DialogUtils.showShortToast(getActivity(), "");
			default:
				break;
			}
		}
		
	};
	/**
	 * Assigned in onActivityCreated; the navigation helpers and sendGetDefaultError use it, so
	 * they must run after that callback.
	 */
	private FragmentActivity hostActivity;
	
	protected View contentView;
	protected ResultListener listener;
	// 是否显示网络加载对话框
	protected boolean shouldShowDialog=true;
	protected int dismissMessage = 1001;
	protected int screenWidth;
	protected int screenHeight;
	protected KDLCBroadcastReceiver broadcastReceiver=new KDLCBroadcastReceiver();
	protected int resultCode = 0;
	/**
	 * Static, so the flag is shared by every fragment instance in the process.
	 */
	private static boolean testMode = false;
	protected boolean loading = false;
	/**
	 * 当前所请求的页码
	 */
	protected int startPage = 1;
	/**
	 * 全局是否启用缓存
	 */
	protected boolean cacheEnabled = true;
	
	public IWeiboShareAPI weiboApi = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initScreenSize();
		weiboApi = WeiboShareSDK.createWeiboAPI(getActivity(), "YOUR_WEIBO_APP_KEY");
		weiboApi.registerApp();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hostActivity=getActivity();
		// The listener keeps whatever dialog is set at this moment, possibly null; the
		// dialog-aware send methods call setDialog later to hand it the current one.
		errorListener=new BaseHttpErrorListener(hostActivity, dialog,handler);
		Log.d(tag, hostActivity.getClass().getName());
	}

	public void fetch(String url, ResponseCallback<?> responseCallback) {
		url = StringUtil.formatUrl(url);
		Logger.debug("====", "url: "+url);
		@SuppressWarnings("unchecked")
		ApiRequest apiRequest = new ApiRequest();
		// Volley's DefaultRetryPolicy takes a timeout in ms, a retry count and a backoff
		// multiplier: here 30 s and no retries.
		apiRequest.setRetryConfig(new com.android.volley.DefaultRetryPolicy(30 * 1000, 0, 1));
		apiRequest.setParams(null);
		apiRequest.setTagObject(this);
		this.getRequestQueue().getTyped(url, apiRequest,
				responseCallback);
	}
	
	/**
	 * 异步请求.不带dialog版本
	 * @param url
	 * @param okListener
	 * @param errorListener
	 */
	protected void sendGet(String url,Response.Listener<JSONObject> okListener,Response.ErrorListener errorListener){
		url=StringUtil.formatUrl(url);
		// Percent-encodes quotes and braces after formatting so JSON in a query string is sent
		// escaped; for example {"a":1} becomes %7b%22a%22:1%7d.
		url = url.replace("\"", "%22");
		url = url.replace("{", "%7b");
		url = url.replace("}", "%7d");
		HttpRequestGet request=new HttpRequestGet(url,okListener,errorListener);
		Logger.debug("smart_kzy_success:  ", "  "+url);
		request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30 * 1000, 0, 1));
		// Tagged with this fragment, the same tag that onStop passes to cancelAll.
		RequestManager.addRequest(request, this);
	}
	
	/**
	 * 异步请求.不带dialog版本
	 * @param url
	 * @param okListener
	 * @param errorListener
	 */
	protected void sendGetWithTimeout(String url,Response.Listener<JSONObject> okListener,Response.ErrorListener errorListener, int timeoutMs){
		// Invalid arguments are only logged and the call returns without queuing anything; nothing
		// is thrown.
		if (StringUtil.isEmpty(url) || okListener == null || errorListener == null) {
			Logger.info("throw IllegalArgumentException");
			return;
		}
		url = StringUtil.formatUrl(url);
		HttpRequestGet request = new HttpRequestGet(url, okListener, errorListener);
		// The caller supplies the timeout; as in the other helpers there are zero retries.
		request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1));
		RequestManager.addRequest(request, this);
		Logger.debug("====url:  ", "  "+url);
	}
	/**
	 * 异步请求,带dialog加载框
	 * @param url
	 * @param okListener
	 */
	protected void sendGetDefaultError(String url,Response.Listener<JSONObject> okListener){
		url=StringUtil.formatUrl(url);
		// A fresh error listener is built per call from the current hostActivity, dialog and
		// handler.
		HttpRequestGet request=new HttpRequestGet(url,okListener,new BaseHttpErrorListener(hostActivity, dialog,handler));
		request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30 * 1000, 0, 1));
		RequestManager.addRequest(request, this);
		// Also refreshes the dialog on the shared errorListener, which is only non-null once
		// onActivityCreated has run.
		if(dialog!=null){
			errorListener.setDialog(dialog);
		}

	}
	
	public void fetchPost(String url, HttpParams  params, ResponseCallback<?> responseCallback) {
		url = StringUtil.formatUrl(url);
		Logger.debug("====", url.toString());
		@SuppressWarnings("unchecked")
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setRetryConfig(new com.android.volley.DefaultRetryPolicy(30 * 1000, 0, 1));
		apiRequest.setParams(params);
		apiRequest.setTagObject(this);
		this.getRequestQueue().postTyped(url, apiRequest,
				responseCallback);
	}
	
	/**
	 * 异步请求.不带dialog版本,错误由默认的errorListener处理
	 * @param url
	 * @param okListener
	 * @param errorListener
	 */
	protected void sendPost(String url,HttpParams params,Response.Listener<JSONObject> okListener,Response.ErrorListener errorListener){
		url=StringUtil.formatUrl(url);
		HttpRequestPost request=new HttpRequestPost(url,okListener,this.errorListener,params);
		
		request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30 * 1000, 0, 1));
		RequestManager.addRequest(request, this);
	}
	
	
	/**
	 * 异步请求,带dialog加载框.默认的error
	 * @param url
	 * @param okListener
	 */
	protected void sendPostWithDialog(String url,HttpParams params,Response.Listener<JSONObject> okListener){
		url=StringUtil.formatUrl(url);
		HttpRequestPost request=new HttpRequestPost(url,okListener,errorListener,params);
		request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30 * 1000, 0, 1));
		RequestManager.addRequest(request, this);
		if(dialog!=null){
			errorListener.setDialog(dialog);
		}
	}
	
	/**
	 * 异步请求,带dialog加载框,超时时间36秒
	 * @param url
	 * @param okListener
	 */
	public void sendLongPostWithDialog(String url,HttpParams params,Response.Listener<JSONObject> okListener){
		url=StringUtil.formatUrl(url);
		HttpRequestPost request=new HttpRequestPost(url,okListener,errorListener,params);
		// 36000 ms is 36 s, with no retries.
		request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(36000 ,0, 1));
		RequestManager.addRequest(request, this);
		if(dialog!=null){
			errorListener.setDialog(dialog);
		}
	}
	
	/**
	 * 异步请求.不带dialog版本.超时时间36秒
	 * @param url
	 * @param okListener
	 * @param errorListener
	 */
	public void sendLongPost(String url,HttpParams params,Response.Listener<JSONObject> okListener,Response.ErrorListener errorListener){
		url=StringUtil.formatUrl(url);
		HttpRequestPost request=new HttpRequestPost(url,okListener,errorListener,params);
		request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(36000, 0, 1));
		RequestManager.addRequest(request, this);
	}

	/**
	 *  跳转到目的activity，或者LoginAlreadyActivity
	 * @param cls
	 */
	public void startActivityOrLogin(Class<?> cls){
		Intent it=new Intent();
		// When logged out, the requested class is ignored and the login screen opens instead.
		if(KDLCApplication.instance.isLoggedIn()){
			it.setClass(hostActivity, cls);
		}else{
			it.setClass(hostActivity, LoginAlreadyActivity.class);
		}
		hostActivity.startActivity(it);
	}
	
	/**
	 * Unlike startActivityOrLogin, keeps the caller's intent with its extras and only swaps its
	 * target class when logged out.
	 */
	public void startIntentOrLogin(Intent it){
		if(!KDLCApplication.instance.isLoggedIn()){
			it.setClass(hostActivity, LoginAlreadyActivity.class);
		}
		hostActivity.startActivity(it);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Uses the runtime subclass name, so each subclass is tracked as its own page; pairs with
		// startPage in onResume.
		EventTracker.endPage(getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.info("onResume");
		EventTracker.startPage(getClass().getSimpleName());
		// Clears the loading flag on every resume, including one raised by setListener.
		setLoading(false);
	}

	/**
	 * 初始化屏幕大小
	 */
	private void initScreenSize() {
		// Integer.parseInt throws NumberFormatException if the stored value is missing or not a
		// decimal integer, which would fail onCreate.
		screenWidth=Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
		screenHeight=Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
	}

	/**
	 * 设置页面结束时的回调
	 * @param resultListener
	 */
	public Fragment setListener(ResultListener resultListener) {
		this.listener = resultListener;
		// loading is true exactly while a listener is set.
		this.setLoading(resultListener !=null);
		return this;
	}
	/**
	 * 页面结束请求调用
	 */
	protected void notifyListener(){
		if (this.listener != null) {
			this.listener.onResult(this.resultCode);
			// Clearing through setListener drops the listener and resets loading, so each listener
			// that is set fires at most once.
			this.setListener((ResultListener)null);
		}
	}

	public boolean isLoading() {
		return loading;
	}
	public void setLoading(boolean loading) {
		this.loading = loading;
	}
	/**
	 * 当前页面的显示与隐藏会调用这个方法
	 * @param visible
	 */
	public void onUserVisibleChanged(boolean visible) {
		
	}

	/**
	 * 弹出整个home stack
	 */
	public void popAllBackStack() {
		// For 3 back-stack entries homeStackCount is 4 and the loop runs for positions 0 to 4,
		// issuing 5 pop requests.
		int homeStackCount = this.getActivity().getSupportFragmentManager().getBackStackEntryCount() + 1;
		for(int position = 0; position <= homeStackCount; position++) {
			this.getActivity().getSupportFragmentManager().popBackStack();
		}
	}
	
	public void popOrFinish() {
		// With an empty back stack the host activity is finished; otherwise only the top entry is
		// popped.
		if(this.getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
			this.getActivity().finish();
		} else {
			this.getActivity().getSupportFragmentManager().popBackStack();
		}
	}
	
	
	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}
	
	public AlertDialog getDialog() {
		return dialog;
	}
	
	public static void setTestMode(boolean testMode) {
		BaseFragment.testMode = testMode;
	}
	
	public static boolean isTestMode() {
		return BaseFragment.testMode;
	}
	
	public static HttpManager getRequestQueue() {
		// Static, returning the application's shared API client used by fetch and fetchPost.
		return KDLCApplication.getApiClient();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Requests queued through RequestManager were added with this fragment as tag, so they are
		// cancelled when the fragment stops.
		RequestManager.cancelAll(this);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.info("onDestroyView", "onDestroyView"+this);
	}
	
	public Handler createResponseHandler() {
		// A new handler per call; it expects msg.obj to be the result string and acts only on what
		// 1.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");
					// Any code other than 0000 is reported to the server before the code-specific
					// handling below.
					if(!"0000".equals(retCode)) {
						reportChargeFailure(retCode, retMsg);
					}
					if ("0000".equals(retCode)) {
						
						// onResultSuccess runs before the signature check, whatever that check
						// returns.
						onResultSuccess();
						ResultChecker resultChecker = new ResultChecker(strRet);
						int retVal = resultChecker.checkSign();
						// Only a checkSign result of 2 leads to onResultRetry and onResultFinish;
						// any other value shows a fixed error dialog.
						if (retVal == 2) {
							onResultRetry();
							onResultFinish();
						}else{
							DialogUtils.showMessageDialog((Activity) hostActivity,"\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
						}
					} else if ("0005".equals(retCode)) {
						onResultRetry();
						onResultFinish();
					}else if ("1006".equals(retCode)){
						// 1006 不做处理
					}else if ("2008".equals(retCode)){
						// 2008 calls onResultRetry without onResultFinish, unlike 0005.
						onResultRetry();
					}else if ("1004".equals(retCode)){
						DialogUtils.showMessageDialog((Activity) hostActivity,"\u5bf9\u4e0d\u8d77\uff0c\u60a8\u7684\u94f6\u884c\u5361\u53f7\u8f93\u5165\u4e0d\u6b63\u786e");
					}else {
						// Codes not listed above show a dialog that appends the server's ret_msg.
						DialogUtils.showMessageDialog((Activity) hostActivity,"\u64cd\u4f5c\u5931\u8d25\uff1a"+objContent.optString("ret_msg"));
					}
					break;
				}
				}

				super.handleMessage(msg);
			}
		};
		
		return handler;
	}
	private void reportChargeFailure(String retCode, String retMsg) {
		// Default endpoint, replaced by global config value 255 once config is ready.
		String url = "https://deposit.payapp.example/user/charge-failed";
		if (KDLCApplication.instance.isConfigReady()) {
			url = KDLCApplication.instance.getGlobalConfigValue(255);
		}
		// A null or blank config value falls back to the default endpoint.
		if(url == null || url.trim().length() == 0) {
			url = "https://deposit.payapp.example/user/charge-failed";
		}
		HttpParams params = new HttpParams();
        // order_id is read from the static field MobileSecurePayer.orderCode.
        params.add("order_id", MobileSecurePayer.orderCode);
        params.add("ret_code", retCode);
        params.add("ret_msg", retMsg);
		// The report's outcome is not acted on: success only reads code, and filtered or failed
		// responses do nothing.
		fetchPost(url, params, new ResponseCallback<JSONObject>() {
			
			@Override
			public void onSuccess(JSONObject responseBodyJson) {
				try {
					if(responseBodyJson.getString("code").equals("0"))
					{
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFiltered() {
				
			}
			
			@Override
			public void onFailure(HttpError e) {
			}
		});
	}
	
	/**
	 * Overridable hook called from createResponseHandler's routing, like onResultRetry and
	 * onResultFinish; all three do nothing here.
	 */
	protected void onResultSuccess(){
		
	}
	
	protected void onResultRetry() {
		
	}
	protected void onResultFinish() {
		
	}
	/**
	 * Callback for setListener; notifyListener passes it resultCode, which starts at 0.
	 */
	public interface ResultListener {
		 void onResult(int resultCode);
	}

}
