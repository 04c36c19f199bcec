/*
 * Base for the app's screens. In onCreate it records the screen size and creates the Weibo share
 * API. It pairs analytics calls across onResume and onPause, and on destroy it closes dialogs and
 * cancels requests tagged with the page. Network calls end in sendGetWithTimeout and sendPost
 * (Volley) or in fetch and fetchPost (HttpManager), with many forwarding aliases in front of them.
 * The timeout handler and hideDialog share the dialog fields. createPayHandler turns a payment
 * result string into calls along two hook chains that subclasses override.
 */
package com.solvino.koudailicai.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;

import app.http.callback.HttpManager;
import app.http.callback.ResponseCallback;
import app.http.request.ApiRequest;

import com.solvino.component.KDLCActivity;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.http.HttpRequestGet;
import com.solvino.koudailicai.lib.http.HttpRequestPost;
import com.solvino.koudailicai.lib.http.PullToRefreshHttpErrorListener;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.lib.lianlian.BaseHelper;
import com.solvino.koudailicai.lib.lianlian.ResultChecker;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.module.hybrid.offline.HybridUpdateHelper;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.umeng.analytics.MobclickAgent;

import network.http.callback.HttpCallback;
import network.http.result.HttpResult;

import org.json.JSONObject;

/**
 * 页面基类: 通用的加载框、超时、网络请求、配置入口和连连支付结果处理。
 * 子类在 onCreate 中初始化, 不使用 initBundle/initView/initListener。
 * 同一个成员在子类中有多个名字, 别名都指向同一个实现。
 */
public abstract class BaseActivity extends KDLCActivity {

	/** 超时消息: 关闭加载框并提示 */
	public static final int MSG_TIMEOUT = BaseHttpErrorListener.MSG_TIMEOUT;
	/**
	 * Every name here holds the same int as MSG_TIMEOUT, so a message posted under any of them
	 * reaches the timeout branch of handler.
	 */
	public static final int timeoutMessage = MSG_TIMEOUT, timeoutWhat = MSG_TIMEOUT, timeoutMsg = MSG_TIMEOUT,
			timeoutMessageWhat = MSG_TIMEOUT, TIMEOUT_MSG = MSG_TIMEOUT, MSG_REQUEST_TIMEOUT = MSG_TIMEOUT,
			MSG_LOADING_TIMEOUT = MSG_TIMEOUT, UPLOAD_TIMEOUT = MSG_TIMEOUT, loadingMessageWhat = MSG_TIMEOUT,
			requestMessage = MSG_TIMEOUT, loadMessage = MSG_TIMEOUT, loadingTimeoutWhat = MSG_TIMEOUT,
			dialogTimeoutMsg = MSG_TIMEOUT, messageWhat = MSG_TIMEOUT;

	/**
	 * All six fields refer to this activity; reassigning one in a subclass changes only that
	 * field.
	 */
	protected Activity context = this, activity = this, activityContext = this, baseContext = this,
			currentActivity = this, pushState = this;
	protected TitleView titleBar;

	/** 当前弹出的对话框, hideDialog 和超时时关闭 */
	protected AlertDialog dialog, loadingDialog, currentDialog, alertDialog, messageDialog, progressDialog,
			tipDialog, confirmDialog, loginDialog, sessionDialog, sessionExpiredDialog, n;

	/**
	 * Created during construction with the no-argument Handler constructor, so it runs on the
	 * looper of the constructing thread. Only MSG_TIMEOUT is acted on; every other message is
	 * dropped.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TIMEOUT) {
				// hideDialog also removes the remaining queued timeout messages, so several
				// timeouts posted together produce a single toast.
				hideDialog();
				DialogUtils.showShortToast(BaseActivity.this, "网络出错，请稍后再试");
			}
		}
	};
	/**
	 * These aliases are captured at construction and keep pointing at the original Handler even if
	 * handler is reassigned later.
	 */
	protected Handler timeoutHandler = handler, uiHandler = handler, mainHandler = handler, loadHandler = handler,
			dialogHandler = handler, messageHandler = handler, rootView = handler;

