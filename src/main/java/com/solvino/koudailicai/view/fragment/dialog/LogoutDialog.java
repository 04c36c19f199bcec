/*
 * Builds and shows a cancelable logout dialog with three actions: log out, change account and
 * cancel. It returns null without showing anything when DialogUtils.canShowDialog rejects the
 * context. Otherwise the dialog is shown first, its window content is replaced with the logout
 * layout, and the panel is sized to 85% of the stored screen width. A null listener falls back to
 * simply cancelling the dialog.
 */
package com.solvino.koudailicai.view.fragment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.view.KDLCApplication;

/**
 * 退出登录弹窗
 */
public class LogoutDialog {

	public static AlertDialog showLogoutDialog(Context context, OnClickListener logoutListener,
			OnClickListener changeAccountListener) {
		if (!DialogUtils.canShowDialog(context)) {
			return null;
		}
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// The dialog is shown before its window content is set, so the layout below replaces the
		// content of the already displayed window.
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_logout);

		// The width comes from a stored preference string, and parseInt throws if that string is
		// missing or not numeric; e.g. 1080 gives a panel width of 918.
		int screenWidth = Integer.parseInt(KDLCApplication.instance.getPreference("screenWidth"));

		LinearLayout mainView = (LinearLayout) window.findViewById(R.id.dialog_view_logout);

		LayoutParams layoutParams = (LayoutParams) mainView.getLayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.width = (int) (screenWidth * 0.85);
		mainView.setLayoutParams(layoutParams);

		TextView logout = (TextView) window.findViewById(R.id.tv_logout);
		TextView changeAccount = (TextView) window.findViewById(R.id.tv_change_account);
		TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);

		// A supplied listener replaces the default cancel action, so it must close the dialog
		// itself if that is wanted.
		if (logoutListener == null) {
			logout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		} else {
			logout.setOnClickListener(logoutListener);
		}

		if (changeAccountListener == null) {
			changeAccount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		} else {
			changeAccount.setOnClickListener(changeAccountListener);
		}

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		return dialog;
	}
}
