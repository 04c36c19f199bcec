/*
 * A submit tap validates the trimmed name and the upper-cased ID number, shows a loading dialog
 * and posts both to the real-name endpoint. verifyListener closes the dialog and, on success,
 * writes the verified status and both values into the app preferences before choosing where to go.
 * Three exits share the final finish: forwarding to the pay-password page, returning RESULT_OK, or
 * returning with no result set.
 */
package com.solvino.koudailicai.view.selfcenter.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.password.SetTradPwdActivity;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证: 姓名 + 身份证号。通过后记下认证状态并返回; 从设置交易密码来的
 * ("from_webview_fund_modifypaywd" 为 "2")接着去设置交易密码, 结果交回原页面
 */
public class ConfirmIdentityActivity extends BaseActivity {

	private EditText nameEdit;
	private EditText idCardEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_identity);
		titleView = (TitleView) findViewById(R.id.confirm_identity_title);
		titleView.setTitle("实名认证");
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.showLeftButton(exitListener);
		nameEdit = (EditText) findViewById(R.id.et_realname);
		idCardEdit = (EditText) findViewById(R.id.et_id_card);
		findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				// Upper-casing first lets a lower-case x pass the check below, which accepts
				// exactly 15 digits, or 17 digits then a digit or X; 16 digits fails, and so does
				// an X anywhere but the last place.
				String idCard = idCardEdit.getText().toString().trim().toUpperCase();
				if (StringUtil.isEmpty(name)) {
					DialogUtils.showShortToast(context, "请输入真实姓名");
				} else if (!idCard.matches("\\d{15}|\\d{17}[\\dX]")) {
					DialogUtils.showShortToast(context, "请输入正确的身份证号码");
				} else {
					HttpParams params = new HttpParams();
					params.add("realname", name);
					params.add("id_card", idCard);
					loadingDialog = DialogUtils.showLoadingDialog(ConfirmIdentityActivity.this, "正在认证...");
					sendRequest(AppConstants2.realVerifyUrl, params, verifyListener);
				}
			}
		});
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	private Response.Listener<JSONObject> verifyListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			hideDialog();
			// The -1 default makes a reply without "code" count as a failure.
			if (response.optInt("code", -1) != 0) {
				DialogUtils.showMessageDialog(ConfirmIdentityActivity.this, response.optString("message"));
				return;
			}
			Map<String, String> verified = new HashMap<String, String>();
			verified.put("real_verify_status", "1");
			// The fields are read again here with the same trim and upper-casing that were used
			// for the request.
			verified.put("realname", nameEdit.getText().toString().trim());
			verified.put("id_card", idCardEdit.getText().toString().trim().toUpperCase());
			KDLCApplication.instance.getPreferences().putAll(verified);
			DialogUtils.showShortToast(context, "实名认证成功");
			if ("2".equals(getIntent().getStringExtra("from_webview_fund_modifypaywd"))) {
				Intent intent = new Intent(ConfirmIdentityActivity.this, SetTradPwdActivity.class);
				intent.putExtra("from_webview_fund_modifypaywd", "2");
				// FORWARD_RESULT passes this page's pending result request on to
				// SetTradPwdActivity, so whatever that page returns reaches this page's caller
				// directly; no result is set here.
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(intent);
			} else if (!"big".equals(getIntent().getStringExtra("from"))) {
				// 大额充值页把这个请求码的结果当作扫码结果读, 不给它结果
				setResult(RESULT_OK);
			}
			// finish runs on every success path, the forward included.
			finish();
		}
	};
}