	/** 默认的网络错误处理, 子类可设置 HttpErrorInterface 和刷新控件 */
	protected PullToRefreshHttpErrorListener httpErrorListener = new PullToRefreshHttpErrorListener(this);
	/**
	 * Each alias holds the listener object that httpErrorListener had at construction. The
	 * one-listener overloads read httpErrorListener itself, so reassigning an alias does not
	 * change their behaviour.
	 */
	protected PullToRefreshHttpErrorListener errorListener = httpErrorListener, errorHandler = httpErrorListener,
			errorHelper = httpErrorListener, httpErrorHandler = httpErrorListener, httpErrorHelper = httpErrorListener,
			errorView = httpErrorListener, refreshHelper = httpErrorListener, httpHelper = httpErrorListener,
			requestManager = httpErrorListener, httpClient = httpErrorListener, refreshManager = httpErrorListener,
			netErrorHelper = httpErrorListener;

	/** 关闭当前页面 */
	protected View.OnClickListener exitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	protected View.OnClickListener backListener = exitListener, tipMessage = exitListener;

	/**
	 * Null until onCreate, where a new instance is created and registered for each page.
	 */
	public IWeiboShareAPI weiboApi;
	/**
	 * Assigned together with weiboApi at the end of onCreate, so all eight are null before that
	 * and hold the same object afterwards.
	 */
	public IWeiboShareAPI weiboShareApi, shareListener, shareHelper, shareActionListener, shareExtra, shareHost,
			shareSuccessListener, shareSource;

	/** launchActivity 打开的页面返回时, onStart 跳过一次自动刷新 */
	protected boolean skipRefresh, skipAutoRefresh, skipRefreshOnStart, skipNextStart, suppressRefresh,
			isSkipNext, needsRefresh, background;
	/** 第一次 onStart 之前为 true */
	protected boolean firstStart = true, isFirstStart = true;
	protected boolean dataLoaded, isBigTextSize, bigTextSize, statusBarPending, cacheResetPending;
	protected String url;

