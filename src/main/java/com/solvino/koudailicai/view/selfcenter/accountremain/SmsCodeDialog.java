/*
 * Shows a non-cancelable dialog that collects an SMS verification code, fills it in automatically
 * from incoming messages, and lets the user request a new code behind a 60-second countdown. Each
 * constructor registers an SmsCodeObserver on the SMS content provider and gives it
 * countdownHandler. That handler both fills the input when the observer reports a code and drives
 * the resend button's countdown through message 0. showDialog must run before any handler message
 * arrives, because the handler uses the views it assigns. A resend POSTs the amount through
 * Volley, and the JSON reply is routed to a SmsCodeListener callback or restarts the countdown,
 * while network failures land in onErrorResponse.
 */
package com.solvino.koudailicai.view.selfcenter.accountremain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.http.HttpRequestPost;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.register.SmsCodeObserver;
import com.galvovo.codec.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 通用输入短信验证码弹框
 */
public class SmsCodeDialog implements Response.ErrorListener {
    private String unusedText = "";
    private EditText codeInput;
    private ImageView closeButton;
    private TextView getCodeButton;
    private SmsCodeObserver smsObserver;
    private Context context;
    private String amount;
    private String tipText;
    private String phoneNumber;
    private String requestUrl;
    private SmsCodeListener listener;
    private TextView placeholderView;
    private TextView titleView;
    private String tip;

    //  倒计时计数
    private int countdown = 60;

    /**
     * Registered with notifyForDescendants set to true, so changes under any sub-path of this
     * provider URI also reach smsObserver.
     */
    private Uri smsUri = Uri.parse("content://sms/");

    /**
     * Resolves the URL through StringUtil.buildUrl and passes this dialog as the error listener,
     * so every failure of the request is handled by onErrorResponse.
     */
    public void sendRequest(final String url, final HttpParams httpParams,
                            final Response.Listener<JSONObject> responseListener) {

        String requestUrl = StringUtil.buildUrl(url);

        HttpRequestPost request = new HttpRequestPost(requestUrl,
                responseListener, this, httpParams);

        // 10-second timeout, zero retries and a backoff multiplier of 1.0, so a failed resend is
        // reported once and not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        RequestManager.addRequest(request, this);
    }

    /**
     * amount,tipText都不为null
     *
     * @param context    上下文环境
     * @param requestUrl 发送验证码的接口
     * @param amount     订单
     * @param tipText    提示
     * @param listener   点击了确定
     */
    public SmsCodeDialog(Context context, String requestUrl,
                         String amount, String tipText,
                         SmsCodeListener listener, String phoneNumber) {
        // Registering here starts SMS watching as soon as the object exists, before showDialog.
        // Without a tip, setTitleText later falls back to the default title.
        this.context = context;
        this.requestUrl = requestUrl;
        this.listener = listener;
        this.amount = amount;
        this.tipText = tipText;
        this.phoneNumber = phoneNumber;
        registerSmsObserver();
    }

    /**
     * Same as the first constructor, plus tip, which showDialog uses as the dialog title.
     */
    public SmsCodeDialog(Context context, String requestUrl,
                         String amount, String tipText,
                         SmsCodeListener listener, String phoneNumber, String tip) {
        this.context = context;
        this.requestUrl = requestUrl;
        this.listener = listener;
        this.amount = amount;
        this.tipText = tipText;
        this.phoneNumber = phoneNumber;
        this.tip = tip;
        registerSmsObserver();
    }

    /**
     * Builds the dialog and wires all of its buttons. It reads the screenWidth preference with
     * Integer.parseInt, which throws if that value is missing or not numeric.
     */
    public AlertDialog showDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The layout is set on the window after show(), replacing the AlertDialog's own content,
        // so the findViewById calls below search dialog_input_code.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_input_code);
        codeInput = (EditText) window.findViewById(R.id.code_input);
        codeInput.requestFocus();
        closeButton = (ImageView) window.findViewById(R.id.close);
        getCodeButton = (TextView) window.findViewById(R.id.get_code);
        titleView = (TextView) window.findViewById(R.id.title);
        setTitleText(tip);
        TextView tv_toWebView = (TextView) window.findViewById(R.id.toWebView);
        // Html.fromHtml renders the masked phone number inside a font tag, so it appears in a
        // different colour from the rest of the prompt.
        tv_toWebView.setText(Html.fromHtml("本次交易需要短信确认，检验码已发送至您手机<font color=\"#ff773b\">" + StringUtil.maskPhone(phoneNumber) + "</font>"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers afterTextChanged with length 0, which hides this
                // close button again.
                codeInput.setText("");
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start,
                                          final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (s != null) {
                    // The clear button is shown only while the input holds at least one character.
                    closeButton.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

        window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                // Stops the observer so it no longer posts to countdownHandler once the user has
                // backed out.
                KDLCApplication.instance.getContentResolver().unregisterContentObserver(smsObserver);
            }
        });

