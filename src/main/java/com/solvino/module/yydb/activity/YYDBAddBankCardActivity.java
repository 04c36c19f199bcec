/*
 * Charges the amount passed in the launching intent to a bank card the user picks and types in,
 * then returns the order fields to the caller. onCreate reads the amount and pay password from the
 * intent and resolves the charge and pre-bind URLs from settings, with fallbacks. It then sends a
 * bind-info request, wires the views, a custom numeric keyboard and the text watchers, and
 * registers an SMS content observer. The bank picker result sets bankCode and cardType, which the
 * watchers and the submit handler use to decide when submitting is allowed. Confirming the dialog
 * starts a ChargeRequest whose outcome reaches payListener; the failure payload kept in orderJson
 * is what onPaySuccess parses into the result intent.
 */
package com.solvino.module.yydb.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.register.SmsCodeObserver;
import com.solvino.koudailicai.view.selfcenter.accountremain.ChargeWaitingActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.ChooseBankNameActivity;
import com.solvino.module.auxiliary.payment.ChargeRequest;
import com.solvino.module.auxiliary.payment.StringListener;
import com.solvino.module.yydb.activity.bean.YYDBBindCard;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;
import com.galvovo.framework.http.HttpError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * loadingDialog, uiHandler, MSG_TIMEOUT, context, getSettings, sendRequest and getHandler are not
 * declared here, so they are inherited from BaseActivity or its ancestors.
 */
public class YYDBAddBankCardActivity extends BaseActivity {

    private TitleView titleView;
    private ClearEditText cardNoEdit;
    private EditText verifyEdit;
    private ClearEditText phoneEdit;
    private TextView bankNameView;
    private TextView realNameView;
    private TextView tipView;
    private TextView submitButton;
    private RelativeLayout phoneLayout;
    private ScrollView scrollView;

    private String chargeUrl;
    private String preRealBindUrl;
    private String phoneNumber;
    private String bankName;
    private String bankCode;
    private String cardNumber;
    /**
     * The value "2" makes the submit handler skip the phone and SMS code checks, and lets
     * cardNoWatcher enable submit with only a bank and a card number.
     */
    private String cardType;
    private boolean paypwdStatusSet;
    private String realName;

    private KeyboardNumberUtil keyboardUtil;
    private View keyboardView;

    private AlertDialog confirmDialog;

    /**
     * codeOne serves both as the countdown tick message and as the request code for the bank
     * picker; codeTwo triggers the network error toast.
     */
    private final int codeOne = 1;
    private final int codeTwo = 2;

    private TextView sendCodeButton;
    private Handler mainHandler = new Handler();
    /**
     * Holds the "desc" field of a bind-info response whose code is 0.
     */
    private String responseDesc;
    /**
     * money and payPassword come from the intent extras "money" and "password"; loadIntentData
     * finishes the screen if either one is empty.
     */
    private String money;
    private String payPassword;
    /**
     * Collects the bank name, bank id and stripped card number, and is returned to the caller
     * under "cardInfo".
     */
    private YYDBBindCard bindCard = new YYDBBindCard();

    /**
     * SMS content URI watched by smsObserver; registered in registerSmsObserver and unregistered
     * in onDestroy.
     */
    private Uri smsUri = Uri.parse("content://sms/");
    private SmsCodeObserver smsObserver;

    private String unusedText = "";
    private AlertDialog unusedDialog;

    private View paddingView;
    /**
     * Drives the codeOne messages: a positive value shows the remaining seconds, -1 resets the
     * label, and any other value ends the countdown through setCountdownState(false).
     */
    int countdownSeconds = 0;
    private ViewGroup.LayoutParams paddingParams;

