/*
 * Shows the account balance screen and invests the usable balance into a product through two
 * chained requests. onCreate sets up the title bar, payment URLs, views and row heights, then
 * registers a receiver whose two actions call loadData again. parseDomain fills the balance rows
 * and stores the deposit-user flag, usable balance and kdb_info limits that the click handlers and
 * startInvest read later. Investing runs checkVerifyAndInvest, then startInvest posts the
 * create-order request; orderListener keeps the order id and opens a password board whose input
 * goes to payWithPassword, a signed post answered by investListener. The inherited dialog field is
 * reused by every step, so each response handler cancels whatever loading dialog the previous step
 * left open.
 */
package com.solvino.koudailicai.view.selfcenter.accountremain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.BaseDomain;
import com.solvino.koudailicai.domain.InvestResultInfo;
import com.solvino.koudailicai.domain.InvestTips;
import com.solvino.koudailicai.domain.UserRemainInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.CustomPaymentBoard;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshScrollView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.dialog.PasswordErrorDialog;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.NetActivity;
import com.solvino.koudailicai.view.ScrollViewActivity;
import com.solvino.koudailicai.view.invest.InvestSuccessActivity;
import com.solvino.module.userhall.paymentdetail.PaymentDetailsActivity;
import com.solvino.module.userhall.userrecharge.UserDepositActivity;
import com.solvino.module.userhall.withdraw.WithdrawActivity;
import com.solvino.module.userhall.withdraw.WithdrawListActivity;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;
import com.android.volley.Response;
import com.galvovo.widget.dialog.AlertDialog2;

import java.util.List;

import org.json.JSONObject;

