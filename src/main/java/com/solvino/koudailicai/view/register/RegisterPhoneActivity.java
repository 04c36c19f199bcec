/*
 * Collects a phone number on the first registration screen and asks the server to send a
 * registration code to it. onCreate resolves the request address, wires the views and listeners,
 * and registers with EventBus. The text watcher enables the next button only for 11-character
 * input. The click handler validates the number, shows a loading dialog, posts a 35-second timeout
 * message and sends the request. sendCodeListener then routes by the response code to the password
 * step, to the login screen, or to a dialog showing the server's message, while a custom numeric
 * keyboard replaces the system one and back presses close it first.
 */
package com.solvino.koudailicai.view.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.module.auxiliary.event.StatusEvent;
import com.solvino.module.main.MainActivity;
import com.galvovo.codec.Logger;
import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 注册第一步：填写手机
 */
public class RegisterPhoneActivity extends BaseActivity {

    private TextView nextButton;

    private ClearEditText phoneEditText;// 输入手机号

    /**
     * Filled by loadRegCodeUrl before any request can be made; it is never left blank, because a
     * blank config value falls back to a fixed address.
     */
    private String regCodeUrl;// 注册请求地址

    private TextView giftText;

    private ImageView backImage;

    // 软键盘
    private KeyboardNumberUtil numberKeyboard;

    // 自定义键盘区域
    private View keyboardView;

    private int requestCount;

    /**
     * Saved at click time so the response listener forwards the same number that was sent, not
     * whatever is typed while the request is pending.
     */
    private String phoneNumber;

