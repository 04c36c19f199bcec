/*
 * Walks a user through one of two SMS-confirmed authorizations, invest or transfer, chosen from
 * two stored preference flags, then passes the server's action and request to
 * DepositWebviewActivity. onCreate resolves the mode before building the views and title, then
 * loads that mode's auth info. A successful info reply fills the texts and at once requests an SMS
 * code. Each SMS reply yields a srvAuthCode, which is kept in a field and in a per-mode
 * preference; the commit button sends it with the typed code, but only while the 90-second resend
 * countdown runs. The flags read at start are rewritten from each info reply, and the invest flag
 * is also rewritten after a successful invest submit, so later visits move to the transfer step.
 * Back, from the title bar or the key, first shows a dialog when the info carries detention text.
 */
package com.solvino.module.deposit.accountcenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.request.HttpResponse2;
import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.deposit.bean.DepositActionRequestBean;
import com.solvino.module.deposit.bean.DepositAuthDataBean;
import com.solvino.module.deposit.bean.DepositSMSCodeBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.framework.http.HttpError;

public class DepositInvestSettingActivity extends BaseActivity {
    private static final int MSG_COUNTDOWN = 1;
    /**
     * Per-mode preference keys for the last srvAuthCode from an SMS reply. smsCodeCallback writes
     * them on success and reads them back on error code 4006, so the two modes keep separate
     * codes.
     */
    private static final String AUTH_CODE_INVEST_KEY = "last_srv_auth_code_invest";
    private static final String AUTH_CODE_TRANSFER_KEY = "last_srv_auth_code_transfer";
    private TitleView titleView;
    /**
     * Defaults to the first step's title. resolveMode overwrites it before initTitleBar shows it,
     * and it keeps this value when both authorizations are already set.
     */
    private String titleText = "投资设置（1/2）";
    private TextView descText; // 授权说明
    private String mobile;
    private TextView commitText;
    private String skipCode;
    private TextView sendCodeText;
    private ClearEditText phoneCodeInput;
    private RelativeLayout investSettingLayout;
    private RelativeLayout errorLayout;
    private LinearLayout progressLayout;
    private String investAuthUrl;
    private String transferAuthUrl;
    private String investAuthInfoUrl;
    private String transferAuthInfoUrl;
    private String smsCodeUrl;
    /**
     * Info URL used by loadAuthInfo. initUrls sets it to the invest URL and resolveMode may switch
     * it to the transfer URL, so initUrls has to run first.
     */
    private String currentInfoUrl;
    private Dialog detentionDialog;
    /**
     * Drawable chosen by resolveMode. It stays 0 when both authorizations are set, and initViews
     * applies it, so resolveMode must run before initViews.
     */
    private int iconRes;
    private ImageView investIcon;
    /**
     * Selects the submit URL, the callback, the tracking event and which saved-code key is used.
     */
    private boolean isInvestMode;
    private DepositAuthDataBean authData;
    /**
     * Code from the last SMS reply, or restored from preferences on error 4006. The commit sends
     * it together with the typed SMS code.
     */
    private String srvAuthCode;
    /**
     * Set only in resolveMode's first branch and never cleared. It makes loadAuthInfo return
     * without a request.
     */
    private boolean isAllAuthorized;
    /**
     * Reply to the invest authorization submit. Every path dismisses the progress dialog first.
     */
    private ResponseCallback<HttpResponse2> investAuthCallback = new ResponseCallback<HttpResponse2>() {

        @Override
        public void onFiltered() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(HttpResponse2 response) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Only code "0" moves on, and other codes leave the screen as it is. The action and
            // request from the data go to DepositWebviewActivity as "url" and "request_value", and
            // this screen finishes.
            if ("0".equals(response.getCode())) {
                DepositActionRequestBean bean = JsonUtil.parseObject(
                        response.getData(), DepositActionRequestBean.class);
                Intent intent = new Intent(DepositInvestSettingActivity.this,
                        DepositWebviewActivity.class);
                intent.putExtra("url", bean.getAction());
                intent.putExtra("request_value", bean.getRequest());
                startActivity(intent);
                finish();
                // Marks the invest step done under the key resolveMode reads, so the next visit
                // starts at step 2/2. It runs after finish(), which only schedules the close.
                KDLCApplication.instance.setPreference("deposit_is_set_invest_net", "1");
            }
        }