public class AccountRemainActivity extends ScrollViewActivity {
    private TitleView titleView;
    private NumChangeTextView usableMoneyView;
    private NumChangeTextView withdrawingMoneyView;
    private String withdrawingMoney;
    private NumChangeTextView remainMoneyView;
    private int screenHeight;
    private int screenWidth;
    private String pageName = AccountRemainNewActivity.class.getName();
    private double remainRatio = 0.188;
    private double rowRatio = 0.079;
    private RelativeLayout accountRemainLayout;
    private RelativeLayout accountRemainHeader;
    private RelativeLayout usableMoneyLayout;
    private RelativeLayout withdrawingMoneyLayout;
    private Handler uiHandler = new Handler();
    private String usableMoneyFormatted;
    private View rootView;
    private List<String> infoList;
    private int backCount = 0;
    private boolean dataLoaded = false;
    private double headerHeightRatio = 0.220;
    private double itemHeightRatio = 0.123;
    private RelativeLayout withdrawLayout;
    private RelativeLayout rechargeLayout;
    private double bottomHeightRatio = 0.106;
    private LinearLayout topLayout;
    private LinearLayout payBottomLayout;
    private TextView saveKdbText;
    private TextView withdrawHistoryText;
    private TextView tipText;
    private RelativeLayout chargingMoneyLayout;
    private TextView chargingMoneyTitle;
    private NumChangeTextView chargingMoneyNumber;
    private TextView chargingHistoryText;
    /**
     * The fields from here on hold state shared by the invest flow: startInvest fills investMoney,
     * payTipText and investMoneyText, orderListener fills orderId, and payWithPassword reads both,
     * so they are only meaningful in that call order.
     */
    private Double totalMoney;
    private String usableMoney;
    private String payConfirmUrl;
    private String createOrderUrl;
    private double investMoney;
    private String orderId;
    private String payPassword;
    private double minInvestMoney;
    private double remainMoney;
    private double todayRemain;
    private double usableAmount;
    private String investMoneyText;
    private String payDesc;
    /**
     * Set on every parseDomain call; when true, the withdraw and recharge rows skip the
     * verification checks and open the deposit screens directly.
     */
    private boolean isDepositUser;
    private String payTipText = " ";
    /**
     * Any broadcast with either registered action reloads the balances, so the screen shows new
     * figures after a withdrawal or a charge finishes elsewhere.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("with_draw_refresh")) {
                loadData();
            } else if (action.equals("charge_success_refresh")) {
                loadData();
            }
        }
    };

    /**
     * Handles the create-order response sent by startInvest; only code 0 moves the flow on to
     * password entry.
     */
    private Response.Listener<JSONObject> orderListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            // Closes the loading dialog that startInvest opened before posting the order request.
            if (dialog != null) {
                dialog.cancel();
            }
            try {
                if (response.getInt("code") == 0) {
                    // Stored for payWithPassword, which sends it as order_id with the
                    // confirmation.
                    orderId = response.getString("order_id");
                    // The board is anchored under the title bar and shows the texts computed in
                    // startInvest; the entered password goes straight to payWithPassword.
                    new CustomPaymentBoard(AccountRemainActivity.this, new CustomPaymentBoard.OnInputFinish() {

                        @Override
                        public void onFinished(String password) {
                            payPassword = password;
                            payWithPassword(payPassword);
                        }
                    }, payTipText, investMoneyText).showAsDropDown(titleView);
                } else if (response.getInt("code") == -2) {
                    // Code -2 opens the login dialog instead of the payment board.
                    dialog = DialogUtils.showLoginDialog(AccountRemainActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the signed payment confirmation posted by payWithPassword and routes each result
     * code to a different dialog or screen.
     */
    private Response.Listener<JSONObject> investListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            try {
                Logger.debug("====code: ", "code:  " + response.getInt("code"));
                if (dialog != null) {
                    dialog.cancel();
                }
                // Drops the pending timeout message queued in payWithPassword, so the timeout
                // handling does not also run once a reply has arrived.
                handler.removeMessages(timeoutMessage);
                Logger.info("" + response.toString());
                // On success the nested invest, start and end objects are copied into an
                // InvestResultInfo; a missing key throws and lands in the catch below instead of
                // opening the success screen.
                if (response.getInt("code") == 0) {
                    JSONObject dataObj = response.getJSONObject("investInfo");
                    InvestResultInfo investInfo = new InvestResultInfo();
                    investInfo.setProjectName(dataObj.getJSONObject("invest").getString("project_name"));
                    investInfo.setProjectTypeDesc(dataObj.getJSONObject("invest").getString("project_type_desc"));
                    investInfo.setApr(dataObj.getJSONObject("invest").getString(""));
                    investInfo.setInvestMoney(dataObj.getJSONObject("invest").getString("invest_money"));
                    investInfo.setInvestDate(dataObj.getJSONObject("invest").getString("date"));
                    investInfo.setStartDate(dataObj.getJSONObject("start").getString("date"));
                    investInfo.setStartDesc(dataObj.getJSONObject("start").getString("desc"));
                    investInfo.setEndDate(dataObj.getJSONObject("end").getString("date"));
                    investInfo.setEndDesc(dataObj.getJSONObject("end").getString("desc"));
                    // Stores three preference values under list-refresh keys before the success
                    // screen opens.
                    KDLCApplication.instance.setPreference("cessionListAutoRefresh", "1");
                    KDLCApplication.instance.setPreference("cessionListAutoRefreshClick", "0");
                    KDLCApplication.instance.setPreference("channelListAutoRefresh", "1");
                    showInvestSuccess(investInfo, response.optJSONObject("tips"));
                } else if (response.getInt("code") == -2) {
                    dialog = DialogUtils.showLoginDialog(AccountRemainActivity.this);
                } else if (response.getInt("code") == 1004) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    PasswordErrorDialog.showPasswordError(AccountRemainActivity.this, response.optString("message") + "",
                        new AlertDialog2.ConfirmClickListener() {
                            @Override
                            public void onClick(AlertDialog2 alertDialog2) {
                                if (alertDialog2 != null)
                                    alertDialog2.dismiss();
                                startInvest();
                            }
                        });
                } else {
                    // Any other code shows the server's message text in a message dialog.
                    dialog = DialogUtils.showMessageDialog((Activity) AccountRemainActivity.this,
                        response.getString("message"));
                }
            } catch (Exception e) {
                // Covers both JSON parsing failures and a missing code, logging the trace and
                // showing a short toast.
                e.printStackTrace();
                DialogUtils.showShortToast((Context) context, "");
            }
        }
    };

