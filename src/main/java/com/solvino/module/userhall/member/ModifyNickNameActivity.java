/*
 * Lets the user change their nickname. The text field enables the submit button only when it is
 * non-empty and trims input that goes past a width limit. The button sends the name through
 * UploadManager to an address taken from global config, or from CommunityActivity.nicknameUrl,
 * with the cookie from the launching intent. A "success" of 0 in the reply stores the nickname in
 * preferences and shows a dialog that closes the screen; other codes show a toast.
 */
package com.solvino.module.userhall.member;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.UploadManager;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.CommunityActivity;
import com.solvino.koudailicai.view.KDLCApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 * 
 */
public class ModifyNickNameActivity extends BaseActivity {

	private ClearEditText nickNameInput;
	private TextView modifyButton;
	/**
	 * The address the nickname is posted to; set in readIntentData.
	 */
	private String userKey;
	private String serverCookie;
	/**
	 * The submitted nickname, kept so that the success handler stores the value that was sent, not
	 * what the field holds later.
	 */
	private String nickName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nickname);
		readIntentData();
		initTitleBar();
		initViews();
		bindListeners();

		// 沉浸式状态栏
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private void readIntentData() {
		// The config value is read only when the config is ready; when it isn't ready, or the
		// value is empty, the CommunityActivity address is used.
		if (KDLCApplication.instance.isConfigReady())
			userKey = KDLCApplication.instance.getGlobalConfigValue(124);
		if (StringUtil.isEmpty(userKey))
			userKey = CommunityActivity.nicknameUrl;
		serverCookie = getIntent().getStringExtra("cookieFromServer");
	}

	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("设置昵称");
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		nickNameInput = (ClearEditText) findViewById(R.id.nickname);
		modifyButton = (TextView) findViewById(R.id.modifyNick);
	}
	
	private void bindListeners() {
		nickNameInput.addTextChangedListener(nickNameWatcher);
		modifyButton.setOnClickListener(submitListener);
	}

	private TextWatcher nickNameWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only emptiness is checked, so a name made only of spaces still enables the button.
			if (nickNameInput.getText().length() > 0) {
				modifyButton.setEnabled(true);
			} else {
				modifyButton.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Width rule: a character from 0x4e00 to 0x9fbb counts 2 and any other counts 1, and
			// the trimmed text may count at most 16.
			int length = 0;
			int counter = 0;
			if (TextUtils.isEmpty(nickNameInput.getText())) {
				return;
			} else {
				String raw = nickNameInput.getText().toString();
				String editable = raw.trim();
				// offset is where the trimmed text starts inside the raw text, so deletions map
				// back to positions in s.
				int offset = raw.indexOf(editable);
				char[] str = editable.toCharArray();
				for (int i = 0; i < str.length; i++) {
					length++;
					if (str[i] >= 0x4e00 && str[i] <= 0x9fbb) {
						counter += 2; // 如果是汉字就加2
					} else {
						counter++; // 不是汉字就加1
					}
			        // The loop stops at the first character that pushes the count past 16, so
			        // length then counts the characters up to and including it.
			        if (counter > 16) {
			            break;
			        }
				}
				if (counter > 16) {
		            // Example: nine Chinese characters and no spaces. The ninth makes counter 18,
		            // length is 9 and offset 0, so delete(8, 9) leaves 8 characters at count 16.
		            // The deletion calls this watcher again, and that pass stays within the limit.
		            s.delete(offset + length - 1, offset + editable.length());
		        }
				return;
			}
		}
	};

	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			StringUtil.hideKeyboard(ModifyNickNameActivity.this);
			loadingDialog = DialogUtils
					.showDefaultLoadingDialog(ModifyNickNameActivity.this);
			// Queues timeoutWhat 35 seconds ahead; onUploadDone removes it if the loading dialog
			// is still showing when the reply arrives.
			handler.sendEmptyMessageDelayed(timeoutWhat, 35000);
			// Posting the request lets it run after this click returns, once the loading dialog is
			// up.
			handler.post(new Runnable() {

				@Override
				public void run() {
					HttpParams httpParams = new HttpParams();
					nickName = nickNameInput.getText().toString();
					httpParams.add("nick_name", nickName);
					// The listener is set on the shared UploadManager instance right before each
					// upload, so this screen's uploadListener receives the reply.
					UploadManager.getInstance().setUploadListener(
							uploadListener);
					UploadManager.getInstance().upload(userKey, serverCookie,
							httpParams);
				}
			});
		}
	};

	private UploadManager.UploadListener uploadListener = new UploadManager.UploadListener() {

		@Override
		public void onUploadProcess(int process) {

		}

		@Override
		public void onUploadDone(final int responseCode, final String message) {
			// The timeout message is removed only when the dialog is still showing.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				handler.removeMessages(timeoutWhat);
			}
			// Only responseCode 1 leads to parsing the message as JSON; any other code shows a
			// connection-error toast.
			if (responseCode == 1) {
				// The result is shown through handler.post, so the dialog and toast work runs on
				// the handler's thread, whichever thread calls onUploadDone.
				handler.post(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject response = new JSONObject(message);
							int success = response.optInt("success");
							// Only success 0 saves the nickname locally; -1, -2 and -3 map to
							// fixed messages, and any other value shows the server's own message
							// text.
							if (success == 0) {
								KDLCApplication.instance.getPreferences()
										.putString("nickname",
												nickName);
								DialogUtils.showListenerDialog(
										ModifyNickNameActivity.this,
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												finish();
											}
										}, "修改昵称成功！");
							} else if (response.optInt("success") == -1) {
								DialogUtils.showShortToast((Context) context, "昵称包含敏感词汇");
							} else if (response.optInt("success") == -2) {
								DialogUtils.showShortToast((Context) context, "昵称长度过长，请重新输入");
							} else if (response.optInt("success") == -3) {
								DialogUtils.showShortToast((Context) context, "昵称已存在");
							} else {
								// getString throws when "message" is missing; the catch then shows
								// the network-error toast.
								DialogUtils.showShortToast((Context) context,
										response.getString("message"));
							}

						} catch (JSONException e) {
							DialogUtils.showShortToast((Context) context, "网络出错，请稍后重试");
							e.printStackTrace();
						}

					}
				});
			} else {
				handler.post(new Runnable() {

					@Override
					public void run() {
						DialogUtils.showShortToast((Context) context, "连接出错，请稍后重试");
					}
				});
			}
		}

		@Override
		public void initUpload(int responseCode) {

		}
	};
}
