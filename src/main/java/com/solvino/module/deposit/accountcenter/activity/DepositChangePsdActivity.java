/*
 * Lets the user request an SMS code for their deposit account and then submit it to get a
 * password-reset page, which opens in DepositWebviewActivity. Tapping the code button clears the
 * input and posts to the SMS URL. A successful reply starts a 90-second resend countdown driven by
 * timerHandler, and stores the returned server auth code both in memory and in preferences.
 * Submitting sends that auth code with the typed code to the reset URL, but only while the
 * countdown counter i is positive. The URLs come from global config values with built-in
 * fallbacks, and the title depends on the skip_code extra.
 */
package com.solvino.module.deposit.accountcenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.http.request.HttpResponse2;
import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.deposit.bean.DepositActionRequestBean;
import com.solvino.module.deposit.bean.DepositSMSCodeBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpError;

/**
 * Description: For user to change the deposit account password and reset
 */
public class DepositChangePsdActivity extends BaseActivity {
    private TitleView titleView;
    private ClearEditText codeEditText;
    private TextView getCodeView;
    private TextView changePsdView;
    private TextView descView;

    private String titleText;
    private String mobile;
    private String smsCodeUrl;
    private String resetPsdUrl;
    /**
     * Only compared against "621" in loadIntentData to choose the title; it does not change which
     * requests are sent.
     */
    private String skipCode;
    /**
     * Server auth code from the last successful SMS request, sent back as last_srv_auth_code on
     * submit; it stays null until a code is sent or restored.
     */
    private String srvAuthCode;

    /**
     * Preference key holding the last auth code, so that a later SMS request failing with code
     * 4006 can reuse it.
     */
    private static final String LAST_SRV_AUTH_CODE_KEY = "last_srv_auth_code_psd";

    // Callback for reset password request
    private ResponseCallback<HttpResponse2> psdResetCallback = new ResponseCallback<HttpResponse2>() {
        @Override
        public void onFiltered() {}

        @Override
        public void onSuccess(HttpResponse2 response) {
            // The reply data is parsed only when the code is "0". Its action is the page to load,
            // and its request value is handed to the web view along with it.
            if ("0".equals(response.getCode())) {
                DepositActionRequestBean bean = JsonUtil.fromJson(response.getData(), DepositActionRequestBean.class);
                if (bean != null) {
                    Logger.info("====setPSWbean:", "action: " + bean.getAction() + ", request:" + bean.getRequest());
                    Intent intent = new Intent(DepositChangePsdActivity.this, DepositWebviewActivity.class);
                    intent.putExtra("url", bean.getAction());
                    intent.putExtra("request_value", bean.getRequest());
                    startActivity(intent);
                    // Closes this screen so that returning from the web view goes back past the
                    // code form.
                    finish();
                } else {
                    DialogUtils.showShortToast((Context) context, response.getMessage());
                }
            }
        }

        @Override
        public void onFailure(HttpError error) {
            if (!StringUtil.isEmpty(error.getMessage())) {
                DialogUtils.showShortToast((Context) context, error.getMessage());
            } else {
                DialogUtils.showShortToast((Context) context, "系统繁忙，请稍后再试。");
            }
        }
    };

    // Callback for send sms code request
    private ResponseCallback<HttpResponse2> smsCodeCallback = new ResponseCallback<HttpResponse2>() {
        @Override
        public void onFiltered() {}

        @Override
        public void onSuccess(HttpResponse2 response) {
            // Dismissed first in both onSuccess and onFailure, so the dialog opened by
            // requestSmsCode does not stay up after a reply.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if ("0".equals(response.getCode())) {
                // Starting the countdown sets i to 90, which also unlocks submission in
                // verifySmsCode.
                startCountdown(true);
                DialogUtils.showShortToast((Context) context, "验证码已发送");
                DepositSMSCodeBean bean = JsonUtil.fromJson(response.getData(), DepositSMSCodeBean.class);
                if (bean != null) {
                    srvAuthCode = bean.getSrvAuthCode();
                    // Saved under LAST_SRV_AUTH_CODE_KEY so the 4006 branch of onFailure can read
                    // it back, even after this screen has been recreated.
                    PreferenceHelper.getInstance().putString(LAST_SRV_AUTH_CODE_KEY, srvAuthCode);
                    Logger.info("===last_srv_auth_code", "saved");
                } else {
                    DialogUtils.showShortToast((Context) context, response.getMessage());
                }
            }
        }

        @Override
        public void onFailure(HttpError error) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Code 4006 is handled like a sent code: the stored auth code is read back, the
            // countdown starts, and the server's message is shown.
            if (4006 == error.getCode()) {
                srvAuthCode = PreferenceHelper.getInstance().getString(LAST_SRV_AUTH_CODE_KEY);
                Logger.info("===err   last_srv_auth_code", "restored");
                startCountdown(true);
                DialogUtils.showShortToast((Context) context, error.getMessage());
            } else if (!StringUtil.isEmpty(error.getMessage())) {
                DialogUtils.showShortToast((Context) context, error.getMessage());
            } else {
                DialogUtils.showShortToast((Context) context, "系统繁忙，请稍后再试。");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_deposit_change_psd);

