/*
 * Lets the user give a voucher to one of their friends by loading a paged list of eligible friends
 * and, when a friend is tapped, asking for confirmation before sending a present request. onCreate
 * binds the views and resolves the three endpoint URLs. It then reads the voucher id, name and
 * suffix from the launching intent, wires the listeners and starts a refresh. The pull-to-refresh
 * listener builds each friends request from page and pageSize, and friendsCallback merges the
 * results into friendList, which the adapter displays; the list's mode doubles as the end-of-data
 * flag. A successful present sets presented and finishes the activity, so onDestroy posts an
 * EmptyHolder on the default EventBus, while an empty first page instead offers to open the invite
 * page.
 */
package com.solvino.koudailicai.view.selfcenter.profit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.ResponseCallback;
import app.http.request.HttpResponse2;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.dialog.WalletExitConfirmDialog;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.profit.adapter.VoucherFriendsAdapter;
import com.solvino.koudailicai.view.selfcenter.profit.adapter.VoucherFriendsAdapter.OnItemClickListener;
import com.solvino.koudailicai.view.selfcenter.profit.bean.VoucherFriendsBean;
import com.solvino.koudailicai.view.selfcenter.profit.bean.VoucherFriendsResponseBean;
import com.solvino.module.auxiliary.event.EmptyHolder;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.ToastUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.widget.dialog.AlertDialog2;
import com.galvovo.widget.dialog.AlertDialog2.ConfirmClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的卡券赠送
 */

public class VoucherToFriendActivity extends BaseActivity {
    /**
     * Extra keys the launcher is expected to supply; setupViews reads all three, and the value
     * under PRESENT_SUFFIX is forwarded unchanged as the is_newdyr query parameter of the present
     * request.
     */
    public static final String VOUCHER_ID = "voucher_id";
    public static final String VOUCHER_NAME = "voucher_name";
    public static final String PRESENT_SUFFIX = "is_newdyr";

    /** 转增好友URL **/
    private String friendsUrl;
    /** 赠送卡券 **/
    private String presentUrl;
    /** 分页参数 **/
    private int page = 1, pageSize = 15;
    /** 赠送卡券ID **/
    private String voucherId;
    /** 可转增好友数据 **/
    private List<VoucherFriendsBean> friendList = new ArrayList<VoucherFriendsBean>();
    /** 好友信息 **/
    private VoucherFriendsBean friendBean;
    /** 适配器 **/
    private VoucherFriendsAdapter adapter;
    /** 转增卡券名称 **/
    private String voucherName;
    /** 好友列表 **/
    private PullToRefreshListView listView;
    /** 网络断开页面 **/
    private RelativeLayout noNetLayout;
    /**
     * networkText shows the message passed to showNetworkError; tapping reloadText calls
     * startRefresh again.
     */
    private TextView networkText;
    private TextView reloadText;

    /** 赠送接口附加参数 **/
    private String presentSuffix;
    /**
     * Title bar configured in setupViews, where its left button is set to close the screen.
     */
    private TitleView titleView;
    /** 卡券赠送确认款确认弹框 **/
    private WalletExitConfirmDialog confirmDialog;
    /** 判断是否转增好友 **/
    private boolean presented;
    /** 暂无数据 **/
    private RelativeLayout noDataLayout;
    /**
     * Tapping noDataText restarts the refresh, just like reloadText.
     */
    private TextView noDataText;
    /** 邀请好友页面URL **/
    private String inviteUrl;