    /**
     * Countdown trace: setCountdownState(true) sets 60 and sends codeOne. Each tick shows "60秒",
     * "59秒" and so on, reposts itself after 1000 ms and decrements. After 60 ticks the value is 0,
     * so the next tick calls setCountdownState(false); that call resets the value to 60 without
     * posting, which stops the loop.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case codeOne:
                    if (countdownSeconds > 0) {
                        sendCodeButton.setText(countdownSeconds + "秒");
                        countdownHandler.sendEmptyMessageDelayed(codeOne,
                                1000);
                        countdownSeconds--;
                    } else {
                        if (countdownSeconds == -1) {
                            sendCodeButton.setText("获取验证码");
                            sendCodeButton.setEnabled(true);
                        } else {
                            setCountdownState(false);
                        }
                    }
                    break;
                case codeTwo:
                    // Closes the inherited loading dialog before showing the connection error
                    // toast.
                    loadingDialog.cancel();
                    DialogUtils.showShortToast(context, "网络连接错误,请检查后重试");
                    break;
                case 10:
                    // 短信验证码自动填入
                    verifyEdit.setText(smsObserver.verifyCode);
                    // Places the cursor after the filled-in code. The code is read from
                    // smsObserver, which was given this handler in registerSmsObserver.
                    verifyEdit.setSelection(smsObserver.verifyCode.length());
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_yydb_addcard);
        loadIntentData();
        loadUrls();
        requestBindInfo();
        bindViews();
        setupTitleBar();
        setupListeners();
        showCardholder();
        registerSmsObserver();
        SystemBarTintAdjustManager.getInstance().setActivity(this)
                .setStatusBar(R.color.global_red_color, true);
    }

    private void loadIntentData() {
        // realName is read here and later shown, masked, by showCardholder.
        paypwdStatusSet = getSettings().hasValue(
                "set_paypwd_status", "1");
        realName = getSettings().getString("realname");

        money = getIntent().getStringExtra("money");
        payPassword = getIntent().getStringExtra("password");
        if (TextUtils.isEmpty(money) || TextUtils.isEmpty(payPassword)) {
            ToastUtil.show(this, "数据出错!请稍后重试");
            // finish() does not return from onCreate, so the remaining setup steps still run after
            // this.
            finish();
        }
        Logger.log("money", money);
    }

    private void loadUrls() {
        // The charge URL is taken from settings only when the user is logged in; otherwise it
        // stays null and the fallback below applies.
        if (getSettings().isLoggedIn()) {
            chargeUrl = getSettings().getUrl(283);
        }
        preRealBindUrl = getSettings().getUrl(134);
        // A blank or missing URL from settings is replaced by the fixed endpoint, so both URLs are
        // non-blank after this method.
        if (StringUtil.isBlank(chargeUrl)) {
            chargeUrl = "https://deposit.payapp.example/pay/consume-charge";
        }
        if (StringUtil.isBlank(preRealBindUrl)) {
            preRealBindUrl = "https://deposit.payapp.example/user-level/pre-real-bind";
        }
    }

    private void requestBindInfo() {
        // Appends the query type=3 to the pre-bind URL; the reply is handled by bindInfoCallback.
        sendRequest(preRealBindUrl + "?type=3",
                bindInfoCallback);
    }

    /**
     * Only successful replies do anything. Code 0 stores "desc", code -2 shows a session-expired
     * dialog and keeps it in loadingDialog, and other codes are ignored. Failures, filtered
     * replies and JSON errors are also ignored.
     */
    ResponseCallback<JSONObject> bindInfoCallback = new ResponseCallback<JSONObject>() {

        @Override
        public void onFiltered() {
        }

        @Override
        public void onFailure(HttpError error) {
        }

        @Override
        public void onSuccess(JSONObject data) {
            try {
                if (data.getInt("code") == 0) {
                    responseDesc = data.getString("desc");
                } else if (data.getInt("code") == -2) {
                    loadingDialog = DialogUtils
                            .showSessionExpiredDialog(YYDBAddBankCardActivity.this);
                }
            } catch (JSONException e) {
            }
        }
    };

