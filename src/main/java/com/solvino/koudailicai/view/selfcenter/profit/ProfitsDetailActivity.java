/*
 * Shows one investment's profit detail and its transfer options. onCreate resolves endpoint URLs
 * from the global config or built-in fallbacks, builds the detail URL from the intent's profitId
 * and invest_id, binds the views and starts the first load. parseDomain turns the response's data
 * object into a ProfitDetail, then redraws the labels, the bottom buttons and the transfer block.
 * Redeem and cancel-transfer taps post to redeemUrl or cancelUrl and report back through the
 * Volley listeners. needsRefresh is cleared when the user leaves for a transfer screen or after a
 * successful cancel, and that makes the next onResume reload the page.
 */
package com.solvino.koudailicai.view.selfcenter.profit;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.BaseDomain;
import com.solvino.koudailicai.domain.ProfitDetail;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshScrollView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.NetActivity;
import com.solvino.koudailicai.view.ScrollViewActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.TransferCancelActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.TransferMoneyActivity;
import com.solvino.module.products.assignment.activity.TransPurchaseRecordActivity;
import com.solvino.module.products.assignment.bean.AssignDetail;
import com.solvino.module.products.productdetail.ProductDetailActivity;
import com.galvovo.codec.JsonUtil;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvovo.sdk.component.click.DebouncedClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * container, pullRefreshLayout, loadingDialog, handler, loadingTimeoutWhat and context are
 * inherited fields, and setUrl, setupRefresh, showStatus, loadData, requestPost, requestWithParams
 * and launchIntent are inherited methods. The view fields below are found once in initViews and
 * rewritten on each parseDomain pass.
 */
public class ProfitsDetailActivity extends ScrollViewActivity {

    public TextView productNumber, principalNumber, yieldsNumber, limitTitle, limitNumber, voucherInfo;
    public TextView voucherInfoTitle, buyNumber, ratesNumber, reimbursementNumber;
    public TextView transferButton, profitNumber, profitTitle;
    /**
     * These are the four bottom action buttons: contract, money destination, redeem and repayment
     * detail. Each is left-aligned when it is the only one shown and centered otherwise.
     */
    public LinearLayout contractLayout, moneyToLayout, redeemLayout, earningsLayout;
    /**
     * These are separators between the bottom buttons; parseDomain hides them according to which
     * buttons are present.
     */
    public View redeemView, earningsView, checkView;
    public TextView redeemText, earningsText;
    private TextView integralTitle, integralInfo;
    public TextView nextReimbursementTitle, nextReimbursementNumber;
    public RelativeLayout timeLayout, detailsLayout;
    private RelativeLayout bottomLayout;
    private TitleView titleView;
    private RelativeLayout rootLayout;
    /**
     * Both are read from the intent extras in loadArguments. An investId of 0 is left out of the
     * detail query; any other value is sent with the redeem, cancel, transfer and record requests.
     */
    private int profitId, investId;
    /**
     * Starts empty; loadArguments replaces it with the full query URL that it passes to setUrl.
     */
    private String detailUrl = "";
    private ProfitDetail profitDetail;
    /**
     * Endpoints for the redeem and cancel-transfer posts, filled by initUrls in onCreate before
     * any button can be tapped.
     */
    private String redeemUrl, cancelUrl;

    /**
     * Holds first the cancel confirmation dialog and then the loading dialog that replaces it; the
     * cancel listeners cancel whichever dialog it holds when the response arrives.
     */
    private AlertDialog progressDialog;
    private TextView assignMoneyName, assignMoneyValue;
    private TextView commissionTitle, commissionValue;
    private TextView holdTitle, holdDayValue;
    private LinearLayout assignContainer;
    /**
     * The most recently inflated transfer item; refreshAssignSection clears assignContainer before
     * a new item is added.
     */
    private View assignItemView;
    /**
     * True only when the assign detail is non-null and its split flag is 1, so the cancel dialog
     * can read that detail without its own null check.
     */
    private boolean isSplitAssign = false;

