/*
 * Two steps share one screen. Send-code stores the typed phone and, once the server accepts,
 * starts a 60-second countdown on the handler. Next stores the code and, on a verified reply,
 * swaps the code step for the password step. Submit then posts the stored phone and code with the
 * new password to the endpoint chosen by payPassword. Every reply passes through accepted, which
 * closes the loading dialog and shows the server message on failure.
 */
package com.solvino.koudailicai.view.selfcenter.password;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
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
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 找回密码: 先用短信验证码验证手机号, 再设新密码。"find_pwd" 为 "find_pay_pwd" 时重置交易密码(6位数字),
 * 否则重置登录密码
 */
public class BackPasswordActivity extends BaseActivity {

	private static final int MSG_COUNTDOWN = 1;

	/**
	 * Set once in onCreate from "find_pwd"; it decides the title, the input rules, the parameter
	 * name and the reset endpoint.
	 */
	private boolean payPassword;
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	private EditText confirmEdit;
	private TextView sendCodeText;
	private View codeStep;
	private View passwordStep;
	/**
	 * phone and code hold what was typed at the send-code and next taps; later requests use these
	 * values, not the current text in the fields.
	 */
	private String phone;
	private String code;
	private int countdown;

	/**
	 * Each message shows the remaining seconds, decrements the count and reschedules itself one
	 * second later; at zero it restores the button. Starting from 60 it shows 60 down to 1, then
	 * re-enables the button after sixty ticks.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (countdown > 0) {
				sendCodeText.setText(countdown + "秒");
				countdown--;
				countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
			} else {
				sendCodeText.setText("重新发送");
				sendCodeText.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_password);
		payPassword = "find_pay_pwd".equals(getIntent().getStringExtra("find_pwd"));
		titleView = (TitleView) findViewById(R.id.back_password_title);
		titleView.setTitle(payPassword ? "重置交易密码" : "找回登录密码");
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.showLeftButton(exitListener);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		codeEdit = (EditText) findViewById(R.id.et_sms_code);
		passwordEdit = (EditText) findViewById(R.id.et_new_password);
		confirmEdit = (EditText) findViewById(R.id.et_confirm_password);
		sendCodeText = (TextView) findViewById(R.id.tv_send_code);
		codeStep = findViewById(R.id.ll_step_code);
		passwordStep = findViewById(R.id.ll_step_password);
		String extraPhone = getIntent().getStringExtra("phone");
		if (!StringUtil.isEmpty(extraPhone)) {
			phoneEdit.setText(extraPhone);
			// 交易密码只能重置本人的
			phoneEdit.setEnabled(!payPassword);
		}
		if (payPassword) {
			for (EditText edit : new EditText[] { passwordEdit, confirmEdit }) {
				// Number keypad with masked text, capped at six characters; submit still checks
				// for exactly six digits.
				edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			}
		}
		sendCodeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = phoneEdit.getText().toString().trim();
				if (!StringUtil.isPhoneNumber(phone)) {
					DialogUtils.showShortToast(context, "手机号码输入不正确");
					return;
				}
				HttpParams params = new HttpParams();
				params.add("phone", phone);
				loadingDialog = DialogUtils.showLoadingDialog(BackPasswordActivity.this, "发送验证码...");
				sendRequest(AppConstants2.resetPwdCodeUrl, params, codeListener);
			}
		});
		findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				code = codeEdit.getText().toString().trim();
				// phone is empty only if send-code was never tapped, because it is stored before
				// the number check; the code is only checked for being non-empty here.
				if (StringUtil.isEmpty(phone) || StringUtil.isEmpty(code)) {
					DialogUtils.showShortToast(context, "请先获取并输入短信验证码");
					return;
				}
				HttpParams params = new HttpParams();
				params.add("phone", phone);
				params.add("code", code);
				loadingDialog = DialogUtils.showLoadingDialog(BackPasswordActivity.this, "请稍候...");
				sendRequest(AppConstants2.verifyResetPasswordUrl, params, verifyListener);
			}
		});
		findViewById(R.id.tv_submit).setOnClickListener(submitListener);
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String password = passwordEdit.getText().toString();
			// The conditional operator binds more loosely than ||, so a pay password must be
			// exactly six digits and a login password 6 to 16 characters; "abcdef" passes for
			// login and fails for pay, and "12345" fails both.
			if (payPassword ? !password.matches("\\d{6}") : password.length() < 6 || password.length() > 16) {
				DialogUtils.showShortToast(context, payPassword ? "交易密码为6位数字" : "请输入6-16位新密码");
			} else if (!password.equals(confirmEdit.getText().toString())) {
				DialogUtils.showShortToast(context, "两次输入的新密码不一致");
			} else {
				HttpParams params = new HttpParams();
				params.add("phone", phone);
				params.add("code", code);
				// The new password goes under a different key for each kind of reset.
				params.add(payPassword ? "pay_password" : "password", password);
				loadingDialog = DialogUtils.showLoadingDialog(BackPasswordActivity.this, "请稍候...");
				sendRequest(payPassword ? AppConstants2.resetPayPasswordUrl : AppConstants2.resetPasswordUrl, params, resetListener);
			}
		}
	};

	/** 服务器的回答: code 0 时为 true, 否则显示它的提示 */
	private boolean accepted(JSONObject response) {
		// Runs first on every reply, so the loading dialog closes whatever the outcome; a missing
		// "code" reads as -1 and fails.
		hideDialog();
		if (response.optInt("code", -1) == 0) {
			return true;
		}
		DialogUtils.showMessageDialog(this, response.optString("message"));
		return false;
	}

	private Response.Listener<JSONObject> codeListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			if (accepted(response)) {
				DialogUtils.showShortToast(context, "验证码已发送");
				// The button stays disabled until the countdown reaches zero, so no new code
				// request can start in the meantime.
				countdown = 60;
				sendCodeText.setEnabled(false);
				countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
			}
		}
	};

	private Response.Listener<JSONObject> verifyListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			if (accepted(response)) {
				codeStep.setVisibility(View.GONE);
				passwordStep.setVisibility(View.VISIBLE);
			}
		}
	};

	private Response.Listener<JSONObject> resetListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			if (accepted(response)) {
				if (payPassword) {
					// Records in the preferences that a pay password now exists.
					getApp().setPreference("set_paypwd_status", "1");
				}
				DialogUtils.showShortToast(context, "密码重置成功");
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops the pending tick so the handler stops updating the text once the page is gone.
		countdownHandler.removeMessages(MSG_COUNTDOWN);
		super.onDestroy();
	}
}
