/*
 * Shows one investment product's detail screen and drives its invest button. onCreateView runs a
 * fixed chain: register the broadcast receiver, read the ProductDetailInfoNew argument, resolve
 * config URLs with built-in fallbacks, bind views, size them from the host's screen size, attach
 * listeners, fill the views, and finally register detailDataListener with the host. Later data
 * (pull-to-refresh or a host push) re-enters through detailDataListener, which runs
 * populateProduct again. The flag from is_project_new chooses between the native detail section
 * and an embedded WebView page that reports its height back through JsApiBridge. For a product
 * with status "3", uiHandler drives a countdown that moves the invest button from greyed to active
 * using server timestamps.
 */
package com.solvino.module.products.productdetail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductBaseInfo;
import com.solvino.koudailicai.domain.ProductDetailInfoDesc;
import com.solvino.koudailicai.domain.ProductDetailInfoNew;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.ui.ComputeProfitDialog;
import com.solvino.koudailicai.lib.ui.KdlcProgressBar;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshScrollView;
import com.solvino.koudailicai.util.ActivityStackManager;
import com.solvino.koudailicai.util.DeviceInfo;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.util.share.ShareBoardPopup;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.koudailicai.view.invest.NewInvestAccountActivity;
import com.solvino.koudailicai.view.product.DataLoader;
import com.solvino.koudailicai.view.product.TenderConstructionActivity;
import com.solvino.module.main.MainActivity;
import com.galvovo.codec.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvovo.sdk.component.ui.webview.BaseWebView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情
 */
public class ProductDetailTypeOneFragment  extends BaseFragment{

    private static final int previewLimit = 2;
    public static final String PROJECT_NEW_KEY = "is_project_new";
    
    /**
     * Number of description slots the layout provides (four fixed sets of icon, title and text
     * views). populateDescItems and the expand click both clamp the list size to this, so items
     * past the fourth are never shown.
     */
    private static final int MAX_DESC_ITEMS = 4;

    /**
     * Set in onAttach by a cast, so attaching this fragment to any other activity type throws
     * ClassCastException. Every view size, intent and receiver registration goes through it.
     */
    private ProductDetailActivity hostActivity;
    /**
     * Current product data. It is replaced wholesale whenever the host delivers fresh data, and
     * each listener reads the latest instance at click time.
     */
    private ProductDetailInfoNew productInfo;
    private BaseWebView webView;
    private RelativeLayout detailView;
    private RelativeLayout amountView;
    private RelativeLayout progressBarView;
    private RelativeLayout productDescView;
    private RelativeLayout productTypeView;
    private KdlcProgressBar progressBar;
    private TextView aprLabelText;
    private TextView aprText;
    private TextView yellowMarqueeText;
    private TextView productTypeText;
    private TextView profitsTipText;
    private RelativeLayout repayStatusView;
    private TextView repayTotalAccountText;
    private TextView repayDayText;
    private TextView repayDayLabelText;
    private TextView totalAccountText;
    private TextView leftAccountText;
    private ImageView statusIcon;
    private View repayLineAboveStatus;
    /**
     * Sold fraction, successMoney / totalMoney, for example 2500 / 10000 = 0.25. It is kept as a
     * double, so totalMoney "0" yields Infinity, or NaN when both are 0.
     */
    private double successRatio;
    /**
     * Fractions of the screen used by adjustLayoutSizes. The icon side and the bottom bar height
     * scale with screen height, and the content widths scale with screen width. For example, 0.919
     * of a 1080 px width gives 992 px, leaving about 43 px on each side.
     */
    private double iconSizeRatio = 0.07;
    private double topMarginRatio = 0.053;
    private double progressWidthRatio = 0.919;
    private double contentWidthRatio = 0.919;
    private double bottomBarRatio = 0.1;
    private TextView progressText;
    private TextView investNumText;
    private TextView productDescText;
    private TextView fundsTrustTipText;
    private TextView tradeGuarTipText;
    private TextView fundsSpotTipText;
    private TextView interestDayTipText;
    private TextView repayDayTipText;
    private TextView repayInstructionTipText;
    private LinearLayout supportItemsLayout;
    private RelativeLayout riskMeasuresView;
    private RelativeLayout investBtnView;
    private LinearLayout bottomButtonLayout;
    private TextView investBtn;
    private TextView checkTransferBtn;
    private ImageView computeIcon;
    private ImageView supportIcon1;
    private ComputeProfitDialog computeProfitDialog;
    private RelativeLayout investNumView;
    private RelativeLayout investHerosView;
    private TextView investFirstText;
    private TextView investMaxText;
    private TextView investLastText;
    private TextView investCountText;
    private LinearLayout infoLayout;

    private PullToRefreshScrollView pullRefreshScrollView;

    private ScrollView scrollView;
    private RelativeLayout buyInfoView;
    private ImageView supportIcon2;
    private ImageView supportIcon3;
    private ImageView supportIcon4;
    private TextView supportTitle1;
    private TextView supportTitle2;
    private TextView supportTitle3;
    private TextView supportTitle4;
    private LinearLayout descLayout1;
    private LinearLayout descLayout2;
    private LinearLayout descLayout3;
    private LinearLayout descLayout4;
    private TextView imageDescText1;
    private TextView imageDescText2;
    private TextView imageDescText3;
    private TextView imageDescText4;
    private TextView descText1;
    private TextView descText2;
    private TextView descText3;
    private TextView descText4;
    private LinearLayout descriptionLayout;
    private ImageView descArrowIcon;
    private View descBelowLine;
    /**
     * One LayoutParams object shared by populateDescItems, which zeroes its height, and
     * ExpandAnimation, which rewrites the height every frame. It is captured once from
     * descriptionLayout and reused across refreshes.
     */
    private ViewGroup.LayoutParams descLayoutParams;

    private int screenHeight = 0;
    private int screenWidth = 0;
    /**
     * Whole-number percentage handed to the progress bar. It is the ceiling of successRatio * 100,
     * so any nonzero sale shows at least 1.
     */
    private int progressPercent;

    /**
     * Server-clock instants in milliseconds, taken from productInfo in initTimestamps. nowMillis
     * is then advanced manually by updateCountdown and is not read from the device clock.
     */
    private long startMillis;
    private long nowMillis;
    private long preStartMillis;
    /**
     * Copied from productInfo in populateProduct and sent with both intents that open
     * TenderConstructionActivity. It stays 0 if productInfo was null.
     */
    private long productId;
    private View dividerView;
    private String agreementText;
    private String projectDetailUrl;
    private String descDetailUrl;
    private String riskControlUrl;
    private String pendingText;
    private ShareInfo shareInfo;
    /**
     * Supplied by the host through setListener. The pull-to-refresh handler calls getData on it,
     * and the result comes back through detailDataListener.
     */
    private DataLoader dataRequester;

    public DataLoader getDataLoader() {
        return dataRequester;
    }

    public void setListener(DataLoader dataLoader) {
        dataRequester = dataLoader;
    }

