/*
 * Shows the detail page of one trust product and lets a logged-in, identity-verified user book it.
 * onCreate reads the product id from the intent and sizes the views from screen ratios. It shows
 * any cached database record at once, then triggers a refresh. The refresh runs through parseData
 * into parseProductDetail, which builds the shared data object, loads the description web view and
 * calls bindProductInfo to fill the views and set the booking button. The button runs login and
 * verification checks before submitInvest posts the booking. A broadcast receiver closes the page
 * on the "invest_disable" action.
 */
package com.solvino.koudailicai.view.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductDetailInfo;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.share.ShareBoardPopup;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.NetActivity;
import com.solvino.koudailicai.view.NetScrollViewActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.ConfirmIdentityActivity;
import com.galvovo.codec.Logger;
import com.galvovo.database.OrmManager;
import com.android.volley.Response;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 托付定期宝 详情页
 */
public class TrustDetailActivity extends NetScrollViewActivity {

    /**
     * Read from the intent and used as the title bar text and in the booking confirmation message.
     */
    private String productName;
    /**
     * Taken from the "productId" extra; 0 means it was absent, and loadProductInfo then shows an
     * error instead of loading.
     */
    private long productId;
    private RelativeLayout bottomBarView;

    /**
     * Share of the target already raised, success_money divided by total_money, computed in
     * bindProductInfo.
     */
    private double successRatio;

    private ScrollView scrollView;
    private ShareInfo shareInfo;

    /**
     * All three endpoints are set in initParams through getStringOrDefault, each with a hardcoded
     * fallback address.
     */
    private String projectDetailUrl;
    private String descUrl;
    private String investUrl;

    /**
     * Whole percent of successRatio, rounded down; only 100 marks the product as full.
     */
    private int progressPercent;

    private RelativeLayout detailView;

    // 收益率
    private TextView aprText;
    private TextView aprLabel;
    // 定期宝 固定收益
    private TextView profitsTip;

    private TextView investButton;

    // 活动跑马灯：
    private RelativeLayout marqueeLayout;
    private TextView marqueeText;

    private WebView detailWebView;
    // 在详细介绍上的一条细线
    private View lineAboveWebView;

    /**
     * Cached by adjustLayout; every ratio below is multiplied by one of these to get pixels.
     */
    private int screenWidth, screenHeight;

    // 收益率VIEW到ToolBar的距离占屏幕高度的比例
    private double aprTopRatio = 0.053;

    // 小间距、VIEW到ToolBar的距离占屏幕高度的比例
    private double smallTopRatio = 0.025;
    // 滚动文字左右间距占屏幕宽度的比例
    private double marqueePaddingRatio = 0.919;
    // 底部固定条占屏幕高度的比例
    private double bottomMarginRatio = 0.100;
    // 按钮的高度占占屏幕高度的比例
    private double buttonHeightRatio = 0.070;

    /**
     * Share type passed to ShareBoardPopup when the title bar share button is pressed.
     */
    private static final int SHARE_TYPE_ACTIVITY = 2;

