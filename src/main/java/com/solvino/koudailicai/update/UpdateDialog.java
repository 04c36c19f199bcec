/*
 * Shows the update prompt for an UpdateInfo and, when the user accepts, starts ApkDownloadTask
 * with the same Handler. Static flags coordinate prompts across instances: isDialogShowing marks a
 * dialog opened from a manual check, isReminderPending marks one opened by an automatic check, and
 * ApkDownloadTask.isDownloading blocks a new prompt while a download runs. The ignore choice is
 * saved together with the version it applies to, so automatic checks skip only that version.
 */
package com.solvino.koudailicai.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.UpdateInfo;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.NetworkUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.main.MainActivity;
import com.galvovo.codec.Logger;

public class UpdateDialog {
	private UpdateInfo info;
	private Activity activity;
	private Handler handler;
	private boolean forced;
	/**
	 * Preference keys; the ignore flag is honoured only when the version stored under
	 * KEY_UPDATE_VERSION matches the offered version.
	 */
	public static String KEY_IGNORE_UPDATE = "keyUpdateIgore";
	public static String KEY_UPDATE_VERSION = "keyUpdateVersion";
	public static boolean isDialogShowing = false;
	public static boolean isReminderPending = false;
	private final String pageTag = "loginmore";

	public UpdateDialog(Activity activity, UpdateInfo info, Handler handler) {
		this.activity = activity;
		this.info = info;
		// info is dereferenced here, so it must be non-null when an UpdateDialog is constructed.
		this.forced = this.info.isForce();
		this.handler = handler;
	}

	/**
	 * manul is true for a check the user started. Returns the prepared dialog, or null when the
	 * context is gone, there is no update, the version was ignored on an automatic check, or a
	 * download is already running.
	 */
	public AlertDialog showDialog(final boolean manul) {
		AlertDialog updateDialog = null;
		if (DialogUtils.isContextAlive(activity) && info != null
				&& info.hasUpdate()) {
			if (!manul // 自动检查时
					&& KDLCApplication.instance.getPreferences().getBoolean(
							KEY_IGNORE_UPDATE, false)
					// 已经记录忽略更新
					&& info.getNew_version().equals(
							KDLCApplication.instance.getPreferences().getString(
									KEY_UPDATE_VERSION))) {
				// 已经记录忽略更新的版本 则 当自动检查时不再提醒更新
				return null;
			}
			DialogUtils.cancelToast();
			final AlertDialog dialog = new AlertDialog.Builder(activity).create();
			if (ApkDownloadTask.isDownloading) {
				DialogUtils.showShortToast((Context) activity, "正在下载新版本...");
			} else {
				if (manul) {
					if(isReminderPending) {// 从有更新提示进来的
						// A manual check made while an automatic prompt is pending sends
						// MSG_DISMISS_DIALOG to the handler before showing this dialog.
						handler.sendEmptyMessage(MainActivity.MSG_DISMISS_DIALOG);
					}
					dialog.show();
					isDialogShowing = true;
				} else if (!isDialogShowing) {
					dialog.show();
					isReminderPending = true;
				}
				// Not cancelable, so the back key and outside touches do not close it; only the
				// buttons do.
				dialog.setCancelable(false);
				Window window = dialog.getWindow();
				window.setContentView(R.layout.umeng_update_dialog);
				final Button cancelbtn = (Button) window
						.findViewById(R.id.umeng_update_id_cancel);
				final Button okbtn = (Button) window
						.findViewById(R.id.umeng_update_id_ok);
				Button oklinearbtn = (Button) window
						.findViewById(R.id.umeng_update_id_ok_single);
				TextView versiontext = (TextView) window
						.findViewById(R.id.version_name);
				TextView sizetext = (TextView) window
						.findViewById(R.id.installer_size);
				TextView featurestext = (TextView) window
						.findViewById(R.id.umeng_update_content);
				final CheckBox checkbox = (CheckBox) window
						.findViewById(R.id.umeng_update_id_check);
				// A forced update on Wi-Fi shows only the single download button and hides the
				// ignore checkbox, so the prompt can be left only by downloading.
				if (forced && NetworkUtil.isWifiConnected(this.activity)) {
					Logger.log("wifi is connected");
					cancelbtn.setVisibility(View.GONE);
					okbtn.setVisibility(View.GONE);
					oklinearbtn.setVisibility(View.VISIBLE);
					checkbox.setVisibility(View.GONE);
				} else {
					cancelbtn.setVisibility(View.VISIBLE);
					okbtn.setVisibility(View.VISIBLE);
					oklinearbtn.setVisibility(View.GONE);
					// The checkbox starts from the stored ignore flag.
					checkbox.setChecked(KDLCApplication.instance
							.getPreferences().getBoolean(KEY_IGNORE_UPDATE, false));
				}
				versiontext.setText("版本号：" + info.getNew_version());
				sizetext.setText("大小：" + info.getArd_size());
				featurestext.setText(info.getNew_features());
				cancelbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// keepPending is manul, so closing an automatic prompt clears
						// isReminderPending and closing a manual one leaves it unchanged.
						dismissDialog(dialog,manul);
						saveIgnoreChoice(checkbox);
					}
				});
				okbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveIgnoreChoice(checkbox);
						dismissDialog(dialog,manul);
						DialogUtils.showShortToast((Context) activity, "正在下载新版本...");
						startDownload(info);

					}
				});
				oklinearbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveIgnoreChoice(checkbox);
						dismissDialog(dialog,manul);
						// This single-button path clears isReminderPending itself, whichever way
						// the dialog was opened.
						isReminderPending = false;
						DialogUtils.showShortToast((Context) activity, "正在下载新版本...");
						startDownload(info);
					}
				});
				updateDialog = dialog;
			}

		}
		return updateDialog;
	}

	/**
	 * 关闭提示对话框
	 * 
	 * @param d
	 *            {@link AlertDialog}
	 * @param keepPending
	 *            是否保持不提示状态不变
	 */
	private void dismissDialog(AlertDialog d, boolean keepPending) {
		if (!keepPending) {
			isReminderPending = false;
		}
		isDialogShowing = false;
		d.cancel();
	}

	private void saveIgnoreChoice(final CheckBox checkbox) {
		if (checkbox != null) {
			// Stores the checkbox state and the offered version together; the skip on automatic
			// checks needs both, so a newer version prompts again even when ignore is set.
			KDLCApplication.instance.getPreferences().putBoolean(KEY_IGNORE_UPDATE,
					checkbox.isChecked());
			KDLCApplication.instance.getPreferences().putString(KEY_UPDATE_VERSION,
					info.getNew_version());
		}
	}

	private void startDownload(UpdateInfo info) {
		String cardStatus = Environment.getExternalStorageState();
		// The download is saved to external storage, so when storage is not mounted a message is
		// shown and no task is started.
		if (!cardStatus.equals(Environment.MEDIA_MOUNTED)) {
			DialogUtils.showMessageDialog(activity, "请先插入手机存储卡");
		} else {
			// info.getArd_url() becomes params[0] of doInBackground.
			new ApkDownloadTask(activity, handler)
					.execute(info.getArd_url());
		}
	}

}
