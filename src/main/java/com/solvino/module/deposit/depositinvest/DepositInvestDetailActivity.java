/*
 * Runs the deposit-account investment screen: the user enters an amount, can pick a voucher, and
 * the code carries the amount through a chain of server requests. The screen loads the product
 * from the launching Intent, fills the view, asks the deposit auth checker for the account step
 * and loads the account summary that decides whether the voucher row shows. On the invest tap,
 * local amount rules run first, then an optional available-vouchers query, a pay check, and an
 * order-id request. The invest request follows, and the app then opens either a waiting page or a
 * web page, depending on isDirectInvest. The steps share state through fields such as
 * investAmount, selectedVoucher, investCheckResult, orderId and the single dialog reference, so
 * each step relies on the fields the previous one set.
 */
package com.solvino.module.deposit.depositinvest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.ResponseCallback;
import app.http.request.HttpResponse2;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductBaseInfo;
import com.solvino.koudailicai.domain.Voucher;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.RapidClickGuard;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.invest.VouchersSelectActivity;
import com.solvino.module.deposit.DepositAuthChecker;
import com.solvino.module.deposit.DepositInvestWaitingActivity;
import com.solvino.module.deposit.accountcenter.activity.DepositWebviewActivity;
import com.solvino.module.deposit.bean.DepositAccountRemainBean;
import com.solvino.module.deposit.bean.DepositActionRequestBean;
import com.solvino.module.deposit.bean.DepositInvestCheckBean;
import com.solvino.module.deposit.bean.DepositInvestSucceedBean;
import com.solvino.module.deposit.dialog.DepositDialogs;
import com.solvino.module.userhall.userrecharge.UserDepositActivity;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.codec.ToastUtil;
import com.galvovo.framework.http.HttpError;

import org.json.JSONObject;

/**
 * 存管投资页面
 * <p/>
 * 输入投资金额，可选择口袋券，校验通过后获取订单并发起投资；
 * 余额不足时弹窗去充值。
 */
public class DepositInvestDetailActivity extends BaseActivity {
    /**
     * Used for both ways into voucher selection: tapping the voucher row, and the "去选券" button in
     * the post-validation dialog, which also sets fromInvest so the result resumes the pay check.
     */
    public static final int REQUEST_CODE_VOUCHER_SELECT = 100;
    /**
     * Handled in onActivityResult by re-running verifyInvest after a short delay; nothing in this
     * class starts an activity with it.
     */
    public static final int REQUEST_CODE_REFRESH = 101;

    private RelativeLayout errNetLayout;
    private LinearLayout progressLayout;
    private RelativeLayout contentLayout;
    private TitleView titleView;
    private TextView investButton;
    /**
     * 用来计算toast展示位置。
     */
    private int screenHeight;

    //------- UI：产品信息----
    private TextView productNameView, aprView, dateView, descView, moneyView;
    private TextView voucherTextView;
    private TextView voucherDescView;

    private EditText moneyInput;
    /**
     * 协议说明，点击打开支付服务协议
     */
    private TextView protocolView;

    private RelativeLayout voucherLayout;
    private RelativeLayout safetyTipLayout;
    private CheckBox safetyCheckBox;

    //------- Data : 产品信息----


    private ProductBaseInfo productInfo;
    /**
     * 最低投资金额提示
     */
    private String minInvestMessage;
    /**
     * 产品是直投还是预约
     */
    private boolean isDirectInvest;

    /**
     * Copied from the product in bindProduct; the voucher row is shown only when this is true and
     * hasVoucherCount is above zero.
     */
    private boolean voucherSupported;
    /**
     * Taken from the account summary; also decides whether the recharge dialog warns "未使用口袋券" when
     * no voucher was chosen.
     */
    private int hasVoucherCount;
    /**
     * Recomputed on every text change; true as soon as the input holds at least one character.
     */
    private boolean hasAmountInput;
    /**
     * 用户是否选择了红包, null表示未选择
     */
    private Voucher selectedVoucher = null;
    /**
     * 用户填写的，本次投资的金额
     */
    private String investAmount;

    /**
     * 标的增量，每次投资必须为该值的整数倍
     */
    private double incrementMoney;
    /**
     * Set by investOrderCallback and sent in submitInvest, so the invest request must follow a
     * successful order request.
     */
    private String orderId;
    /**
     * Filled by checkPayCallback; onVerifyResult and openRecharge read it, so neither may run
     * before a successful pay check.
     */
    private DepositInvestCheckBean investCheckResult;
    /**
     * Holds the last toast text shown by the invest validation branches.
     */
    private String toastMessage;
    /**
     * Server response from accountRemainUrl; read only for its voucher count.
     */
    private DepositAccountRemainBean accountRemain;

    // ------- Data： 接口Url ----------------
    private String investUrl;
    private String accountRemainUrl;
    private String agreementUrl;
    private String availableVouchersUrl;
    private String checkPayUrl;
    private String investOrderUrl;

    /**
     * Only used to delay the re-verification after a REQUEST_CODE_REFRESH result.
     */
    private Handler handler = new Handler();

    /**
     * 点击选择使用红包，跳转到红包选择页面
     * 需要传入project_id和投资金额
     */
    private View.OnClickListener voucherClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Blocks the selection page unless the input parses to a positive number; a lone "."
            // is rejected before parseDouble sees it.
            if(StringUtil.isEmpty(moneyInput.getText().toString())|| ".".equals(moneyInput.getText().toString())
                    || Double.parseDouble(moneyInput.getText().toString())<=0){
                DialogUtils.showShortToast(context,"请输入金额后选择口袋券");
                return;
            }

