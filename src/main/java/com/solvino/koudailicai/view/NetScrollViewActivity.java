/*
 * Loads one JSON page by HTTP GET into a pull-to-refresh scroll view, keeps the parsed result in
 * `data`, and optionally mirrors it in the database through OrmManager. onCreate inflates the
 * layout and wires the views. requestData sends the request with this activity as both listeners.
 * onResponse passes the body to showData, which checks "code" and calls the subclass's parseData.
 * Every failure path checks `data`: with data already shown it only toasts; with none it hides the
 * scroll view and shows a full status in otherContainer.
 */
package com.solvino.koudailicai.view;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.http.HttpRequestGet;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshScrollView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.codec.Logger;
import com.galvovo.database.OrmManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * T is the page's model type built by parseData. The activity is its own Volley success and error
 * listener.
 */
public abstract class NetScrollViewActivity<T> extends NetActivity implements Response.ErrorListener, Response.Listener {
    /**页面数据 */
    public T data;
    /**加载容器*/
    protected RelativeLayout container;
    /**
     * Failure paths set this INVISIBLE when there is no data. The refresh listener and showData
     * make it visible again.
     */
    public PullToRefreshScrollView pullRefreshLayout;
    /**其他容器(显示加载的提示等状态)*/
    protected LinearLayout otherContainer;
    protected FrameLayout rootContainer;
    /** 控制其中加载显示组件*/
    protected LinearLayout loadingContainer;
    /** 加载进度条 */
    protected ProgressBar progressBar;
    /** 加载提示 */
    protected TextView hintView;

