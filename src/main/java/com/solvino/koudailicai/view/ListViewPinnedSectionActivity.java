/*
 * Base activity for a paged pull-to-refresh list with pinned sections, filled by HTTP GET
 * requests. A subclass sets listView, items, adapter and statusView, sets url through one of the
 * resolveUrl methods, and then calls setupPullToRefresh. Pulling down resets page to 1 and
 * requests again. Reaching the last row switches the list to PULL_FROM_END, so the next refresh
 * asks for page+1. dataListener passes each JSON reply to the subclass's parseItems, merges the
 * rows into items, updates hasMore, and shows a status view when the list is empty or the request
 * fails. page, hasMore and refreshMode are the state these listeners share.
 */
package com.solvino.koudailicai.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PULL TO REFRESH
 */

public abstract class ListViewPinnedSectionActivity extends NetActivity {

    /**
     * 列表控件
     */
    protected PullToRefreshPinnedSectionListView listView;
    /**
     * 列表数据
     */
    protected List items;
    /**
     * 列表适配器
     */
    protected BaseAdapter adapter;
    /**
     * 列表状态
     */
    protected LinearLayout statusView;
    /**
     * 请求地址
     */
    protected String url;
    /**
     * 页码
     */
    protected int page = 1;
    /**
     * 分页大小
     */
    protected int pageSize = 15;
    /**
     * 是否还有更多数据
     */
    protected boolean hasMore = true;
    /**
     * PullToRefreshBase.Mode.PULL_FROM_START或PullToRefreshBase.Mode.PULL_FROM_END
     * 
     * @see PullToRefreshBase#setCurrentMode
     */
    protected Mode refreshMode = Mode.PULL_FROM_START;
    /**
     * 异步
     */
    protected Handler handler = new Handler();
    /**
     * 刷新数据时，是否需要延迟
     */
    protected boolean refreshDelayEnabled = true;
    /**
     * 请求参数iskdb的值
     */
    protected int kdbFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start refreshes the list unless skipRefreshOnStart is set. In that case exactly one
        // start is skipped and the flag is cleared, so the following start refreshes again.
        if (!skipRefreshOnStart) {
            StringUtil.refreshOnStart(listView);
        } else {
            skipRefreshOnStart = false;
        }
    }

    /**
     * 解析URL KEY
     * 
     * @param urlKey
     *            对应的配置节点
     * @param defaultUrl
     *            默认值
     */
    protected void resolveUrl(int urlKey, String defaultUrl) {
        // The configured URL replaces url only when the app config is loaded; otherwise url keeps
        // its current value. Either way, an empty result falls back to defaultUrl.
        if (getAppConfig().isLoaded()) {
            // 重置接口
            this.url = getAppConfig().getUrl(urlKey);
        }
        if (StringUtil.isEmpty(this.url)) {
            this.url = defaultUrl;
        }
    }

    /**
     * 解析URL KEY
     * 
     * @param urlKey
     *            对应的配置节点
     * @param defaultUrl
     *            默认值
     * @param id
     *            请求参数
     */
    protected void resolveUrlWithId(int urlKey, String defaultUrl, String id) {
        if (getAppConfig().isLoaded()) {
            // 重置接口
            this.url = getAppConfig().getUrl(urlKey);
        }
        if (StringUtil.isEmpty(this.url)) {
            this.url = defaultUrl;
        }
        // The id query is appended after the fallback, so url now contains "?id=" and
        // setupPullToRefresh adds the paging parameters with "&" instead of "?".
        this.url += "?" + "id" + "=" + id;
    }

    protected void resolveUrlWithDate(int urlKey, String defaultUrl, String date) {
        if (getAppConfig().isLoaded()) {
            // 重置接口
            this.url = getAppConfig().getUrl(urlKey);
        }
        if (StringUtil.isEmpty(this.url)) {
            this.url = defaultUrl;
        }
        // The date query is appended after the fallback; because url then contains "date",
        // setupPullToRefresh joins the paging parameters with "&".
        this.url += "?" + "date" + "=" + date;
    }

    /**
     * 解析URL KEY带前缀
     * 
     * @param urlKey
     *            对应的配置节点
     * @param prefix
     * @param defaultUrl
     *            默认值
     */
    protected void resolveUrlWithPrefix(int urlKey, String prefix, String defaultUrl) {
        // The prefix is added only to the configured URL; when defaultUrl is used, it is taken
        // unchanged.
        if (getAppConfig().isLoaded()) {
            // 重置接口
            this.url = getAppConfig().getUrl(urlKey) + prefix;
        }
        if (StringUtil.isEmpty(this.url)) {
            this.url = defaultUrl;
        }
    }

    /**
     * 显示加载页
     */
    protected void initStatusViews() {
        // The list enters its loading-refresh state 500 ms later, posted on the handler rather
        // than run at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setLoadRefreshing();
            }
        }, 500);
    }

    /**
     * 设置PULL TO REFRESH
     */
    protected void setupPullToRefresh() {
        // 初始化listView
        listView.setAdapter(adapter);
        // One refresh listener serves both directions. refreshMode is set by the last-item
        // listener and reset after each response, and it decides whether this refresh loads the
        // next page or reloads from page 1.
        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                httpHelper.setRefreshView(listView);
                if (refreshMode.equals(Mode.PULL_FROM_END)) {
                    // 上拉加载
                    page++;
                    // page is advanced before sending, and dataListener steps it back on failure
                    // or filtering. Paging starts with "?" unless the URL already holds one of the
                    // listed markers. For example, "/list" at page 2 becomes
                    // "/list?page=2&pageSize=15&iskdb=0", and "/detail?id=5" becomes
                    // "/detail?id=5&page=2&pageSize=15&iskdb=0".
                    if (!url.contains("type") && !url.contains("?id=") && !url.contains("&project_id=")
                        && !url.contains("date") && !url.contains("category")) {
                        sendGetRequest(url + "?page=" + page + "&pageSize=" + pageSize+"&iskdb="+kdbFlag, dataListener);
                    }
                    else {
                        sendGetRequest(url + "&page=" + page + "&pageSize=" + pageSize + "&iskdb="+kdbFlag, dataListener);
                    }
                }
                else
                {
                    // 下拉刷新
                    page = 1;
                    // Pull-down starts over at page 1 with hasMore re-enabled, so the next success
                    // clears items before adding rows.
                    hasMore = true;
                    // The request goes out after 500 ms, or after 50 ms when refreshDelayEnabled
                    // is false. The runnable reads page and url when it runs, not when it is
                    // posted.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!url.contains("type") && !url.contains("?id=") && !url.contains("&project_id=")
                                && !url.contains("date") && !url.contains("category")) {
                                sendGetRequest(url + "?page=" + page + "&pageSize=" + pageSize+"&iskdb="+kdbFlag,
                                    dataListener);
                            }
                            else {
                                sendGetRequest(url + "&page=" + page + "&pageSize=" + pageSize+"&iskdb="+kdbFlag,
                                    dataListener);
                            }
                        }
                    }, refreshDelayEnabled ? 500 : 50);
                }
            }
        });
        // 加载下一页
        listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A next-page load starts only if the last response did not mark the end and no
                // refresh is under way, so a load in progress is not started twice.
                if (hasMore && !listView.isRefreshing()) {
                    // Setting PULL_FROM_END here is what sends the shared onRefresh into the
                    // page+1 branch.
                    refreshMode = Mode.PULL_FROM_END;
                    listView.setCurrentMode(refreshMode);
                    listView.setLoadRefreshing();
                }
            }
        });
    }

    /**
     * 执行ajax成功后的数据刷新
     */
    public void onLoadFinished() {
    }

    /**
     * 刷新数据
     */
    public void onDataRefresh() {
    }

    /**
     * 重新请求数据
     * 
     * @see NetActivity#retryLoad
     */
    @Override
    protected void retryLoad() {
        // Retry shows the list again, hides the status container through STATUS_OK, and starts a
        // fresh loading refresh.
        listView.setVisibility(View.VISIBLE);
        showStatus(statusView, NetActivityStatus.STATUS_OK);
        listView.setLoadRefreshing();
    }

    /**
     * 请求出错回调
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Every Volley error first ends the refresh and returns the list to pull-down mode.
            listView.onRefreshComplete();
            listView.setCurrentMode(Mode.PULL_FROM_START);
            // Lost connection and other errors differ only in wording. With rows on screen, a
            // toast is shown; with none, the list is hidden and the full-page status view takes
            // its place.
            if (NoConnectionError.class.isInstance(error)) {
                if (items != null && items.size() > 0)
                {
                    // 显示Toast提示
                    DialogUtils.showBriefToast(context, "网络未连接，请检查网络设置后再试");
                }
                else
                {
                    listView.setVisibility(View.GONE);
                    showStatus(statusView, NetActivityStatus.STATUS_NO_NETWORK);
                }
            }
            else
            {
                if (items != null && items.size() > 0)
                {
                    // 显示Toast提示
                    DialogUtils.showBriefToast(context, "网络出错，请稍后再试");
                }
                else
                {
                    listView.setVisibility(View.GONE);
                    showStatus(statusView, NetActivityStatus.STATUS_ERR_NETWORK);
                }
            }
            error.printStackTrace();
        }
    };
    /**
     * 加载数据回调
     */
    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            Logger.debug("====", "交易记录    " + response.toString());
            try {
                if (interceptResponse(response)) {
                    return;
                }
                if (response.getInt("code") == 0) {
                    List list;
                    if (page == 1) {
                        // 清空原有的item
                        items.clear();
                        list = parseItems(response, true);

                    }
                    else
                    {
                        list = parseItems(response, false);
                    }

                    if (list == null) {
                        listView.setVisibility(View.GONE);
                        showStatus(statusView, NetActivityStatus.STATUS_NO_DATA);
                    }
                    else
                    {
                        items.addAll(list);
                        if (items.size() <= 0) {
                            listView.setVisibility(View.GONE);
                            showStatus(statusView, NetActivityStatus.STATUS_NO_DATA);
                        }
                        if (list != null && list.size() < pageSize) {
                            hasMore = false;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                else if (response.getInt("code") == -2) {
                    // 会话失效
                    dialog = DialogUtils.showSessionExpiredDialog((BaseActivity)context);

                    // On this path the list is also hidden and the no-data view shown after the
                    // session dialog.
                    listView.setVisibility(View.GONE);
                    showStatus(statusView, NetActivityStatus.STATUS_NO_DATA);

                }
                else
                {
                    if (items.size() <= 0) {
                        listView.setVisibility(View.GONE);
                        showStatus(statusView, NetActivityStatus.STATUS_ERR_NETWORK);
                    }
                    dialog = DialogUtils.showMessageDialog((Activity) (BaseActivity) context,
                            response.getString("message"));
                }
            }
            catch (JSONException e) {
                if (items.size() <= 0) {
                    listView.setVisibility(View.GONE);
                    showStatus(statusView, NetActivityStatus.STATUS_ERR_NETWORK);
                }
                else
                {
                    DialogUtils.showShortToast((Context) context, "");
                }
            }
            if (listView != null) {
                listView.onRefreshComplete();
                if (refreshMode.equals(Mode.PULL_FROM_END)) {
                    refreshMode = Mode.PULL_FROM_START;
                    listView.setCurrentMode(refreshMode);
                }

            }
            onLoadFinished();
        }
    };

    /**
     * 加载数据回调
     */
    ResponseCallback<JSONObject> dataListener = new ResponseCallback<JSONObject>() {
        // Called when the request is filtered instead of answered. A load-more's page advance is
        // rolled back (clamped at 1), and the list leaves its refresh state in pull-down mode.
        @Override
        public void onFiltered() {
            // 重置页码
            page--;
            if (page < 1) {
                page = 1;
            }
            listView.onRefreshComplete();
            refreshMode = Mode.PULL_FROM_START;
            listView.setCurrentMode(refreshMode);
        }

        @Override
        public void onSuccess(JSONObject response) {
            Logger.debug("====", "交易记录    " + response.toString());
            try {
                // When interceptResponse returns true, the method ends here, so onRefreshComplete,
                // the mode reset and onLoadFinished below do not run for that response.
                if (interceptResponse(response)) {

                    return;
                }
                // getInt throws JSONException when code is missing or not numeric, which leads to
                // the catch block below.
                if (response.getInt("code") == 0) {
                    List list;
                    // Page 1 replaces the list: items is cleared and the adapter notified before
                    // parsing, and parseItems is told this is the first page.
                    if (page == 1) {
                        // 清空原有的item
                        items.clear();
                        adapter.notifyDataSetChanged();
                        list = parseItems(response, true);

                    }
                    else
                    {
                        list = parseItems(response, false);
                    }

                    // A null result from parseItems counts as no data and hides the list, even on
                    // later pages.
                    if (list == null) {
                        listView.setVisibility(View.GONE);
                        showStatus(statusView, NetActivityStatus.STATUS_NO_DATA);
                    }
                    else
                    {
                        items.addAll(list);
                        // items can still be empty here when page 1 returned an empty list; that
                        // case shows the no-data view.
                        if (items.size() <= 0) {
                            listView.setVisibility(View.GONE);

                            showStatus(statusView, NetActivityStatus.STATUS_NO_DATA);
                        }
                        // A short page ends paging. With pageSize 15, receiving 7 rows sets
                        // hasMore false. Receiving exactly 15 leaves it true, so reaching the
                        // bottom sends one more request.
                        if (list != null && list.size() < pageSize) {
                            hasMore = false;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                else if (response.optInt("code") == -2) {
                    // 会话失效
                    dialog = DialogUtils.showSessionExpiredDialog((BaseActivity)context);

                }
                else
                {
                    // Any other code shows the server's message in a dialog, and the error page
                    // appears only when items is empty. A missing message field throws and goes to
                    // the catch block.
                    if (items.size() <= 0) {
                        listView.setVisibility(View.GONE);

                        showStatus(statusView, NetActivityStatus.STATUS_ERR_NETWORK);
                    }
                    dialog = DialogUtils.showMessageDialog((Activity) (BaseActivity) context,
                            response.getString("message"));
                }
            }
            catch (JSONException e) {
                // On a parse failure with rows already shown, a load-more's page advance is undone
                // so the same page is requested next time. Page 1 is never decremented.
                if (items.size() <= 0) {
                    listView.setVisibility(View.GONE);

                    showStatus(statusView, NetActivityStatus.STATUS_ERR_NETWORK);
                }
                else
                {
                    if (page > 1) {
                        page--;
                    }
                    DialogUtils.showShortToast((Context) context, "");
                }
            }
            // After handling, the list leaves its refresh state. A finished load-more also puts
            // the list back in pull-down mode, so the next pull starts from the top.
            if (listView != null) {
                listView.onRefreshComplete();
                if (refreshMode.equals(Mode.PULL_FROM_END)) {
                    refreshMode = Mode.PULL_FROM_START;
                    listView.setCurrentMode(refreshMode);
                }

            }
            // Runs after every success that interceptResponse did not consume, whatever the code
            // was.
            onLoadFinished();
        }

        @Override
        public void onFailure(HttpError error) {
            // 重置页码
            page--;
            // A failure rolls back the page advance, clamped so page never drops below 1.
            if (page < 1) {
                page = 1;
            }
            // Code -2 only opens the session-expired dialog. Any other code ends the refresh,
            // resets the mode, and then picks a message, with 20002 taking the no-network path.
            if (error.getCode() == -2) {

                // 会话验证失败，重新登录
                dialog =  DialogUtils.showSessionExpiredDialog((BaseActivity)context);

            }
            else
            {
                listView.onRefreshComplete();
                refreshMode = Mode.PULL_FROM_START;
                listView.setCurrentMode(refreshMode);
                if (20002 == error.getCode())
                { /* 无网络连接 */

                    if (items != null && items.size() > 0)
                    {
                        // 显示Toast提示
                        DialogUtils.showBriefToast(context, "网络未连接，请检查网络设置后再试");
                    }
                    else
                    {
                        listView.setVisibility(View.GONE);
                        showStatus(statusView, NetActivityStatus.STATUS_NO_NETWORK);
                    }
                }
                else
                {
                    if (items != null && items.size() > 0)
                    {
                        // 显示Toast提示
                        DialogUtils.showBriefToast(context, "网络出错，请稍后再试");
                    }
                    else
                    {
                        listView.setVisibility(View.GONE);
                        showStatus(statusView, NetActivityStatus.STATUS_ERR_NETWORK);
                    }
                }

            }
        }
    };

    public PullToRefreshPinnedSectionListView getListView() {
        return listView;
    }

    public void setListView(PullToRefreshPinnedSectionListView listView) {
        this.listView = listView;
    }

    public List getItems() {
        return items;
    }

    /**
     * The response listeners clear and append to items, so it must be a non-null mutable list
     * before the first response arrives.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public LinearLayout getStatusView() {
        return statusView;
    }

    public void setStatusView(LinearLayout statusView) {
        this.statusView = statusView;
    }

    /****
     * 执行ajax成功后的预处理 用来处理异常码
     * 返回true时 代表已处理 否则未处理 应该接着判断
     * */
    protected boolean interceptResponse(JSONObject response) {
        // By default nothing is intercepted, so every response goes through the standard code
        // checks.
        return false;
    }

    /**
     * 数据解析
     * 
     * @param response
     *            返回数据
     * @param page
     *            是否为第一页
     * @return 解析出的列表数据
     */
    protected abstract List parseItems(JSONObject response, Boolean page);
}
