/*
 * Builds and shows a password-error alert, but only on a live context. The alert is a
 * WalletExitConfirmDialog showing the message, or a default network-error text when the message is
 * blank. Its "forgot password" confirm button opens BackPasswordActivity with the stored username
 * as the phone number. Its "retry" cancel button runs the caller's listener when one is given.
 * isContextAlive gates the whole step, so a null or finishing Activity context gets no dialog.
 */
package com.solvino.koudailicai.util.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.password.BackPasswordActivity;
import com.galvovo.codec.Logger;
import com.galvovo.widget.dialog.AlertDialog2;
import com.galvovo.widget.dialog.AlertDialog2.ConfirmClickListener;

/**
 * 密码错误的提示框。
 *
 */
public class PasswordErrorDialog {

    public static WalletExitConfirmDialog showPasswordError(final Context context, String message, final ConfirmClickListener listener) {

        WalletExitConfirmDialog dialog = null;
        // Returns null instead of a dialog when the context is null or a finishing Activity, so
        // callers must handle a null result.
        if (!isContextAlive(context)) {
            return null;
        }

        if (StringUtil.isBlank(message)) {
            message = "网络错误";
        }

        Logger.info("====dialog:", "错误密码提示框：   " + context.toString());
        dialog = new WalletExitConfirmDialog(context);
        dialog.setMessage(message);
        // This final copy lets the anonymous listeners below dismiss the same dialog.
        final WalletExitConfirmDialog finalDialog = dialog;
        dialog.setConfirmButton("忘记密码", new ConfirmClickListener() {

            @Override
            public void onClick(AlertDialog2 mDialog) {
                finalDialog.dismissDialog();
                // open backpassword activity

                Intent intent = new Intent(context, BackPasswordActivity.class);
                intent.putExtra("phone", KDLCApplication.instance.getPreferences().getString("username"));
                intent.putExtra("find_pwd", "find_pay_pwd");
                context.startActivity(intent);
            }

        });
        // When listener is null, retry only dismisses the dialog. Otherwise the caller's listener
        // runs in place of that default.
        dialog.setCancelButton("重试", listener == null ? new ConfirmClickListener() {

            @Override
            public void onClick(AlertDialog2 mDialog) {
                finalDialog.dismissDialog();
            }
        } : listener);

        dialog.setCancelableOnTouchOutside(true);
        dialog.showDialog();

        return dialog;
    }

    public static boolean isContextAlive(Context context) {

        if (context == null) {
            return false;
        }

        // Contexts that are not an Activity, such as the application context, always count as
        // alive.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return false;
            }
        }

        return true;
    }
}