	/**
	 * Pixel sizes read once in onCreate from the resources' display metrics; both are zero before
	 * onCreate runs.
	 */
	private int screenWidth;
	private int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Published as decimal strings, so 1080 becomes "1080". Every page's onCreate overwrites
		// the stored pair.
		getApp().setPreference("screenWidth", String.valueOf(screenWidth));
		getApp().setPreference("screenHeight", String.valueOf(screenHeight));
		weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		weiboApi.registerApp();
		weiboShareApi = shareListener = shareHelper = shareActionListener = shareExtra = shareHost = shareSuccessListener = shareSource = weiboApi;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page start and end calls are paired across onResume and onPause.
		MobclickAgent.onResume(this);
		EventTracker.startPage(this);
		trackScreen();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		EventTracker.endPage(this);
	}

	@Override
	protected void onDestroy() {
		// Closes dialogs and drops queued timeout messages before teardown, then cancels requests
		// tagged with this activity, the same tag that sendGet and sendPost pass.
		hideDialog();
		RequestManager.cancelAll(this);
		super.onDestroy();
	}

	/** 页面显示时检查离线包更新; 启动页和引导页自己处理 */
	protected void onSkippedSetup() {
		HybridUpdateHelper.checkUpdate(this, 0, 2);
	}

	/**
	 * Runs on every onResume, so each resume starts the offline package check; overriding
	 * trackScreen or onSkippedSetup stops it for a page.
	 */
	protected void trackScreen() { onSkippedSetup(); }

	// ---- KDLCActivity / sdk BaseActivity: 子类在 onCreate 中初始化 ----

	@Override
	public void initBundle(Bundle bundle) {
	}

	@Override
	public void onMessage(Message msg) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void initListener() {
	}

	/** 本页发出的请求的 tag, 页面销毁时取消 */
	@Override
	public Object getDataKey() {
		// This object is also the tag of every ApiRequest built by newApiRequest, which ties those
		// requests to this page.
		return this;
	}

	// ---- 对话框 ----

	/**
	 * 关闭本页的对话框并取消超时消息
	 */
	public void hideDialog() {
		// Queued timeout messages are removed first, so a dialog closed here is not followed by a
		// late timeout toast.
		handler.removeMessages(MSG_TIMEOUT);
		// The fields are read at call time, so a dialog assigned to any of these twelve fields is
		// closed and dialogs held elsewhere are not. Null or already hidden dialogs are skipped.
		for (AlertDialog d : new AlertDialog[] { dialog, loadingDialog, currentDialog, alertDialog, messageDialog,
				progressDialog, tipDialog, confirmDialog, loginDialog, sessionDialog, sessionExpiredDialog, n }) {
			if (d != null && d.isShowing()) {
				d.dismiss();
			}
		}
	}

	/** 对话框要求退出本页之前调用: 关闭本页及其 fragment 的对话框 */
	public void onExitRequested() {
		hideDialog();
		// The fragment list can hold null entries, and instanceof rejects them. Only non-null
		// dialogs of direct BaseFragment children are dismissed; nested child fragments are not
		// visited.
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f instanceof BaseFragment && ((BaseFragment) f).getDialog() != null) {
				((BaseFragment) f).getDialog().dismiss();
			}
		}
	}

	/** 打开页面, 返回本页时不自动刷新 */
	public void openActivity(Intent intent) { launchActivity(intent); }
	public void launchIntent(Intent intent) { launchActivity(intent); }

	public void launchActivity(Intent intent) {
		// All eight flags are set to true before starting, so code that checks any one of them
		// sees the same value.
		skipRefresh = skipAutoRefresh = skipRefreshOnStart = skipNextStart = suppressRefresh = isSkipNext = needsRefresh = background = true;
		startActivity(intent);
	}

	// ---- 配置和全局对象 ----

	public KDLCApplication getApp() {
		// Reads the application's static instance; every config getter below returns this same
		// object.
		return KDLCApplication.instance;
	}

	/**
	 * Each of these names returns exactly what getApp returns.
	 */
	public KDLCApplication getConfig() { return getApp(); }
	public KDLCApplication getAppConfig() { return getApp(); }
	public KDLCApplication getGlobalConfig() { return getApp(); }
	public KDLCApplication getUrlConfig() { return getApp(); }
	public KDLCApplication urlConfig() { return getApp(); }
	public KDLCApplication getConfigManager() { return getApp(); }
	public KDLCApplication getAppInstance() { return getApp(); }
	public KDLCApplication getKdlcApp() { return getApp(); }
	public KDLCApplication getKdlcApplication() { return getApp(); }
	public KDLCApplication getApplicationInstance() { return getApp(); }
	public KDLCApplication getApplicationConfig() { return getApp(); }
	public KDLCApplication getSettings() { return getApp(); }
	public KDLCApplication getUrlManager() { return getApp(); }

	public static HttpManager getApiClient() {
		return KDLCApplication.getApiClient();
	}

	/**
	 * Both aliases return the shared static client from KDLCApplication.
	 */
	public static HttpManager getHttp() { return getApiClient(); }
	public static HttpManager getHttpClient() { return getApiClient(); }

	public Context getContext() {
		return this;
	}

	// ---- 屏幕尺寸 ----

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}


	public int getStatusBarHeight() {
		return StringUtil.getStatusBarHeight(this);
	}

	/** 屏幕高度减去状态栏 */
	public int getContentHeight() {
		// Example: a 1920 px screen with a 63 px status bar gives 1857.
		return getScreenHeight() - getStatusBarHeight();
	}

	// ---- 网络请求 ----

	/**
	 * GET, 结果在主线程回调; 请求以本页为 tag, 页面销毁时取消
	 */
	public void sendGet(String url, Response.Listener<JSONObject> okListener, Response.ErrorListener errorListener) {
		// Uses a 30 s timeout with no retries; see sendGetWithTimeout.
		sendGetWithTimeout(url, okListener, errorListener, 30 * 1000);
	}

	public void sendGetWithTimeout(String url, Response.Listener<JSONObject> okListener,
			Response.ErrorListener errorListener, int timeoutMs) {
		// The url is normalised before logging, so the log shows the address that is actually
		// requested.
		url = StringUtil.formatUrl(url);
		Logger.debug("====url:  ", url);
		HttpRequestGet request = new HttpRequestGet(url, okListener, errorListener);
		// Volley policy: timeoutMs per attempt, 0 retries and a backoff multiplier of 1, so each
		// request gets exactly one attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1));
		// Tagged with this page, which is what onDestroy passes to cancelAll.
		RequestManager.addRequest(request, this);
	}

	/**
	 * POST 表单参数
	 */
	public void sendPost(String url, HttpParams params, Response.Listener<JSONObject> okListener,
			Response.ErrorListener errorListener) {
		// Same url normalising, single-attempt 30 s policy and page tag as the GET path.
		url = StringUtil.formatUrl(url);
		HttpRequestPost request = new HttpRequestPost(url, okListener, errorListener, params);
		request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1));
		RequestManager.addRequest(request, this);
	}

	/**
	 * 经 HttpManager 的 GET, 结果按回调的类型参数(JSONObject/HttpResponse2)交付
	 */
	public void fetch(String url, ResponseCallback<?> callback) {
		// A GET carries no params; the request still gets the page tag and retry policy from
		// newApiRequest.
		getApiClient().getTyped(StringUtil.formatUrl(url), newApiRequest(null), callback);
	}

	public void fetchPost(String url, HttpParams params, ResponseCallback<?> callback) {
		// Posts params through HttpManager with the same request settings as fetch.
		getApiClient().postTyped(StringUtil.formatUrl(url), newApiRequest(params), callback);
	}

	/**
	 * POST, 应答(任何 code)以 HttpResult 交给 onSuccess, 网络错误交给 onFailure
	 */
	public void sendRequest(String url, HttpParams params, final HttpCallback<HttpResult> callback) {
		sendPost(url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// optString turns a missing field into an empty string and a nested data object
				// into its JSON text, so the three setters always receive non-null strings, even
				// for error codes.
				HttpResult result = new HttpResult();
				result.setCode(response.optString("code"));
				result.setMessage(response.optString("message"));
				result.setData(response.optString("data"));
				callback.onSuccess(result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only NoConnectionError gets the no-connection message; timeouts, server errors
				// and all other Volley errors share the generic network error.
				callback.onFailure(error instanceof NoConnectionError
						? new HttpError(HttpError.CODE_NO_CONNECTION, "网络未连接，请检查网络设置后再试")
						: new HttpError(HttpError.CODE_NETWORK, "网络出错，请稍后再试"));
			}
		});
	}

	private ApiRequest newApiRequest(HttpParams params) {
		ApiRequest apiRequest = new ApiRequest();
		// Same single-attempt 30 s policy as sendGet and sendPost.
		apiRequest.setRetryConfig(new DefaultRetryPolicy(30 * 1000, 0, 1));
		apiRequest.setParams(params);
		// The tag comes from getDataKey, while the Volley paths pass this directly, so overriding
		// getDataKey changes only this tag.
		apiRequest.setTagObject(getDataKey());
		return apiRequest;
	}

	// 子类中的别名; 没有 ErrorListener 时用 httpErrorListener
	public void sendGet(String url, Response.Listener<JSONObject> l) { sendGet(url, l, httpErrorListener); }
	/**
	 * Forms without an ErrorListener use httpErrorListener as it stands at call time.
	 */
	public void sendPost(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l, httpErrorListener); }
	public void fetch(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }

	/**
	 * Every overload in this group that takes HttpParams sends a POST, and every one without
	 * params sends a GET, whatever its name. Overloads taking ResponseCallback go through
	 * HttpManager, and the others go through Volley.
	 */
	public void sendRequest(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void sendRequest(String url, Response.Listener<JSONObject> l, Response.ErrorListener e) { sendGet(url, l, e); }
	public void sendRequest(String url, Response.Listener<JSONObject> l, Response.ErrorListener e, int timeoutMs) { sendGetWithTimeout(url, l, e, timeoutMs); }
	public void sendRequest(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void sendRequest(String url, HttpParams p, Response.Listener<JSONObject> l, Response.ErrorListener e) { sendPost(url, p, l, e); }
	public void sendRequest(String url, ResponseCallback<?> c) { fetch(url, c); }
	public void sendRequest(String url, HttpParams p, ResponseCallback<?> c) { fetchPost(url, p, c); }
	public void request(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void request(String url, Response.Listener<JSONObject> l, Response.ErrorListener e) { sendGet(url, l, e); }
	public void request(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void request(String url, HttpParams p, Response.Listener<JSONObject> l, Response.ErrorListener e) { sendPost(url, p, l, e); }
	public void request(String url, ResponseCallback<?> c) { fetch(url, c); }
	public void request(String url, HttpParams p, ResponseCallback<?> c) { fetchPost(url, p, c); }
	public void requestJson(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void requestJson(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void requestJson(String url, HttpParams p, Response.Listener<JSONObject> l, Response.ErrorListener e) { sendPost(url, p, l, e); }
	public void requestJson(String url, ResponseCallback<?> c) { fetch(url, c); }
	public void requestJson(String url, HttpParams p, ResponseCallback<?> c) { fetchPost(url, p, c); }
	public void requestData(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void requestData(String url, Response.Listener<JSONObject> l, Response.ErrorListener e) { sendGet(url, l, e); }
	public void requestData(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void requestGet(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void requestGet(String url, ResponseCallback<?> c) { fetch(url, c); }
	public void requestPost(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void requestPost(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void requestPost(String url, HttpParams p, ResponseCallback<?> c) { fetchPost(url, p, c); }
	public void requestWithParams(String url, HttpParams p, ResponseCallback<?> c) { fetchPost(url, p, c); }
	public void requestWithParams(String url, HttpParams p, Response.Listener<JSONObject> l, Response.ErrorListener e) { sendPost(url, p, l, e); }
	/**
	 * The timeout forms are the only ones here that choose their own timeout; all the others use
	 * 30 s.
	 */
	public void sendRequestWithTimeout(String url, Response.Listener<JSONObject> l, Response.ErrorListener e, int timeoutMs) { sendGetWithTimeout(url, l, e, timeoutMs); }
	public void httpGet(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void httpGet(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void httpGet(String url, ResponseCallback<?> c) { fetch(url, c); }
	public void httpGetWithCallback(String url, ResponseCallback<?> c) { fetch(url, c); }
	public void httpGetWithErrorListener(String url, HttpParams p, Response.Listener<JSONObject> l, Response.ErrorListener e) { sendPost(url, p, l, e); }
	public void httpGetJson(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void httpPost(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void httpPost(String url, HttpParams p, ResponseCallback<?> c) { fetchPost(url, p, c); }
	public void httpPostJson(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void sendGetRequest(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void sendGetRequest(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void sendGetRequest(String url, ResponseCallback<?> c) { fetch(url, c); }
	public void sendGetRequest(String url, Response.Listener<JSONObject> l, Response.ErrorListener e) { sendGet(url, l, e); }
	public void sendGetRequest(String url, Response.Listener<JSONObject> l, Response.ErrorListener e, int timeoutMs) { sendGetWithTimeout(url, l, e, timeoutMs); }
	public void sendGetRequest(String url, HttpParams p, Response.Listener<JSONObject> l, Response.ErrorListener e) { sendPost(url, p, l, e); }
	public void httpRequest(String url, HttpParams p, ResponseCallback<?> c) { fetchPost(url, p, c); }
	public void submitData(String url, HttpParams p, ResponseCallback<?> c) { fetchPost(url, p, c); }
	public void sendHttpGet(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void sendJsonRequest(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void sendHttpRequest(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void sendHttpRequest(String url, HttpParams p, ResponseCallback<?> c) { fetchPost(url, p, c); }
	public void fetchData(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void getRequest(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void getRequest(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void renderTrumpet(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void showPage(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void loadData(String url, Response.Listener<JSONObject> l) { sendGet(url, l); }
	public void loadData(String url, ResponseCallback<?> c) { fetch(url, c); }
	public void sendPostRequest(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void sendPostRequest(String url, HttpParams p, Response.Listener<JSONObject> l, Response.ErrorListener e) { sendPost(url, p, l, e); }
	public void postRequest(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void postRequest(String url, HttpParams p, Response.Listener<JSONObject> l, Response.ErrorListener e) { sendPost(url, p, l, e); }
	public void postRequest(String url, HttpParams p, ResponseCallback<?> c) { fetchPost(url, p, c); }
	/**
	 * Adds nothing beyond sendPost: it uses the same form parameters, policy, tag and error
	 * listener.
	 */
	public void securePost(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void sendSimpleRequest(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void postJson(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void postData(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void submitRequest(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }
	public void postShareResult(String url, HttpParams p, Response.Listener<JSONObject> l) { sendPost(url, p, l); }

	// ---- 连连支付结果 ----

	/**
	 * 处理 MobileSecurePayer 回传的结果(msg.what 1, msg.obj 为结果 JSON 字符串)
	 */
	public Handler createPayHandler() {
		// Each call returns a new Handler bound to the calling thread's looper. It ignores any
		// message whose what is not 1 and expects msg.obj to be a String.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != 1) {
					return;
				}
				String strRet = (String) msg.obj;
				JSONObject objContent = BaseHelper.string2JSON(strRet);
				String retCode = objContent.optString("ret_code");
				// onPayFailed runs for every code except "0000", including the cancel code, before
				// the branch below reacts.
				if (!"0000".equals(retCode)) {
					onPayFailed();
				}
				if ("0000".equals(retCode)) {
					onChargeSuccess();
					// For "0000", onChargeSuccess runs first. Then only a checkSign() result of 2
					// goes to the waiting step; any other result shows the generic network message
					// instead.
					if (new ResultChecker(strRet).checkSign() == 2) {
						toChargeWaiting();
					} else {
						// Stored in dialog so that hideDialog and onDestroy can close it.
						dialog = DialogUtils.showMessageDialog(BaseActivity.this, "网络出错，请稍后再试");
					}
				} else if ("0005".equals(retCode) || "2008".equals(retCode)) {
					// These two codes reach the waiting step after onPayFailed has already run, so
					// a subclass sees both hooks for one result.
					toChargeWaiting();
				} else if ("1006".equals(retCode)) {
					// 用户取消
				} else if ("1004".equals(retCode)) {
					dialog = DialogUtils.showMessageDialog(BaseActivity.this, "对不起，您的银行卡号输入不正确");
				} else {
					// The result's ret_msg is appended to the failure prefix; an absent ret_msg
					// leaves only the prefix.
					dialog = DialogUtils.showMessageDialog(BaseActivity.this, "操作失败：" + objContent.optString("ret_msg"));
				}
			}
		};
	}

	/** 子类把它当作支付结果的 handler 使用, 不再转到 onMessage */
	@Override
	public Handler getHandler() { return createPayHandler(); }
	/**
	 * Each alias builds its own new handler, like getHandler, so two calls give two independent
	 * handlers.
	 */
	public Handler obtainHandler() { return createPayHandler(); }
	public Handler getPayHandler() { return createPayHandler(); }
	public Handler createHandler() { return createPayHandler(); }

	/** 支付成功 */
	protected void onChargeSuccess() { onRechargeSucceeded(); }
	/**
	 * Empty end of the success chain; overriding either onChargeSuccess or this method gives the
	 * same hook.
	 */
	protected void onRechargeSucceeded() {}

	/** 支付已提交, 去等待结果页 */
	protected void toChargeWaiting() { onPaySuccess(); }
	protected void onPaySuccess() { onPaymentSuccess(); }
	protected void onPaymentSuccess() { onPayNeedWait(); }
	protected void onPayNeedWait() { onAuthCallback(); }
	protected void onAuthCallback() { startChargeWaiting(); }
	protected void startChargeWaiting() { showChargeWaiting(); }
	protected void showChargeWaiting() { retryPendingOrder(); }
	/**
	 * Each step in this chain only calls the next one, ending in the empty retryPendingOrder. A
	 * subclass that overrides any step cuts off the steps after it unless it calls super.
	 */
	protected void retryPendingOrder() {}

	/** 支付未成功(含取消) */
	protected void onPayFailed() { onPayFailure(); }
	protected void onPayFailure() { onPaymentFailed(); }
	protected void onPaymentFailed() { onPayCancel(); }
	protected void onPayCancel() { onBindCardCancel(); }
	protected void onBindCardCancel() { onCardBindNeedRefresh(); }
	/**
	 * Same shape as the waiting chain: onPayFailed passes through four more methods before
	 * reaching this empty one.
	 */
	protected void onCardBindNeedRefresh() {}
}
