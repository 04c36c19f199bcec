/*
 * Runs a two-step phone-number change. In the first step (isLoginMode true) the user confirms the
 * current phone and login password, which are posted to verifyPwdUrl. On success, the same two
 * inputs are cleared and reused for a new phone and an SMS code. The user requests the code
 * through codeUrl and submits it with the saved current phone and password to changePhoneUrl. One
 * Handler drives the resend countdown and receives the code that SmsCodeObserver reads from the
 * SMS content provider, and a custom numeric keyboard is attached to whichever input is touched.
 */
package com.solvino.koudailicai.view.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.LoginMoreuserInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.galvovo.database.OrmManager;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PutChangeNumberActivity extends BaseActivity {

    private ClearEditText  phoneEdit;
    private TextView       sendCodeView, noticeView, nextButton;
    private String         codeUrl, verifyPwdUrl, changePhoneUrl;
    /**
     * phone is the number last used for a code request or a change request; currentPhone and
     * password are captured in the first step and sent again in the second.
     */
    private String         phone, currentPhone, password;
    private EditText       codeEdit;
    private SmsCodeObserver smsObserver;
    /**
     * State of the send-code button. A value above 0 is the number of seconds still shown, 0 means
     * time ran out, and -1 tells the next tick to restore the initial label.
     */
    private int            countdown;
    /**
     * These are final ints with constant initializers, so they are compile-time constants and can
     * serve as case labels in the handler's switch.
     */
    private final int      msgCountdown = 1, msgNetworkError = 2;
    /**
     * Created with the no-argument constructor while the activity is being built, so messages are
     * handled on the thread that constructed it. That lets the cases update views directly.
     */
    private Handler        handler      = new Handler()
                                        {
                                            @Override
                                            public void handleMessage(Message msg)
                                            {
                                                switch (msg.what) {
                                                    case msgCountdown:
                                                        // Each tick shows the value, then re-posts itself
                                                        // one second later and decrements. Starting from 60,
                                                        // the ticks show "60秒" down to "1秒", and the 61st
                                                        // tick finds 0 and switches to the resend label.
                                                        if (countdown > 0) {
                                                            sendCodeView.setText(countdown + "秒");
                                                            handler.sendEmptyMessageDelayed(msgCountdown, 1000);
                                                            countdown--;
                                                        } else {
                                                            // -1 ends the loop without rescheduling and puts
                                                            // back the original label, so the user can ask for a
                                                            // code again.
                                                            if (countdown == -1) {
                                                                sendCodeView.setText("获取验证码");
                                                                sendCodeView.setEnabled(true);
                                                            } else {
                                                                // Reached when countdown is 0. startCountdown(false)
                                                                // resets countdown to 60 but posts no message, so
                                                                // the loop stops with the resend label shown.
                                                                startCountdown(false);
                                                            }
                                                        }
                                                        break;
                                                    // Cancels the loading dialog that a request left
                                                    // open and tells the user the network failed.
                                                    case msgNetworkError:
                                                        loadingDialog.cancel();
                                                        DialogUtils.showShortToast(context, "网络连接错误,请检查后重试");
                                                        break;
                                                    case SmsCodeObserver.MSG_CODE_READY:
                                                        // verification code read from an incoming SMS
                                                        codeEdit.setText(smsObserver.verifyCode);
                                                        // Moves the cursor to the end of the filled-in code.
                                                        codeEdit.setSelection(smsObserver.verifyCode.length());
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        };

    private KeyboardNumberUtil  keyboardUtil;
    private View                keyboardLayout;
    /**
     * Only ACTION_UP is handled. Every other action falls to the final return true, so DOWN and
     * MOVE events never reach either input's own touch handling.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener()
                                               {
                                                   @Override
                                                   public boolean onTouch(View v, MotionEvent event)
                                                   {
                                                       // Touching the phone input hides the system soft
                                                       // keyboard, shows the custom keyboard if it is not
                                                       // already showing, and re-targets that keyboard to
                                                       // the phone field.
                                                       if (event.getAction() == MotionEvent.ACTION_UP) {
                                                           switch (v.getId()) {
                                                               case R.id.change_inname:
                                                                   if (!keyboardUtil.isKeyboardShow()) {
                                                                       StringUtil.hideSoftKeyboard(PutChangeNumberActivity.this);
                                                                       keyboardUtil.showKeyboard();
                                                                   }
                                                                   keyboardUtil.setRelatedEt(phoneEdit);
                                                                   phoneEdit.requestFocus();
                                                                   StringUtil.setCursorByX(phoneEdit, event.getX());
                                                                   // Returning false lets the phone field's own
                                                                   // handling also process the ACTION_UP.
                                                                   return false;
                                                               case R.id.et_change_verification:
                                                                   // In the first step this input holds the login
                                                                   // password, so the custom numeric keyboard is hidden
                                                                   // and the event is passed on to the view's default
                                                                   // handling.
                                                                   if (isLoginMode) {
                                                                       keyboardUtil.hideKeyboard(false);
                                                                       codeEdit.requestFocus();
                                                                       return false;
                                                                   }
                                                                   // In the second step the field holds a numeric SMS
                                                                   // code, so it is switched to number input and routed
                                                                   // to the custom keyboard.
                                                                   codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                                                                   if (!keyboardUtil.isKeyboardShow()) {
                                                                       StringUtil.hideSoftKeyboard(PutChangeNumberActivity.this);
                                                                       keyboardUtil.showKeyboard();
                                                                   }
                                                                   keyboardUtil.setRelatedEt(codeEdit);
                                                                   codeEdit.requestFocus();
                                                                   StringUtil.setCursorByX(codeEdit, event.getX());
                                                                   // The event is consumed here, so the view's default
                                                                   // handling does not run on this touch.
                                                                   return true;
                                                           }
                                                       }
                                                       // Also reached for any view other than the two
                                                       // inputs.
                                                       return true;
                                                   }
                                               };
    /**
     * True during the password step. Only a successful response in verifyResponseListener sets it
     * to false, and nothing sets it back.
     */
    private boolean             isLoginMode    = true;
    /**
     * Content URI that registerSmsObserver watches, including its descendants, for incoming
     * messages.
     */
    private Uri                 SMS_INBOX      = Uri.parse("content://sms/");

    /**
     * Used by the "already registered" dialog. loadingDialog holds that dialog at this point, so
     * cancelling it closes the prompt before LoginAlreadyActivity opens with the phone and a
     * toMain flag of "1".
     */
    private OnClickListener loginClickListener = new OnClickListener()
                                               {
                                                   @Override
                                                   public void onClick(View v)
                                                   {
                                                       // Closes the "already registered" prompt that is
                                                       // currently held in loadingDialog.
                                                       loadingDialog.cancel();
                                                       Intent intent = new Intent(PutChangeNumberActivity.this, LoginAlreadyActivity.class);
                                                       intent.putExtra("phone", phone);
                                                       intent.putExtra("toMain", "1");
                                                       startActivity(intent);
                                                   }
                                               };

    /**
     * Handles the next button for both steps. The request sent depends on isLoginMode.
     */
    private OnClickListener nextClickListener  = new OnClickListener()
                                               {
                                                   private String code;

                                                   @Override
                                                   public void onClick(View v)
                                                   {
                                                       // Blocks a request when the second input is blank.
                                                       // The toast names a password or an SMS code
                                                       // depending on the current step.
                                                       if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                                                           if (isLoginMode) {
                                                               DialogUtils.showLongToast(context, "请输入登录密码");
                                                           } else {
                                                               DialogUtils.showLongToast(context, "请输入短信验证码");
                                                           }
                                                       } else {
                                                           loadingDialog = DialogUtils.showLoadingDialog(PutChangeNumberActivity.this, "请稍等...");
                                                           // Posts TIMEOUT_MSG 35 seconds ahead. Every response
                                                           // listener removes it, so it fires only if no
                                                           // response arrives in time.
                                                           timeoutHandler.sendEmptyMessageDelayed(TIMEOUT_MSG, 35000L);
                                                           if (isLoginMode) {
                                                               HttpParams params = new HttpParams();
                                                               // Saves the verified phone and password here,
                                                               // because the second step sends them again as
                                                               // cur_phone and password after both inputs have been
                                                               // cleared.
                                                               currentPhone = phoneEdit.getText().toString().trim();
                                                               password = codeEdit.getText().toString().trim();
                                                               params.add("cur_phone", currentPhone);
                                                               params.add("password", password);
                                                               sendRequest(verifyPwdUrl, params, verifyResponseListener);
                                                           } else {
                                                               HttpParams params = new HttpParams();
                                                               // The new phone is trimmed, but the SMS code is sent
                                                               // as typed.
                                                               phone = phoneEdit.getText().toString().trim();
                                                               code = codeEdit.getText().toString();
                                                               // currentPhone and password still hold the values
                                                               // captured in the password step.
                                                               params.add("cur_phone", currentPhone);
                                                               params.add("password", password);
                                                               params.add("new_phone", phone);
                                                               params.add("new_code", code);
                                                               params.add("new_type", "1");
                                                               sendRequest(changePhoneUrl, params, changeResponseListener);
                                                               // Hides the custom keyboard once the change request
                                                               // is sent.
                                                               keyboardUtil.hideKeyboard();
                                                           }
                                                       }
                                                   }
                                               };
    /**
     * Handles the reply to a code request. The countdown is started before the code is checked, so
     * the button is disabled whatever the outcome.
     */
    Response.Listener<JSONObject> codeResponseListener = new Response.Listener<JSONObject>()
                                               {
                                                   @Override
                                                   public void onResponse(JSONObject result)
                                                   {
                                                       try {
                                                           loadingDialog.cancel();
                                                           // Starts the 60-second countdown and disables the
                                                           // send button before the reply is inspected.
                                                           startCountdown(true);
                                                           timeoutHandler.removeMessages(TIMEOUT_MSG);
                                                           if (result.getInt("code") == 0) {
                                                               DialogUtils.showShortToast(context, "验证码已发送");
                                                               codeEdit.requestFocus();
                                                               registerSmsObserver();
                                                           } else if (result.getInt("code") == 1001) {
                                                               loadingDialog = DialogUtils.showFlaggedDialog(PutChangeNumberActivity.this, true, loginClickListener, "该手机号已被注册，立即登录？");
                                                           } else {
                                                               DialogUtils.showMessageDialog(PutChangeNumberActivity.this, result.getString("message"));
                                                               // For any other failure, -1 makes the next tick
                                                               // restore "获取验证码" and stop the countdown, so the
                                                               // user can retry.
                                                               countdown = -1;
                                                           }
                                                       } catch (Exception e) {
                                                           e.printStackTrace();
                                                       }
                                                   }
                                               };

    /**
     * Handles the password check. Success turns the same screen into the new-number form.
     */
    private Response.Listener<JSONObject> verifyResponseListener = new Response.Listener<JSONObject>()
                                               {
                                                   @Override
                                                   public void onResponse(JSONObject result)
                                                   {
                                                       try {
                                                           loadingDialog.cancel();
                                                           timeoutHandler.removeMessages(TIMEOUT_MSG);
                                                           if (result.getInt("code") == 0) {
                                                               // Leaving login mode changes how the touch listener,
                                                               // the next button and the empty-input toast treat
                                                               // the second input.
                                                               isLoginMode = false;
                                                               phoneEdit.setText("");
                                                               codeEdit.setText("");
                                                               noticeView.setText("请输入您的新手机号");
                                                               phoneEdit.requestFocus();
                                                               StringUtil.hideSoftKeyboard(PutChangeNumberActivity.this);
                                                               keyboardUtil.showKeyboard();
                                                               keyboardUtil.setRelatedEt(phoneEdit);
                                                               phoneEdit.setHint("请输入新手机号");
                                                               smsNoticeView.setText("请输入校验码");
                                                               // -1 means any tick still pending resets the button
                                                               // to its initial label. The button is then shown,
                                                               // because the user must request a code for the new
                                                               // number.
                                                               countdown = -1;
                                                               sendCodeView.setVisibility(View.VISIBLE);
                                                               codeEdit.setHint("请输入短信验证码");
                                                           } else if (result.getInt("code") == 1001) {
                                                               loadingDialog = DialogUtils.showFlaggedDialog(PutChangeNumberActivity.this, true, loginClickListener, "该手机号已被注册，立即登录？");
                                                           } else {
                                                               DialogUtils.showMessageDialog(PutChangeNumberActivity.this, result.getString("message"));
                                                           }
                                                       } catch (JSONException e) {
                                                           e.printStackTrace();
                                                       }
                                                   }
                                               };
    private TextView            smsNoticeView;
    /**
     * Handles the final change request. The result field chooses between an immediate change and a
     * pending review.
     */
    Response.Listener<JSONObject>      changeResponseListener = new Response.Listener<JSONObject>()
                                               {
                                                   @Override
                                                   public void onResponse(JSONObject result)
                                                   {
                                                       try {
                                                           loadingDialog.cancel();
                                                           timeoutHandler.removeMessages(TIMEOUT_MSG);
                                                           if (result.getInt("code") == 0) {
                                                               // result 1: the change is complete. The user is
                                                               // marked logged out and must sign in again with the
                                                               // new number.
                                                               if (result.getInt("result") == 1) {
                                                                   KDLCApplication.instance.setPreference("isLogin", "0");
                                                                   // Deletes the stored LoginMoreuserInfo rows for the
                                                                   // old username. This must come before the next line,
                                                                   // which overwrites that preference with the new
                                                                   // phone.
                                                                   OrmManager.deleteWhere(LoginMoreuserInfo.class, "userName=" + KDLCApplication.instance.getPreference("username"));
                                                                   KDLCApplication.instance.setPreference("username", phone);
                                                                   // The dialog's button opens RegisterPhoneActivity.
                                                                   // This activity is not finished here.
                                                                   DialogUtils.showListenerDialog(PutChangeNumberActivity.this, new OnClickListener()
                                                                                                     {
                                                                                                         @Override
                                                                                                         public void onClick(View v)
                                                                                                         {
                                                                                                             Intent intent = new Intent(PutChangeNumberActivity.this, RegisterPhoneActivity.class);
                                                                                                             startActivity(intent);
                                                                                                         }
                                                                                                     }, "恭喜您更换手机号成功,请重新登录");
                                                               } else {
                                                                   // Any other result opens CheckProgressActivity for
                                                                   // the new phone, records show_process as "1", and
                                                                   // closes this screen.
                                                                   Intent intent = new Intent(PutChangeNumberActivity.this, CheckProgressActivity.class);
                                                                   intent.putExtra("username", phone);
                                                                   startActivity(intent);
                                                                   KDLCApplication.instance.setPreference("show_process", "1");
                                                                   finish();
                                                               }
                                                           } else {
                                                               loadingDialog.cancel();
                                                               DialogUtils.showMessageDialog(PutChangeNumberActivity.this, result.getString("message"));
                                                           }
                                                       } catch (JSONException e) {
                                                           e.printStackTrace();
                                                       }
                                                   }
                                               };
    /**
     * Keeps the next button disabled until the phone input, trimmed, is exactly 11 characters and
     * the second input is not empty. For example, 10 digits with a code, or 11 digits with an
     * empty code, both leave it disabled.
     */
    private TextWatcher         inputWatcher  = new TextWatcher()
                                               {

                                                   @Override
                                                   public void onTextChanged(CharSequence s, int start, int before, int count)
                                                   {
                                                       // The second input is checked untrimmed, so spaces
                                                       // alone enable the button. The click handler's
                                                       // trimmed check then rejects them with a toast.
                                                       if (phoneEdit.getText().toString().trim().length() == 11 && codeEdit.getText().length() > 0) {
                                                           nextButton.setEnabled(true);
                                                       } else {
                                                           nextButton.setEnabled(false);
                                                       }
                                                   }

                                                   @Override
                                                   public void beforeTextChanged(CharSequence s, int start, int count, int after)
                                                   {
                                                   }

                                                   @Override
                                                   public void afterTextChanged(Editable s)
                                                   {
                                                   }
                                               };
    private TitleView           title_change_number;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // ADJUST_PAN pans the window instead of resizing it when the system keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_put_change_number);
        initUrls();
        initViews();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    private void initViews()
    {
        // Seeds currentPhone from the launching intent. The password step overwrites it with
        // whatever the phone input holds.
        currentPhone = getIntent().getStringExtra("username");
        title_change_number = (TitleView) findViewById(R.id.title_change_number);
        phoneEdit = (ClearEditText) findViewById(R.id.change_inname);
        phoneEdit.setHint("请输入当前手机号");
        // Pre-fills the current number from the stored username and places the cursor after it.
        String username = KDLCApplication.instance.getPreferences().getString("username");
        if (username != null) {
            phoneEdit.setText(username);
            phoneEdit.setSelection(username.length());
        }

        codeEdit = (EditText) findViewById(R.id.et_change_verification);
        codeEdit.addTextChangedListener(inputWatcher);
        phoneEdit.addTextChangedListener(inputWatcher);
        codeEdit.setOnTouchListener(touchListener);
        phoneEdit.setOnTouchListener(touchListener);

        phoneEdit.setBindToCustomerKb(true);
        sendCodeView = (TextView) findViewById(R.id.tv_change_verification);
        noticeView = (TextView) findViewById(R.id.change_notice);
        nextButton = (TextView) findViewById(R.id.tv_change_next);
        smsNoticeView = (TextView) findViewById(R.id.chang_sms_notic);

        // The custom numeric keyboard starts out bound to the phone input. The touch listener
        // later re-targets it with setRelatedEt.
        keyboardLayout = findViewById(R.id.llCustomerKb);
        // 注意传入了控制给Phone
        keyboardUtil = new KeyboardNumberUtil(this, keyboardLayout, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER, phoneEdit);
        // The title bar's back button closes the screen without any request.
        title_change_number.showLeftButton(new View.OnClickListener()
                                   {

                                       @Override
                                       public void onClick(View v)
                                       {
                                           finish();

                                       }
                                   });
        title_change_number.setLeftImageButton(R.drawable.back);
        title_change_number.setLeftTextButton("返回");
        title_change_number.setTitle("更换手机");
        // Requests an SMS code for the number in the phone input after checking that it is
        // non-empty and passes StringUtil.isPhoneNumber.
        sendCodeView.setOnClickListener(new OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                                                    DialogUtils.showLongToast(context, "手机号码不能为空");
                                                } else {
                                                    // Only a number that passes this check is stored in
                                                    // phone and sent, with type "2", to codeUrl.
                                                    if (StringUtil.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                                                        HttpParams params = new HttpParams();
                                                        loadingDialog = DialogUtils.showLoadingDialog(PutChangeNumberActivity.this, "发送验证码...");
                                                        phone = phoneEdit.getText().toString().trim();
                                                        params.add("phone", phone);
                                                        params.add("type", "2");
                                                        PutChangeNumberActivity.this.sendRequest(codeUrl, params, codeResponseListener);
                                                        timeoutHandler.sendEmptyMessageDelayed(TIMEOUT_MSG, 35000L);
                                                    } else {
                                                        DialogUtils.showLongToast(context, "手机号码输入不正确");
                                                    }
                                                }
                                            }
                                        });
        nextButton.setOnClickListener(nextClickListener);
    }

    /**
     * Reads the three endpoints from the global config when it is ready. Any URL still empty
     * afterwards, including every one when the config is not ready, falls back to a fixed default
     * address.
     */
    private void initUrls()
    {
        if (getConfig().isConfigReady()) {
            codeUrl = getConfig().getGlobalConfigValue(181);
            verifyPwdUrl = getConfig().getGlobalConfigLabel(209);
            changePhoneUrl = getConfig().getGlobalConfigLabel(183);
        }
        if (StringUtil.isEmpty(codeUrl)) {
            codeUrl = "https://deposit.finance.example/user/change-get-code";
        }
        if (StringUtil.isEmpty(verifyPwdUrl)) {
            verifyPwdUrl = "https://deposit.finance.example/user/verify-pwd";
        }
        if (StringUtil.isEmpty(changePhoneUrl)) {
            changePhoneUrl = "https://deposit.finance.example/user/change-phone";
        }
    }

    /**
     * Resets countdown to 60 in both modes. true posts the first tick at once and disables the
     * button, and false shows "重新发送" and re-enables it without posting, which ends the tick loop.
     */
    private void startCountdown(boolean isStart)
    {
        countdown = 60;
        if (isStart) {
            handler.sendEmptyMessage(msgCountdown);
            sendCodeView.setEnabled(false);
        } else {
            sendCodeView.setText("重新发送");
            sendCodeView.setEnabled(true);
        }
    }

    /**
     * Called after each successful code request. Removing the previous observer first keeps
     * repeated requests from leaving several observers registered.
     */
    private void registerSmsObserver()
    {
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        smsObserver = new SmsCodeObserver(handler);
        getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters the SMS observer so it no longer posts to this activity's handler after
        // destruction.
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }

    /**
     * While the custom keyboard is open, back only hides it, and a second back press leaves the
     * screen.
     */
    @Override
    public void onBackPressed()
    {
        if (keyboardUtil.isKeyboardShow()) {
            keyboardUtil.hideKeyboard();
        } else {
            super.onBackPressed();
        }
    }

}