    private  double rate = 0.044;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_register_phone);

        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while this screen exists.
        EventBus.getDefault().register(this);
        loadRegCodeUrl();
        initBackButton();
        initViews();
        initExtra();
        bindListeners();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.transparent_true, true);
    }

    /**
     * 加载注册请求地址
     */
    private void loadRegCodeUrl() {
        // Config entry 17 is read only once the config reports ready; if it is not ready or the
        // entry is blank, the fallback address below is used.
        if (getConfig().isReady()) {
            regCodeUrl = getConfig().getValue(17);
        }

        if (StringUtil.isBlank(regCodeUrl)) {
            regCodeUrl = "https://api.example/user/reg-get-code";
        }

    }

    private void initBackButton() {
        backImage = (ImageView) findViewById(R.id.back_img);

        StringUtil.setViewPadding(backImage, 40, 40, 40, 40);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterPhoneActivity.this, MainActivity.class);
                // SINGLE_TOP reuses MainActivity if it is already on top of the stack instead of
                // creating another instance, and this screen then finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                RegisterPhoneActivity.this.startActivity(intent);
                RegisterPhoneActivity.this.finish();
            }
        });
    }

    private void initViews() {
        phoneEditText = (ClearEditText) findViewById(R.id.et_phone_number);
        nextButton = (TextView) findViewById(R.id.tv_next);
        giftText = (TextView) findViewById(R.id.register_gift);

        keyboardView = this.findViewById(R.id.llCustomerKb);

        // The numeric keyboard is tied to the phone field, so its keys write into that field.
        numberKeyboard = new KeyboardNumberUtil(this, keyboardView, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER, phoneEditText);
    }

    private void initExtra() {

    }

    private void bindListeners() {
        phoneEditText.setBindToCustomerKb(true);
        phoneEditText.addTextChangedListener(phoneTextWatcher);
        phoneEditText.setOnTouchListener(phoneTouchListener);

        // A stored flag of 1 shows the notice text from preferences; any other value, including
        // the default 0 when unset, shows the fixed privacy line in a muted colour.
        if (KDLCApplication.instance.getPreferences().getPreferenceInt("register_notice_show", 0) == 1) {
            final String noticeContent = StringUtil.getOrDefault(KDLCApplication.instance.getPreferences().getPreference("register_notice_content"), "");
            final String noticeUrl = StringUtil.getOrDefault(KDLCApplication.instance.getPreferences().getPreference("register_notice_activity_url"), "");

            giftText.setText(noticeContent);

            // getOrDefault turns missing values into empty strings, so the notice only becomes
            // clickable, opening a web view, when a URL is actually stored.
            if (noticeUrl.length() > 0) {
                giftText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.openUrl(RegisterPhoneActivity.this, noticeContent, noticeUrl);
                    }
                });
            }

        } else {
            giftText.setTextColor(getResources().getColor(R.color.global_time_color));
            giftText.setText("示例钱包承诺不会向第三方透露您的个人信息。");
        }

        nextButton.setOnClickListener(nextClickListener);
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Trimming drops spaces around the digits before both the empty check and the format
            // check.
            phoneNumber = phoneEditText.getText().toString().trim();

            // Empty and badly formatted input get separate toasts; only a number that passes
            // isValidPhone reaches the network.
            if (TextUtils.isEmpty(phoneNumber)) {
                DialogUtils.showLongToast(context, "手机号码不能为空");
            } else if (StringUtil.isValidPhone(phoneNumber)) {
                loadingDialog = DialogUtils.showLoadingDialog(RegisterPhoneActivity.this, "请稍后...");
                // The timeout message is removed by sendCodeListener as soon as any response
                // arrives, and the keyboard is hidden once the request is queued.
                handler.sendEmptyMessageDelayed(MSG_REQUEST_TIMEOUT, 35000);
                HttpParams params = new HttpParams();
                params.add("phone", phoneNumber);
                sendRequest(regCodeUrl, params, sendCodeListener);
                numberKeyboard.hideKeyboard();
            } else {
                DialogUtils.showLongToast(context, "手机号码输入不正确");
            }
        }
    };

    Response.Listener<JSONObject> sendCodeListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            try {
                // The dialog and timeout are cleared before any parsing, so they go away even if
                // reading the JSON throws.
                loadingDialog.cancel();
                handler.removeMessages(MSG_REQUEST_TIMEOUT);

                // Code 0 opens the password step, passing is_invited (0 when the key is absent,
                // via optInt) and the phone number.
                if (response.getInt("code") == 0) {
                    Logger.debug(response.toString());
                    EventTracker.onEvent(RegisterPhoneActivity.this, "Login_Register_First_NextStep", "去注册");
                    DialogUtils.showShortToast(context, "验证码已发送");

                    Intent intent = new Intent(RegisterPhoneActivity.this, RegisterPasswordActivity.class);
                    intent.putExtra("is_invited", response.optInt("is_invited"));
                    intent.putExtra("phone", phoneNumber);
                    startActivity(intent);
                } else if (response.getInt("code") == 1001) {
                    EventTracker.onEvent(RegisterPhoneActivity.this, "Login_Register_First_NextStep", "去登录");

                    Intent intent = new Intent(RegisterPhoneActivity.this, LoginAlreadyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("phone", phoneNumber);
                    intent.putExtra("toMain", "1");
                    startActivity(intent);
                } else {
                    // Any other code shows the server's message; a missing code or message key
                    // throws and is only printed.
                    DialogUtils.showMessageDialog(RegisterPhoneActivity.this, response.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is enabled only at exactly 11 characters after trimming the ends; 10 or
            // 12 characters keep it disabled with half-transparent white text (alpha 80).
            if (phoneEditText.getText().toString().trim().length() == 11) {
                nextButton.setEnabled(true);
                nextButton.setTextColor(Color.parseColor("#ffffff"));
            } else {
                nextButton.setEnabled(false);
                nextButton.setTextColor(Color.parseColor("#80ffffff"));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnTouchListener phoneTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The keyboard is shown only when the finger lifts, not on every move event.
            if (event.getAction() == MotionEvent.ACTION_UP) {

                if (v.getId() == R.id.et_phone_number) {
                    numberKeyboard.setRelatedEt(phoneEditText);
                    numberKeyboard.showKeyboard();
                    phoneEditText.requestFocus();
                    StringUtil.setTouchOffset(phoneEditText, event.getX());
                }
            }

            // Returning false lets the field still handle the touch itself.
            return false;
        }
    };

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        // A first back press only closes the custom keyboard; the next one returns to
        // MainActivity, where CLEAR_TOP removes the activities stacked above it.
        if (numberKeyboard.isKeyboardShow()) {
            numberKeyboard.hideKeyboard();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            super.onBackPressed();
        }
    }

    public void onEventMainThread(StatusEvent event) {
        // Only status code 101 closes this screen; all other codes are ignored.
        if (101 == event.getCode()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
