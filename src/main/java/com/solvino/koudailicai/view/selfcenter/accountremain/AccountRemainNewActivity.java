/*
 * Shows the account balance screen and runs the actions started from it: withdraw, recharge,
 * moving usable money and investing the balance. The inherited loading path delivers the data to
 * parseDomain, which fills the header amount, the item list and the limits that startInvest reads.
 * Investing takes two requests: startInvest posts the amount for an order id, investListener opens
 * the password keyboard, and payWithPassword posts the payment handled by payResponseListener.
 * loadingDialog holds the dialog shown last, and a receiver registered in onCreate and released in
 * onDestroy reloads data after a withdrawal or recharge.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.BaseDomain;
import com.solvino.koudailicai.domain.InvestResultInfo;
import com.solvino.koudailicai.domain.InvestTips;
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
import com.solvino.koudailicai.view.selfcenter.accountremain.adapter.AccountRemainAdapter;
import com.solvino.module.deposit.DepositAuthChecker;
import com.solvino.module.deposit.bean.DepositAccountRemainBean;
import com.solvino.module.main.MainActivity;
import com.solvino.module.userhall.paymentdetail.PaymentDetailsActivity;
import com.solvino.module.userhall.userrecharge.UserDepositActivity;
import com.solvino.module.userhall.withdraw.WithdrawActivity;
import com.solvino.module.userhall.withdraw.WithdrawListActivity;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;
import com.galvovo.framework.http.HttpError;
import com.android.volley.Response;
import com.galvovo.widget.dialog.AlertDialog2;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class AccountRemainNewActivity extends ScrollViewActivity {

    private ListView remainList;
    private NumChangeTextView remainMoneyView;
    private RelativeLayout rootLayout;
    private RelativeLayout layout;


    private TextView remainNoticeView;   //账户余额的公告
    private DepositAuthChecker depositManager;
    private RelativeLayout payCardLayout;
    private RelativeLayout payMoneyLayout;
    private LinearLayout payBottomLayout;
    /**
     * Usable money as formatted by StringUtil.formatAmount; it is parsed back into a number when
     * the deposit_acc row is tapped and is shown in the transfer dialog.
     */
    private String usableMoneyText;
    private Double balance;

    /**
     * Rows of the list; after the first load this same list object is cleared and refilled rather
     * than replaced, so the list handed to the adapter keeps the current rows.
     */
    private List<DepositAccountRemainBean.ItemViewBean> itemViews;
    private AccountRemainAdapter adapter;
    private Activity activity;

    private String className = AccountRemainNewActivity.class.getName();
    private Handler handler5 = new Handler();
    private int backPressCount = 0;
    private TitleView titleView;
    /**
     * Read once in onCreate from the "user_dep_type" preference; "0", "1" and "2" choose which
     * checks run before withdraw and recharge, and only "0" shows the notice view.
     */
    private String depType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_remain_new);
        // setUrlOrDefault runs before initViews, which already starts loadData.
        setUrlOrDefault(325, "https://deposit.example/deposit/account/remain");
        activity = this;
        // depositManager and depType are set here because initViews and the button listeners read
        // them.
        depositManager = DepositAuthChecker.create(activity);
        depType = KDLCApplication.instance.getPreference("user_dep_type");
        initTitle();
        loadConfig();
        initViews();
        bindClickListeners();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
        // The receiver registered here is released in onDestroy, so the two calls stay paired.
        registerRefreshReceiver();
    }


    private String payUrl;
    private String investUrl;
    private String usableTransferUrl;

    private double rate = 0.22;

    /**
     * Reads the payment and invest addresses from global config keys 28 and 68 only when the
     * config has been loaded; an empty or missing value becomes the empty string so later requests
     * never get null. The transfer address comes from key 337 with a built-in fallback.
     */
    private void loadConfig() {
        if (getGlobalConfig().hasInfo()) {
            payUrl = getGlobalConfig().getValue(28);
            investUrl = getGlobalConfig().getUrlValue(68);
        }

        if (StringUtil.isEmpty(payUrl)) {
            payUrl = "";
        }

        if (StringUtil.isEmpty(investUrl)) {
            investUrl = "";
        }
        usableTransferUrl = StringUtil.getConfigUrl(337, "https://deposit.example/deposit/account/usable-money-transfer");
    }

    private void initViews() {
        // pullRefreshLayout and container are inherited fields; the refresh view is assigned
        // before super.setupRefresh runs.
        pullRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.accountremainrefreshroot);
        super.setupRefresh();
        container = (LinearLayout) findViewById(R.id.other_container);
        rootLayout = (RelativeLayout) findViewById(R.id.accountRemainlayout);
        remainMoneyView = (NumChangeTextView) findViewById(R.id.remaindermoney);
        remainList = (ListView) findViewById(R.id.lv_account_remain);
        remainList.setVisibility(View.VISIBLE);
        payBottomLayout = (LinearLayout) findViewById(R.id.Paybottom);
        payCardLayout = (RelativeLayout) findViewById(R.id.paycard);
        payMoneyLayout = (RelativeLayout) findViewById(R.id.paymoney);
        remainNoticeView = (TextView) findViewById(R.id.remain_notice);

        // The notice is shown only for depType "0"; any other value, including a missing
        // preference, hides it.
        if ("0".equals(depType)) {
            remainNoticeView.setVisibility(View.VISIBLE);
        } else {
            remainNoticeView.setVisibility(View.GONE);
        }

        // The loading state stays until parseDomain switches the container to OK; without a
        // container only a log line is written.
        if (container != null) {
            showStatus(container, NetActivity.NetActivityStatus.STATUS_LOADING);
        } else {
            Logger.logMessage("null container");
        }
        // The first load starts here, after every view that parseDomain writes to has been found.
        loadData();
    }

    /**
     * Both buttons run the same gate before leaving this screen. With depType "0", the real-name,
     * bank card and pay password checks run in that order and the first one missing opens the
     * matching dialog 0, 1 or 2. With "1", the account-step dialog appears only when the step is
     * non-zero and one of the three is missing; with "2", any non-zero step is enough. Any other
     * depType skips all checks. On passing, the target screen opens and this one finishes.
     */
    private void bindClickListeners() {
        payCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int step = depositManager.getAccountStep();
                if ("0".equals(depType)) {
                    if (!KDLCApplication.instance.isRealVerified()) {
                        DialogUtils.showRegisterGiftDialog(activity, 0);
                        return;
                    }

                    if (!KDLCApplication.instance.isCardBound()) {
                        DialogUtils.showRegisterGiftDialog(activity, 1);
                        return;
                    }

                    if (!KDLCApplication.instance.isPayPasswordSet()) {
                        DialogUtils.showRegisterGiftDialog(activity, 2);
                        return;
                    }
                } else if ("1".equals(depType)) {//代表存管中
                    if (step != 0) {
                        if (!KDLCApplication.instance.isRealVerified() || !KDLCApplication.instance.isCardBound() || !KDLCApplication.instance.isPayPasswordSet()) {
                            // 弹框
                            depositManager.showCheckDialog(step, false, false, null);
                            return;
                        }
                    }

                } else if ("2".equals(depType)) {//存管后
                    if (step != 0) {
                        // 弹框
                        depositManager.showCheckDialog(step, false, false, null);
                        return;
                    }
                }
                EventTracker.onEvent(activity, "my_pocket_withdraw");
                Intent intentWithdraw = new Intent(activity, WithdrawActivity.class);
                intentWithdraw.putExtra("tag", "0");  //赎回类型  还是  提现
                intentWithdraw.putExtra("iskdb", "0");
                StringUtil.startActivitySafely(activity, intentWithdraw);
                // This screen is closed, so it is not left in the back stack under the withdraw
                // screen.
                finish();
            }
        });

        payMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int step = depositManager.getAccountStep();
                if ("0".equals(depType)) {
                    if (!KDLCApplication.instance.isRealVerified()) {
                        DialogUtils.showRegisterGiftDialog(activity, 0);
                        return;
                    }

                    if (!KDLCApplication.instance.isCardBound()) {
                        DialogUtils.showRegisterGiftDialog(activity, 1);
                        return;
                    }

                    if (!KDLCApplication.instance.isPayPasswordSet()) {
                        DialogUtils.showRegisterGiftDialog(activity, 2);
                        return;
                    }
                } else if ("1".equals(depType)) {//代表存管中
                    if (step != 0) {
                        if (!KDLCApplication.instance.isRealVerified() || !KDLCApplication.instance.isCardBound() || !KDLCApplication.instance.isPayPasswordSet()) {
                            // 弹框
                            depositManager.showCheckDialog(step, false, false, null);
                            return;
                        }
                    }

                } else if ("2".equals(depType)) {//存管后
                    if (step != 0) {
                        // 弹框
                        depositManager.showCheckDialog(step, false, false, null);
                        return;
                    }
                }

                EventTracker.onEvent(activity, "my_pocket_recharge");
                Intent intentTransfer = new Intent(activity, UserDepositActivity.class);
                StringUtil.startActivitySafely(activity, intentTransfer);
                finish();

            }
        });


    }

    /**
     * The left button closes the screen; the right button, labelled with the transaction records
     * text, opens PaymentDetailsActivity and keeps this screen open.
     */
    private void initTitle() {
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
                Intent intent = new Intent(AccountRemainNewActivity.this, PaymentDetailsActivity.class);
                StringUtil.startActivitySafely(AccountRemainNewActivity.this, intent);
            }
        });
        titleView.setRightTextButton("交易记录");
    }

    /**
     * Back finishes the activity whatever backPressCount holds, and the method returns false for
     * every key code.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent = new Intent();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backPressCount > 0) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
        unregisterReceiver(refreshReceiver);
    }

    /**
     * Handles the reply to the usable-money transfer sent from the deposit_acc row; each path
     * first dismisses the loading dialog. optString turns a numeric code into text, so a code sent
     * as 0 or "0" both count as success, which toasts any message and calls setLoadRefreshing so
     * the balance is fetched again. Other codes show the message in a dialog, and a network
     * failure also switches the container to the no-network state.
     */
    private ResponseCallback<JSONObject> transferCallback = new ResponseCallback<JSONObject>() {
        @Override
        public void onFiltered() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Logger.logDebug("=====msg", "调用onViewResume：" + "onViewResume");
        }

        @Override
        public void onSuccess(JSONObject object) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if ("0".equals(object.optString("code"))) {
                String message = object.optString("message");
                if (!StringUtil.isEmpty(message)) {
                    ToastUtil.show(AccountRemainNewActivity.this, message);
                }
                pullRefreshLayout.setLoadRefreshing();
            } else {
                DialogUtils.showMessageDialog(AccountRemainNewActivity.this, object.optString("message"));
            }
        }

        @Override
        public void onFailure(HttpError e) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            showStatus(container, NetActivity.NetActivityStatus.STATUS_NO_NETWORK);
            DialogUtils.showMessageDialog(AccountRemainNewActivity.this, e.getErrorMessage());
            Logger.logDebug("=====msg", "" + e.toString());
        }
    };

    /**
     * Reply to the order request from startInvest. Code 0 saves order_id for payWithPassword and
     * opens the password keyboard below the title, showing amountText and amountLabel; when input
     * finishes the password is sent at once. Code -2 shows the error-code dialog and other codes
     * show the server message. A missing code or order_id throws inside the try and is only
     * printed.
     */
    private Response.Listener<JSONObject> investListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            JSONObject object = response;

            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            try {
                if (object.getInt("code") == 0) {
                    orderId = object.getString("order_id");
                    new CustomPaymentBoard(AccountRemainNewActivity.this, new CustomPaymentBoard.OnInputFinish() {

                        @Override
                        public void onFinished(String paypassword) {
                            payPassword = paypassword;
                            payWithPassword(payPassword);
                        }
                    }, amountText, amountLabel).showAsDropDown(titleView);

                } else if (object.getInt("code") == -2) {
                    loadingDialog = DialogUtils.showErrorCodeDialog(AccountRemainNewActivity.this);
                } else {
                    loadingDialog = DialogUtils.showMessageDialog(AccountRemainNewActivity.this, object.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set by startInvest and divided by 100 there before the order request, so payWithPassword
     * posts the same money value as that request.
     */
    private double investAmount;
    private String orderId, payPassword;
    private int screenHeight;
    private String usableMoney;
    private String amountText = " ";
    private String amountLabel;
    /**
     * Limits read from kdb_info in parseDomain; a zero minInvestMoney is replaced with 100 in
     * startInvest.
     */
    private double minInvestMoney, remainMoney, todayRemain, usableAmount;

    /**
     * Chooses the amount to invest and requests an order. It stops with a dialog when usable money
     * formats to "0.00", when today's or the overall remaining quota is zero, or when usable money
     * is below the minimum. Otherwise it invests the smaller of usable money and the tighter
     * quota. Example: usable 50000, remainMoney 30000 and todayRemain 80000 give a limit of 30000,
     * so investAmount becomes 30000, the text is formatted from 300 and money is posted as
     * "300.0".
     */
    private void startInvest() {
        // In this dialog the second button opens the recharge screen, and both buttons close the
        // dialog.
        if ("0.00".equals(StringUtil.formatAmount(usableMoney))) {
            //余额不足
            loadingDialog = DialogUtils.showDualActionDialog(this, true, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AccountRemainNewActivity.this, UserDepositActivity.class);
                    startActivity(intent);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                }
            }, "", "", "", true);
            return;
        }
        if (todayRemain == 0) {
            // 剩余额度为0
            loadingDialog = DialogUtils.showSimpleDialog(this, "");
            return;
        }
        if (remainMoney == 0) {
            // 剩余额度为0
            loadingDialog = DialogUtils.showSimpleDialog(this, "");
            return;
        }

        // A missing minimum arrives as zero, so 100 is used instead.
        if (minInvestMoney == 0) {
            minInvestMoney = 100;
        }
        usableAmount = Double.parseDouble(usableMoney);
        // The tighter of the overall and today's remaining quota caps the amount.
        double limitAmount = remainMoney > todayRemain ? todayRemain : remainMoney;
        if (StringUtil.isEmpty(usableMoney) || usableAmount < minInvestMoney) {
            loadingDialog = DialogUtils.showSimpleDialog(this, "账户余额小于口袋宝最小可投金额");
            return;
        }
        if (usableAmount > limitAmount) {
            investAmount = limitAmount;
            amountText = "" + StringUtil.formatMoney(investAmount / 100) + "";
        } else {
            investAmount = usableAmount;
            amountText = "" + StringUtil.formatMoney(investAmount / 100) + "";
        }
        loadingDialog = DialogUtils.showDefaultLoadingDialog(this);
        amountLabel = StringUtil.formatMoney(investAmount / 100);              //本金
        // From here investAmount holds the divided value, which payWithPassword reuses for the
        // payment.
        investAmount = investAmount / 100;
        HttpParams params = new HttpParams();
        params.add("money", "" + investAmount);
        requestPost(investUrl, params, investListener);

    }

    /**
     * Posts the payment for the order created by startInvest, using investAmount and orderId saved
     * by the earlier steps and a fixed use_remain of "1".
     */
    private void payWithPassword(String password) {
        String toastMessage = "";
        if (StringUtil.isEmpty(password)) {
            toastMessage = "";
        }
        if (!StringUtil.isEmpty(toastMessage)) {
            DialogUtils.showToast(toastMessage, Gravity.TOP, 0, ((int) (screenHeight * 0.08 + 20)));
        } else {
            HttpParams params = new HttpParams();
            params.add("money", "" + investAmount);
            params.add("order_id", orderId);
            params.add("pay_password", password);
            params.add("use_remain", "1");
            // The sign is computed over the four fields already added and appended last, so it
            // never covers itself; adding fields after this line would leave them unsigned.
            String sign = StringUtil.buildSign(params);
            params.add("sign", sign);
            loadingDialog = DialogUtils.showLoadingDialog(this, "");
            // The timeout message is queued for 40 seconds and removed by handlePayResponse as
            // soon as a reply arrives.
            handler.sendEmptyMessageDelayed(MSG_REQUEST_TIMEOUT, 40000L);
            httpClient.setErrInterface(null);
            requestPost(payUrl, params, payResponseListener);
        }

    }

    private Response.Listener<JSONObject> payResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handlePayResponse(response);
        }

        // Closes the loading dialog and the pending timeout, then branches on code. Code 0 copies
        // project, rate, amount and the start and end dates from the nested invest, start and end
        // objects into an InvestResultInfo; any missing key throws, which lands in the catch and
        // shows a short toast instead of the success screen. Code 1004 shows the password error
        // dialog whose confirm button runs startInvest again, so a new order is requested with
        // freshly computed amounts.
        private void handlePayResponse(JSONObject object) {
            try {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                Logger.logInfo("====code: ", "code:  " + object.getInt("code"));

                handler.removeMessages(MSG_REQUEST_TIMEOUT);
                Logger.logMessage("" + object.toString());
                if (object.getInt("code") == 0) {
                    JSONObject investInfo = object.getJSONObject("investInfo");
                    InvestResultInfo info = new InvestResultInfo();
                    info.setProjectName(investInfo.getJSONObject("invest").getString("project_name"));
                    info.setProjectTypeDesc(investInfo.getJSONObject("invest").getString("project_type_desc"));
                    info.setApr(investInfo.getJSONObject("invest").getString("apr"));
                    info.setInvestMoney(investInfo.getJSONObject("invest").getString("invest_money"));
                    info.setInvestDate(investInfo.getJSONObject("invest").getString("date"));
                    info.setStartDate(investInfo.getJSONObject("start").getString("date"));
                    info.setStartDesc(investInfo.getJSONObject("start").getString("desc"));
                    info.setEndDate(investInfo.getJSONObject("end").getString("date"));
                    info.setEndDesc(investInfo.getJSONObject("end").getString("desc"));

                    KDLCApplication.instance.setPreference("cessionListAutoRefresh", "1");//转让页面自动刷新项目列表
                    KDLCApplication.instance.setPreference("cessionListAutoRefreshClick", "0");//默认不是点击"我买入的转让"

                    KDLCApplication.instance.setPreference("channelListAutoRefresh", "1");//首页自动刷新
                    showInvestSuccess(info, object.optJSONObject("tips"));
                } else if (object.getInt("code") == -2) {
                    loadingDialog = DialogUtils.showErrorCodeDialog(AccountRemainNewActivity.this);
                } else if (object.getInt("code") == 1004) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    PasswordErrorDialog.showPasswordError(AccountRemainNewActivity.this, object.optString("message") + "", new AlertDialog2.ConfirmClickListener() {
                        @Override
                        public void onClick(AlertDialog2 dialog2) {
                            if (dialog2 != null) {
                                dialog2.dismiss();
                            }
                            startInvest();
                        }
                    });
                } else {
                    loadingDialog = DialogUtils.showMessageDialog(AccountRemainNewActivity.this, object.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtils.showShortToast(context, "");
            }
        }

    };


    /**
     * Opens the success screen marked isKdb true and carrying the result info; tips are parsed
     * into InvestTips only when the JSON object is present and its text is non-empty.
     * peekDecorView returns null before the window has a view, so the soft keyboard is hidden only
     * when one exists. This activity stays open underneath.
     */
    private void showInvestSuccess(InvestResultInfo info, JSONObject tipsJSON) {
        Intent intent = new Intent(AccountRemainNewActivity.this, InvestSuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isKdb", true);
        bundle.putParcelable("investInfoSerKey", info);
        if (tipsJSON != null && !StringUtil.isEmpty(tipsJSON.toString())) {
            Logger.logMessage(tipsJSON.toString());
            bundle.putParcelable("investInfoTipKey", JsonUtil.fromJson(tipsJSON.toString(), InvestTips.class));
            Logger.logMessage(JsonUtil.fromJson(tipsJSON.toString(), InvestTips.class).getShare_url());
        }
        intent.putExtras(bundle);
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        startActivity(intent);
    }

    /**
     * Gate for the invest row: it reads the stored real-name, card and pay password status
     * preferences and, for the first one not equal to "1", shows the matching dialog 0, 1 or 2
     * instead of investing. Unlike the button gate, it does not look at depType.
     */
    private void checkAccountStatus() {
        if (!KDLCApplication.instance.isPreferenceEqual("real_verify_status", "1")) {
            //实名
            DialogUtils.showRegisterGiftDialog(AccountRemainNewActivity.this, 0);
            return;
        } else if (!KDLCApplication.instance.isPreferenceEqual("card_bind_status", "1")) {
            DialogUtils.showRegisterGiftDialog(AccountRemainNewActivity.this, 1);
            return;
        } else if (!KDLCApplication.instance.isPreferenceEqual("set_paypwd_status", "1")) {
            DialogUtils.showRegisterGiftDialog(AccountRemainNewActivity.this, 2);
            return;
        }

        startInvest();
    }

    /**
     * Listens for the two actions broadcast after a withdrawal or a recharge; either one makes
     * refreshReceiver call loadData.
     */
    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("with_draw_refresh");
        filter.addAction("charge_success_refresh");
        registerReceiver(refreshReceiver, filter);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("with_draw_refresh") || action.equals("charge_success_refresh")) {
                loadData();
            }
        }

    };
    private String profitsExplain;
    private AccountRemainAdapter.ItemClickListener itemClickListener;
    private AlertDialog transferDialog;
    private AlertDialog dialog;

    /**
     * Applies one balance response to the screen and returns the parsed bean. The offline-transfer
     * tip appears only once per user: its preference key is the fixed prefix plus the stored
     * username, and it is set to "1" the first time. A non-empty transfer_msg then shows its own
     * dialog, so loadingDialog ends up referring to the last dialog shown.
     */
    @Override
    protected BaseDomain parseDomain(JSONObject obj) {
        JSONObject dataObject = obj.optJSONObject("data");
        String msgNotice = dataObject.optString("transfer_msg");
        String offlineTipMsg = dataObject.optString("pop_offline_transfer_tip");
        this.profitsExplain = dataObject.optString("deposit_money_profits_explain");
        Logger.logMessage("====msg:_ key    ==== pop_offline_transfer_tip :" + KDLCApplication.instance.getPreference("username"));
        if (!StringUtil.isEmpty(offlineTipMsg) && !"1".equals(KDLCApplication.instance.getPreference("pop_offline_transfer_tip" + KDLCApplication.instance.getPreference("username")))) {
            KDLCApplication.instance.setPreference("pop_offline_transfer_tip" + KDLCApplication.instance.getPreference("username"), "1");
            loadingDialog = DialogUtils.showSimpleDialog(context, offlineTipMsg);
        }
        if (!StringUtil.isEmpty(msgNotice)) {
            loadingDialog = DialogUtils.showSimpleDialog(context, msgNotice);
        }

        // The data object is parsed again into the bean that drives the header, the limits and the
        // list.
        DepositAccountRemainBean domain = JsonUtil.fromJson(obj.optString("data"), DepositAccountRemainBean.class);
        // The header uses the #,##0.00 pattern, so an amount of 1234.5 shows as 1,234.50.
        remainMoneyView.setNumText(StringUtil.formatAmount(domain.getMoney()), new DecimalFormat("#,##0.00"));
        usableMoneyText = StringUtil.formatAmount(domain.getUsable_money());
        rootLayout.setVisibility(View.VISIBLE);
        showStatus(container, NetActivity.NetActivityStatus.STATUS_OK);
        payBottomLayout.setVisibility(View.VISIBLE);
        usableMoney = domain.getUsable_money();

        // The click listener is built before the adapter below, since a new adapter is created
        // with it.
        initItemClickListener();

        // These three values come as strings; any that is not a number makes parseDouble throw
        // from here.
        this.minInvestMoney = Double.parseDouble(domain.getKdb_info().getMin_invest_money());
        this.remainMoney = Double.parseDouble(domain.getKdb_info().getRemain_money());
        this.todayRemain = Double.parseDouble(domain.getKdb_info().getToday_remain());

        // On a reload the existing list is refilled in place; on the first load, or when the list
        // is empty, the bean's list is taken as is.
        if (this.itemViews != null && this.itemViews.size() > 0) {
            this.itemViews.clear();
            this.itemViews.addAll(domain.getItem_view());
        } else {
            this.itemViews = domain.getItem_view();
        }

        // The adapter is created once; later loads only notify it before it is set on the list
        // again.
        if (this.adapter == null) {
            this.adapter = new AccountRemainAdapter(this, this.itemViews, this.itemClickListener);
        } else {
            this.adapter.notifyDataSetChanged();
        }
        remainList.setAdapter(adapter);

        // The height is set again after each data change so it follows the new row count inside
        // the scroll view.
        StringUtil.setListViewHeight(remainList);

        return domain;
    }

    //item 点击事件
    private void initItemClickListener() {
        itemClickListener = new AccountRemainAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                //理财详情
                if (v.getId() == R.id.iv_tips) {
                    if (StringUtil.isEmpty(profitsExplain)) {
                        return;
                    }
                    loadingDialog = DialogUtils.showListenerDialog(AccountRemainNewActivity.this, null, profitsExplain);
                    return;
                }

                // The tag must be an Integer within the bounds of itemViews; the cast and get
                // throw otherwise.
                int pos = (Integer) v.getTag();
                DepositAccountRemainBean.ItemViewBean bean = itemViews.get(pos);
                String userType = bean.getFlag();
                if (!StringUtil.isEmpty(bean.getAction_click())) {
                    if ("koudai_acc".equals(userType)) {  //点击前往投资
                        if ("to_product_list".equals(bean.getAction_click())) {
                            Intent intent = new Intent(AccountRemainNewActivity.this, MainActivity.class);
                            intent.putExtra("to_product_list", "1");
                            startActivity(intent);
                            finish();
                            return;
                        }

                        checkAccountStatus();
                    } else if ("deposit_acc".equals(userType)) {//点击转移金额
                        // usableMoneyText is the formatted amount, so a value such as 0.00 stops
                        // here with a toast before any dialog.
                        if (Double.parseDouble(usableMoneyText) <= 0) {
                            ToastUtil.show(AccountRemainNewActivity.this, "无可转移资金");
                            return;
                        }

                        // The confirm button closes this dialog, shows a loading dialog and sends
                        // the transfer request, whose reply goes to transferCallback.
                        transferDialog = DialogUtils.showFlaggedDialog(AccountRemainNewActivity.this, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (transferDialog != null) {
                                    transferDialog.dismiss();
                                }

                                loadingDialog = DialogUtils.showLoadingDialog(AccountRemainNewActivity.this, "");
                                AccountRemainNewActivity.this.requestGet(usableTransferUrl, transferCallback);
                            }
                        }, "" + usableMoneyText + "");
                    } else if ("withdrawing".equals(userType)) {//提现记录
                        EventTracker.onEvent(AccountRemainNewActivity.this, "usable_money_withdraw record");

                        startActivity(new Intent(AccountRemainNewActivity.this, WithdrawListActivity.class));
                    } else if ("into_deposit".equals(userType)) {//转入存管：不做处理
                    } else if ("transfering".equals(userType)) {//转移中
                        startActivity(new Intent(AccountRemainNewActivity.this, DepositTransferListActivity.class));
                    }
                }
            }
        };

    }

}
