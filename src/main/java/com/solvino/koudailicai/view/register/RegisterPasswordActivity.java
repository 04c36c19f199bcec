/*
 * Second registration step. The phone number arrives as an extra, and the user enters the SMS code
 * and a password. A successful registration saves the session and opens the main screen. A single
 * Handler drives both the one-second resend countdown and the SMS autofill, the latter arriving as
 * MSG_CODE_READY. The countdown starts in onCreate and again after each successful resend, and
 * onDestroy cancels pending ticks and unregisters the observer.
 */
package com.solvino.koudailicai.view.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.module.auxiliary.event.StatusEvent;
import com.solvino.module.main.MainActivity;
import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 注册第二步: 填写短信验证码和登录密码, 注册成功即登录
 */
public class RegisterPasswordActivity extends BaseActivity {

	private static final int MSG_COUNTDOWN = 1;

	private String phone;
	private EditText codeEdit;
	private EditText passwordEdit;
	private TextView sendCodeText;
	/**
	 * Seconds left before resending is allowed. The handler shows the value, then decrements it.
	 */
	private int countdown;
	private SmsCodeObserver smsObserver;

	/**
	 * Each MSG_COUNTDOWN tick shows the current count, decrements it and schedules the next tick
	 * one second later. Starting from 60, the text runs from "60秒" to "1秒". The tick that finds 0
	 * shows 重新发送 and re-enables the button, about 60 seconds after the start.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_COUNTDOWN) {
				if (countdown > 0) {
					sendCodeText.setText(countdown + "秒");
					countdown--;
					countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
				} else {
					sendCodeText.setText("重新发送");
					sendCodeText.setEnabled(true);
				}
			} else if (msg.what == SmsCodeObserver.MSG_CODE_READY) {
				// Copies the observer's code into the field and puts the cursor after its last
				// character.
				codeEdit.setText(smsObserver.verifyCode);
				codeEdit.setSelection(smsObserver.verifyCode.length());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_password);
		phone = getIntent().getStringExtra("phone");
		titleView = (TitleView) findViewById(R.id.register_title);
		titleView.setTitle("注册");
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.showLeftButton(exitListener);
		((TextView) findViewById(R.id.tv_phone)).setText("验证码已发送至 " + StringUtil.formatPhone(phone));
		codeEdit = (EditText) findViewById(R.id.et_sms_code);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		sendCodeText = (TextView) findViewById(R.id.tv_send_code);
		// A disabled view ignores taps, so resend is reachable only once the countdown has run
		// out.
		sendCodeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpParams params = new HttpParams();
				params.add("phone", phone);
				loadingDialog = DialogUtils.showLoadingDialog(RegisterPasswordActivity.this, "发送验证码...");
				sendRequest(AppConstants2.regGetCodeUrl, params, codeListener);
			}
		});
		findViewById(R.id.tv_register).setOnClickListener(registerClickListener);
		smsObserver = new SmsCodeObserver(countdownHandler);
		// notifyForDescendants is true, so changes under any message URI are observed. The
		// observer was built with countdownHandler, the same handler that fills the field.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
		// Starts at once, since arriving on this screen means a code has already been sent.
		startCountdown();
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	private void startCountdown() {
		countdown = 60;
		sendCodeText.setEnabled(false);
		// Dropping any pending tick first keeps a restart from running two chains of ticks, which
		// would count down twice per second.
		countdownHandler.removeMessages(MSG_COUNTDOWN);
		countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
	}

	private View.OnClickListener registerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String code = codeEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString();
			// The code is trimmed, but the password is checked and sent untrimmed, so spaces count
			// toward its 6 to 16 characters.
			if (StringUtil.isEmpty(code)) {
				DialogUtils.showShortToast(context, "请输入短信验证码");
			} else if (password.length() < 6 || password.length() > 16) {
				DialogUtils.showShortToast(context, "请设置6-16位登录密码");
			} else {
				HttpParams params = new HttpParams();
				params.add("phone", phone);
				params.add("code", code);
				params.add("password", password);
				loadingDialog = DialogUtils.showLoadingDialog(RegisterPasswordActivity.this, "正在注册...");
				sendRequest(AppConstants2.registerUrl, params, registerListener);
			}
		}
	};

	private Response.Listener<JSONObject> codeListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			hideDialog();
			// A response without a code counts as a failure because of the -1 default.
			if (response.optInt("code", -1) == 0) {
				DialogUtils.showShortToast(context, "验证码已发送");
				startCountdown();
			} else {
				DialogUtils.showMessageDialog(RegisterPasswordActivity.this, response.optString("message"));
			}
		}
	};

	private Response.Listener<JSONObject> registerListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			hideDialog();
			if (response.optInt("code", -1) == 0) {
				// The session comes from the response's data object and is saved before the main
				// screen is opened.
				LoginAlreadyActivity.saveSession(response.optJSONObject("data"));
				DialogUtils.showShortToast(context, "注册成功");
				// 关闭注册第一步
				EventBus.getDefault().post(new StatusEvent(101));
				Intent intent = new Intent(RegisterPasswordActivity.this, MainActivity.class);
				// CLEAR_TOP finishes any activities above an existing MainActivity in the task and
				// brings it forward.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				DialogUtils.showMessageDialog(RegisterPasswordActivity.this, response.optString("message"));
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Without these two steps, a pending tick or an SMS change after destruction would still
		// reach this activity's views.
		countdownHandler.removeMessages(MSG_COUNTDOWN);
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}
}