    /**
     * Starts true. A transfer click or a successful cancel sets it to false, so the next onResume
     * reloads and sets it back to true. The first onResume after onCreate sees true and skips a
     * load, because initViews has already started one.
     */
    private boolean needsRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        // initUrls and loadArguments run before initViews, so the endpoints and the detail URL
        // given to setUrl are in place when initViews calls loadData.
        initUrls();
        initTitleBar();
        loadArguments();
        initViews();
        // Tints the status bar with global_red_color once the content view has been set.
        SystemBarTintAdjustManager.getInstance()
                .setActivity(this)
                .setStatusBar(R.color.global_red_color, true);
    }

    /**
     * Reads both endpoints from the global config by numeric key, but only when the config is
     * ready. Any endpoint that comes back empty, or was never read, gets its built-in address.
     */
    private void initUrls() {
        if (KDLCApplication.instance.isConfigReady()) {
            redeemUrl = KDLCApplication.instance.getGlobalConfigValue(250);
            cancelUrl = KDLCApplication.instance.getGlobalConfigValue(60);
        }
        if (StringUtil.isEmpty(redeemUrl)) {
            redeemUrl = "https://api.service.example/user-project/apply-redeem";
        }
        if (StringUtil.isEmpty(cancelUrl)) {
            cancelUrl = "https://api.service.example/credit/cancel-assignment";
        }
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {
        titleView = (TitleView) findViewById(R.id.profittitle);
        titleView.setTitle(R.string.profitdetail);
        // The left title button only finishes this activity; it shows the back image and the label
        // 返回 (back).
        titleView.showLeftButton(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfitsDetailActivity.this.finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }

    private void initViews() {
        // container and pullRefreshLayout are inherited fields; they are assigned here, before
        // setupRefresh and showStatus below use them.
        container = (LinearLayout) findViewById(R.id.other_container);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        pullRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.profit_detail_scrillview);
        productNumber = (TextView) findViewById(R.id.product_number);
        principalNumber = (TextView) findViewById(R.id.principal_number);
        yieldsNumber = (TextView) findViewById(R.id.yields_number);
        limitTitle = (TextView) findViewById(R.id.limit_title);
        limitNumber = (TextView) findViewById(R.id.limit_number);
        voucherInfoTitle = (TextView) findViewById(R.id.voucher_info_title);
        voucherInfo = (TextView) findViewById(R.id.voucher_info);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
        buyNumber = (TextView) findViewById(R.id.buy_number);
        ratesNumber = (TextView) findViewById(R.id.rates_number);
        reimbursementNumber = (TextView) findViewById(R.id.reimbursement_number);
        nextReimbursementNumber = (TextView) findViewById(R.id.next_reimbursement_number);
        nextReimbursementTitle = (TextView) findViewById(R.id.next_reimbursement_title);
        profitNumber = (TextView) findViewById(R.id.sy);
        profitTitle = (TextView) findViewById(R.id.sy_title);
        transferButton = (TextView) findViewById(R.id.transfer);
        contractLayout = (LinearLayout) findViewById(R.id.ll_checkContract);
        detailsLayout = (RelativeLayout) findViewById(R.id.ll_checkDetails);
        redeemLayout = (LinearLayout) findViewById(R.id.redeem);
        redeemView = findViewById(R.id.redeem_view);
        redeemText = (TextView) findViewById(R.id.tv_redeem);
        checkView = findViewById(R.id.check_view);
        earningsText = (TextView) findViewById(R.id.check_earnings);
        earningsLayout = (LinearLayout) findViewById(R.id.ll_checkEarnings);
        earningsView = findViewById(R.id.earnings_view);
        moneyToLayout = (LinearLayout) findViewById(R.id.moneyTo);
        integralTitle = (TextView) findViewById(R.id.integral_title);
        integralInfo = (TextView) findViewById(R.id.integral_info);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        assignContainer = (LinearLayout) findViewById(R.id.lv_container);
        assignMoneyName = (TextView) findViewById(R.id.tv_assign_money_name);
        assignMoneyValue = (TextView) findViewById(R.id.tv_assign_money_value);
        commissionTitle = (TextView) findViewById(R.id.tv_commission_charge_title);
        commissionValue = (TextView) findViewById(R.id.tv_commission_charge_value);
        holdTitle = (TextView) findViewById(R.id.tv_hold_title);
        holdDayValue = (TextView) findViewById(R.id.tv_hold_day_value);

        // Sets up pull-to-refresh and shows the loading status over container when the layout has
        // one. It then starts the first request to the URL given to setUrl in loadArguments.
        super.setupRefresh();
        if (null != container) {
            showStatus(container, NetActivity.NetActivityStatus.STATUS_LOADING);
        }
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only after a transfer or cancel flow has cleared needsRefresh, repeating the
        // setup and loading-status steps from initViews. Setting the flag back afterwards stops
        // later resumes from reloading again.
        if (!needsRefresh) {
            super.setupRefresh();
            if (null != container) {
                showStatus(container, NetActivity.NetActivityStatus.STATUS_LOADING);
            }
            loadData();
            needsRefresh = true;
        }
    }

    /**
     * Bundle.getInt gives 0 for a missing key. Example: profitId 12 with invest_id 0 gives
     * base?id=12, while invest_id 7 gives base?id=12&invest_id=7. Here base is the address
     * returned by buildDetailUrl.
     */
    private void loadArguments() {
        Intent intent = getIntent();
        profitId = intent.getExtras().getInt("profitId");
        investId = intent.getExtras().getInt("invest_id");
        if (investId == 0) {
            detailUrl = buildDetailUrl(detailUrl) + "?id=" + profitId;
        } else {
            detailUrl = buildDetailUrl(detailUrl) + "?id=" + profitId + "&invest_id=" + investId;
        }
        setUrl(detailUrl);
    }

    /**
     * The argument is kept only when the config is not ready and the argument is non-empty.
     * Otherwise the config value is used, or the built-in address when that value is empty.
     * loadArguments passes the still-empty detailUrl, so the result is the config value or the
     * fallback.
     */
    private String buildDetailUrl(String url) {
        if (KDLCApplication.instance.isConfigReady()) {
            url = KDLCApplication.instance.getGlobalConfigValue(67);
        }
        if (StringUtil.isEmpty(url)) {
            url = "https://api.service.example/account/profits-detail";
        }
        return url;
    }

    /**
     * Parses the response's data object into profitDetail and redraws the whole page from it. Any
     * exception ends the pass and leaves the remaining views as the previous pass set them. This
     * covers a missing data object or project_son array, and a number string that does not parse.
     * profitDetail is returned either way; it is still null if parsing failed on the very first
     * load.
     */
    @Override
    protected BaseDomain parseDomain(JSONObject jsonObject) {
        try {
            // The root layout is made visible before anything is parsed, so it shows even when the
            // pass then fails.
            rootLayout.setVisibility(View.VISIBLE);
            jsonObject = jsonObject.getJSONObject("data");
            profitDetail = JsonUtil.fromJson(jsonObject.toString(), ProfitDetail.class);
            // The OK status replaces the loading status as soon as the data object has been
            // converted, before any view is filled.
            showStatus(container, NetActivity.NetActivityStatus.STATUS_OK);

            // Only the length of project_son is used; it decides whether the money-destination
            // button appears.
            JSONArray jsonArray = jsonObject.getJSONArray("project_son");

            // A contract URL counts only when it is non-empty and not the literal text null. The
            // bottom bar shows when at least one of these is present: a contract URL, a
            // project_son entry, a nonzero redeem flag or a repayment detail URL.
            if (!StringUtil.isEmpty(profitDetail.getContract_url()) && !profitDetail.getContract_url().equals("null")
                    || jsonArray.length() > 0 || profitDetail.getBtn_redeem_show() != 0
                    || !StringUtil.isEmpty(profitDetail.getRepayment_detail_url())) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }


            // Each of the next four blocks left-aligns one button when all the other buttons are
            // absent, and centers it otherwise. Example: a response with only a contract URL
            // leaves contractLayout at LEFT|CENTER_VERTICAL; a contract plus one project_son entry
            // centers it.
            if (jsonArray.length() <= 0 && profitDetail.getBtn_redeem_show() == 0
                    && StringUtil.isEmpty(profitDetail.getRepayment_detail_url())) {
                contractLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            } else {
                contractLayout.setGravity(Gravity.CENTER);
            }

            if ((StringUtil.isEmpty(profitDetail.getContract_url())
                    || profitDetail.getContract_url().equals("null")) && profitDetail.getBtn_redeem_show() == 0
                    && jsonArray.length() <= 0) {
                earningsLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // checkView is hidden when the earnings button stands alone; the repayment-type
                // block below hides it again wherever earningsLayout is hidden.
                checkView.setVisibility(View.GONE);
            } else {
                earningsLayout.setGravity(Gravity.CENTER);
            }

            if ((StringUtil.isEmpty(profitDetail.getContract_url())
                    || profitDetail.getContract_url().equals("null")) && profitDetail.getBtn_redeem_show() == 0
                    && StringUtil.isEmpty(profitDetail.getRepayment_detail_url())) {
                moneyToLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                earningsView.setVisibility(View.GONE);
            } else {
                moneyToLayout.setGravity(Gravity.CENTER);
            }

            // redeemView becomes visible only when some other button is present. The redeem block
            // further down hides it again unless the redeem flag is exactly 1.
            if ((!StringUtil.isEmpty(profitDetail.getContract_url())
                    && !profitDetail.getContract_url().equals("null")) || jsonArray.length() > 0
                    || !StringUtil.isEmpty(profitDetail.getRepayment_detail_url())) {
                redeemView.setVisibility(View.VISIBLE);
                redeemLayout.setGravity(Gravity.CENTER);
            } else {
                redeemView.setVisibility(View.GONE);
                redeemLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }

            // With no project_son entries, the money-destination button and earningsView are
            // hidden, whatever gravity was chosen for them just above.
            if (jsonArray.length() <= 0) {
                moneyToLayout.setVisibility(View.GONE);
                earningsView.setVisibility(View.GONE);
            } else {
                moneyToLayout.setVisibility(View.VISIBLE);
            }

            productNumber.setText(StringUtil.isEmpty(profitDetail.getProject_name()) ? "" : profitDetail
                    .getProject_name());
            // principalNumber gets the formatted duein_capital, or nothing when that is empty, and
            // then always has 元 appended.
            principalNumber.setText(StringUtil.isEmpty(profitDetail.getDuein_capital()) ? "" : StringUtil
                    .formatMoney(profitDetail.getDuein_capital()));
            principalNumber.append("元");
            // The APR is shown as received with a percent sign; an empty APR shows nothing.
            yieldsNumber.setText(StringUtil.isEmpty(profitDetail.getApr()) ? "" : profitDetail.getApr() + "%");
            String profit;
            // Profit is duein_money minus duein_capital, both parsed as whole numbers. For
            // example, 10500 and 10000 give 500, which is handed to formatMoney. If either field
            // is empty the profit is 0.00, and a value containing a decimal point makes parseLong
            // throw into the outer catch.
            if (StringUtil.isEmpty(profitDetail.getDuein_money()) || StringUtil.isEmpty(profitDetail.getDuein_capital())) {
                profit = "0.00";
            } else {
                long profitLong = Long.parseLong(profitDetail.getDuein_money()) - Long.parseLong(profitDetail.getDuein_capital());
                profit = StringUtil.formatMoney("" + profitLong);
            }
            profitNumber.setText(profit + "元");
            // The isEndProject intent extra picks the caption. When it is absent or empty the
            // caption is 未结算收益 (unsettled earnings); any other text gives 已收利息 (interest
            // received).
            if (StringUtil.isEmpty(getIntent().getStringExtra("isEndProject"))) {
                profitTitle.setText("未结算收益");
            } else {
                profitTitle.setText("已收利息");
            }
            // The voucher rows appear only when voucher text exists, and the integral rows only
            // when the integral count is nonzero.
            if (StringUtil.isEmpty(profitDetail.getVoucher_info())) {
                voucherInfoTitle.setVisibility(View.GONE);
                voucherInfo.setVisibility(View.GONE);
            } else {
                voucherInfoTitle.setVisibility(View.VISIBLE);
                voucherInfo.setVisibility(View.VISIBLE);
                voucherInfo.setText(profitDetail.getVoucher_info());
            }
            if (profitDetail.getIntergration() == 0) {
                integralInfo.setVisibility(View.GONE);
                integralTitle.setVisibility(View.GONE);
            } else {
                integralInfo.setVisibility(View.VISIBLE);
                integralTitle.setVisibility(View.VISIBLE);
                integralInfo.setText(String.valueOf(profitDetail.getIntergration()));
            }
            // Repayment type 1 never shows a next repayment date; other types show it only when
            // the date is non-empty.
            if ("1".equals(profitDetail.getRepayment_type())) {
                nextReimbursementNumber.setVisibility(View.GONE);
                nextReimbursementTitle.setVisibility(View.GONE);
            } else {
                if (StringUtil.isEmpty(profitDetail.getNext_repayment_date())) {
                    nextReimbursementNumber.setVisibility(View.GONE);
                    nextReimbursementTitle.setVisibility(View.GONE);
                } else {
                    nextReimbursementNumber.setVisibility(View.VISIBLE);
                    nextReimbursementTitle.setVisibility(View.VISIBLE);
                    nextReimbursementNumber.setText(profitDetail.getNext_repayment_date());
                }
            }
            // The term row is re-titled and the time row re-shown on every pass.
            // refreshAssignSection later decides whether the term row stays visible.
            limitTitle.setText("项目期限");
            timeLayout.setVisibility(View.VISIBLE);
            // A null period or creation date shows an empty field. These two fields use null
            // checks, while the date fields below use isEmpty.
            limitNumber.setText(profitDetail.getPeriod_label() == null ? "" : profitDetail.getPeriod_label());
            buyNumber.setText(profitDetail.getCreated_at() == null ? "" : profitDetail.getCreated_at());
            // A missing start date or last repayment date shows a dash placeholder instead of an
            // empty field.
            ratesNumber.setText(StringUtil.isEmpty(profitDetail.getInterest_start_date()) ? "- - - -" : profitDetail.getInterest_start_date());
            reimbursementNumber.setText(StringUtil.isEmpty(profitDetail.getLast_repay_date()) ? "- - - -" : profitDetail.getLast_repay_date());
            // Opens the product page. project_id is parsed to a long when the row is tapped, not
            // during this pass.
            detailsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(ProfitsDetailActivity.this, "Profits_Detail_To_Projects_Detail");
                    Intent intent = new Intent(ProfitsDetailActivity.this, ProductDetailActivity.class);
                    intent.putExtra("productId", Long.parseLong(profitDetail.getProject_id()));
                    intent.putExtra("productName", profitDetail.getProject_name());
                    startActivity(intent);
                }
            });

            // Passes project_id to MoneyToActivity as the raw string, whereas the product page
            // receives it as a long.
            moneyToLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfitsDetailActivity.this, MoneyToActivity.class);
                    intent.putExtra("project_id", profitDetail.getProject_id());
                    startActivity(intent);
                }
            });

            // The contract opens through ACTION_VIEW with the contract URL, which leaves the
            // choice of handling app to the system.
            if (!StringUtil.isEmpty(profitDetail.getContract_url())
                    && !profitDetail.getContract_url().equals("null")) {
                contractLayout.setVisibility(View.VISIBLE);
                contractLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent();
                        it.setAction("android.intent.action.VIEW");
                        it.setData(Uri.parse(profitDetail.getContract_url()));
                        startActivity(it);
                    }
                });
            } else {
                contractLayout.setVisibility(View.GONE);
            }

            // Only a redeem flag of exactly 1 shows the button, while the earlier layout checks
            // treat any nonzero flag as present.
            if (profitDetail.getBtn_redeem_show() == 1) {
                redeemLayout.setVisibility(View.VISIBLE);
                redeemText.setText(profitDetail.getBtn_redeem_title());
                redeemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Shows a loading dialog and queues loadingTimeoutWhat on the inherited
                        // handler for 35000 ms (35 s) before posting. detailListener dismisses
                        // that dialog and removes the queued message when the response arrives.
                        loadingDialog = DialogUtils.showLoadingDialog(ProfitsDetailActivity.this, "请稍等");
                        handler.sendEmptyMessageDelayed(loadingTimeoutWhat, 35000L);
                        requestPost(redeemUrl + "?invest_id=" + investId, detailListener);
                    }
                });
            } else {
                redeemLayout.setVisibility(View.GONE);
                redeemView.setVisibility(View.GONE);
            }

            // Follows the same rule as the next-date row. Type 1 hides the repayment detail button
            // and its separator; other types show the button only when a detail URL exists,
            // captioned with the URL's description.
            if (("1").equals(profitDetail.getRepayment_type())) {
                earningsLayout.setVisibility(View.GONE);
                checkView.setVisibility(View.GONE);
            } else {
                if (StringUtil.isEmpty(profitDetail.getRepayment_detail_url())) {
                    earningsLayout.setVisibility(View.GONE);
                    checkView.setVisibility(View.GONE);
                } else {
                    earningsLayout.setVisibility(View.VISIBLE);
                    earningsText.setText(profitDetail.getRepayment_detail_url_desc());
                }
            }
            // The listener is attached even while the button is hidden. It opens the repayment
            // detail URL in WebViewActivity, using the description as the title.
            earningsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfitsDetailActivity.this, WebViewActivity.class);
                    intent.putExtra("title", profitDetail.getRepayment_detail_url_desc());
                    intent.putExtra("url", profitDetail.getRepayment_detail_url());
                    startActivity(intent);

                }
            });

            // refreshAssignSection sets isSplitAssign, which the cancel dialog below reads when
            // tapped.
            refreshAssignSection();

            // btn_type picks the transfer button. 1 hides it; 2 and 3 show paid and free transfer,
            // and both open TransferMoneyActivity; 4 shows cancel transfer. Any other number
            // leaves the button as the previous pass left it, and non-numeric text throws into the
            // outer catch.
            if (!StringUtil.isEmpty(profitDetail.getBtn_type())) {
                switch (Integer.parseInt(profitDetail.getBtn_type())) {
                    case 1:
                        transferButton.setVisibility(View.GONE);
                        break;
                    case 2:
                        transferButton.setVisibility(View.VISIBLE);
                        transferButton.setText("付费转让");
                        transferButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                EventTracker.onEvent(ProfitsDetailActivity.this, "My_Projects_Transfer_Click", "收益详情转让");

                                // invest_id is sent as a string extra, and clearing needsRefresh
                                // makes the page reload when the user comes back.
                                Intent intent = new Intent(ProfitsDetailActivity.this, TransferMoneyActivity.class);
                                intent.putExtra("invest_id",  investId + "");
                                startActivity(intent);
                                needsRefresh = false;
                            }
                        });
                        break;
                    case 3:
                        transferButton.setVisibility(View.VISIBLE);
                        transferButton.setText("免费转让");
                        transferButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                EventTracker.onEvent(ProfitsDetailActivity.this, "My_Projects_Transfer_Click", "收益详情转让");

                                Intent intent = new Intent(ProfitsDetailActivity.this, TransferMoneyActivity.class);
                                intent.putExtra("invest_id",  investId + "");
                                startActivity(intent);
                                needsRefresh = false;
                            }
                        });
                        break;
                    case 4:
                        transferButton.setVisibility(View.VISIBLE);
                        transferButton.setText("取消转让");
                        transferButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String cancelTipsStr = "";
                                // isSplitAssign is true only with a non-null assign detail, so the
                                // chained call runs only when that detail exists. A split transfer
                                // whose restrict flag is 1 gets a warning that multi-buyer
                                // transfer cannot be used again. Every other case asks the user to
                                // confirm cancelling the named product.
                                if (isSplitAssign && 1 == profitDetail.getAssign_detail().getShow_split_cancel_restrict()) {
                                    cancelTipsStr = "取消转让后无法再次使用“允许多人购买”，只能使用一次性转让，是否取消？";
                                } else {
                                    cancelTipsStr = "您确定取消转让" + productNumber.getText().toString() + "吗？";
                                }
                                // The listener given to the two-button dialog cancels that dialog,
                                // puts a loading dialog into progressDialog and posts invest_id to
                                // cancelUrl. Both cancel listeners cancel progressDialog, so by
                                // the time they run it holds the loading dialog.
                                progressDialog = DialogUtils.showTwoLabelDialog(ProfitsDetailActivity.this, false, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                progressDialog.cancel();
                                                progressDialog = DialogUtils.showLoadingDialog(ProfitsDetailActivity.this,
                                                        "正在取消...");

                                                HttpParams param = new HttpParams();
                                                param.add("invest_id", "" + investId);
                                                requestWithParams(cancelUrl, param, cancelSuccessListener, cancelErrorListener);
                                            }
                                        }, cancelTipsStr,
                                        "是", "否");
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

        } catch (Exception e) {
        }

        return profitDetail;
    }

    // #######################点击取消转让 start########################
    private Response.Listener<JSONObject> cancelSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleCancelResponse(response);
        }

        // Closes the loading dialog first. Code 0 records the event, opens TransferCancelActivity
        // with the product name and clears needsRefresh so the page reloads on return. Any other
        // code shows the server's message. A response with no code or no message lands in the
        // catch.
        public void handleCancelResponse(JSONObject response) {
            progressDialog.cancel();
            try {
                if (response.getInt("code") == 0) {
                    EventTracker.onEvent(ProfitsDetailActivity.this, "My_Projects_Transfer_Click", "可转让取消转让");
                    Intent intent = new Intent();
                    intent.putExtra("transferName", productNumber.getText().toString());
                    intent.setClass(ProfitsDetailActivity.this, TransferCancelActivity.class);
                    startActivity(intent);
                    needsRefresh = false;
                } else {
                    DialogUtils.showMessageDialog(ProfitsDetailActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtils.showShortToast(context, "");
            }
        }
    };

    private Response.ErrorListener cancelErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.cancel();
            // NoConnectionError gets the no-network hint asking the user to check settings; every
            // other Volley error gets the generic try-later toast.
            if (NoConnectionError.class.isInstance(error)) {
                DialogUtils.showShortToast(context, "网络未连接，请检查网络设置后再试");
            } else {
                DialogUtils.showShortToast(context, "网络出错，请稍后再试");
            }
        }

    };
    // #######################点击取消转让 end########################


    // #######################点击赎回 start########################
    private Response.Listener<JSONObject> detailListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleDetailResponse(response);
        }

        // Dismisses the loading dialog and drops its queued timeout message, then shows the
        // response's message in a dialog. optString stops a missing message from throwing, while a
        // missing code still lands in the catch.
        public void handleDetailResponse(JSONObject response) {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                handler.removeMessages(loadingTimeoutWhat);
            }
            try {
                if (0 == response.getInt("code")) {
                    DialogUtils.showMessageDialog(ProfitsDetailActivity.this, response.optString("message"));
                } else {
                    DialogUtils.showMessageDialog(ProfitsDetailActivity.this, response.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    // #######################点击赎回 end########################


    private void refreshAssignSection() {
        // Clears the previous item view, restores the term rows and resets isSplitAssign, so
        // repeated loads neither stack item views nor keep a stale split state.
        assignContainer.removeAllViews();
        hideAssignViews();
        isSplitAssign = false;

        // show_assign_info 0 hides the whole block. Otherwise invest_status 5 gets the transfer
        // item whatever the split flag, and other statuses choose by is_split_assign. Flag 0 gives
        // the completed item for status 4 and the inline rows for any other status. Flag 1 gives
        // the split item. A null assign detail adds nothing.
        if (0 == profitDetail.getShow_assign_info()) {
            assignContainer.setVisibility(View.GONE);
        } else {
            assignContainer.setVisibility(View.VISIBLE);

            if (5 == profitDetail.getInvest_status()) {
                // Set before the item is added, so the cancel dialog knows whether a status 5
                // transfer is split.
                isSplitAssign = null != profitDetail.getAssign_detail() && 1 == profitDetail.getAssign_detail().getIs_split_assign();
                addTransferAssignView(profitDetail.getAssign_detail());
            } else {
                if (null != profitDetail.getAssign_detail() && 0 == profitDetail.getAssign_detail().getIs_split_assign()) {  //一次性转让
                    isSplitAssign = false;
                    if (4 == profitDetail.getInvest_status()) {
                        addCompletedAssignView(profitDetail.getAssign_detail());
                        // Runs after the completed item is added, so the inline rows stay hidden
                        // and the term row stays visible beside the item.
                        hideAssignViews();
                    } else {
                        // Here the item container is hidden, and the transfer figures go into the
                        // inline rows instead, which take the term row's place.
                        assignContainer.setVisibility(View.GONE);
                        fillAssignInfo(profitDetail.getAssign_detail());
                    }

                }
                if (null != profitDetail.getAssign_detail() && 1 == profitDetail.getAssign_detail().getIs_split_assign()) {//允许多人购买
                    isSplitAssign = true;
                    addSplitAssignView(profitDetail.getAssign_detail());
                }
            }

        }
    }

    /**
     * Swaps the term row for the inline transfer rows and fills them. Amounts are divided by 100
     * before formatting, so 12345 becomes 123.45, and a null assign money shows as 0.
     */
    private void fillAssignInfo(AssignDetail assignDetail) {
        if (null != assignDetail) {
            showAssignViews();
            assignMoneyValue.setText(StringUtil.formatAmount(Double.parseDouble(assignDetail.getAssign_money() == null ? "0" : assignDetail.getAssign_money()) / 100) + "元");
            // The commission rows are hidden again when the charge is empty or exactly the text
            // 0.00. The comparison is on the raw text, before the division by 100.
            if (StringUtil.isEmpty(assignDetail.getCommission_charge()) || "0.00".equals(assignDetail.getCommission_charge())) {
                commissionTitle.setVisibility(View.GONE);
                commissionValue.setVisibility(View.GONE);
            } else {
                commissionTitle.setVisibility(View.VISIBLE);
                commissionValue.setVisibility(View.VISIBLE);
                commissionValue.setText(StringUtil.formatAmount(Double.parseDouble(assignDetail.getCommission_charge() == null ? "" : assignDetail.getCommission_charge()) / 100) + "元");
            }
            // Hold days get the 天 (days) suffix; a null value shows nothing.
            holdDayValue.setText(assignDetail.getHold_days() == null ? "" : assignDetail.getHold_days() + "天");
        }
    }

    /**
     * The inline transfer rows and the term row are kept mutually exclusive. This method hides the
     * inline rows and shows the term row, and showAssignViews does the reverse.
     */
    private void hideAssignViews() {
        assignMoneyName.setVisibility(View.GONE);
        assignMoneyValue.setVisibility(View.GONE);
        commissionTitle.setVisibility(View.GONE);
        commissionValue.setVisibility(View.GONE);
        holdTitle.setVisibility(View.GONE);
        holdDayValue.setVisibility(View.GONE);
        limitTitle.setVisibility(View.VISIBLE);
        limitNumber.setVisibility(View.VISIBLE);
    }

    /**
     * Only fillAssignInfo calls this, and it may hide the commission pair again right afterwards.
     */
    private void showAssignViews() {
        assignMoneyName.setVisibility(View.VISIBLE);
        assignMoneyValue.setVisibility(View.VISIBLE);
        commissionTitle.setVisibility(View.VISIBLE);
        commissionValue.setVisibility(View.VISIBLE);
        holdTitle.setVisibility(View.VISIBLE);
        holdDayValue.setVisibility(View.VISIBLE);
        limitTitle.setVisibility(View.GONE);
        limitNumber.setVisibility(View.GONE);
    }


    /**
     * invest_status 为 5 时的转让信息
     */
    TextView dueinCapitalView;
    TextView finishedMoneyView;
    TextView seeRecordView;

    /**
     * Inflates the status 5 item and fills it with the duein money and the finished transfer
     * money, each divided by 100. Its record button opens TransPurchaseRecordActivity with the
     * invest id as a string.
     */
    private void addTransferAssignView(AssignDetail assignDetail) {
        if (null != assignDetail) {
            // Inflated without a parent; the addView call at the end attaches it to
            // assignContainer.
            assignItemView = getLayoutInflater().inflate(R.layout.layout_selfcenter_profits_detail_001, null);
            dueinCapitalView = (TextView) assignItemView.findViewById(R.id.tv_duein_capital_01);
            finishedMoneyView = (TextView) assignItemView.findViewById(R.id.tv_assign_finished_money_01);
            seeRecordView = (TextView) assignItemView.findViewById(R.id.tv_see_record_01);

            dueinCapitalView.setText(StringUtil.formatAmount(Double.parseDouble(assignDetail.getDuein_money()) / 100) + "元");
            finishedMoneyView.setText(StringUtil.formatAmount(Double.parseDouble(assignDetail.getAssign_finished_money()) / 100) + "元");
            seeRecordView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    Intent intent = new Intent(ProfitsDetailActivity.this, TransPurchaseRecordActivity.class);
                    intent.putExtra("InvestId",  investId + "");
                    launchIntent(intent);
                }
            });
            assignContainer.addView(assignItemView);
        }
    }

    /**
     * 允许多人购买
     */
    TextView assignMoneyView02;
    TextView finishedMoneyView02;
    TextView commissionView02;
    TextView myAprView02;
    TextView assignAprView02;
    TextView assignTimeView02;
    TextView seeRecordView02;

    /**
     * Inflates the split item and fills it with the transfer money, finished money and commission,
     * each divided by 100. The two rates get a percent sign, and the transfer time is shown as
     * received. Its record button works like the status 5 item's.
     */
    private void addSplitAssignView(AssignDetail assignDetail) {
        if (null != assignDetail) {
            assignItemView = getLayoutInflater().inflate(R.layout.layout_selfcenter_profits_detail_002, null);
            assignMoneyView02 = (TextView) assignItemView.findViewById(R.id.tv_assign_money_02);
            finishedMoneyView02 = (TextView) assignItemView.findViewById(R.id.tv_assign_finished_money_02);
            commissionView02 = (TextView) assignItemView.findViewById(R.id.tv_commission_charge_02);
            myAprView02 = (TextView) assignItemView.findViewById(R.id.tv_myapr_02);
            assignAprView02 = (TextView) assignItemView.findViewById(R.id.tv_assign_apr_02);
            assignTimeView02 = (TextView) assignItemView.findViewById(R.id.tv_assign_time_02);
            seeRecordView02 = (TextView) assignItemView.findViewById(R.id.tv_see_record_02);

            assignMoneyView02.setText(StringUtil.formatAmount(Double.parseDouble(assignDetail.getAssign_money()) / 100) + "元");
            finishedMoneyView02.setText(StringUtil.formatAmount(Double.parseDouble(assignDetail.getAssign_finished_money()) / 100) + "元");
            commissionView02.setText(StringUtil.formatAmount(Double.parseDouble(assignDetail.getCommission_charge()) / 100) + "元");
            myAprView02.setText(assignDetail.getAssign_apr() + "%");
            assignAprView02.setText(assignDetail.getLatter_apr() + "%");
            assignTimeView02.setText(assignDetail.getAssign_time());
            seeRecordView02.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    Intent intent = new Intent(ProfitsDetailActivity.this, TransPurchaseRecordActivity.class);
                    intent.putExtra("InvestId",  investId + "");
                    launchIntent(intent);
                }
            });
            assignContainer.addView(assignItemView);
        }
    }

    /**
     * 一次性转让，invest_status 为 4 时
     */
    TextView assignMoneyView03;
    TextView finishedMoneyView03;
    TextView myAprView03;
    TextView assignAprView03;
    TextView assignTimeView03;

    /**
     * Inflates the completed one-off item. Its second amount is assign_profits divided by 100, and
     * unlike the other two items it has no record button.
     */
    private void addCompletedAssignView(AssignDetail assignDetail) {
        if (null != assignDetail) {
            assignItemView = getLayoutInflater().inflate(R.layout.layout_selfcenter_profits_detail_003, null);
            assignMoneyView03 = (TextView) assignItemView.findViewById(R.id.tv_assign_money_03);
            finishedMoneyView03 = (TextView) assignItemView.findViewById(R.id.tv_assign_finished_money_03);
            myAprView03 = (TextView) assignItemView.findViewById(R.id.tv_myapr_03);
            assignAprView03 = (TextView) assignItemView.findViewById(R.id.tv_assign_apr_03);
            assignTimeView03 = (TextView) assignItemView.findViewById(R.id.tv_assign_time_03);

            assignMoneyView03.setText(StringUtil.formatAmount(Double.parseDouble(assignDetail.getAssign_money()) / 100) + "元");
            finishedMoneyView03.setText(StringUtil.formatAmount(Double.parseDouble(assignDetail.getAssign_profits()) / 100) + "元");
            myAprView03.setText(assignDetail.getAssign_apr() + "%");
            assignAprView03.setText(assignDetail.getLatter_apr() + "%");
            assignTimeView03.setText(assignDetail.getAssign_time());
            assignContainer.addView(assignItemView);
        }
    }
}
