/*
 * Base for pull-to-refresh pages whose response becomes a BaseDomain via the subclass's
 * parseDomain. onStart triggers a refresh. The refresh listener set by setupRefresh waits 500 ms,
 * then loadData sends requestUrl with dataCallback. Each handler maps code 0 to parseDomain and -2
 * to a session-expired dialog, and treats other codes as errors. The shared `domain` field decides
 * the error display: once a domain exists, failures only toast; before that, the scroll view is
 * hidden and `container` shows a full status. The two Volley listeners apply the same rules for
 * Volley requests.
 */
package com.solvino.koudailicai.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.domain.BaseDomain;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshScrollView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.framework.http.HttpError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ScrollViewActivity extends NetActivity{

    /**
     * Last parsed result; it stays null until a code-0 response. It holds whatever parseDomain
     * returned, including null.
     */
    protected BaseDomain domain;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * delayed runnables run there.
     */
    protected Handler handler = new Handler();
    protected LinearLayout container;
    /**
     * Several callbacks and retryLoad dereference this without a null check, so a subclass must
     * assign it before loads or refreshes start.
     */
    protected PullToRefreshScrollView pullRefreshLayout;
    /**
     * Set by setUrl or setUrlOrDefault and read by loadData on every refresh.
     */
    protected String requestUrl;

    ResponseCallback<JSONObject> dataCallback = new ResponseCallback<JSONObject>() {
        @Override
        public void onFiltered() {
            if(pullRefreshLayout != null){
                pullRefreshLayout.onRefreshComplete();
            }
        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                // The body's "code" drives the branch: 0 replaces domain, -2 means session expiry,
                // and anything else is an error.
                if (response.getInt("code") == 0) {
                    domain = parseDomain(response);
                } else if (response.getInt("code") == -2) {
                    dialog = DialogUtils.showSessionExpiredDialog((BaseActivity) activity);
                    showStatus(container, NetActivityStatus.STATUS_NO_DATA);
                } else {
                    showStatus(container, NetActivityStatus.STATUS_ERR_NETWORK);
                    // The server message is toasted only while the content is on screen; otherwise
                    // the status view alone reports it.
                    if (StringUtil.isViewVisible(pullRefreshLayout)) {
                        DialogUtils.showLongToast(activity, response.getString("message"));
                    }
                }
            } catch (JSONException e) {
                // Covers bodies without a readable "code" or, on the error branch, "message".
                showStatus(container, NetActivityStatus.STATUS_ERR_NETWORK);
                if (StringUtil.isViewVisible(pullRefreshLayout)) {
                    DialogUtils.showShortToast(activity, "");
                }
            }
            // Runs after both the try and the JSONException path, so the spinner stops on all of
            // these outcomes.
            if(pullRefreshLayout != null) {
                pullRefreshLayout.onRefreshComplete();
            }
        }

        @Override
        public void onFailure(HttpError error) {
            // Session expiry is handled before the network branches and does not change the
            // refresh mode.
            if(error.getCode() == -2 ){
                dialog = DialogUtils.showSessionExpiredDialog((BaseActivity) activity);
                showStatus(container, NetActivityStatus.STATUS_NO_DATA);
                if(pullRefreshLayout != null) {
                    pullRefreshLayout.onRefreshComplete();
                }
            }else {
                pullRefreshLayout.onRefreshComplete();
                // Puts the pull direction back to PULL_FROM_START so the next pull starts from the
                // top.
                pullRefreshLayout.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);

                // Error code 20002 takes the no-network branch, and every other code takes the
                // generic-error branch. GONE removes the scroll view from layout so the status
                // view can fill `container`.
                if(20002 == error.getCode()){
                    if(domain != null){
                        DialogUtils.showBriefToast(activity, "网络未连接，请检查网络设置后再试");
                    }else{
                        pullRefreshLayout.setVisibility(View.GONE);
                        showStatus(container, NetActivityStatus.STATUS_NO_NETWORK);
                    }
                }else{
                    if(domain != null){
                        DialogUtils.showBriefToast(activity, "网络出错，请稍后再试");
                    }else{
                        pullRefreshLayout.setVisibility(View.GONE);
                        showStatus(container, NetActivityStatus.STATUS_ERR_NETWORK);
                    }
                }
            }
        }
    };

    /**
     * Volley version of onFailure. NoConnectionError plays the role of code 20002, and there is no
     * session-expiry check.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            pullRefreshLayout.onRefreshComplete();
            pullRefreshLayout.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (NoConnectionError.class.isInstance(error)) {
                if(domain != null){
                    DialogUtils.showBriefToast(activity, "网络未连接，请检查网络设置后再试");
                }else{
                    pullRefreshLayout.setVisibility(View.GONE);
                    showStatus(container, NetActivityStatus.STATUS_NO_NETWORK);
                }
            } else {
                if(domain != null){
                    DialogUtils.showBriefToast(activity, "网络出错，请稍后再试");
                }else{
                    pullRefreshLayout.setVisibility(View.GONE);
                    showStatus(container, NetActivityStatus.STATUS_ERR_NETWORK);
                }
            }
            error.printStackTrace();
        }
    };

    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>(){

        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject rootJsonObject) {
            try {
                if (rootJsonObject.getInt("code") == 0) {
                    domain = parseDomain(rootJsonObject);
                } else if (rootJsonObject.getInt("code") == -2) {
                    dialog = DialogUtils.showSessionExpiredDialog((BaseActivity) activity);
                    showStatus(container, NetActivityStatus.STATUS_NO_DATA);
                } else {
                    if (!StringUtil.isViewVisible(pullRefreshLayout)) {
                        showStatus(container, NetActivityStatus.STATUS_ERR_NETWORK);
                    } else {
                        // Unlike dataCallback, a visible page gets the server message as a dialog
                        // stored in `dialog` rather than a toast.
                        dialog = DialogUtils.showMessageDialog((BaseActivity) activity, rootJsonObject.getString("message"));
                    }
                }
            } catch (JSONException e) {
                if (!StringUtil.isViewVisible(pullRefreshLayout)) {
                    showStatus(container, NetActivityStatus.STATUS_ERR_NETWORK);
                } else {
                    DialogUtils.showShortToast(activity, "");
                }
            }
            if(pullRefreshLayout != null) {
                pullRefreshLayout.onRefreshComplete();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 跳过一次自动刷新后复位
        if(!skipAutoRefresh){
            StringUtil.autoRefresh(pullRefreshLayout);
        }else{
            skipAutoRefresh = false;
        }
    }

    /**
     * requestUrl is only overwritten from config when config is loaded. If config is not loaded
     * and requestUrl already holds "a", it stays "a" instead of becoming defaultUrl.
     */
    protected void setUrlOrDefault(int key, String defaultUrl){
        if(getAppConfig().isLoaded()){
            requestUrl = getAppConfig().getValue(key);
        }
        if(StringUtil.isEmpty(requestUrl)){
            requestUrl = defaultUrl;
        }
    }

    protected void setUrl(String url){
        requestUrl = url;
    }

    /**
     * Shows the refreshing spinner 500 ms later, after the layout has had time to settle.
     */
    protected void initStatusViews() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshLayout.setLoadRefreshing();
            }
        }, 500l);

    }

    protected abstract BaseDomain parseDomain(JSONObject rootJsonObject);

    protected void loadData() {
        // Uses whatever requestUrl holds at call time, so set the url before the first refresh.
        sendRequest(requestUrl, dataCallback);
    }

    protected void setupRefresh() {
        //设置刷新
        pullRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The request is sent 500 ms after the pull, via `handler`.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 500l);
            }
        });
    }

    @Override
    protected void retryLoad() {
        // Undoes the GONE set by failure branches and shows the loading status while the spinner
        // runs.
        pullRefreshLayout.setVisibility(View.VISIBLE);
        showStatus(container, NetActivityStatus.STATUS_LOADING);
        pullRefreshLayout.setLoadRefreshing();
    }
}
