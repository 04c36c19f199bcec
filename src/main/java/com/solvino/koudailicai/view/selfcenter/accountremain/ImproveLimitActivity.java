/*
 * Lets the user move an existing bank card to a new payment platform by entering the card's
 * reserved phone number and sending it with the card id and platform to a server endpoint. The
 * numeric "code" in each response decides the next step. Code 0 finishes with result 1012. Code
 * 2000 starts a payment authorisation. Code 2001 opens a verification-code popup whose input
 * resends the same request plus the captcha. Code 2004 moves to ChargeWaitingActivity. The fields
 * phoneNumber, payParams and requestUrl carry state between the click handler, the response
 * listener and the payment callbacks.
 */
package com.solvino.koudailicai.view.selfcenter.accountremain;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.lianlian.MobileSecurePayer;
import com.solvino.koudailicai.lib.ui.IdentifyingCodePopView;
import com.solvino.koudailicai.lib.ui.IndentifySinglnClass;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.invest.ChargeQuery;
import com.galvovo.codec.Logger;
import com.android.volley.Response;
import com.galvovo.imageloader.ui.KDLCImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ImproveLimitActivity extends BaseActivity {
	/** 提升通道状态title */
	private TitleView titleView;
	/** 银行图标 */
	private KDLCImageView bankIcon;
	/** 银行名称 */
	private TextView bankNameView;
	/** 银行卡尾号 */
	private TextView tailNumberView;
	/** 提交按钮 */
	private TextView submitButton;
	/** 新支付平台 */
	private String newPlatform;
	/** 安全保障提示 */
	private TextView safeTipView;
	/** 银行卡id */
	private String cardId;
	/** 银行id */
	private String bankId;
	/** 银行名称 */
	private String bankName;
	/** 银行卡尾号 **/
	private String tailNumber;
	/** 支付限额提示 */
	private String payLimitTip;
	/** 真实姓名 */
	private String realName;
	/** 真实姓名显示 */
	private TextView realNameView;
	/** 手机号 */
	private String phoneNumber;
	/** 银行卡请求网络地址 */
	private String requestUrl;
	/** 手机的宽 */
	private int screenWidth;
	/** 手机的高 */
	private int screenHeight;

	/** 支付方式布局 */
	private RelativeLayout payHeadLayout;
	/** 持卡人布局 */
	private RelativeLayout chikaLayout;
	/** 输入手机号布局 */
	private RelativeLayout phoneInputLayout;
	/** 支付参数 */
	protected String payParams;
	/** 编辑框 */
	private EditText phoneInput;
	/** 底部弹出框(验证码) */
	private IdentifyingCodePopView codePopView;
	/** 正在加载弹出框 */
	private AlertDialog loadingDialog;
	/** 接收回调信息进行处理 */
	private Handler payHandler = createPayHandler();

	/**
	 * Order matters: initDomains fills the card fields that findViews displays, and setListeners
	 * needs titleView and submitButton from findViews and also resolves requestUrl before any
	 * click can send it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_improve_limit);
		initDomains();
		findViews();
		setListeners();
		// 设置状态栏背景色
		SystemBarTintAdjustManager.getInstance().setActivity(ImproveLimitActivity.this).setStatusBar(R.color.global_red_color, true);

	}

	/** 获取参数 */
	private void initDomains() {
		cardId = getIntent().getStringExtra("id");
		bankId = getIntent().getStringExtra("bank_id");
		bankName = getIntent().getStringExtra("bank_name");
		tailNumber = getIntent().getStringExtra("tail_number");
		payLimitTip = getIntent().getStringExtra("new_pay_limit_tip");
		// Unlike the other values, the real name comes from app preferences rather than the
		// launching intent.
		realName = KDLCApplication.instance.getPreferences().getValue("realname");
		newPlatform = getIntent().getStringExtra("new_platform");
		Log.e("getContent", "+new_platform" + newPlatform);
	}


	/** 设置控件属性值 */
	private void findViews() {
		titleView = (TitleView) findViewById(R.id.improvetitle);
		titleView.setTitle("额度提升");
		chikaLayout = (RelativeLayout) findViewById(R.id.chika_rl);
		payHeadLayout = (RelativeLayout) findViewById(R.id.payhead);
		phoneInput = (EditText) findViewById(R.id.change_inname);
		phoneInput.addTextChangedListener(new PhoneTextWatcher());
		submitButton = (TextView) findViewById(R.id.buttontijiao);
		// The button stays disabled until PhoneTextWatcher sees exactly 11 characters.
		submitButton.setEnabled(false);
		realNameView = (TextView) findViewById(R.id.rela_name);
		realNameView.setText(StringUtil.maskRealName(realName));
		bankIcon = (KDLCImageView) findViewById(R.id.payicon);
		bankIcon.setBackgroundResource(StringUtil.getBankIconResId(bankId));
		phoneInputLayout = (RelativeLayout) findViewById(R.id.rl_editext);
		bankNameView = (TextView) findViewById(R.id.withdrawname);
		bankNameView.setText(bankName);
		tailNumberView = (TextView) findViewById(R.id.withdrawlastnumber);
		tailNumberView.setText("尾号" + tailNumber);
		safeTipView = (TextView) findViewById(R.id.safeTip);
		safeTipView.setText(payLimitTip);
		// Integer.parseInt throws NumberFormatException if the stored value is missing or not
		// numeric, so these preferences must already hold the screen size when this screen opens.
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getValue("screenHeight"));
		screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getValue("screenWidth"));
		// All three rows take 8% of the screen height, e.g. a height of 1920 gives (int) 153.6 =
		// 153 pixels each.
		int payHeight = (int) (screenHeight * 0.08);
		int chikaHeight = (int) (screenHeight * 0.08);
		int phonewidth = (int) (screenHeight * 0.08);
		RelativeLayout.LayoutParams payHeadParams = (RelativeLayout.LayoutParams) payHeadLayout
				.getLayoutParams();
		payHeadParams.height = payHeight;
		payHeadLayout.setLayoutParams(payHeadParams);
		RelativeLayout.LayoutParams chikaParams = (RelativeLayout.LayoutParams) chikaLayout
				.getLayoutParams();
		chikaParams.height = chikaHeight;
		chikaLayout.setLayoutParams(chikaParams);
		RelativeLayout.LayoutParams phoneInputParams = (RelativeLayout.LayoutParams) phoneInputLayout
				.getLayoutParams();
		phoneInputParams.height = phonewidth;
		phoneInputLayout.setLayoutParams(phoneInputParams);

	}

	/** 注册点击事件 */
	private void setListeners() {
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is read again at click time, and length 11 alone does not mean the
				// number is valid, so StringUtil.isValidPhone checks it below.
				phoneNumber = phoneInput.getText().toString();
				if (TextUtils.isEmpty(phoneNumber)) {
					DialogUtils.showLongToast(context, "手机号码不能为空");
				} else if (StringUtil.isValidPhone(phoneNumber)) {
					progressDialog = DialogUtils.showLoadingDialog(ImproveLimitActivity.this,"正在提交...");
					HttpParams params = new HttpParams();
					params.add("id", cardId);
					params.add("stay_phone", phoneNumber);
					params.add("third_platform", newPlatform);
					Log.e("buttontijiao", "+new_platform" + newPlatform);
					// progressDialog is closed in handleResponse when any reply arrives.
					sendRequest(requestUrl, params, responseListener);
				} else {
					DialogUtils.showLongToast(context, "手机号码有误，请确认后重新输入");
				}
			}
		});
		// A config value, when available, overrides the fixed endpoint; the fallback also covers a
		// config entry that is empty.
		if (getConfig().isAvailable()) {
			requestUrl = getConfig().getValue(192);
		}
		if (StringUtil.isEmpty(requestUrl)) {
			requestUrl = "https://deposit.wallet.example/user/change-platform";
		}

	}

	/** 响应支付成功的回调 */
	@Override
	protected void onPaySuccess() {

		// payParams was stored by the code-2000 branch of handleResponse; a missing no_order or
		// info_order key throws JSONException, and the user stays on this screen with a toast.
		try {
			JSONObject jsonObject = new JSONObject(payParams);
			Intent intent = new Intent();
			intent.setClass(this, ChargeWaitingActivity.class);
			intent.putExtra("no_order", jsonObject.getString("no_order"));
			intent.putExtra("info_order", jsonObject.getString("info_order"));
			intent.putExtra("call_source", "card");
			startActivity(intent);
			// Result 1012 is set before finish so the calling activity receives it.
			setResult(1012);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.showShortToast(context, "");
		}

	}

	/** 响应支付失败的回调 */
	@Override
	protected void onPayFailure() {
		// On payment failure only a preference flag is written, and the screen stays open.
		KDLCApplication.instance.setPreference("card_bind_status", "2");
	}

	/** 网络请求的回调 */
	private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			handleResponse(response);

		}

		public void handleResponse(JSONObject response) {
			// A reply cancels the pending 40-second timeout message posted in the captcha branch.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
				timeoutHandler.removeMessages(timeoutWhat);
			}
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
			try {
				// A response without an integer "code" throws JSONException and falls to the catch
				// below.
				if (response.getInt("code") == 0) {
					if (codePopView != null && codePopView.isShowing()) {
						codePopView.dismiss();
					}
					DialogUtils.showShortToast(context, "提升通道成功");
					setResult(1012);
					finish();
				} else if (response.getInt("code") == -2) {
					progressDialog = DialogUtils
							.showSessionExpiredDialog(ImproveLimitActivity.this);
				} else if (response.getInt("code") == 2000) {
					payParams = response.getString("payParams");
					Logger.info("orderInfo:" + payParams);
					// Hands payParams to payAuth with payHandler; the returned value is only
					// logged, and the outcome arrives later through onPaySuccess or onPayFailure.
					Logger.info("bRet:" + new MobileSecurePayer().payAuth(payParams,
							payHandler, 1, ImproveLimitActivity.this, false));
				} else if (response.getInt("code") == 2001) {
					// The popup callback reuses phoneNumber and newPlatform from the first
					// submission, so the captcha request matches it except for the added "captcha"
					// value.
					codePopView = IndentifySinglnClass
							.getInstance(ImproveLimitActivity.this,
									new IdentifyingCodePopView.CodeInputFinish() {

										@Override
										public void onFinished(String code) {
											if (!StringUtil.isEmpty(code)) {
												progressDialog = DialogUtils
														.showLoadingDialog(
																ImproveLimitActivity.this,
																"正在绑卡...");
												// Sends timeoutWhat after 40000 ms (40 seconds)
												// unless a reply removes it first.
												timeoutHandler
														.sendEmptyMessageDelayed(
																timeoutWhat,
																40000L);
												HttpParams httpParams = new HttpParams();
												httpParams.add("id", cardId);
												httpParams.add("stay_phone",
														phoneNumber);
												httpParams.add(
														"third_platform",
														newPlatform);
												httpParams.add("captcha", code);
												Log.e("onFinished",
														"+new_platform"
																+ newPlatform);
												sendRequest(requestUrl,
														httpParams,
														responseListener);

											} else {
												DialogUtils.showLongToast(
														context, "验证码不能为空");
											}

										}

									}, phoneNumber);
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), 0);
					// The soft keyboard is hidden first; the popup then resizes for its own code
					// input and is anchored below the title bar.
					codePopView
							.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					codePopView.showAsDropDown(titleView);
					DialogUtils.showShortToast(context, "验证码发送成功");
				} else if (response.getInt("code") == 2004) {
					// optString does not throw when payParams is absent; navigateToChargeWaiting
					// then fails to parse it and shows the toast instead.
					payParams = response.optString("payParams");
					navigateToChargeWaiting();
				} else {
					DialogUtils.showShortToast(context,
							response.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DialogUtils.showShortToast(context, "");
			}
		}
	};

	/** 绑卡到账等待回调 */
	private ChargeQuery.ChargeCallback bindListener = new ChargeQuery.ChargeCallback() {

		@Override
		public void onSuccess() {
			// On success it sets selfCenterForceRefresh to "1" as a flag stored in app
			// preferences.
			DialogUtils.showShortToast(
				context, "恭喜您,提升通道成功");
			KDLCApplication.instance.setPreference("selfCenterForceRefresh","1");
		}

		@Override
		public void onFailure() {
			DialogUtils
					.showShortToast(
						context, "绑提升失败，请稍候重试");
		}
	};

	/**
	 * Follows the same steps as onPaySuccess: parse payParams, pass its no_order and info_order to
	 * ChargeWaitingActivity, then finish with result 1012.
	 */
	private void navigateToChargeWaiting() {
		try {
			JSONObject jsonObject = new JSONObject(payParams);
			Intent intent = new Intent();
			intent.setClass(this, ChargeWaitingActivity.class);
			intent.putExtra("no_order", jsonObject.getString("no_order"));
			intent.putExtra("info_order", jsonObject.getString("info_order"));
			intent.putExtra("call_source", "card");
			startActivity(intent);
			setResult(1012);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.showShortToast(context, "");
		}
	}

	/** 编辑框监听 输入11位后把button激活 */
	class PhoneTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only the length is checked, so any 11 characters enable the button; 10 or 12 leave
			// it grey and disabled.
			phoneNumber = phoneInput.getText().toString();
			if (phoneNumber.length() == 11) {
				submitButton.setEnabled(true);
				submitButton.setBackgroundResource(R.drawable.btn_red_background);
			} else {
				submitButton.setEnabled(false);
				submitButton.setBackgroundResource(R.drawable.btn_grey_background);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

	}

}
