/*
 * Drives a recharge payment through HTTP requests and result dialogs, and reports the outcome to a
 * StringListener. onFinish, through onCancel, loads the recharge address, and onRequest then posts
 * params there. payParamsListener hands back payment parameters on code 0, or passes the failure
 * to handleError. handleError picks, by response code, a third-party payment start, an SMS code
 * dialog, a phone-change prompt, a retry prompt or a plain message. onLoadSuccess and onCacheHit
 * post to the balance and order endpoints, whose listeners fill account, card and order state and
 * then call the empty onStart hook.
 */
package com.solvino.module.auxiliary.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import com.solvino.koudailicai.domain.UserAccountPayInfo;
import com.solvino.koudailicai.domain.UserBankCardInfo;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.http.HttpRequestPost;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.lib.lianlian.MobileSecurePayer;
import com.solvino.koudailicai.lib.ui.keyboard.CustomSelectPaymentBoard;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.accountremain.SmsCodeDialog;
import com.solvino.koudailicai.view.selfcenter.bankcard.ChangeBankPhoneNumActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PaymentFlow implements RequestCallback {

    protected BaseActivity activity;
    /**
     * Passed to MobileSecurePayer.payAuth in startPay.
     */
    protected Handler handler;
    /**
     * One slot reused for the loading, confirm, retry and message dialogs. Each new dialog
     * overwrites it, and click handlers dismiss whatever it holds at the time of the click.
     */
    protected AlertDialog dialog;
    protected AlertDialog confirmDialog;
    /**
     * Request body for the recharge call. showCaptchaDialog reads its amount, and the SMS confirm
     * adds the captcha to it before resending.
     */
    protected HttpParams params;
    protected StringListener callback;
    /**
     * Set from an order response with code 0. The balance listener calls onStart only once this is
     * non-empty.
     */
    protected String orderId;                // 订单号
    protected String captcha;                // 验证码
    protected String payChannel;
    protected UserAccountPayInfo accountPayInfo;
    protected UserBankCardInfo bankCard;
    /**
     * Source of the bind phone, id and platform used by the SMS and phone-change dialogs, so it
     * must be set before those response codes arrive.
     */
    protected UserBankCardInfo selectedCard;
    /**
     * Cleared and refilled by each balance response.
     */
    protected List<UserBankCardInfo> bankCardList = new ArrayList<>();
    /**
     * Latest payment parameter string, taken from a code-0 or code-2002 response.
     */
    protected String payParams;

    protected CustomSelectPaymentBoard paymentBoard;

    /**
     * Holds the dialog returned by SmsCodeDialog.showDialog. It is dismissed when the flow moves
     * on from code entry.
     */
    protected AlertDialog progressDialog = null;
    protected String payMode = "0";
    /**
     * Filled by onCancel and read by onRequest, so onCancel or onFinish has to run first.
     */
    private String rechargeUrl;

    /**
     * Shared by every request. It clears both dialogs before reporting the failure through
     * onError.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            onError(error);
        }
    };

    /**
     * Leaves every field unset. SmartMatchPayment uses this constructor and assigns activity,
     * handler and callback itself.
     */
    public PaymentFlow() {

    }

    public PaymentFlow(BaseActivity activity, Handler handler, StringListener callback) {
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
    }

    private Response.Listener<JSONObject> orderListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleOrderResponse(response);
        }

        // Code 0 stores the order id and calls onStart. Code -2 shows the session-expired dialog
        // and 1002 the gift dialog. Any other code, or a missing key, ends with no dialog and no
        // callback.
        private void handleOrderResponse(JSONObject jsonObject) {
            if (dialog != null) {
                dialog.cancel();
            }

            try {
                if (jsonObject.getInt("code") == 0) {
                    // 获取生成的订单号
                    orderId = jsonObject.getString("order_id");

                    onStart();
                } else if (jsonObject.getInt("code") == -2) {
                    dialog = DialogUtils.showSessionExpiredDialog(activity);
                } else if (jsonObject.getInt("code") == 1002) {
                    DialogUtils.showRegisterGiftDialog(activity, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Response.Listener<JSONObject> balanceListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleBalanceResponse(response);
        }

        private void handleBalanceResponse(JSONObject jsonObject) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
                if (jsonObject.getInt("code") == 0) {
                    // A missing or empty need_money counts as 0, which skips the card parsing
                    // below.
                    double needMoney = StringUtil.isEmpty(jsonObject.optString("need_money"))
                            ? 0 : StringUtil.toDecimal(jsonObject.optString("need_money")).doubleValue();

                    // Clearing the reused list and the card list on the info object keeps cards
                    // from an earlier response out of this one.
                    bankCardList.clear();

                    if (accountPayInfo == null) {
                        accountPayInfo = new UserAccountPayInfo();
                    } else {
                        accountPayInfo.setUserBankCardInfos(null);
                    }
                    accountPayInfo.setKdb_money(jsonObject.optString("kdb_money"));
                    accountPayInfo.setNeed_money(jsonObject.optString("need_money"));
                    accountPayInfo.setUsable_money(jsonObject.optString("usable_money"));
                    accountPayInfo.setAdd_card_flag(jsonObject.optInt("add_card_flag"));
                    accountPayInfo.setPay_mode(jsonObject.optInt("pay_mode"));
                    if (needMoney > 0) {
                        // getJSONArray throws when cards is absent. The catch below then prints
                        // the exception, and onStart is not reached.
                        JSONArray cardList = jsonObject.getJSONArray("cards");
                        if (cardList != null && cardList.length() != 0) {
                            for (int i = 0; i < cardList.length(); i++) {
                                JSONObject bankCardObject = cardList.getJSONObject(i);

                                // bankCard is reassigned for each entry and ends up holding the
                                // last card.
                                bankCard = new UserBankCardInfo();
                                bankCard.setId(bankCardObject.optString("id"));
                                bankCard.setBank_id(bankCardObject.optString("bank_id"));
                                bankCard.setBank_name(bankCardObject.optString("bank_name"));
                                bankCard.setTail_number(bankCardObject.optString("tail_number"));
                                bankCard.setThird_platform(bankCardObject.optString("third_platform"));
                                bankCard.setBind_phone(bankCardObject.optString("bind_phone"));
                                // An empty or missing maintain_time is stored as "1".
                                if (StringUtil.isEmpty(bankCardObject.optString("maintain_time"))) {
                                    bankCard.setMaintain_time("1");
                                } else {
                                    bankCard.setMaintain_time(bankCardObject.optString("maintain_time"));
                                }

                                bankCardList.add(bankCard);
                            }
                            if (bankCardList != null && bankCardList.size() != 0) {
                                accountPayInfo.setUserBankCardInfos(bankCardList);
                            }
                        }
                    }
                    // onStart runs only after an order response has set orderId.
                    if (!StringUtil.isEmpty(orderId)) {
                        onStart();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 充值请求的响应
     */
    protected Response.Listener<JSONObject> payParamsListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handlePayParamsResponse(response);
        }

        private void handlePayParamsResponse(final JSONObject jsonObject) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }

            try {
                // On success the parameters reach the callback twice: first onFailure through
                // onMessage, then onSuccess through onRetry.
                if (jsonObject.getInt("code") == 0) {
                    payParams = jsonObject.getString("payParams");
                    onMessage(payParams);
                    onRetry();
                    if (progressDialog != null) progressDialog.dismiss();
                } else {
                    // When a bind-card tip is present, the tip is shown first. The same response
                    // goes to handleError only when the user confirms.
                    if (!StringUtil.isEmpty(jsonObject.optString("bind_card_tip"))) {
                        if (progressDialog != null) progressDialog.dismiss();
                        dialog = DialogUtils.showConfirmDialog(activity, jsonObject.getString("bind_card_tip"),
                                "确定",
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        handleError(jsonObject);
                                    }
                                });
                    } else {
                        if (progressDialog != null) progressDialog.dismiss();
                        handleError(jsonObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void handleError(JSONObject jsonObject) {
        try {
            // getInt throws if code is absent, and the catch turns that into no action. The later
            // branches use optInt, which gives 0 instead.
            if (jsonObject.getInt("code") == 2002) {
                startPay(jsonObject);
            } else if (jsonObject.optInt("code") == 2001) {
                // 显示验证码
                showCaptchaDialog(jsonObject);
            } else if (jsonObject.optInt("code") == 3010) {
                // 显示更换手机号
                showBindPhoneDialog(jsonObject);
            } else if (jsonObject.optInt("code") == 1005) {
                showErrorDialog(jsonObject);
            } else {
                // -100 marks a missing is_try field, which falls back to a plain message. A
                // literal -100 from the server behaves the same way.
                if (jsonObject.optInt("is_try", -100) == -100) {
                    showMessageDialog(jsonObject);
                    return;
                }
                // is_try 1 offers a retry that clears captcha and resends the same params. Any
                // other value shows the message.
                if (1 == jsonObject.optInt("is_try")) {
                    if (progressDialog != null) progressDialog.dismiss();
                    dialog = DialogUtils.showLabeledActionDialog(activity, jsonObject.getString("message"),
                            "放弃",
                            "重试",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    captcha = null;
                                    onRequest(params, "正在充值...");
                                }
                            });
                } else {
                    showMessageDialog(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the response message. If the message key is missing, the exception is printed and no
     * dialog appears. showMessageDialog below behaves the same way.
     */
    protected void showErrorDialog(JSONObject jsonObject) {
        try {
            dialog = DialogUtils.showMessageDialog((Activity) activity, jsonObject.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void showMessageDialog(JSONObject jsonObject) {
        try {
            dialog = DialogUtils.showMessageDialog((Activity) activity, jsonObject.getString("message"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动支付
     *
     * @param jsonObject
     */
    protected void startPay(JSONObject jsonObject) {
        try {
            // If the payParams key is missing, the exception is printed and payment does not
            // start.
            payParams = jsonObject.getString("payParams");
            onMessage(payParams);
            MobileSecurePayer msp = new MobileSecurePayer();
            msp.payAuth(payParams, handler, 1, activity, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示验证码
     *
     * @param jsonObject
     */
    private void showCaptchaDialog(final JSONObject jsonObject) {
        // Clears any loading or message dialog so that only the code dialog remains.
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }

        // params must hold a numeric amount and selectedCard must be set. The amount is shown
        // without trailing zeros, so "100.00" becomes "100" and "12.50" becomes "12.5".
        SmsCodeDialog smsCodeDialog = new SmsCodeDialog(activity,
                rechargeUrl,
                "" + new BigDecimal(params.get("amount")).stripTrailingZeros().toPlainString(),
                "",
                new SmsCodeDialog.SmsCodeListener() {
                    @Override
                    public void onConfirm(String code) {
                        captcha = code;
                        // The captcha goes into the shared params, so it travels with this request
                        // and any later resend.
                        params.add("captcha", captcha);

                        onRequest(params, "正在充值...");
                    }

                    @Override
                    public void onCancel() {
                        // Closes the code dialog, which is held in progressDialog once this method
                        // ends.
                        progressDialog.dismiss();
                        progressDialog.cancel();
                    }

                    @Override
                    public void onTrial(JSONObject object) {
                        // Offers the same give-up or retry choice that handleError gives for
                        // is_try 1.
                        if (progressDialog != null) progressDialog.dismiss();
                        try {
                            dialog = DialogUtils.showLabeledActionDialog(activity, object.getString("message"),
                                    "放弃",
                                    "重试",
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            captcha = null;
                                            onRequest(params, "正在充值...");
                                        }
                                    });
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onBindCard(final JSONObject bindCardInfo) {
                        if (progressDialog != null) progressDialog.dismiss();
                        try {
                            // Confirming the tip routes the response through handleError, as
                            // payParamsListener does.
                            dialog = DialogUtils.showConfirmDialog(activity, bindCardInfo.getString("bind_card_tip"),
                                    "确定",
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            handleError(bindCardInfo);
                                        }
                                    });
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onSwitch(JSONObject object) {
                        if (progressDialog != null) progressDialog.dismiss();
                        // Switching hands the response straight to startPay.
                        startPay(object);
                    }
                },
                selectedCard.getBind_phone(),
                jsonObject.optString("platform_name"));
        // 隐藏软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard from the focused view, if there is one, before the code dialog
        // opens.
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
        progressDialog = smsCodeDialog.showDialog(activity);
    }

    /**
     * 更换手机号
     *
     * @param jsonObject
     */
    private void showBindPhoneDialog(final JSONObject jsonObject) {
        // The verify button opens the phone-change screen for the selected card. Its result
        // returns to the activity's onActivityResult with ChangeBankPhoneNumActivity.REQUEST_CODE.
        dialog = DialogUtils.showLabeledActionDialog(activity, jsonObject.optString("message"),
                "取消",
                "去验证",
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // 更换手机号
                        Intent intent = new Intent(activity, ChangeBankPhoneNumActivity.class);
                        intent.putExtra("third_platform", selectedCard.getThird_platform());
                        intent.putExtra("id", selectedCard.getId());
                        activity.startActivityForResult(intent, ChangeBankPhoneNumActivity.REQUEST_CODE);
                    }
                });
    }

    /**
     * Only loads the recharge address here. SmartMatchPayment extends this to send the request as
     * well.
     */
    @Override
    public void onFinish() {
        this.onCancel();
    }

    /**
     * Overridable, so a subclass can supply its own balance handler to onLoadSuccess.
     */
    protected Response.Listener<JSONObject> getBalanceListener() {
        return balanceListener;
    }

    /**
     * Empty hook, called after successful order and balance responses.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onLoadSuccess(HttpParams params, String url) {
        // Posts params to the balance endpoint with a 30 s timeout, no retries and a backoff
        // multiplier of 1. A timeout therefore goes straight to errorListener.
        url = StringUtil.formatUrl(url);

        HttpRequestPost request = new HttpRequestPost(url, getBalanceListener(), errorListener, params);

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
        RequestManager.addRequest(request, this);
    }


    @Override
    public void onCacheHit(HttpParams params, String url) {
        // Same as onLoadSuccess but for order creation, with a 36 s timeout and orderListener
        // handling the result.
        url = StringUtil.formatUrl(url);

        HttpRequestPost request = new HttpRequestPost(url, orderListener, errorListener, params);

        request.setRetryPolicy(new DefaultRetryPolicy(36000, 0, 1));
        RequestManager.addRequest(request, this);
    }

    @Override
    public void onCancel() {
        // 获取充值地址
        rechargeUrl = KDLCApplication.instance.getGlobalConfigValue(82);
        // An empty config value falls back to the built-in default address.
        if (StringUtil.isEmpty(rechargeUrl)) {
            rechargeUrl = "https://api.example/user/charge";
        }
    }

    @Override
    public void onRequest(HttpParams params, String message) {
        // The loading dialog goes into dialog, which payParamsListener cancels when the response
        // arrives.
        dialog = DialogUtils.showLoadingDialog(activity, message);

        String url = StringUtil.formatUrl(rechargeUrl);

        HttpRequestPost request = new HttpRequestPost(url, payParamsListener, errorListener, params);

        // A 36 s timeout with no retries means a slow server reaches errorListener instead of
        // receiving the request twice.
        request.setRetryPolicy(new DefaultRetryPolicy(36000, 0, 1));
        RequestManager.addRequest(request, this);
    }

    /**
     * Hands payParams to callback.onSuccess. It is called after a code-0 recharge response.
     */
    @Override
    public void onRetry() {
        // 回调支付参数
        callback.onSuccess(payParams);
    }

    /**
     * Forwards the text to callback.onFailure. startPay and the code-0 path pass payParams here.
     */
    @Override
    public void onMessage(String message) {
        callback.onFailure(message);
    }

    @Override
    public void onError(VolleyError error) {
        callback.onError(error);
    }
}