        window.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null or empty input does nothing. The observer stays registered, so an arriving
                // SMS can still fill the field.
                if (codeInput.getText() == null || StringUtil.isEmpty(codeInput.getText().toString())) {
                } else {
                    if (listener != null) {
                        listener.onConfirm(codeInput.getText().toString());
                    }
                    KDLCApplication.instance.getContentResolver().unregisterContentObserver(smsObserver);
                }
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("重新获取验证码");
                // Disabled right away so repeated taps cannot start another request until a
                // response or error re-enables the button.
                getCodeButton.setEnabled(false);
                getCodeButton.setText("获取中");
                HttpParams httpParams = new HttpParams();
                httpParams.add("amount", "" + amount);
                sendRequest(requestUrl, httpParams, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        handleResponse(jsonObject);
                    }

                    public void handleResponse(JSONObject jsonObject) {
                        // The -100 default tells an absent is_try key apart from a present one.
                        // Only is_try equal to 1 goes to onTrial; for example
                        // {"is_try":0,"code":2001} falls through to the code checks.
                        if (jsonObject.optInt("is_try", -100) != -100 && 1 == jsonObject.optInt("is_try")) {
                            listener.onTrial(jsonObject);
                        } else {
                            // A non-empty bind_card_tip takes precedence over the code field and
                            // sends the whole response to onBindCard.
                            if (StringUtil.isEmpty(jsonObject.optString("bind_card_tip"))) {
                                if (jsonObject.optInt("code") == 2001) {
                                    Logger.info("重发验证码成功");
                                    // The countdown restarts from 60, and sending message 0 begins
                                    // a new chain of one-second ticks.
                                    countdown = 60;
                                    countdownHandler.sendEmptyMessage(0);
                                } else if (jsonObject.optInt("code") == 2002) {
                                    Logger.info("切换连连");
                                    listener.onSwitch(jsonObject);
                                } else {
                                    // Any other code restores the button to its idle grey "获取"
                                    // state so the user can retry.
                                    DialogUtils.showShortToast(activity, "获取验证码失败，请重试");
                                    getCodeButton.setEnabled(true);
                                    getCodeButton.setText("获取");
                                    getCodeButton.setTextColor(Color.parseColor("#999999"));
                                    countdown = 60;
                                }
                            }else{
                                listener.onBindCard(jsonObject);
                            }

                        }
                    }
                });

            }
        });

        RelativeLayout rootLayout = (RelativeLayout) window.findViewById(R.id.root);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        // Makes the root fill the window, so the dialog body is laid out within the full screen.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        rootLayout.setLayoutParams(layoutParams);
        int width = Integer.parseInt(KDLCApplication.instance.getPreference("screenWidth"));

        RelativeLayout dialogRoot = (RelativeLayout) window.findViewById(R.id.dialog_root);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialogRoot.getLayoutParams();
        // The body is 85% of the stored screen width; for example, 1080 gives 918 pixels.
        params.width = (int) (width * 0.85f);
        dialogRoot.setLayoutParams(params);
        // The countdown starts immediately, matching the prompt that says a code has already been
        // sent.
        countdownHandler.sendEmptyMessage(0);

        // 允许弹框获取焦点并弹出软键盘
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return dialog;
    }

    /**
     * Runs for any Volley failure of a resend. It re-enables the button and resets the counter so
     * the next countdown starts again at 60.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        DialogUtils.showShortToast(context, "网络异常，请检查网络后重试");
        getCodeButton.setEnabled(true);
        getCodeButton.setText("获取");
        countdown = 60;
    }

    /**
     * Handler() binds to the Looper of the thread running the field initializer, so the dialog
     * must be constructed on a thread that has one. Message 0 reschedules itself: each tick shows
     * the remaining seconds, decrements, and posts 0 again after 1000 ms. For example, the ticks
     * run 60秒 … 1秒, and the 61st tick, at 0, re-enables the button.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The observer has extracted a code: copy it into the field and place the cursor
                // at its end.
                case SmsCodeObserver.MSG_CODE_READY:
                    codeInput.setText(smsObserver.verifyCode);
                    codeInput.setSelection(smsObserver.verifyCode.length());
                    break;
                default:
                    if (countdown > 0) {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(countdown + "秒");
                        getCodeButton.setTextColor(Color.parseColor("#f03232"));
                        countdown--;
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText("获取");
                        getCodeButton.setTextColor(Color.parseColor("#999999"));
                        // Drops any pending tick so the idle state is not overwritten.
                        countdownHandler.removeMessages(0);
                    }
            }
        }
    };

    private void registerSmsObserver() {
        Logger.debug("=====", "initSmsGet");
        // The observer receives countdownHandler so it can post MSG_CODE_READY back to the UI
        // thread.
        smsObserver = new SmsCodeObserver(countdownHandler);
        KDLCApplication.instance.getContentResolver().registerContentObserver(smsUri, true, smsObserver);
    }

    /**
     * Needs titleView, so it works only after showDialog has inflated the layout. A null or empty
     * title falls back to the default "付款提示".
     */
    public void setTitleText(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setText("付款提示");
        } else {
            titleView.setText(title);
        }

    }

    /**
     * Receives the user's choice and the routed resend results. onConfirm gets the raw input text,
     * and the three JSON callbacks get the full resend response.
     */
    public interface SmsCodeListener {
        void onCancel();

        void onConfirm(String sms);

        //试用
        void onTrial(JSONObject jsonObject);

        //需要绑卡
        void onBindCard(JSONObject jsonObject);

        //切换连连
        void onSwitch(JSONObject jsonObject);
    }
}