    /**是否缓存数据，默认为true*/
    protected boolean cacheData = true;
    protected boolean autoRefresh = true;
    /**
     * Filled in initViews and only used by setupTitleBar.
     */
    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run after setContentView, since every findViewById in it needs this
        // layout in place.
        setContentView(R.layout.activity_netscrollview);
        initViews();
    }

    @Override
    public void onResponse(Object response) {
        // Assumes the delivered response is a JSONObject; any other type throws ClassCastException
        // here before showData runs.
        JSONObject jsonObj = (JSONObject) response;
        showData(jsonObj);
    }

    /**
     * Falls back to defaultString when config is not loaded or the stored value is empty. For
     * example, a loaded config with "" for key returns defaultString.
     */
    protected String getStringOrDefault(int key, String defaultString){
        String res = null;
        if(getAppConfig().isLoaded()){
            res = getAppConfig().getValue(key);
        }
        if(StringUtil.isEmpty(res)){
            return defaultString;
        }
        return res;
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        pullRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.refresh_root);
        container = (RelativeLayout) findViewById(R.id.container);
        otherContainer = (LinearLayout) findViewById(R.id.other_container);
        // Attaches the subclass's status layout (initStatusViews) directly under container.
        getLayoutInflater().inflate(initStatusViews(), container, true);
        //设置刷新
        pullRefreshLayout
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Error paths left the scroll view INVISIBLE, so a pull must restore it
                        // and hide the status area before reloading.
                        pullRefreshLayout.setVisibility(View.VISIBLE);
                        otherContainer.setVisibility(View.GONE);
                        retryLoad();
                    }
                });
        pullRefreshLayout.showPullLine(true);
        showStatus(otherContainer, NetActivityStatus.STATUS_EMPTY);
        rootContainer = (FrameLayout) findViewById(R.id.root_container);

    }

    /**
     * An empty title falls back to R.string.productdetail_title. The left button always finishes
     * the activity, then runs leftListener if given.
     */
    protected void setupTitleBar(String title, View.OnClickListener leftListener, View.OnClickListener rightListener, String rightText){
        if (!StringUtil.isEmpty(title)) {
            titleView.setTitle(title);
        } else {
            titleView.setTitle(R.string.productdetail_title);
        }
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (leftListener != null){
                    leftListener.onClick(v);
                }
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        // The right button appears only when both a text and a listener are supplied; otherwise it
        // is left untouched.
        if (!StringUtil.isEmpty(rightText) && rightListener != null ){
            titleView.setRightTextButton(rightText);
            titleView.showRightButton(rightListener);
        }
    }

    protected void initTitleBar(String title, View.OnClickListener leftListener, View.OnClickListener rightListener, String rightText) {
        setupTitleBar(title, leftListener, rightListener, rightText);
    }

    protected abstract int initStatusViews();

    /**
     * Normalizes the url, resets the status area, shows the refreshing spinner, then queues the
     * GET through RequestManager with this activity passed along.
     */
    protected void requestData(String url) {
        url = StringUtil.formatUrl(url);
        Logger.log("url" + url);
        showStatus(otherContainer, NetActivityStatus.STATUS_EMPTY);
        pullRefreshLayout.setLoadRefreshing();
        HttpRequestGet request = new HttpRequestGet(url, this, this);
        // Volley policy: 30000 ms timeout, 0 retries, backoff multiplier 1.0, so a slow server
        // fails once after 30 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0,1.0f));
        RequestManager.addRequest(request, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if (pullRefreshLayout != null) {
            pullRefreshLayout.onRefreshComplete();
        }
        if (dialog != null) {
            dialog.cancel();
        }
        if (loadHandler != null) {
            loadHandler.removeMessages(loadMessage);
        }
        if (NoConnectionError.class.isInstance(error)) {
            if (data != null) {
                DialogUtils.showShortToast(activity, "");
            } else {
                pullRefreshLayout.setVisibility(View.INVISIBLE);
                showStatus(otherContainer, NetActivityStatus.STATUS_NO_NETWORK);
            }
        } else {
            if (data != null) {
                DialogUtils.showShortToast(activity, "");
            } else {
                pullRefreshLayout.setVisibility(View.INVISIBLE);
                showStatus(otherContainer, NetActivityStatus.STATUS_ERR_NETWORK);
            }
        }
    }

    /**
     * 数据读取完成
     */
    public void showData(JSONObject rootJsonObject) {
        // Same cleanup as the error path. Status is set OK and the view shown before parsing, so
        // the branches below only replace the status when there is no earlier data.
        if (dialog != null) {
            dialog.cancel();
        }
        if (loadHandler != null) {
            loadHandler.removeMessages(loadMessage);
        }
        showStatus(otherContainer, NetActivityStatus.STATUS_OK);
        pullRefreshLayout.setVisibility(View.VISIBLE);
        pullRefreshLayout.onRefreshComplete();
        try {
            // A missing or non-integer "code" throws JSONException and lands in the catch below.
            int resultCode = rootJsonObject.getInt("code");
            if (resultCode == 0) {
                // Parsing happens before the stored copy is deleted. If parseData throws, the
                // store keeps the old object. parseData may itself assign data, so the old object
                // is taken first.
                T old = data;
                T parsed = parseData(rootJsonObject);
                if(old != null && cacheData){
                    OrmManager.deleteObject(old);
                }
                data = parsed;
                // With cacheData false, the new object only replaces `data` in memory, and the old
                // one is not deleted.
                if (cacheData) {
                    OrmManager.save(data);
                }
            } else {
                // A server-side error keeps any earlier `data` on screen. The message dialog is
                // stored in `dialog` so the next load or error cancels it.
                if(data == null){
                    showStatus(otherContainer, NetActivityStatus.STATUS_ERR_NETWORK);
                }
                dialog = DialogUtils.showMessageDialog(this, rootJsonObject.getString("message"));
            }
        } catch (Exception e) {
            // Also catches failures from parseData and OrmManager. `data` then still holds the
            // previous object.
            e.printStackTrace();
            if(data == null){
                showStatus(otherContainer, NetActivityStatus.STATUS_ERR_NETWORK);
            }else{
                DialogUtils.showShortToast(activity, "");
            }
        }
    }

    /**
     * Builds the page model from the whole response root. The caller stores the result in `data`
     * and, if cacheData is set, in the database.
     */
    protected abstract T parseData(JSONObject rootJsonObject);
}
