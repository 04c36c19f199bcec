/*
 * Builds the home screen: it loads one JSON document from homeUrl and binds it into a title bar
 * with an earnings panel, a banner pager, a scrolling notice wheel, a status image, a block grid,
 * a product list, platform counts, a guarantee row, three icons and a news carousel. onCreateView
 * inflates the layout once per fragment object, wires views, listeners and placeholder banners,
 * then starts the first request. requestHomeData parses the reply and caches it in memory and in
 * preferences; bindHomeInfo then fills the sections, and the cached copy is bound instead when the
 * request fails or the body does not parse. uiHandler runs self-reposting loops for the notice
 * wheel and the news carousel and times the earnings panel animation, while the static
 * BannerHandler advances the banner every three seconds. The scroll listener starts the platform
 * count-up and the news loop once their recorded tops come into view, and onDestroy removes all
 * pending messages from both handlers.
 */
package com.solvino.module.homepage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.solvino.component.ui.spinnerview.AbstractWheel;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.HomeBannerImageAdapter;
import com.solvino.koudailicai.domain.ProductListChannel4;
import com.solvino.koudailicai.lib.ui.MeasureItselfGridView;
import com.solvino.koudailicai.lib.ui.MeasureItselfListview;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshScrollView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.credits.ViewPagerIndicator;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.more.NoticeCenterActivity;
import com.solvino.koudailicai.view.product.KdbDetailActivity;
import com.solvino.koudailicai.view.register.RegisterPhoneActivity;
import com.solvino.koudailicai.view.selfcenter.ReimbursementListActivity;
import com.solvino.koudailicai.view.selfcenter.profit.LastDayProfitsActivity;
import com.solvino.module.auxiliary.event.StatusEvent;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.solvino.module.deposit.dialog.DepositDialogs;
import com.solvino.module.homepage.adapter.BlockGridAdapter;
import com.solvino.module.homepage.adapter.CurrentlyAdapter;
import com.solvino.module.homepage.adapter.NoticeTextAdapter;
import com.solvino.module.homepage.adapter.ProductListAdapter;
import com.solvino.module.homepage.homebean.CurrentlyInfoBean;
import com.solvino.module.homepage.homebean.HomeBlockDataBean;
import com.solvino.module.homepage.homebean.HomeIconDataBean;
import com.solvino.module.homepage.homebean.HomeInfoBean;
import com.solvino.module.homepage.homebean.HomeInfoRequestBean;
import com.solvino.module.homepage.homebean.HomeProjectDataBean;
import com.solvino.module.homepage.homebean.HomeStatus;
import com.solvino.module.homepage.homebean.IndexBannerInfo;
import com.solvino.module.homepage.homebean.KDNotice;
import com.solvino.module.main.MainActivity;
import com.solvino.module.products.productdetail.ProductDetailActivity;
import com.solvino.module.userhall.member.SignInActivity;
import com.solvino.module.view.AutoFixSizeTextView;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.codec.ToastUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomePageFragment extends BaseFragment {
    /**
     * uiHandler message codes, each handled by one case of its switch; MSG_SCROLL_CURRENTLY and
     * MSG_SCROLL_NOTICE drive loops that repost themselves.
     */
    private static final int MSG_SHOW_EARNINGS = 4;
    private static final int MSG_SCROLL_NOTICE = 5;
    private static final int MSG_SCROLL_CURRENTLY = 2;
    private static final int MSG_UPDATE_BANNER = 1;
    /**
     * Preference key under which a response body that parsed into a HomeInfoBean is stored;
     * loadCachedHomeInfo reads it back when nothing is held in memory.
     */
    private static final String HOME_PAGE_DATA_KEY = "new_home_pagedata";
    private static final int MSG_HIDE_EARNINGS = 3;
    /**
     * Set only by getInstance(); fragments built by the constructor or by newInstance are not
     * stored here.
     */
    public static NewHomePageFragment instance;
    /**
     * Formats amounts to exactly two decimals, e.g. 123.4 becomes "123.40".
     */
    DecimalFormat moneyFormat = new DecimalFormat("0.00");
    private FragmentActivity activity;
    private View rootView;
    private MeasureItselfListview productListView;
    private ProductListAdapter productAdapter;
    private RelativeLayout dotsLayout;
    private BlockGridAdapter blockAdapter;
    private CurrentlyAdapter currentlyAdapter;
    /**
     * True while the earnings panel is shown. The title toggle collapses the panel when this is
     * true and expands it when it is false, and bindHomeInfo collapses the panel when it is false.
     * onCreateView loads it per user with a default of true.
     */
    private Boolean moneyHidden = false;
    private String defaultRiskUrl;
    private String riskUrl;
    private int announceType;
    /**
     * Each entry's title fills the notice wheel, and a tap uses the wheel's current item index to
     * pick the entry here, so both must come from the same bind.
     */
    private List<KDNotice> noticeList;
    private List<String> unusedStringList = new ArrayList<>();
    private List<HomeIconDataBean> iconInfoList;
    ProductListChannel4 productChannel = new ProductListChannel4();
    /**
     * Rebuilt on each successful response, one entry per element of the project_data array in
     * array order, then handed to the product adapter.
     */
    ArrayList<ProductListChannel4> productChannels = new ArrayList<>();
    private PullToRefreshScrollView scrollView;
    private LinearLayout progressView;
    private RelativeLayout noNetLayout;
    private TextView networkText;
    private TextView networkReloadButton;
    /**
     * The stored uid is appended to this key, so each user keeps a separate show-or-hide setting.
     */
    private final String HIDE_MONEY_KEY = "hidehomemoneykey";
    /**
     * Ten minutes; refreshIfStale reloads only when more time than this has passed since
     * HomeProductRefreshTime.
     */
    private final int REFRESH_INTERVAL_MS = 600000;
    /** widgets */
    private View paddingView;
    private TitleView titleView;
    private RelativeLayout earningLayout;
    private RelativeLayout numberLayout;
    private RelativeLayout riskLayout;
    private RelativeLayout registerLayout;
    private RelativeLayout bottomMessageLayout;
    private RelativeLayout noticeLayout;
    private ViewPagerIndicator bannerIndicator;
    private NumChangeTextView yesterdayProfitView;
    private TextView yesterdayProfitMsgView;
    private NumChangeTextView accumulateEarnView;
    private TextView accumulateEarnMsgView;
    private ViewPager bannerPager;
    private AbstractWheel noticeWheel;
    private ImageView statusImage;
    private KDLCImageView guaranteeImage;
    private KDLCImageView iconLeftView;
    private KDLCImageView iconCenterView;
    private KDLCImageView iconRightView;
    private TextView iconLeftText;
    private TextView iconCenterText;
    private TextView iconRightText;
    private NumChangeTextView registerCountView;
    private NumChangeTextView dealAmountView;
    private AutoFixSizeTextView autoSizeText1;
    private AutoFixSizeTextView autoSizeText2;
    private AutoFixSizeTextView autoSizeText3;
    private AutoFixSizeTextView autoSizeText4;
    private AutoFixSizeTextView autoSizeText5;
    private AutoFixSizeTextView autoSizeText6;
    private AutoFixSizeTextView autoSizeText7;
    private AutoFixSizeTextView autoSizeText8;
    private KDLCImageView iconImage1;
    private KDLCImageView iconImage2;
    private KDLCImageView iconImage3;
    private KDLCImageView iconImage4;
    private ImageView noticeCloseImage;
    private RelativeLayout noticeCloseLayout;
    private AbstractWheel currentlyCarousel;
    private TextView bottomMessageView;
    private RelativeLayout kdNoticeLayout;
    private TextView kdNoticeText;
    private TextView dailyDataText;
    private TextView dailyMoneyText;
    private View topDividerView;
    private View statusImageDivider;
    /** data */
    private HomeInfoBean homeInfo;
    private List<IndexBannerInfo> bannerList = new ArrayList<>();
    private List<HomeBlockDataBean> blockList = new ArrayList<>();
    private List<HomeProjectDataBean> projectList = new ArrayList<>();
    private String lastDayProfits;
    private String totalMoney;
    private String userSum;
    private String investTotal;
    private String announceText;
    private boolean isSigned;
    /** adapters */
    private HomeBannerImageAdapter bannerAdapter;
    /** handler */
    private BannerHandler bannerHandler = new BannerHandler(new WeakReference<>(this));
    /** others */
    private int registerLayoutTop;
    /**
     * registerLayoutTop and carouselTop hold the getTop() values of the platform-count row and the
     * news carousel. bindHomeInfo records them after layout, and scrollListener compares them with
     * y. Both are 0 until the first layout callback, so any positive y passes both "in view"
     * checks until then.
     */
    private int carouselTop;
    /**
     * Set by checkHighMemoryDevice; only when it is true do updateMoneyText and scrollListener use
     * the animated setNumText.
     */
    private boolean highMemoryDevice;
    /**
     * In-memory copy of the last bound response body; loadCachedHomeInfo prefers it over the
     * preference copy.
     */
    private String cachedHomeInfoJson;
    private String homeUrl;
    private View noticeTouchView;
    private MeasureItselfGridView blockGrid;

    /**
     * Made with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs the fragment; its cases change views directly.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_BANNER:
                    // With no server banners, the placeholder banners from setupBanner stay in
                    // place.
                    if (bannerList == null || bannerList.size() == 0) {
                        break;
                    }
                    // bindHomeInfo replaces the bannerList field with the server list, so the
                    // indicator is set up again for the new count and the adapter receives the new
                    // list through updateItem.
                    HomeBannerImageAdapter adapter = (HomeBannerImageAdapter) bannerPager.getAdapter();
                    bannerIndicator.setup(bannerPager, bannerList.size());
                    adapter.updateItem(bannerList, bannerPager);
                    bannerAdapter.notifyDataSetChanged();
                    break;

                // Rescheduling itself every 2000 ms keeps the carousel moving. The loop stops only
                // when MSG_SCROLL_CURRENTLY is removed by the scroll listener, a new bind or onDestroy.
                case MSG_SCROLL_CURRENTLY:
                    currentlyCarousel.setCurrentItem(currentlyCarousel.getCurrentItem() + 1, true);
                    uiHandler.sendEmptyMessageDelayed(MSG_SCROLL_CURRENTLY, 2000);
                    break;

                case MSG_SHOW_EARNINGS:
                    // Grows the panel from zero height to full height over 350 ms;
                    // animatorListener's onAnimationEnd makes the title's right button clickable
                    // again.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(earningLayout, "scaleY", new float[]{0.0f, 1.0f});
                    animator.setDuration(350);
                    animator.start();
                    animator.addListener(animatorListener);
                    break;

                case MSG_SCROLL_NOTICE:
                    // Same self-reposting pattern as the news carousel, one item every 2000 ms;
                    // bindHomeInfo removes pending steps before restarting it, so one chain runs
                    // at a time.
                    noticeWheel.setCurrentItem(noticeWheel.getCurrentItem() + 1, true);
                    uiHandler.sendEmptyMessageDelayed(MSG_SCROLL_NOTICE, 2000);
                    break;

                case MSG_HIDE_EARNINGS:
                    // Sent 350 ms into the 400 ms collapse started by hideEarningsLayout, so the
                    // panel leaves the layout shortly before its scale reaches zero.
                    earningLayout.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private View.OnClickListener moneyToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.onEvent(activity, "Home_hidden_or_show_Profits");
            // Taps are ignored while isrefresh() is true on either number view. The title button
            // then stays unclickable until animatorListener's onAnimationEnd re-enables it.
            if (yesterdayProfitView.isrefresh() || accumulateEarnView.isrefresh()) {
                return;
            }
            titleView.getRightTitleView().setClickable(false);
            // A tap while moneyHidden is true collapses the panel and stores false; a tap while it
            // is false expands the panel, rewrites the two amounts and stores true.
            if (moneyHidden) {
                hideEarningsView();
                moneyHidden = false;
            } else {
                showEarningsView();
                moneyHidden = true;
            }
            // The new value is stored at once, so the next onCreateView for this uid restores the
            // same panel state.
            PreferenceHelper.getInstance().putBoolean(HIDE_MONEY_KEY
                    + KDLCApplication.instance.getPreference("uid"), moneyHidden);
        }
    };

    public NewHomePageFragment() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static NewHomePageFragment getInstance() {
        if (instance == null) {
            instance = new NewHomePageFragment();
        }

        return instance;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each call returns a new fragment carrying index in its arguments Bundle; it does not touch
     * instance.
     */
    public static NewHomePageFragment newInstance(int index) {
        NewHomePageFragment fragmentHome = new NewHomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragmentHome.setArguments(bundle);
        return fragmentHome;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A fragment object inflates its layout only once. When the view is reused, it is first
        // detached from any old parent other than container, because a view that already has a
        // parent cannot be added to another one.
        if (null != contentView) {
            View vp = (View) contentView.getParent();
            if (vp != null && vp != container) {
                ((ViewGroup) vp).removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_homepage, container, false);
            // activity must be set before checkHighMemoryDevice, findViews and the setup calls,
            // all of which read it.
            activity = getActivity();
            rootView = contentView;
            // Paired with unregister in onDestroy; because it sits inside the inflate branch, it
            // runs once per fragment object.
            EventBus.getDefault().register(this);
            checkHighMemoryDevice();
            // A default of true means a user with no stored choice sees the earnings panel.
            moneyHidden = PreferenceHelper.getInstance().getBoolean(HIDE_MONEY_KEY
                    + KDLCApplication.instance.getPreference("uid"), true);
            // Order matters: findViews fills the fields that adjustLayoutHeights, setupListeners,
            // setupTitle and setupBanner read, and the request goes out last, after the views it
            // binds into are wired.
            findViews();
            adjustLayoutHeights();
            loadHomeUrls();
            setupListeners();
            // Starts the staleness clock that refreshIfStale compares against.
            KDLCApplication.instance.setPreference("HomeProductRefreshTime", String.valueOf(System.currentTimeMillis()));
            setupTitle();
            setupBanner();
            showLoadingAndRequest();
        }
        ((MainActivity) getActivity()).setStatusBarStyle(MainActivity.StatusBarStyle.Normal);
        return contentView;
    }

    private void loadHomeUrls() {
        // Two numbered global config entries are read only when the config is ready; an empty or
        // unread value falls back to the fixed URL below it.
        if (KDLCApplication.instance.isConfigReady()) {
            homeUrl = KDLCApplication.instance.getGlobalConfigValue(280);
            defaultRiskUrl = KDLCApplication.instance.getGlobalConfigValue(42);
        }
        if (StringUtil.isEmpty(homeUrl)) {
            homeUrl = "https://deposit.lender.example/app/new-index-v3";
        }
        if (StringUtil.isEmpty(defaultRiskUrl)) {
            defaultRiskUrl = "https://deposit.lender.example/page/fxbzj";
        }
    }

    private void findViews() {
        paddingView = rootView.findViewById(R.id.paddingView);
        progressView = (LinearLayout) rootView.findViewById(R.id.progressView);
        noNetLayout = (RelativeLayout) rootView.findViewById(R.id.NoNetLayout);
        networkText = (TextView) rootView.findViewById(R.id.networktext);
        networkReloadButton = (TextView) rootView.findViewById(R.id.networkload);
        scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.home_scrollview);
        titleView = (TitleView) rootView.findViewById(R.id.titleview);
        earningLayout = (RelativeLayout) rootView.findViewById(R.id.rl_homepage_earning);
        yesterdayProfitView = (NumChangeTextView) rootView.findViewById(R.id.tv_yesterdayProfitNum);
        accumulateEarnView = (NumChangeTextView) rootView.findViewById(R.id.tv_accumulateEarnNum);
        yesterdayProfitMsgView = (TextView) rootView.findViewById(R.id.tv_yesterdayProfitMsg);
        accumulateEarnMsgView = (TextView) rootView.findViewById(R.id.tv_accumulateEarnMsg);
        bannerPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        bannerIndicator = (ViewPagerIndicator) rootView.findViewById(R.id.vpIndicator);
        noticeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_notice_layout);
        noticeWheel = (AbstractWheel) rootView.findViewById(R.id.tv_notice);
        noticeWheel.setEnabled(false);
        noticeCloseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_notice_close_layout);
        noticeCloseImage = (ImageView) rootView.findViewById(R.id.iv_closenotice);
        blockGrid = (MeasureItselfGridView) rootView.findViewById(R.id.rv_block);
        topDividerView = rootView.findViewById(R.id.v_dividelisttop);
        blockGrid.setmContext(getActivity());
        // blockList and projectList are handed to their adapters here; bindHomeInfo later refills
        // these same list objects in place instead of replacing them.
        blockAdapter = new BlockGridAdapter(activity, blockList);
        blockGrid.setAdapter(blockAdapter);
        productListView = (MeasureItselfListview) rootView.findViewById(R.id.lv_product);
        // A transparent ColorDrawable as selector removes the list's default press highlight.
        productListView.setSelector(new ColorDrawable(0));
        productAdapter = new ProductListAdapter(activity, projectList);
        productListView.setAdapter(productAdapter);
        registerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_registerNum);
        registerCountView = (NumChangeTextView) rootView.findViewById(R.id.numct_register);
        dealAmountView = (NumChangeTextView) rootView.findViewById(R.id.numct_deal);
        dotsLayout = (RelativeLayout) rootView.findViewById(R.id.ll_progress);
        currentlyCarousel = (AbstractWheel) rootView.findViewById(R.id.homecarouselview);
        currentlyCarousel.setEnabled(false);
        iconLeftView = (KDLCImageView) rootView.findViewById(R.id.iv_left);
        iconCenterView = (KDLCImageView) rootView.findViewById(R.id.iv_center);
        iconRightView = (KDLCImageView) rootView.findViewById(R.id.iv_right);
        iconCenterText = (TextView) rootView.findViewById(R.id.tv_center);
        iconLeftText = (TextView) rootView.findViewById(R.id.tv_left);
        iconRightText = (TextView) rootView.findViewById(R.id.tv_right);
        riskLayout = (RelativeLayout) rootView.findViewById(R.id.rl_botton_desc);
        bottomMessageView = (TextView) rootView.findViewById(R.id.tv_btmsg);
        bottomMessageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_homebuttommsg);
        guaranteeImage = (KDLCImageView) rootView.findViewById(R.id.iv_iconhomebank);
        dailyDataText = (TextView) rootView.findViewById(R.id.tv_daily_data);
        dailyMoneyText = (TextView) rootView.findViewById(R.id.tv_daily_money);
        numberLayout = (RelativeLayout) rootView.findViewById(R.id.rl_number);
        statusImage = (ImageView) rootView.findViewById(R.id.status_img);
        noticeTouchView = rootView.findViewById(R.id.touchView);
        statusImageDivider = rootView.findViewById(R.id.status_img_d);
        kdNoticeLayout = (RelativeLayout) rootView.findViewById(R.id.kd_notice_lay);
        kdNoticeText = (TextView) rootView.findViewById(R.id.kd_notice_txt);
    }

    private void adjustLayoutHeights() {
        // Android 4.4以上高度加上状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) paddingView.getLayoutParams();
            llParams.height = StringUtil.getStatusBarHeight(getActivity());
            paddingView.setLayoutParams(llParams);
        }
        // Title height is 8% of the screenHeight preference, e.g. 1920 gives 153 px; parseInt
        // throws NumberFormatException if the stored value is not a whole number.
        int titleHeight = (int) (Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight")) * 0.08);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        params.height = titleHeight;
        titleView.setLayoutParams(params);
        RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams) statusImage.getLayoutParams();
        // Status image height is 24% of the screen width, e.g. 1080 gives 259 px.
        statusParams.height = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.24);
        statusImage.setLayoutParams(statusParams);
    }

    private void setupTitle() {
        titleView.setTitle("示例财富");
        titleView.setLeftImageButton(R.drawable.icon_hometitle_right);
        titleView.setLeftImageBound(StringUtil.dip2px(activity, 24), StringUtil.dip2px(activity, 31));
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(activity, "Home_To_Sign");
                // startActivityOrLogin is given SignInActivity; bindHomeInfo later swaps this
                // button's icon according to isSigned.
                startActivityOrLogin(SignInActivity.class);
            }
        });
        titleView.setRightImageButtonResource(R.drawable.icon_self_moneyvisiable);
        titleView.setRightImageBound(StringUtil.dip2px(activity, 23), StringUtil.dip2px(activity, 23));
        // The right button toggles the earnings panel through moneyToggleListener.
        titleView.showRightButton(moneyToggleListener);
    }

    private void setupBanner() {
        // Two blank placeholder banners give the pager pages before the first response;
        // MSG_UPDATE_BANNER replaces them only with a non-empty server list.
        if (bannerList != null && bannerList.size() == 0) {
            bannerList.add(new IndexBannerInfo("app", " ", "http://deposit.lender.example", " ", "0", " ", "0", "0"));
            bannerList.add(new IndexBannerInfo("app", " ", "http://deposit.lender.example", " ", "0", " ", "0", "0"));
        }
        bannerAdapter = new HomeBannerImageAdapter(activity, bannerList);
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator.setup(bannerPager, bannerList.size());
        bannerIndicator.setOnPageScroll(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only records the position, but because BannerHandler clears a pending
                // auto-advance before handling any message, selecting a page also cancels the
                // queued advance.
                bannerHandler.sendMessage(Message.obtain(bannerHandler, BannerHandler.MSG_SELECT_PAGE, position, 0));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case 0:
                        // State 0 is ViewPager.SCROLL_STATE_IDLE: once a swipe or an animated move
                        // settles, the next advance is scheduled 3000 ms later.
                        bannerHandler.sendEmptyMessageDelayed(BannerHandler.MSG_ADVANCE_BANNER, BannerHandler.AUTO_SCROLL_DELAY_MS);
                        break;
                    case 1:
                        // State 1 is SCROLL_STATE_DRAGGING. Its case does nothing, but the
                        // clearing step at the top of BannerHandler removes the queued advance, so
                        // a touch pauses auto-scroll until the pager is idle again.
                        bannerHandler.sendEmptyMessage(BannerHandler.MSG_DRAGGING);
                        break;
                    default:
                        break;
                }
            }
        });
        bannerPager.setCurrentItem(0);
        // First auto-advance, 3000 ms after setup.
        bannerHandler.sendEmptyMessageDelayed(BannerHandler.MSG_ADVANCE_BANNER, BannerHandler.AUTO_SCROLL_DELAY_MS);
    }

    private void setupListeners() {
        ClickHandler clickHandler = new ClickHandler();
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-to-refresh requests without showing progressView, so a failure later
                // appears as a toast rather than as the error layout.
                requestHomeData();
            }
        });
        networkReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button goes back to the full-screen loading state before it requests.
                showLoadingAndRequest();
            }
        });
        yesterdayProfitMsgView.setOnClickListener(clickHandler);
        accumulateEarnMsgView.setOnClickListener(clickHandler);
        blockGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventTracker.onEvent(getActivity(), "Home_focus", blockList.get(position).getName() + " " + blockList.get(position).getId());
                // is_login "1" sends the user to registration when no username is stored and to
                // LoginAlreadyActivity otherwise; any other value opens skip_url through
                // SchemeRouter.
                if (blockList.get(position).getIs_login().equals("1")) {
                    Intent intent = new Intent();
                    if (StringUtil.isEmpty(KDLCApplication.instance.getPreference("username"))) {
                        intent.setClass(activity, RegisterPhoneActivity.class);
                    } else {
                        intent.setClass(activity, LoginAlreadyActivity.class);
                    }
                    activity.startActivity(intent);
                } else {
                    SchemeRouter.handleUri(Uri.parse(blockList.get(position).getSkip_url()), activity);
                }
            }
        });
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventTracker.onEvent(activity, "Home_Product_Location", "" + position);
                HomeProjectDataBean bean = projectList.get(position);
                // Type "3" is a product: id 0 opens KdbDetailActivity, and any other id opens
                // ProductDetailActivity with the id parsed as a long. Type "1" opens type_param in
                // a web view. Type "2" stores a tab and channel in AppConstants and broadcasts
                // main_show_list. Any other type does nothing.
                if ("3".equals(bean.getType())) {
                    if (Integer.parseInt(bean.getId()) == 0) {
                        Intent intent = new Intent(activity, KdbDetailActivity.class);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, ProductDetailActivity.class);
                        intent.putExtra("productId", Long.parseLong(bean.getId()));
                        intent.putExtra("productName", bean.getProject_name());
                        activity.startActivity(intent);
                        EventTracker.onEvent(getActivity(), "Home_scan_proj", bean.getId() + " " + bean.getApr() + " " + bean.getWords_1() + bean.getWords_2() + " " +
                                (position - 1));
                    }
                } else if ("1".equals(bean.getType())) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("title", bean.getProject_name());
                    intent.putExtra("url", bean.getType_param());
                    startActivity(intent);
                } else if ("2".equals(bean.getType())) {
                    // An unparsable type_tab stores -1 as the tab index instead of failing the
                    // click.
                    try {
                        AppConstants.firstTabIndex = Integer.parseInt(bean.getType_tab());
                    } catch (Exception e) {
                        AppConstants.firstTabIndex = -1;
                    }
                    AppConstants.secondTabChannelId = bean.getType_channel();
                    activity.sendBroadcast(new Intent("main_show_list"));
                }
            }
        });
        iconLeftView.setOnClickListener(clickHandler);
        iconCenterView.setOnClickListener(clickHandler);
        iconRightView.setOnClickListener(clickHandler);
        riskLayout.setOnClickListener(clickHandler);
        numberLayout.setOnClickListener(clickHandler);
        noticeCloseLayout.setOnClickListener(clickHandler);
        noticeWheel.setOnClickListener(clickHandler);
        scrollView.setOnScrollListener(scrollListener);
        // Whenever the notice wheel loses focus, it immediately requests focus again.
        noticeWheel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    noticeWheel.requestFocus();
                }
            }
        });
        // 不用布局控制，添加延时扩大点击区域
        noticeCloseImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Widens the close image's touch area by 30 dp on each side, e.g. 90 px per side
                // at a density of 3.
                int dx = StringUtil.dip2px(activity, 30);
                ScreenUtil.expandTouchArea(noticeCloseImage, dx, dx, dx, dx);
            }
        }, 2000);
    }

    /**
     * One listener shared by the fixed views and dispatched by view id; taps on views whose ids
     * are not listed are ignored.
     */
    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_accumulateEarnMsg:
                    // The accumulated-earnings label is routed through SchemeRouter with a fixed
                    // scheme URI.
                    SchemeRouter.handleUri(Uri.parse("schemekdlc://?skip_code=400"), activity);
                    EventTracker.onEvent(getActivity(), "home_to_my_pocket");
                    break;
                case R.id.tv_yesterdayProfitMsg:
                    Intent profitsIntent = new Intent(activity, LastDayProfitsActivity.class);
                    // The profit list is opened through StringUtil.startActivityAfterLogin rather
                    // than directly.
                    StringUtil.startActivityAfterLogin(activity, profitsIntent);
                    EventTracker.onEvent(getActivity(), "Home_yesterday_profit");
                    break;
                case R.id.rl_number:
                    EventTracker.onEvent(activity, "Home_Platform_Payment");
                    Intent intent = new Intent();
                    intent.setClass(activity, ReimbursementListActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.rl_botton_desc:
                    EventTracker.onEvent(activity, "Home_Security");
                    // 转入网页
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("title", "风险控制");
                    // riskUrl comes from guarantee_info in the last bind; before any bind, or when
                    // that value is empty, defaultRiskUrl from loadHomeUrls is used.
                    if (StringUtil.isEmpty(riskUrl)) {
                        intent.putExtra("url", defaultRiskUrl);
                    } else {
                        intent.putExtra("url", riskUrl);
                    }
                    startActivity(intent);
                    break;
                case R.id.iv_left:
                    // The three icons map to indexes 0, 1 and 2 of iconInfoList; the size checks
                    // skip taps on slots the last response did not fill.
                    if (iconInfoList.size() > 0) {
                        EventTracker.onEvent(activity, "Home_platform", iconInfoList.get(0).getName());
                        SchemeRouter.handleUri(Uri.parse(iconInfoList.get(0).getSkip_url()), activity);
                    }
                    break;
                case R.id.iv_center:
                    if (iconInfoList.size() > 1) {
                        EventTracker.onEvent(activity, "Home_platform", iconInfoList.get(1).getName());
                        SchemeRouter.handleUri(Uri.parse(iconInfoList.get(1).getSkip_url()), activity);
                    }
                    break;
                case R.id.iv_right:
                    if (iconInfoList.size() > 2) {
                        EventTracker.onEvent(activity, "Home_platform", iconInfoList.get(2).getName());
                        SchemeRouter.handleUri(Uri.parse(iconInfoList.get(2).getSkip_url()), activity);
                    }
                    break;
                case R.id.rl_notice_close_layout:
                    // Stores announceText under hometextnotic, then hides the close image and the
                    // notice row for this view.
                    KDLCApplication.instance.setPreference("hometextnotic", announceText);
                    noticeCloseImage.setVisibility(View.GONE);
                    noticeLayout.setVisibility(View.GONE);
                    break;
                case R.id.tv_notice:
                    EventTracker.onEvent(activity, "Home_Platform_Announce");
                    Intent noticeIntent = new Intent(activity, NoticeCenterActivity.class);
                    // announceType from the last bind is passed as NoticeIndex.
                    noticeIntent.putExtra("NoticeIndex", announceType);
                    startActivity(noticeIntent);
                    break;
            }
        }
    }

    /**
     * 隐藏收益界面
     */
    private void hideEarningsView() {
        // Collapses the panel and switches the right title icon to the hidden-money image.
        hideEarningsLayout(earningLayout);
        titleView.setRightImageButtonResource(R.drawable.icon_self_moneygone);
    }

    /**
     * 显示收益界面
     */
    private void showEarningsView() {
        // Makes the panel visible, writes the amounts without the count animation and restores the
        // visible-money icon.
        showEarningsLayout(earningLayout);
        updateMoneyText(false);
        titleView.setRightImageButtonResource(R.drawable.icon_self_moneyvisiable);
    }

    private void showEarningsLayout(RelativeLayout layout) {
        layout.setVisibility(View.VISIBLE);
        // A zero-delay message runs the scale-up on a later pass of the message loop, after the
        // visibility change.
        uiHandler.sendEmptyMessageDelayed(MSG_SHOW_EARNINGS, 0);
    }

    private void hideEarningsLayout(RelativeLayout layout) {
        // Shrinks scaleY from 1 to 0 over 400 ms; MSG_HIDE_EARNINGS sets visibility to GONE at 350
        // ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "scaleY", new float[]{1.0f, 0.0f});
        animator.setDuration(400);
        animator.start();
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_EARNINGS, 350);
        animator.addListener(animatorListener);
    }

    /**
     * Shared by both panel animations. It keeps the toggle button unclickable while an animation
     * runs and makes it clickable again at the end, so a tap cannot start a second animation over
     * a running one.
     */
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            titleView.getRightTitleView().setClickable(false);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            titleView.getRightTitleView().setClickable(true);
        }
    };
    private PullToRefreshScrollView.OnScrollListener scrollListener = new PullToRefreshScrollView.OnScrollListener() {
        @Override
        public void onScroll(int l, int t) {
            // y adds the scroll view's measured height to l; e.g. l = 800 and a height of 1200
            // give y = 2000.
            int y = l + scrollView.getMeasuredHeight();
            // With registerLayoutTop at 1900, 1900 < 2000, so the two platform numbers count up,
            // but only on high-memory devices. Clearing shouldShowDialog stops later scroll events
            // from repeating the count-up until something sets it again.
            if (registerLayoutTop < y && shouldShowDialog && highMemoryDevice) {
                registerCountView.setNumText(userSum, new DecimalFormat("#,###"));
                dealAmountView.setNumText(investTotal, new DecimalFormat("#,###"));
                shouldShowDialog = false;
            }
            // Starts the news loop when carouselTop is above y and no step is queued, and stops it
            // when carouselTop is below y; a carouselTop equal to y changes nothing.
            if (carouselTop < y && !uiHandler.hasMessages(MSG_SCROLL_CURRENTLY)) {
                uiHandler.sendEmptyMessageDelayed(MSG_SCROLL_CURRENTLY, 2000);
            } else if (carouselTop > y && uiHandler.hasMessages(MSG_SCROLL_CURRENTLY)) {
                uiHandler.removeMessages(MSG_SCROLL_CURRENTLY);
            }
        }

        @Override
        public void onReachEdge(int l) {

        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Ends any pull-to-refresh in progress when the fragment stops.
        scrollView.onRefreshComplete();
    }

    private void refreshProductsDelayed() {
        // After 800 ms the scroll view is put into its load-refreshing state.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.setLoadRefreshing();
            }
        }, 800);
    }

    private void requestHomeData() {
        // 请求首页信息
        HomeInfoRequestBean requestBean = new HomeInfoRequestBean();
        // Posts to homeUrl. Both callbacks first end the pull-to-refresh state and reset its mode
        // to PULL_FROM_START.
        getRequestQueue().post(homeUrl, requestBean, new HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                scrollView.onRefreshComplete();
                scrollView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // A response that parses is stored at once, so the next cache fallback sees the
                // latest good body even if binding fails.
                HomeInfoBean homeInfoBean = JsonUtil.fromJson(result, HomeInfoBean.class);
                if (homeInfoBean != null) {
                    KDLCApplication.instance.setPreference(HOME_PAGE_DATA_KEY, result);
                }
                try {
                    // The body is parsed a second time as raw JSON only to read each project's
                    // corner_mark, in the order of the project_data array.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray productArray = jsonObject.optJSONArray("project_data");
                    productChannels.clear();
                    // A missing project_data leaves productChannels empty, and the empty list is
                    // still handed to the adapter.
                    for (int i = 0; productArray != null && i < productArray.length(); i++) {
                        JSONObject cornerJson = productArray.optJSONObject(i);
                        JSONObject cornerMarkJson = cornerJson.optJSONObject("corner_mark");
                        ProductListChannel4 channel = new ProductListChannel4();
                        // A corner mark group without an int tag or a tag_name throws
                        // JSONException; the catch below then skips setChannelList for this
                        // response.
                        parseCornerMarks(cornerMarkJson, channel);
                        productChannels.add(channel);
                    }
                    productAdapter.setChannelList(productChannels);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (homeInfoBean != null) {
                    // The preference copy is written here only while nothing is held in memory;
                    // from now on cachedHomeInfoJson is the first source for loadCachedHomeInfo.
                    if (StringUtil.isEmpty(cachedHomeInfoJson)) {
                        KDLCApplication.instance.setPreference(HOME_PAGE_DATA_KEY, result);
                    }
                    cachedHomeInfoJson = result;
                    bindHomeInfo(homeInfoBean);
                } else {
                    // A body that does not parse falls back to the cached copy. If that binds,
                    // showContent hides progressView, so showError shows a toast instead of the
                    // error layout.
                    loadCachedHomeInfo();
                    showError("网络出错，请稍后再试");
                }
            }

            @Override
            public void onFailure(HttpError error) {
                scrollView.onRefreshComplete();
                scrollView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                notifyListener();
                // Same fallback as an unparsable reply: cached data, when present, is shown, and
                // the error then becomes a toast.
                loadCachedHomeInfo();
                showError("网络出错，请稍后再试");
            }
        });
    }

    /**
     * Copies up to five optional corner-mark groups into channel. Each group that is present must
     * carry an int tag and a string tag_name, or getInt/getString throws. A null cornerMarkJson
     * leaves channel untouched.
     */
    private void parseCornerMarks(
            JSONObject cornerMarkJson, ProductListChannel4 channel) throws JSONException {
        if (cornerMarkJson != null) {
            JSONObject novice = cornerMarkJson.optJSONObject("novice");
            if (novice != null) {
                channel.setCorner_novice_tag(novice.getInt("tag"));
                channel.setCorner_novice_tag_name(novice.getString("tag_name"));
            }
            // 优惠券标签
            JSONObject coupon = cornerMarkJson.optJSONObject("discount");
            if (coupon != null) {
                channel.setCorner_discount_tag(coupon.getInt("tag"));
                channel.setCorner_discount_tag_name(coupon.getString("tag_name"));
            }
            JSONObject cornerText = cornerMarkJson.optJSONObject("corner_text");
            if (cornerText != null) {
                channel.setCorner_text_tag(cornerText.getInt("tag"));
                channel.setCorner_text_tag_name(cornerText.getString("tag_name"));
            }
            JSONObject secondCornerText = cornerMarkJson.optJSONObject("corner_text_second");
            if (secondCornerText != null) {
                channel.setCorner_second_tag(secondCornerText.getInt("tag"));
                channel.setCorner_second_tag_name(secondCornerText.getString("tag_name"));
            }
            JSONObject raiseTime = cornerMarkJson.optJSONObject("raise_time");
            if (raiseTime != null) {
                channel.setRaise_time_tag(raiseTime.getInt("tag"));
                channel.setRaise_time_tag_name(raiseTime.getString("tag_name"));
            }
        }
    }

    /**
     * Binds the in-memory copy first; otherwise it loads the stored preference copy into memory
     * and binds that. With neither copy, nothing is bound and the screen stays as it was.
     */
    public void loadCachedHomeInfo() {
        if (!StringUtil.isEmpty(cachedHomeInfoJson)) {
            bindHomeInfo(JsonUtil.fromJson(cachedHomeInfoJson, HomeInfoBean.class));
        } else if (!StringUtil.isEmpty(KDLCApplication.instance.getPreference(HOME_PAGE_DATA_KEY))) {
            cachedHomeInfoJson = KDLCApplication.instance.getPreference(HOME_PAGE_DATA_KEY);
            bindHomeInfo(JsonUtil.fromJson(cachedHomeInfoJson, HomeInfoBean.class));
        }
    }

    /**
     * A null homeInfo binds nothing, so the loading state and the views stay as they were.
     */
    private void bindHomeInfo(HomeInfoBean homeInfo) {
        if (homeInfo != null) {
            // isSigned picks the left title icon: the plain icon when signed, the hint icon
            // otherwise.
            isSigned = homeInfo.getProfits_data().is_sign();
            if (isSigned) {
                titleView.setLeftImageButton(R.drawable.icon_hometitle_right);
            } else {
                titleView.setLeftImageButton(R.drawable.icon_hometitle_righthint);
            }
            /**
             * 收益信息
             */
            lastDayProfits = homeInfo.getProfits_data().getLast_day_profits();
            totalMoney = homeInfo.getProfits_data().getTotal_money();
            // Both amounts must be present; otherwise the numbers, their labels and the right
            // title button are hidden. When both are present, a panel stored as hidden is
            // collapsed, and a shown one gets its amounts, animated where the device allows it.
            if (StringUtil.isEmpty(lastDayProfits) || StringUtil.isEmpty(totalMoney)) {
                hideEarningsViews();
            } else {
                showEarningsViews();
                if (!moneyHidden) {
                    hideEarningsView();
                } else {
                    updateMoneyText(true);
                }
            }
            /**
             * banner 信息
             */
            bannerList = homeInfo.getBanner_data();
            // The banner update is queued on uiHandler rather than done inline.
            uiHandler.sendEmptyMessage(MSG_UPDATE_BANNER);
            /**
             * 公告信息
             */
            announceText = homeInfo.getAnnounce_data();
            announceType = homeInfo.getAnnounce_type();
            final String announceUrl = homeInfo.getAnnounce_url();
            // The announcement row needs both text and URL, and shows only while the URL differs
            // from the value stored under hometextnotic. Tapping it stores the URL, so the same
            // announcement stays hidden on later binds.
            if (TextUtils.isEmpty(announceText) || TextUtils.isEmpty(announceUrl)) {
                kdNoticeLayout.setVisibility(View.GONE);
            } else {
                if (!announceUrl.equals(KDLCApplication.instance.getPreference("hometextnotic"))) {
                    kdNoticeLayout.setVisibility(View.VISIBLE);
                    kdNoticeText.setText(announceText);
                    kdNoticeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            KDLCApplication.instance.setPreference("hometextnotic", announceUrl);
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", announceUrl);
                            startActivity(intent);
                            kdNoticeLayout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    kdNoticeLayout.setVisibility(View.GONE);
                }
            }
            // 轮播小标签信息
            if (homeInfo.getScrollbars() != null) {
                // Removing queued steps first keeps a single MSG_SCROLL_NOTICE chain; each bind
                // posts a new step, so without this a refresh would start a second chain and the
                // wheel would advance twice per interval.
                uiHandler.removeMessages(MSG_SCROLL_NOTICE);
                ArrayList<String> stringList = new ArrayList<>();
                noticeList = homeInfo.getScrollbars();
                for (int i = 0; i < noticeList.size(); i++) {
                    stringList.add(noticeList.get(i).getTitle());
                }
                NoticeTextAdapter noticeTextAdapter = new NoticeTextAdapter(activity, stringList);
                noticeWheel.setViewAdapter(noticeTextAdapter);
                noticeWheel.setVisibleItems(1);
                noticeWheel.setCurrentItem(0);
                uiHandler.sendEmptyMessageDelayed(MSG_SCROLL_NOTICE, 2000);
                noticeTouchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The wheel's current item indexes noticeList: skip_code "102" is routed
                        // through SchemeRouter, otherwise a non-empty url opens in a web view,
                        // otherwise the tap does nothing.
                        int position = noticeWheel.getCurrentItem();
                        KDNotice notice = noticeList.get(position);
                        if (!TextUtils.isEmpty(notice.getSkip_code()) && notice.getSkip_code().equals("102")) {
                            SchemeRouter.handleUri(Uri.parse("schemekdlc://?skip_code=" + notice.getSkip_code()), activity);
                        } else if (!TextUtils.isEmpty(notice.getUrl())) {
                            Intent scrollIntent = new Intent(getActivity(), WebViewActivity.class);
                            scrollIntent.putExtra("url", notice.getUrl());
                            startActivity(scrollIntent);
                        }
                    }
                });
            }
            if (homeInfo.getStatus_bar() != null) {
                statusImage.setVisibility(View.VISIBLE);
                statusImageDivider.setVisibility(View.VISIBLE);
                final HomeStatus status_bar = homeInfo.getStatus_bar();
                // Types 1 to 3 each pick a background image; any other type keeps the background
                // the image already had.
                switch (status_bar.getType()) {
                    case 1:
                        statusImage.setBackgroundResource(R.drawable.status_1);
                        break;
                    case 2:
                        statusImage.setBackgroundResource(R.drawable.status_2);
                        break;
                    case 3:
                        statusImage.setBackgroundResource(R.drawable.status_3);
                        break;
                }
                statusImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 1 opens registration or login depending on the stored username,
                        // type 2 switches MainActivity to tab 3 and shows the register dialog, and
                        // type 3 opens the product only when both its id and title are non-empty.
                        switch (status_bar.getType()) {
                            case 1:
                                Intent intent = new Intent();
                                if (StringUtil.isEmpty(KDLCApplication.instance.getPreference("username"))) {
                                    intent.setClass(activity, RegisterPhoneActivity.class);
                                } else {
                                    intent.setClass(activity, LoginAlreadyActivity.class);
                                }
                                activity.startActivity(intent);
                                break;
                            case 2:
                                ((MainActivity) getActivity()).switchTab(3);
                                DepositDialogs.showRegisterDialog(getActivity(), (View.OnClickListener) null);
                                break;
                            case 3:
                                if (!TextUtils.isEmpty(status_bar.getProject_id()) && !TextUtils.isEmpty(status_bar.getProject_title())) {
                                    Intent productIntent = new Intent(activity, ProductDetailActivity.class);
                                    productIntent.putExtra("productId", Long.parseLong(status_bar.getProject_id()));
                                    productIntent.putExtra("productName", status_bar.getProject_title());
                                    activity.startActivity(productIntent);
                                }
                                break;
                        }
                    }
                });
            } else {
                statusImage.setVisibility(View.GONE);
                statusImageDivider.setVisibility(View.GONE);
            }
            /**
             * 金刚块
             */
            if (homeInfo.getBlock_data() != null) {
                // Refilled in place, which keeps it the same list object given to blockAdapter in
                // findViews; requestLayout asks for a new layout pass after the item count
                // changes. With no block data, only the divider is hidden and the old items stay.
                blockList.clear();
                blockList.addAll(homeInfo.getBlock_data());
                blockAdapter.notifyDataSetChanged();
                blockGrid.requestLayout();
            } else {
                topDividerView.setVisibility(View.GONE);
            }
            /**
             * 产品列表
             */
            if (homeInfo.getProject_data() != null) {
                // With no project_data, the previous product list is kept.
                projectList.clear();
                projectList.addAll(homeInfo.getProject_data());
                productAdapter.notifyDataSetChanged();
            }
            /**
             * 平台信息
             */
            if (homeInfo.getCurrently_data().getPlatform_info() != null) {
                // userSum and investTotal keep the raw strings for the later count-up, while the
                // text set now is formatted with grouping, e.g. "1234567" becomes "1,234,567". A
                // value that fails to parse leaves the old text.
                userSum = homeInfo.getCurrently_data().getPlatform_info().getUser_sum();
                investTotal = homeInfo.getCurrently_data().getPlatform_info().getInvest_total();
                try {
                    registerCountView.setText(new DecimalFormat("#,###").format(Double.parseDouble(userSum)));
                    dealAmountView.setText(new DecimalFormat("#,###").format(Double.parseDouble(investTotal)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            /**
             * 担保信息
             */
            if (homeInfo.getCurrently_data().getGuarantee_info() != null) {
                // riskUrl feeds the risk-control click; the guarantee image is loaded through the
                // application's image loader.
                riskUrl = homeInfo.getCurrently_data().getGuarantee_info().getGuarantee_url();
                bottomMessageView.setText(homeInfo.getCurrently_data().getGuarantee_info().getGuarantee_desc());
                KDLCApplication.getDatabase().displayImage(
                        activity,
                        new ImageOptions.Builder().setUrl(homeInfo.getCurrently_data()
                                .getGuarantee_info().getGuarantee_img())
                                .setImageView(guaranteeImage).build());
            }
            // 记录位置
            registerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The tops are read in a global layout callback, after layout has given the
                    // views their positions. The listener removes itself after its first call, and
                    // each bind adds a new one.
                    registerLayoutTop = registerLayout.getTop();
                    carouselTop = currentlyCarousel.getTop();
                    // removeGlobalOnLayoutListener is the method name below API 16;
                    // removeOnGlobalLayoutListener replaced it from JELLY_BEAN on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        registerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        registerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });

            /** 3个图标位置数据 **/
            iconInfoList = homeInfo.getCurrently_data().getIcon_info();
            // Only the first three icon entries are shown: index 0 left, 1 center, 2 right, each
            // with a bundled placeholder. Extra entries are ignored, and slots with no entry keep
            // what they showed before.
            for (int i = 0; i < iconInfoList.size(); i++) {
                if (i == 0) {
                    KDLCApplication.getDatabase().displayImage(
                            activity,
                            new ImageOptions.Builder()
                                    .setUrl(homeInfo.getCurrently_data().getIcon_info().get(i).getImg_url())
                                    .setImageView(iconLeftView).setPlaceholder(R.drawable.icon_home_left).build());
                    iconLeftText.setText(homeInfo.getCurrently_data().getIcon_info().get(i).getName());
                }
                if (i == 1) {
                    KDLCApplication.getDatabase().displayImage(
                            activity,
                            new ImageOptions.Builder()
                                    .setUrl(homeInfo.getCurrently_data().getIcon_info().get(i).getImg_url())
                                    .setImageView(iconCenterView).setPlaceholder(R.drawable.icon_home_center).build());
                    iconCenterText.setText(homeInfo.getCurrently_data().getIcon_info().get(i).getName());
                }
                if (i == 2) {
                    KDLCApplication.getDatabase().displayImage(
                            activity,
                            new ImageOptions.Builder()
                                    .setUrl(homeInfo.getCurrently_data().getIcon_info().get(i).getImg_url())
                                    .setImageView(iconRightView).setPlaceholder(R.drawable.icon_home_right).build());
                    iconRightText.setText(homeInfo.getCurrently_data().getIcon_info().get(i).getName());
                }
            }

            /** 展示轮播信息 **/
            if (homeInfo.getCurrently_data().getCurrently_info() != null) {
                // Stops the running news loop; scrollListener starts it again when the carousel is
                // in view.
                uiHandler.removeMessages(MSG_SCROLL_CURRENTLY);
                int mintimeTextSize = StringUtil.sp2px(activity, 12);
                int descTextSize = StringUtil.sp2px(activity, 13);
                int currentlyInfoSize = homeInfo.getCurrently_data().getCurrently_info().size();
                List<CharSequence> txtlist = new ArrayList<>();
                for (CurrentlyInfoBean bean : homeInfo.getCurrently_data().getCurrently_info()) {
                    // Each line is time, a space, then desc. E.g. time "10:05" and desc "x" give
                    // "10:05 x": characters 0 to 4 get the color and a 12 sp size, character 5
                    // (the space) gets no size span, and characters 6 to the end get 13 sp.
                    SpannableString spanString = new SpannableString(bean.getTime() + " " + bean.getDesc());
                    ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF7170);// 0xFFFF7170红色
                    spanString.setSpan(span, 0, bean.getTime().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan mintimeSpan = new AbsoluteSizeSpan(mintimeTextSize);
                    spanString.setSpan(mintimeSpan, 0, bean.getTime().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan descSpan = new AbsoluteSizeSpan(descTextSize);
                    spanString.setSpan(descSpan, bean.getTime().length() + 1, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    txtlist.add(spanString);
                }
                // At most five lines are visible at once, and each visible line gets a dot; all
                // lines stay in the adapter, e.g. 8 entries show 5 rows and 5 dots.
                if (currentlyInfoSize > 5) {
                    currentlyInfoSize = 5;
                }
                CurrentlyAdapter currentlyAdapter = new CurrentlyAdapter(activity, txtlist);
                currentlyCarousel.setViewAdapter(currentlyAdapter);
                currentlyCarousel.setVisibleItems(currentlyInfoSize);
                currentlyCarousel.setCurrentItem(0);
                final int dotSize = currentlyInfoSize;
                // Dots need the measured row height, so they are built in the adapter's
                // onItemMeasured callback rather than here.
                currentlyAdapter.setCurrentlyItemListener(new CurrentlyAdapter.CurrentlyItemListener() {
                    @Override
                    public void onItemMeasured(int itemHeight) {
                        updateCarouselDots(dotSize, itemHeight);
                    }
                });
            }
            notifyListener();
            showContent();
        }
    }

    /**
     * Amounts arrive in hundredths, e.g. "12345" shows as "123.45". Only highPerformFlag together
     * with a high-memory device uses the animated setNumText; otherwise plain setText is used. An
     * amount that fails to parse stops the update at that view.
     */
    private void updateMoneyText(boolean highPerformFlag) {
        try {
            if (highPerformFlag && highMemoryDevice) {
                yesterdayProfitView.setNumText(moneyFormat.format(Double.parseDouble(lastDayProfits) / 100.0));
                accumulateEarnView.setNumText(moneyFormat.format(Double.parseDouble(totalMoney) / 100.0));
            } else {
                yesterdayProfitView.setText(moneyFormat.format(Double.parseDouble(lastDayProfits) / 100.0));
                accumulateEarnView.setText(moneyFormat.format(Double.parseDouble(totalMoney) / 100.0));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新下部轮播圆点
     */
    private void updateCarouselDots(int dotSize, int itemHeight) {
        // The column of dots is rebuilt from scratch on each call.
        if (dotsLayout.getChildCount() > 0) {
            dotsLayout.removeAllViews();
        }
        // 1.先插入dot和分隔线
        for (int i = 0; i < dotSize; i++) {
            // Adds dotSize dots and dotSize dividers alternately. Dots get ids 1 to dotSize and
            // dividers get dotSize + 1 to 2 × dotSize, so no two children share an id.
            ImageView imageView = new ImageView(activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Each dot is one row tall, with a third of the row as padding at top and bottom, so
            // the image sits in the middle third, e.g. itemHeight 90 gives 30 px of padding.
            imageView.setPadding(0, itemHeight * 1 / 3, 0, itemHeight * 1 / 3);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.reddot_notice);
            imageView.setId(i + 1);

            View view = new View(activity);
            // RelativeLayout turns these LinearLayout params into RelativeLayout params when the
            // view is added, and the cast in the second loop relies on that.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StringUtil.dip2px(activity, 1), StringUtil.dip2px(activity, 24));
            view.setLayoutParams(params);
            view.setBackgroundColor(0xFFFF7171);
            view.setId(i + dotSize + 1);

            dotsLayout.addView(imageView);
            dotsLayout.addView(view);
        }
        // Drops the trailing divider so dividers sit only between dots, e.g. dotSize 3 leaves dot,
        // divider, dot, divider, dot.
        dotsLayout.removeViewAt(dotsLayout.getChildCount() - 1);
        // 2.然后给imageView设置依赖
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            // The first child is pinned to the top and each later child is placed below the one
            // before it, all centered horizontally, which stacks the column in insertion order.
            if (i == 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        dotsLayout.getChildAt(i).getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                dotsLayout.getChildAt(i).setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        dotsLayout.getChildAt(i).getLayoutParams();
                params.addRule(RelativeLayout.BELOW, dotsLayout.getChildAt(i - 1).getId());
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                dotsLayout.getChildAt(i).setLayoutParams(params);
            }
        }
    }

    /**
     * ActivityManager.MemoryInfo.totalMem exists from API 16 on, so older devices keep
     * highMemoryDevice false.
     */
    private void checkHighMemoryDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Shifting right by 10 gives KiB, and dividing by 1048576 gives GiB, e.g. 2147483648
            // bytes become 2.0, which passes the 1.8 threshold.
            float gbSize = (mi.totalMem >> 10) / 1048576.0f;
            if (gbSize >= 1.8) {
                highMemoryDevice = true;
            }
        }
    }

    /**
     * Shows only the progress view, then requests; showContent or showError replace it later.
     */
    private void showLoadingAndRequest() {
        progressView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        requestHomeData();
    }

    private void showContent() {
        // Switches layouts only while the loading view is up; a refresh over content that is
        // already shown leaves the layout alone.
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        }
    }

    private void showError(String errorMsg) {
        // During a full-screen load, an error replaces the loading view with the retry layout and
        // its message; once content is showing, the same message appears as a toast.
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            networkText.setText(errorMsg);
        } else {
            ToastUtil.show(activity, errorMsg);
        }
    }

    /**
     * 设置收益数字可见性
     */
    private void showEarningsViews() {
        yesterdayProfitView.setVisibility(View.VISIBLE);
        yesterdayProfitMsgView.setVisibility(View.VISIBLE);
        accumulateEarnView.setVisibility(View.VISIBLE);
        accumulateEarnMsgView.setVisibility(View.VISIBLE);
        titleView.showRightImageButton();
    }

    /**
     * 隐藏收益数字
     */
    private void hideEarningsViews() {
        yesterdayProfitView.setVisibility(View.GONE);
        yesterdayProfitMsgView.setVisibility(View.GONE);
        accumulateEarnView.setVisibility(View.GONE);
        accumulateEarnMsgView.setVisibility(View.GONE);
        titleView.hiddenRightImageButton();
    }

    /**
     * A missing timestamp counts as 0, so that check always refreshes. E.g. with the stamp at t
     * and now at t + 700000 ms, 700000 > 600000, so a refresh is queued and the stamp moves to
     * now.
     */
    private void refreshIfStale() {
        String refreshTimeString = StringUtil.isEmpty(KDLCApplication.instance
                .getPreference("HomeProductRefreshTime")) ? "0" :
                KDLCApplication.instance.getPreference("HomeProductRefreshTime");
        long lastRefreshTime = Long.parseLong(refreshTimeString);
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime > REFRESH_INTERVAL_MS) {
            refreshProductsDelayed();
            KDLCApplication.instance.setPreference("HomeProductRefreshTime",
                    String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reads isHidden() rather than the argument; a refresh is considered only when the
        // fragment becomes visible.
        if (!isHidden()) {
            refreshIfStale();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * EventBus delivers this on the main thread. Code 103 resets the left icon to the signed
     * image, 101 reloads with the loading view, and other codes are ignored.
     */
    public void onEventMainThread(StatusEvent event) {
        if (103 == event.getCode()) {
            titleView.setLeftImageButton(R.drawable.icon_hometitle_right);
        } else if (101 == event.getCode()) {
            showLoadingAndRequest();
        }
    }

    @Override
    public void onDestroy() {
        // Removing every pending message and callback from both handlers stops their
        // self-reposting loops, so no queued step touches the views after destroy.
        uiHandler.removeCallbacksAndMessages(null);
        bannerHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the fragment alive;
     * a message that arrives after the fragment is collected is dropped.
     */
    private static class BannerHandler extends Handler {
        protected static final int MSG_ADVANCE_BANNER = 1;
        protected static final int MSG_DRAGGING = 2;
        protected static final int MSG_RESUME_AUTO_SCROLL = 3;
        protected static final int MSG_SELECT_PAGE = 4;
        protected static final long AUTO_SCROLL_DELAY_MS = 3000;
        private WeakReference<NewHomePageFragment> fragmentRef;
        /**
         * Last known banner page, written by MSG_ADVANCE_BANNER and MSG_SELECT_PAGE.
         */
        private int currentPosition = 0;

        protected BannerHandler(WeakReference<NewHomePageFragment> ref) {
            fragmentRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewHomePageFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Every message first clears any pending advance; the cases below schedule it
                // again where needed.
                if (fragment.bannerHandler.hasMessages(MSG_ADVANCE_BANNER)) {
                    fragment.bannerHandler.removeMessages(MSG_ADVANCE_BANNER);
                }
                switch (msg.what) {
                    case MSG_ADVANCE_BANNER:
                        // Reads the pager's actual page rather than currentPosition, so a swipe by
                        // the user is taken into account, then smooth-scrolls one page on.
                        currentPosition = fragment.bannerPager.getCurrentItem();
                        currentPosition++;
                        fragment.bannerPager.setCurrentItem(currentPosition, true);
                        // Only with at least two real banners is the advance rescheduled.
                        if (fragment.bannerAdapter.getRealCount() >= 2) {
                            fragment.bannerHandler.sendEmptyMessageDelayed(MSG_ADVANCE_BANNER, AUTO_SCROLL_DELAY_MS);
                        }
                        break;
                    case MSG_SELECT_PAGE:
                        // Records the selected page; the advance cleared above is scheduled again
                        // by the idle-state callback in setupBanner.
                        currentPosition = msg.arg1;
                        break;
                    case MSG_RESUME_AUTO_SCROLL:
                        // Schedules the next advance 3000 ms from now.
                        fragment.bannerHandler.sendEmptyMessageDelayed(MSG_ADVANCE_BANNER, AUTO_SCROLL_DELAY_MS);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