    @Override
    protected Object parseData(JSONObject jsonObject) {
        // Parsing also binds the views, so a successful refresh updates the screen as a side
        // effect of parsing.
        return parseProductDetail(jsonObject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews must run before adjustLayout, which reads the views' layout
        // params, and setupShare runs here before any data exists, so the title bar starts without
        // a share button.
        super.onCreate(savedInstanceState);
        registerInvestReceiver();
        initParams();
        initViews();
        adjustLayout();
        setupShare();
        bindInvestClick();
        // 加载项目详细信息
        loadProductInfo();

        // 设置Status Bar颜色
        SystemBarTintAdjustManager manager = SystemBarTintAdjustManager.getInstance();
        manager.setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    private void initParams() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, which loadProductInfo treats as an error.
        productId = intent.getLongExtra("productId", 0);
        productName = intent.getStringExtra("productName");
        // Each URL is looked up with getStringOrDefault, with the string as the fallback value.
        projectDetailUrl = getStringOrDefault(173, "https://deposit.example/project/project-detail");
        descUrl = getStringOrDefault(45, "https://deposit.example/project/desc-detail");
        investUrl = getStringOrDefault(94, "https://deposit.example/project/trust-invest");
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        detailView = (RelativeLayout) findViewById(R.id.detailView);
        lineAboveWebView = findViewById(R.id.lineAboveWebview);
        detailWebView = (WebView) findViewById(R.id.detail_web);
        WebSettings settings = detailWebView.getSettings();
        settings.setJavaScriptEnabled(true);// 支持js
        aprLabel = (TextView) findViewById(R.id.aprLabel);// 在aprText上面显示的标签
        aprText = (TextView) findViewById(R.id.apr);// 显示收益率
        profitsTip = (TextView) findViewById(R.id.profitsTip);// 加息提示
        // 活动跑马灯
        marqueeText = (TextView) findViewById(R.id.tvTtYellowMarqueeInfo);// 活动提示
        marqueeLayout = (RelativeLayout) findViewById(R.id.rlTtYellowMarqueeInfo);

        // Inflated with no parent, so the view has no layout params until addView makes the parent
        // generate default ones. The cast on the next lines therefore works only because the
        // content's first child is a RelativeLayout.
        bottomBarView = (RelativeLayout) getLayoutInflater().inflate(R.layout.sublayout_btn_bottom, null);
        ViewGroup parent = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        parent.addView(bottomBarView);
        ((RelativeLayout.LayoutParams) bottomBarView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);// ALIGN_PARENT_BOTTOM

        investButton = (TextView) bottomBarView.findViewById(R.id.investBtn);
    }

    private void setupShare() {
        // On the first call from onCreate no data exists yet, so an empty ProductDetailInfo is
        // created and used only to read the share flag.
        if (data == null) {
            data = new ProductDetailInfo();
        }
        // Only the exact string "1" adds the "分享" button; the summary serves as both share text
        // and description.
        if ("1".equals(((ProductDetailInfo) data).getProject_is_share())) {
            shareInfo = new ShareInfo(productName, ((ProductDetailInfo) data).getSummary(), ((ProductDetailInfo) data).getProject_share_url(), ((ProductDetailInfo) data).getSummary(), null);
            setupTitleBar(productName, null, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showShareDialog(null, SHARE_TYPE_ACTIVITY);
                }
            }, "分享");
        } else {
            setupTitleBar(productName, (OnClickListener) null, (OnClickListener) null, (String) null);
        }
    }

    private void adjustLayout() {
        screenHeight = getScreenHeight();
        screenWidth = getScreenWidth();
        // 收益率VIEW到顶部的距离
        RelativeLayout.LayoutParams lpAprLabel = (RelativeLayout.LayoutParams) aprLabel.getLayoutParams();
        // Example: on a 1920 px tall screen, 1920 × 0.053 = 101.76, truncated to a 101 px top
        // margin.
        lpAprLabel.topMargin = (int) (screenHeight * aprTopRatio);
        aprLabel.setLayoutParams(lpAprLabel);
        // 加息VIEW到顶部的距离
        RelativeLayout.LayoutParams lpProfitsTip = (RelativeLayout.LayoutParams) profitsTip.getLayoutParams();
        lpProfitsTip.topMargin = (int) (screenHeight * smallTopRatio);
        profitsTip.setLayoutParams(lpProfitsTip);

        // 滚动文字
        marqueeText.setPadding((int) ((screenWidth - screenWidth * marqueePaddingRatio) / 2.0), 0, (int) ((screenWidth - screenWidth * marqueePaddingRatio) / 2.0), 0);

        // 在详细介绍上的一条细线
        RelativeLayout.LayoutParams lpLineAboveWebView = (RelativeLayout.LayoutParams) lineAboveWebView.getLayoutParams();
        lpLineAboveWebView.topMargin = (int) (screenHeight * smallTopRatio);
        lineAboveWebView.setLayoutParams(lpLineAboveWebView);

        // 详情内容
        RelativeLayout.LayoutParams lpDetailWeb = (RelativeLayout.LayoutParams) detailWebView.getLayoutParams();
        // The bottom margin equals the bottom bar height set below, so the end of the web content
        // is not covered by the bar that overlays the page.
        lpDetailWeb.bottomMargin = (int) (screenHeight * bottomMarginRatio);
        detailWebView.setLayoutParams(lpDetailWeb);

        // 底部 固定条
        RelativeLayout.LayoutParams lpBottomBarView = (RelativeLayout.LayoutParams) bottomBarView.getLayoutParams();
        // Example: 1920 px tall gives a 192 px bar, and 1920 × 0.070 = 134.4 gives a 134 px button
        // inside it.
        lpBottomBarView.height = (int) (screenHeight * bottomMarginRatio);
        bottomBarView.setLayoutParams(lpBottomBarView);

        // 底部 固定条 按钮
        RelativeLayout.LayoutParams lpInvestButton = (RelativeLayout.LayoutParams) investButton.getLayoutParams();
        lpInvestButton.height = (int) (screenHeight * buttonHeightRatio);
        // The button uses the same side inset as the marquee text, so the two line up
        // horizontally.
        lpInvestButton.leftMargin = (int) ((screenWidth - screenWidth * marqueePaddingRatio) / 2.0);
        lpInvestButton.rightMargin = (int) ((screenWidth - screenWidth * marqueePaddingRatio) / 2.0);
        investButton.setLayoutParams(lpInvestButton);
    }

    private void bindInvestClick() {
        // Initial listener only; bindProductInfo replaces it or clears it depending on the
        // product's progress and status.
        investButton.setOnClickListener(onBookClick);
    }

    /**
     * Checks run in a fixed order: login first, then real-name verification, then a booking
     * confirmation. Only the last path reaches submitInvest.
     */
    private OnClickListener onBookClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!KDLCApplication.app.isLogin()) {
                // The dialog is kept in the shared dialog field so the positive button can dismiss
                // it after opening the login screen.
                dialog = DialogUtils.showCustomConfirmDialog(TrustDetailActivity.this, true,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TrustDetailActivity.this, LoginAlreadyActivity.class);
                                startActivity(intent);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }, "您还未登录，现在去登录？");
            } else if (!KDLCApplication.app.isUserInfoEqual("real_verify_status", "1")) {
                dialog = DialogUtils.showCustomConfirmDialog(TrustDetailActivity.this, true,
                        onInvestClick, "您还未通过实名认证，现在去认证？");
            } else {
                // The confirm button dismisses the dialog before submitting, so the loading dialog
                // from submitInvest replaces it in the dialog field.
                dialog = DialogUtils.showFlaggedDialog(TrustDetailActivity.this, true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // 提交投资
                        submitInvest();
                    }
                }, "您确认预约 " + productName + " 吗？");
            }
        }
    };

    /**
     * Positive action of the verification prompt: it closes the prompt and opens identity
     * confirmation.
     */
    private OnClickListener onInvestClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            dialog.cancel();
            StringUtil.openActivity(TrustDetailActivity.this, ConfirmIdentityActivity.class);
        }
    };
    private void submitInvest() {
        // The booking request carries the product id and a fixed iType of "1".
        HttpParams params = new HttpParams();
        params.add("id", productId + "");
        params.add("iType", "1");

        dialog = DialogUtils.showLoadingDialog(this, "正在预约");
        // A timeout message is queued 30 seconds ahead; handleInvestResult removes it and closes
        // the loading dialog when a response arrives.
        timeoutHandler.sendEmptyMessageDelayed(timeoutMessage, 30 * 1000);
        Logger.debug(investUrl + "?id=" + productId);

        // 预约请求成功
        Response.Listener responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                handleInvestResult(response);
            }

            public void handleInvestResult(JSONObject jsonObject) {
                Logger.debug(jsonObject.toString());

                // 关闭加载对话框
                if (dialog != null) {
                    dialog.cancel();
                }

                // 移除handler消息
                if (timeoutHandler != null) {
                    timeoutHandler.removeMessages(timeoutMessage);
                }

                // optString returns "" for missing keys, so a response without "code" falls into
                // the generic error branch.
                String code = jsonObject.optString("code");
                String tips = jsonObject.optString("tips");

                if ("0".equals(code)) {// 预约成功
                    Intent intent = new Intent(TrustDetailActivity.this, TrustInvestSuccess.class);
                    intent.putExtra("productName", jsonObject.optString("project_name"));
                    intent.putExtra("tips", tips);
                    intent.putExtra("time", jsonObject.optString("appoint_time"));
                    startActivity(intent);
                    // The detail page is finished after a successful booking, so going back from
                    // the success screen skips it.
                    finish();
                } else if ("-2".equals(code)) {
                    // Code "-2" shows the session-expired dialog instead of a message.
                    dialog = DialogUtils.showSessionExpiredDialog(TrustDetailActivity.this);
                } else {// 错误提示
                    // Uses the server's "message" text, or "预约失败！" when it is empty.
                    dialog = DialogUtils.showMessageDialog(TrustDetailActivity.this,StringUtil.defaultIfEmpty(jsonObject.optString("message"),"预约失败！"));
                }
            }
        };

        sendRequest(investUrl, params, responseListener);
    }

    @Override
    protected int initStatusViews() {
        // Layout resource that the base class inflates for this page.
        return R.layout.activity_trust_detail;
    }

    @Override
    protected void retryLoad() {

        // 重新请求项目信息
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                requestData(projectDetailUrl + "?id=" + productId);
            }
        },500);
    }

    /**
     * Shared handler for the delayed refresh in loadProductInfo and the delayed retry in
     * retryLoad.
     */
    Handler handler = new Handler();
    /**
     * 加载项目详细信息
     */
    private void loadProductInfo() {
        // A cached record found in the database is bound at once with isRealTimeInfo false. A
        // refresh is still triggered 500 ms later in either case, so the screen is first filled
        // from the cache and then updated from the server.
        if (productId != 0) {
            // 检查项目是否在数据库中
            data = (ProductDetailInfo) OrmManager.queryFirst(ProductDetailInfo.class, "productId=" + productId);
            Logger.debug("productId=" + productId);
            if (data != null) {
                Logger.debug("get info from database" + ((ProductDetailInfo) data).getName());
                // 绑定项目详情
                bindProductInfo(false);
            } else {
                Logger.debug("no info");
            }
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // 加载项目详细信息
                    pullRefreshLayout.setLoadRefreshing();
                }
            }, 500);
        } else {
            // 提示：获取项目信息失败，请稍后再试
            dialog = DialogUtils.showMessageDialog(this, "获取项目信息失败，请稍后再试");
        }
    }

    /**
     * 解析产品详细信息
     */
    protected ProductDetailInfo parseProductDetail(JSONObject jsonObject) {
        // Only code 0 builds a new data object. Fields read with getString are required, and a
        // missing one throws JSONException, which shows the network-error status. Fields read with
        // optString become "" when absent. For any other code, data is returned unchanged.
        try {
            int code = jsonObject.getInt("code");
            if (code == 0) {//定期宝 详情
                JSONObject productJsonObject = jsonObject.getJSONObject("project");
                data = new ProductDetailInfo();
                ((ProductDetailInfo) data).setProductId(Integer.parseInt(productJsonObject.getString("id")));
                ((ProductDetailInfo) data).setName(productJsonObject.getString("name"));
                ((ProductDetailInfo) data).setType(productJsonObject.getString("type"));
                ((ProductDetailInfo) data).setProductType(productJsonObject.getString("product_type"));
                ((ProductDetailInfo) data).setStatus(productJsonObject.getString("status"));
                ((ProductDetailInfo) data).setPeriod(productJsonObject.getString("period"));
                ((ProductDetailInfo) data).setIsDay(productJsonObject.getString("is_day"));
                ((ProductDetailInfo) data).setPublishAt(productJsonObject.getString("publish_at"));
                ((ProductDetailInfo) data).setEffectTime(productJsonObject.getString("effect_time"));
                ((ProductDetailInfo) data).setTotalMoney(productJsonObject.getString("total_money"));
                ((ProductDetailInfo) data).setSuccessMoney(productJsonObject.getString("success_money"));
                ((ProductDetailInfo) data).setSuccessNum(productJsonObject.getString("success_number"));
                ((ProductDetailInfo) data).setMinInvestMoney(productJsonObject.getString("min_invest_money"));
                ((ProductDetailInfo) data).setApr(productJsonObject.getString("apr"));
                ((ProductDetailInfo) data).setBankApr(productJsonObject.getString("bank_apr"));
                ((ProductDetailInfo) data).setSummary(productJsonObject.getString("summary"));
                ((ProductDetailInfo) data).setIsNovice(productJsonObject.getString("is_novice"));
                ((ProductDetailInfo) data).setRepaymentMark(productJsonObject.getString("repayment_remark"));
                ((ProductDetailInfo) data).setInterestDate(productJsonObject.getString("interest_date"));
                ((ProductDetailInfo) data).setRepayDate(productJsonObject.getString("repay_date"));
                ((ProductDetailInfo) data).setRiskControlManaged(productJsonObject.getString("risk_control_managed"));
                ((ProductDetailInfo) data).setRiskControlWarrant(productJsonObject.getString("risk_control_warrant"));
                ((ProductDetailInfo) data).setRiskControlRepay(productJsonObject.getString("risk_control_repay"));
                ((ProductDetailInfo) data).setLastRepayDate(productJsonObject.getString("last_repay_date"));
                ((ProductDetailInfo) data).setHot_service(productJsonObject.optString("hot_service"));
                ((ProductDetailInfo) data).setEarly_invest_word(productJsonObject.optString("early_invest_word"));
                ((ProductDetailInfo) data).setMax_invest_word(productJsonObject.optString("max_invest_word"));
                ((ProductDetailInfo) data).setLast_invest_word(productJsonObject.optString("last_invest_word"));
                ((ProductDetailInfo) data).setStart_desc(productJsonObject.optString("start_desc"));
                ((ProductDetailInfo) data).setInstruction(productJsonObject.optString("instruction"));
                ((ProductDetailInfo) data).setRisk_control_desc(productJsonObject.optString("risk_control_desc"));
                ((ProductDetailInfo) data).setBenefits_desc(productJsonObject.optString("benefits_desc"));

                ((ProductDetailInfo) data).setFloating_rate(productJsonObject.optString("floating_rate"));
                ((ProductDetailInfo) data).setAdditionalContent(productJsonObject.optString("additionalContent"));
                ((ProductDetailInfo) data).setProject_is_share(productJsonObject.optString("project_is_share"));
                ((ProductDetailInfo) data).setProject_share_url(productJsonObject.optString("project_share_url"));
                // activity消息
                ((ProductDetailInfo) data).setActivity_content(productJsonObject.optString("activity_content").trim());
                ((ProductDetailInfo) data).setActivity_url(productJsonObject.optString("activity_url"));
                ((ProductDetailInfo) data).setActivity_title(productJsonObject.optString("activity_title"));
                ((ProductDetailInfo) data).setShare_url(productJsonObject.optString("share_url"));

                // The description page is loaded by product id each time fresh data is parsed;
                // cached binding does not load it.
                detailWebView.loadUrl(descUrl + "?id=" + ((ProductDetailInfo) data).getProductId());

                // 绑定产品
                bindProductInfo(true);
            }
        } catch (JSONException e) {
            showStatus(otherContainer, NetActivity.NetActivityStatus.STATUS_ERR_NETWORK);
        }
        return (ProductDetailInfo) data;
    }

    /**
     * 绑定产品信息
     *
     * @param isRealTimeInfo boolean 区分实时数据/本地数据，true 获取的是实时数据
     */
    private void bindProductInfo(boolean isRealTimeInfo) {
        // With no data, nothing is bound, but the scroll to the top below still happens.
        if (data != null) {
            // 设置分享信息
            setupShare();

            // 显示 详细介绍
            detailView.setVisibility(View.VISIBLE);

            // 显示 定期宝 底部 固定条 按钮
            bottomBarView.setVisibility(View.VISIBLE);
            investButton.setText("立即预约");

            // 项目满标比例
            successRatio = Double.parseDouble(((ProductDetailInfo) data).getSuccessMoney()) / Double.parseDouble(((ProductDetailInfo) data).getTotalMoney());

            // 设置 定期宝 顶部 收益率显示
            if (!StringUtil.isEmpty(((ProductDetailInfo) data).getFloating_rate())) {


                // Every "%" in the floating rate is shrunk to 40% size. Example: "8%+2%" finds '%'
                // at index 1 and sets a span over [1,2). The search resumes at 2, finds index 4
                // and sets [4,5), then gets -1 and stops.
                float percent = 0.4f;
                int lb = ((ProductDetailInfo) data).getFloating_rate().indexOf("%");
                SpannableString sp = new  SpannableString(((ProductDetailInfo) data).getFloating_rate());

                while(lb > -1){
                    sp.setSpan(new RelativeSizeSpan(percent), lb,lb + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Advancing past the match before searching again keeps indexOf from finding
                    // the same '%' forever.
                    lb ++;
                    lb = ((ProductDetailInfo) data).getFloating_rate().indexOf("%",lb);

                }

                aprText.setText(sp);
                aprText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0f);
            } else {
                // Without a floating rate, a "%" is appended to apr and only that last character
                // is shrunk to 30%. Example: apr "7.5" becomes "7.5%" with the span over [3,4).
                float percent = 0.3f;
                SpannableString sp = new  SpannableString(((ProductDetailInfo) data).getApr()+"%");
                sp.setSpan(new RelativeSizeSpan(percent), ((ProductDetailInfo) data).getApr().length(), ((ProductDetailInfo) data).getApr().length() + 1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                aprText.setText(sp);
                aprText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60.0f);

            }
            // The extra-profit tip is shown only when additionalContent is non-empty; otherwise
            // its view is removed from the layout.
            if (!StringUtil.isEmpty(((ProductDetailInfo) data).getAdditionalContent())) {
                profitsTip.setText(((ProductDetailInfo) data).getAdditionalContent());
            } else {
                profitsTip.setVisibility(View.GONE);
            }
            // 设置 定期宝 底部 活动消息
            if (!StringUtil.isEmpty(((ProductDetailInfo) data).getActivity_content())) {
                marqueeLayout.setVisibility(View.VISIBLE);
                marqueeText.setText(((ProductDetailInfo) data).getActivity_content());

                // 判断是否有链接地址
                if (!StringUtil.isEmpty(((ProductDetailInfo) data).getActivity_url())) {
                    // The marquee is clickable only when an activity URL exists. The click opens
                    // the URL in a web page with share info built from the activity fields and
                    // shareFlag set to 1.
                    marqueeLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TrustDetailActivity.this, WebViewActivity.class);
                            intent.putExtra("url", ((ProductDetailInfo) data).getActivity_url());
                            intent.putExtra("title", ((ProductDetailInfo) data).getActivity_title());
                            intent.putExtra("shareInfo", new ShareInfo(((ProductDetailInfo) data).getActivity_title(), ((ProductDetailInfo) data).getActivity_content(), ((ProductDetailInfo) data).getShare_url(), ((ProductDetailInfo) data).getActivity_content(), null));
                            intent.putExtra("shareFlag", 1);
                            startActivity(intent);
                        }
                    });
                }
                // A TextView marquee scrolls only while selected, so this starts the scrolling.
                marqueeText.setSelected(true);
            } else {
                marqueeLayout.setVisibility(View.GONE);
            }

            // 项目满标百分比数字
            progressPercent = (int) Math.floor(successRatio * 100);

            // 根据项目的状态，更新显示状态
            if (progressPercent == 100) {// 如果项目的满标进度=100
                // 第一行按钮的状态，显示已满额
                investButton.setBackgroundResource(R.drawable.btn_grey_background);
                investButton.setOnClickListener(null);
                investButton.setText("已满额");
            } else {
                // Below 100%, booking is enabled only when status is exactly "3". Any other status
                // greys the button out, removes the listener and shows the same "已满额" text as the
                // full case.
                if (!((ProductDetailInfo) data).getStatus().equals("3")) {
                    // 第一行按钮的状态，显示已满额
                    investButton.setBackgroundResource(R.drawable.btn_grey_background);
                    investButton.setOnClickListener(null);
                    investButton.setText("已满额");
                } else {
                    // 第一行按钮的状态，可预约
                    investButton.setBackgroundResource(R.drawable.btn_red_background);
                    // 设置投资按钮的点击事件
                    investButton.setOnClickListener(onBookClick);
                }
            }
        }
        // 强制滚动到页面顶部
        scrollView.scrollTo(0, 0);
    }

    /**
     * Shows the share board at the bottom of the window, using the shareInfo built in setupShare
     * and the shareListener it inherits.
     */
    private void showShareDialog(ShareBoardPopup.ShareSuccessListener shareSuccessListener, int shareType) {
        // 显示分享对话框
        new ShareBoardPopup(this, null, null, shareInfo, shareType, shareListener).showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are also passed to UMShareAPI so the sharing library can finish flows
        // that it started in other apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        unregisterReceiver(investDisableReceiver);
    }

    /**
     * Closes this page when an "invest_disable" broadcast arrives; other actions are ignored.
     */
    private BroadcastReceiver investDisableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,Intent intent) {
            if(intent.getAction().equals("invest_disable")){
                finish();
            }
        }
    };

    /**
     * 注册广播
     */
    public void registerInvestReceiver(){
        // Called first in onCreate, so the page can be closed by broadcast even before any data
        // loads.
        IntentFilter filter = new IntentFilter();
        filter.addAction("invest_disable");
        registerReceiver(investDisableReceiver,filter);
    }
}
