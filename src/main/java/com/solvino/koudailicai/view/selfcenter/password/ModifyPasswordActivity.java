/*
 * onCreate finds the fields, wires the forgot-password link and the submit button, and then calls
 * setup. setup, forgetIntent, checkPassword, submit and onChanged are protected, so overriding any
 * of them changes that step. A submit tap validates the input, shows the loading dialog and calls
 * submit, whose reply goes to resultListener. On code 0 that listener closes the dialog and calls
 * onChanged; on any other code it shows the server message.
 */
package com.solvino.koudailicai.view.selfcenter.password;

import android.content.Intent;
import android.os.Bundle;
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
 * 修改登录密码: 原密码 + 两次新密码(6-16位); 忘记原密码时走短信验证码重置(BackPasswordActivity)
 */
public class ModifyPasswordActivity extends BaseActivity {

	protected EditText oldEdit;
	protected EditText newEdit;
	protected EditText confirmEdit;
	protected TextView forgetText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		titleView = (TitleView) findViewById(R.id.modify_password_title);
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.showLeftButton(exitListener);
		oldEdit = (EditText) findViewById(R.id.et_old_password);
		newEdit = (EditText) findViewById(R.id.et_new_password);
		confirmEdit = (EditText) findViewById(R.id.et_confirm_password);
		forgetText = (TextView) findViewById(R.id.tv_forget_password);
		forgetText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(forgetIntent());
			}
		});
		findViewById(R.id.tv_submit).setOnClickListener(submitListener);
		// Called after the views and listeners exist, so an override can change the title or the
		// fields.
		setup();
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	protected void setup() {
		titleView.setTitle("修改登录密码");
	}

	/** 重置密码页 */
	protected Intent forgetIntent() {
		Intent intent = new Intent(this, BackPasswordActivity.class);
		// Passes the caller's "phone" extra on so the reset page can fill it in.
		intent.putExtra("phone", getIntent().getStringExtra("phone"));
		return intent;
	}

	/** 新密码不合规时的提示, 合规时为 null */
	protected String checkPassword(String password) {
		// Lengths 6 through 16 inclusive are accepted: 5 characters gives the message, and 16
		// gives null.
		return password.length() < 6 || password.length() > 16 ? "请输入6-16位新密码" : null;
	}

	protected void submit(String oldPassword, String newPassword) {
		HttpParams params = new HttpParams();
		params.add("old_pwd", oldPassword);
		params.add("new_pwd", newPassword);
		// The loading dialog shown before this call is closed in resultListener.
		sendRequest(AppConstants2.changePwdUrl, params, resultListener);
	}

	protected void onChanged() {
		DialogUtils.showShortToast(context, "密码修改成功");
		setResult(RESULT_OK);
		finish();
	}

	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String oldPassword = oldEdit.getText().toString();
			String newPassword = newEdit.getText().toString();
			String error = checkPassword(newPassword);
			// The old password is required only while its field is visible; the checks run in this
			// order, and only the first failure is shown.
			if (oldEdit.getVisibility() == View.VISIBLE && StringUtil.isEmpty(oldPassword)) {
				DialogUtils.showShortToast(context, "请输入原密码");
			} else if (error != null) {
				DialogUtils.showShortToast(context, error);
			} else if (!newPassword.equals(confirmEdit.getText().toString())) {
				DialogUtils.showShortToast(context, "两次输入的新密码不一致");
			} else {
				loadingDialog = DialogUtils.showLoadingDialog(ModifyPasswordActivity.this, "请稍候...");
				submit(oldPassword, newPassword);
			}
		}
	};

	protected Response.Listener<JSONObject> resultListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			hideDialog();
			// A missing "code" reads as -1 and shows the message.
			if (response.optInt("code", -1) == 0) {
				onChanged();
			} else {
				DialogUtils.showMessageDialog(ModifyPasswordActivity.this, response.optString("message"));
			}
		}
	};
}
