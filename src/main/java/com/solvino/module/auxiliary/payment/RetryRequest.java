/*
 * Polls a POST endpoint until the server gives a final code or a deadline passes. start schedules
 * a timeout message, then sends; a 2224 reply schedules another send after retryDelay, while any
 * other outcome clears pending messages and reports to the listener. The timeout cancels requests
 * registered under this object and calls onTimeout. Set url, params and listener before start,
 * since the callbacks use listener without a null check.
 */
package com.solvino.module.auxiliary.payment;

import android.os.Handler;
import android.os.Message;

import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.http.HttpRequestPost;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.codec.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class RetryRequest {

    private String url;
    private HttpParams params;
    private ResponseListener listener;
    private final int MSG_RETRY = 0x001;
    private final int MSG_TIMEOUT = 0x002;
    private Response.Listener<JSONObject> responseHandler;
    /**
     * One second between a 2224 reply and the next send.
     */
    private long retryDelay = 1 * 1000;
    /**
     * Ten seconds from start to MSG_TIMEOUT; with 1 s waits and, say, 0.5 s round trips, about six
     * polls fit.
     */
    private long timeout = 10 * 1000;

    public ResponseListener getListener() {
        return listener;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void sendRequest() {
        String requestUrl = StringUtil.buildUrl(url);
        HttpRequestPost mRequest = new HttpRequestPost(requestUrl,
                responseHandler,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.removeCallbacksAndMessages(null);
                        listener.onFailure(null);
                    }
                }, params);
        // No Volley retries: resends come only from the MSG_RETRY loop.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(36000, 0, 1f));
        RequestManager.addRequest(
                mRequest, this);
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs RetryRequest, and both message kinds run there.
     */
    private Handler handler = new Handler() {
        private WeakReference<RetryRequest> weakSelf = new WeakReference<RetryRequest>(RetryRequest.this);

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RETRY:
                    sendRequest();
                    break;
                case MSG_TIMEOUT:
                    handler.removeCallbacksAndMessages(null);
                    // Works because sendRequest registers each request with this same object.
                    RequestManager.cancelAll(RetryRequest.this);
                    listener.onTimeout();
                    break;
            }
        }
    };

    public HttpParams getParams() {
        return params;
    }

    public void setParams(HttpParams params) {
        this.params = params;
    }

    public void start() { startWithTimeout(); }

    public void startWithTimeout() {
        // The deadline is scheduled first and is not reset by later polls, so it bounds the whole
        // loop.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeout);
        sendRequest();
    }

    public RetryRequest() {
        responseHandler = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Logger.log(response.toString());
                    if (response.getInt("code") == 0) {
                        handler.removeCallbacksAndMessages(null);
                        listener.onSuccess(response);
                    } else if (response.getInt("code") == 2224) {// 继续轮询
                        handler.sendEmptyMessageDelayed(MSG_RETRY, retryDelay);
                    } else if (response.getInt("code") == 1) {
                        // Code 1 and the final else branch behave the same: clear pending messages
                        // and pass the reply to onFailure.
                        handler.removeCallbacksAndMessages(null);
                        listener.onFailure(response);
                    } else {
                        handler.removeCallbacksAndMessages(null);
                        listener.onFailure(response);
                    }
                } catch (JSONException e) {
                    // A reply without an integer code also ends polling, with the raw reply passed
                    // on.
                    handler.removeCallbacksAndMessages(null);
                    listener.onFailure(response);
                    e.printStackTrace();
                }
            }

        };
    }
}
