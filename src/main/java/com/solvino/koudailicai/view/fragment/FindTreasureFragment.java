/*
 * Hosts a web page inside a tab of MainActivity and turns the page's links and JavaScript calls
 * into native screens, share popups, image picking, dialer and clipboard actions. initViews
 * configures the FindTreasureWebView and loads homeUrl, and beforeLoadUrl in the
 * FindWebViewListener checks every URL against the scheme constants, either opening a native
 * screen and returning true or letting the WebView load the page. The back, home and refresh
 * buttons are shown or hidden from the page history in onPageFinished, while isHomePage,
 * needClearBack and skipHistory carry that state between loads, button clicks and the hardware
 * back callback. Share data arrives either as URL parameters or through kdlcJsApi.pageAddShare,
 * and shareSuccess posts a report to shareReportUrl after a share succeeds. Refresh requests
 * arrive through the static needReload and AppConstants.isRefreshing flags and are applied in
 * onUserVisibleChanged and onResume.
 */
package com.solvino.koudailicai.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.FindTreasureWebView;
import com.solvino.koudailicai.lib.ui.KdlcProgressBar;
import com.solvino.koudailicai.lib.ui.MyWebChromeClient;
import com.solvino.koudailicai.util.DeviceInfo;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.FileManager;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.UrlUtils;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.util.dialog.QrCodeDialog;
import com.solvino.koudailicai.util.share.ShareBoardPopup;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.credits.CreditsExchangeActivity;
import com.solvino.koudailicai.view.credits.MyCreditsActivity;
import com.solvino.koudailicai.view.dragimage.DragImageActivity;
import com.solvino.koudailicai.view.invest.KdlcExtentsionCrowdFundInvest;
import com.solvino.koudailicai.view.loan.LoanProjectActivity;
import com.solvino.koudailicai.view.loan.MyLoanActivity;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.more.ActiveCenterActivity;
import com.solvino.koudailicai.view.product.TrustDetailActivity;
import com.solvino.koudailicai.view.selfcenter.MessageListActivity;
import com.solvino.koudailicai.view.selfcenter.MyInvitationsActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.AddBankCardActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.ConfirmIdentityActivity;
import com.solvino.koudailicai.view.selfcenter.password.SetTradPwdActivity;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.solvino.module.community.activity.NewCommunityActivity;
import com.solvino.module.main.MainActivity;
import com.solvino.module.products.productdetail.ProductDetailActivity;
import com.solvino.module.userhall.SmartManager.MySmartManagerResultActivity;
import com.solvino.module.userhall.member.MyMemberActivty;
import com.solvino.module.userhall.member.SignInActivity;
import com.solvino.module.userhall.myfunds.MyFundsNewActivity;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindTreasureFragment extends BaseFragment implements ShareBoardPopup.ShareSuccessListener {

    /**
     * Matched with contains() in beforeLoadUrl. A URL whose first matching branch uses one of
     * these constants is handled natively, and beforeLoadUrl returns true so the WebView does not
     * load it.
     */
    private static final String ACTIVITY_CLICK_GO_SCHEME = "wap2app://app.launch/activity/clickgo"; // 三方活动领取酬金
    private static final String REALNAME_AUTH_SCHEME = "wap2app://app.launch/realname/authentication"; // 三方活动实名认证
    private static final String TRADE_RECORD_SCHEME = "wap2app://app.launch/fund/tradeRecord"; // 投资记录
    private static final String FUND_ACCOUNT_SCHEME = "wap2app://app.launch/fund/fundAccount"; // 账户总资产、待收收益、可用余额、银行卡、充值、提现
    private static final String INTEGRATION_ADDRESS_SCHEME = "wap2app://app.launch/intergration/address"; // 我的抽奖页面，点击领取奖励

    private static final String YIYUAN_INVEST_SOURCE_SCHEME = "wap2app://app.launch/yiyuan/invest?source_id="; // 易元-跳转详情页
    private static final String YYDB_LOGIN_SCHEME = "wap2app://app.launch/login/applogin?source=yydb"; // YYDB-跳转登录页
    private static final String YIYUAN_INVEST_STAGE_SCHEME = "wap2app://app.launch/yiyuan/invest?stage="; // 易元-'实名认证'、'添加银行卡'、'设置交易密码'

    private static final String LOAN_CLICK_GO_SCHEME = "wap2app://app.launch/loan/clickgo";// 三方活动，点击立即免费申请
    private static final String DAILY_CHECK_SCHEME = "wap2app://app.launch/discovery/daily-check"; // 发现-签到
    private static final String USER_CENTER_SCHEME = "wap2app://app.launch/discovery/user-center"; // 发现-会员中心
    private static final String WEALTH_HOUSEKEEPER_SCHEME = "wap2app://app.launch/discovery/wealth-housekeeper"; // 发现-智能理财
    private static final String ACTIVITY_CENTER_SCHEME = "wap2app://app.launch/discovery/activity-center"; // 活动中心
    private static final String MY_BORROW_SCHEME = "kdlcapp://app.launch/usercenter/myborrow"; // 调起“我的借款”页面

    /**
     * REQUEST_CODE_LOGIN, REQUEST_CODE_INVEST and REQUEST_CODE_LOAN_PROJECT are passed to
     * startActivityForResult from beforeLoadUrl, but onActivityResult here acts only on
     * REQUEST_CODE_SHARE_PLATFORM.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    private static final int RESULT_CANCEL = 0;
    private static final int REQUEST_CODE_CROP_IMAGE = 8;
    public static final int REQUEST_CODE_LOAN_PROJECT = 11;
    public static final int REQUEST_CODE_INVEST = 12;
    public static final int REQUEST_CODE_LOGIN = 13;

    public static final int TYPE_NORMAL = 1; // 普通页
    /**
     * String flags written into preferences and intent extras, for example from_webview_YYDB and
     * the real-name and card status preferences.
     */
    public static final String FLAG_YES = "1";
    public static final String FLAG_NO = "0";

    /**
     * Passed to ShareBoardPopup. shareSuccess sends the URL-configured share report only when it
     * receives REQUEST_CODE_SHARE_PLATFORM back.
     */
    public static final int REQUEST_CODE_SHARE_PLATFORM = 12;
    public static final int REQUEST_CODE_SHARE_SIMPLE = 2;

    /**
     * Host activity stored in onAttach. Intents, dialogs, the share popup and the keyboard
     * listener all use it, so it must be set before any page or layout callback fires.
     */
    private Activity activity;
    private RelativeLayout findTreasureLayout;
    private View rootView;
    private RelativeLayout titleLayout; // title
    private FindTreasureWebView webView; // 发现宝页面
    private RelativeLayout errorNetLayout;
    private View paddingView; // 设置title上方一级layout内部的空白高度
    private KdlcProgressBar progressBar; // 页面刷新加载实现进度显示
    private TextView networkLoadText; // 网络错误重新加载
    private ImageView leftImageButton; // titlebar左侧返回键
    private TextView titleText;
    private TextView leftHomeText; // titlebar左侧首页键
    private ImageView rightButton; // titlebar右侧刷新界面按钮

    private View dingView; // 键盘顶层占位view,加了键盘顶起title和导航栏的作用
    /**
     * Kept so the global layout listener can change the height of dingView on every layout pass
     * without fetching the params again.
     */
    private RelativeLayout.LayoutParams dingLayoutParams;

    /**
     * Filled lazily by getInstance. Fragments built by newInstance are separate objects and are
     * not stored here.
     */
    public static FindTreasureFragment instance = null; // 缓存fragment
    /**
     * While true, onUserVisibleChanged reloads the page and then clears it. initViews also clears
     * it, because the first load already shows fresh content.
     */
    public static boolean needReload = false;

    /**
     * Both are set to the host activity in onCreateView. The image picker is started from
     * uploadActivity, so its result goes to the activity's onActivityResult rather than to this
     * fragment's.
     */
    private Activity uploadActivity;
    private Context appContext;

    /**
     * Matched with contains() in beforeLoadUrl. logInRefer opens the login screen for a result,
     * and logInReferCf does the same with fromCommunity set.
     */
    private String logInRefer = "wap2app://app.launch/login/applogin";
    private String logInReferCf = "wap2app://app.launch/login/onlyshequ";

    /**
     * Filled by loadHomeUrls, then given the fromapp=1 query and normalised in initViews before
     * the first load.
     */
    private String homeUrl; // 发现宝url
    private String shareReportUrl;
    private String fundUrl;
    /**
     * True while the back and home buttons are hidden because the page had no history.
     * onPageStarted shows them again on the next navigation and resets the flag.
     */
    private boolean needClearBack = false; // 是否需要清空历史记录
    /**
     * Read by the refresh button, which ignores clicks while this is true.
     */
    private boolean isLoading; // 是否在加载url
    /**
     * When true, the next onPageFinished treats the page as the root: it hides the buttons and
     * clears cache and history, then sets this back to false.
     */
    private boolean isHomePage = true;
    /**
     * Set when the current page was loaded again with loadUrl while history existed. Stepping back
     * two entries passes over the extra entry, and the flag is cleared after one use.
     */
    private boolean skipHistory = false; // true时，返回操作调用webview.goBackOrForward(-2)
    private String pageTitle;
    private String defaultUserAgent;

    /**
     * Only compared with 4, which picks the login prompt text and the dialog used for a share
     * response.
     */
    private int pageType = 0;
    /**
     * Recomputed from each URL that passes beforeLoadUrl and from the current URL in onResume. A
     * true value makes onResume reload once.
     */
    private boolean needRefreshPage = false; // 有'needRefresh'需要刷新页

    /**
     * Created once by showLoginDialog and shown again on later calls.
     */
    private AlertDialog loginDialog;
    private View.OnClickListener clickListener;
    /**
     * Targets parsed by handleGoProject and read by jumpToTarget. The defaults apply only until
     * the first parse; after that, a parameter missing from a later URL keeps its previous value.
     */
    private String goProject = "0";
    private String goProjectType = "3";
    private String projectTitle = "";
    private String goType;
    private String isGo;

    MyWebChromeClient webChromeClient = null;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Creates the shared fragment on the first call and returns that same object on every later
     * call.
     */
    public static FindTreasureFragment getInstance() {
        if (instance == null) {
            instance = new FindTreasureFragment();
            
        }
        return instance;
    }

    /**
     * Stores index in the arguments bundle under "index".
     */
    public static FindTreasureFragment newInstance(int index) {
        FindTreasureFragment fragment = new FindTreasureFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Back-key hook registered with MainActivity. True means the WebView consumed the key by going
     * back; false lets the activity handle it, which happens on a root page not yet finished
     * loading or when there is no history.
     */
    private MainActivity.FindTreasureCallback backStatusListener = new MainActivity.FindTreasureCallback() {
        @Override
        public boolean getFindTreasureBackStatus() {
            // 非首页且webview能返回上一页时，由webview处理返回并返回true
            if (!isHomePage && webView.canGoBack()) {
                // With history such as [list, detail, detail again after loadUrl], stepping back
                // two lands on list instead of on the repeated detail entry. Fewer than two
                // entries falls back to a single goBack.
                if (skipHistory && webView.copyBackForwardList().getSize() >= 2) {
                    webView.goBackOrForward(-2);
                    skipHistory = false;
                } else {
                    webView.goBack();
                }
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Builds the chrome client whose progress events drive both the title bar and the
     * FindWebViewListener. It must run after initViews, since the callbacks use webView and
     * titleText.
     */
    private void initWebChromeClient() {
        webChromeClient = new MyWebChromeClient(getActivity()) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
                // At 100 percent the document title replaces the title bar text. An empty title
                // leaves the previous text, which at first is the one set in initViews.
                if (newProgress == 100) {
                    // 加载完成之后，取title
                    if (!StringUtil.isEmpty(webView.getTitle())) {
                        pageTitle = webView.getTitle();
                        titleText.setText(pageTitle);
                    }
                }
                // Forwarding the progress makes the listener's progress bar and isLoading flag
                // follow the page.
                if (webView.getFindWebViewListener() != null) {
                    webView.getFindWebViewListener().onProgressChanged(view, newProgress);
                }

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        appContext = getActivity();
        uploadActivity = getActivity();

        // contentView outlives onDestroyView, so a later onCreateView returns the same tree. It is
        // first removed from any other parent, because a view that still has a parent throws
        // IllegalStateException when added to a new container.
        if (contentView != null) {
            // 复用已创建的view，需要先从原来的父view中移除
            View p = (View) contentView.getParent();
            if (p != null && p != container) {
                ((ViewGroup) p).removeView(contentView);
            }
            return contentView;
        }

        // Runs only on the first creation; everything below is set up once per contentView.
        contentView = inflater.inflate(R.layout.fragment_findtreasure, container, false);
        rootView = contentView; 

        ((MainActivity) getActivity()).setFindTreasureCallback(backStatusListener);

        // Must precede initViews, which appends to homeUrl and loads it. After loadHomeUrls,
        // homeUrl is never empty.
        loadHomeUrls();
        initViews();
        ((MainActivity) getActivity()).setStatusBarStyle(MainActivity.StatusBarStyle.Normal);

        notifyListener();
        // The chrome client is attached only after initViews has found webView. Page script
        // reaches UploadFileJavaScriptInterface under the name kdlcUploadFile.
        initWebChromeClient();
        webView.setWebChromeClient(webChromeClient);

        webView.addJavascriptInterface(new UploadFileJavaScriptInterface(), "kdlcUploadFile");

        return contentView;

    }

    private String shareType;
    private String activityId;

    /**
     * Share platform key to label, in insertion order. Filled by parseShareParams or
     * setShareParams and handed to the platform share popup.
     */
    private LinkedHashMap<String, String> sharePlatforms = new LinkedHashMap<String, String>(); // 分享平台

    private ShareBoardPopup sharePopup;

    /**
     * onActivityResult reloads the page only when the share-platform result carries this code.
     */
    private int expectedResultCode = Activity.RESULT_OK;

    /**
     * 从缓存中取首页相关链接
     */
    private void loadHomeUrls() {
        // Config values are read only when the global config exists and is valid. Each of the
        // three URLs falls back to its built-in default when the config is missing or the value is
        // empty.
        if (KDLCApplication.instance.getGlobalConfig() != null && KDLCApplication.instance.getGlobalConfig().isValid()) {
            homeUrl = KDLCApplication.instance.getGlobalConfigValue(249);
            shareReportUrl = KDLCApplication.instance.getGlobalConfigValue(169);
            fundUrl = KDLCApplication.instance.getGlobalConfigValue(116);
        }
        if (StringUtil.isEmpty(homeUrl)) {
            homeUrl = "https://deposit.finance.example/discovery/index";
        }
        if (StringUtil.isEmpty(shareReportUrl)) {
            shareReportUrl = "https://deposit.finance.example/activity/success-up";
        }
        if (StringUtil.isEmpty(fundUrl)) {
            fundUrl = "https://deposit.finance.example/fund/fund-info";
        }

    }

    /** 初始化控件 */
    private void initViews() {
        // All views come from rootView, so this must run after contentView is inflated.
        findTreasureLayout = (RelativeLayout) rootView.findViewById(R.id.findtreasure_view);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.title);
        webView = (FindTreasureWebView) rootView.findViewById(R.id.webView);
        errorNetLayout = (RelativeLayout) rootView.findViewById(R.id.errNetLayout);
        paddingView = rootView.findViewById(R.id.paddingView);
        progressBar = (KdlcProgressBar) rootView.findViewById(R.id.progress_bar_horizontal);
        networkLoadText = (TextView) rootView.findViewById(R.id.networkload);

        dingView = rootView.findViewById(R.id.ding);
        dingLayoutParams = (RelativeLayout.LayoutParams) dingView.getLayoutParams();

        leftImageButton = (ImageView) rootView.findViewById(R.id.left_image_btn);
        titleText = (TextView) rootView.findViewById(R.id.title_text); // 设置标题
        leftHomeText = (TextView) rootView.findViewById(R.id.left_text_home);
        rightButton = (ImageView) rootView.findViewById(R.id.right_text_btn);

        // Placeholder title shown until the chrome client reports the first page title.
        titleText.setText("寻宝");

        // The click and layout listeners need the views found above; initWebViewListener must be
        // installed before loadUrl below so the first load is checked by beforeLoadUrl.
        initClickListeners(); // 初始化点击监听
        adjustLayoutHeights(); // 调整layout高度
        initWebViewListener(); // 初始化webview

        // 设置webview属性，开启缓存
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        // JavaScript must be enabled for the kdlcJsApi and kdlcUploadFile interfaces to be
        // callable from the page.
        settings.setJavaScriptEnabled(true);

        // add userAgent
        defaultUserAgent = webView.getSettings().getUserAgentString();
        // Appends the app marker to the stock agent, for example "<default agent>/KDLC/<version
        // name>", so the server can see the request comes from the app.
        webView.getSettings().setUserAgentString(defaultUserAgent + "/KDLC/" + DeviceInfo.getAppVersionName());

        // For example "/discovery/index" becomes "/discovery/index?fromapp=1", and "/index?a=1"
        // becomes "/index?a=1&fromapp=1".
        homeUrl = homeUrl.contains("?") ? (homeUrl + "&fromapp=1") : (homeUrl + "?fromapp=1");
        homeUrl = StringUtil.normalizeUrl(homeUrl);
        // Registered before the first loadUrl, so the JavaScript object is already present when
        // the home page loads.
        webView.addJavascriptInterface(new KdlcJsApi(), "kdlcJsApi");
        webView.setCookie(homeUrl, true);
        webView.loadUrl(homeUrl);
        // Reset here; onPageStarted sets it again when the load actually starts.
        isLoading = false; // init
        // The load just started makes any pending reload request redundant, so both refresh flags
        // are cleared.
        if (needReload) {
            needReload = false;
        }

        if (AppConstants.isRefreshing) {
            AppConstants.isRefreshing = false;
        }
    }

    /** 初始化点击事件监听 */
    private void initClickListeners() {
        this.clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                // 左侧返回键
                    case R.id.left_text_btn:
                    // The back button uses the same history logic as backStatusListener, without
                    // the isHomePage check.
                    case R.id.left_image_btn:
                        if (skipHistory && webView.copyBackForwardList().getSize() >= 2) {
                            webView.goBackOrForward(-2);
                            skipHistory = false;
                        } else {
                            webView.goBack();
                        }
                        break;

                    // 右侧刷新键
                    case R.id.right_text_btn:
                        // Clicks are ignored while a page is loading. With no history,
                        // needClearBack is reset so onPageStarted does not show the back and home
                        // buttons for a reload of the root page.
                        if (!isLoading) {
                            if (!webView.canGoBack()) {
                                needClearBack = false;
                            }
                            webView.reload();
                        }
                        break;

                    // 左侧第二个按钮
                    case R.id.left_text_home:
                        // Marking isHomePage makes onPageFinished clear history after homeUrl
                        // loads, so the home page becomes the root again.
                        isHomePage = true;
                        webView.loadUrl(homeUrl);
                        break;

                    // 网络错误重新加载 Network load
                    case R.id.networkload:
                        // The error layout is hidden before reloading. onPageFinished shows it
                        // again if this load also fails.
                        if (!webView.canGoBack()) {
                            needClearBack = false;
                        }
                        errorNetLayout.setVisibility(View.GONE);
                        webView.reload();
                        break;

                    default:
                        break;
                }
            }
        };
        leftHomeText.setOnClickListener(clickListener);
        leftImageButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        networkLoadText.setOnClickListener(clickListener);

        // 增加键盘出现时动态调整底座透明层高度、titlebar 的监听事件
        findTreasureLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();

                // Example: a decor root 1920 px tall whose visible frame ends at 1180 while the
                // keyboard is open gives 740, so dingView becomes 740 px tall and pushes the title
                // and navigation up. When the frame reaches the bottom the difference is 0 and
                // dingView is hidden.
                int heightDifference = screenHeight - r.bottom;

                if (heightDifference > 0) {
                    // 让底座透视层视图 显示 同时也调整其大小，让其将title和导航栏部分顶起来
                    dingLayoutParams.height = heightDifference;
                    dingView.setLayoutParams(dingLayoutParams);
                    dingView.setVisibility(View.VISIBLE);
                } else {
                    // 让底座透视层视图 隐藏
                    dingView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void adjustLayoutHeights() {
        // From KitKat on, paddingView takes the status bar height so the title sits below the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) paddingView.getLayoutParams();
            int stasusHeight = StringUtil.getStatusBarHeight(getActivity());
            params.height = stasusHeight;
            paddingView.setLayoutParams(params);
        }

        // The "screenHeight" preference must hold an integer string, or parseInt throws
        // NumberFormatException. The title takes 8 percent of it: 1920 gives 153.6, truncated to
        // 153 px.
        int screenHeightInt = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight")); // 获取屏幕高度
        int titleHeight = (int) (screenHeightInt * 0.08);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.titleLayout.getLayoutParams();
        layoutParams.height = titleHeight; // 设置title高度
        this.titleLayout.setLayoutParams(layoutParams);
    }

    private void initWebViewListener() {
        webView.setFindWebViewListener(new FindTreasureWebView.FindWebViewListener() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar is made visible on every progress event and hidden only in
                // onPageFinished.
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setPageLoadProgress(progress);
                // Progress 0 and 100 also set isLoading, on top of onPageStarted and
                // onPageFinished, so the refresh guard follows whichever event arrives.
                if (progress == 0) {
                    isLoading = true;
                } else if (progress == 100) {
                    isLoading = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoading = true;
                // 返回键和“首页”键被隐藏后，打开新页面时再显示
                if (needClearBack) {
                    leftImageButton.setVisibility(View.VISIBLE); // 返回键
                    leftHomeText.setVisibility(View.VISIBLE); // “首页”键
                    needClearBack = false;
                }

            }

            @Override
            public void onPageFinished(WebView view, String url, boolean hasException) {
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                // hasException comes from FindTreasureWebView and decides whether the reload panel
                // is shown.
                if (hasException) {
                    errorNetLayout.setVisibility(View.VISIBLE);
                } else {
                    errorNetLayout.setVisibility(View.GONE);
                }

                // On a root page, meaning no history or a home load, a "1" in the
                // discovery_show_red_dot preference is set to the "0" flag.
                if ((!webView.canGoBack() || isHomePage)
                        && "1".equals(KDLCApplication.instance.getPreference("discovery_show_red_dot"))) {
                    KDLCApplication.instance.setPreference("discovery_show_red_dot", FLAG_NO);
                }
                // On a home load the buttons are hidden and cache and history are cleared, so
                // homeUrl becomes the first entry. isHomePage is then reset so later pages take
                // the else branch.
                if (isHomePage) {
                    leftImageButton.setVisibility(View.INVISIBLE);// 返回键
                    leftHomeText.setVisibility(View.GONE);// "首页"键
                    webView.clearCache(true);
                    webView.clearHistory();
                    isHomePage = false;
                    needClearBack = true;
                } else {
                    // Any other page with no history gets the same hidden buttons, but its cache
                    // and history are left alone.
                    if (!webView.canGoBack()) {
                        leftImageButton.setVisibility(View.INVISIBLE);// 返回键
                        leftHomeText.setVisibility(View.GONE);// "首页"键
                        needClearBack = true;
                    }
                }
            }

            @Override
            public boolean beforeLoadUrl(String url) {
                boolean isIntercept = true;
                // Recorded for every URL, handled or not, so needRefreshPage always reflects the
                // latest navigation.
                if (url.contains("needRefresh")) {
                    needRefreshPage = true;
                } else {
                    needRefreshPage = false;
                }
                // A URL starting with schemekdlc goes to SchemeRouter and skips the rest of the
                // checks.
                if (url.startsWith("schemekdlc")) {
                    SchemeRouter.handleUri(Uri.parse(url), getActivity());
                } else {
                    Logger.debug("mActivity is null?" + (activity == null));
                    if (url.contains("/page/koudai-bbs")) {
                        Intent intent = new Intent(activity, NewCommunityActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else if (url.contains("title=") && url.contains("desc=") && url.contains("url=")) {

                        // 分享
                        if (KDLCApplication.instance.isLoggedIn()) {
                            // The whole URL is decoded before parsing so parameter values arrive
                            // decoded. If decoding fails, the still-encoded URL is parsed.
                            try {
                                url = URLDecoder.decode(url, "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A fresh ShareInfo is filled from the URL. The popup gets this
                            // fragment as listener and REQUEST_CODE_SHARE_PLATFORM, so
                            // shareSuccess can report the share. The share URL saved under
                            // "shareUrl" is what showQRCodeView encodes later.
                            if (url.contains("share_platform")) {
                                shareInfo = new ShareInfo(); // 需要清空值防止重用
                                parseShareParams(shareInfo, url);

                                showSharePopup(shareInfo, FindTreasureFragment.this, sharePlatforms, REQUEST_CODE_SHARE_PLATFORM);

                                KDLCApplication.instance.setPreference("shareUrl", shareInfo.getUrl());

                            } else {
                                // Without share_platform the popup gets no listener and no
                                // platform map.
                                shareInfo = new ShareInfo(); // 需要清空值防止重用
                                parseShareParams(shareInfo, url); // parse分享参数

                                showSharePopup(shareInfo, null, null, REQUEST_CODE_SHARE_SIMPLE);
                            }
                        } else {
                            // A user who is not logged in gets the login prompt instead of the
                            // share popup.
                            showLoginDialog(true);
                        }

                    } else if (url.contains(".jpg")) { // 点击帖子图片
                        Intent intent = new Intent();
                        intent.setClass(activity, DragImageActivity.class);
                        intent.putExtra("bitmapUrl", url);
                        intent.putExtra("title", pageTitle);
                        startActivity(intent);
                    } else if (url.contains(logInRefer)) { // 登录页面
                        Intent intent = new Intent(activity, LoginAlreadyActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_LOGIN);
                    } else if (url.contains(logInReferCf)) { // 跳转到登录页面
                        Intent intent = new Intent(activity, LoginAlreadyActivity.class);
                        intent.putExtra("fromCommunity", true);
                        startActivityForResult(intent, REQUEST_CODE_LOGIN);

                    } else if (url.contains(ACTIVITY_CLICK_GO_SCHEME)) {
                        // 领取酬金
                        try {
                            // Decoded first so that handleGoProject sees plain parameter values.
                            url = URLDecoder.decode(url, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        handleGoProject(url);
                    } else if (url.contains(REALNAME_AUTH_SCHEME)) { // 实名认证
                        Intent intent = new Intent(activity, ConfirmIdentityActivity.class);
                        startActivity(intent);

                    } else if (url.contains(TRADE_RECORD_SCHEME) || url.contains(FUND_ACCOUNT_SCHEME)) { // 我的资产
                        Intent intent = new Intent(activity, MyFundsNewActivity.class);
                        startActivity(intent);
                    } else if (url.endsWith(".pdf")) { // 打开pdf
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        Uri u = Uri.parse(url);
                        i.setData(u);
                        startActivity(i);
                    } else if (url.contains(INTEGRATION_ADDRESS_SCHEME)) { // 抽奖
                        try {
                            url = URLDecoder.decode(url, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        // wap2app://app.launch/intergration/address?record_id=id1&is_lottery=1&lottery_award=award
                        final String[] LOTTERY_PARAMS = new String[] {"record_id=", "is_lottery=", "lottery_award="};
                        
                        Intent intent = new Intent(activity, CreditsExchangeActivity.class);
                        // Lottery details are attached only when record_id is present. The
                        // exchange extras are copied from the host activity's intent, whatever it
                        // holds.
                        if(url.contains("record_id=")){
                            
                            String[] lotteryParams = parseQueryParams(url, LOTTERY_PARAMS);
                            
                            intent.putExtra("LOTTERY_INFO", lotteryParams);
                        }
                        intent.putExtra("exechange_item_extras", (Parcelable) activity.getIntent().getParcelableExtra("exechange_item_extras"));

                        startActivity(intent);

                    } else if (url.contains(YIYUAN_INVEST_SOURCE_SCHEME)) { // 跳转到易元投资详情页面
                        // The full, still-encoded URL goes to the invest screen as an extra.
                        Intent intent = new Intent(activity, KdlcExtentsionCrowdFundInvest.class);
                        intent.putExtra("kecf_yydb_url", url);
                        startActivityForResult(intent, REQUEST_CODE_INVEST);
                    } else if (url.contains(YYDB_LOGIN_SCHEME)) { // YYDB跳转登录页
                        AppConstants.isSplashDisplayed = true;
                        AppConstants.isUpdateChecked = false;
                        Intent intent = new Intent(activity, LoginAlreadyActivity.class);
                        intent.putExtra("from_webview_YYDB", FLAG_YES);
                        intent.putExtra("fromCommunity", true);
                        startActivityForResult(intent, REQUEST_CODE_LOGIN);
                    } else if (url.contains("wap2app://app.launch/yiyuan/invest?stage=1")) {// 易元跳转实名认证页
                        Intent intent = new Intent(activity, ConfirmIdentityActivity.class);
                        intent.putExtra("from_webview_YYDB", FLAG_YES);
                        startActivityForResult(intent, REQUEST_CODE_INVEST);
                    } else if (url.contains("wap2app://app.launch/yiyuan/invest?stage=2")) { // 添加银行卡页
                        KDLCApplication.instance.setPreference("real_verify_status", FLAG_YES);
                        Intent intent = new Intent(activity, AddBankCardActivity.class);
                        intent.putExtra("from_webview_YYDB", FLAG_YES);
                        startActivityForResult(intent, REQUEST_CODE_INVEST);
                    } else if (url.contains("wap2app://app.launch/yiyuan/invest?stage=3")) {// 设置交易密码页
                        KDLCApplication.instance.setPreference("real_verify_status", FLAG_YES);
                        KDLCApplication.instance.setPreference("card_bind_status", FLAG_YES);
                        Intent intent = new Intent(activity, SetTradPwdActivity.class);
                        intent.putExtra("from_webview_YYDB", FLAG_YES);
                        startActivityForResult(intent, REQUEST_CODE_INVEST);
                    } else if (url.contains(LOAN_CLICK_GO_SCHEME)) { // 借款申请
                        try {
                            url = URLDecoder.decode(url, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        
                        String type = "";
                        String isLoan = "";
                        // wap2app://app.launch/loan/clickgo?id=35&is_apply=1
                        
                        String params = url.substring(url.indexOf("?") + 1);
                        StringTokenizer tokenizer = new StringTokenizer(params, "&");

                        while (tokenizer.hasMoreTokens()) {
                            String token = tokenizer.nextToken();
                            if (StringUtil.isEmpty(token)) {
                                continue;
                            }
                            // "is_apply=1" does not contain "id=", so the two keys never collide.
                            if (token.contains("id=")) {
                                type = token.replace("id=", "").trim();
                            } else if (token.contains("is_apply=")) {
                                isLoan = token.replace("is_apply=", "").trim();
                            }
                        }

                        // "1" shows the pending-application dialog and "0" opens the loan project
                        // screen with the type. Any other or missing value opens nothing, but the
                        // URL is still intercepted.
                        if ("1".equals(isLoan)) { // 1 已申请
                            DialogUtils.showLabeledActionDialog(activity, "您当前有一笔申请正在处理中，请耐心等待结果", "马上查看", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(activity, MyLoanActivity.class));
                                }
                            });
                        } else if ("0".equals(isLoan)) { // 0 未申请
                            Intent intent = new Intent(activity, LoanProjectActivity.class);
                            intent.putExtra("type", type);
                            startActivityForResult(intent, REQUEST_CODE_LOAN_PROJECT);
                        }
                    } else if (url.contains(DAILY_CHECK_SCHEME)) { // 发现-签到
                        Intent intent = new Intent(activity, SignInActivity.class);
                        startActivity(intent);
                    } else if (url.contains(USER_CENTER_SCHEME)) { // 发现-会员中心
                        Intent intent = new Intent(activity, MyMemberActivty.class);
                        startActivity(intent);
                    } else if (url.contains(WEALTH_HOUSEKEEPER_SCHEME)) { // 发现-智能理财
                        Intent intent = new Intent(activity, MySmartManagerResultActivity.class);
                        activity.startActivity(intent);
                    } else if (url.contains(ACTIVITY_CENTER_SCHEME)) { // 发现-活动中心
                        Intent intent = new Intent(activity, ActiveCenterActivity.class);
                        startActivity(intent);
                    } else if (url.contains(MY_BORROW_SCHEME)) { // 调起“我的借款”页面
                        startActivity(new Intent(activity, MyLoanActivity.class));
                    } else {
                        // No branch matched, so the WebView loads the URL itself.
                        isIntercept = false;
                    }
                }
                return isIntercept;
            }
        });
    }

    /**
     * Bound to the looper of the thread that builds the fragment. The JavaScript upload calls post
     * through it to reach that thread.
     */
    private Handler uiHandler = new Handler();

    /**
     * Opens a chooser over the gallery picker. The request is started from uploadActivity, and
     * requestCode identifies the result there.
     */
    private void openImagePicker(int requestCode) {
        // to open picture folder
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        uploadActivity.startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode);
    }

    /**
     * Exposed to page script as kdlcUploadFile. Its two entry points differ only in the uploadType
     * they record before opening the picker.
     */
    final class UploadFileJavaScriptInterface {

        public UploadFileJavaScriptInterface() {

        }

        @JavascriptInterface
        public void clickToUploadOnAndroid() {
            // uploadType is set before the post, so it is already updated when the picker result
            // comes back.
            uploadType = 1;
            // JavaScript bridge calls arrive off the UI thread, so the picker launch is posted to
            // uiHandler.
            uiHandler.post(new Runnable() {

                @Override
                public void run() {

                    openImagePicker(uploadRequestCode);
                }

            });
        }

        @JavascriptInterface
        public void clickToUploadPortraitOnAndroid() {
            // Same as clickToUploadOnAndroid, with uploadType 2.
            uploadType = 2;
            uiHandler.post(new Runnable() {

                @Override
                public void run() {

                    openImagePicker(uploadRequestCode);
                }

            });
        }

    }

    private int uploadType = 1; // 1 ：图圈 默认值   2 ：头像
    private int uploadRequestCode = REQUEST_CODE_SHARE_SIMPLE;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Logger.debug("Smart", "requestCode：" + requestCode + ",  resultCode: " + resultCode);
        if (requestCode == REQUEST_CODE_SHARE_PLATFORM && resultCode == expectedResultCode) {
            AppConstants.isRefreshing = false;
            String url = webView.getUrl();
            // The session id is added with UrlUtils.appendQuery unless the URL already mentions
            // SESSIONID.
            if (!url.contains("SESSIONID")) {
                url = UrlUtils.appendQuery(url, "SESSIONID=" + KDLCApplication.instance.getSessionId());
            }

            // With no history the load is treated as a home load, so history is cleared when it
            // finishes. Otherwise skipHistory makes the next back step skip the extra entry this
            // loadUrl adds.
            if (!webView.canGoBack()) {
                needClearBack = false;
                isHomePage = true;
                skipHistory = false;
            } else {
                skipHistory = true;
            }
            webView.setCookie(url, true);
            webView.loadUrl(url);
        }
    }

    /**
     * webChromeClient is assigned only in onCreateView, so this throws NullPointerException if
     * called earlier.
     */
    public ValueCallback<Uri> getUploadCallback() {
        return webChromeClient.getmUploadMessage();
    }


    /**
     * Set by setShareParams and sent by shareSuccess when isNeedReportShare is true.
     */
    private String pendingShareType;
    private String pendingActivityId;
    private String pendingActivityUrl;

    public FindTreasureWebView getWebView() {
        return webView;
    }
    
    /**
     * Replaced by a new object for each share request, so fields from an earlier share are not
     * carried over.
     */
    private ShareInfo shareInfo;

    /**
     * 解析分享数据
     */
    private void parseShareParams(ShareInfo shareInfo, String url) {
        String params = url.substring(url.indexOf("?") + 1);
        StringTokenizer tokenizer = new StringTokenizer(params, "&");

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (StringUtil.isEmpty(token)) {
                continue;
            }
            if (token.contains("title=")) {
                shareInfo.setTitle(token.replace("title=", "").trim());
            } else if (token.contains("desc=")) {
                shareInfo.setDesc(token.replace("desc=", "").trim());
                shareInfo.setSummary(token.replace("desc=", "").trim());
            } else if (token.contains("url=")) {
                shareInfo.setUrl(token.replace("url=", "").trim());
            } else if (token.contains("share_type=")) {
                // share_type and activity_id go into fields, not into ShareInfo. shareSuccess
                // reads them and then clears them.
                shareType = token.replace("share_type=", "").trim();
            } else if (token.contains("activity_id=")) {
                activityId = token.replace("activity_id=", "").trim();
            } else if (token.contains("award_config=")) {
                shareInfo.setAward_config(token.replace("award_config=", "").trim());
            } else if (token.contains("share_platform=")) {
                // The map is cleared only when share_platform is present; otherwise it keeps
                // earlier entries. If the JSON fails to parse, the map stays empty.
                sharePlatforms.clear(); // 清空后续添加，避免重用
                try {
                    JSONObject jo = new JSONObject(token.replace("share_platform=", "")); // {"sms":"短信","weixin":"微信好友"}
                    Iterator<String> it = jo.keys();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        String value = jo.getString(key);
                        sharePlatforms.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * A new popup is built on every call and shown at the bottom of the decor view. With a null
     * listener and map the popup runs without a success callback.
     */
    private void showSharePopup(ShareInfo shareInfo, ShareBoardPopup.ShareSuccessListener fragment, LinkedHashMap<String, String> sharePlatforms, int requestCode){
        sharePopup = new ShareBoardPopup(activity, fragment, sharePlatforms, shareInfo.getAward_config(), true, shareInfo, requestCode, weiboApi);
        sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** 未登陆 show loginDialog */
    private void showLoginDialog(boolean isShare) {
        // Any dialog from the base class is closed first so two dialogs do not stack.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (loginDialog == null) {
            
            // The text is chosen only when the dialog is first created; later calls show the same
            // dialog with the same text.
            String alert = pageType == 4 ? "请先登录再分享，有机会获得现金奖励" : "请先登录再分享";

            loginDialog = DialogUtils.showDualActionDialog(activity, true, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The confirm button closes any open share popup and starts login from the
                    // activity, so no result comes back to this fragment.
                    if (sharePopup !=null && sharePopup.isShowing()){
                        sharePopup.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginAlreadyActivity.class);
                    activity.startActivity(intent);
                    loginDialog.dismiss();
                }
            }, alert, "取消", "去登录", true);
        } else {
            loginDialog.show();
        }
    }

    /**
     * Handles the share report response. Code -2 shows a re-login toast, code 0 with a non-empty
     * message shows a dialog, and other codes are ignored; a missing "code" field throws
     * JSONException, which is swallowed.
     */
    private Response.Listener<JSONObject> shareCallback = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response.getInt("code") == -2) {
                    DialogUtils.showShortToast(uploadActivity, "请重新登陆");
                } else if (response.getInt("code") == 0 && !StringUtil.isEmpty(response.optString("message"))) {
                    // With pageType 4 the share-success dialog is used; otherwise the message
                    // dialog is stored in dialog, so showLoginDialog can dismiss it later.
                    if (pageType == 4 && !StringUtil.isEmpty(response.optString("message"))) {
                        DialogUtils.showShareSuccessDialog(activity, response.optString("message"));
                    } else {
                        dialog = DialogUtils.showMessageDialog(activity, response.optString("message"));
                    }
                }
            } catch (JSONException e) {

            }
        }
    };

    private boolean isNeedReportShare = false; // 分享到公共平台成功后是否需要调用上报接口

    /**
     * Fills values in key order. Example: "?record_id=7&is_lottery=1&lottery_award=pen" gives
     * {"7", "1", "pen"}. A token not containing the current key is skipped and not tried against
     * later keys, and keys never reached leave null slots. Parsing stops once every key is filled.
     */
    private String[] parseQueryParams(String url, String[] paramsKey) {
        String params = url.substring(url.indexOf("?") + 1);
        StringTokenizer tokenizer = new StringTokenizer(params, "&");
        String[] values = new String[paramsKey.length];
        int i = 0;
        while (tokenizer.hasMoreTokens() && i < paramsKey.length) {
            String token = tokenizer.nextToken();
            if (StringUtil.isEmpty(token)) {
                continue;
            }
            if (token.contains(paramsKey[i])) {
                values[i] = token.replace(paramsKey[i], "").trim();
                i++;
                continue;
            }
        }
        return values;
    }

    /**
     * Reads the reward-claim parameters into the goProject, goProjectType, projectTitle, goType
     * and isGo fields, shows the voucher, then navigates through jumpToTarget.
     */
    private void handleGoProject(final String url) {
        String params = url.substring(url.indexOf("?") + 1);
        StringTokenizer tokenizer = new StringTokenizer(params, "&");
        // Unlike the fields, prizeVoucher starts empty on every call, so a URL without it passes
        // an empty string.
        String prizeVoucher = "";
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (StringUtil.isEmpty(token)) {
                continue;
            }
            // "go_project=" cannot match a "go_project_type=" token, because that token has "_"
            // rather than "=" after "project".
            if (token.contains("go_project=")) {
                goProject = token.replace("go_project=", "").trim();
            } else if (token.contains("go_project_type=")) {
                goProjectType = token.replace("go_project_type=", "").trim();
            } else if (token.contains("title=")) {
                projectTitle = token.replace("title=", "").trim();
            } else if (token.contains("go_type=")) {
                goType = token.replace("go_type=", "").trim();
            } else if (token.contains("is_go=")) {
                isGo = token.replace("is_go=", "").trim();
            } else if (token.contains("prize_voucher=")) {
                prizeVoucher = token.replace("prize_voucher=", "").trim();
            }


        }
        StringUtil.showPrizeVoucher(prizeVoucher, activity);

        jumpToTarget();
    }

    /**
     * 成功领取酬金后，根据各种type跳转
     */
    private void jumpToTarget() {
        Intent intent = new Intent();
        if ("1".equals(isGo)) {
            if ("1".equals(goType)) { // 1 跳转到产品详情
                // Types 3 and the default branch need goProject to be numeric, or Long.parseLong
                // throws NumberFormatException.
                if ("3".equals(goProjectType)) {
                    intent.setClass(activity, TrustDetailActivity.class);
                    intent.putExtra("productId", Long.parseLong(goProject));
                    intent.putExtra("productName", projectTitle);
                    startActivity(intent);
                } else if ("2".equals(goProjectType)) { // FUND产品
                    intent.setClass(activity, WebViewActivity.class);
                    intent.putExtra("title", projectTitle);
                    intent.putExtra("url", fundUrl + "?fund_id=" + goProject);
                    startActivity(intent);
                } else {
                    intent.setClass(activity, ProductDetailActivity.class);
                    intent.putExtra("productId", Long.parseLong(goProject));
                    intent.putExtra("productName", projectTitle);
                    startActivity(intent);
                }

            } else if ("2".equals(goType)) { // 2 跳转到找项目
                // Takes effect only when the host is MainActivity. It sets the goProductList
                // preference and then asks the tab indicator to select a tab.
                if (activity instanceof MainActivity) {
                    KDLCApplication.instance.setPreference("goProductList", "1");
                    ((MainActivity) activity).indicator.selectTab(null);

                }
            } else if ("3".equals(goType)) { // 3跳转到积分商城
                intent.setClass(activity, MyCreditsActivity.class);
                startActivity(intent);
            } else if ("4".equals(goType)) {
                // goType 4 only shows a loading dialog and opens no screen.
                StringUtil.showLoadingDialog(activity);
            } else if ("5".equals(goType)) { // 5跳转邀请好友
                Intent invitationsIntent = new Intent(activity, MyInvitationsActivity.class);
                // Types 5 and 6 start their screens through
                // StringUtil.startActivityForResultSafely with REQUEST_CODE_LOGIN.
                StringUtil.startActivityForResultSafely(activity, invitationsIntent, REQUEST_CODE_LOGIN);

            } else if ("6".equals(goType)) { // 6跳转到消息列表
                Intent messagesIntent = new Intent(activity, MessageListActivity.class);
                StringUtil.startActivityForResultSafely(activity, messagesIntent, REQUEST_CODE_LOGIN);
            }
        }
    }

    /**
     * Registered as kdlcJsApi in initViews; its methods are called from page script on the
     * JavaScript bridge thread.
     */
    public class KdlcJsApi {

        @JavascriptInterface
        public void pageAddShare(String json) {
            try {

                if (json != null) {
                    JSONObject requestJson = new JSONObject(json);
                    Logger.info("pageAddShare", "json" + requestJson.toString());
                    if (requestJson != null) {
                        setShareParams(
                                requestJson.optString("isShare"),
                                requestJson.optString("shareTitle"),
                                requestJson.optString("sharePageTitle"),
                                requestJson.optString("shareContent"),
                                requestJson.optString("shareUrl"),
                                requestJson.optString("shareImg"),
                                requestJson.optJSONArray("sharePlatform"),
                                requestJson.optString("shareSuccessAlert"),
                                requestJson.optString("shareIsUp"),
                                requestJson.optString("shareUpId"),
                                requestJson.optString("shareUpType"),
                                requestJson.optString("shareUpUrl"),
                                requestJson.optString("shareBtnTitle"));

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void pageCopyString(String string) {
            // Copies the page-supplied text and confirms with a toast.
            FileManager.copyToClipboard(string); // 拷贝文本
            ToastUtil.showToast(activity, "复制成功");

        }

        @JavascriptInterface
        public void callPhoneMethod(String phoneNumber) {
            // Example: "12-34-56" becomes "123456". ACTION_DIAL only opens the dialer with the
            // number filled in; it does not place the call.
            String number = phoneNumber.replaceAll("-", "").trim();
            number = number.toString();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            startActivity(intent);
        }

        /** 显示二维码 */
        @JavascriptInterface
        public void showQRCodeView() {
            // The posted runnable switches to the UI thread through runOnUiThread. The QR code
            // encodes the "shareUrl" preference written by the share branch of beforeLoadUrl.
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            QrCodeDialog qrCodeDialog = new QrCodeDialog(getActivity(), KDLCApplication.instance.getPreference("shareUrl"));
                            qrCodeDialog.show();
                        }
                    });
                }
            };
            handler.post(runnable);
        }

    }

    /**
     * Stores share data sent by page script, the ShareInfo, the platform map and the report
     * fields, for later use by the share popup and shareSuccess.
     */
    public void setShareParams(String isShare, String shareTitle, String sharePageTitle, // title标题
            String shareContent, String shareUrl,// 内容
            String shareImg, JSONArray sharePlatform, String shareSuccessAlert, // 分享成功弹窗提示
            String shareIsUp, // '1':上报 ，'0':不上报
            String shareUpId, // 上报id
            String shareUpType, // 上报type
            String shareUpUrl, // 上报的url
            String shareBtnTitle// 分享按钮标题
    ) throws Exception {

        // Any value other than "1" or "0" leaves the earlier report flag unchanged.
        if ("1".equals(shareIsUp)) { // 上报
            isNeedReportShare = true;

        } else if ("0".equals(shareIsUp)) { // 不需要上报
            isNeedReportShare = false;
        }

        // Kept separately from activityId and shareType, which come from URL-based shares.
        this.pendingActivityId = shareUpId;
        this.pendingShareType = shareUpType;
        this.pendingActivityUrl = shareUrl;

        // sharePageTitle is stored as award_config, the same slot parseShareParams fills from
        // award_config=.
        shareInfo = new ShareInfo();

        shareInfo.setUrl(shareUrl);
        shareInfo.setDesc(shareContent);
        shareInfo.setTitle(shareTitle);
        shareInfo.setAward_config(sharePageTitle);
        shareInfo.setShareLogo(shareImg);

        // A null or empty array leaves the previous platform map untouched.
        if (sharePlatform != null && sharePlatform.length() > 0) {
            if (sharePlatforms == null) {
                sharePlatforms = new LinkedHashMap<String, String>();
            } else {
                sharePlatforms.clear();
            }
            // "wx" is stored under key "wechat"; the other known codes keep their code as key, and
            // unknown codes are skipped. Example: ["wx", "sms", "foo"] gives keys wechat and sms,
            // and a repeated code just overwrites its entry.
            for (int i = 0; i < sharePlatform.length(); i++) {
               
                String platform = sharePlatform.getString(i);
                
                if ("wx".equals(platform)){
                    sharePlatforms.put("wechat", "微信");
                }
                if ("wechatf".equals(platform)) {
                    sharePlatforms.put("wechatf", "朋友圈");
                }
                if ("qqzone".equals(platform)) {
                    sharePlatforms.put("qqzone", "QQ空间");
                }
                if ("qq".equals(platform)) {
                    sharePlatforms.put("qq", "QQ好友");
                }
                if ("sina".equals(platform)) {
                    sharePlatforms.put("sina", "微博");
                }
                if ("sms".equals(platform)) {
                    sharePlatforms.put("sms", "短信");
                }
            }
            
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Saved before onCreateView runs, so the views and listeners built there can use it.
        this.activity = activity;
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        // Acts only when becoming visible while not paused. onPause sets cacheEnabled and onResume
        // clears it before calling here.
        if (isVisibleToUser && !cacheEnabled) {
            // 刷新逻辑，处理Activity刷新和Fragment刷新两种情况
            if (needReload && AppConstants.isRefreshing) {
                if (!webView.canGoBack()) {
                    needClearBack = false;
                    isHomePage = true;
                    skipHistory = false;
                } else {
                    skipHistory = true;
                }
                // With no current URL nothing loads, but the flags are still cleared.
                if (!StringUtil.isEmpty(webView.getUrl())) {
                    webView.setCookie(webView.getUrl(), true);
                    webView.loadUrl(webView.getUrl());
                }
                needReload = false;
                AppConstants.isRefreshing = false;
            } else if (needReload) {
                webView.reload();
                needReload = false;
            } else if (AppConstants.isRefreshing) {
                if (!webView.canGoBack()) {
                    needClearBack = false;
                    isHomePage = true;
                    skipHistory = false;
                } else {
                    skipHistory = true;
                }
                AppConstants.isRefreshing = false;
                if (!StringUtil.isEmpty(webView.getUrl())) {
                    webView.setCookie(webView.getUrl(), true);
                    webView.loadUrl(webView.getUrl());
                }
            }

        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {

        super.onResume();
        webView.onResume();
        // After a pause, cacheEnabled is cleared before calling onUserVisibleChanged, because that
        // method skips its refresh while the flag is set.
        if (cacheEnabled) {
            cacheEnabled = false;
            onUserVisibleChanged(true);
        }

        // A URL containing "needRefresh" sets the flag on every resume, so such a page reloads
        // each time the fragment comes back.
        if (!StringUtil.isEmpty(webView.getUrl())) {
            needRefreshPage = webView.getUrl().contains("needRefresh");
            Logger.debug(needRefreshPage + "");
        }

        // An "is_come_webview" preference of "1" forces one reload and is reset to "0". It takes
        // priority over needRefreshPage, which is left as computed.
        if ("1".equals(KDLCApplication.instance.getPreference("is_come_webview"))) { // 返回寻宝页面刷新
            webView.reload();
            KDLCApplication.instance.setPreference("is_come_webview", "0");
        } else if (needRefreshPage) {
            webView.reload();
            needRefreshPage = false;
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // Marks the pause so the next onResume re-runs the visibility refresh.
        cacheEnabled = true;
    }

    @Override
    public void shareSuccess(int requestCode, String sharedPlatform) {

        if (isNeedReportShare) {
            Logger.info("isNeedReportShare", "isNeedReportShare");
            isNeedReportShare = false;
            HttpParams params = new HttpParams();
            params.add("share_type", pendingShareType); // 上报 shareType参数
            params.add("activity_id", pendingActivityId);// 上报activityId
            params.add("activity_url", pendingActivityUrl); // 上报activityUrl
            params.add("share_platform", sharedPlatform);// 上报分享平台
            sendPostWithDialog(shareReportUrl, params, shareCallback);
        } else if (requestCode == REQUEST_CODE_SHARE_PLATFORM && !StringUtil.isEmpty(activityId) && !StringUtil.isEmpty(shareType)) {
            // 分享上报
            HttpParams params = new HttpParams();
            params.add("share_type", shareType);
            params.add("activity_id", activityId);
            // The reported URL is the share URL passed through StringUtil.appendShareFlag,
            // followed by "&isShare=1".
            params.add("activity_url", StringUtil.appendShareFlag(shareInfo.getUrl()) + "&isShare=1");
            params.add("share_platform", sharedPlatform);
            sendPostWithDialog(shareReportUrl, params, shareCallback);
            activityId = "";
            shareType = "";
        }

    }

}
