/*
 * Base screen for a paged list with pull-to-refresh, built on NetActivity; the subclass supplies
 * the list view, item list, adapter and status layout, then binds them with bindListView. Pulling
 * down resets page to 1 and reloads. Reaching the last row switches the mode to PULL_FROM_END and
 * starts a refresh that requests the next page. Every request reports to listCallback, which takes
 * rows from the subclass's parseList, appends them to items, clears hasMore when a page comes back
 * short, and swaps the list for a status view when it is empty or the request fails. The refresh
 * handlers read listUrl, so a resolveUrl variant must run before the first refresh.
 */
package com.solvino.koudailicai.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ListViewActivity
 * 
 * 使用此类可以获得列表形式的界面，通过下拉刷新和滚动的变换实现翻页，加载更多 若列表项涉及过多无法使用ScrollView，则该类也可以胜任。
 * 把显示数据的list和adapter传递到该类的items和adapter，可以自动显示数据。
 * pageSize默认为15
 * 
 */
public abstract class ListViewActivity extends NetActivity {
    /**
     * 1-based number of the page last requested; it is raised before a load-more request and
     * lowered again when that request fails or is filtered.
     */
    protected int page = 1;
    protected int pageSize = 15;
    /**
     * Cleared when a page returns fewer than pageSize rows and set again by pull-down; while
     * false, reaching the last row loads nothing.
     */
    protected boolean hasMore = true;
    protected PullToRefreshListView listView;
    protected List items;
    protected BaseAdapter adapter;
    protected LinearLayout statusLayout;
    /**
     * Direction of the next refresh: PULL_FROM_END means load the next page, PULL_FROM_START means
     * reload from page 1. Each callback path except session expiry sets it back to
     * PULL_FROM_START.
     */
    protected PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.PULL_FROM_START;
    protected Handler handler = new Handler();
    protected String listUrl;
    /**
     * Only chooses the delay before a pull-down request: 500 ms while true, 50 ms otherwise.
     */
    protected boolean firstLoad = true;//第一次加载
    protected int defaultPageSize = 15;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// skipRefresh comes from NetActivity; when set, one onStart skips initListView and clears
    	// the flag, so the next onStart refreshes again.
    	if(skipRefresh == false){
			StringUtil.initListView(listView);
		}else{
			skipRefresh = false;
		}
    }

    /**
     * 如果列表的url有动态参数或修改，需要在子类中复写此方法
     */
    protected void resolveUrl(int position, String url) {
        // A configured URL for this position takes priority; url is used only when listUrl is
        // still empty afterwards.
        if (urlConfig().isAvailable()) {
            listUrl = urlConfig().getUrl(position);
        }
        if (StringUtil.isEmpty(listUrl)) {
            listUrl = url;
        }
    }

    protected void resolveUrlWithSuffix(int position, String url, String suffix) {
        if (urlConfig().isAvailable()) {
            listUrl = urlConfig().getUrl(position);
        }
        if (StringUtil.isEmpty(listUrl)) {
            listUrl = url;
        }
        // The suffix is added after the fallback, so it applies whether listUrl came from the
        // config or from url.
        listUrl += suffix;
    }
    
    protected void resolveUrlWithDate(int position, String url, String suffix){
    	  if (urlConfig().isAvailable()) {
              listUrl = urlConfig().getUrl(position);
          }
          if (StringUtil.isEmpty(listUrl)) {
              listUrl = url;
          }
          // Because the result contains "date", the paging code later joins page parameters with
          // "&" instead of "?".
          listUrl += ("?date=" + suffix);
    }

    protected void resolveUrlWithPrefix(int position, String prefix, String url) {
        if (urlConfig().isAvailable()) {
            // The prefix argument is appended after the configured URL only; when the fallback url
            // is used, no prefix is added.
            listUrl = urlConfig().getUrl(position) + prefix;
        }
        if (StringUtil.isEmpty(listUrl)) {
            listUrl = url;
        }
    }

    /**
     * 初始状态显示刷新
     */
    protected void initStatusViews() {
        // Sets the refreshing state 500 ms later through the activity's main-thread handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setLoadRefreshing();
            }
        }, 500);
    }

    /**
     * 绑定listview数据
     */
    protected void bindListView() {
        // adapter must already be set, because the list is bound to whatever the field holds at
        // this point.
        listView.setAdapter(adapter);// binding ListView after initial the data

        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            // 刷新的事件处理
        	@Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshManager.setRefreshView(listView);
                if (mode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {// 滚动翻页
                    // The page is raised before the request is sent; onFailure, onFiltered and a
                    // JSON error in onSuccess lower it again, so a retry asks for the same page.
                    page++;
                    // Picks the query separator from the URL text. If listUrl contains none of
                    // "type", "?id=", "&project_id=" or "date", and also no "category", it gets
                    // "?"; otherwise it gets "&". For example, "/list" with page 2 becomes
                    // "/list?page=2&pageSize=15", and "/list?type=1" becomes
                    // "/list?type=1&page=2&pageSize=15".
                    if (!listUrl.contains("type") && !listUrl.contains("?id=") && !listUrl.contains("&project_id=") &&!listUrl.contains("date")) {
                    	if (listUrl.contains("category")) {
                    		request(listUrl + "&page=" + page + "&pageSize=" + pageSize, listCallback);
						}else {
							request(listUrl + "?page=" + page + "&pageSize=" + pageSize, listCallback);
						}
                    } else {
                        request(listUrl + "&page=" + page + "&pageSize=" + pageSize, listCallback);
                    }
                } else {// 下拉刷新
                    // Resetting to page 1 makes onSuccess clear items before adding the new rows,
                    // and resetting hasMore re-enables load-more.
                    page = 1;
                    hasMore = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!listUrl.contains("type") && !listUrl.contains("?id=") && !listUrl.contains("&project_id=") && !listUrl.contains("date")) {
                            	if (listUrl.contains("category")) {
                            		request(listUrl + "&page=" + page + "&pageSize=" + pageSize, listCallback);
    							}else{
    								request(listUrl + "?page=" + page + "&pageSize=" + pageSize, listCallback);
    							}
                            } else {
                                request(listUrl + "&page=" + page + "&pageSize=" + pageSize, listCallback);
                            }
                        }
                    }, firstLoad ? 500 : 50);
                }
                Logger.log("Smart_dev", listUrl.toString());
            }
        });

        /**
         * Add an End-of-List Listener to the listview
         */
        listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            // 到底部加载的事件处理
            @Override
            public void onLastItemVisible() {
                // Skips the load when the last page has already arrived or a refresh is running,
                // so repeated scroll callbacks do not stack requests.
                if (hasMore && !listView.isRefreshing()) {// 防止多次重复加载
                    // Switching the mode before starting the refresh sends onRefresh into the
                    // next-page branch.
                    mode = Mode.PULL_FROM_END;
                    listView.setCurrentMode(mode);
                    listView.setLoadRefreshing();
                }
            }
        });
    }

    ResponseCallback<JSONObject> listCallback = new ResponseCallback<JSONObject>() {
        @Override
        public void onFiltered() {
            // Undoes the page increment, keeping page at least 1, and ends the refresh without
            // touching items.
            page--;
            if (page < 1) {
                page = 1;
            }
            listView.onRefreshComplete();
            mode = Mode.PULL_FROM_START;
            listView.setCurrentMode(Mode.PULL_FROM_START);
        }

        @Override
        public void onFailure(HttpError error) {
            page--;
            if (page < 1) {
                page = 1;
            }
            // Code -2 shows only the session-expired dialog. This path does not call
            // onRefreshComplete and leaves the mode as it is.
            if (error.getCode() == -2) {
                dialog = DialogUtils
                        .showSessionExpiredDialog((BaseActivity) activity);
            } else {
                listView.onRefreshComplete();
                mode = Mode.PULL_FROM_START;
                listView.setCurrentMode(Mode.PULL_FROM_START);
                // For code 20002 and any other code: when rows are already shown, only a toast
                // appears; when the list is empty, it is hidden and the matching status view is
                // shown.
                if (20002 == error.getCode()) {
                    if (items != null && items.size() > 0) {
                        DialogUtils
                                .showBriefToast(activity, "网络未连接，请检查网络设置后再试");
                    } else {
                        listView.setVisibility(View.GONE);
                        showStatus(statusLayout, NetActivityStatus.STATUS_NO_NETWORK);
                    }
                } else {
                    if (items != null && items.size() > 0) {
                        DialogUtils.showBriefToast(activity, "网络出错，请稍后再试");
                    } else {
                        listView.setVisibility(View.GONE);
                        showStatus(statusLayout, NetActivityStatus.STATUS_ERR_NETWORK);
                    }
                }
            }
        }

        @Override
        public void onSuccess(JSONObject data) {
            try {
                // When the subclass hook returns true, the method returns at once. The
                // onRefreshComplete and mode reset at the end are then skipped, so the subclass
                // must handle them itself.
                if (interceptResponse(data)) {
                    return;
                }

                if (data.getInt("code") == 0) {
                    List news = null;
                    // On page 1 the old rows are cleared and the adapter is told before parsing,
                    // and parseList receives true as isPullDown.
                    if (page == 1) {
                    	// 清空之前的数据
                        items.clear();
                        adapter.notifyDataSetChanged();
                        news = parseList(data, true);
                    } else {
                        news = parseList(data, false);
                    }
                    // A null result counts as no data. The status view shows "no message" when
                    // this list is the messageListView and "no data" otherwise.
                    if (news == null) {
                        listView.setVisibility(View.GONE);
                        if(listView.equals(activity.findViewById(R.id.messageListView))) {
                        	showStatus(statusLayout, NetActivityStatus.STATUS_NO_MESSAGE);
                        }else {
                        	showStatus(statusLayout, NetActivityStatus.STATUS_NO_DATA);
                        }
                    } else {
                        items.addAll(news);
                        // Checks the combined size, so an empty page only shows the empty status
                        // when no earlier rows remain.
                        if (items.size() <= 0) {
                            listView.setVisibility(View.GONE);
                            if(listView.equals(activity.findViewById(R.id.messageListView))) {
                            	showStatus(statusLayout, NetActivityStatus.STATUS_NO_MESSAGE);
                            }else {
                            	showStatus(statusLayout, NetActivityStatus.STATUS_NO_DATA);
                            }
                        }
                        // A short page marks the end. For example, with pageSize 15 and 9 rows
                        // returned, hasMore becomes false and the optional extra item is added
                        // after those 9 rows.
                        if (news !=null &&news.size() < pageSize) {// 全部加载完毕
                            Object extraItem = createExtraItem();
                            if (extraItem != null) {
                                items.add(extraItem);
                            }
                            hasMore = false;
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if (data.getInt("code") == -2){
                	dialog = DialogUtils.showSessionExpiredDialog((BaseActivity) activity);
                	listView.setVisibility(View.GONE);
                    if(listView.equals(activity.findViewById(R.id.messageListView))) {
                    	showStatus(statusLayout, NetActivityStatus.STATUS_NO_MESSAGE);
                    }else {
                    	showStatus(statusLayout, NetActivityStatus.STATUS_NO_DATA);
                    }
				} else {
                    // For any other code, the list is hidden only when it has no rows, and then
                    // the server's message is shown in a dialog.
                    if (items.size() <= 0) {
                        listView.setVisibility(View.GONE);
                        showStatus(statusLayout, NetActivityStatus.STATUS_ERR_NETWORK);
                    }
                    dialog = DialogUtils.showMessageDialog(activity, data.getString("message"));
                }
            } catch (JSONException e) {
                // When the response cannot be parsed, an empty list shows the network-error
                // status. Otherwise a load-more page is rolled back so it can be requested again.
                if (items.size() <= 0) {
                    listView.setVisibility(View.GONE);
                    showStatus(statusLayout, NetActivityStatus.STATUS_ERR_NETWORK);
                } else {
                    if (page > 1) {
                        page--;
                    }
                    DialogUtils.showShortToast((Context) activity, "");
                }
            }
            // Every non-intercepted response ends the pull-to-refresh animation and returns
            // load-more mode to PULL_FROM_START.
            if (listView != null) {
                listView.onRefreshComplete();
                if (mode.equals(Mode.PULL_FROM_END)) {
                    mode = Mode.PULL_FROM_START;
                    listView.setCurrentMode(mode);
                }
            }
        };
    };

    /**
     * Hook run before the code field is read; the default lets every response through.
     */
    protected boolean interceptResponse(JSONObject data) {
        return false;
    }

    /**
     * Returns the rows of one page, which are appended to items; isPullDown is true only for page
     * 1, and null shows the empty status.
     */
    protected abstract List parseList(JSONObject data, Boolean isPullDown);

    /**
     * Row appended once when a short page marks the end of the data; null adds nothing.
     */
    protected Object createExtraItem() {
        return null;
    }

    @Override
    protected void retryLoad() {
        // Shows the list again, resets the status view and starts a new refresh in the current
        // mode.
        listView.setVisibility(View.VISIBLE);
        showStatus(statusLayout, NetActivityStatus.STATUS_OK);
        listView.setLoadRefreshing();
    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    /**
     * The setters only store references; they must be called before bindListView and before the
     * first response arrives, which reads items and adapter.
     */
    public void setListView(PullToRefreshListView listview) {
        this.listView = listview;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public LinearLayout getStatusLayout() {
        return statusLayout;
    }

    public void setStatusLayout(LinearLayout statusLayout) {
        this.statusLayout = statusLayout;
    }
}
