/*
 * Reuses the trading-password screen for first-time setup. super.setup keeps the six-digit limits,
 * and then the old-password field and the forget link are hidden. submit sends only the new
 * password to the set URL and ignores oldPassword. onChanged stores set_paypwd_status "1" before
 * the parent's handling.
 */
package com.solvino.koudailicai.view.selfcenter.password;

import android.view.View;

import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.view.KDLCApplication;

/**
 * 首次设置交易密码(6位数字, 输入两次)
 */
public class SetTradPwdActivity extends ModifyPasswordTradingActivity {

	@Override
	protected void setup() {
		super.setup();
		titleView.setTitle("设置交易密码");
		oldEdit.setVisibility(View.GONE);
		forgetText.setVisibility(View.GONE);
	}

	@Override
	protected void submit(String oldPassword, String newPassword) {
		HttpParams params = new HttpParams();
		params.add("pay_password", newPassword);
		sendRequest(AppConstants2.setPayPasswordUrl, params, resultListener);
	}

	@Override
	protected void onChanged() {
		KDLCApplication.instance.setPreference("set_paypwd_status", "1");
		super.onChanged();
	}
}