    /**
     * 卡券赠送接口回调
     */
    private ResponseCallback<HttpResponse2> presentCallback = new ResponseCallback<HttpResponse2>() {
        // Dismisses the confirmation dialog if it is still open so it does not linger after a
        // filtered response; the activity stays open so another friend can be chosen.
        @Override
        public void onFiltered() {
            if (null != confirmDialog) {
                if (confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }
            ToastUtil.showToast(VoucherToFriendActivity.this, "");
        }

        @Override
        public void onSuccess(HttpResponse2 response) {
            if (null != confirmDialog) {
                if (confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }
            // Setting presented here is what makes onDestroy broadcast the EmptyHolder event once
            // finish() below tears the activity down; nothing resets the flag.
            if (!presented)
                presented = true;
            ToastUtil.showToast(VoucherToFriendActivity.this, "");
            EventTracker.onEvent(VoucherToFriendActivity.this, "ticket_giving_success");
            VoucherToFriendActivity.this.finish();
        }

        @Override
        public void onFailure(HttpError error) {
            if (null != confirmDialog) {
                if (confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }
            // On failure the screen stays open and the error's own message is shown, so the user
            // can retry from the same list.
            ToastUtil.showToast(VoucherToFriendActivity.this, error.getMessage());
        }

    };
    /**
     * 转增好友回调
     */
    private ResponseCallback<HttpResponse2> friendsCallback = new ResponseCallback<HttpResponse2>() {

        @Override
        public void onFiltered() {
            // The pull indicator is stopped first so the list is not left in its refreshing state;
            // the error page replaces the list only when no rows have been loaded yet, otherwise
            // the existing rows remain.
            listView.onRefreshComplete();
            if (friendList.isEmpty()) {
                showNetworkError("");
            }
        }

        @Override
        public void onSuccess(HttpResponse2 response) {
            VoucherFriendsResponseBean friendsResponse = new VoucherFriendsResponseBean();
            // The placeholder instance is replaced at once by the parsed result, which may be
            // null; the check below treats a null result, a null list and an empty list alike as
            // no data.
            friendsResponse = JsonUtil.parseObject(response.getData(), VoucherFriendsResponseBean.class);
            if (friendList != null && friendsResponse != null && friendsResponse.getList() != null && friendsResponse.getList().size() > 0) {
                // Only a page-1 response, which comes from a pull-down, replaces the current rows;
                // every later page is appended after them.
                if (page == 1) {
                    if (friendList.size() > 0) {
                        friendList.clear();
                    }
                }
                friendList.addAll(friendsResponse.getList());
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                // A short page means no more rows: with pageSize 15, a page of 8 switches to
                // PULL_FROM_START, which onPullUpToRefresh treats as the last page, while a full
                // page of 15 re-enables pull-up with BOTH.
                if (friendsResponse.getList() != null && friendsResponse.getList().size() < pageSize) {
                    listView.setMode(Mode.PULL_FROM_START);
                } else {
                    listView.setMode(Mode.BOTH);
                }
            } else {// 空数据
                listView.onRefreshComplete();
                // An empty first page means there are no eligible friends at all, so the invite
                // dialog is shown; an empty later page only stops the indicator.
                if (page == 1) {
                    showNoFriendsDialog();
                }
            }
        }

        @Override
        public void onFailure(HttpError error) {
            listView.onRefreshComplete();
            if (!friendList.isEmpty()) {
                // 已有数据页面情况下，处理网络异常；撤回加载更多的页码，下次仍取这一页
                if (page > 1) {
                    page--;
                }
                ToastUtil.showToast(VoucherToFriendActivity.this, error.getMessage());
            } else {
                // With no rows to fall back on, the list is swapped for the network error page,
                // whose reload text starts over with a fresh refresh.
                showNetworkError("");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: findViews fills the view fields everything else uses, initUrls must run
        // before startRefresh because requests are built from friendsUrl, and setupViews creates
        // the adapter that setupListeners attaches its item listener to.
        setContentView(R.layout.activity_account_vouchers_item);
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
        findViews();
        initUrls();
        setupViews();
        setupListeners();
        startRefresh();
    }

    /************************************************************************************
     * 初始化URL
     *************************************************************************************/
    private void initUrls() {
        // Entries are read from the config manager only once the application config is ready; any
        // URL still empty or blank afterwards falls back to a fixed default before the first
        // request is built.
        if (KDLCApplication.instance.isConfigReady()) {
            friendsUrl = getConfigManager().getUrl(300);
            presentUrl = getConfigManager().getUrl(301);
            inviteUrl = getConfigManager().getUrl(287);
        }
        if (StringUtil.isEmpty(friendsUrl)) {
            friendsUrl = "https://deposit.app.example/voucher/choose-object";
        }
        if (StringUtil.isEmpty(presentUrl)) {
            presentUrl = "https://deposit.app.example/voucher/present-voucher";
        }
        if (StringUtil.isBlank(inviteUrl)) {
            inviteUrl = "https://deposit.app.example/invite/my-invite";
        }
    }

    /************************************************************************************
     * 查找/获取UI组件
     *************************************************************************************/
    private void findViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_friend);
        noNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
        networkText = (TextView) findViewById(R.id.networktext);
        reloadText = (TextView) findViewById(R.id.networkload);
        titleView = (TitleView) findViewById(R.id.voucher_title);
        noDataLayout = (RelativeLayout) findViewById(R.id.NoData);
        noDataText = (TextView) findViewById(R.id.nodataText);

    }

    /************************************************************************************
     * 开始刷新
     *************************************************************************************/
    private void startRefresh() {
        // Shows the list and hides both placeholder layouts, then after 500 ms on the list's
        // message queue puts the list into its loading state via setLoadRefreshing; onCreate and
        // both retry texts use this path.
        listView.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setLoadRefreshing();
            }
        }, 500);
        noDataLayout.setVisibility(View.GONE);
    }

