/*
 * Lets the user move money from an available balance into a deposit account, with a custom numeric
 * keyboard and a payment-password board. On create it fetches the transferable amount, and
 * availableMoneyCallback switches between the loading, content and error layouts and stores the
 * amount and the tip text. While the user types, moneyWatcher enables the rollout button, trims
 * the input to two decimals and caps it at that amount. The rollout button checks the amount and
 * opens the password board, whose result posts the money and password to depositUrl.
 * depositListener handles the reply, and passwordDialogListener reopens the board after a wrong
 * password; the shared currentDialog lets each step close the dialog left by the one before.
 */
package com.solvino.koudailicai.view.selfcenter.holdasset;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.CustomPaymentBoard;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.dialog.PasswordErrorDialog;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.selfcenter.accountremain.AccountRemainNewActivity;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpError;
import com.android.volley.Response;
import com.galvovo.widget.dialog.AlertDialog2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转出到存管账户
 */
public class KdbToDepositActivity extends BaseActivity {
    /**
     * Both URLs are set in initUrls before any request is sent; they are protected so a subclass
     * can override initUrls to change them.
     */
    protected String kdbMoneyUrl;
    protected String depositUrl;
    private TitleView titleView; // 标题栏
    private RelativeLayout errNetLayout; // 网络错误布局
    private LinearLayout progressLayout; // 正在加载布局
    private LinearLayout contentLayout; // 总布局
    private TextView availableMoneyText; // 可转金额
    private ClearEditText moneyInput; // 转出金额
    private TextView rolloutButton; // 转出按钮
    private ImageView tipIcon; // 提示图片

    private View keyboardView; // 键盘布局

    private KeyboardNumberUtil keyboardUtil; // 自定义键盘

