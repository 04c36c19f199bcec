/*
 * Screen where the user turns on fingerprint unlock by passing one fingerprint check. Tapping the
 * info text or the icon opens a FingerPrintDialog, and resultListener handles the outcome: success
 * stores the userFinger preference as true and closes the page, while failure and lockout only
 * show a toast.
 */
package com.solvino.module.fingerprint;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.view.BaseActivity;
import com.galvovo.sdk.component.click.DebouncedClickListener;

/**
 * 指纹设置页
 */
public class FingerPrintSetPage extends BaseActivity {
    private TextView infoText;
    private ImageView iconView;
    private FingerPrintDialog fingerDialog;

    private FingerPrintChecker.CheckCallback fingerCallback = new FingerPrintChecker.CheckCallback()
    {
        @Override
        public void onSucceeded() {
        }

        @Override
        public void onFailed(int errorCode) {
            // 解锁失败
            DialogUtils.showLongToast(FingerPrintSetPage.this.activity, "解锁失败");
            infoText.setText("解锁失败");
        }

        @Override
        public void onError(int errorCode) {
            DialogUtils.showLongToast(FingerPrintSetPage.this.activity, "解锁错误,请更换别的方式解锁");
            infoText.setText("解锁错误,请隔一分钟重试");
            finish();
        }

        @Override
        public void onEnrollChecked(boolean enrolled) {
        }
    };

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            startFingerVerify();
        }
    };

    /**
     * Kept in a field so that the dialog's weak reference to it stays alive as long as the page
     * does.
     */
    private FingerPrintCallback resultListener = new FingerPrintCallback() {
        @Override
        public void onVerifySucceeded() {
            DialogUtils.showShortToast(FingerPrintSetPage.this.activity, "指纹解锁设置成功");
            // Only success writes true here; FingerVerifyPage sets the same userFinger key to
            // false on lockout, on a forgotten fingerprint or on an account switch.
            PreferenceHelper.getInstance().putBoolean("userFinger", true);
            finish();
        }

        @Override
        public void onVerifyFailed() {
            DialogUtils.showLongToast(FingerPrintSetPage.this.activity, "认证失败");
        }

        // On lockout the dialog has already closed itself and this page stays open, so the user
        // may tap again.
        @Override
        public void onVerifyLocked() {
            DialogUtils.showShortToast(FingerPrintSetPage.this.activity, "指纹验证失败次数太多请稍后重试");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(4342599, false);
        infoText = (TextView) findViewById(R.id.tv_show_info);
        infoText.setText("点击验证指纹");
        infoText.setOnClickListener(clickListener);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        iconView.setOnClickListener(clickListener);
    }

    /**
     * Reuses one dialog per page and sets the listener again before each show; the dialog's own
     * show listener starts the scan.
     */
    private void startFingerVerify() {
        if (fingerDialog == null) {
            fingerDialog = new FingerPrintDialog(this);
        }
        fingerDialog.setResultListener(resultListener);
        fingerDialog.showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