        @Override
        public void onFailure(HttpError httpError) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Prefers the server's message and falls back to a generic busy text when that message
            // is empty.
            if (!StringUtil.isEmpty(httpError.getErrorMessage())) {
                DialogUtils.showToast((Context) activity,
                        httpError.getErrorMessage());
            } else {
                DialogUtils.showToast((Context) activity,
                        "系统繁忙，请稍后再试。");
            }
        }
    };
    /**
     * Same flow as investAuthCallback but writes no preference. The transfer flag is refreshed
     * only from the next info reply.
     */
    private ResponseCallback<HttpResponse2> transferAuthCallback = new ResponseCallback<HttpResponse2>() {

        @Override
        public void onFiltered() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(HttpResponse2 response) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if ("0".equals(response.getCode())) {
                DepositActionRequestBean bean = JsonUtil.parseObject(
                        response.getData(), DepositActionRequestBean.class);
                Intent intent = new Intent(DepositInvestSettingActivity.this,
                        DepositWebviewActivity.class);
                intent.putExtra("url", bean.getAction());
                intent.putExtra("request_value", bean.getRequest());
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onFailure(HttpError httpError) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (!StringUtil.isEmpty(httpError.getErrorMessage())) {
                DialogUtils.showToast((Context) activity,
                        httpError.getErrorMessage());
            } else {
                DialogUtils.showToast((Context) activity,
                        "系统繁忙，请稍后再试。");
            }
        }
    };
    /**
     * Handles the request from loadAuthInfo and switches the screen from the progress view to the
     * content or error layout.
     */
    private ResponseCallback<HttpResponse2> authInfoCallback = new ResponseCallback<HttpResponse2>() {

        @Override
        public void onFiltered() {
            Logger.d("=====msg", "调用onViewResume：onViewResume");
        }

        @Override
        public void onSuccess(HttpResponse2 response) {
            if ("0".equals(response.getCode())) {
                showContentState();
                Logger.d("=====msg", "调用成功： " + response.getData().toString());
                authData = JsonUtil.parseObject(
                        response.getData(), DepositAuthDataBean.class);
                // A null parse result shows a toast and leaves the hint, texts and flags
                // unchanged.
                if (authData != null) {
                    // With no mobile the hint is generic. Otherwise the hint includes
                    // StringUtil.getMobileTail of the mobile.
                    if (StringUtil.isEmpty(authData
                            .getMobile())) {
                        phoneCodeInput.setHint("请输入短信验证码");
                    } else {
                        phoneCodeInput.setHint("请输入尾号"
                                + StringUtil.getMobileTail(authData
                                .getMobile()) + "收到的验证码");
                    }
                    // Server values overwrite the local flags that resolveMode checks, so the next
                    // retry or visit picks its step from the server's state.
                    KDLCApplication.instance.setPreference("deposit_is_set_invest_net",
                            authData.getAuto_invest_auth());
                    KDLCApplication.instance.setPreference("deposit_is_set_transfer_net",
                            authData.getAuto_transfer_auth());
                    // Fills the texts and sends the first SMS code right away, so opening the
                    // screen already requests one.
                    showAuthInfo();
                } else {
                    ScreenUtil.showToast(
                            (Context) DepositInvestSettingActivity.this,
                            "网络异常,请稍后再试");
                }
            } else {
                DialogUtils.showAlertDialog((Activity) DepositInvestSettingActivity.this,
                        response.getMessage());
            }
        }

        @Override
        public void onFailure(HttpError httpError) {
            // Failure shows the error layout, whose click re-runs resolveMode and loadAuthInfo.
            showErrorState();
            DialogUtils.showAlertDialog(
                    DepositInvestSettingActivity.this,
                    httpError.getErrorMessage());
            Logger.d("=====msg", "调用error： " + httpError.toString());
        }
    };
    /**
     * Transaction code sent with each SMS request. This default matches invest mode, and
     * resolveMode switches it for the transfer step.
     */
    private String srvTxCode = "autoBidAuthPlus";
    private ResponseCallback<HttpResponse2> smsCodeCallback = new ResponseCallback<HttpResponse2>() {

        @Override
        public void onFiltered() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(HttpResponse2 response) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // On code "0" the 90-second countdown starts even if the data can't be parsed. The new
            // srvAuthCode is saved under the current mode's key so that a later 4006 error can
            // reuse it.
            if ("0".equals(response.getCode())) {
                setCountdownState(true);
                DialogUtils.showToast((Context) activity, "验证码已发送");
                DepositSMSCodeBean bean = JsonUtil.parseObject(
                        response.getData(), DepositSMSCodeBean.class);
                if (bean != null) {
                    srvAuthCode = bean.getSrvAuthCode();
                    if (isInvestMode) {
                    	PreferenceHelper.getInstance().putString(AUTH_CODE_INVEST_KEY, srvAuthCode);
                    } else {
                    	PreferenceHelper.getInstance().putString(AUTH_CODE_TRANSFER_KEY, srvAuthCode);
                    }
                    Logger.info("===msg succeed", srvAuthCode);
                } else {
                    DialogUtils.showToast((Context) activity, response.getMessage());
                }
            }

        }

        @Override
        public void onFailure(HttpError error) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Error 4006 is treated like a sent code. The last saved srvAuthCode for this mode is
            // restored and the countdown starts, so the commit button accepts input. The server's
            // message is still shown.
            if (4006 == error.getErrorCode()) {
                if (isInvestMode) {
	            	srvAuthCode  = PreferenceHelper.getInstance().getString(AUTH_CODE_INVEST_KEY);
                } else {
                	srvAuthCode = PreferenceHelper.getInstance().getString(AUTH_CODE_TRANSFER_KEY);
                }
				Logger.info("===msg err  last_srv_auth_code", srvAuthCode);
				setCountdownState(true);
				DialogUtils.showToast((Context) activity, error.getErrorMessage());
            } else if (!StringUtil.isEmpty(error.getErrorMessage())) {
                DialogUtils.showToast((Context) activity,
                        error.getErrorMessage());
            } else {
                DialogUtils.showToast((Context) activity,
                        "系统繁忙，请稍后再试。");
            }
        }
    };
    /**
     * Seconds left before resend is allowed. It also gates commit, which refuses to submit while
     * it is 0.
     */
    private int countdownSeconds = 0;
    /**
     * Each MSG_COUNTDOWN shows the current count, schedules the next tick one second later, then
     * decrements. Starting from 90, it shows 90 down to 1. The tick after the one showing 1 finds
     * 0 and calls setCountdownState(false), about 90 seconds after the start.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    if (countdownSeconds > 0) {
                        sendCodeText.setText("重发(" + countdownSeconds + ")秒");
                        countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                        countdownSeconds--;
                    } else {
                        setCountdownState(false);
                    }
                    break;
                // Any other message code ends the countdown.
                default:
                    setCountdownState(false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 调整软键盘弹起的模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_invest_setting);
        // Order matters here. initUrls sets the default info URL that resolveMode may replace.
        // resolveMode sets iconRes and titleText, which initViews and initTitleBar read. initViews
        // finds the layouts that loadAuthInfo toggles.
        initUrls();
        resolveMode();
        initViews();
        loadAuthInfo();
        initTitleBar();
        bindListeners();
        SystemBarTintAdjustManager tintAdjustManager = SystemBarTintAdjustManager.getInstance();
        tintAdjustManager.setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    /**
     * 初始化网络请求需要的url
     */
    private void initUrls() {
        // Each URL comes from the global config by its numeric id and falls back to a fixed
        // address when the config value is empty.
        smsCodeUrl = KDLCApplication.instance
                .getGlobalConfigValue(307);
        if (StringUtil.isEmpty(smsCodeUrl)) {
            smsCodeUrl = "https://deposit.wealth.example/deposit/user/sms-code-apply";
        }

        investAuthInfoUrl = KDLCApplication.instance
                .getGlobalConfigValue(312);
        if (StringUtil.isEmpty(investAuthInfoUrl)) {
            investAuthInfoUrl = "https://deposit.wealth.example/deposit/asset/auto-invest-auth-plus-info";
        }

        transferAuthInfoUrl = KDLCApplication.instance
                .getGlobalConfigValue(313);
        if (StringUtil.isEmpty(transferAuthInfoUrl)) {
            transferAuthInfoUrl = "https://deposit.wealth.example/deposit/asset/auto-transfer-auth-plus-info";
        }

        investAuthUrl = KDLCApplication.instance
                .getGlobalConfigValue(321);
        if (StringUtil.isEmpty(investAuthUrl)) {
            investAuthUrl = "https://deposit.wealth.example/deposit/asset/auto-invest-auth-plus";
        }

        transferAuthUrl = KDLCApplication.instance
                .getGlobalConfigValue(322);
        if (StringUtil.isEmpty(transferAuthUrl)) {
            transferAuthUrl = "https://deposit.wealth.example/deposit/asset/auto-transfer-auth-plus";
        }

        currentInfoUrl = investAuthInfoUrl;
    }

    /**
     * 模式分析，在加载页面前需要确定是哪种模式
     */
    private void resolveMode() {
        // Read from the launching intent and null when the extra is absent.
        skipCode = getIntent().getStringExtra("skip_code");

        // There are three cases, read from preferences written by authInfoCallback and
        // investAuthCallback. With both flags "1" only a dialog is shown, the fields keep their
        // defaults, and loading is skipped.
        if ("1"
                .equals(KDLCApplication.instance
                        .getPreference("deposit_is_set_invest_net"))
                && "1"
                .equals(KDLCApplication.instance
                        .getPreference("deposit_is_set_transfer_net"))) {
            isAllAuthorized = true;
            // The dialog's button opens DepositAccountCenterActivity and closes this screen.
            DialogUtils.showSingleButtonDialog(this, "您已开通所有的授权", "确定", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DepositInvestSettingActivity.this, DepositAccountCenterActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else if ("1"
                .equals(KDLCApplication.instance
                        .getPreference("deposit_is_set_invest_net"))
                && ("627".equals(skipCode) || !"1"
                .equals(KDLCApplication.instance
                        .getPreference("deposit_is_set_transfer_net")))) {
            // 当投资授权已经开通了，只需要开通债权转让授权的时候跳到这里
            titleText = "投资设置（2/2）";
            // The first branch has already failed, so an invest flag of "1" means the transfer
            // flag isn't "1". This branch is therefore taken whenever the invest flag is "1",
            // whatever skipCode holds.
            currentInfoUrl = transferAuthInfoUrl;
            srvTxCode = "autoCreditInvestAuthPlus";
            iconRes = R.drawable.icon_deposit_transfer_setting;
            isInvestMode = false;
        } else if ("626".equals(skipCode)
                || !"1"
                .equals(KDLCApplication.instance
                        .getPreference("deposit_is_set_invest_net"))) {
            // 跳转投资设置页面
            titleText = "投资设置（1/2）";
            // Reached whenever the invest flag isn't "1", again regardless of skipCode. These
            // values equal the field defaults but are set here because resolveMode can run again
            // after an error.
            currentInfoUrl = investAuthInfoUrl;
            srvTxCode = "autoBidAuthPlus";
            iconRes = R.drawable.icon_deposit_invest_setting;
            isInvestMode = true;
        }

    }

    /**
     * 加载授权信息
     */
    private void loadAuthInfo() {
        if (isAllAuthorized) {
            return;
        }
        // Shows the progress view and hides the error layout before the request, so a retry from
        // the error layout looks like a first load.
        progressLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        loadData(currentInfoUrl, authInfoCallback);
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        progressLayout = (LinearLayout) findViewById(R.id.progressView);
        errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
        investSettingLayout = (RelativeLayout) findViewById(R.id.rl_deposit_set_invest_layout);
        descText = (TextView) findViewById(R.id.tv_deposit_invest_setting_desc);
        commitText = (TextView) findViewById(R.id.tv_deposit_invest_commit);
        descText = (TextView) findViewById(R.id.tv_deposit_invest_setting_desc);
        sendCodeText = (TextView) findViewById(R.id.tv_deposit_get_phone_code);
        phoneCodeInput = (ClearEditText) findViewById(R.id.ed_deposit_input_phone_code);
        investIcon = (ImageView) findViewById(R.id.iv_deposit_invest_icon);
        // iconRes is 0 here when both authorizations are set.
        investIcon.setImageResource(iconRes);

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleView = (TitleView) findViewById(R.id.title_deposit_set);
        titleView.setTitle(titleText);
        titleView.showLeftButton(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirmation appears only when the loaded info has detention text. One
                // button closes the dialog and finishes the screen; the other only closes the
                // dialog.
                if (authData != null && !StringUtil.isEmpty(authData.getDetention_txt())) {
                    detentionDialog = DialogUtils.showTwoButtonDialog(DepositInvestSettingActivity.this, true, new OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    detentionDialog.cancel();
                                    finish();
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    detentionDialog.cancel();
                                }
                            }, authData.getDetention_txt(), "放弃", "继续",
                            false);
                } else {
                    finish();
                }
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {

        sendCodeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
                // Clearing the input drops any code typed for the previous SMS.
                phoneCodeInput.setText("");
            }
        });
        commitText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode = phoneCodeInput.getText().toString().trim();
                // Submission needs a running countdown, so it is refused when countdownSeconds is
                // 0, whether no code was sent yet or the 90 seconds ran out. This check comes
                // before the empty-code check.
                if (countdownSeconds <= 0) {
                    DialogUtils.showTip((Context) activity, "请先发送验证码");
                } else if (StringUtil.isEmpty(smsCode)) {
                    DialogUtils.showTip((Context) activity, "请输入验证码");
                } else {
                    if (isInvestMode) {
                        EventTracker.trackEvent(DepositInvestSettingActivity.this, "bankaccount_investauthorize");
                        HttpParams params = new HttpParams();
                        params.add("srv_auth_code", srvAuthCode);
                        params.add("sms_code", smsCode);
                        submitData(investAuthUrl, params, investAuthCallback);

                        // Writes "deposit_is_set_invest", not the "_net" key that resolveMode
                        // reads. It is written as soon as the request is sent, before any reply.
                        KDLCApplication.instance.setPreference("deposit_is_set_invest", "1");
                    } else {
                        EventTracker.trackEvent(DepositInvestSettingActivity.this, "bankaccount_transferauthorize");
                        HttpParams params = new HttpParams();
                        params.add("srv_auth_code", srvAuthCode);
                        params.add("sms_code", smsCode);
                        submitData(transferAuthUrl, params, transferAuthCallback);
                        KDLCApplication.instance.setPreference("deposit_is_set_transfer", "1");
                    }
                }
            }
        });

        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry redoes mode resolution so the info URL and srvTxCode match the current
                // flags, then reloads.
                resolveMode();
                loadAuthInfo();
            }
        });
    }

    /**
     * Called only from a successful info reply. It fills the description and commit text from the
     * reply, then sends the first SMS.
     */
    private void showAuthInfo() {
        if (authData != null) {
            descText.setText(authData.getDesc());
            commitText.setText(authData.getAuth_txt());
            sendSmsCode();
        }
    }

    /**
     * Does nothing until authData is loaded. It sends the reply's mobile with this mode's
     * srvTxCode and fixed channel and acqRes values, and the reply goes to smsCodeCallback.
     */
    private void sendSmsCode() {
        if (authData != null) {
            mobile = authData.getMobile();
            loadingDialog = DialogUtils.showProgressDialog(this,
                    "发送验证码...");
            HttpParams params = new HttpParams();
            params.add("mobile", mobile);
            params.add("srv_tx_code", srvTxCode);
            params.add("channel", "000001");
            params.add("acqRes", "");
            submitData(smsCodeUrl, params, smsCodeCallback);
        }
    }

    /**
     * 设置倒计时状态
     */
    private void setCountdownState(boolean state) {
        // true restarts the count at 90, posts the first tick at once, and greys out and disables
        // the send button. false zeroes the count, which also blocks commit, and re-enables the
        // button with the resend text.
        if (state) {
            countdownSeconds = 90;
            countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
            sendCodeText.setTextColor(getResources().getColor(R.color.global_label_btn_sendsms));
            sendCodeText.setEnabled(false);
        } else {
            countdownSeconds = 0;
            sendCodeText.setText("重新发送");
            sendCodeText.setTextColor(getResources().getColor(R.color.global_red_color));
            sendCodeText.setEnabled(true);
        }
    }

    /**
     * 设置显示错误状态
     */
    private void showErrorState() {
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        investSettingLayout.setVisibility(View.GONE);
    }

    /**
     * 设置显示内容状态
     */
    private void showContentState() {
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        investSettingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks so that none of them touches the views of a destroyed screen.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back is handled here without calling super, so the screen closes only through finish;
        // the method still returns false in this case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Same leave confirmation as the title bar's back button.
            if (authData != null && !StringUtil.isEmpty(authData.getDetention_txt())) {
                detentionDialog = DialogUtils.showTwoButtonDialog(this, true, new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                detentionDialog.cancel();
                                finish();
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                detentionDialog.cancel();
                            }
                        }, authData.getDetention_txt(), "放弃", "继续",
                        false);
            } else {
                finish();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
}
