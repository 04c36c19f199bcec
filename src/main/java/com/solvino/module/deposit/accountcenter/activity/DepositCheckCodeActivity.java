/*
 * Runs the change of the mobile number on a deposit account as two passes through this same
 * screen. When launched with a "phone_number" extra it sends an SMS to that old number and checks
 * the code the user types. On success it relaunches itself without that extra and passes on the
 * verified old number and code. In that second mode the user enters a new number, requests a code
 * for it, and submits everything to the modify endpoint. A 90-second countdown, driven by a
 * Handler, gates resending, and every submit checks it first.
 */
package com.solvino.module.deposit.accountcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.ResponseCallback;
import app.http.request.HttpResponse2;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.deposit.bean.DepositSMSCodeBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpError;

// 1. With an existing mobile number: send an SMS code to it, verify the code,
//    then enter the new mobile number.
// 2. Entering a new mobile number goes directly into the verification interface for a new mobile number.
public class DepositCheckCodeActivity extends BaseActivity {

    /**
     * Preference key for the server auth code from the last successful new-number SMS request,
     * read back when a later request fails with error 4006.
     */
    private static final String LAST_SRV_AUTH_CODE_KEY = "last_srv_auth_code_change";

    /**
     * The only message `what` the countdown handler acts on as a tick; any other value ends the
     * countdown.
     */
    private static final int COUNTDOWN_MESSAGE = 1;

    /**
     * Holds the "phone_number" extra; a non-empty value puts the screen in old-phone mode (see
     * readIntentExtras).
     */
    private String phoneNumber;
    private boolean hasOldPhone = false;
    private String titleText;
    /**
     * These two are only set when checkCodeCallback relaunches this activity; submitNewMobile
     * refuses to submit while either is empty.
     */
    private String oldMobileNum;
    private String oldSmsCode;
    private String newMobile;
    /**
     * The code typed in old-phone mode; checkCodeCallback passes it on as the "oldsmscode" extra.
     */
    private String smsCode;
    /**
     * Taken from the data of a new-number SMS response, or restored from preferences on error
     * 4006; sent as "last_srv_auth_code" and stays null if neither path has run.
     */
    private String srvAuthCode;

    private TitleView titleView;
    private RelativeLayout phoneLayout;
    private TextView descText;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeButton;
    private TextView nextButton;

