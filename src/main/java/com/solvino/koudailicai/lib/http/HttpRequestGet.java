/*
 * Implements a Volley GET request that sends the session cookie and User-Agent headers and parses
 * the body into a JSONObject. Delivery is delayed so it lands at least 500 ms after construction.
 * Before the listener sees the result, a non-empty "depositMessage" opens a message dialog. The
 * response then goes through HttpFilterControl, which may withhold it.
 */
package com.solvino.koudailicai.lib.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.solvino.koudailicai.util.ActivityStackManager;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.codec.Logger;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义Http请求类 设置headers,获取返回的JSONObject
 */
public class HttpRequestGet extends Request<JSONObject> {
	private Map<String, String> mHeaders = new HashMap<String, String>();
	private Response.Listener<JSONObject> mListener;
	private long startTime = 0;// 记录访问开始的时间

	public HttpRequestGet(String url,
			Response.Listener<JSONObject> responseListener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, errorListener);
		Logger.debug("====msg_http_get", url);
		// The delivery delay in deliverResponse is measured from this construction time.
		startTime = System.currentTimeMillis();
		// 判断 sessionId是否为 空 不为空则设置cookie
		if (!StringUtil.isEmpty(KDLCApplication.instance.getSessionId())) {
			setCookie("SESSIONID=" + KDLCApplication.instance.getSessionId());
		}
		mHeaders.put("User-Agent", StringUtil.getUserAgent());
		mListener = responseListener;
	}

	public void setCookie(String cookie) {
		mHeaders.put("Cookie", cookie);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {
		try {
			// The charset comes from the response headers. A charset or JSON failure becomes a
			// ParseError, which Volley hands to the error listener.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(final JSONObject response) {
		// 从请求开始算起至少500ms后再分发结果
		handler.postDelayed(new Runnable() {

			public void run() {
				if (response != null) {
					String depositMessage = response
							.optString("depositMessage");
					Logger.info("====msg_filter:-------" + depositMessage);
					if (!StringUtil.isEmpty(depositMessage)) {
						activity = ActivityStackManager.getInstance()
								.currentActivity();
						if (activity == null) {
							Logger.info("====msg_filter:  currentActivity is null but set filter code true 1111");
						} else {
							// inEvent belongs to this instance, while depositDialogShowing is
							// shared by all GET requests, so only one deposit dialog opens at a
							// time. Returning here skips both the filter and the listener for this
							// response.
							if (inEvent || depositDialogShowing) {
								return;
							}
							depositDialog = DialogUtils.showMessageDialog(
									activity, depositMessage);

							if (depositDialog != null) {
								depositDialog
										.setOnDismissListener(new DialogInterface.OnDismissListener() {

											@Override
											public void onDismiss(
													DialogInterface dialog) {
												inEvent = false;
												depositDialogShowing = false;
											}
										});
								// Both flags stay set until the dialog's dismiss listener clears
								// them.
								inEvent = true;
								depositDialogShowing = true;
							}

						}
					}
					// The filter runs after the deposit handling. When it returns true, mListener
					// is never called.
					if (HttpFilterControl.getInstance().filter(
							response.toString())) {
						Logger.warn("网络请求已经被上层拦截了。");
					} else {
						mListener.onResponse(response);
					}
				}

			}
		}, startTime + 500L
				- System.currentTimeMillis());
	}

	/**
	 * A Handler created without a Looper binds to the constructing thread's Looper, so that thread
	 * must have one.
	 */
	Handler handler = new Handler();
	private Activity activity;
	private Dialog depositDialog;
	public boolean inEvent = false;
	/**
	 * Static, so it is shared across every HttpRequestGet instance.
	 */
	private static boolean depositDialogShowing = false;

}