    /**
     * Receives the reply to the deposit POST sent from the password board, and branches on the
     * reply's code field.
     */
    private Response.Listener<JSONObject> depositListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject response) {
            // Closes the loading dialog that was opened when the password board finished.
            if (null != currentDialog) {
                currentDialog.cancel();
            }
            try {
                // On code 0 this screen opens AccountRemainNewActivity and finishes itself, so
                // Back from there does not return to the filled-in form.
                if (response.getInt("code") == 0) {
                    Intent intent = new Intent(KdbToDepositActivity.this, AccountRemainNewActivity.class);
                    startActivity(intent);
                    finish();
                } else if (response.getInt("code") == -2) {
                    // session过期
                    currentDialog = DialogUtils.showSessionExpiredDialog(KdbToDepositActivity.this);
                } else if (response.getInt("code") == 1005) {
                    if(currentDialog != null){
                        currentDialog.dismiss();
                    }
                    // 密码错误对话框
                    PasswordErrorDialog.showPasswordError(KdbToDepositActivity.this, "",
                            passwordDialogListener);
                } else {
                    // Any code other than 0, -2 or 1005 shows the server's own message text.
                    DialogUtils.showMessageDialog(KdbToDepositActivity.this, response.getString("message"));
                }

            } catch (JSONException e) {
                // Reached when the reply lacks a code field, or lacks the message field in the
                // fallback branch.
                DialogUtils.showShortToast(context, "");
                e.printStackTrace();
            }
        }
    };
    // 密码错误计数弹出框,再次输入
    AlertDialog2.ConfirmClickListener passwordDialogListener = new AlertDialog2.ConfirmClickListener() {
        @Override
        public void onClick(AlertDialog2 dialog) {
            // Closes the password-error dialog and any current dialog, then reopens the password
            // board so the user can try again.
            if(dialog!=null)dialog.close();
            if (null != currentDialog) {
                currentDialog.dismiss();
            }

            new CustomPaymentBoard(KdbToDepositActivity.this, new CustomPaymentBoard.OnInputFinish() {
                @Override
                public void onFinished(String paycode) {
                    currentDialog = DialogUtils.showLoadingDialog(KdbToDepositActivity.this, "");
                    HttpParams mParams = new HttpParams();
                    // rolloutMoney is the value saved at the last rollout tap, not a fresh read of
                    // the field, so the retry sends the amount that was validated.
                    mParams.add("money", rolloutMoney);
                    mParams.add("pay_password", paycode);
                    sendPostRequest(depositUrl, mParams, depositListener);
                }
            }, "", String.valueOf(moneyInput.getText().toString().trim())).showAsDropDown(titleView);
        }
    };
    /**
     * Set when the rollout button is tapped and reused by the password retry path.
     */
    private String rolloutMoney; // 转出金额
    /**
     * Raw kdb_money string from the balance reply; it stays null until a reply with code 0 and a
     * data object arrives.
     */
    private String availableMoney; // 可转金额
    private String tipMessage; // 提示消息
    private TextWatcher moneyWatcher = new TextWatcher() {
        private String currentText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Saved here because afterTextChanged works from this copy of the text, not from the
            // Editable it receives.
            currentText = s.toString();
            // The button is enabled for any text except empty or a lone dot, so "." disables it
            // while "0." enables it.
            if (s.length() > 0 && !".".equals(s.toString())) {
                rolloutButton.setEnabled(true);

            } else {
                rolloutButton.setEnabled(false);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 最多保留两位小数
            int start = currentText.indexOf(".");
            // Example: for "12.345" the dot is at index 2 and 6 - 2 - 1 = 3 digits follow, so the
            // character at index 5 is deleted, leaving "12.34".
            if (start >= 0) {
                if ((currentText.length() - start - 1) > 2) {
                    s.delete(start + 1 + 2, start + 1 + 3);
                }
            }
            // Text that starts with a dot is skipped here, so it is not parsed or compared.
            if (currentText.length() > 0) {
                if (!currentText.toString().trim().startsWith(".")) {
                    // If the typed value exceeds the formatted available amount, the field is
                    // replaced by that amount with the cursor at the end. The setText fires this
                    // watcher again, but the new value equals the cap and is no longer greater, so
                    // the reset does not repeat.
                    if (Double.parseDouble(moneyInput.getText().toString().trim()) > Double.parseDouble(StringUtil
                            .formatMoney(availableMoney))) {
                        moneyInput.setText(StringUtil.formatMoney(availableMoney));
                        moneyInput.setSelection(StringUtil.formatMoney(availableMoney).length());
                        DialogUtils.showLongToast(context, "该卡当前最多能提"
                                + StringUtil.formatDisplayMoney(StringUtil.formatMoney(availableMoney)) + "");
                    }
                }
            }

        }
    };
    /**
     * On finger lift over the amount field, shows the custom decimal keyboard, binds it to the
     * field and puts the cursor where the user touched.
     */
    private View.OnTouchListener inputTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                case R.id.ce_input_money:
                    // 输入金额
                    keyboardUtil.setNumberType(KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.DECIMAL);
                    keyboardUtil.showKeyboard();
                    moneyInput.requestFocus();
                    keyboardUtil.setRelatedEt(moneyInput);
                    StringUtil.setCursorByTouchX(moneyInput, event.getX());
                    break;

                default:
                    break;
                }
            }
            // Returning false leaves the touch to the field's own handling as well.
            return false;
        }
    };
    private ResponseCallback<JSONObject> availableMoneyCallback = new ResponseCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject object) {// 请求数据成功后回调
            if (null != currentDialog) {
                currentDialog.dismiss();
            }
            if (object != null) {
                // Code 0 shows the content layout even if data is missing; in that case
                // availableMoney and tipMessage keep their earlier values.
                if (object.optInt("code") == 0) {
                    // 数据请求正常
                    showContentLayout();
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        availableMoney = data.optString("kdb_money");
                        tipMessage = data.optString("text1");
                        showAvailableMoney();
                    }
                } else {
                    // A non-zero code shows the error layout, whose tap listener reloads the
                    // amount.
                    showErrorLayout();
                    currentDialog = DialogUtils.showMessageDialog(KdbToDepositActivity.this, object.optString("message"));

                }
            } else {
                showErrorLayout();
            }
        }

        @Override
        public void onFiltered() {
            // Only logs; the layouts are left as they are.
            Logger.d("=====msg", "调用onViewResume：onViewResume");
        }

        @Override
        public void onFailure(HttpError error) {// 请求失败后回调
            if (null != currentDialog) {
                currentDialog.dismiss();
            }
            showErrorLayout();
            Logger.d("=====msg", "" + error.toString());
            // An error code of -2 gets the session-expired dialog; every other failure shows the
            // error's message.
            if (error.getErrorCode() == -2) {
                // session过期
                currentDialog = DialogUtils.showSessionExpiredDialog(KdbToDepositActivity.this);
            } else {
                DialogUtils.showMessageDialog(KdbToDepositActivity.this, error.getErrorMessage());
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_kdb_to_deposit);
        // The order matters: the URLs must be set before loadAvailableMoney sends its request, and
        // initViews must find the layouts and the amount field that loading, the keyboard helper
        // and the listeners use.
        initUrls(); // 初始化URL
        initViews();
        initTitle();
        loadAvailableMoney();
        initListeners();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    protected void initUrls() {
        kdbMoneyUrl = StringUtil.getConfigUrl(354, "https://deposit.finance.example/deposit/account/balance-money"); // 查询可转金额
        depositUrl = StringUtil.getConfigUrl(355, "https://deposit.finance.example/deposit/account/deposit-by-balance"); // 转到存管银行
    }

    private void initViews() {
        progressLayout = (LinearLayout) findViewById(R.id.progressView);
        contentLayout = (LinearLayout) findViewById(R.id.ll_kdb_to_deposit);
        errNetLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
        availableMoneyText = (TextView) findViewById(R.id.tv_title_money);
        moneyInput = (ClearEditText) findViewById(R.id.ce_input_money);

        rolloutButton = (TextView) findViewById(R.id.btn_rollout);
        tipIcon = (ImageView) findViewById(R.id.iv_icon_tip);
        keyboardView = findViewById(R.id.llCustomerKb);
        // The keyboard helper is tied to the keyboard layout and the amount field, starting in
        // decimal mode.
        keyboardUtil = new KeyboardNumberUtil(this, keyboardView, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.DECIMAL, moneyInput);
    }

    private void initTitle() {
        titleView = (TitleView) findViewById(R.id.title_kdb_to_deposit);
        titleView.setTitle("");

        titleView.setLeftImageButton(R.drawable.back);
        // The left button simply closes this screen without any request.
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightTextButton("");
        // The right button records a tracking event and opens the transfer-out record list.
        titleView.showRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到转出列表
                EventTracker.onEvent(KdbToDepositActivity.this, "Transfer_Out_Record");
                Intent intent = new Intent();
                intent.setClass(KdbToDepositActivity.this, KdbRollOutListActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Shows the progress layout and hides the content; the error layout is not hidden here, and
     * showContentLayout or showErrorLayout settles the final state once availableMoneyCallback
     * runs.
     */
    private void loadAvailableMoney() {
        progressLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        sendRequest(kdbMoneyUrl, availableMoneyCallback);
    }

    private void initListeners() {
        tipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip is shown only once the balance reply has supplied text1; newlines are
                // removed before Html.fromHtml parses it.
                if (!StringUtil.isEmpty(tipMessage)) {
                    Logger.print("", tipMessage);
                    Logger.print("", tipMessage.replace("\n", ""));
                    currentDialog = DialogUtils.showCharSequenceDialog(KdbToDepositActivity.this, true, null,
                            Html.fromHtml(tipMessage.replace("\n", "")), true);

                }
            }
        });
        moneyInput.addTextChangedListener(moneyWatcher);
        moneyInput.setOnTouchListener(inputTouchListener);
        moneyInput.setBindToCustomerKb(true);
        rolloutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardUtil.hideKeyboard(true);
                // The trimmed text is saved to rolloutMoney so the password board and its retry
                // send the same value.
                rolloutMoney = moneyInput.getText().toString().trim();
                // Rejects an empty amount or one whose rounded value is at most 0, such as "0.00".
                if (StringUtil.isEmpty(rolloutMoney) || StringUtil.roundAmount(Double.parseDouble(rolloutMoney)) <= 0) {
                    DialogUtils.showMessageDialog(KdbToDepositActivity.this, "转出金额必须大于0");
                } else {
                    // An amount above the rounded available balance is refused, and the field is
                    // reset to the raw availableMoney string.
                    if (StringUtil.roundAmount(Double.parseDouble(rolloutMoney)) > StringUtil.roundAmount(Double.parseDouble(availableMoney))) {

                        DialogUtils.showMessageDialog(KdbToDepositActivity.this, "转出金额不能大于您当前可转金额");
                        moneyInput.setText(availableMoney);
                        moneyInput.setSelection(availableMoney.length());
                    } else {

                        // Otherwise the password board opens below the title; when it finishes, a
                        // loading dialog is shown and money plus pay_password are posted, with the
                        // reply going to depositListener.
                        new CustomPaymentBoard(KdbToDepositActivity.this, new CustomPaymentBoard.OnInputFinish() {
                            @Override
                            public void onFinished(String paycode) {
                                currentDialog = DialogUtils.showLoadingDialog(KdbToDepositActivity.this, "");
                                HttpParams mParams = new HttpParams();
                                mParams.add("money", rolloutMoney);
                                mParams.add("pay_password", paycode);
                                sendPostRequest(depositUrl, mParams, depositListener);
                            }
                        }, "", String.valueOf(moneyInput.getText().toString().trim())).showAsDropDown(titleView);
                    }
                }

            }
        });
        // Tapping the error layout repeats the balance request.
        errNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAvailableMoney();
            }
        });

    }

    private void showAvailableMoney() {
        // The hint and the large amount text both use the formatted available amount.
        moneyInput.setHint("本次最多可转出" + StringUtil.formatMoney(availableMoney) + "");
        SpannableString sString = new SpannableString(StringUtil.formatMoney(availableMoney) + "");
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
        // Shrinks only the first character of the amount text to 70 percent of the normal size.
        sString.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        availableMoneyText.setText(sString);
    }

    /**
     * The three layouts are shown one at a time: this method and showContentLayout each set all
     * three.
     */
    private void showErrorLayout() {
        errNetLayout.setVisibility(View.VISIBLE); // 显示网络错误布局
        contentLayout.setVisibility(View.GONE); // 隐藏转出布局
        progressLayout.setVisibility(View.GONE); // 隐藏进度显示
    }

    private void showContentLayout() {
        errNetLayout.setVisibility(View.GONE); // 隐藏网络错误布局
        progressLayout.setVisibility(View.GONE); // 隐藏进度显示
        contentLayout.setVisibility(View.VISIBLE); // 显示转出布局
    }

    /**
     * Back first closes the custom keyboard if it is open; only a press with the keyboard hidden
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if(keyboardUtil.isKeyboardShow())
            keyboardUtil.hideKeyboard();
        else
            super.onBackPressed();
    }
}
