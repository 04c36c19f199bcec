/*
 * Builds and drives a home screen whose scrolling list carries a header with an auto-rotating
 * banner pager and an icon grid, above a list of product rows. onCreateView inflates everything
 * once and shows database-cached products and banners first. It then requests fresh data through
 * sendGet; success goes through mProductResponseListener into handler, and failure goes through
 * onErrorResponse or RefreshErrorListener. AutoScrollHandler advances the banner every three
 * seconds, pausing while the user drags. A stored timestamp, compared in refreshIfStale, limits
 * refetching on re-show to once per ten minutes.
 */
package com.solvino.koudailicai.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.HomeBannerImageAdapter;
import com.solvino.koudailicai.adapter.HomeEightIconAdapter;
import com.solvino.koudailicai.adapter.HomeThreeItemAdapter;
import com.solvino.koudailicai.domain.HomeEightIconInfo;
import com.solvino.koudailicai.domain.HomeProductInfo;
import com.solvino.module.homepage.homebean.IndexBannerInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.CommonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;
import com.solvino.koudailicai.util.db.KdlcDB;
import com.solvino.koudailicai.view.CommunityActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.credits.MyCreditsActivity;
import com.solvino.koudailicai.view.credits.ViewPagerIndicator;
import com.solvino.koudailicai.view.more.ActiveCenterActivity;
import com.solvino.koudailicai.view.more.NoticeCenterActivity;
import com.solvino.koudailicai.view.more.ServiceCenterActivity;
import com.solvino.koudailicai.view.selfcenter.HomeMoreActivity;
import com.solvino.koudailicai.view.selfcenter.MyInvitationsActivity;
import com.solvino.koudailicai.view.selfcenter.ReimbursementListActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.AccountRemainActivity;
import com.solvino.koudailicai.view.shake.ShakeActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NewHomeFragmet extends BaseFragment implements Response.ErrorListener,
        BaseHttpErrorListener.HttpErrorInterface {

    /**
     * Banner container size, derived from the screen width in initHeaderView.
     */
    private RelativeLayout.LayoutParams layoutParams;// 横幅布局属性
    private View rootView;// 父布局
    private LayoutInflater inflater;

    private RelativeLayout mViewPagerLayout;
    private String pageUrl;
    private String url;
    private String forumUrl;

    List<HomeProductInfo> mProductList = new ArrayList<HomeProductInfo>();

    List<IndexBannerInfo> mBannerList = new ArrayList<IndexBannerInfo>();

    HomeBannerImageAdapter mAdapter;

    GridView fragment1_gridView1;
    HomeEightIconAdapter fragment1_gridView1_Adapter;
    RelativeLayout fragment_gridview_lay1;
    private int screenHeight;
    private int screenWidth;
    int fragement_gridView1_height;
    int[] gridview1_titleImage;
    int fragment1_grid1_selection;

    FragmentActivity mActivity;

    ViewPager viewPager;
    RelativeLayout mNetworkDisableLayout;
    LinearLayout mDialogView;

    /**
     * Not read or written by any method shown.
     */
    int mStartUpPage = 0;

    private TextView mBtnReload;
    List<HomeEightIconInfo> mIconList = new ArrayList<HomeEightIconInfo>();
    List<HomeEightIconInfo> mIconInfoList = new ArrayList<HomeEightIconInfo>();

    private HomeThreeItemAdapter mThreeItemAdapter;
    /**
     * None of the methods shown here read or write this field.
     */
    boolean needResomeLoadData = true;
    boolean isPage;
    private HashMap<String, Object> extras = new HashMap<String, Object>();
    PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
    /**
     * Receives its fragment through a WeakReference, so queued banner messages do not keep the
     * fragment reachable through this handler.
     */
    AutoScrollHandler autoScrollHandler = new AutoScrollHandler(
            new WeakReference<NewHomeFragmet>(this));

    PullToRefreshListView mPullListView;

    private View mListHeaderView;
    ViewPagerIndicator indicator;
    private ListView mListView;
    private int mBannerHeight;
    /**
     * This field also has no reader or writer in the methods shown.
     */
    private int pageIndex;

    /**
     * 10 minutes, 600000 ms, the minimum age of HomeProductRefreshTime before refreshIfStale
     * refetches.
     */
    private final int refreshIntervalMillis = 10 * 60 * 1000;

    /**
     * Serialises banner auto-scrolling on the main looper. Handling any message first drops a
     * pending MSG_SCROLL, so at most one scroll chain is queued at a time.
     */
    static class AutoScrollHandler extends Handler {
        protected static final int MSG_SCROLL = 1;
        protected static final int MSG_SECOND = 2;
        protected static final int MSG_RESUME = 3;
        protected static final int MSG_STOP = 4;
        protected static final long SCROLL_DELAY_MS = 3000L;

        /**
         * Only a working value: MSG_SCROLL re-reads it from the pager, and MSG_STOP records the
         * page where a drag began.
         */
        private int currentPage = 0;
        private WeakReference<NewHomeFragmet> outerRef;

        protected AutoScrollHandler(WeakReference<NewHomeFragmet> outerRef) {
            super();
            this.outerRef = outerRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // If the fragment has been collected, the message is silently ignored.
            NewHomeFragmet fragment = outerRef.get();

            if (fragment != null) {
                if (fragment.autoScrollHandler.hasMessages(MSG_SCROLL)) {
                    fragment.autoScrollHandler.removeMessages(MSG_SCROLL);
                }
                switch (msg.what) {

                case MSG_SCROLL:
                    // banner切换
                    currentPage = fragment.viewPager.getCurrentItem();
                    // Pager index plus one. The adapter decides what an index past the data size
                    // shows.
                    currentPage++;

                    fragment.viewPager.setCurrentItem(currentPage, true);

                    // The chain reschedules itself only while the adapter reports at least two
                    // real banners; otherwise rotation stops after this step.
                    if (fragment.mAdapter.getRealCount() >= 2) {
                        fragment.autoScrollHandler.sendEmptyMessageDelayed(
                                MSG_SCROLL, SCROLL_DELAY_MS);
                    }
                    break;
                // Sent when a drag settles back to idle, restarting rotation after a full delay.
                case MSG_RESUME:
                    fragment.autoScrollHandler.sendEmptyMessageDelayed(
                            MSG_SCROLL, SCROLL_DELAY_MS);
                    break;
                // Sent at drag start; the removal above has already cancelled the pending scroll,
                // so this pauses rotation.
                case MSG_STOP:
                    currentPage = msg.arg1;
                    break;
                default:
                    break;
                }
            }
        }

    }

    public NewHomeFragmet() {
    }

    /**
     * Stores index in the arguments bundle, so it survives the fragment being recreated by the
     * framework.
     */
    public static NewHomeFragmet newInstance(int index) {
        NewHomeFragmet f = new NewHomeFragmet();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);

        return f;
    }

    /**
     * Returns 0 when the bundle lacks the key. Call this only on instances built by newInstance,
     * since getArguments() returns null if no arguments were set.
     */
    public int getIndex() {
        return getArguments().getInt("index", 0);
    }

    @Override
    public void onAttach(Activity activity) {
        // called when add this fragment
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The view is built only once per fragment instance; on later calls it is detached from
        // any old parent so the container can attach it again.
        if (contentView != null) {
            // 头部UI已经划好
            View parent = (View) contentView.getParent();
            if (parent != null && parent != container) {
                ((ViewGroup) parent).removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_home_new1, container, false);

            mActivity = getActivity();
            rootView = contentView;
            this.inflater = LayoutInflater.from(mActivity);

            // URLs must be set before refreshData uses url.
            initUrls();
            // Must run before refreshData and setupIconGrid, which use mPullListView and
            // mListHeaderView created here.
            initHeaderView();

            // Stamps the refresh time before the first fetch, so showing the fragment again within
            // ten minutes does not fetch a second time.
            KDLCApplication.app.putString("HomeProductRefreshTime",
                    String.valueOf(System.currentTimeMillis()));
            refreshData();

            setupIconGrid();

            // 首先加载数据库已存的数据
            loadCachedData();

            // 加载banner广告
            setupBanner();

            mThreeItemAdapter = new HomeThreeItemAdapter(getActivity(),
                    mProductList);

            mListView = mPullListView.getRefreshableView();
            // The header is added before setAdapter, so the banner and grid become the first row
            // of the list.
            mListView.addHeaderView(mListHeaderView);
            mPullListView.setAdapter(mThreeItemAdapter);

        }

        SystemBarTintAdjustManager.getInstance().setActivity(getActivity())
                .setStatusBar(R.color.transparent_true, true, contentView, false);
        return contentView;
    }

    /**
     * Server config values take precedence; any that are absent or empty fall back to fixed
     * defaults.
     */
    private void initUrls() {
        if (KDLCApplication.app.hasServerConfig()) {
            url = KDLCApplication.app.getServerConfig(163);

            forumUrl = KDLCApplication.app.getServerConfig(154);
            pageUrl = KDLCApplication.app.getServerConfig(42);

        }

        if (CommonUtil.isEmpty(url)) {
            url = "http://api.home.example/app/new-index";
        }
        if (CommonUtil.isEmpty(pageUrl)) {
            pageUrl = "http://api.home.example/page/fxbzj";
        }
        if (CommonUtil.isEmpty(forumUrl)) {
            forumUrl = "http://api.home.example/page/bbs";
        }
    }

    // 初始化列表头部及banner尺寸
    private void initHeaderView() {
        mListHeaderView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_home_new_listhead, null);
        mViewPagerLayout = (RelativeLayout) mListHeaderView
                .findViewById(R.id.viewPager_lay);
        viewPager = (ViewPager) mListHeaderView.findViewById(R.id.viewPager);
        indicator = (ViewPagerIndicator) mListHeaderView
                .findViewById(R.id.vpIndicator);

        mDialogView = (LinearLayout) rootView.findViewById(R.id.dialog_view);
        mDialogView.setVisibility(View.INVISIBLE);
        // 初始化banner尺寸
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Reads the screen width as a decimal string and throws NumberFormatException if it is not
        // one.
        layoutParams.width = Integer.parseInt(KDLCApplication.app.getDeviceInfo()
                .getValue("screenWidth"));
        // Keeps a 640:350 aspect ratio with integer division. For example, a width of 1080 gives
        // 1080*350/640 = 590.
        layoutParams.height = layoutParams.width * 350 / 640;
        mBannerHeight = layoutParams.height;
        mViewPagerLayout.setLayoutParams(layoutParams);
        mNetworkDisableLayout = (RelativeLayout) rootView
                .findViewById(R.id.network_disabled_layout);
        mBtnReload = (TextView) rootView.findViewById(R.id.networkload);
        mPullListView = (PullToRefreshListView) rootView
                .findViewById(R.id.home_list);
        // Reload shows the loading overlay and retries the same request as the first load.
        mBtnReload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialogView.setVisibility(View.VISIBLE);
                mDialogView.requestFocus();

                refreshData();
            }
        });
    }

    // 加载数据库存储的数据
    private void loadCachedData() {
        List<HomeProductInfo> products = KdlcDB
                .findAllByClass(HomeProductInfo.class);
        // Click handling is wired only when cached products exist; otherwise the first successful
        // response wires it.
        if (products != null && products.size() > 0) {
            mProductList.addAll(products);
            setupItemClick(mProductList);

        }

        List<IndexBannerInfo> banners = KdlcDB
                .findAllByClass(IndexBannerInfo.class);
        if (banners != null && banners.size() > 0) {
            mBannerList.addAll(banners);
        }

    }

    // 加载banner广告数据
    private void setupBanner() {
        // With no banners at all, two blank entries are inserted so the pager and indicator have
        // pages to show.
        if (mBannerList == null || mBannerList.size() == 0) {
            mBannerList.add(new IndexBannerInfo("app", " ",
                    "http://api.home.example", " ", "0", " ", "0", "0"));
            mBannerList.add(new IndexBannerInfo("app", " ",
                    "http://api.home.example", " ", "0", " ", "0", "0"));
        }

        mAdapter = new HomeBannerImageAdapter(mActivity, mBannerList);
        viewPager.setAdapter(mAdapter);
        // The indicator count is the list size, which includes any placeholders.
        indicator.setup(viewPager, mBannerList.size());
        indicator.setOnPageScroll(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // 手动拖动时暂停自动轮播，停止后恢复
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    autoScrollHandler.sendMessage(Message.obtain(autoScrollHandler,
                            AutoScrollHandler.MSG_STOP, viewPager.getCurrentItem(), 0));
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    autoScrollHandler.sendEmptyMessage(AutoScrollHandler.MSG_RESUME);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        viewPager.setCurrentItem(0);

        // Starts the rotation chain; each MSG_SCROLL then schedules the next one.
        autoScrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_SCROLL,
                AutoScrollHandler.SCROLL_DELAY_MS);
    }

    // 加载八个icon
    private void setupIconGrid() {
        fragment_gridview_lay1 = (RelativeLayout) mListHeaderView
                .findViewById(R.id.fragment_gridview_lay1);
        fragment1_gridView1 = (GridView) mListHeaderView
                .findViewById(R.id.home_grid);
        fragment1_gridView1.setSelector(new ColorDrawable(0));

        screenHeight = Integer.parseInt(KDLCApplication.app.getDeviceInfo().getValue(
                "screenHeight"));
        screenWidth = Integer.parseInt(KDLCApplication.app.getDeviceInfo().getValue(
                "screenWidth"));
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) fragment_gridview_lay1.getLayoutParams();
        // The grid area takes 34% of the screen height. For example, 1920 gives (int) 652.8 = 652.
        layoutParams.height = (int) (screenHeight * 0.34);
        fragment_gridview_lay1.setLayoutParams(layoutParams);
        fragment1_gridView1_Adapter = new HomeEightIconAdapter(getActivity(),
                mIconList);
        fragment1_gridView1.setAdapter(fragment1_gridView1_Adapter);
        // This array and the selection value below are not read by any method shown.
        gridview1_titleImage = new int[10];
        gridview1_titleImage[0] = 1;
        gridview1_titleImage[1] = 2;
        gridview1_titleImage[2] = 3;
        gridview1_titleImage[3] = 4;
        gridview1_titleImage[4] = 5;
        gridview1_titleImage[5] = 6;
        gridview1_titleImage[6] = 7;
        gridview1_titleImage[7] = 8;
        gridview1_titleImage[8] = 9;
        gridview1_titleImage[9] = 10;
        fragment1_grid1_selection = 0;

        fragment1_gridView1
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        fragment1_grid1_selection = position;

                        // Maps the zero-based grid position to onIconClicked's one-based cases, so
                        // the first cell opens case 1.
                        onIconClicked(position + 1);

                    }
                });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The products argument is not consulted. Only list position 1 reacts, and list positions
     * count the added header row.
     */
    private void setupItemClick(final List<HomeProductInfo> products) {

        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position == 1) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, CommunityActivity.class);
                    intent.putExtra("url", pageUrl);
                    intent.putExtra("title", "新手指南");

                    startActivity(intent);
                }

            }

        });
    }

    /**
     * Re-installs the pull-to-refresh listener on each call; the listener replaces any earlier
     * one.
     */
    final void refreshData() {
        sendGet(url, mProductResponseListener, this);
        setupRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reads isHidden() rather than the argument, and refetches only when the fragment becomes
        // visible.
        if (!isHidden()) {
            refreshIfStale();
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void showNoNetwork() {
        if (dialog != null) {
            dialog.cancel();
        }
        mDialogView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showErrReq() {
        if (dialog != null) {
            dialog.cancel();
        }
        mDialogView.setVisibility(View.INVISIBLE);
    }

    /**
     * The full-screen network error replaces the banner and grid only when no products are loaded.
     * With cached products, the stale content stays visible.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (dialog != null) {
            dialog.cancel();
        }
        if (mProductList == null || mProductList.size() == 0) {
            mNetworkDisableLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.INVISIBLE);
            fragment_gridview_lay1.setVisibility(View.GONE);
        }
        mDialogView.setVisibility(View.INVISIBLE);
    }

    // 获取产品聚合页数据监听
    Response.Listener<JSONObject> mProductResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            if (dialog != null) {
                dialog.cancel();
            }
            Message msg = new Message();
            msg.obj = response;
            // Calls handleMessage directly rather than queueing, so the UI update runs inside this
            // callback.
            handler.handleMessage(msg);
        }

    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Restores every view that onErrorResponse hid, then stops the pull-to-refresh
            // spinner.
            viewPager.setVisibility(View.VISIBLE);
            fragment_gridview_lay1.setVisibility(View.VISIBLE);
            mNetworkDisableLayout.setVisibility(View.INVISIBLE);
            mDialogView.setVisibility(View.INVISIBLE);
            setupItemClick(mProductList);
            mThreeItemAdapter.notifyDataSetChanged();
            CommonUtil.stopRefresh(mPullListView);
        }

    };

    private void refreshIfStale() {
        String lastRefresh = KDLCApplication.app
                .getString("HomeProductRefreshTime");
        // A missing timestamp counts as 0, so the elapsed time always exceeds the interval and a
        // refetch happens.
        if (CommonUtil.isEmpty(lastRefresh)) {
            lastRefresh = "0";
        }
        long lastRefreshTime = Long.parseLong(lastRefresh);
        // For example, if the last refresh was 700000 ms ago, 700000 > 600000, so the data is
        // refetched and the timestamp is reset to now.
        if (System.currentTimeMillis() - lastRefreshTime > refreshIntervalMillis) {
            refreshData();
            KDLCApplication.app.putString("HomeProductRefreshTime",
                    String.valueOf(System.currentTimeMillis()));
        }
    }

    private void setupRefresh() {

        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-to-refresh failures go to RefreshErrorListener, which shows a toast
                        // and stops the spinner. They never reach the full-screen error path in
                        // onErrorResponse.
                        sendGet(url, mProductResponseListener,
                                new RefreshErrorListener(0));
                    }
                });
    }

    // connected为false时提示网络未连接
    private void showNetworkTip(int flag, boolean connected) {
        // The flag argument does not affect the message.
        ToastUtil.showToast(mActivity, connected ? "" : "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u8bbe\u7f6e\u540e\u518d\u8bd5");
    }

    //初始化点击事件
    public void onIconClicked(int position) {
        // Positions 1 to 10 each open one screen; any other value shows an error toast instead.
        switch (position) {
            case 1:
                Intent intent = new Intent();
                intent.setClass(mActivity, ShakeActivity.class);
                getActivity().startActivity(intent);
                break;
            case 2:
                Intent communityIntent = new Intent();
                communityIntent.setClass(mActivity, CommunityActivity.class);
                communityIntent.putExtra("url", forumUrl);
                communityIntent.putExtra("title", "社区");
                getActivity().startActivity(communityIntent);
                break;
            case 3:
                Intent reimbursementIntent = new Intent();
                reimbursementIntent.setClass(mActivity, ReimbursementListActivity.class);
                getActivity().startActivity(reimbursementIntent);
                break;
            case 4:
                Intent creditsIntent = new Intent();
                creditsIntent.setClass(mActivity, MyCreditsActivity.class);
                getActivity().startActivity(creditsIntent);
                break;
            case 5:
                Intent activeCenterIntent = new Intent();
                activeCenterIntent.setClass(mActivity, ActiveCenterActivity.class);
                getActivity().startActivity(activeCenterIntent);
                break;
            case 6:
                Intent i = new Intent(mActivity, NoticeCenterActivity.class);
                i.putExtra("NoticeIndex", 1);
                mActivity.startActivity(i);
                break;

            case 7:
                Intent accountRemainIntent = new Intent(mActivity, AccountRemainActivity.class);//账户余额界面
                getActivity().startActivity(accountRemainIntent);
                break;
            case 8:
                Intent serviceCenterIntent = new Intent(mActivity, ServiceCenterActivity.class);
                serviceCenterIntent.putExtra("NoticeIndex", 1);
                startActivity(serviceCenterIntent);
                break;
            case 9:
                Intent homeMoreIntent = new Intent(mActivity, HomeMoreActivity.class);
                // The cast holds because mIconInfoList is created as an ArrayList, which
                // implements Serializable.
                homeMoreIntent.putExtra("icon", (Serializable) mIconInfoList);
                startActivity(homeMoreIntent);
                break;
            case 10:
                Intent invitationsIntent = new Intent(mActivity,
                        MyInvitationsActivity.class);
                // This entry is launched through CommonUtil.startWithLogin rather than started
                // directly.
                CommonUtil.startWithLogin(mActivity, invitationsIntent);
                break;
            default:
                ToastUtil.show(mActivity, "网络错误,请稍后重试");
                break;
        }
    }

    /**
     * Distinguishes a missing connection from other request failures when a pull-to-refresh fails.
     */
    class RefreshErrorListener implements Response.ErrorListener {
        private int flag;

        public RefreshErrorListener(int flag) {
            this.flag = flag;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (NoConnectionError.class.isInstance(error)) {
                showNetworkTip(flag, false);
            } else {
                showNetworkTip(flag, true);
            }
            Logger.log("flag:" + flag);
            // Flag 0, the value used by setupRefresh, resets the pull mode and ends the refresh
            // animation.
            if (flag == 0) {
                refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
                CommonUtil.stopRefresh(mPullListView);
            }
            if (dialog != null) dialog.cancel();
        }
    }

}
