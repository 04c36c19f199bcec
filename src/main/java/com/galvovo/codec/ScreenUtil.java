package com.galvovo.codec;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;

import com.galvovo.sdk.component.ui.dailog.OnDialogClickEvent;
import com.galvovo.widget.dialog.AlertDialog2;

import java.util.List;

/**
 * Screen sizes and units, the shared loading dialog, toasts, the two-button dialog, and a few
 * device facts.
 */
public final class ScreenUtil {

    /**
     * The one loading dialog; a new showLoading closes the previous one.
     */
    private static ProgressDialog loadingDialog;

    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A dimension resource in sp, e.g. 18sp gives 18 whatever the font scale.
     */
    public static int getDimensionSize(Context context, int resId) {
        Resources res = context.getResources();
        return (int) (res.getDimension(resId) / res.getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Shows nothing for a context that is not a running Activity.
     */
    public static void showLoading(Context context, String message) {
        dismissLoading();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(false);
        if (message != null && message.length() > 0) {
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
    }

    public static void dismissLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone with its activity
            }
            loadingDialog = null;
        }
    }

    public static void showToast(Context context, String text) {
        ToastUtil.show(context, text);
    }

    public static void toast(Context context, String text) {
        ToastUtil.show(context, text);
    }

    public static void showMessage(Context context, String text) {
        ToastUtil.show(context, text);
    }

    /**
     * A dialog with the given icon (0 for none), title, message and buttons. The confirm button is
     * always there ("确定" when its label is empty); the cancel button only with a label. Either
     * button closes the dialog, then calls the event.
     */
    public static AlertDialog2 showDialog(Context context, int iconRes, String title, String content,
                                          String cancelText, String confirmText, final OnDialogClickEvent event) {
        AlertDialog2 dialog = new AlertDialog2(context);
        dialog.setTitle(title);
        if (iconRes != 0) {
            dialog.setIcon(iconRes);
        }
        dialog.setMessage(content);
        if (cancelText != null && cancelText.length() > 0) {
            dialog.setCancelButton(cancelText, new AlertDialog2.ConfirmClickListener() {
                @Override
                public void onClick(AlertDialog2 dialog) {
                    dialog.dismissDialog();
                    if (event != null) {
                        event.onCancel();
                    }
                }
            });
        }
        dialog.setConfirmButton(confirmText, new AlertDialog2.ConfirmClickListener() {
            @Override
            public void onClick(AlertDialog2 dialog) {
                dialog.dismissDialog();
                if (event != null) {
                    event.onConfirm();
                }
            }
        });
        dialog.showDialog();
        return dialog;
    }

    public static AlertDialog2 showTipDialog(Context context, int iconRes, String title, String content,
                                             String cancelText, String confirmText, OnDialogClickEvent event) {
        return showDialog(context, iconRes, title, content, cancelText, confirmText, event);
    }

    public static AlertDialog2 showOptionsDialog(Context context, int iconRes, String title, String content,
                                                 String cancelText, String confirmText, OnDialogClickEvent event) {
        return showDialog(context, iconRes, title, content, cancelText, confirmText, event);
    }

    /**
     * Widens the view's touch area beyond its bounds by the given pixels, through a TouchDelegate on
     * its parent once laid out.
     */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    public static void setViewPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    /**
     * The name of the process this code runs in, or null when the system does not list it.
     */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
