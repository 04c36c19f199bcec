/*
 * Screen that asks for a fingerprint before continuing, showing the saved username formatted as a
 * phone number. Tapping the icon or the tip text opens a FingerPrintDialog whose results go to
 * resultListener, and the gestureFlag extra decides what success does. Two confirm dialogs let the
 * user give up the fingerprint, log out and move to the login screen or the phone registration
 * screen. Every path here that logs out also sets userFinger to false.
 */
package com.solvino.module.fingerprint;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.register.RegisterPhoneActivity;
import com.solvino.module.main.MainActivity;
import com.galvovo.sdk.component.click.DebouncedClickListener;

import java.util.HashMap;

/**
 * 指纹解锁验证页,可点击触发 指纹识别界面;
 */
public class FingerVerifyPage extends BaseActivity {
    private TextView phoneText;
    private TextView tipText;
    private TextView otherAccountText;
    private TextView forgetGestureText;
    private ImageView iconView;
    private AlertDialog alertDialog;
    /**
     * Read once in initViews from the app preferences and used only for the phone display.
     */
    private String username;

    private FingerPrintDialog fingerDialog;

    /**
     * Builds the dialog on the first tap and reuses it; the listener is set before each show so
     * results always reach this page's resultListener.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (fingerDialog == null) {
                fingerDialog = new FingerPrintDialog(FingerVerifyPage.this);
            }
            fingerDialog.setResultListener(resultListener);
            fingerDialog.showDialog();
        }
    };

    private FingerPrintCallback resultListener = new FingerPrintCallback() {
        @Override
        public void onVerifySucceeded() {
            // A gestureFlag of 2 just closes this page, 3 hands off to FingerVerifyRouter with
            // 10001, and any other value, including none, leaves the page open after the dialog
            // has closed.
            if ("2".equals(getIntent().getStringExtra("gestureFlag"))) {
                finish();
            } else if ("3".equals(getIntent().getStringExtra("gestureFlag"))) {
                FingerVerifyRouter.route(FingerVerifyPage.this, 10001);
            }
        }

        @Override
        public void onVerifyFailed() {

        }

        @Override
        public void onVerifyLocked() {
            // On lockout the user is logged out, fingerprint unlock is turned off, and
            // MainActivity is brought up with FLAG_ACTIVITY_CLEAR_TOP before this page finishes.
            DialogUtils.showShortToast(FingerVerifyPage.this.activity, "指纹验证失败次数太多请重新登录");
            KDLCApplication.instance.logout();
            PreferenceHelper.getInstance().putBoolean("userFinger", false);
            Intent intent = new Intent(FingerVerifyPage.this,
                    MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_verify);
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(4342599, false);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        username = KDLCApplication.instance.getPreferences().getString("username");
        tipText = (TextView) findViewById(R.id.tv_show_info);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        iconView.setOnClickListener(clickListener);
        forgetGestureText = (TextView) findViewById(R.id.text_forget_gesture);
        otherAccountText = (TextView) findViewById(R.id.text_other_account);
        otherAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOtherAccountDialog();
            }
        });
        forgetGestureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgetGestureDialog();
            }
        });

        phoneText = (TextView) findViewById(R.id.tv_phone);
        phoneText.setText(StringUtil.formatPhone(username));
        tipText.setText("点击验证");
        tipText.setOnClickListener(clickListener);
    }

    private void showForgetGestureDialog() {
        // alertDialog is overwritten each time a dialog is shown, so the confirm handler cancels
        // whichever dialog was shown last, which is the one being clicked.
        alertDialog = DialogUtils.showFlaggedDialog(
                this,
                false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                        // Turns off fingerprint unlock before logging out; then the broadcast goes
                        // out and the login screen starts with FLAG_ACTIVITY_CLEAR_TOP and the
                        // extras gestureToMain and toMain set to 1.
                        PreferenceHelper.getInstance().putBoolean("userFinger", false);

                        KDLCApplication.instance.logout();
                        sendBroadcast(new Intent("main_show_home"));
                        Intent intent = new Intent(FingerVerifyPage.this,
                                LoginAlreadyActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("gestureToMain", "1");
                        intent.putExtra("toMain", "1");
                        startActivity(intent);

                        finish();
                    }
                }, "忘记指纹密码，需要重新登录");
    }

    private void showOtherAccountDialog() {
        alertDialog = DialogUtils.showFlaggedDialog(
                this,
                false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                        PreferenceHelper.getInstance().putBoolean("userFinger", false);
                        Intent intent = new Intent(
                                FingerVerifyPage.this,
                                RegisterPhoneActivity.class);
                        KDLCApplication.instance.logout();
                        // Besides logging out and clearing userFinger, this path also sets the
                        // gesture preference to 0, which the forget path does not do.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("gesture", "0");
                        KDLCApplication.instance.getPreferences().putAll(params);
                        intent.putExtra("gestureToMain", "1");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }, "确定用其他账号登录吗？");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with gestureCode 1 or gestureFlag 1 just finishes; with gestureFlag 2 it clicks the
        // other-account text, so the user gets the switch-account confirm instead of leaving; any
        // other case also finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("1".equals(getIntent().getStringExtra("gestureCode"))) {
                finish();
            } else if ("1".equals(getIntent().getStringExtra("gestureFlag"))) {
                finish();
            } else if ("2".equals(getIntent().getStringExtra("gestureFlag"))) {
                otherAccountText.performClick();
            } else {
                finish();
            }
        }
        // Returns false for every key, including back, and never calls the superclass handler.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