    /************************************************************************************
     * 显示网络异常页面
     *************************************************************************************/
    private void showNetworkError(String message) {
        // Hides the list and the no-data layout so that only the error page is visible among the
        // three.
        networkText.setText(message);
        listView.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    /**
     * 显示无数据
     */
    private void showNoData() {
        listView.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    private void setupViews() {
        if (getIntent() != null) {
            // Any missing extra leaves its field null, and these values are concatenated directly
            // into the request URLs.
            voucherId = getIntent().getStringExtra(VOUCHER_ID);
            voucherName = getIntent().getStringExtra(VOUCHER_NAME);
            presentSuffix = getIntent().getStringExtra(PRESENT_SUFFIX);
        }
        titleView.setTitle("");
        titleView.showLeftButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("");
        // The adapter is given friendList itself, so the callbacks refresh the display by mutating
        // that same list and calling notifyDataSetChanged rather than replacing it.
        adapter = new VoucherFriendsAdapter(this, friendList);
        listView.setAdapter(adapter);
        // Pull-up starts disabled; friendsCallback switches to BOTH only after a full page
        // arrives.
        listView.setMode(Mode.PULL_FROM_START);
    }

    private void setupListeners() {
        reloadText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });

        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // 下拉
                page = 1;
                // Pull-down always restarts from page 1, which makes friendsCallback clear the
                // current rows when its response arrives.
                sendRequest(friendsUrl + "?page=" + page + "&pageSize=" + pageSize + "&voucher_id=" + voucherId, friendsCallback);

            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // PULL_FROM_START marks the last page as reached, so no request is sent and page
                // is not advanced.
                if (listView.getMode() != Mode.PULL_FROM_START) {
                    page++;
                    sendRequest(friendsUrl + "?page=" + page + "&pageSize=" + pageSize + "&voucher_id=" + voucherId, friendsCallback);
                }
            }
        });
        // 卡券转增添加监听
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // A new dialog is created for each tap and kept in confirmDialog so
                // presentCallback can dismiss it when the response returns; position is captured
                // so the positive button presents to the tapped friend, identified by getNew_uid.
                confirmDialog = new WalletExitConfirmDialog(VoucherToFriendActivity.this);
                confirmDialog.setMessage("" + voucherName + "" + friendList.get(position).getUsername() + "");
                confirmDialog.setPositiveButton("", new ConfirmClickListener() {
                    @Override
                    public void onClick(AlertDialog2 dialog) {
                        sendRequest(presentUrl + "?new_id=" + friendList.get(position).getNew_uid() + "&voucher_id=" + voucherId + "&is_newdyr="
                                + presentSuffix, presentCallback);
                    }
                });
                // Not cancelable, so the dialog closes only through its buttons or through
                // presentCallback.
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }
        });
        noDataText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
    }

    /************************************************************************************
     * 转增好友弹框
     *************************************************************************************/
    private void showNoFriendsDialog() {
        // 提示转增好友弹框
        final WalletExitConfirmDialog dialog = new WalletExitConfirmDialog(VoucherToFriendActivity.this);
        // The negative button dismisses the dialog and finishes the activity; the positive button
        // opens inviteUrl in WebViewActivity, records an event and finishes, but only when
        // inviteUrl is non-empty, otherwise it just dismisses the dialog.
        dialog.setMessage("您现在还没有可转赠的用户，赶快邀请好友，开启转赠功能吧！");
        dialog.setNegativeButton("", new ConfirmClickListener() {
            @Override
            public void onClick(AlertDialog2 dialog1) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.setPositiveButton("", new ConfirmClickListener() {
            @Override
            public void onClick(AlertDialog2 dialog1) {
                // 跳转至邀请好友H5页面
                if (!StringUtil.isEmpty(inviteUrl)) {
                    Intent intent = new Intent(VoucherToFriendActivity.this, WebViewActivity.class);
                    intent.putExtra("url", inviteUrl);
                    launchActivity(intent);
                    // 埋点
                    EventTracker.onEvent(VoucherToFriendActivity.this, "my_pocket_integration");
                    finish();
                }
                dialog.dismiss();
            }
        });
        // Not cancelable, so the user has to pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (presented) {
            // Posted before super.onDestroy and only after a successful present; the EmptyHolder
            // carries no data and serves as a plain signal to subscribers.
            EventBus.getDefault().post(new EmptyHolder());
        }
        super.onDestroy();
    }
}
