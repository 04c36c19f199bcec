/*
 * Full-screen popup for editing a nickname. The constructor resolves the upload URL, inflates the
 * layout and wires the buttons, and confirming sends the trimmed new name through UploadManager
 * behind a loading dialog. The upload callback closes that dialog and cancels its timeout. On a
 * Runnable posted to dialogHandler, it turns the response's success code into a prompt, a toast,
 * or, on success, a stored preference plus a what=1 message carrying the name to mhandler. The
 * click listener and the callback share dialog, nickNameString and both handlers.
 */
package com.solvino.koudailicai.lib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EmojiInputFilter;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.UploadManager;
import com.solvino.koudailicai.view.CommunityActivity;
import com.solvino.koudailicai.view.KDLCApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNkPopupWindow extends PopupWindow {
	private Activity activity;
	private LinearLayout dialog_dismiss;
	private ClearEditText change_nk_nk;
	private TextView change_nk_cancel, change_nk_sure, prompt;
	private String nickName;
	private Handler dialogHandler;
	private String tempSb;
	private String nickNameString;
	protected int dialogMsg = 1001;
	protected AlertDialog dialog = null;
	private String nickUrl;

	public ChangeNkPopupWindow(Activity activity, String nickName, Handler dialogHandler, String tempSb,
			Handler mhandler) {
		this.activity = activity;
		this.nickName = nickName;
		this.dialogHandler = dialogHandler;
		this.tempSb = tempSb;
		// Field initializers run before this body, so this replaces the empty default Handler
		// declared below.
		this.mhandler = mhandler;
		parseUrl();
		// Runs after the field initializers, so nk_listener already exists when it is attached to
		// the confirm button.
		findViews();
	}

	/**
	 * Uses URL config entry 124 when a config exists, and falls back to
	 * CommunityActivity.nicknameUrl when there is no config or that entry is empty.
	 */
	private void parseUrl() {
		if (KDLCApplication.instance.hasUrlConfig()) {
			nickUrl = KDLCApplication.instance.getUrl(124);
		}
		// Fall back to the default nickname URL
		if (StringUtil.isEmpty(nickUrl)) {
			nickUrl = CommunityActivity.nicknameUrl;
		}
	}

	private void findViews() {
		final View view = LayoutInflater.from(activity).inflate(R.layout.account_change_nickname, null);
		dialog_dismiss = (LinearLayout) view.findViewById(R.id.dialog_dismiss);
		change_nk_nk = (ClearEditText) view.findViewById(R.id.change_nk_nk);
		change_nk_cancel = (TextView) view.findViewById(R.id.change_nk_cancel);
		change_nk_sure = (TextView) view.findViewById(R.id.change_nk_sure);
		prompt = (TextView) view.findViewById(R.id.prompt);
		this.setContentView(view);
		// Fills the screen and is focusable so the edit field can receive keyboard input.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setTouchable(true);
		this.setFocusable(true);
		change_nk_nk.setText(nickName);
		// Puts the cursor after the prefilled current name.
		change_nk_nk.setSelection(change_nk_nk.getText().length());
		EmojiInputFilter.install(activity, change_nk_nk);
		// Both the outer area and cancel close the popup without uploading.
		dialog_dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		change_nk_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
		change_nk_sure.setOnClickListener(nk_listener);
	}

	private View.OnClickListener nk_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			nickNameString = change_nk_nk.getText().toString().trim();
			// Empty input only shows the prompt; it does not return, but the two checks below both
			// require a non-empty name, so nothing else happens. For example, "  " trims to "" and
			// just shows the prompt.
			if (StringUtil.isEmpty(nickNameString)) {
				prompt.setVisibility(View.VISIBLE);
				prompt.setText("昵称不能为空");
			}
			// An unchanged name closes the popup with no request; only a changed, non-empty name
			// is uploaded.
			if (nickName.equals(nickNameString) && !"".equals(nickNameString)) {
				dismiss();
			}
			if (!nickName.equals(nickNameString) && !"".equals(nickNameString)) {
				StringUtil.hideSoftKeyboard(activity);
				dialog = DialogUtils.showLoadingDialog((Context) activity);
				// Timeout message for the loading dialog
				dialogHandler.sendEmptyMessageDelayed(dialogMsg, 35000);
				dialogHandler.post(new Runnable() {
					@Override
					public void run() {
						HttpParams params = new HttpParams();
						params.add("nick_name", nickNameString);
						// The listener is set before upload starts, so the result reaches
						// nickNameListener.
						UploadManager.getInstance().setUploadListener(nickNameListener);
						UploadManager.getInstance().upload(nickUrl, tempSb, params);
					}
				});

			}
		}
	};

	private UploadManager.UploadListener nickNameListener = new UploadManager.UploadListener() {

		@Override
		public void onUploadProcess(int totalSize) {
		}

		@Override
		public void onUploadDone(int responseCode, final String responseMessageString) {
			// Cancels the queued timeout message together with closing the dialog.
			if (dialog.isShowing()) {
				dialog.dismiss();
				dialogHandler.removeMessages(dialogMsg);
			}
			// Any code other than 1 gets the generic connection-error toast, and the popup stays
			// open.
			if (responseCode == 1) {
				dialogHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject obj = new JSONObject(responseMessageString);
							// optInt returns 0 when the key is missing or not numeric, so a reply
							// without success takes the success branch. The codes -1, -2 and -3
							// keep the popup open with a prompt so the user can edit the name.
							if (obj.optInt("success") == 0) {
								dismiss();
								KDLCApplication.instance.getPreferences().put("nickname", nickNameString);
								DialogUtils.showToast((Context) activity, "修改昵称成功");
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("nickNameStr", nickNameString);
								msg.setData(bundle);
								msg.what = 1;
								mhandler.sendMessage(msg);
							} else if (obj.optInt("success") == -1) {
								prompt.setVisibility(View.VISIBLE);
								prompt.setText("昵称包含敏感词汇");
							} else if (obj.optInt("success") == -2) {
								prompt.setVisibility(View.VISIBLE);
								prompt.setText("昵称过长");
							} else if (obj.optInt("success") == -3) {
								prompt.setVisibility(View.VISIBLE);
								prompt.setText("昵称已存在");
							} else {
								dismiss();
								// getString throws when message is absent, which lands in the
								// catch below and shows the network-error toast.
								DialogUtils.showToast((Context) activity, obj.getString("message"));
							}
						} catch (JSONException e) {
							dismiss();
							DialogUtils.showToast((Context) activity, "网络出错，请稍后重试");
							e.printStackTrace();
						}
					}
				});
			} else {
				dialogHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogUtils.showToast((Context) activity, "连接出错，请稍后重试");
					}
				});
			}
		}

		@Override
		public void initUpload(int length) {
		}
	};
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * On each edit, non-empty text hides the prompt and restores the confirm background and
	 * listener; setting the listener also makes the view clickable again after an empty state
	 * disabled it.
	 */
	class textChange implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (change_nk_nk.getText().length() > 0) {
				prompt.setVisibility(View.INVISIBLE);
				change_nk_sure.setBackgroundResource(R.drawable.dialog_nk_sure);
				change_nk_sure.setOnClickListener(nk_listener);
			} else {
				change_nk_sure.setClickable(false);
			}
		}
	}
}
