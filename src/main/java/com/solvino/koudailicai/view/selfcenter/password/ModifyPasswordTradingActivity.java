/*
 * Specializes the password-change screen for the six-digit trading password. setup makes the three
 * inputs numeric password fields of at most six characters, and checkPassword accepts only exactly
 * six digits. submit posts the old and new values to the pay-password change URL with the
 * inherited result listener. The forget link opens BackPasswordActivity with the stored username
 * as the phone and a marker for the pay-password flow.
 */
package com.solvino.koudailicai.view.selfcenter.password;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.view.KDLCApplication;

/**
 * 修改交易密码(6位数字): 原交易密码 + 两次新密码; 忘记时去重置交易密码
 */
public class ModifyPasswordTradingActivity extends ModifyPasswordActivity {

	@Override
	protected void setup() {
		titleView.setTitle("修改交易密码");
		for (EditText edit : new EditText[] { oldEdit, newEdit, confirmEdit }) {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		}
	}

	@Override
	protected Intent forgetIntent() {
		Intent intent = new Intent(this, BackPasswordActivity.class);
		intent.putExtra("phone", KDLCApplication.instance.getPreference("username"));
		intent.putExtra("find_pwd", "find_pay_pwd");
		return intent;
	}

	@Override
	protected String checkPassword(String password) {
		// The length filter only caps input at six, so shorter entries still get here: "12345"
		// returns the message, and "123456" returns null, meaning valid.
		return password.matches("\\d{6}") ? null : "交易密码为6位数字";
	}

	@Override
	protected void submit(String oldPassword, String newPassword) {
		HttpParams params = new HttpParams();
		params.add("old_pay_password", oldPassword);
		params.add("new_pay_password", newPassword);
		sendRequest(AppConstants2.changePayPasswordUrl, params, resultListener);
	}
}