    /**
     * Message codes for uiHandler. timerTickWhat advances the clock by tickIntervalMillis and
     * recomputes the countdown. countdownEndWhat jumps the clock forward to preStartMillis.
     */
    private final int timerTickWhat = 1;
    private final int countdownEndWhat = 2;
    private final int tickIntervalMillis = 1000;
    private String awardsUrl = "";
    private String fundUrl;
    private String calcUrl;
    /**
     * Decides the layout mode in updateProductView: "1" shows the WebView page, any other value
     * shows the native views. It is read only from the fragment arguments, so refreshed data does
     * not change it.
     */
    private String isProjectNew = "0";
    /**
     * True once the first expand click has added the extra line heights to expandedHeight.
     * populateDescItems resets it to false on every fill.
     */
    private boolean descExpanded;
    /**
     * Target height in pixels for the description panel when it is open. populateDescItems
     * measures it, and the first expand click after a fill adds the wrapped-line extras to it.
     */
    private int expandedHeight;
    /**
     * Raised by the invest_refresh broadcast and cleared in loadConfigUrls and onResume.
     */
    private boolean investRefreshed = false;
    private View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = (ProductDetailActivity) activity;
    }

    /**
     * The call order matters. Views must be bound before adjustLayoutSizes, bindClickListeners and
     * populateProduct touch them, and productInfo must be read before populateProduct. Inflating
     * with a null parent means the root view gets no LayoutParams from the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_product_detail_type_1, null);
        registerInvestReceiver();
        initProductInfo();
        loadConfigUrls();
        bindViews();
        adjustLayoutSizes();
        bindClickListeners();
        populateProduct();
        // Gives the host the callback it uses to push new product data into this fragment.
        hostActivity.setListener(detailDataListener);
        return rootView;
    }

    /**
     * Requires a "productInfo" Serializable in the fragment arguments. The is_project_new value
     * read here sets the page mode for the whole lifetime of this view.
     */
    private void initProductInfo() {
        productInfo = (ProductDetailInfoNew) getArguments().getSerializable("productInfo");
        isProjectNew = productInfo.getIs_project_new();
    }

    /**
     * Configuration values are read only when the application reports its config as ready. Any
     * value that is still empty afterwards, whether the config was not ready or the entry is
     * blank, falls back to the built-in default below, so every URL field ends up non-empty.
     */
    private void loadConfigUrls() {
        if (KDLCApplication.instance.isConfigReady()) {
            projectDetailUrl = KDLCApplication.instance.getConfigUrl(173);
            descDetailUrl = KDLCApplication.instance.getConfigUrl(45);
            riskControlUrl = KDLCApplication.instance.getConfigUrl(42);
            agreementText = KDLCApplication.instance.getConfigText(63);
            awardsUrl = KDLCApplication.instance.getConfigUrl(87);
            fundUrl = KDLCApplication.instance.getConfigUrl(178);
            calcUrl = KDLCApplication.instance.getConfigUrl(204);
        }
        if (StringUtil.isEmpty(projectDetailUrl)) {
            projectDetailUrl = "https://deposit.wealth.example/project/project-detail";
        }
        if (StringUtil.isEmpty(descDetailUrl)) {
            descDetailUrl = "https://deposit.wealth.example/project/desc-detail";
        }
        if (StringUtil.isEmpty(riskControlUrl)) {
            riskControlUrl = "https://deposit.wealth.example/page/fxbzj";
        }
        if (StringUtil.isEmpty(agreementText)) {
            agreementText = "我已阅读并同意《支付服务协议》，并知悉该项目在星辰财富招商银行千万风险保证金保障范围内";
        }
        if (StringUtil.isEmpty(awardsUrl)) {
            awardsUrl = "https://deposit.wealth.example/page/regular";
        }
        if(StringUtil.isEmpty(fundUrl)) {
           fundUrl =  "https://deposit.wealth.example/project/fund";
        }
        if(StringUtil.isEmpty(calcUrl)) {
            calcUrl = "https://deposit.wealth.example/project/project-detail-calc";
        }
        // Any invest_refresh flag raised before the view is built is dropped here.
        investRefreshed = false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void bindViews() {
        pullRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.refresh_root);
        // A pull waits 500 ms on uiHandler before asking the DataLoader for data. If no loader was
        // set, nothing is requested, and the refresh indicator is only closed by
        // detailDataListener.
        pullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dataRequester != null) {
                            dataRequester.getData();
                        }
                    }
                }, 500);
            }
        });
        pullRefreshScrollView.showPullLine(true);

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        detailView = (RelativeLayout) rootView.findViewById(R.id.detailView);
        aprLabelText = (TextView) rootView.findViewById(R.id.aprLabel);
        aprText = (TextView) rootView.findViewById(R.id.apr);
        profitsTipText = (TextView) rootView.findViewById(R.id.profitsTip);
        repayLineAboveStatus = rootView.findViewById(R.id.repayViewLineAboveStatus);
        repayStatusView = (RelativeLayout) rootView.findViewById(R.id.repayStatusView);
        statusIcon = (ImageView) rootView.findViewById(R.id.statusIcon);
        repayTotalAccountText = (TextView) rootView.findViewById(R.id.repayTotalAccount);
        repayDayText = (TextView) rootView.findViewById(R.id.repayDay);
        repayDayLabelText = (TextView) rootView.findViewById(R.id.repayDayLabel);
        amountView = (RelativeLayout) rootView.findViewById(R.id.rlAmountView);
        totalAccountText = (TextView) rootView.findViewById(R.id.totalAccount);
        leftAccountText = (TextView) rootView.findViewById(R.id.leftAccount);
        progressBarView = (RelativeLayout) rootView.findViewById(R.id.progressBarView);
        progressBar = (KdlcProgressBar) rootView.findViewById(R.id.progressRedBar);
        // The progress bar's background style is set before any progress value is applied in
        // updateProductView.
        progressBar.setTheBackground(0);
        progressText = (TextView) rootView.findViewById(R.id.progressText);
        yellowMarqueeText = (TextView) rootView.findViewById(R.id.tvYellowMarqueeInfo);
        supportItemsLayout = (LinearLayout) rootView.findViewById(R.id.llSupportItems);
        supportIcon1 = (ImageView) rootView.findViewById(R.id.ivSupport1);
        supportIcon2 = (ImageView) rootView.findViewById(R.id.ivSupport2);
        supportIcon3 = (ImageView) rootView.findViewById(R.id.ivSupport3);
        supportIcon4 = (ImageView) rootView.findViewById(R.id.ivSupport4);
        supportTitle1 = (TextView) rootView.findViewById(R.id.tvSupport1);
        supportTitle2 = (TextView) rootView.findViewById(R.id.tvSupport2);
        supportTitle3 = (TextView) rootView.findViewById(R.id.tvSupport3);
        supportTitle4 = (TextView) rootView.findViewById(R.id.tvSupport4);
        descLayout1 = (LinearLayout) rootView.findViewById(R.id.llDescView1);
        descLayout2 = (LinearLayout) rootView.findViewById(R.id.llDescView2);
        descLayout3 = (LinearLayout) rootView.findViewById(R.id.llDescView3);
        descLayout4 = (LinearLayout) rootView.findViewById(R.id.llDescView4);
        imageDescText1 = (TextView) rootView.findViewById(R.id.tvImageDescView1);
        imageDescText2 = (TextView) rootView.findViewById(R.id.tvImageDescView2);
        imageDescText3 = (TextView) rootView.findViewById(R.id.tvImageDescView3);
        imageDescText4 = (TextView) rootView.findViewById(R.id.tvImageDescView4);
        descText1 = (TextView) rootView.findViewById(R.id.tvDescView1);
        descText2 = (TextView) rootView.findViewById(R.id.tvDescView2);
        descText3 = (TextView) rootView.findViewById(R.id.tvDescView3);
        descText4 = (TextView) rootView.findViewById(R.id.tvDescView4);
        descBelowLine = rootView.findViewById(R.id.descBelowViewLine);
        productDescView = (RelativeLayout) rootView.findViewById(R.id.producDescView);
        productTypeView = (RelativeLayout) rootView.findViewById(R.id.productTypeView);
        investNumText = (TextView) rootView.findViewById(R.id.investNum);
        productTypeText = (TextView) rootView.findViewById(R.id.productType);
        productDescText = (TextView) rootView.findViewById(R.id.productDesc);
        fundsTrustTipText = (TextView) rootView.findViewById(R.id.fundsTrustTip);
        tradeGuarTipText = (TextView) rootView.findViewById(R.id.tradeGuarTip);
        fundsSpotTipText = (TextView) rootView.findViewById(R.id.fundsSpotTip);
        interestDayTipText = (TextView) rootView.findViewById(R.id.interestDayTip);
        repayDayTipText = (TextView) rootView.findViewById(R.id.repayDayTip);
        riskMeasuresView = (RelativeLayout) rootView.findViewById(R.id.riskMeasuresView);
        repayInstructionTipText = (TextView) rootView.findViewById(R.id.repayInstructionTip);
        investBtn = (TextView) rootView.findViewById(R.id.investBtn);
        bottomButtonLayout = (LinearLayout) rootView.findViewById(R.id.llbottombtn);
        checkTransferBtn = (TextView) rootView.findViewById(R.id.investCheckTransferBtn);
        computeIcon = (ImageView) rootView.findViewById(R.id.compute);
        investBtnView = (RelativeLayout) rootView.findViewById(R.id.investBtnView);
        investNumView = (RelativeLayout) rootView.findViewById(R.id.investNumView);
        descArrowIcon = (ImageView) rootView.findViewById(R.id.ivSupportPdArrowUp);
        descriptionLayout = (LinearLayout) rootView.findViewById(R.id.descriptionView);
        investHerosView = (RelativeLayout) rootView.findViewById(R.id.invest_heros);
        investFirstText = (TextView) rootView.findViewById(R.id.invest_first);
        investMaxText = (TextView) rootView.findViewById(R.id.invest_max);
        investLastText = (TextView) rootView.findViewById(R.id.invest_last);
        investCountText = (TextView) rootView.findViewById(R.id.tv_buyinfo_count);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.ll_info);
        buyInfoView = (RelativeLayout) rootView.findViewById(R.id.rl_buyinfo);
        dividerView = rootView.findViewById(R.id.view_divide);
        webView = (BaseWebView)rootView.findViewById(R.id.webview);
        // Wide viewport, overview mode and single-column layout make the page fit the screen
        // width. Scroll bars are disabled because the page is sized to its content and scrolls
        // with the outer ScrollView.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes JsApiBridge to page script under the name kdlcJsApi. JavaScript must be enabled
        // on the line above for the page to reach it.
        webView.addJavascriptInterface(new JsApiBridge(), "kdlcJsApi");
        webView.setOnWebViewEvent(new BaseWebView.WebViewEvent() {
            @Override
            public boolean onInvalidUrl(WebView view, String url) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(hostActivity, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(String title) {

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return false;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Below KitKat, the page's body height is read by injected script and passed to
                // ResizeWebview. On KitKat and newer this callback does nothing, so the WebView is
                // resized only if the page calls ResizeWebview itself.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    webView.loadUrl("javascript:kdlcJsApi.ResizeWebview(document.body.getBoundingClientRect().height)");
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return false;
            }
        });
    }

    /**
     * Applies the ratio fields to layout params that the XML provides. Horizontal insets are
     * (width - width * ratio) / 2. For example, on a 1080 x 1920 screen the progress and amount
     * views become 992 px wide with a 43 px left margin, the aprLabel top margin is 101 px, and
     * the bottom bar is 192 px tall.
     */
    private void adjustLayoutSizes() {
        screenHeight = hostActivity.getScreenHeight();
        screenWidth = hostActivity.getScreenWidth();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) aprLabelText.getLayoutParams();
        params.topMargin = (int) (screenHeight * topMarginRatio);
        aprLabelText.setLayoutParams(params);

        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressBarView.getLayoutParams();
        progressParams.width = (int) (screenWidth * progressWidthRatio);
        progressParams.leftMargin = (int) ((screenWidth - screenWidth * progressWidthRatio) / 2);
        progressBarView.setLayoutParams(progressParams);

        RelativeLayout.LayoutParams amountParams = (RelativeLayout.LayoutParams) amountView.getLayoutParams();
        amountParams.width = (int) (screenWidth * progressWidthRatio);
        amountParams.leftMargin = (int) ((screenWidth - screenWidth * progressWidthRatio) / 2);
        amountView.setLayoutParams(amountParams);

        int padding = StringUtil.dpToPx(hostActivity, 5);
        // The support row adds 5 dp to its left inset only, while the four description rows add 5
        // dp on both sides, so the description text sits slightly inside the row above it.
        supportItemsLayout.setPadding((int) ((screenWidth - screenWidth * contentWidthRatio) / 2) + padding, 0, (int) ((screenWidth - screenWidth * contentWidthRatio) / 2), 0);
        descLayout1.setPadding((int) ((screenWidth - screenWidth * contentWidthRatio) / 2) + padding, 0, (int) ((screenWidth - screenWidth * contentWidthRatio) / 2) + padding, 0);
        descLayout2.setPadding((int) ((screenWidth - screenWidth * contentWidthRatio) / 2) + padding, 0, (int) ((screenWidth - screenWidth * contentWidthRatio) / 2) + padding, 0);
        descLayout3.setPadding((int) ((screenWidth - screenWidth * contentWidthRatio) / 2) + padding, 0, (int) ((screenWidth - screenWidth * contentWidthRatio) / 2) + padding, 0);
        descLayout4.setPadding((int) ((screenWidth - screenWidth * contentWidthRatio) / 2) + padding, 0, (int) ((screenWidth - screenWidth * contentWidthRatio) / 2) + padding, 0);
        RelativeLayout.LayoutParams repayStatusParams = (RelativeLayout.LayoutParams) repayStatusView.getLayoutParams();
        repayStatusParams.width = (int) (screenWidth * contentWidthRatio);
        repayStatusParams.leftMargin = (int) ((screenWidth - screenWidth * contentWidthRatio) / 2);
        repayStatusView.setLayoutParams(repayStatusParams);

        RelativeLayout.LayoutParams investHerosParams = (RelativeLayout.LayoutParams) investHerosView.getLayoutParams();
        investHerosParams.width = (int) (screenWidth * contentWidthRatio);
        investHerosParams.leftMargin = (int) ((screenWidth - screenWidth * contentWidthRatio) / 2);
        investHerosView.setLayoutParams(investHerosParams);

        RelativeLayout.LayoutParams investBtnParams = (RelativeLayout.LayoutParams) investBtnView.getLayoutParams();
        investBtnParams.height = (int) (screenHeight * bottomBarRatio);
        investBtnView.setLayoutParams(investBtnParams);

        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) computeIcon.getLayoutParams();
        // The calculator icon is square, with both sides set to 7% of screen height (134 px on a
        // 1920 px screen), and it shares its left margin with the content inset.
        iconParams.height = (int) (screenHeight * iconSizeRatio);
        iconParams.width = (int) (screenHeight * iconSizeRatio);
        iconParams.leftMargin = (int) ((screenWidth - screenWidth * contentWidthRatio) / 2);
        computeIcon.setLayoutParams(iconParams);

        RelativeLayout.LayoutParams bottomButtonParams = (RelativeLayout.LayoutParams) bottomButtonLayout.getLayoutParams();
        bottomButtonParams.height = (int) (screenHeight * iconSizeRatio);
        bottomButtonLayout.setLayoutParams(bottomButtonParams);
        // The bottom button row has the icon's height and uses the icon's left margin as padding
        // on both sides, so its buttons line up with the content edges.
        bottomButtonLayout.setPadding(iconParams.leftMargin, 0, iconParams.leftMargin, 0);
    }

    /**
     * Opens the tender list for this product, using the productId captured in populateProduct.
     * buyInfoView's listener does the same thing.
     */
    private View.OnClickListener investClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.onEvent(hostActivity, "Product_Detail_Invest_Number", "regular_click");
            Intent intent = new Intent(hostActivity, TenderConstructionActivity.class);
            intent.putExtra("type", "product");
            intent.putExtra("productId", productId);
            hostActivity.startActivity(intent);
        }
    };

    private void bindClickListeners() {
        investBtn.setOnClickListener(investBtnListener);
        computeIcon.setOnClickListener(computeClickListener);
        productDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(hostActivity, "Product_Detail_Projects_Description", "regular_click");
                Intent intent = new Intent(hostActivity, WebViewActivity.class);
                // The description page is addressed by the product id as a query parameter on
                // descDetailUrl.
                intent.putExtra("url", descDetailUrl + "?id=" + productInfo.getProductId());
                intent.putExtra("title", productInfo.getName());
                startActivity(intent);
            }
        });
        riskMeasuresView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(hostActivity, "Product_Detail_Risk_Control", "regular_click");
                Intent riskIntent = new Intent(hostActivity, WebViewActivity.class);
                riskIntent.putExtra("url", riskControlUrl);
                riskIntent.putExtra("title", "风险措施");
                hostActivity.startActivity(riskIntent);
            }
        });
        investNumView.setOnClickListener(investClickListener);
        investHerosView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The awards page is awardsUrl with a fixed type query appended, and the Chinese
                // title is passed for the page header.
                WebViewActivity.openUrl(hostActivity,"投资奖励",awardsUrl+"?type=invest_awards");
            }
        });

        buyInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(hostActivity, "Product_Detail_Invest_Number", "regular_click");
                Intent intent = new Intent(hostActivity, TenderConstructionActivity.class);
                intent.putExtra("type", "product");
                intent.putExtra("productId", productId);
                hostActivity.startActivity(intent);
            }
        });
        // Toggles the description panel. On the first click after a fill, it adds (lineCount - 1)
        // * lineHeight for each shown text to expandedHeight. For example, with a 42 px line
        // height and a first text that wraps to 3 lines, 84 px is added. The current panel height
        // then picks the direction.
        supportItemsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!descExpanded) {
                    EventTracker.onEvent(hostActivity, "Projects_Detail_Property_Click", "展开");
                    int lineHeight = 0;
                    //单行的高度
                    lineHeight = StringUtil.dimensionToInt(getResources().getDimension(R.dimen.global_text_size));
                    //有多少个属性
                    int propertyCount = productInfo.getProductDetailInfoDescList().size();
                    //有多少个要显示
                    int showItemCount = MAX_DESC_ITEMS < propertyCount ? MAX_DESC_ITEMS : propertyCount;

                    for (int i = 0; i < showItemCount; ++i) {
                        switch (i) {
                            case 0:
                                expandedHeight += (descText1.getLineCount() - 1) * lineHeight;
                                break;
                            case 1:
                                expandedHeight += (descText2.getLineCount() - 1) * lineHeight;
                                break;
                            case 2:
                                expandedHeight += (descText3.getLineCount() - 1) * lineHeight;
                                break;
                            case 3:
                                expandedHeight += (descText4.getLineCount() - 1) * lineHeight;
                                break;
                        }
                    }
                    descExpanded = true;
                }
                // A panel shorter than 1 px counts as closed and animates from 0 to
                // expandedHeight; otherwise it animates back to 0. Clicks are disabled until
                // ExpandAnimation finishes, so overlapping animations cannot start. With
                // expandedHeight 0 nothing happens.
                if (expandedHeight > 0 && descriptionLayout.getHeight() < 1) {
                    supportItemsLayout.setClickable(false);
                    ExpandAnimation expandAnimation = new ExpandAnimation(0, expandedHeight, 300);
                    scrollView.invalidate();
                    supportItemsLayout.startAnimation(expandAnimation);
                } else if (expandedHeight > 0) {
                    supportItemsLayout.setClickable(false);
                    ExpandAnimation expandAnimation = new ExpandAnimation(expandedHeight, 0, 300);
                    supportItemsLayout.startAnimation(expandAnimation);
                }
            }
        });
    }

    /**
     * Animates descriptionLayout's height between two values over the given milliseconds. It is
     * started on supportItemsLayout, but each frame writes into the shared descLayoutParams.
     */
    private class ExpandAnimation extends Animation {
        private int startValue;
        private int deltaValue;

        public ExpandAnimation(int startValue, int endValue, int duration) {
            this.startValue = startValue;
            deltaValue = (endValue - startValue);
            setDuration(duration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f) {
                // Linear step in the height. For example, going from 0 to 300 at interpolatedTime
                // 0.5 gives 150.
                descLayoutParams.height = startValue + (int) (deltaValue * interpolatedTime);
            } else {
                // The final frame sets the exact end height so no rounding is left. A nonzero
                // start means the panel just closed, so the arrow points down again. The row is
                // made clickable again only here.
                descLayoutParams.height = startValue + deltaValue;
                if (startValue > 0) {
                    descArrowIcon.setImageResource(R.drawable.sc_arrowdown);
                } else {
                    descArrowIcon.setImageResource(R.drawable.sc_arrowup);
                }
                supportItemsLayout.setClickable(true);
            }
            descriptionLayout.setLayoutParams(descLayoutParams);
        }
    }

    /**
     * Without product data, only an error dialog is shown and the views are left as they were.
     * With data, timestamps are reset from the server values before the views are rebuilt, so a
     * refresh restarts the countdown clock.
     */
    private void populateProduct() {
        if (productInfo != null) {
            productId = productInfo.getProductId();
            initTimestamps();
            updateProductView(true);
        } else {
            dialog = DialogUtils.showMessageDialog(hostActivity, "获取项目信息失败，请稍后再试");
        }
    }

    /**
     * Drives the countdown on the thread that created the fragment. A tick adds one second to
     * nowMillis. The end message adds the whole remaining gap up to preStartMillis, which moves
     * the clock exactly onto the five-minute mark.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == timerTickWhat) {
                updateCountdown(tickIntervalMillis);
            } else if (msg.what == countdownEndWhat) {
                updateCountdown(preStartMillis - nowMillis);
            }
        }
    };

    /**
     * Rebuilds every visible field from productInfo. hasAnimation only decides whether the
     * progress bar animates for products that are still on sale. The status checks run after the
     * rate, amount and text fields are filled, and the countdown for status "3" runs last, so it
     * overrides the button state set before it.
     */
    private void updateProductView(boolean hasAnimation) {
        if("1".equals(isProjectNew)) {
            rootView.findViewById(R.id.productDetailView).setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            buyInfoView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            // The page gets the app version and product id as query parameters. The measure call
            // below uses UNSPECIFIED specs so the WebView computes its natural size before the
            // page reports a height.
            webView.loadUrl(descDetailUrl+"?appVersion="+ DeviceInfo.getAppVersionName()+"&"+"id=" + productInfo.getProductId());
            int width = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            //调用View类的直接measure()方法
            webView.measure(width, height);
        } else {
            buyInfoView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            rootView.findViewById(R.id.productDetailView).setVisibility(View.VISIBLE);
        }
        if (productInfo != null) {
            detailView.setVisibility(View.VISIBLE);
            investBtnView.setVisibility(View.VISIBLE);
            investBtnView.setClickable(true);
            // Both amounts are parsed as decimal strings, so a non-numeric value throws
            // NumberFormatException here.
            successRatio = Double.parseDouble(productInfo.getSuccessMoney()) / Double.parseDouble(productInfo.getTotalMoney());
            if (!StringUtil.isEmpty(productInfo.getFloating_rate())) {
                // Every "%" in the floating rate text is shrunk to 40% of the size. For example,
                // in "8%+2%" the loop spans index 1 and then index 4, stopping when indexOf
                // returns -1.
                SpannableString spannablefloatingratestr = new SpannableString(productInfo.getFloating_rate());
                int indexofpercent = productInfo.getFloating_rate().indexOf("%");
                while (indexofpercent > -1) {
                    spannablefloatingratestr.setSpan(new RelativeSizeSpan(0.4f),
                            indexofpercent, indexofpercent + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    indexofpercent = productInfo.getFloating_rate().indexOf("%", indexofpercent + 1);
                }
                aprText.setText(spannablefloatingratestr);
            } else {
                if (productInfo.getIs_discount().equals("1")) {
                    // The text is built as before + "%+" + discount + "%". For example, "7" and
                    // "1.5" give "7%+1.5%", and the spans shrink the character right after "7"
                    // (index 1) and the final character.
                    SpannableString discountstr = new SpannableString(productInfo.getDiscount_before() + "%+" + productInfo.getDiscount() + "%");
                    discountstr.setSpan(new RelativeSizeSpan(0.4f),
                            productInfo.getDiscount_before().length(), productInfo.getDiscount_before().length() + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    discountstr.setSpan(new RelativeSizeSpan(0.4f),
                            discountstr.length() - 1, discountstr.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    aprText.setText(discountstr);
                } else {
                    // The plain rate is set first and then replaced by the same value with a
                    // trailing "%" shrunk to 40%.
                    aprText.setText(productInfo.getApr());
                    SpannableString spannablestr = new SpannableString(productInfo.getApr() + "%");
                    spannablestr.setSpan(new RelativeSizeSpan(0.4f),
                            spannablestr.length() - 1, spannablestr.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    aprText.setText(spannablestr);
                }
            }
            if(!StringUtil.isEmpty(productInfo.getAdditionalContent()))
            {
                profitsTipText.setText(productInfo.getAdditionalContent());
            }else
            {
                // Without additional content, the tip joins the minimum-investment message, the
                // period with a day or month unit chosen by isDay "1", and a fixed suffix.
                profitsTipText.setText(productInfo.getMinInvestMoneyMessage() + "  | 期限 " + productInfo.getPeriod() + (productInfo.getIsDay().equals("1") ? "天" : "月") + " | 本息保障");
            }
            totalAccountText.setText(StringUtil.formatMoney(productInfo.getTotalMoney()) + "元");
            // The remaining amount is parsed with Long, so unlike the ratio above, a totalMoney or
            // successMoney with a decimal point throws here. For example, 10000 - 2500 shows 7500
            // through formatMoney.
            Long leftAccount = Long.parseLong(productInfo.getTotalMoney()) - Long.parseLong(productInfo.getSuccessMoney());
            leftAccountText.setText(StringUtil.formatMoney(leftAccount + "") + "元");
            // Below a ratio of 1 the text is the formatted percentage (0.25 gives 25 through
            // formatDecimal). At 1 or more, the sold-out text is shown instead.
            if (successRatio < 1) {
                progressText.setText(StringUtil.formatDecimal(successRatio * 100) + "%");
            } else {
                progressText.setText("已售完");
            }
            // Rounds up, so 0.251 gives 25.1 and then 26, and 0.0001 gives 1.
            progressPercent = (int) Math.ceil(successRatio * 100);
            progressBar.setProgress(progressPercent);
            if (5==productInfo.getChannelID()) {
                productTypeView.setVisibility(View.GONE);
            } else {
                productTypeView.setVisibility(View.VISIBLE);
                productTypeText.setText(productInfo.getProductType());
            }

            productDescText.setText(productInfo.getSummary());
            investNumText.setText(productInfo.getSuccessNum() + "人");
            investCountText.setText(productInfo.getSuccessNum() + "人");
            fundsTrustTipText.setText(productInfo.getRiskControlManaged());
            tradeGuarTipText.setText(productInfo.getRiskControlWarrant());
            fundsSpotTipText.setText(productInfo.getRiskControlRepay());
            interestDayTipText.setText(productInfo.getInterestDate());
            repayDayTipText.setText(productInfo.getRepayDate());
            repayInstructionTipText.setText(productInfo.getRepaymentMark());
            // The activity notice is shown only when its text is non-empty, and it is clickable
            // only when a URL is also present. The click opens the URL with a ShareInfo built from
            // the activity fields. setSelected(true) is what lets a marquee TextView scroll.
            if (!StringUtil.isEmpty(productInfo.getActivity_content())) {
                yellowMarqueeText.setVisibility(View.VISIBLE);
                yellowMarqueeText.setText(productInfo.getActivity_content() + ">");
                if (!StringUtil.isEmpty(productInfo.getActivity_url())) {
                    yellowMarqueeText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.onEvent(hostActivity, "App_Yellow_Notice_Click", "项目详情");
                            Intent intent = new Intent(hostActivity, WebViewActivity.class);
                            intent.putExtra("url", productInfo.getActivity_url());
                            intent.putExtra("title", productInfo.getActivity_title());
                            intent.putExtra("shareInfo", new ShareInfo(productInfo.getActivity_title(), productInfo.getActivity_content(), productInfo.getShare_url(), productInfo.getActivity_content(), null));
                            intent.putExtra("shareFlag", 1);
                            hostActivity.startActivity(intent);
                        }
                    });
                }
                yellowMarqueeText.setSelected(true);
            } else {
                yellowMarqueeText.setVisibility(View.GONE);
            }
            // The three investor texts are shown only when the early-investor text is present.
            // Each is selected so its marquee can scroll.
            if (productInfo.getEarly_invest_word() != null && !StringUtil.isEmpty(productInfo.getEarly_invest_word())) {
                investHerosView.setVisibility(View.VISIBLE);
                investFirstText.setText(productInfo.getEarly_invest_word());
                investMaxText.setText(productInfo.getMax_invest_word());
                investLastText.setText(productInfo.getLast_invest_word());
                investFirstText.setSelected(true);
                investMaxText.setSelected(true);
                investLastText.setSelected(true);
            } else {
                investHerosView.setVisibility(View.GONE);
            }
            // Statuses "7" and "8" show the repayment panel and hide the progress and amount
            // views. Status "8" also hides the investor texts.
            if (productInfo.getStatus().equals("7")) {
                showRepayStatus();
                statusIcon.setBackgroundResource(R.drawable.badge_process);
                progressBarView.setVisibility(View.GONE);
                amountView.setVisibility(View.GONE);
                investBtn.setText("计息中");
            } else if (productInfo.getStatus().equals("8")) {
                showRepayStatus();
                statusIcon.setBackgroundResource(R.drawable.badge_done);
                progressBarView.setVisibility(View.GONE);
                amountView.setVisibility(View.GONE);
                investBtn.setText("已还款");
                investHerosView.setVisibility(View.GONE);
            } else {
                // A product is treated as sold out either by status "5" or when the total and
                // success amounts are equal as strings. "10000" and "10000.00" therefore do not
                // match. Sold out greys the button, removes its listener and offers the
                // product-list jump.
                if (productInfo.getStatus().equals("5") || productInfo.getTotalMoney().equals(productInfo.getSuccessMoney())) {
                    investBtn.setBackgroundResource(R.drawable.btn_grey_background);
                    investBtn.setOnClickListener(null);
                    if( "5".equals(productInfo.getStatus()) ) {
                        investBtn.setText("已售完");
                    }
                    else if( "8".equals(productInfo.getStatus()) || "7".equals(productInfo.getStatus()) ){

                    }
                    else {
                        investBtn.setText("已售完");
                    }
                    checkTransferBtn.setVisibility(View.VISIBLE);
                    checkTransferBtn.setOnClickListener(checkTransferListener);
                } else if (hasAnimation) {
                    progressBar.setAnimProgress(progressPercent);
                }
            }
            // Status "3" starts the countdown logic. It can override the button state set in the
            // branch above.
            if (productInfo.getStatus().equals("3")) {
                updateCountdown(0);
            }
        }
        // The description items are rebuilt on every update, and the page scrolls back to the top.
        populateDescItems();
        scrollView.scrollTo(0, 0);
    }


    /**
     * Logged-in users whose stored "is_novice" preference is "0" cannot invest in a product marked
     * novice "1"; they get the product's message instead. Otherwise, type value "11" opens the
     * fund web page and every other type opens NewInvestAccountActivity with a ProductBaseInfo
     * parcel and the protocol text. Both routes go through startIntentOrLogin.
     */
    private View.OnClickListener investBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ( "1".equals(productInfo.getIsNovice()) && KDLCApplication.instance.isLoggedIn() && KDLCApplication.instance.isPreferenceEqual("is_novice", "0")) {
                dialog = DialogUtils.showMessageDialog(hostActivity, productInfo.getOldusercapacity());
            } else {
                EventTracker.onEvent(hostActivity, "Product_introduction",productInfo.getProductId() + " " + productInfo.getProductType() + " " + aprText.getText().toString()+" "+productInfo.getPeriod()+(productInfo.getIsDay().equals("1")?"天":"月"));
                if(  "11".equals(productInfo.getProductTypeValue()) ) {
                    Intent intent = new Intent(hostActivity, WebViewActivity.class);
                    intent.putExtra("url",  fundUrl+"?project_id="+productInfo.getProductId());
                    intent.putExtra("title", StringUtil.isEmpty(productInfo.getName()) ? "星辰财富" : productInfo.getName());
                    startIntentOrLogin(intent);
                }
                else {
                    Intent intent = new Intent(hostActivity, NewInvestAccountActivity.class);
                    Bundle bundle = new Bundle();
                    ProductBaseInfo productBaseInfo = new ProductBaseInfo();
                    productBaseInfo.getFromProduct(productInfo);
                    bundle.putParcelable("productInfoSerKey", productBaseInfo);
                    Logger.info("====center: ", "productBaseInfo11:  " + productBaseInfo.getInvest_protocol_unclick());
                    intent.putExtras(bundle);
                    intent.putExtra("protocol", productInfo.getProtocol());
                    startIntentOrLogin(intent);
                }

            }
        }
    };

    /**
     * Picks a product-list tab from the investment term, then leaves this screen for MainActivity.
     * For day-based terms, 0 to 92 days maps to tab 2, 93 to 182 to tab 3, and 183 or more to tab
     * 4 (for example "120" gives 3). Month-based terms map to tab 0.
     */
    private View.OnClickListener checkTransferListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (productInfo != null) {
                boolean canJump = false;
                if ("1".equals(productInfo.getIsDay()))//天标
                {
                    int peroid = -1;
                    // An empty or unparseable period keeps -1, which matches no range, so canJump
                    // stays false and the click does nothing.
                    if (!StringUtil.isEmpty(productInfo.getPeriod()))
                        try {
                            peroid = Integer.parseInt(productInfo.getPeriod());
                        } catch (Exception e) {
                        }

                    if (peroid >= 0 && peroid <= 92)//投资时间为0天到92天
                    {
                        AppConstants.productPeriodTab = 2;
                        canJump = true;
                    } else if (peroid >= 93 && peroid <= 182)//投资时间为93天到182天
                    {
                        AppConstants.productPeriodTab = 3;
                        canJump = true;
                    } else if (peroid >= 183)//投资时间为大于等于183天
                    {
                        AppConstants.productPeriodTab = 4;
                        canJump = true;
                    } else {
                        canJump = false;
                    }
                } else {
                    AppConstants.productPeriodTab = 0;
                    canJump = true;
                }
                if (canJump) {
                    // The preference and static tab fields are set before the activities close, so
                    // MainActivity can read them when it resumes. Every activity on the stack
                    // except MainActivity is finished.
                    KDLCApplication.instance.setPreference("goProductList", "1");
                    AppConstants.firstTabIndex = 5;
                    hostActivity.finish();
                    ActivityStackManager.getInstance().finishAllExcept(MainActivity.class);
                }
            }
        }
    };


    /**
     * The dialog is created on the first click with that moment's repayment type and reused
     * afterwards, even after productInfo is refreshed. The profit callback and the current
     * productInfo are passed again on every show.
     */
    private View.OnClickListener computeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.onEvent(hostActivity, "Product_Detail_Calculator");
            if (computeProfitDialog == null) {
                computeProfitDialog = new ComputeProfitDialog(hostActivity, ComputeProfitDialog.DialogType.PRODUCT, productInfo.getRepayment_type());
            }
            computeProfitDialog.setmComputeProfits(computeProfitsListener);
            computeProfitDialog.showDialog(productInfo);
        }
    };

    private ComputeProfitDialog.ComputeProfits computeProfitsListener = new ComputeProfitDialog.ComputeProfits() {
        @Override
        public void computProfits(String profits) {
            // The amount typed in the dialog is sent as the money parameter, together with the
            // product id. On network failure, the dialog is given null so it can stop waiting, and
            // a toast reports the error.
            String url = calcUrl + "?id=" + productInfo.getProductId() + "&money=" + profits;
            sendGet(url, volleyResponseListener, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    computeProfitDialog.notifyReceiveFromProvider(null);
                    DialogUtils.showShortToast(ProductDetailTypeOneFragment.this.getActivity(), "网络出错");
                }
            });
        }
    };

    private Response.Listener<JSONObject> volleyResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        // Code 0 sends the dialog three strings in a fixed order: profits, bank_profits, then
        // Multiple. Any other code sends null and toasts the server message. If a key is missing,
        // the catch only prints the trace, and the dialog gets no result at all.
        public void handleResponse(JSONObject response) {
            try {
                int code = response.getInt("code");
                if (code == 0) {
                    String[] result = {response.getString("profits"), response.getString("bank_profits"), response.getString("Multiple") };
                    computeProfitDialog.notifyReceiveFromProvider(result);
                }
                else {
                    computeProfitDialog.notifyReceiveFromProvider(null);
                    DialogUtils.showShortToast(ProductDetailTypeOneFragment.this.getActivity(), response.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the share board at the bottom of the host window using the shareInfo field and the
     * given success listener and flag.
     */
    private void showShareDialog(ShareBoardPopup.ShareSuccessListener mShareListener, int shareFlag) {
        ShareBoardPopup sharePopup = new ShareBoardPopup(hostActivity, mShareListener,
                null, shareInfo, shareFlag, weiboApi);
        sharePopup.showAtLocation(hostActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Resets the panel to closed, hides all four slots, then fills up to MAX_DESC_ITEMS from the
     * list in order. Code "1" gets the highlight color and the support icon; any other code gets
     * the muted color and the not-supported icon. A null list leaves the row's visibility as it
     * was, but still re-measures.
     */
    private void populateDescItems() {
        descArrowIcon.setImageResource(R.drawable.sc_arrowdown);
        descExpanded = false;
        List<ProductDetailInfoDesc> descList = productInfo.getProductDetailInfoDescList();
        if (descList != null) {
            if (descList.size() > 0) {
                supportItemsLayout.setVisibility(View.VISIBLE);
                descriptionLayout.setVisibility(View.VISIBLE);
                descBelowLine.setVisibility(View.VISIBLE);
            } else {
                supportItemsLayout.setVisibility(View.GONE);
                descriptionLayout.setVisibility(View.GONE);
                descBelowLine.setVisibility(View.GONE);
            }
            supportTitle1.setVisibility(View.GONE);
            supportIcon1.setVisibility(View.GONE);
            supportTitle2.setVisibility(View.GONE);
            supportIcon2.setVisibility(View.GONE);
            supportTitle3.setVisibility(View.GONE);
            supportIcon3.setVisibility(View.GONE);
            supportTitle4.setVisibility(View.GONE);
            supportIcon4.setVisibility(View.GONE);
            descLayout1.setVisibility(View.GONE);
            descLayout2.setVisibility(View.GONE);
            descLayout3.setVisibility(View.GONE);
            descLayout4.setVisibility(View.GONE);
            // Both colors are read once per fill and shared by all four slots.
            int mutedColor = getResources().getColor(R.color.global_not_support_label_color);
            int highlightColor = getResources().getColor(R.color.global_new_label_color);
            for (int i = 0; i < MAX_DESC_ITEMS && i < descList.size(); ++i) {
                switch (i) {
                    case 0:
                        supportTitle1.setVisibility(View.VISIBLE);
                        supportIcon1.setVisibility(View.VISIBLE);
                        if(descList.get(i).getCode().equals("1")){
                            supportTitle1.setTextColor(highlightColor);
                            supportIcon1.setImageResource(R.drawable.icon_pd_support);
                        }else {
                            supportTitle1.setTextColor(mutedColor);
                            supportIcon1.setImageResource(R.drawable.icon_pd_not_support);
                        }
                        supportTitle1.setText(descList.get(i).getTitle());
                        descLayout1.setVisibility(View.VISIBLE);
                        imageDescText1.setText(descList.get(i).getName());
                        descText1.setText(descList.get(i).getContent());
                        break;
                    case 1:
                        supportTitle2.setVisibility(View.VISIBLE);
                        supportIcon2.setVisibility(View.VISIBLE);
                        if(descList.get(i).getCode().equals("1")){
                            supportTitle2.setTextColor(highlightColor);
                            supportIcon2.setImageResource(R.drawable.icon_pd_support);
                        }else {
                            supportTitle2.setTextColor(mutedColor);
                            supportIcon2.setImageResource(R.drawable.icon_pd_not_support);
                        }
                        supportTitle2.setText(descList.get(i).getTitle());
                        descLayout2.setVisibility(View.VISIBLE);
                        imageDescText2.setText(descList.get(i).getName());
                        descText2.setText(descList.get(i).getContent());
                        break;
                    case 2:
                        supportTitle3.setVisibility(View.VISIBLE);
                        supportIcon3.setVisibility(View.VISIBLE);
                        if(descList.get(i).getCode().equals("1")){
                            supportTitle3.setTextColor(highlightColor);
                            supportIcon3.setImageResource(R.drawable.icon_pd_support);
                        }else {
                            supportTitle3.setTextColor(mutedColor);
                            supportIcon3.setImageResource(R.drawable.icon_pd_not_support);
                        }
                        supportTitle3.setText(descList.get(i).getTitle());
                        descLayout3.setVisibility(View.VISIBLE);
                        imageDescText3.setText(descList.get(i).getName());
                        descText3.setText(descList.get(i).getContent());
                        break;
                    case 3:
                        supportTitle4.setVisibility(View.VISIBLE);
                        supportIcon4.setVisibility(View.VISIBLE);
                        if(descList.get(i).getCode().equals("1")){
                            supportTitle4.setTextColor(highlightColor);
                            supportIcon4.setImageResource(R.drawable.icon_pd_support);
                        }else {
                            supportTitle4.setTextColor(mutedColor);
                            supportIcon4.setImageResource(R.drawable.icon_pd_not_support);
                        }
                        supportTitle4.setText(descList.get(i).getTitle());
                        descLayout4.setVisibility(View.VISIBLE);
                        imageDescText4.setText(descList.get(i).getName());
                        descText4.setText(descList.get(i).getContent());
                        break;
                }
            }
        }
        if (descLayoutParams == null) {
            descLayoutParams = descriptionLayout.getLayoutParams();
        }
        // Raw measure specs of 0 and 1000 both carry mode UNSPECIFIED in their top bits, so the
        // panel reports its natural height, which becomes the base expandedHeight.
        descriptionLayout.measure(0, 1000);
        expandedHeight = descriptionLayout.getMeasuredHeight();
        // Zeroing the height on the shared params object starts the panel closed from the next
        // layout pass. This is the state the click handler reads as closed.
        descLayoutParams.height = 0;
    }

    /**
     * Moves nowMillis forward by elapseMillis and sets the button for the phase. Before
     * preStartMillis the button stays greyed and one wake-up is scheduled at the five-minute mark.
     * Inside the last five minutes it shows a minutes-and-seconds countdown and ticks every
     * second. From startMillis on, the button is active. An empty start_desc makes it active at
     * once.
     */
    private void updateCountdown(long elapseMillis) {
        // Clears any pending tick first, so repeated calls from refreshes do not stack several
        // one-second loops.
        uiHandler.removeMessages(timerTickWhat);
        if (!StringUtil.isEmpty(productInfo.getStart_desc())) {
            investBtn.setBackgroundResource(R.drawable.btn_grey_background);
            investBtn.setOnClickListener(null);
            investBtn.setText(productInfo.getStart_desc());
            checkTransferBtn.setVisibility(View.VISIBLE);
            checkTransferBtn.setOnClickListener(checkTransferListener);
            // Without a start time or a server "now", the button stays greyed with the start text
            // and no timer is scheduled.
            if (productInfo.getStart_time() <= 0 || nowMillis == 0) {
                return;
            }
            nowMillis += elapseMillis;
            // Seconds left to the start, computed after the clock advance. For example, with start
            // at 1600 s and now at 1300 s this gives 300.
            long leftSeconds = (startMillis - nowMillis) / 1000;
            if (nowMillis < preStartMillis) {
                investBtn.setBackgroundResource(R.drawable.btn_grey_background);
                investBtn.setOnClickListener(null);
                investBtn.setText(productInfo.getStart_desc());
                checkTransferBtn.setVisibility(View.VISIBLE);
                checkTransferBtn.setOnClickListener(checkTransferListener);
                uiHandler.sendEmptyMessageDelayed(countdownEndWhat, preStartMillis - nowMillis);
            } else if (nowMillis < startMillis) {
                // For example, 65 seconds left shows "1分05秒后开抢". The seconds are zero-padded to
                // two digits.
                investBtn.setText(leftSeconds / 60 + "分" + ((leftSeconds % 60 < 10) ? ("0" + leftSeconds % 60) : leftSeconds % 60) + "秒后开抢");
                uiHandler.sendEmptyMessageDelayed(timerTickWhat, 1000);
            } else {
                investBtn.setBackgroundResource(R.drawable.global_redclick_selector);
                investBtn.setOnClickListener(investBtnListener);
                investBtn.setText("立即投资");
                uiHandler.removeMessages(timerTickWhat);
                checkTransferBtn.setVisibility(View.GONE);
                checkTransferBtn.setOnClickListener(null);
            }
        } else {
            investBtn.setBackgroundResource(R.drawable.global_redclick_selector);
            investBtn.setOnClickListener(investBtnListener);
            investBtn.setText("立即投资");
            checkTransferBtn.setVisibility(View.GONE);
            checkTransferBtn.setOnClickListener(null);
        }
    }

    /**
     * Sets the shared state for statuses "7" and "8": greyed invest button, list-jump button
     * shown, and the total and last repayment date filled in. Repayment type "1" uses the
     * planned-date label, and every other type uses the final-date label.
     */
    private void showRepayStatus() {
        repayLineAboveStatus.setVisibility(View.VISIBLE);
        repayStatusView.setVisibility(View.VISIBLE);
        investBtn.setBackgroundResource(R.drawable.btn_grey_background);
        investBtn.setOnClickListener(null);
        checkTransferBtn.setVisibility(View.VISIBLE);
        checkTransferBtn.setOnClickListener(checkTransferListener);
        repayTotalAccountText.setText(StringUtil.formatMoney(productInfo.getTotalMoney()) + "元");
        repayDayText.setText(StringUtil.formatDate(productInfo.getLastRepayDate(), "yyyy-MM-dd"));
        if ("1".equals(productInfo.getRepayment_type())) {
            repayDayLabelText.setText("计划还款日");
        } else {
            repayDayLabelText.setText("最终还款日");
        }
    }

    /**
     * Server values are in seconds and are turned into milliseconds. preStartMillis is five
     * minutes before the start. For example, start_time 1600 gives startMillis 1,600,000 and
     * preStartMillis 1,300,000.
     */
    private void initTimestamps() {
        nowMillis = productInfo.getNow_time() * 1000L;
        startMillis = productInfo.getStart_time() * 1000L;
        preStartMillis = productInfo.getStart_time() * 1000L - 1000L * 60 * 5;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending countdown messages are dropped so none of them updates views after the fragment
        // is gone. The receiver registered in onCreateView is unregistered from the same host
        // activity.
        uiHandler.removeMessages(countdownEndWhat);
        uiHandler.removeMessages(timerTickWhat);
        hostActivity.unregisterReceiver(investStatusReceiver);
    }

    @Override
    public void onResume() {
        // Clears the flag that an invest_refresh broadcast may have raised while the fragment was
        // in the background.
        super.onResume();
        if (investRefreshed) {
            investRefreshed = false;
        }
    }

    /**
     * The host pushes new data here. The object replaces productInfo and is fed through
     * populateProduct, which restarts the timestamps and rebuilds all views with animation. The
     * pull-to-refresh indicator is then closed.
     */
    public ProductDetailActivity.dataListener detailDataListener = new ProductDetailActivity.dataListener() {
        @Override
        public void onGetDataListener(Object obj) {
            productInfo = (ProductDetailInfoNew) obj;
            populateProduct();
            pullRefreshScrollView.onRefreshComplete();
        }
    };

    /**
     * Methods that page script calls through the kdlcJsApi name. Android runs them off the main
     * thread, so anything touching views is posted to the UI thread.
     */
    public class JsApiBridge {
        @JavascriptInterface
        public float getTextSize() {
            // Returns the rate label's text size in pixels so the page can match the native font
            // size.
            return aprLabelText.getTextSize();
        }

        @JavascriptInterface
        public void ResizeWebview(final float height) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The isAdded check skips the resize if the fragment was detached before the
                    // posted runnable ran, since getResources would fail then.
                    if (isAdded()) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                        // The page reports CSS pixels, so the height is multiplied by density. For
                        // example, 600 at density 2.75 gives 1650 px. The width is set to the full
                        // screen width.
                        layoutParams.height = (int) (height * getResources().getDisplayMetrics().density);
                        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                        webView.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    /**
     * Registered on the host activity, so broadcasts arrive even while this fragment's view is
     * hidden. onDestroy unregisters it from the same activity.
     */
    public void registerInvestReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("invest_disable");
        intentFilter.addAction("invest_refresh");
        hostActivity.registerReceiver(investStatusReceiver, intentFilter);
    }

    private BroadcastReceiver investStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // invest_disable closes the whole detail activity. invest_refresh only raises
            // investRefreshed, which onResume clears.
            if (action.equals("invest_disable")) {
                hostActivity.finish();
            } else if (action.equals("invest_refresh")) {
                investRefreshed = true;
            }
        }
    };
}