    private void bindViews() {
        scrollView = (ScrollView) findViewById(R.id.addscrollview);
        titleView = (TitleView) findViewById(R.id.addcredittitle);
        realNameView = (TextView) findViewById(R.id.userRealName);
        bankNameView = (TextView) findViewById(R.id.chooseBankName);
        cardNoEdit = (ClearEditText) findViewById(R.id.cardNo);
        submitButton = (TextView) findViewById(R.id.submit);
        tipView = (TextView) findViewById(R.id.addcard_tip);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_input_phone);
        phoneEdit = (ClearEditText) findViewById(R.id.phoneNo);
        verifyEdit = (EditText) findViewById(R.id.et_change_verification);
        sendCodeButton = (TextView) findViewById(R.id.tv_change_verification);
        paddingView = findViewById(R.id.tianchong);
        // These layout params are kept and changed later to resize the spacer view below the form
        // while the custom keyboard is open.
        paddingParams = paddingView.getLayoutParams();

        sendCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in this order: bank, card number, empty phone, phone format. Only the
                // first failing check shows a toast.
                phoneNumber = phoneEdit.getText().toString();
                if (StringUtil.isBlank(bankCode)) {
                    DialogUtils.showLongToast(context,
                            "请先选择绑卡银行");
                } else if (StringUtil.isBlank(cardNumber)) {
                    DialogUtils
                            .showLongToast(context, "请输入银行卡号");
                } else if (TextUtils.isEmpty(phoneNumber)) {
                    DialogUtils.showLongToast(context, "手机号码不能为空");
                } else if (!(StringUtil.isPhoneNumber(phoneNumber))) {
                    DialogUtils.showLongToast(context, "请输入正确手机号");
                } else {
                    // Posts MSG_TIMEOUT to the inherited uiHandler, 40 000 ms later, before the
                    // loading dialog opens.
                    uiHandler.sendEmptyMessageDelayed(MSG_TIMEOUT,
                            40000L);
                    loadingDialog = DialogUtils.showLoadingDialog(
                            YYDBAddBankCardActivity.this, "正在提交...");
                    HttpParams params = new HttpParams();
                    // Removes the spaces that cardNoWatcher inserts, so the server receives digits
                    // only.
                    params.add("bank_card", cardNumber.replaceAll(" ", "")
                            .trim());
                    params.add("bank_id", bankCode);
                    params.add("isnew", "1");
                    params.add("stay_phone", phoneNumber);
                }
            }
        });

        keyboardView = findViewById(R.id.llCustomerKb);
        // The keyboard helper starts out bound to the card number field; touchListener later
        // switches it to whichever field is touched.
        keyboardUtil = new KeyboardNumberUtil(YYDBAddBankCardActivity.this,
                keyboardView, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER,
                cardNoEdit);
        keyboardUtil
                .setmKeyboardClickListenr(new KeyboardNumberUtil.KeyboardNumberClickListener() {

                    @Override
                    public void click(String key) {
                    }

                    @Override
                    public void clickDelete() {
                    }

                    @Override
                    public void onAnimationEnd() {
                    }

                    @Override
                    public void handleHideEt(final EditText et,
                            final int scrollDistance) {
                        // When the keyboard would hide the phone or code field, the spacer height
                        // is set to the keyboard height minus the height of the view below that
                        // field. Example: a 600 px keyboard and a 120 px code field give 480 px.
                        // The scroll is posted so that it runs after the new spacer height takes
                        // effect.
                        switch (et.getId()) {
                            case R.id.phoneNo:
                                paddingParams.height = keyboardUtil
                                        .getKeyboardHeight()
                                        - verifyEdit.getHeight();
                                paddingView.setLayoutParams(paddingParams);
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.smoothScrollBy(0,
                                                scrollDistance);
                                    }
                                });
                                break;
                            case R.id.et_change_verification:
                                paddingParams.height = keyboardUtil
                                        .getKeyboardHeight()
                                        - submitButton.getHeight();
                                paddingView.setLayoutParams(paddingParams);
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.smoothScrollBy(0,
                                                scrollDistance);
                                    }
                                });
                                break;
                        }
                    }

                    @Override
                    public void postHideEt() {
                        // Once the keyboard hides, the spacer goes back to 5 dp.
                        paddingParams.height = StringUtil.dipToPx(
                                YYDBAddBankCardActivity.this, 5);
                        paddingView.setLayoutParams(paddingParams);
                    }
                });
    }

    private void showCardholder() {
        // Shows realName through StringUtil.maskName, after the cardholder label.
        realNameView.setText("持卡人   " + StringUtil.maskName(realName));
    }

    private void setupTitleBar() {
        titleView.setTitle(R.string.add_credit_title);
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }

    private void setupListeners() {
        // phoneWatcher is attached to both the phone field and the code field, so an edit in
        // either one rechecks the submit state.
        cardNoEdit.addTextChangedListener(cardNoWatcher);
        phoneEdit.addTextChangedListener(phoneWatcher);
        verifyEdit.addTextChangedListener(phoneWatcher);
        // Only the card and phone fields are flagged for the custom keyboard; touchListener also
        // switches the keyboard to the code field on touch.
        cardNoEdit.setBindToCustomerKb(true);
        phoneEdit.setBindToCustomerKb(true);
        cardNoEdit.setOnTouchListener(touchListener);
        phoneEdit.setOnTouchListener(touchListener);
        verifyEdit.setOnTouchListener(touchListener);
        bankNameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardUtil.hideKeyboard(false);
                Intent intent = new Intent(YYDBAddBankCardActivity.this,
                        ChooseBankNameActivity.class);
                // Uses request code codeOne; the picked bank comes back in onActivityResult.
                startActivityForResult(intent, codeOne);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A bank and a card number are always required. Any cardType other than "2" also
                // needs a non-empty code, a valid phone number and a code of at least 4
                // characters. Example: with a valid phone, the code "123" shows "验证码输入不正确".
                phoneNumber = phoneEdit.getText().toString();
                if (StringUtil.isBlank(bankCode)) {
                    DialogUtils.showLongToast(context,
                            "请先选择绑卡银行");
                } else if (StringUtil.isBlank(cardNumber)) {
                    DialogUtils
                            .showLongToast(context, "请输入银行卡号");
                } else {
                    String code = verifyEdit.getText().toString();
                    if (!"2".equals(cardType)) {
                        if (TextUtils.isEmpty(code)) {
                            DialogUtils.showLongToast(context,
                                    "请输入短信验证码");
                            return;
                        }

                        if (TextUtils.isEmpty(phoneNumber)) {
                            DialogUtils.showLongToast(context,
                                    "手机号码不能为空");
                        } else if (!(StringUtil.isPhoneNumber(phoneNumber))) {
                            DialogUtils.showLongToast(context,
                                    "请输入正确手机号");
                        } else {
                            if (code.length() < 4) {
                                DialogUtils.showLongToast(context,
                                        "验证码输入不正确");
                                return;
                            }
                            if (TextUtils.isEmpty(code)) {
                                DialogUtils.showLongToast(context, "验证码不能为空");
                                return;
                            }
                        }
                    }

                    // 隐藏键盘
                    keyboardUtil.hideKeyboard();
                    StringUtil
                            .hideSoftInput(YYDBAddBankCardActivity.this);

                    // The charge starts only from the dialog's confirm button. The dialog shows
                    // the bank name and the card number as typed, spaces included.
                    confirmDialog = DialogUtils.showLabelDialog(
                            YYDBAddBankCardActivity.this, true,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The charge parameters are the stripped card number, action
                                    // "7", an empty captcha, the amount formatted by
                                    // StringUtil.formatAmount, and the pay password from the
                                    // intent.
                                    HttpParams params = new HttpParams();
                                    params.add("card_no",
                                            cardNumber.replaceAll(" ", "")
                                                    .trim());
                                    params.add("action", "7");
                                    params.add("captcha", "");
                                    params.add("amount",
                                            "" + StringUtil.formatAmount(money));
                                    params.add("pay_password", payPassword);
                                    // bindCard keeps the same stripped number so that the card
                                    // returned to the caller matches the one that was charged.
                                    bindCard.setCard_no(cardNumber.replaceAll(
                                            " ", "").trim());
                                    // 银行卡充值
                                    ChargeRequest Request = new ChargeRequest(
                                            YYDBAddBankCardActivity.this,
                                            getHandler(), payListener,
                                            chargeUrl);
                                    // Parameters must be set before onFinish() is called; the
                                    // request reports its outcome to payListener. The dialog is
                                    // dismissed right afterward.
                                    Request.setParams(params);
                                    Request.onFinish();
                                    confirmDialog.dismiss();
                                }
                            }, "确认银行卡信息", "银行：" + bankName + "\n卡号："
                                    + cardNumber + "\n银行卡相关问题可联系客服");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCodeComm,
            Intent data) {
        switch (requestCode) { // 得到activity的requestcode
            case (codeOne): {
                // Runs only on RESULT_OK, where the picker's intent supplies bankName, bankCode
                // and addcard_tip.
                if (resultCodeComm == RESULT_OK) {
                    bankName = data.getStringExtra("bankName");
                    bankCode = data.getStringExtra("bankCode");
                    bindCard.setBank_name(bankName);
                    bindCard.setBank_id(bankCode);
                    bankNameView.setText(bankName);
                    bankNameView.setTextColor(0xFF333333);
                    tipView.setText(data.getStringExtra("addcard_tip"));
                    // cardType is set to "2" here, so the check below takes the else branch and
                    // hides the phone row; submit then needs only a bank and a card number.
                    cardType = "2";
                    if (!"2".equals(cardType)) {
                        phoneLayout.setVisibility(View.VISIBLE);
                    } else {
                        phoneLayout.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }

    /**
     * On ACTION_UP, switches the custom keyboard to the touched field, focuses it and moves the
     * cursor to the touch x position. The card and phone fields return false so the field also
     * handles the event. The code field, and every non-UP action, return true and consume it.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.cardNo:
                        keyboardUtil.showKeyboard();
                        keyboardUtil.setRelatedEt(cardNoEdit);
                        cardNoEdit.requestFocus();
                        StringUtil.moveCursorToTouch(cardNoEdit, event.getX());
                        return false;
                    case R.id.phoneNo:
                        keyboardUtil.showKeyboard();
                        keyboardUtil.setRelatedEt(phoneEdit);
                        phoneEdit.requestFocus();
                        StringUtil.moveCursorToTouch(phoneEdit, event.getX());
                        return false;
                    case R.id.et_change_verification:
                        keyboardUtil.showKeyboard();
                        keyboardUtil.setRelatedEt(verifyEdit);
                        verifyEdit.requestFocus();
                        StringUtil.moveCursorToTouch(verifyEdit, event.getX());
                        break;
                }
            }
            return true;
        }
    };

    @Override
    protected void onPaySuccess() {
        try {
            keyboardUtil.hideKeyboard(false);
            // orderJson is only assigned in payListener.onFailure, which PaymentFlow also calls
            // with the order before a success. A JSON parse error shows the default error toast
            // and leaves the screen open.
            JSONObject confirmJson = new JSONObject(orderJson);

            // The result carries a serialized HttpParams under "params", holding info_order,
            // no_order and third_platform. Missing keys become empty strings through optString.
            // bindCard is added under "cardInfo".
            Intent backIntent = new Intent();
            HttpParams params = new HttpParams();
            params.add("info_order", confirmJson.optString("info_order"));
            params.add("no_order", confirmJson.optString("no_order"));
            params.add("third_platform",
                    confirmJson.optString("third_platform"));
            Bundle bundel = new Bundle();
            bundel.putSerializable("params", params);
            bundel.putSerializable("cardInfo", bindCard);
            backIntent.putExtras(bundel);
            setResult(RESULT_OK, backIntent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtils.showShortToast(context, "");
        }
    }

    @Override
    protected void onPayCancel() {

    }

    /**
     * Null until payListener.onFailure runs; both onPaySuccess and openChargeWaiting parse it as a
     * JSON object.
     */
    protected String orderJson;

    /**
     * Success goes to onPaySuccess, the failure string is kept in orderJson, and Volley errors are
     * handed to BaseHttpErrorListener.
     */
    StringListener payListener = new StringListener() {
        @Override
        public void onSuccess(String result) {
            Logger.log("iInvestListener", "onChargeSuccess");
            onPaySuccess();
        }

        @Override
        public void onFailure(String error) {
            orderJson = error;
        }

        @Override
        public void onError(VolleyError error) {
            new BaseHttpErrorListener(YYDBAddBankCardActivity.this)
                    .onErrorResponse(error);
        }
    };

    /**
     * Assigned once, during construction, from the inherited getHandler().
     */
    private Handler baseHandler = getHandler();

    /**
     * Starts ChargeWaitingActivity with the same three order fields plus call_source "card", then
     * finishes. Unlike onPaySuccess, it sets no result for the caller.
     */
    private void openChargeWaiting() {
        try {
            keyboardUtil.hideKeyboard(false);
            JSONObject confirmJson = new JSONObject(orderJson);
            Intent waiting = new Intent();
            waiting.setClass(YYDBAddBankCardActivity.this,
                    ChargeWaitingActivity.class);
            waiting.putExtra("no_order", confirmJson.optString("no_order"));
            waiting.putExtra("info_order", confirmJson.optString("info_order"));
            waiting.putExtra("third_platform",
                    confirmJson.optString("third_platform"));
            waiting.putExtra("call_source", "card");
            startActivity(waiting);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtils.showShortToast(context, "");
        }
    }

    /**
     * Groups the card number into blocks of four. beforeTextChanged records the length and space
     * count and empties the buffer. onTextChanged copies the new text and arms the reformatting
     * flag. afterTextChanged rebuilds the spaced text and writes it back.
     */
    private TextWatcher cardNoWatcher = new TextWatcher() {

        int beforeLength = 0, // 改变之前的长度
                afterLength = 0; // 改变之后的长度
        // Set when the length has changed and the text is longer than 3. It also stops the text
        // write-back in afterTextChanged from reformatting again.
        boolean reformatting = false; // 默认是没有改变输入框内容的
        int cursorPos = 0;

        /** 保存一些用户录入的数字符 */
        private StringBuffer digits = new StringBuffer();
        private char[] chars;
        int spaceCount = 0;

        @Override
        public void afterTextChanged(Editable s) {
            if (reformatting) {
                // 去掉所有空格后按四位一组重新插入空格
                cursorPos = cardNoEdit.getSelectionEnd();

                // Removes every space, stepping i back so that the character which shifts into the
                // freed slot is still checked.
                for (int i = 0; i < digits.length(); i++) {
                    if (digits.charAt(i) == ' ') {// 不能是空格
                        digits.deleteCharAt(i);
                        i--;
                    }
                }
                int spaceNumIn = 0;
                for (int i = 0; i < digits.length(); i++) {
                    // Spaces go at 4, 9, 14 and 19 because each earlier space moves the next block
                    // one place right. Example: "12345" becomes "1234 5". Text of up to 20 digits
                    // gets at most four spaces.
                    if (i == 4 || i == 9 || i == 14 || i == 19) {
                        digits.insert(i, ' ');
                        spaceNumIn++;
                    }
                }
                // The cursor moves forward only when spaces were added. Example: typing the 5th
                // digit with the cursor at 5 gives one space where there were none, so the cursor
                // moves to 6.
                if (spaceNumIn > spaceCount) {
                    cursorPos += spaceNumIn - spaceCount;
                }

                chars = new char[digits.length()];
                digits.getChars(0, digits.length(), chars, 0);
                String str = digits.toString();

                // Clamps the cursor to the range 0 to the length of the rebuilt text.
                if (cursorPos > str.length()) {
                    cursorPos = str.length();
                } else if (cursorPos < 0) {
                    cursorPos = 0;
                }

                // setText runs the watcher again. The nested onTextChanged sees reformatting as
                // true and clears it, so the nested afterTextChanged does nothing and there is no
                // endless loop.
                cardNoEdit.setText(str);
                Editable editable = cardNoEdit.getText();

                try {
                    // If the computed position is still out of range, the cursor is placed at the
                    // end of the text.
                    Selection.setSelection(editable, cursorPos);
                } catch (IndexOutOfBoundsException e) {
                    Selection.setSelection(editable, cardNoEdit.getText()
                            .length());
                }
                reformatting = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // Stores the old length and clears the buffer, so onTextChanged refills it with only
            // the new text.
            beforeLength = s.length();
            if (digits.length() > 0) {
                digits.delete(0, digits.length());
            }
            // 计算当前的空格数
            spaceCount = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    spaceCount++;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // cardNumber keeps the inserted spaces; the submit paths strip them before use.
            cardNumber = s.toString();
            afterLength = s.length();
            digits.append(s.toString());
            // Submit is enabled only when both the card number and bankCode are non-blank. With
            // cardType "2" that is enough; otherwise the phone needs at least 11 characters and
            // the code must be non-empty.
            if (StringUtil.isBlank(cardNumber)
                    || StringUtil.isBlank(bankCode)) {
                submitButton.setEnabled(false);
            } else {
                if ("2".equals(cardType)) {
                    submitButton.setEnabled(true);
                } else {
                    if (phoneEdit.getText().length() >= 11
                            && verifyEdit.getText().length() > 0) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                }
            }
            // 如果长度改变且改变后的长度大于3，并且没有改变输入框中的内容，就要进行操作
            if (afterLength != beforeLength && afterLength > 3
                    && !reformatting) {
                reformatting = true; // 标识已经改变
            } else {
                reformatting = false;
            }
        }
    };

    /**
     * Only afterTextChanged acts. It rechecks submit without looking at cardType, so it always
     * requires a phone of at least 11 characters and a non-empty code once a card number and bank
     * are present.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtil.isBlank(cardNumber)
                    || StringUtil.isBlank(bankCode)) {
                submitButton.setEnabled(false);
            } else {
                if (phoneEdit.getText().length() >= 11
                        && verifyEdit.getText().length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both branches reset the counter to 60. true starts the tick loop and disables the button;
     * false shows "重新发送" and enables the button again.
     */
    private void setCountdownState(boolean isCountingDown) {
        countdownSeconds = 60;
        if (isCountingDown) {
            countdownHandler.sendEmptyMessage(codeOne);
            // 设置颜色
            sendCodeButton.setTextColor(getResources().getColor(
                    R.color.global_label_color));
            sendCodeButton.setEnabled(false);
        } else {
            sendCodeButton.setText("重新发送");
            sendCodeButton.setTextColor(getResources().getColor(
                    R.color.global_black_color));
            sendCodeButton.setEnabled(true);
        }
    }

    private void registerSmsObserver() {
        smsObserver = new SmsCodeObserver(countdownHandler);
        // With notifyForDescendants set to true, changes under any child URI of the SMS URI also
        // notify the observer.
        getContentResolver().registerContentObserver(smsUri, true, smsObserver);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the SMS observer and cancels the confirmation dialog if it is still showing,
        // so it is not left attached to a destroyed window.
        super.onDestroy();
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        if (confirmDialog != null) {
            if (confirmDialog.isShowing())
                confirmDialog.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard if it is open; only a second press finishes the
        // screen.
        if (keyboardUtil.isKeyboardShow()) {
            keyboardUtil.hideKeyboard();
        } else {
            finish();
        }
    }

    /**
     * Handles a reply the same way as bindInfoCallback.onSuccess: code 0 stores "desc", code -2
     * shows the session-expired dialog.
     */
    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject data) {
            try {
                if (data.getInt("code") == 0) {
                    responseDesc = data.getString("desc");
                } else if (data.getInt("code") == -2) {
                    loadingDialog = DialogUtils
                            .showSessionExpiredDialog(YYDBAddBankCardActivity.this);
                }
            } catch (JSONException e) {
            }
        }
    };

    /**
     * Ignores any Volley error it receives.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };
}
