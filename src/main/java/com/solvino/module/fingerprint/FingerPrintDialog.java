/*
 * Shows a non-cancelable dialog that runs a fingerprint check and reports the outcome to a
 * caller-supplied FingerPrintCallback. Showing the dialog starts listening through a
 * FingerPrintChecker, which is created on the first show and reused after that; dismissing the
 * dialog stops listening. Results arrive in managerCallback, which updates the info text and
 * forwards success, counted failures and lockout to the callback. When no fingerprint is enrolled,
 * or the sensor cannot process input, the info text becomes a link that closes the dialog and
 * opens settings.
 */
package com.solvino.module.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.dialog.WalletExitConfirmDialog;
import com.galvovo.sdk.component.click.DebouncedClickListener;
import com.galvovo.widget.dialog.AlertDialog2;

import java.lang.ref.WeakReference;

/**
 * 指纹验证对话框
 */
public class FingerPrintDialog extends AlertDialog2 {
    private TextView cancelText;
    private TextView infoText;
    private WalletExitConfirmDialog helper;
    /**
     * Held weakly, so the caller must keep its own strong reference to the listener; once that
     * listener is collected, every result is dropped without notice.
     */
    private WeakReference<FingerPrintCallback> listenerRef;
    /**
     * Null until the first show; the dismiss listener checks for null since no checker exists
     * before then.
     */
    private FingerPrintChecker fingerManager;
    private Context context;
    private long startTime;
    private int failCount = 0;

    public FingerPrintDialog(Context context) {
        super(context);
        this.context = context;
        setContentLayout(R.layout.activity_fingerprint_verify_dialog);
        setDialogCancelable(false);
        initViews();
    }

    /**
     * Replaces any earlier listener; call it before showDialog so the first result has somewhere
     * to go.
     */
    public void setResultListener(FingerPrintCallback listener) {
        listenerRef = new WeakReference<FingerPrintCallback>(listener);
    }

    private void initViews() {
        cancelText = (TextView) findView(R.id.text_cancel);
        infoText = (TextView) findView(R.id.tv_show_info);
        cancelText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                cancelDialog();
            }
        });

        // Listening is tied to the dismiss and show events, so each show starts a scan and each
        // dismiss stops it.
        setOnDialogDismissListener(new AlertDialog2.OnDialogDismissListener() {
            @Override
            public void onDialogDismiss(AlertDialog2 dialog) {
                if (fingerManager != null) {
                    fingerManager.stopListening();
                }
            }
        });

        setOnDialogShowListener(new AlertDialog2.OnDialogShowListener() {
            @Override
            public void onDialogShow(AlertDialog2 dialog) {
                startListening();
            }
        });
    }

    private void startListening() {
        // On the first show the checker is built and given managerCallback before
        // updateFingerState runs, since that method calls into fingerManager and would fail on
        // null.
        if (fingerManager == null) {
            fingerManager = new FingerPrintChecker(context);
            fingerManager.setCallback(managerCallback);
            infoText.setText("长按指纹解锁键");
            infoText.setTextColor(context.getResources().getColor(R.color.selfcenter_global_text_color));
            updateFingerState();
            startTime = System.currentTimeMillis();
        } else {
            updateFingerState();
        }
    }

    private FingerPrintChecker.CheckCallback managerCallback = new FingerPrintChecker.CheckCallback() {
        @Override
        public void onSucceeded() {
            DialogUtils.showLongToast(context, "解锁成功");
            // The dialog is dismissed first, which stops the checker, and only then is the caller
            // told of the success.
            dismissDialog();
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onVerifySucceeded();
            }
        }

        @Override
        public void onFailed(int tryCount) {
            // Only a tryCount of 0 is treated as a failure: it is counted, forwarded, shown in red
            // with a shake, and listening restarts; any other tryCount changes nothing.
            if (tryCount == 0) {
                failCount++;

                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onVerifyFailed();
                }

                infoText.setTextColor(context.getResources().getColor(R.color.actionsheet_red));
                infoText.setText("解锁失败，请重试");
                Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake);
                infoText.startAnimation(shakeAnim);
                fingerManager.startListening();
            }
        }

        @Override
        public void onError(int errorCode) {
            // UNABLE_TO_PROCESS turns the info text into a link to settings. LOCKOUT closes the
            // dialog and reports the lock. Any other code leaves the dialog open with no change.
            switch (errorCode) {
                case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                    infoText.setText("本机可能未设置指纹,点击跳转设置");
                    infoText.setOnClickListener(settingsClickListener);
                    break;
                case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                    DialogUtils.showLongToast(context, "解锁错误次数过多");
                    dismissDialog();
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onVerifyLocked();
                    }
                    break;
                default:

                    break;
            }
        }

        @Override
        public void onEnrollChecked(boolean enrolled) {
        }
    };

    /**
     * Closes the dialog before leaving for settings, and the dismiss listener then stops the
     * checker.
     */
    private DebouncedClickListener settingsClickListener = new DebouncedClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            dismissDialog();
            FingerPrintSettingsLauncher.launch(context);
        }
    };

    private DebouncedClickListener retryClickListener = new DebouncedClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            updateFingerState();
        }
    };

    /**
     * Called on each show. Without enrolled fingerprints it only shows a hint and a settings link
     * and never starts listening; otherwise it starts the checker unless it is already running, so
     * a second show does not start it twice, and resets the text and color.
     */
    private void updateFingerState() {
        if (!fingerManager.hasEnrolledFingerprints()) {
            DialogUtils.showLongToast(context, "本机尚未设置过指纹");
            infoText.setText("本机尚未设置过指纹,点击跳转设置去设置。");
            infoText.setOnClickListener(settingsClickListener);
        } else {
            if (!fingerManager.isListening()) {
                fingerManager.startListening();
            }
            infoText.setText("长按指纹解锁键");
            infoText.setTextColor(context.getResources().getColor(R.color.selfcenter_global_text_color));
        }
    }
}