    /**
     * Endpoint addresses filled once by loadUrls before any request is made.
     */
    private String mobileModifyUrl;
    private String smsCodeApplyUrl;
    private String checkCodeUrl;
    private String mobileModifyPlusUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_check_code);

        // Order matters: bindViews reads hasOldPhone and phoneNumber, and setupTitleBar reads
        // titleText, so readIntentExtras must run before both.
        loadUrls();
        readIntentExtras();
        bindViews();
        setupHook();
        setupTitleBar();
        setupListeners();

        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    private void loadUrls() {
        // Each address comes from the global config by its numeric key; a null or empty value
        // falls back to the built-in address.
        mobileModifyUrl = KDLCApplication.instance.getGlobalConfigValue(317);
        if (StringUtil.isEmpty(mobileModifyUrl)) {
            mobileModifyUrl = "https://deposit.app.example/deposit/user/mobile-modify-code";
        }

        smsCodeApplyUrl = KDLCApplication.instance.getGlobalConfigValue(307);
        if (StringUtil.isEmpty(smsCodeApplyUrl)) {
            smsCodeApplyUrl = "https://deposit.app.example/deposit/user/sms-code-apply";
        }

        checkCodeUrl = KDLCApplication.instance.getGlobalConfigValue(318);
        if (StringUtil.isEmpty(checkCodeUrl)) {
            checkCodeUrl = "https://deposit.app.example/deposit/user/check-code";
        }

        mobileModifyPlusUrl = KDLCApplication.instance.getGlobalConfigValue(319);
        if (StringUtil.isEmpty(mobileModifyPlusUrl)) {
            mobileModifyPlusUrl = "https://deposit.app.example/deposit/user/mobile-modify-plus";
        }
    }

    private void readIntentExtras() {
        // A missing or empty extra selects new-number mode, for example on the relaunch from
        // checkCodeCallback, which does not set it.
        phoneNumber = this.getIntent().getStringExtra("phone_number");
        if (StringUtil.isEmpty(phoneNumber)) {
            hasOldPhone = false;
            titleText = "新手机号";
        } else {
            hasOldPhone = true;
            titleText = "验证";
        }

        // Both are null in old-phone mode, because only the relaunch sets them.
        oldMobileNum = this.getIntent().getStringExtra("oldmobilenum");
        oldSmsCode = this.getIntent().getStringExtra("oldsmscode");
    }

    private void bindViews() {
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone_layout);
        descText = (TextView) findViewById(R.id.tv_check_desc);
        phoneInput = (EditText) findViewById(R.id.et_deposit_input_phone_number);
        codeInput = (EditText) findViewById(R.id.ed_deposit_input_phone_code);
        getCodeButton = (TextView) findViewById(R.id.tv_deposit_get_phone_code);
        nextButton = (TextView) findViewById(R.id.tv_next);

        // Old-phone mode hides the number field, since the number is already known, and shows it
        // masked with its last four digits in the hints instead.
        if (hasOldPhone) {
            phoneLayout.setVisibility(View.GONE);
            descText.setText("请输入开户手机" + StringUtil.maskPhone(phoneNumber) + "收到的验证码，验证身份");
            codeInput.setHint("请输入尾号" + StringUtil.getLastFourDigits(phoneNumber) + "收到的验证码");
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            descText.setText("请输入新的存管账户手机号");
            codeInput.setHint("请输入短信验证码");
        }
    }

    private void setupHook() {
    }

    private void setupTitleBar() {
        titleView = (TitleView) findViewById(R.id.title_deposit_check_code);
        titleView.setTitle(titleText);
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DepositCheckCodeActivity.this.finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }

    private void setupListeners() {
        // get code
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the code field so that a code from an earlier send is not submitted
                // along with the new one.
                codeInput.setText("");

                if (hasOldPhone) {
                    sendOldPhoneSms();
                } else {
                    sendNewPhoneSms();
                }
            }
        });

        // next step
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasOldPhone) {
                    EventTracker.onEvent(DepositCheckCodeActivity.this, "bankaccount_phone_change_oldphone");
                    checkOldPhoneCode();
                } else {
                    EventTracker.onEvent(DepositCheckCodeActivity.this, "bankaccount_phone_change_newphone");
                    submitNewMobile();
                }
            }
        });
    }

    /**
     * Submit new mobile number
     */
    private void submitNewMobile() {
        // Checks run in order: number present, number length, code present, countdown running,
        // then the first-step data. The first failure shows a toast and stops with no request
        // sent.
        newMobile = phoneInput.getText().toString().trim();
        if (StringUtil.isEmpty(newMobile)) {
            DialogUtils.showShortToast((Context) context, "请先输入手机号");
            return;
        } else if (newMobile.length() < 11) {
            DialogUtils.showShortToast((Context) context, "手机号格式错误");
            return;
        }

        String smsCode = codeInput.getText().toString().trim();
        if (StringUtil.isEmpty(smsCode)) {
            DialogUtils.showShortToast((Context) context, "请输入验证码");
            return;
        } else if (countdownSeconds <= 0) {
            DialogUtils.showShortToast((Context) context, "请先发送验证码");
            return;
        }

        // Catches the case where this mode was reached without passing the old-phone step.
        if (StringUtil.isEmpty(oldMobileNum) || StringUtil.isEmpty(oldSmsCode)) {
            DialogUtils.showShortToast((Context) context, "提交失败，请返回上页重新验证手机号");
            return;
        }

        progressDialog = DialogUtils.showLoadingDialog(this, "提交中...");
        HttpParams params = new HttpParams();
        params.add("old_mobile", oldMobileNum);
        params.add("old_sms_code", oldSmsCode);
        params.add("mobile", newMobile);
        params.add("acqRes", "");
        // Either the code from the latest new-number send or the one restored on error 4006; null
        // if no send has returned either.
        params.add("last_srv_auth_code", srvAuthCode);
        params.add("sms_code", smsCode);
        params.add("channel", "000001");

        // The result, including navigation to the success screen, is handled in
        // changeMobileCallback.
        request(mobileModifyPlusUrl, params, changeMobileCallback);
    }


    /**
     * Check code for the old phone number
     */
    private void checkOldPhoneCode() {
        // Unlike submitNewMobile, the countdown is checked before the code field, so with no send
        // the user sees "send first" even if the field is empty.
        if (countdownSeconds <= 0) {
            DialogUtils.showShortToast((Context) context, "请先发送验证码");
            return;
        }

        smsCode = codeInput.getText().toString().trim();
        if (StringUtil.isEmpty(smsCode)) {
            DialogUtils.showShortToast((Context) context, "请输入验证码");
            return;
        }

        progressDialog = DialogUtils.showLoadingDialog(this, "检验中....");
        HttpParams params = new HttpParams();
        params.add("phone", phoneNumber);
        params.add("code", smsCode);

        request(checkCodeUrl, params, checkCodeCallback);
    }


    /**
     * Send SMS to the old phone number
     */
    private void sendOldPhoneSms() {
        progressDialog = DialogUtils.showLoadingDialog(this, "发送验证码...");
        // Sent with no parameters; the countdown starts only when sendOldPhoneCallback sees code
        // "0".
        request(mobileModifyUrl, sendOldPhoneCallback);
    }


    /**
     * Send SMS to the new phone number
     */
    private void sendNewPhoneSms() {
        // Stores the trimmed number in newMobile, but submitNewMobile reads the field again, so a
        // number edited after sending is the one submitted.
        newMobile = phoneInput.getText().toString().trim();
        if (StringUtil.isEmpty(newMobile)) {
            DialogUtils.showShortToast((Context) context, "请输入手机号");
            return;
        } else if (newMobile.length() < 11) {
            DialogUtils.showShortToast((Context) context, "手机号格式错误");
            return;
        }

        progressDialog = DialogUtils.showLoadingDialog(this, "发送验证码...");

        HttpParams params = new HttpParams();
        params.add("mobile", newMobile);
        params.add("srv_tx_code", "mobileModifyPlus");
        params.add("channel", "000001");
        params.add("acqRes","");
        request(smsCodeApplyUrl, params, sendNewPhoneCallback);
    }


    /**
     * Active: sets 90 seconds, posts the first tick at once and disables the button. Inactive:
     * sets 0, so submits are refused until the next send, relabels the button and enables it.
     */
    private void setCountdownActive(boolean active) {
        if (active) {
            countdownSeconds = 90;
            // Posted without delay so the label changes to the countdown text at once; the handler
            // schedules each later tick.
            countdownHandler.sendEmptyMessage(COUNTDOWN_MESSAGE);
            getCodeButton.setTextColor(getResources().getColor(R.color.global_label_btn_sendsms));
            getCodeButton.setEnabled(false);
        } else {
            countdownSeconds = 0;
            getCodeButton.setText("重新发送");
            getCodeButton.setTextColor(getResources().getColor(R.color.global_red_color));
            getCodeButton.setEnabled(true);
        }
    }


    ///////////////// HTTP STUFF /////////////////////

    /**
     * Send SMS callback for the new phone number
     */
    private ResponseCallback<HttpResponse2> sendNewPhoneCallback = new ResponseCallback<HttpResponse2>()  {
        @Override
        public void onSuccess(HttpResponse2 response) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Only the code "0" counts as success; any other code closes the dialog and changes
            // nothing.
            if ("0".equals(response.getCode())) {
                setCountdownActive(true); // count down
                DialogUtils.showShortToast((Context) context, "验证码已发送");

                // With a "0" code but data that can't be parsed, the countdown still runs, but
                // srvAuthCode keeps its earlier value and the server message is shown.
                DepositSMSCodeBean data = JsonUtil.fromJson(response.getData(), DepositSMSCodeBean.class);
                if (data != null) {
                    srvAuthCode = data.getSrvAuthCode();   // save the data
                    // Persisted so that the error 4006 branch in onFailure can restore it, even in
                    // a later instance of this screen.
                    PreferenceHelper.getInstance().putString(LAST_SRV_AUTH_CODE_KEY, srvAuthCode);
                    Logger.info("===last_srv_auth_code",srvAuthCode);
                }else {
                    DialogUtils.showShortToast((Context) context, response.getMessage());
                }
            }
        }

        @Override
        public void onFailure(HttpError error) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Error code 4006 is handled like a send: the saved auth code is restored, the
            // countdown starts and the server's message is shown.
            if (4006 == error.getErrorCode()) {
                srvAuthCode = PreferenceHelper.getInstance().getString(LAST_SRV_AUTH_CODE_KEY);
                Logger.info("===err   last_srv_auth_code",srvAuthCode);
                setCountdownActive(true); // count down
                DialogUtils.showShortToast((Context) context, error.getErrorMessage());
            } else if (!StringUtil.isEmpty(error.getErrorMessage())) {
                DialogUtils.showShortToast((Context) context, error.getErrorMessage());
            } else {
                DialogUtils.showShortToast((Context) context, "系统繁忙，请稍后再试。");
            }
        }

        @Override
        public void onFiltered() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Send SMS callback for the old phone
     */
    private ResponseCallback<HttpResponse2> sendOldPhoneCallback = new ResponseCallback<HttpResponse2>()  {
        @Override
        public void onSuccess(HttpResponse2 response) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if ("0".equals(response.getCode())) {
                Logger.debug("=====msg", "调用成功： " + response.getMessage());
                setCountdownActive(true); // count down
                DialogUtils.showShortToast((Context) context, "验证码已发送");
            } else {
                // In old-phone mode a non-"0" reply is shown as a message dialog rather than a
                // toast.
                DialogUtils.showMessageDialog((Activity) DepositCheckCodeActivity.this, response.getMessage());
            }
        }

        @Override
        public void onFailure(HttpError error) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The error message is shown as it is, with no fallback text when it is empty, unlike
            // the other callbacks.
            DialogUtils.showShortToast((Context) DepositCheckCodeActivity.this, error.getErrorMessage());
            Logger.debug("=====msg", "调用error： " + error.toString());
        }

        @Override
        public void onFiltered() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Logger.debug("=====msg", "调用onViewResume：onViewResume");
        }
    };

    /**
     * Check SMS code callback for the old phone
     */
    private ResponseCallback<HttpResponse2> checkCodeCallback = new ResponseCallback<HttpResponse2>()  {
        @Override
        public void onSuccess(HttpResponse2 response) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if ("0".equals(response.getCode())) {
                if (!StringUtil.isEmpty(response.getMessage())) {
                    DialogUtils.showShortToast((Context) DepositCheckCodeActivity.this, response.getMessage());
                }

                // Relaunches this class without "phone_number", so the new instance opens in
                // new-number mode carrying the verified old number and code; finish() takes the
                // verification step off the back stack.
                Intent intent = new Intent(DepositCheckCodeActivity.this, DepositCheckCodeActivity.class);
                intent.putExtra("oldmobilenum", phoneNumber);
                intent.putExtra("oldsmscode", smsCode);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onFailure(HttpError error) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!StringUtil.isEmpty(error.getErrorMessage())) {
                DialogUtils.showShortToast((Context) DepositCheckCodeActivity.this, error.getErrorMessage());
            } else {
                DialogUtils.showShortToast((Context) DepositCheckCodeActivity.this, "系统繁忙，请稍后再试。");
            }
        }

        @Override
        public void onFiltered() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Submit verifications callback
     */
    private ResponseCallback<HttpResponse2> changeMobileCallback = new ResponseCallback<HttpResponse2>()  {
        @Override
        public void onSuccess(HttpResponse2 response) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if ("0".equals(response.getCode())) {
                // Saves the new number under "deposit_user_mobile" before moving on, but only
                // after the server returns "0".
                KDLCApplication.instance.setPreference("deposit_user_mobile", newMobile);
                if (!StringUtil.isEmpty(response.getMessage())) {
                    DialogUtils.showShortToast((Context) DepositCheckCodeActivity.this, response.getMessage());
                }
                // after verifications
                Intent intent = new Intent(DepositCheckCodeActivity.this, DepositSetPsdSucceedActivity.class);
                // The success screen is told through "is_change_mobile" that it follows a number
                // change, and it also receives the new number.
                intent.putExtra("is_change_mobile", true);
                intent.putExtra("new_mobile", newMobile);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onFailure(HttpError error) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!StringUtil.isEmpty(error.getErrorMessage())) {
                DialogUtils.showShortToast((Context) context, error.getErrorMessage());
            } else {
                DialogUtils.showShortToast((Context) context, "系统繁忙，请稍后再试。");
            }
        }

        @Override
        public void onFiltered() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };


    /////////////// COUNTDOWN STUFF //////////////

    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNTDOWN_MESSAGE:
                    // Each tick shows the current value, schedules the next tick in one second,
                    // then decrements. Starting from 90, the labels run from "90s" down to "1s",
                    // and the tick that finds 0 ends the countdown about 90 seconds after the
                    // send.
                    if (countdownSeconds > 0) {
                        getCodeButton.setText("重发(" + countdownSeconds + "s)");
                        countdownHandler.sendEmptyMessageDelayed(COUNTDOWN_MESSAGE, 1000L);
                        countdownSeconds--;
                    } else {
                        setCountdownActive(false);
                    }
                    break;
                default:
                    // Any other message stops the countdown instead of being ignored.
                    setCountdownActive(false);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the handler does not touch views after the activity is destroyed
        // and queued messages no longer hold the activity.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Seconds left before a resend is allowed; the handler counts it down, and the submit checks
     * treat 0 as "no valid code sent".
     */
    private int countdownSeconds = 0;
}
