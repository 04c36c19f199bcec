/*
 * Lets the user change the phone number held for one bank card, identified by the "id" intent
 * extra, and check it by SMS code and trade password. On start it resolves the endpoint URLs and
 * loads the card's details for display. Sending a code and the final submission both post to the
 * change-phone URL, with the captcha added only on submission. Both replies go to one listener
 * that branches on the server "code". That listener's 2001 reply starts the resend countdown,
 * enables the submit button and starts watching SMS. Submission first checks the trade password,
 * then sends the change and returns the new number to the caller.
 */
package com.solvino.koudailicai.view.selfcenter.bankcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.lianlian.MobileSecurePayer;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.lib.ui.keyboard.NewCustomPaymentBoard;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.register.SmsCodeObserver;
import com.solvino.koudailicai.view.selfcenter.accountremain.ChargeWaitingActivity;
import com.android.volley.Response;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBankPhoneNumActivity extends BaseActivity {

	private String bankId;
	private String cardNo;
	private String bankName;
	private String realName;
	private String idCardNo;
	/**
	 * Card id from the "id" intent extra, sent as "id" in the card-info, send-code and submit
	 * requests.
	 */
	private String bankCardId;
	/**
	 * Captured when the code is sent, not on submit, so editing the field afterwards does not
	 * change the submitted number or the "phoneNum" result.
	 */
	private String newPhone;
	/**
	 * Stored by the submit button so the trade-password reply can pass it on to submitPhoneChange.
	 */
	private String captcha;
	private String thirdPlatform;
	/**
	 * Raw JSON text from a 2000 or 2004 reply, parsed later for "no_order" and "info_order".
	 */
	protected String payParams;

	private TitleView titleView;
	private KDLCImageView bankIconView;
	private TextView bankNameView;
	private TextView bankNumView;
	private TextView realNameView;
	private TextView idCardView;
	private ClearEditText phoneEdit;
	private EditText verificationEdit;
	private TextView sendCodeButton;
	private TextView submitButton;
	private TextView networkReloadView;
	private LinearLayout progressView;
	private RelativeLayout networkLayout;
	private AlertDialog alertDialog;
	private SmsCodeObserver smsObserver;
	private KeyboardNumberUtil keyboardUtil;
	private View keyboardView;

	private String bindCardUrl;
	private String activeCardUrl;
	private String changePhoneUrl;
	private String checkPayPwdUrl;

	public static final int REQUEST_CODE = 200;

	/**
	 * Inbox root the SMS observer watches, with descendants included, to pick up the incoming
	 * code.
	 */
	private Uri smsUri = Uri.parse("content://sms/");
	private static final int MSG_COUNTDOWN = 0x0001;
	private static final int MSG_NETWORK_ERROR = 0x0002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_changephonenum);
		// Order matters: the extras supply bankCardId and initViews supplies progressView, and
		// loadBankInfo uses both.
		readIntentExtras();
		initViews();
		loadBankInfo();

		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);

	}

	private void initViews() {
		bankIconView = (KDLCImageView) findViewById(R.id.iv_bank_icon);
		bankNameView = (TextView) findViewById(R.id.tv_bank_name);
		bankNumView = (TextView) findViewById(R.id.tv_bank_num);
		realNameView = (TextView) findViewById(R.id.tv_chikaren_name);
		idCardView = (TextView) findViewById(R.id.tv_idcard_num);
		phoneEdit = (ClearEditText) findViewById(R.id.et_phone);
		verificationEdit = (EditText) findViewById(R.id.et_change_verification);
		sendCodeButton = (TextView) findViewById(R.id.tv_change_verification);
		sendCodeButton.setOnClickListener(sendCodeListener);
		submitButton = (TextView) findViewById(R.id.buttontijiao);

		progressView = (LinearLayout) findViewById(R.id.progressView);
		networkLayout = (RelativeLayout) findViewById(R.id.cardnetlayout);
		networkReloadView = (TextView) findViewById(R.id.networkload);
		networkReloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadBankInfo();
			}
		});
		titleView = (TitleView) findViewById(R.id.tv_change_banknumber_title);
		titleView.setTitle("验证银行预留手机号");
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");

		keyboardView = findViewById(R.id.llCustomerKb);
		keyboardUtil = new KeyboardNumberUtil(this, keyboardView,
				KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER, phoneEdit);
		phoneEdit.setOnTouchListener(touchListener);
		verificationEdit.setOnTouchListener(touchListener);
		phoneEdit.setBindToCustomerKb(true);
	}

	private void loadBankInfo() {
		// The numbered entries are used only once the config has loaded; otherwise the fallbacks
		// below apply.
		if (getUrlConfig().isLoaded()) {
			changePhoneUrl = getUrlConfig().getUrl(278);
			activeCardUrl = getUrlConfig().getUrl(193);
			bindCardUrl = getUrlConfig().getUrl(48);
			checkPayPwdUrl = getUrlConfig().getUrl(282);
		}
		// Only changePhoneUrl is checked, but the bind, change and activate URLs are replaced
		// together; the pay-password URL has its own fallback.
		if (StringUtil.isEmpty(changePhoneUrl)) {
			bindCardUrl = "https://deposit.example/user/bind-card";
			changePhoneUrl = "https://deposit.example/user/change-stay-phone";
			activeCardUrl = "https://deposit.example/user/active-card";
		}
		if (StringUtil.isEmpty(checkPayPwdUrl)) {
			checkPayPwdUrl = "https://deposit.example/pay/check-pay-pwd";
		}
		HttpParams params = new HttpParams();
		params.add("id", bankCardId);
		// The card details come from the active-card endpoint, and bankInfoListener fills in the
		// views.
		sendRequest(activeCardUrl, params, bankInfoListener);
		// Stays visible until bankInfoListener hides it; the reload view calls this method again
		// after a failure.
		progressView.setVisibility(View.VISIBLE);
	}

	private void readIntentExtras() {
		bankCardId = getIntent().getStringExtra("id");
		thirdPlatform = getIntent().getStringExtra("third_platform");
	}

	private void verifyPayPassword(String payPwd) {
		progressDialog = DialogUtils.showLoadingDialog(this, "正在验证...");
		// Queues a 40-second timeout message; the reply listener removes it only if the loading
		// dialog is still showing.
		timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, 40000);
		HttpParams params = new HttpParams();
		params.put("pay_password", payPwd);
		sendRequest(checkPayPwdUrl, params, payPasswordListener);
	}

	private void submitPhoneChange(String captcha) {
		progressDialog = DialogUtils.showLoadingDialog(this, "正在修改...");
		timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, 40000);
		// Closes the custom keyboard before the final request; unlike the send-code path, this one
		// includes "captcha".
		keyboardUtil.hideKeyboard();
		HttpParams params = new HttpParams();
		params.add("stay_phone", newPhone);
		params.add("id", bankCardId);
		params.add("captcha", captcha);
		submitRequest(changePhoneUrl, params, changePhoneListener);
	}

	@Override
	protected void onPayCancel() {
		// Marks the binding status as "2" when the third-party authentication is cancelled.
		KDLCApplication.instance.setPreference("card_bind_status", "2");
	}

	@Override
	protected void onPaySuccess() {
		try {
			keyboardUtil.hideKeyboard(false);
			// Parses payParams and opens the waiting page, then finishes; invalid JSON ends with
			// an empty toast and no navigation.
			JSONObject jsonObj = new JSONObject(payParams);
			Intent intent = new Intent();
			intent.setClass(this, ChargeWaitingActivity.class);
			intent.putExtra("no_order", jsonObj.optString("no_order"));
			intent.putExtra("info_order", jsonObj.optString("info_order"));
			intent.putExtra("third_platform", this.thirdPlatform);
			intent.putExtra("call_source", "card");
			startActivity(intent);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.showShortToast(activity, "");
		}
	}

	private Handler payHandler = createPayHandler();

	/**
	 * Seconds left in the resend countdown; -1 is set by an error reply to stop the countdown on
	 * its next tick.
	 */
	int countdown = 0;
	private Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COUNTDOWN:
				// Each tick shows the value, queues the next tick one second later, then
				// decrements, so a start at 60 shows 60 down to 1 over about 60 seconds.
				if (countdown > 0) {
					sendCodeButton.setText("重发(" + countdown + ")秒");
					countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN,
							1000);
					countdown--;
				} else if (countdown == -1) {
					sendCodeButton.setText("获取验证码");
					sendCodeButton.setEnabled(true);
				} else {
					// Reached when the count hits 0; the button becomes a re-send button.
					setCountdownState(false);
				}
				break;
			case MSG_NETWORK_ERROR:
				progressDialog.cancel();
				DialogUtils.showShortToast(activity, "网络连接错误,请检查后重试");
				break;
			// Posted by the SmsCodeObserver built with this handler once it has read a code, which
			// is then copied into the field with the cursor at its end.
			case SmsCodeObserver.MSG_CODE_READY: // 短信验证码已读取
				verificationEdit.setText(smsObserver.verifyCode);
				verificationEdit.setSelection(smsObserver.verifyCode.length());
				break;
			default:
				break;
			}
		};
	};

	private void setCountdownState(boolean countdownState) {
		// Resets to 60 in both modes; only true posts the first tick at once and disables the
		// button.
		countdown = 60;
		if (countdownState) {
			countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
			sendCodeButton.setEnabled(false);
		} else {
			sendCodeButton.setText("重新发送");
			sendCodeButton.setEnabled(true);
		}

	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On finger-up, the touched field is linked to the custom number keyboard and the
			// cursor is placed at the touch x-position.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (v.getId()) {
				case R.id.et_phone:
					keyboardUtil.showKeyboard();
					keyboardUtil.setRelatedEt(phoneEdit);
					phoneEdit.requestFocus();
					StringUtil.setCursorByTouch(phoneEdit, event.getX()); // 手动定位光标
					// Returning false lets the phone field's own touch handling still run.
					return false;
				case R.id.et_change_verification:
					keyboardUtil.showKeyboard();
					keyboardUtil.setRelatedEt(verificationEdit);
					verificationEdit.requestFocus();
					StringUtil.setCursorByTouch(verificationEdit, event.getX()); // 手动定位光标
					// Returning true consumes the event so the system keyboard does not open for
					// the code field.
					return true;
				default:
					break;
				}
			}
			// Every other touch on the code field is consumed as well, so only the custom keyboard
			// ever serves it.
			if (v.getId() == R.id.et_change_verification)
				return true; // 屏蔽验证码输入框的系统键盘
			return false;
		}
	};

	private View.OnClickListener sendCodeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks that the field is non-empty and passes StringUtil.isMobileNumber before any
			// request.
			newPhone = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(newPhone)) {
				DialogUtils.showLongToast(activity, "手机号码不能为空");
			} else if (!StringUtil.isMobileNumber(newPhone)) {
				DialogUtils.showLongToast(activity, "请输入正确手机号码");
			} else {
				progressDialog = DialogUtils.showLoadingDialog(ChangeBankPhoneNumActivity.this, "正在提交...");
				timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, 40000);
				HttpParams params = new HttpParams();
				params.add("id", bankCardId);
				params.add("stay_phone", newPhone);
				// With no "captcha" parameter, this request asks the server to send a code; a 2001
				// reply confirms it.
				submitRequest(changePhoneUrl, params, changePhoneListener);
			}

		}
	};

	private Response.Listener<JSONObject> changePhoneListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// The timeout is removed only when the dialog is still showing; if the timeout already
			// closed it, its message is left alone.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
				timeoutHandler.removeMessages(timeoutWhat);
			}
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.cancel();
			}
			try {

				// Code 0 means the change succeeded; local state is updated and the new number is
				// returned to the caller.
				if (response.getInt("code") == 0) {
					DialogUtils.showShortToast(activity, response.optString("message"));
					String bankCardCount = KDLCApplication.instance.getPreference("bank_card_count");
					bankCardCount = StringUtil.isEmpty(bankCardCount) ? "0"
							: bankCardCount;
					// The stored card count is incremented as text: missing or empty becomes "0"
					// then "1", and "2" becomes "3".
					bankCardCount = ""
							+ (Integer.parseInt(bankCardCount) + 1);
					KDLCApplication.instance.setPreference(
							"bank_card_count", bankCardCount);
					KDLCApplication.instance.setPreference("card_bind_status",
							"1");
					KDLCApplication.instance.setPreference("selfCenterForceRefresh",
							"1");
					Intent data = new Intent();
					data.putExtra("phoneNum", newPhone);
					setResult(Activity.RESULT_OK, data);
					finish();
				} else if (response.getInt("code") == -2) {
					progressDialog = DialogUtils
							.showSessionExpiredDialog(ChangeBankPhoneNumActivity.this);
				} else if (response.getInt("code") == 2000) { // 需要连连认证
					payParams = response.getString("payParams");
					MobileSecurePayer msp = new MobileSecurePayer();
					msp.payAuth(payParams,
							payHandler, 1, ChangeBankPhoneNumActivity.this,
							false);
				} else if (response.getInt("code") == 2001) { //验证码发送成功
					setCountdownState(true);
					// The submit listener is attached only here, so the submit button does nothing
					// until a code has been sent.
					submitButton.setOnClickListener(submitListener);
					submitButton.setBackgroundResource(R.drawable.global_redclick_selector);
					keyboardUtil.hideKeyboard();
					DialogUtils.showShortToast(activity, "验证码发送成功");
					// Replaces any earlier observer, so repeated sends keep a single registration.
					registerSmsObserver();
				} else if (response.getInt("code") == 2004) { // 跳转到等待页
					payParams = response.optString("payParams");
					// optString gives "" when "payParams" is absent, and goToChargeWaiting then
					// fails to parse it and shows only an empty toast.
					goToChargeWaiting();
				} else {
					// Any other code stops a running countdown on its next tick and shows the
					// server message.
					countdown = -1;
					DialogUtils.showMessageDialog(ChangeBankPhoneNumActivity.this,
							response.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

	private Response.Listener<JSONObject> bankInfoListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			try {
				// On code 0 the card details are copied into fields and shown, and both the
				// progress and network-error layouts are hidden.
				if (response.getInt("code") == 0) {
					JSONObject jsonObj = response.getJSONObject("data");
					realName = jsonObj.optString("realname");
					cardNo = jsonObj.optString("card_no");
					bankId = jsonObj.optString("bank_id");
					bankName = jsonObj.optString("bank_name");
					idCardNo = jsonObj.optString("id_card");
					bankNameView.setText(bankName);
					// If the local lookup yields the default logo, a non-empty "icon" URL from the
					// server is loaded instead; otherwise the default stays.
					if (StringUtil.getBankLogoRes(bankId) == R.drawable.logo_default_bank) {
						// 替换默认图片
						if (!StringUtil.isEmpty(jsonObj.optString("icon"))) {
							KDLCApplication.getDatabase().displayImage(ChangeBankPhoneNumActivity.this,
									new ImageOptions.Builder().setUrl(jsonObj.optString("icon"))
											.setImageView(bankIconView)
											.build());
						} else {
							bankIconView
									.setImageSrc(R.drawable.logo_default_bank);
						}
					} else {
						bankIconView.setImageSrc(StringUtil
								.getBankLogoRes(bankId));
					}
					realNameView.setText(realName);
					// Only the tail of the card number is shown, after the "尾号" label.
					bankNumView.setText("尾号" + StringUtil.getCardTail(cardNo));
					idCardView.setText(idCardNo);
					progressView.setVisibility(View.GONE);
					networkLayout.setVisibility(View.GONE);
				} else {
					// A non-zero code only shows the server message; the progress view is not
					// hidden on this branch.
					DialogUtils.showSimpleDialog(ChangeBankPhoneNumActivity.this,
							response.getString("message"));
				}
			} catch (JSONException e) {
				// A malformed reply shows the network-error layout, whose reload view repeats
				// loadBankInfo.
				e.printStackTrace();
				progressView.setVisibility(View.GONE);
				networkLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	private Response.Listener<JSONObject> payPasswordListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			try {
				// Closes the verification dialog and its timeout before acting on the result.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
					timeoutHandler.removeMessages(timeoutWhat);
				}
				if (response.getInt("code") == 0) {
					// The password passed, so the captcha stored by the submit button is now sent
					// with the new phone number.
					submitPhoneChange(captcha);
				} else {
					DialogUtils.showSimpleDialog(ChangeBankPhoneNumActivity.this, response.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				progressView.setVisibility(View.GONE);
				networkLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	private View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Codes shorter than 4 characters are rejected before the trade-password prompt opens.
			captcha = verificationEdit.getText().toString();
			if (TextUtils.isEmpty(captcha)) {
				DialogUtils.showLongToast(activity, "请输入短信验证码");
			} else if (captcha.length() < 4) {
				DialogUtils.showLongToast(activity, "验证码输入不正确");
			} else {
				// The payment board collects the trade password, and an empty PIN only shows a
				// toast without a request.
				NewCustomPaymentBoard customPaymentBoard = new NewCustomPaymentBoard(ChangeBankPhoneNumActivity.this, new NewCustomPaymentBoard.OnInputFinish() {
					@Override
					public void onFinished(String pin) {
						if (!StringUtil.isEmpty(pin)) {
							verifyPayPassword(pin);
						} else {
							DialogUtils.showLongToast(activity, "密码不能为空");
						}
					}
				}, "为确保本人操作\n 请输入您的交易密码", "");
				// Cleared before showing, so no earlier digits remain, then anchored below the
				// title bar.
				customPaymentBoard.clearNum();
				customPaymentBoard.setDialogTitle("身份验证");
				customPaymentBoard.setFundStyle();
				customPaymentBoard.showAsDropDown(titleView);
			}
		}
	};

	private void registerSmsObserver() {
		// Unregistering first keeps a re-send from leaving two observers writing into the code
		// field.
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		smsObserver = new SmsCodeObserver(countdownHandler);
		getContentResolver().registerContentObserver(smsUri, true, smsObserver);
	}

	@Override
	protected void onDestroy() {
		// Releases the SMS content observer so it stops posting to this activity's handler after
		// destruction.
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the custom keyboard; only a second press leaves the page.
		if (keyboardUtil.isKeyboardShow()) {
			keyboardUtil.hideKeyboard();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Same navigation as onPaySuccess, used when the server replies 2004 instead of going through
	 * authentication.
	 */
	private void goToChargeWaiting() {
		try {
			keyboardUtil.hideKeyboard(false);
			// Both order extras are read with optString, so a missing key gives an empty extra
			// instead of an exception.
			JSONObject jsonObj = new JSONObject(payParams);
			Intent intent = new Intent();
			intent.setClass(this, ChargeWaitingActivity.class);
			intent.putExtra("no_order", jsonObj.optString("no_order"));
			intent.putExtra("info_order", jsonObj.optString("info_order"));
			intent.putExtra("third_platform", this.thirdPlatform);
			intent.putExtra("call_source", "card");
			startActivity(intent);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.showShortToast(activity, "");
		}
	}
}