    private RelativeLayout loadingLayout;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_remain);
        initTitleBar();
        setUrlOrDefault(325, "https://api.finance.example/deposit/account/remain");
        // Must run before any invest click, since startInvest and payWithPassword post to the two
        // URLs read here.
        loadPayUrls();
        initViews();
        adjustLayoutSizes();
        SystemBarTintAdjustManager.getInstance().setActivity(this)
            .setStatusBar(R.color.global_red_color, true);
        registerRefreshReceiver();
    }

    private void loadPayUrls() {
        // The URLs are only read when the URL manager is initialized; otherwise both fields take
        // the fallback assigned below.
        if (getUrlManager().isInitialized()) {
            payConfirmUrl = getUrlManager().getUrl(28);
            createOrderUrl = getUrlManager().getSecureUrl(68);
        }
        if (StringUtil.isEmpty(payConfirmUrl)) {
            payConfirmUrl = "";
        }
        if (StringUtil.isEmpty(createOrderUrl)) {
            createOrderUrl = "";
        }
    }

    private void initViews() {
        pullRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.accountremainrefreshroot);
        // pullRefreshLayout has to be assigned first because the inherited setupRefresh works on
        // that field.
        super.setupRefresh();
        container = (LinearLayout) findViewById(R.id.other_container);
        accountRemainLayout = (RelativeLayout) findViewById(R.id.accountRemainlayout);
        remainMoneyView = (NumChangeTextView) findViewById(R.id.remaindermoney);
        usableMoneyView = (NumChangeTextView) findViewById(R.id.usmoney);
        withdrawingMoneyView = (NumChangeTextView) findViewById(R.id.withmoney);
        accountRemainHeader = (RelativeLayout) findViewById(R.id.accountremain);
        usableMoneyLayout = (RelativeLayout) findViewById(R.id.usablemoney);
        withdrawingMoneyLayout = (RelativeLayout) findViewById(R.id.withdrawingmoney);
        payBottomLayout = (LinearLayout) findViewById(R.id.Paybottom);
        withdrawLayout = (RelativeLayout) findViewById(R.id.paycard);
        withdrawLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deposit users go straight to the withdrawal screen; all other users pass the
                // three checks below in order.
                if (isDepositUser) {
                    Intent intent = new Intent(AccountRemainActivity.this, WithdrawActivity.class);
                    intent.putExtra("tag", "0");
                    intent.putExtra("", "0");
                    startActivity(intent);
                } else {
                    EventTracker.onEvent(AccountRemainActivity.this, "usable_money_withdraw");

                    // The checks run real-name, then bound card, then payment password, and the
                    // first one missing picks dialog 0, 1 or 2, so only one dialog appears per
                    // click.
                    if (!KDLCApplication.instance.isRealNameVerified()) {
                        DialogUtils.showRegisterGiftDialog(AccountRemainActivity.this, 0);
                    } else if (!KDLCApplication.instance.isCardBound()) {
                        DialogUtils.showRegisterGiftDialog(AccountRemainActivity.this, 1);
                    } else if (!KDLCApplication.instance.isPayPasswordSet()) {
                        DialogUtils.showRegisterGiftDialog(AccountRemainActivity.this, 2);
                    } else {
                        Intent intent = new Intent(AccountRemainActivity.this, WithdrawActivity.class);
                        intent.putExtra("tag", "0");
                        // Passes the formatted usable balance kept by parseDomain; before the
                        // first load it is still null.
                        intent.putExtra("remainmoney", usableMoneyFormatted);
                        startActivity(intent);
                    }
                }
            }
        });
        rechargeLayout = (RelativeLayout) findViewById(R.id.paymoney);
        rechargeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same split as the withdraw row: deposit users open the deposit screen, others
                // must pass the same three checks before the charging screen opens.
                if (isDepositUser) {
                    Intent intent = new Intent(AccountRemainActivity.this, UserDepositActivity.class);
                    startActivity(intent);
                } else {
                    if (!KDLCApplication.instance.isRealNameVerified()) {
                        DialogUtils.showRegisterGiftDialog(AccountRemainActivity.this, 0);
                    } else if (!KDLCApplication.instance.isCardBound()) {
                        DialogUtils.showRegisterGiftDialog(AccountRemainActivity.this, 1);
                    } else if (!KDLCApplication.instance.isPayPasswordSet()) {
                        DialogUtils.showRegisterGiftDialog(AccountRemainActivity.this, 2);
                    } else {
                        EventTracker.onEvent(AccountRemainActivity.this, "usable_money_recharge");
                        Intent intent = new Intent(AccountRemainActivity.this, AccountChargingActivity.class);
                        startActivity(intent);

                    }

                }
            }
        });
        saveKdbText = (TextView) findViewById(R.id.save_kdb);
        saveKdbText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.onEvent(AccountRemainActivity.this, "usable_money_pocketbaby");
                // Unlike the withdraw and recharge rows, this path reads the verification state
                // from stored preference values through checkVerifyAndInvest.
                checkVerifyAndInvest();

            }

        });
        withdrawHistoryText = (TextView) findViewById(R.id.withdraw_history);
        withdrawHistoryText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.onEvent(AccountRemainActivity.this, "usable_money_withdraw record");
                startActivity(new Intent(AccountRemainActivity.this, WithdrawListActivity.class));
            }
        });
        //充值到账布局
        chargingMoneyLayout = (RelativeLayout) findViewById(R.id.charging_money);
        chargingMoneyTitle = (TextView) findViewById(R.id.charging_money_title);
        chargingMoneyNumber = (NumChangeTextView) findViewById(R.id.charging_money_number);
        chargingHistoryText = (TextView) findViewById(R.id.charging_history);
        chargingHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(AccountRemainActivity.this, "点击事件监听");
            }
        });

        // The loading status is shown before loadData so the container shows progress until
        // parseDomain switches it to OK.
        if (container != null) {
            showStatus(container, NetActivity.NetActivityStatus.STATUS_LOADING);
        } else {
            Logger.info("null container");
        }
        loadData();
    }

    private void initTitleBar() {
        titleView = (TitleView) findViewById(R.id.accountremaintitle);
        titleView.setTitle(R.string.remaintitle);
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("");
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        titleView.showRightButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountRemainActivity.this, PaymentDetailsActivity.class);
                StringUtil.launchActivity(AccountRemainActivity.this, intent);
            }
        });
        titleView.setRightTextButton("");
    }

    private void adjustLayoutSizes() {
        // Both screen size preferences must hold integer strings; Integer.parseInt throws on a
        // missing or non-numeric value and onCreate would fail.
        screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferenceHelper().getString("screenHeight"));
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferenceHelper().getString("screenWidth"));
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams)accountRemainHeader.getLayoutParams();
        // Heights scale with screen height, e.g. a 1920-pixel screen gives a header of (int)(1920
        // × 0.220) = 422 and rows of (int)(1920 × 0.123) = 236.
        headerParams.height = (int)(screenHeight * headerHeightRatio);
        accountRemainHeader.setLayoutParams(headerParams);

        RelativeLayout.LayoutParams usableMoneyParams = (RelativeLayout.LayoutParams)usableMoneyLayout.getLayoutParams();
        usableMoneyParams.width = screenWidth;
        usableMoneyParams.height = (int)(screenHeight * itemHeightRatio);
        usableMoneyLayout.setLayoutParams(usableMoneyParams);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)withdrawingMoneyLayout.getLayoutParams();
        params.width = screenWidth;
        params.height = (int)(screenHeight * itemHeightRatio);
        withdrawingMoneyLayout.setLayoutParams(params);

        //充值到账高度调整
        RelativeLayout.LayoutParams params_Y = (RelativeLayout.LayoutParams)chargingMoneyLayout.getLayoutParams();
        params_Y.width = screenWidth;
        params_Y.height = (int)(screenHeight * itemHeightRatio);
        chargingMoneyLayout.setLayoutParams(params_Y);
    }

    /**
     * Paired with the unregisterReceiver call in onDestroy; registering twice without that would
     * leak the receiver.
     */
    public void registerRefreshReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("with_draw_refresh");
        intentFilter.addAction("charge_success_refresh");
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public boolean onKeyDown(int keyCode , KeyEvent event) {
        Intent i = new Intent();
        // Back closes the screen whatever backCount holds, and the method returns false for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backCount > 0) {
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
            } else {
                finish();
            }

        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the receiver registered in onCreate is released together
        // with the activity.
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected BaseDomain parseDomain(JSONObject jsonObject) {
        //网络请求获得参数解析赋值
        UserRemainInfo userRemainInfo = JsonUtil.fromJson(jsonObject.optString("data"), UserRemainInfo.class);
        remainMoneyView.setNumText(StringUtil.formatMoney(userRemainInfo.getMoney()));

        // Only the exact string "1" marks a deposit user; any other value, including null, clears
        // the flag.
        if ("1".equals(userRemainInfo.getIs_deposit_user())) {//存管用户
            isDepositUser = true;
        } else {
            isDepositUser = false;
        }
        // The usable balance row is shown only when the server flag is exactly "1"; when hidden,
        // usableMoneyView keeps its previous text.
        if ("1".equals(userRemainInfo.getShow_kd_usable_money())) {
            usableMoneyLayout.setVisibility(View.VISIBLE);
            usableMoneyView.setNumText(StringUtil.formatMoney(userRemainInfo.getUsable_money()));
        } else {
            usableMoneyLayout.setVisibility(View.GONE);
        }

        //账户充值到账
        if ("1".equals(userRemainInfo.getIs_deposit_user())) {
            chargingMoneyLayout.setVisibility(View.VISIBLE);
            chargingMoneyNumber.setNumText(StringUtil.formatMoney(userRemainInfo.getDeposit_avail_bal()));
            chargingHistoryText.setText(userRemainInfo.getDeposit_desc());
        } else {
            chargingMoneyLayout.setVisibility(View.GONE);
        }

        // The withdrawing row appears only for a positive amount, e.g. "0.00" hides it while
        // "12.50" shows it; a null or non-numeric value throws here.
        if (Double.parseDouble(userRemainInfo.getWithdrawing_money()) > 0) {//提现中
            withdrawingMoneyLayout.setVisibility(View.VISIBLE);
            withdrawingMoneyView.setNumText(StringUtil.formatMoney(userRemainInfo.getWithdrawing_money()));
        } else {
            withdrawingMoneyLayout.setVisibility(View.GONE);
        }
        // Kept for the withdraw click, which passes this formatted value to the withdrawal screen.
        usableMoneyFormatted = StringUtil.formatMoney(userRemainInfo.getUsable_money());
        accountRemainLayout.setVisibility(View.VISIBLE);
        showStatus(container, NetActivity.NetActivityStatus.STATUS_OK);
        dataLoaded = true;
        payBottomLayout.setVisibility(View.VISIBLE);
        //用于投资
        usableMoney = userRemainInfo.getUsable_money();
        minInvestMoney = Double.parseDouble(userRemainInfo.getKdb_info().getMin_invest_money());
        remainMoney = Double.parseDouble(userRemainInfo.getKdb_info().getRemain_money());
        todayRemain = Double.parseDouble(userRemainInfo.getKdb_info().getToday_remain());
        return userRemainInfo;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 投资部分开始

    private void startInvest() {

        // A usable balance formatting to "0.00" leads to a two-button dialog whose second button
        // opens the charging screen; nothing is ordered.
        if ("0.00".equals(StringUtil.formatMoney(usableMoney))) {
            dialog =
                DialogUtils.showDualActionDialog(AccountRemainActivity.this, true, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AccountRemainActivity.this, AccountChargingActivity.class);
                        startActivity(intent);
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                    }
                }, "", "", "", true);

        } else {
            // A zero daily remaining or a zero product remaining amount each stop the flow with a
            // simple dialog.
            if (todayRemain == 0) {
                dialog = DialogUtils.showSimpleDialog(AccountRemainActivity.this, "");
            } else {
                if (remainMoney == 0) {
                    dialog =
                        DialogUtils.showSimpleDialog(AccountRemainActivity.this, "");
                } else {

                    // A zero minimum from the server is treated as 100, in the same unit as the
                    // usable balance it is compared with.
                    if (minInvestMoney == 0) {
                        minInvestMoney = 100;
                    }
                    usableAmount = Double.parseDouble(usableMoney);
                    // The cap is the smaller of the product's remaining amount and today's
                    // remaining amount, e.g. remainMoney 30000 and todayRemain 20000 give 20000.
                    double minrestnum = (remainMoney > todayRemain) ? todayRemain : remainMoney;
                    // Balances below the minimum stop here with a message dialog, e.g. usable 80
                    // against a minimum of 100.
                    if (StringUtil.isEmpty(usableMoney) || usableAmount < minInvestMoney) {

                        dialog =
                            DialogUtils
                                .showSimpleDialog(AccountRemainActivity.this,
                                    "\u8d26\u6237\u4f59\u989d\u5c0f\u4e8e\u53e3\u888b\u5b9d\u6700\u5c0f\u53ef\u6295\u91d1\u989d");
                    } else {
                        // The invested amount is the usable balance capped by the limit, e.g.
                        // usable 50000 against a cap of 20000 invests 20000, while usable 15000
                        // invests all 15000.
                        if (usableAmount > minrestnum) {//账户余额大于项目购买剩余金额
                            investMoney = minrestnum;
                            payTipText = "" + StringUtil.formatAmount(investMoney / 100.0d) + "";
                        } else {
                            investMoney = usableAmount;
                            payTipText = "" + StringUtil.formatAmount(investMoney / 100.0d) + "";
                        }
                        // This loading dialog stays open until orderListener cancels it.
                        dialog = DialogUtils.showDefaultLoadingDialog((Context) this);
                        investMoneyText = StringUtil.formatAmount(investMoney / 100);
                        // The amount is divided by 100 once and kept in that form, so the
                        // create-order request and the later confirmation both send it, e.g. 20000
                        // becomes "200.0".
                        investMoney = investMoney / 100;
                        HttpParams params = new HttpParams();
                        params.add("money", investMoney + "");
                        sendPostRequest(createOrderUrl, params,
                            orderListener);
                    }
                }
            }
        }
    }

    /**
     * 使用密码投资
     * 
     * @param password
     */
    private void payWithPassword(String password) {
        String message = "";

        if (StringUtil.isEmpty(password)) {
            message = "";
        }

        if (!StringUtil.isEmpty(message)) {
            DialogUtils.showToast(message, Gravity.TOP, 0, (int)(20 + 0.08 * screenHeight));
        } else {
            //数字签名
            HttpParams params = new HttpParams();
            params.add("money", investMoney + "");
            params.add("order_id", orderId);
            params.add("pay_password", password);
            params.add("use_remain", "1");
            String sign = StringUtil.createSign(params);

            //添加签名
            params.add("sign", sign);
            dialog =
                DialogUtils.showLoadingDialog(this, "");
            // Queues the inherited timeout message 40 seconds ahead; investListener removes it
            // when any reply arrives.
            handler.sendEmptyMessageDelayed(timeoutMessage, 40000);
            httpClient.setErrInterface(null);
            sendPostRequest(payConfirmUrl, params, investListener);
        }
    }

    /**
     * Builds the bundle for InvestSuccessActivity from the parsed result and, when present, the
     * tips object.
     */
    private void showInvestSuccess(InvestResultInfo investInfo, JSONObject tip) {
        Intent intent = new Intent(this, InvestSuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("", true);
        bundle.putParcelable("investInfoSerKey", investInfo);

        // Tips are attached only when the response carried a non-empty tips object; otherwise the
        // bundle holds only the flag and the result.
        if (tip != null && !StringUtil.isEmpty(tip.toString())) {
            Logger.info(tip.toString());
            bundle.putParcelable("investInfoTipKey", JsonUtil.fromJson(tip.toString(), InvestTips.class));
            Logger.info(JsonUtil.fromJson(tip.toString(), InvestTips.class).getShare_url());
        }
        intent.putExtras(bundle);
        // Hides the soft keyboard left open by the payment board before switching screens;
        // peekDecorView returns null if the window has no decor view yet.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        startActivity(intent);
    }

    // 投资部分结束
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 投资前验证情况(实名认证，绑定银行卡，设置交易密码)
     */
    private void checkVerifyAndInvest() {
        // Each check requires its stored preference value to equal "1", checked in the order
        // real-name, card, payment password; only when all three pass does startInvest run.
        if (!KDLCApplication.instance.hasPreferenceValue("real_verify_status", "1")) {
            DialogUtils.showRegisterGiftDialog(this, 0);
        } else if (!KDLCApplication.instance.hasPreferenceValue("card_bind_status", "1")) {
            DialogUtils.showRegisterGiftDialog(this, 1);
        } else if (!KDLCApplication.instance.hasPreferenceValue("set_paypwd_status", "1")) {
            DialogUtils.showRegisterGiftDialog(this, 2);
        } else {
            startInvest();
        }
    }
}