            // Cancels any pending loading timeout before leaving for the selection page.
            uiHandler.removeMessages(MSG_TIMEOUT);
            Intent intent = new Intent(DepositInvestDetailActivity.this, VouchersSelectActivity.class);
            intent.putExtra("com.solvino.koudailicai.view.invest.project_id", productInfo.getProductId() + "");
            // Sends the raw input text, not the normalised investAmount, because the invest flow
            // has not run yet.
            intent.putExtra("com.solvino.koudailicai.view.invest.money", moneyInput.getText().toString());
            startActivityForResult(intent,
                    REQUEST_CODE_VOUCHER_SELECT);
        }
    };

    /**
     * 投资金额监听
     */
    private TextWatcher amountWatcher = new TextWatcher() {

        private String lastText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // lastText keeps the latest full text so afterTextChanged can count the decimals.
            lastText = s.toString();
            hasAmountInput = moneyInput.getText().length() > 0;
            // The invest button stays disabled for empty input and for a lone ".", which could not
            // be parsed.
            if (hasAmountInput && !".".equals(lastText)) {
                investButton.setEnabled(true);
            } else {
                investButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any amount change drops the chosen voucher, because vouchers were picked for the
            // previous amount; the row goes back to "请选择".
            if (voucherLayout.getVisibility() == View.VISIBLE) {
                selectedVoucher = null;
                voucherDescView.setText("");
                // Restores the row's click handler, which a "no voucher" result (result code 1)
                // removes.
                voucherLayout.setOnClickListener(voucherClickListener);
                voucherTextView.setText("请选择");
                voucherTextView.setTextColor(getResources().getColor(
                        R.color.global_red_color));
            }
            // 小数点后最多保留两位小数。

            int index = lastText.indexOf(".");
            if (index >= 0) {
                // Digits after the point; for "12.345" the index is 2 and the length is 6, so
                // there are 3 decimals.
                int decimalPointAmount = lastText.length() - index - 1;
                if (decimalPointAmount > 2) {
                    // Removes the third decimal digit, so "12.345" becomes "12.34". The delete
                    // fires the watcher again, so longer pasted tails are trimmed one digit per
                    // pass until two remain.
                    s.delete(index + 3, index + 4);
                }
            }
        }
    };

    /**
     * 存管协议点击，跳转到协议界面
     */
    private View.OnClickListener agreementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(DepositInvestDetailActivity.this,
                    WebViewActivity.class);
            // Appends the query flag selecting the payment agreement to the configured agreement
            // address.
            intent.putExtra("url",agreementUrl+"?type=pay");
            intent.putExtra("title", "支付服务协议");
            startActivity(intent);
            Logger.debug("====", intent.getStringExtra("url"));
        }
    };

    /**
     * 同意协议，选择CheckBox
     */
    private boolean agreementChecked =false;
    private View.OnClickListener safetyTipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the whole row flips the checkbox, and agreementChecked ends up equal to the
            // new checked state. Only this listener updates the flag the invest button reads.
            agreementChecked = safetyCheckBox.isChecked();
            if (agreementChecked) {
                safetyCheckBox.setChecked(false);
                agreementChecked = !agreementChecked;
            } else {
                safetyCheckBox.setChecked(true);
                agreementChecked = !agreementChecked;
            }
        }
    };

    /**
     * 投资按钮点击，校验金额后进入投资流程
     */
    private View.OnClickListener investClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores taps that come too close together, so the request chain is not started
            // twice.
            if(RapidClickGuard.isRapidClick()){
                return;
            }

            // Re-checks the deposit account step on every tap; any non-zero status leaves the
            // checker's dialog on screen and stops here.
            int status = showDepositPopup();
            if (status != 0) {
                return;
            }

            // Closes a dialog still open from a previous attempt, together with its pending
            // timeout message.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                uiHandler.removeMessages(MSG_TIMEOUT);
            }
            investAmount = moneyInput.getText().toString().trim();
            // The agreement must be accepted before any amount rule is checked.
            if(!agreementChecked){
                toastMessage = "请勾选协议";
                // Toast sits near the top; on a 1920 px screen the y offset is (int)(153.6 + 20) =
                // 173 px.
                DialogUtils.showToast(toastMessage, Gravity.TOP, 0,
                        (int) (screenHeight * 0.08 + 20));
                return;
            }

            Logger.debug("=====msg", "输入的金额  " + investAmount);
            // Normalises the text through a double, so "100" becomes "100.0" and "100." becomes
            // "100.0"; this string is what later requests send as money.
            investAmount = String.valueOf(Double
                    .parseDouble(investAmount));
            Logger.debug("=====msg", "转译后的金额   " + investAmount);

            // First rule: a zero amount, e.g. "0.00" turned into "0.0", is rejected.
            if (StringUtil.isEmpty(investAmount) || "0"
                    .equals(investAmount) || 0.0 == Double.parseDouble(investAmount)) {
                toastMessage = "请输入正确的购买金额";
                DialogUtils.showToast(toastMessage, Gravity.TOP, 0,
                        (int) (screenHeight * 0.08 + 20));
            } else if (productInfo != null && Double.parseDouble(StringUtil.formatMoney(productInfo.getLeftMoney())) < Double
                    .parseDouble(investAmount)) {
                // Second rule: the amount may not exceed the remaining product amount; the input
                // is also reset to that remainder.
                toastMessage = "购买金额不能大于剩余金额："
                        + StringUtil.formatMoney(productInfo.getLeftMoney()) + "元";
                moneyInput.setText(StringUtil.formatMoney(productInfo.getLeftMoney()));
                DialogUtils.showToast(toastMessage, Gravity.TOP, 0,
                        (int) (screenHeight * 0.08 + 20));
            } else if (productInfo != null && !"1".equals(productInfo.getIs_last_invest()) && Double.parseDouble
                    (productInfo.getMinMoney()) < Double.parseDouble(productInfo.getLeftMoney()) && Double
                    .parseDouble(investAmount) >
                    Double.parseDouble(StringUtil.formatMoney(productInfo.getMax_invest_money())) && Double.parseDouble
                    (productInfo.getMax_invest_money()) > 0) {
                // Third rule: the per-order limit applies only when the order is not the last one,
                // the minimum is below the remainder, and the limit is positive.
                toastMessage = "单笔限购"
                        + StringUtil.formatLimitMoney(productInfo.getMax_invest_money()) + "元";
                DialogUtils.showToast(toastMessage, Gravity.TOP, 0,
                        (int) (screenHeight * 0.08 + 20));
            } else if (Double.parseDouble(investAmount) % incrementMoney != 0 && productInfo.getLeftMoney() != null &&
                    Double
                            .parseDouble(StringUtil.formatMoney(productInfo.getLeftMoney())) - Double.parseDouble(investAmount)
                    < incrementMoney) {
                // Fourth rule: an amount that is not a multiple and would leave less than one
                // increment gets a choice. With increment 100, remainder 250 and amount 180, 180 %
                // 100 = 80 and 250 − 180 = 70 < 100, so the dialog offers to take the whole
                // remainder or clear the input.
                dialog = DialogUtils.showDoubleActionDialog(
                        DepositInvestDetailActivity.this,
                        "土豪不差钱，建议您立即包尾获取临门一脚奖励！或修改投资金额为"
                                + incrementMoney + "的整数倍继续投资",
                        "修改金额", "立即包尾", clearAmountListener,
                        fillAllMoneyListener);
            } else if (Double.parseDouble(investAmount) > 0 && Double
                    .parseDouble(investAmount) %
                    incrementMoney != 0 &&
                    Double.parseDouble(StringUtil.formatMoney(productInfo.getLeftMoney())) != Double
                            .parseDouble(investAmount)) {
                // Fifth rule: any other non-multiple is rejected unless it equals the remainder.
                // With increment 100, remainder 1000 and amount 150, this toast is shown.
                toastMessage = "投资金额需为" + incrementMoney + "的整数倍哦";
                DialogUtils.showToast(toastMessage, Gravity.TOP,
                        0, (int) (screenHeight * 0.08 + 20));
            } else {
                // Only an amount that passes every rule continues to the voucher check.
                onAmountValid();
            }
        }
    };

    /**
     * 获取可用口袋券，有则弹窗询问是否使用，否则直接进行投资校验。
     */
    private ResponseCallback<JSONObject> availableVouchersCallback = new
            ResponseCallback<JSONObject>
                    () {
                @Override
                public void onFiltered() {
                    // Even when the request is filtered the flow still goes on to the pay check,
                    // with a network toast.
                    if (dialog != null) {
                        uiHandler.removeMessages(MSG_TIMEOUT);
                        dialog.cancel();
                    }
                    Logger.debug("=====msg", " error 可用券 onViewResume() ");
                    verifyInvest();
                    ToastUtil.show(DepositInvestDetailActivity.this, "网络出错，请稍后再试");
                }

                @Override
                public void onSuccess(JSONObject json) {
                    if (dialog != null) {
                        uiHandler.removeMessages(MSG_TIMEOUT);
                        dialog.cancel();
                    }
                    try {
                        // Code 0 means the server reports usable vouchers, so the user is asked
                        // whether to use one; any other code goes straight to the pay check.
                        if (json.getInt("code") == 0) {
                            Logger.info("=====msg", " succeed 可用券 ");
                            dialog = DialogUtils.showDualActionDialog(
                                    DepositInvestDetailActivity
                                            .this,
                                    true, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // "继续投资" proceeds without a voucher.
                                            verifyInvest();
                                        }
                                    }, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(
                                                    DepositInvestDetailActivity
                                                            .this,
                                                    VouchersSelectActivity.class);
                                            intent.putExtra(
                                                    "com.solvino.koudailicai.view.invest.project_id",
                                                    productInfo.getProductId()
                                                            + "");
                                            intent.putExtra(
                                                    "com.solvino.koudailicai.view.invest.money",
                                                    investAmount);
                                            // Tells onActivityResult that the selection came from
                                            // the invest flow, so it resumes with verifyInvest.
                                            intent.putExtra(
                                                    "fromInvest",
                                                    true);
                                            startActivityForResult(
                                                    intent,
                                                    REQUEST_CODE_VOUCHER_SELECT);
                                        }
                                    }, "您有可用口袋券，是否使用？", "继续投资", "去选券",
                                    false);
                        } else {
                            verifyInvest();
                        }
                    } catch (Exception e) {
                        // A parse error only shows a toast and does not continue the flow; the
                        // user has to tap invest again.
                        Logger.debug("=====msg", " error 可用券 request 解析出错 ");
                        DialogUtils.showShortToast(context,
                                "网络出错");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpError e) {
                    Logger.debug("=====msg", " error 可用券 出错 ");
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    // A failed voucher query does not block the investment: the pay check runs
                    // anyway.
                    verifyInvest();
                    ToastUtil.show(DepositInvestDetailActivity.this, "网络出错，请稍后再试");

                }
            };


    // 弹框 - 立即包尾：填入剩余金额
    private View.OnClickListener fillAllMoneyListener = new View
            .OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Takes the whole remainder; setting the text fires amountWatcher, which clears any
            // selected voucher, and the user must tap invest again.
            moneyInput
                    .setText(productInfo.getLeftMoney());
        }
    };

    /**
     * "修改金额" clears the input so the user can type a valid multiple.
     */
    private View.OnClickListener clearAmountListener = new View
            .OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // 清空输入框中的金额
            moneyInput.setText("");
        }
    };

    /**
     * Result of the pay check posted by verifyInvest; on success it hands over to onVerifyResult.
     */
    private ResponseCallback<HttpResponse2> checkPayCallback = new ResponseCallback<HttpResponse2>() {
        @Override
        public void onFiltered() {
            Logger.debug("=====msg", "投资检查支付的回调结果  ==  " + "调用onViewResume：onViewResume");
        }

        @Override
        public void onSuccess(HttpResponse2 json) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Only code "0" with a parseable body continues; any other code shows the server
            // message and ends the flow.
            if ("0".equals(json.getCode())) {

                investCheckResult = JsonUtil.parseObject(json.getData(), DepositInvestCheckBean.class);
                if (investCheckResult != null) {
                    Logger.info("=====msg", "投资检查支付的回调结果 onSuccess： " + json.getData().toString());
                    // onVerifyResult dismisses the current dialog first, so this loading dialog is
                    // replaced right away by the recharge dialog or the order-request loader.
                    dialog = DialogUtils.showLoadingDialog(DepositInvestDetailActivity.this, "校验成功...");
                    onVerifyResult();
                }
            } else {
                Logger.debug("=====msg:", " 检查支付： code !=0");
                DialogUtils.showMessageDialog(DepositInvestDetailActivity.this, json.getMessage());
            }

        }

        @Override
        public void onFailure(HttpError error) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Errors with code −2 end silently; every other error code shows its message.
            if (error.getCode() != -2) {
                DialogUtils.showMessageDialog(DepositInvestDetailActivity.this, error.getMessage());
            }

            Logger.debug("=====msg", "投资检查支付的回调结果error： " + error.toString());

        }
    };

    /**
     * Result of requestInvestOrder; a non-empty order_id is stored and leads directly to
     * submitInvest.
     */
    private ResponseCallback<JSONObject> investOrderCallback = new ResponseCallback<JSONObject>() {
        @Override
        public void onFiltered() {
            if (dialog != null) {
                dialog.dismiss();
            }
            Logger.debug("=====msg", "获取订单数据回调调用onViewResume：onViewResume");
        }

        @Override
        public void onSuccess(JSONObject json) {
            if ("0".equals(json.optString("code"))) {
                orderId = json.optString("order_id");

                if (!StringUtil.isEmpty(orderId)) {
                    Logger.info("=====msg", "获取订单数据回调 调用成功： " + json.toString());
                    // Keeps the order id in preferences; loadProductInfo clears this key the next
                    // time the screen loads.
                    KDLCApplication.instance.setPreference("deposit_invest_order_code", orderId);
                    // The "正在前往支付..." loader stays open through the invest request; investCallback
                    // closes it.
                    submitInvest();
                } else {
                    Logger.debug("=====msg", "获取订单数据回调  订单号 == null： ");
                    ScreenUtil.showMessage(DepositInvestDetailActivity.this, "网络异常,请稍后再试");
                }

            } else {
                // A non-zero code closes the loader, but an empty order id under code 0 leaves it
                // open behind the message.
                if (dialog != null) {
                    dialog.dismiss();
                }
                ScreenUtil.showMessage(DepositInvestDetailActivity.this, "网络异常,请稍后再试");
            }
        }

        @Override
        public void onFailure(HttpError e) {
            if (dialog != null) {
                dialog.dismiss();
            }
            DialogUtils.showMessageDialog(DepositInvestDetailActivity.this, e.getMessage());
            Logger.debug("=====msg", "获取订单数据回调 error： " + e.toString());
        }
    };



    /**
     * Final step: the response body type depends on isDirectInvest, which was fixed when the
     * product loaded.
     */
    private ResponseCallback<HttpResponse2> investCallback = new ResponseCallback<HttpResponse2>() {
        @Override
        public void onFiltered() {
            if (dialog != null) {
                dialog.dismiss();
            }
            Logger.debug("=====msg", "投资请求的回调  调用onViewResume：onViewResume");
        }

        @Override
        public void onSuccess(HttpResponse2 json) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if ("0".equals(json.getCode())) {
                Logger.info("=====msg", "投资请求的回调 ： " + json.toString());
                // Direct-invest products get a result bean and go to the waiting page; the others
                // get an action/request pair for the external web form.
                if (isDirectInvest) {
                    DepositInvestSucceedBean
                            bean = JsonUtil.parseObject(json.getData(), DepositInvestSucceedBean.class);
                    openWaitingPage(bean);
                } else {
                    DepositActionRequestBean bean = JsonUtil.parseObject(json.getData(), DepositActionRequestBean.class);
                    openBankPage(bean);
                }
            } else {
                Logger.debug("=====msg", "   投资 error  code ！= null ");
                DialogUtils.showMessageDialog(DepositInvestDetailActivity.this, json.getMessage());
            }

        }

        @Override
        public void onFailure(HttpError e) {
            if (dialog != null) {
                dialog.dismiss();
            }
            DialogUtils.showMessageDialog(DepositInvestDetailActivity.this, e.getMessage());
            Logger.debug("=====msg", "投资请求的回调 error： " + e.toString());

        }
    };


    // 弹框 - 去充值

    private View.OnClickListener rechargeClickListener = new View
            .OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Opens the deposit recharge page using the amount reported as missing by the pay
            // check.
            openRecharge();// 充值管理页面
        }
    };
    /**
     * Plain close button for dialogs that need no follow-up action.
     */
    private View.OnClickListener dismissClickListener = new View
            .OnClickListener(){

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Requested from setupAmountHint; success shows the content view and sets the voucher row.
     */
    private ResponseCallback<HttpResponse2> accountRemainCallback = new ResponseCallback<HttpResponse2>() {
        @Override
        public void onFiltered() {
            Logger.debug("=====msg", "  进入投资页面网络请求回调 调用onViewResume：onViewResume");
        }

        @Override
        public void onSuccess(HttpResponse2 json) {
            if ("0".equals(json.getCode())) {
                // The content view is revealed only here, so the screen stays on the progress view
                // until this response returns code "0".
                showContentView();
                Logger.info("=====msg", " 进入投资页面网络请求回调 调用成功： " + json.getData().toString());
                accountRemain = JsonUtil.parseObject(json.getData(), DepositAccountRemainBean.class);
                if (accountRemain != null) {
                    Logger.info("=====msg:", accountRemain.toString());
                    updateVoucherVisibility();
                } else {
                    Logger.debug("=====msg", " error 进入投资页面网络请求回调，" +
                            " bean = null： ");
                    ScreenUtil.showMessage(DepositInvestDetailActivity.this, "网络异常,请稍后再试");
                }
            } else {
                Logger.debug("=====msg", " error 进入投资页面网络请求回调，" + " code ！= 0： ");
                // A non-zero code shows the server message without switching the view.
                DialogUtils.showMessageDialog(DepositInvestDetailActivity.this, json.getMessage());
            }

        }

        @Override
        public void onFailure(HttpError e) {
            // The error view is tappable and reloads the whole screen through loadProductInfo.
            showErrorView();
            DialogUtils.showMessageDialog(DepositInvestDetailActivity.this, e.getMessage());
            Logger.debug("=====msg", "进入投资页面网络请求回调 error： " + e.toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the amount field visible above the keyboard instead of resizing the
        // layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must run before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_invest_detail);

        // Read before anything else so the validation toasts can compute their offset.
        screenHeight = getScreenHeight();
        // Order matters: the URLs must exist before loadProductInfo sends the account request, and
        // the views must be bound before loadProductInfo writes to them.
        initUrls();
        bindViews();
        loadProductInfo();
        setupTitleBar();
        bindListeners();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    /**
     * 初始化各请求的url地址
     */
    private void initUrls() {
        // 投资请求地址
        investUrl = KDLCApplication.instance.getGlobalConfigValue(324);
        // Each endpoint is read from global config by key and falls back to a built-in default
        // when the configured value is empty.
        if (StringUtil.isEmpty(investUrl)) {
            investUrl = "https://api.finance.example/deposit/project/invest";
        }
        // 存管账户余额查询
        accountRemainUrl = KDLCApplication.instance.getGlobalConfigValue(325);
        if (StringUtil.isEmpty(accountRemainUrl)) {
            accountRemainUrl = "https://api.finance.example/deposit/account/remain";
        }
        // 存管协议地址
        agreementUrl = getGlobalConfig().getValue(61);
        if (StringUtil.isEmpty(agreementUrl)) {
            agreementUrl = "https://api.finance.example/page/agreement";
        }
        // 可用口袋券
        availableVouchersUrl = StringUtil.getConfigUrl(99, "https://api.finance.example/voucher/show-available-vouchers");
        // 投资支付校验
        checkPayUrl = StringUtil.getConfigUrl(327, "https://api.finance.example/deposit/project/check-pay");
        // 获取投资订单号
        investOrderUrl = StringUtil.getConfigUrl(69, "https://api.finance.example/project/invest-order");
    }

    /**
     * 加载产品信息，并设置界面
     */
    private void loadProductInfo() {

        // 清除SP中的数据
        if (!StringUtil.isEmpty(KDLCApplication.instance.getPreference("deposit_invest_order_code"))) {
            // Drops an order id saved by an earlier visit, so a stale id is not reused.
            KDLCApplication.instance.setPreference("deposit_invest_order_code", "");
        }

        // Starts from the progress view; the account response or an error decides what replaces
        // it.
        contentLayout.setVisibility(View.GONE);
        errNetLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // The product must come as a Parcelable under this key; without it the screen shows the
        // error view and a message.
        productInfo = getIntent().getParcelableExtra("productInfoSerKey");
        minInvestMessage = getIntent().getStringExtra("min_invest_money_message");
        if (productInfo == null) {
            dialog = DialogUtils.showMessageDialog(this, "获取项目信息失败，请稍后再试");
            showErrorView();
        } else {
            bindProduct(productInfo);
            Logger.info("===is_apply_bid", productInfo.getIs_apply_bid());
            // is_apply_bid "0" marks a direct investment. This is set before showDepositPopup
            // because the popup flags depend on it.
            if ("0".equals(productInfo.getIs_apply_bid())) {
                isDirectInvest = true;
            } else {
                isDirectInvest = false;
            }
            showDepositPopup();
            setupAmountHint();
        }
    }

    /**
     * 弹出存管账户状态提示，返回账户状态，0表示可以继续投资
     */
    private int showDepositPopup() {
        // Status 0 means the account may invest; the checker decides which dialog, if any, to show
        // for other values.
        int status = DepositAuthChecker.create(this).getAccountStep();

        // Direct-invest products pass true for both checker flags, the others pass false.
        if (isDirectInvest) {
            DepositAuthChecker.create(this).showCheckDialog(status, true, true,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            EventTracker.onEvent(DepositInvestDetailActivity.this, "Pop_deposit_colse");
                            // Closing the account-status popup leaves this screen entirely.
                            finish();
                        }
                    });
        } else {
            DepositAuthChecker.create(this).showCheckDialog(status, false, false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            EventTracker.onEvent(DepositInvestDetailActivity.this, "Pop_deposit_colse");
                            finish();
                        }
                    });
        }
        // Callers treat any non-zero status as "stop here".
        return status;
    }


    /**
     * Fills the product summary; the invest protocol text is rendered from HTML, and voucher
     * support is cached for the later visibility check.
     */
    private void bindProduct(ProductBaseInfo product) {
        productNameView.setText(product.getName());
        aprView.setText(product.getApr());
        dateView.setText(product.getTime());
        descView.setText(product.getRepayment_type_desc());
        moneyView.setText("剩余金额： " + StringUtil.formatMoney(product.getLeftMoney()) + "元");
        protocolView.setText(Html.fromHtml(product.getInvest_protocol()));
        voucherSupported = product.isVoucher_support();
    }

    /**
     * 绑定界面控件
     */
    private void bindViews() {
        // Binds every view once; later methods assume all of these are non-null.
        contentLayout = (RelativeLayout) findViewById(R.id
                .rl_deposit_invest_detail_layout);
        progressLayout = (LinearLayout) findViewById(R.id.progressView);
        errNetLayout = (RelativeLayout) findViewById(R.id.errNetLayout);

        // 产品相关
        voucherLayout = (RelativeLayout) findViewById(R.id.rl_invest_voucher);
        productNameView = (TextView) findViewById(R.id.tv_deposit_pro_name);
        aprView = ((TextView) findViewById(R.id.tv_deposit_pro_apr));
        dateView = ((TextView) findViewById(R.id.tv_deposit_pro_date));
        descView = ((TextView) findViewById(R.id.tv_deposit_pro_desc));

        moneyView = ((TextView) findViewById(R.id
                .tv_deposit_pro_money));

        // 存管相关
        moneyInput = ((EditText) findViewById(R.id
                .ed_deposit_input_money));

        protocolView = (TextView) findViewById(R.id
                .tv_deposit_protocol_desc);
        safetyTipLayout = (RelativeLayout) findViewById(R.id
                .rl_cb_safetip);
        safetyCheckBox = (CheckBox) findViewById(R.id
                .cb_safetip);
        investButton = (TextView) findViewById(R.id
                .investBtn);
        // -----投资相关--
        voucherTextView = (TextView) findViewById(R.id.invest_voucher_text_right);
        voucherDescView = (TextView) findViewById(R.id.tv_invest_voucher_desc);
        // The voucher description stays hidden until a voucher is actually picked.
        voucherDescView.setVisibility(View.GONE);
    }

    /**
     * 输入框金额提示展示
     * <p/>
     * 从产品投资输入金额应该整数倍提示，
     */
    private void setupAmountHint() {
        String moneyMsg = "";
        // When the fake increment is empty, the real increment sets both the multiple rule and the
        // hint; otherwise the minimum amount becomes the step and no step text is added.
        if (StringUtil.isEmpty(productInfo.getFake_increment_invest_money())) {
            incrementMoney = Double.parseDouble(StringUtil.formatMoney(productInfo.getIncrement_invest_money()));

            if (Double.parseDouble(StringUtil.formatMoney(productInfo.getFake_increment_invest_money())) > incrementMoney) {
                //xxx的整数倍
                moneyMsg = "，" + incrementMoney + "的整数倍";
            } else {
                // Whole increments are shortened to 万, 千 or 百 units: 20000 gives "，2万的整数倍", and
                // 1500 fails the 万 and 千 tests but passes the 百 test, giving "，15百的整数倍".
                if (StringUtil.isInteger(incrementMoney)) {
                    int increment = (int) incrementMoney;
                    if (increment % 10000 == 0) {
                        moneyMsg = "，" + increment / 10000 + "万的整数倍";
                    } else if (increment % 1000 == 0) {
                        moneyMsg = "，" + increment / 1000 + "千的整数倍";
                    } else if (increment % 100 == 0) {
                        moneyMsg = "，" + increment / 100 + "百的整数倍";
                    } else {
                        moneyMsg = "，" + increment + "的整数倍";
                    }

                } else {
                    // Fractional increments are printed as the raw double, e.g. "，0.5的整数倍".
                    moneyMsg = "，" + incrementMoney + "的整数倍";
                }
            }
        } else {
            incrementMoney = Double.parseDouble(StringUtil.formatMoney(productInfo.getMinMoney()));
        }


        // The hint joins the minimum-amount message from the Intent with the step text.
        moneyInput.setHint(minInvestMessage + moneyMsg); // 可输入金额
        // The account request is sent from here, so it runs only after a product was loaded.
        requestGet(accountRemainUrl, accountRemainCallback);

    }

    /**
     * Decides the voucher row from the account summary; a missing summary shows the error view
     * instead.
     */
    private void updateVoucherVisibility() {
        if (accountRemain == null) {
            showErrorView();
        } else {
            hasVoucherCount = accountRemain.getHas_voucher();
            if (hasVoucherCount > 0 && voucherSupported) {
                voucherLayout.setVisibility(View.VISIBLE);
            } else {
                voucherLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The back button simply finishes the screen, discarding any entered amount.
     */
    private void setupTitleBar() {
        titleView = (TitleView) findViewById(R.id.title_deposit_invest_detail);
        titleView.setTitle("投资");
        titleView.showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DepositInvestDetailActivity.this.finish();

            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }

    /**
     * Attaches all click and text listeners after the views and product data are ready.
     */
    private void bindListeners() {
        moneyInput.addTextChangedListener(amountWatcher);
        safetyTipLayout.setOnClickListener(safetyTipClickListener);
        investButton.setOnClickListener(investClickListener);
        protocolView.setOnClickListener(agreementClickListener);
        voucherLayout.setOnClickListener(voucherClickListener);
        // Retry reloads everything, including re-reading the product and re-sending the account
        // request.
        errNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProductInfo();
            }
        });
    }

    /**
     * 用户投资金额校验通过，开始检查可用红包
     */
    private void onAmountValid() {
        // Entry point after local validation; it always goes through the voucher query decision.
        checkVouchersThenVerify();
    }

    private void checkVouchersThenVerify() {
        // Vouchers are queried only when the row is visible and none was chosen yet; otherwise the
        // pay check runs at once.
        if (voucherLayout.getVisibility() == View.VISIBLE && selectedVoucher == null) {
            // Parameters are joined with "&", so the configured voucher address is expected to
            // carry its own query part; only the first page of 15 is asked for.
            requestGet(availableVouchersUrl + "&project_id=" + productInfo.getProductId() + "&money=" + investAmount
                            + "&page=0&pageSize=15",
                    availableVouchersCallback);// 获取可用红包
        } else {
            verifyInvest();
        }
    }

    /**
     * 投资支付校验
     */
    private void verifyInvest() {
        // A loader and timeout are started only if no dialog is showing, so calls from inside
        // dialog flows do not stack loaders.
        if (dialog == null || !dialog.isShowing()) {
            dialog = DialogUtils.showLoadingDialog(this, "投资校验中...");
            // Schedules the base class timeout message 35 seconds ahead; the callbacks remove it
            // when they close the dialog.
            uiHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 35 * 1000);
        }

        Logger.info("=====msg", "投资校验： 输入金额    " + investAmount);
        // Strips a trailing point, so "100." becomes "100"; a lone "." is kept because the length
        // check prevents an empty string.
        if (investAmount.endsWith(".")) {
            if (investAmount.length() > 1) {
                investAmount = investAmount.substring(0, investAmount.length() - 1);
            }
        }
        Logger.info("=====msg", "投资校验： 获取金额    " + investAmount);

        HttpParams params = new HttpParams();
        // The pay check sends only the amount.
        params.add("money", investAmount);
        requestPost(checkPayUrl, params, checkPayCallback);
    }

    /**
     * 校验成功后，余额不足则弹窗去充值，否则获取订单
     */
    private void onVerifyResult() {

        // Closes the "校验成功" loader before choosing between recharge and order.
        if (dialog != null) {
            dialog.dismiss();
        }

        if (investCheckResult != null) {
            // A positive recharge_money means the deposit balance is short by that amount, so the
            // user is sent to recharge instead of paying.
            double needRecharge = Double.parseDouble(investCheckResult.getRecharge_money());
            if (needRecharge > 0) {
                String attention = "";
                // The recharge dialog note comes from the chosen voucher's attention text, or
                // warns that an available voucher was left unused.
                if (selectedVoucher != null && !StringUtil.isEmpty(selectedVoucher.getAttention())) {
                    attention = selectedVoucher.getAttention();
                } else if (hasVoucherCount > 0 && voucherSupported) {
                    attention = "未使用口袋券";
                }
                dialog = DepositDialogs.showChargeMoneyDialog(DepositInvestDetailActivity.this, investAmount
                        , investCheckResult, productInfo.getName(), attention, rechargeClickListener);
            } else {
                // Zero or negative recharge_money means the balance covers the amount, so the
                // order request follows.
                startPay();
            }
        }
    }

    /**
     * 获取订单数据
     */
    private void startPay() {
        requestInvestOrder();
    }

    /**
     * 获取订单信息
     */
    private void requestInvestOrder() {

        // Swaps any open dialog for the "正在前往支付..." loader, which stays open until investCallback
        // or an error closes it.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogUtils.showLoadingDialog(this, "正在前往支付...");

        HttpParams params = new HttpParams();
        params.add("money", investAmount);
        // "0" stands for "no voucher" in both the order and the invest requests.
        params.add("voucher_id", selectedVoucher == null ? "0" : selectedVoucher.getId());
        params.add("is_deposit", "1");
        requestPost(investOrderUrl, params, investOrderCallback);
    }

    /**
     * 提交本次投资请求
     */
    private void submitInvest() {

        HttpParams params = new HttpParams();

        params.add("id", productInfo.getProductId() + "");
        params.add("money", investAmount);
        params.add("order_id", orderId);
        params.add("voucher_id", selectedVoucher == null ? "0" : selectedVoucher.getId()); // 投资券id
        // The signature is computed before invest_sign is added, so it covers id, money, order_id
        // and voucher_id only.
        String sign = StringUtil.signParams(params);
        params.add("invest_sign", sign);
        requestPost(investUrl, params, investCallback);
    }


    /**
     * 投资请求成功，打开银行web页面
     */
    private void openBankPage(final DepositActionRequestBean bean) {

        // A null bean means the body could not be parsed; the user only gets a network message.
        if (bean != null) {
            Logger.info("=====msg", "投资 请求 成功：  " + bean.getOid());

            DepositDialogs.showCancelConfirmDialog(this,
                    "即将前往江西银行页面，请输入交易密码完成投资", null, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            Intent intent = new Intent(DepositInvestDetailActivity.this, DepositWebviewActivity
                                    .class);
                            // The web page gets the form action and its request payload, taken
                            // unchanged from the server response.
                            intent.putExtra("url", bean.getAction());
                            intent.putExtra("request_value", bean.getRequest());
                            startActivity(intent);
                            // The screen closes after handing off, so returning does not land on a
                            // half-finished order.
                            finish();
                        }
                    });
        } else {
            Logger.debug("=====msg", "   投资 error  bean == null ");
            ScreenUtil.showMessage(this, "网络异常,请稍后再试");
        }
    }

    /**
     * 成功后，打开等待页面
     */
    private void openWaitingPage(DepositInvestSucceedBean bean) {

        // The waiting page gets the success bean as a Serializable extra, and this screen
        // finishes.
        Intent intent = new Intent(this, DepositInvestWaitingActivity.class);
        Bundle mbundle = new Bundle();
        mbundle.putSerializable("apply_deposit_succeed", bean);
        intent.putExtras(mbundle);
        startActivity(intent);
        finish();
    }

    /**
     * 跳转到存管充值页面
     */
    private void openRecharge() {
        // 打开存管的充值页面
        Intent intent = new Intent(this, UserDepositActivity.class);
        // Relies on investCheckResult from the last pay check for the bound phone, binding id and
        // missing amount.
        intent.putExtra("bind_phone", investCheckResult.getBind_phone());
        intent.putExtra("id", investCheckResult.getBind_id());

        intent.putExtra("amount", StringUtil.formatMoney(investCheckResult.getRecharge_money()));
        intent.putExtra("toTag", UserDepositActivity.TO_VERIFICATION);

        startActivity(intent);

    }

    /**
     * The error and content views are mutually exclusive; both helpers also hide the progress
     * view.
     */
    private void showErrorView() {
        errNetLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    private void showContentView() {
        errNetLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 carries a chosen voucher and result code 1 means the user declined; other
        // codes change nothing.
        if (requestCode == REQUEST_CODE_VOUCHER_SELECT) {

            switch (resultCode) {
                case 0:// 选择的数据
                    if (data != null) {
                        voucherDescView.setVisibility(View.VISIBLE); // 可以用券的提示
                        selectedVoucher = (Voucher) data.getSerializableExtra("selectItem");
                        if (selectedVoucher != null) {
                            // Type 1 shows the actual payable amount; the span starts at 4, the
                            // length of "实付金额", so for "95" it colours characters 4 to 6.
                            if ("1".equals(selectedVoucher.getType())) {
                                String moneyDesc = "实付金额" + selectedVoucher.getActual_money() + "元";
                                SpannableString spannableString = new SpannableString(moneyDesc);
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor
                                        ("#f03232"));
                                spannableString.setSpan(foregroundColorSpan, 4, selectedVoucher.getActual_money()
                                                .length() +
                                                4,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                voucherDescView.setText(spannableString);

                            } else if ("2".equals(selectedVoucher.getType())) {
                                String debuctionApr = "";
                                if (!StringUtil.isEmpty(productInfo.getFloating_rate())) {
                                    // Type 2 adds the voucher's deduction to the floating rate
                                    // when present, otherwise to the base APR; the colour span
                                    // starts at 7, the length of "总计预期年化:".
                                    debuctionApr = "总计预期年化:" + productInfo.getFloating_rate() + "+" +
                                            selectedVoucher.getDeduction() + "%";
                                } else {
                                    debuctionApr = "总计预期年化:" + productInfo.getApr() + "+" +
                                            selectedVoucher.getDeduction() + "%";
                                }
                                SpannableString spannableString = new SpannableString(debuctionApr);
                                ForegroundColorSpan grenSpan = new ForegroundColorSpan(Color.parseColor("#f03232"));
                                spannableString.setSpan(grenSpan, 7, debuctionApr.length(), Spannable
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                                voucherDescView.setText(spannableString);

                            } else if ("3".equals(selectedVoucher.getType())) {
                                // Type 3 uses an HTML font tag instead of a span to colour the
                                // returned cash amount.
                                String principalDesc = "投资完成后返还" +
                                        "<font color=\"#f03232\">" + selectedVoucher.getDeduction() + "元</font>现金至您的账户余额";
                                voucherDescView.setText(Html.fromHtml(principalDesc));

                            } else if ("4".equals(selectedVoucher.getType())) {
                                String
                                        debuctionApr = "";
                                if (!StringUtil.isEmpty(productInfo.getFloating_rate())) {
                                    // Type 4 puts the voucher's deduction rate before the product
                                    // rate, in the reverse order of type 2.
                                    debuctionApr = "总计预期年化:" + selectedVoucher.getDeduction_apr() + "+" +
                                            productInfo.getFloating_rate();
                                } else {
                                    debuctionApr = "总计预期年化:" + selectedVoucher.getDeduction_apr() + "+" +
                                            productInfo.getApr();
                                }
                                SpannableString spannableString = new SpannableString(debuctionApr);
                                ForegroundColorSpan grenSpan = new ForegroundColorSpan(Color.parseColor
                                        ("#f03232"));
                                spannableString.setSpan(grenSpan, 7, debuctionApr.length(), Spannable
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                                voucherDescView.setText(spannableString);
                            }
                        } else {
                            // A result without a voucher object returns early, so no pay check or
                            // label update happens.
                            DialogUtils.showShortToast(context, "未选择口袋券");
                            return;
                        }


                        // Only selections started from the invest flow continue automatically; a
                        // selection started from the row tap waits for the next invest tap.
                        if (data.getBooleanExtra("fromInvest", false)) {
                            // 从投资流程选券返回，继续投资校验
                            verifyInvest();
                        }
                        if (selectedVoucher != null) {
                            voucherTextView.setText(selectedVoucher.getDeduction_info());
                        }
                    }
                    break;
                // Declining shows the page's message and disables the row until the amount
                // changes, when amountWatcher restores the listener.
                case 1: // 不使用口袋券
                    voucherDescView.setVisibility(View.GONE);
                    String userResult = data.getStringExtra("message");
                    String deducInfo = data.getStringExtra("deduction_info");
                    DialogUtils.showSimpleDialog(this, userResult);
                    voucherTextView.setText(deducInfo);
                    voucherLayout.setOnClickListener(null);
                    break;
            }
        } else if (requestCode == REQUEST_CODE_REFRESH) {
            // Waits 300 ms before re-running the pay check with the current investAmount.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    verifyInvest();
                }
            }, 300);
        }
    }
}
