/*
 * Polls a payment back end for the outcome of a charge order and moves a dialog from a waiting
 * state to a success, failure or still-processing state. show() opens the waiting dialog, sends
 * the first query and schedules two handler messages: one after 2 s that lets showResult act, and
 * one after 10 s that stops further requests. Each response with code 2224 schedules another query
 * 1 s later through the same handler. Polling, the time limit and the display gate therefore share
 * the handler, the lastResult field and the timedOut and resultReady flags.
 */
package com.solvino.koudailicai.view.invest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.http.HttpRequestPost;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.selfcenter.accountremain.ChargeListActivity;
import com.galvovo.codec.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeQuery {
    /**
     * Message what values for the handler below: a poll retry, the 10 s time limit, and the 2 s
     * gate that sets resultReady.
     */
    private final int pollCode = 1;
    private final int timeoutCode = 2;
    private final int errorCode = 3;

    private Dialog waitDialog;

    private JSONObject orderInfo;
    private Activity activity;
    private int thirdPlatform;
    private String infoOrder;
    private String noOrder;
    private String statusText;
    private String orderCharId;

    /**
     * -8001 marks that no result is known yet; the 2 s gate message calls showResult only once
     * this value has been replaced.
     */
    private int lastResult = -8001;

    private boolean cancelled;
    private boolean timedOut = false;
    private boolean resultReady = false;


    /**
     * Delays in milliseconds: 1 s between polls, 2 s before any result can be shown, and 10 s
     * before polling stops.
     */
    private long pollDelay = 1000;
    private long readyDelay = 2000;
    private long timeoutDelay = 1000 * 10;

    /**
     * These values must match the literal case labels 0, 1 and 2 in showResult, which switches on
     * numbers rather than on these fields.
     */
    private int successCode = 0;
    private int failCode = 1;
    private int processingCode = 2;

    private ChargeCallback callback;

    public interface ChargeCallback{
        public void onSuccess();
        public void onFailure();
    }

    /**
     * Handles each query response: code 0 is success, 2224 means the order is still pending and
     * triggers another poll, and any other code fails the charge at once without waiting for the
     * resultReady gate.
     */
    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject obj) {
            // A response that arrives after the waiting dialog has closed, or after the activity
            // has started finishing, does nothing.
            if (activity.isFinishing() || waitDialog == null || !waitDialog.isShowing())
                return;
            try {
                Logger.log("充值结果查询" + obj.toString());
                if (obj.getInt("code") == 0) {
                    // The result is stored as well as shown because showResult does nothing before
                    // the 2 s gate opens; if this response arrives first, the gate message later
                    // replays lastResult.
                    lastResult = successCode;
                    showResult(successCode);
                } else if (obj.getInt("code") == 2224) {
                    handler.sendEmptyMessageDelayed(pollCode, pollDelay);
                } else {
                    lastResult = failCode;
                    waitDialog.dismiss();
                    DialogUtils.showShortToast((Context) activity, "充值失败，" + obj.getString("message"));
                    activity.finish();
                }
            } catch (JSONException e) {
                // A malformed response counts as failure; if it arrives before the gate opens, the
                // gate message replays it.
                lastResult = failCode;
                showResult(failCode);
                DialogUtils.showShortToast((Context) activity, "");
                e.printStackTrace();
            }
        }
    };
    /**
     * A network error dismisses the dialog and schedules no further poll, so the handler's later
     * messages return early at the isShowing check.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.log(error.toString());
            waitDialog.dismiss();
            DialogUtils.showShortToast((Context) activity, "充值失败，网络出错");
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The check tests whichever dialog waitDialog currently holds, so after showResult
            // swaps in a result dialog, late messages still run while that dialog is open.
            if (activity.isFinishing() || waitDialog == null || !waitDialog.isShowing())
                return;
            switch (msg.what) {
                case pollCode:
                    query();
                    break;
                case timeoutCode:
                    // This only sets the flag; the next scheduled poll sees it in query() and
                    // shows the still-processing dialog instead of sending a request.
                    timedOut = true;
                    break;
                case errorCode:
                    // Opens the display gate; a result that arrived during the first 2 s was
                    // parked in lastResult and is shown now.
                    resultReady = true;
                    if(lastResult != -8001)
                        showResult(lastResult);
                    break;
            }
        }
    };

    private String queryUrl;

    public ChargeQuery(Activity activity, JSONObject orderInfo,ChargeCallback callback) {
        this.queryUrl = StringUtil.getUrl(83, "https://deposit.example/user/charge-query");
        this.activity = activity;
        this.callback = callback;
        this.orderInfo = orderInfo;
        // optString and optInt return an empty string or 0 for missing keys, so a partial
        // orderInfo still builds an object whose requests carry those defaults.
        this.infoOrder = orderInfo.optString("info_order");
        this.noOrder = orderInfo.optString("no_order");
        this.thirdPlatform = orderInfo.optInt("third_platform");
        this.orderCharId = orderInfo.optString("order_char_id");
        Logger.log("orderInfo" + orderInfo.toString() + "平台" + thirdPlatform);
    }

    public void show() {
        waitDialog = DialogUtils.showWebDialog(activity, R.layout.dialog_charge_waitting, null, null, null, true);
        query();
        handler.sendEmptyMessageDelayed(timeoutCode, timeoutDelay);
        handler.sendEmptyMessageDelayed(errorCode, readyDelay);
    }

    private void query() {
        // Once the 10 s limit has passed, no request is sent; the user is told the charge is still
        // processing instead.
        if(timedOut) {
        	showResult(processingCode);
        }else {
        	HttpParams params = new HttpParams();
            params.add("info_order", infoOrder);
            params.add("no_order", noOrder);
            params.add("third_platform", thirdPlatform + "");
            Logger.log(params.toString());
            request(queryUrl, params, responseListener, errorListener);
        }
    }

    private void showResult(int result) {
        // Results that arrive before the 2 s gate opens are ignored here, which is why callers
        // also store them in lastResult.
        if (resultReady) {
            switch (result) {
                case 0: // success
                    if (waitDialog != null)
                        waitDialog.dismiss();
                    waitDialog = null;
                    // The success dialog replaces the waiting dialog in waitDialog, so its click
                    // handler dismisses it and then runs the optional callback.
                    waitDialog = DialogUtils.showWebDialog(activity, R.layout.dialog_charge_success, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            waitDialog.dismiss();
                            if(callback != null)
                                callback.onSuccess();
                        }
                    }, true);
                    break;
                case 1: // failure
                    DialogUtils.showShortToast((Context) activity, "充值失败，请稍后再试");
                    activity.finish();
                    break;
                case 2: // still processing
                	waitDialog.dismiss();
                	waitDialog.cancel();
                	waitDialog = null;
                	// The processing dialog's button opens ChargeListActivity and finishes the
                	// current activity.
                	waitDialog = DialogUtils.showListenerDialog(activity, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
	                        waitDialog.dismiss();
	                        Intent intent = new Intent(activity, ChargeListActivity.class);
	                        activity.startActivity(intent);
	                        activity.finish();
	                    }
					}, "您的充值正在处理中，请稍后查看");
                    break;
            }
        }
    }
    
    public void request(String url, HttpParams params,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String tempurl = StringUtil.buildUrl(url);
        HttpRequestPost post = new HttpRequestPost(tempurl, listener,
                errorListener, params);
        // With Volley's DefaultRetryPolicy this means an initial timeout of 10*60*60 = 36000 ms, 0
        // retries and a backoff multiplier of 1.
        post.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 60, 0, 1f));// 设置的超时时间以及重试机机制
        RequestManager.addRequest(post, this);
    }


}