        // Order matters: loadIntentData sets mobile and titleText before bindViews builds the hint
        // from mobile and setupTitleBar shows titleText, and setupClickListeners needs the views
        // that bindViews binds.
        loadUrls();
        loadIntentData();
        initExtras();
        bindViews();
        setupTitleBar();
        setupClickListeners();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so the handler does not keep rescheduling itself and
        // touching views after the activity is destroyed.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Resolve server URLs from global config or use defaults.
     */
    private void loadUrls() {
        // Config values 307 and 320 override the SMS and reset endpoints; an empty value falls
        // back to the built-in address.
        smsCodeUrl = KDLCApplication.instance.getGlobalConfigValue(307);
        if (StringUtil.isEmpty(smsCodeUrl)) {
            smsCodeUrl = "https://deposit.example/deposit/user/sms-code-apply";
        }
        resetPsdUrl = KDLCApplication.instance.getGlobalConfigValue(320);
        if (StringUtil.isEmpty(resetPsdUrl)) {
            resetPsdUrl = "https://deposit.example/deposit/user/password-reset-plus";
        }
    }

    /**
     * Extract mobile and skip code from the launching intent.
     */
    private void loadIntentData() {
        mobile = getIntent().getStringExtra("mobile");
        if (StringUtil.isEmpty(mobile)) {
            mobile = KDLCApplication.instance.getPreference("deposit_user_mobile");
        }
        skipCode = getIntent().getStringExtra("skip_code");
        // Exactly "621" selects the forgot-password title; a missing extra (null) or any other
        // value gets the change-trade-password title.
        if ("621".equals(skipCode)) {
            titleText = "忘记密码";
        } else {
            titleText = "修改交易密码";
        }
    }

    /**
     * Placeholder setup step; currently does nothing.
     */
    private void initExtras() {
    }

    /**
     * Bind views and set initial hint.
     */
    private void bindViews() {
        codeEditText = (ClearEditText) findViewById(R.id.ed_deposit_change_phone_code);
        getCodeView = (TextView) findViewById(R.id.tv_deposit_get_phone_code);
        changePsdView = (TextView) findViewById(R.id.tv_deposit_change_psd);
        descView = (TextView) findViewById(R.id.tv_deposit_change_desc);

        // The hint shows the last four digits of mobile, taken after the intent-or-preference
        // fallback has run.
        codeEditText.setHint("请输入尾号" + StringUtil.lastFourDigits(mobile) + "收到的验证码");
    }

    /**
     * Configure the title bar with dynamic title based on skip code.
     */
    private void setupTitleBar() {
        titleView = (TitleView) findViewById(R.id.title_deposit_change_psd);
        titleView.setTitle(titleText);
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }

    /**
     * Set up click listeners for resend code and submit buttons.
     */
    private void setupClickListeners() {
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier code so an old one is not submitted with the new auth code.
                codeEditText.setText("");
                requestSmsCode();
            }
        });

        changePsdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击前往网站修改密码
                EventTracker.onEvent(DepositChangePsdActivity.this, "bankaccount_changpwd_go");
                String smsCode = codeEditText.getText().toString().trim();
                // The input is trimmed first, so a code made only of spaces counts as empty.
                if (StringUtil.isEmpty(smsCode)) {
                    DialogUtils.showLongToast((Context) context, "请输入验证码");
                } else {
                    verifySmsCode(smsCode);
                }
            }
        });
    }

    // -- private helpers --

    private int i = 0;
    /**
     * The only message type the handler expects; any other what value resets the button through
     * startCountdown(false).
     */
    private static final int COUNTDOWN_TICK = 1;
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNTDOWN_TICK:
                    // Each tick shows i, schedules the next tick one second later, and then
                    // decrements. Starting from 90, it shows 90s down to 1s, and the tick that
                    // finds i at 0 restores the resend button about 90 seconds after the start.
                    if (i > 0) {
                        getCodeView.setText("重发(" + i + "s)");
                        timerHandler.sendEmptyMessageDelayed(COUNTDOWN_TICK, 1000);
                        i--;
                    } else {
                        startCountdown(false);
                    }
                    break;
                default:
                    startCountdown(false);
                    break;
            }
        }
    };

    private void verifySmsCode(String smsCode) {
        // i doubles as the "code was sent" flag. Submitting is refused before any SMS request
        // succeeds, and again once the countdown has run out, because startCountdown(false) sets i
        // to 0.
        if (i <= 0) {
            DialogUtils.showLongToast((Context) context, "请先发送验证码");
            return;
        }
        HttpParams params = new HttpParams();
        params.add("channel", "000001");
        params.add("last_srv_auth_code", srvAuthCode);
        params.add("sms_code", smsCode);
        params.add("acqRes", "");
        sendRequest(resetPsdUrl, params, psdResetCallback);
    }

    private void requestSmsCode() {
        // Kept in the shared loadingDialog field so that either SMS callback can dismiss it.
        loadingDialog = DialogUtils.showLoadingDialog(this, "发送验证码...");
        HttpParams params = new HttpParams();
        params.add("mobile", mobile);
        params.add("srv_tx_code", "passwordResetPlus");
        params.add("channel", "000001");
        params.add("acqRes", "");
        sendRequest(smsCodeUrl, params, smsCodeCallback);
    }

    /**
     * true locks the code button and starts ticking. false unlocks it, shows the resend text and
     * zeroes i, which also blocks submission until the next successful SMS request.
     */
    private void startCountdown(boolean start) {
        if (start) {
            i = 90;
            timerHandler.sendEmptyMessage(COUNTDOWN_TICK);
            getCodeView.setTextColor(getResources().getColor(R.color.global_label_btn_sendsms));
            getCodeView.setEnabled(false);
        } else {
            i = 0;
            getCodeView.setText("重新发送");
            getCodeView.setTextColor(getResources().getColor(R.color.global_red_color));
            getCodeView.setEnabled(true);
        }
    }
}
