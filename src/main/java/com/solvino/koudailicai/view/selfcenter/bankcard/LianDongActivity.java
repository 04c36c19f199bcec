/*
 * Runs the card-binding screen for a bank card that the server supplies. It loads the card's
 * holder, number and ID data, posts a phone number to request an SMS code, and later posts that
 * code to finish the binding. Every bind post goes to bindCardUrl and is answered by
 * bindResponseListener. That listener branches on the response code to finish, show a
 * session-expired dialog, start an auth through MobileSecurePayer, start the resend countdown, or
 * hand off to ChargeWaitingActivity. countdownHandler is shared by the resend countdown and the
 * SMS observer that fills in the code, and a custom numeric keyboard serves both input fields.
 */
package com.solvino.koudailicai.view.selfcenter.bankcard;

import android.annotation.SuppressLint;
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
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.invest.ChargeQuery;
import com.solvino.koudailicai.view.register.SmsCodeObserver;
import com.solvino.koudailicai.view.selfcenter.accountremain.ChargeWaitingActivity;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class LianDongActivity extends BaseActivity{
	
	private KeyboardNumberUtil keyboardUtil;
	private View keyboardView;
	
	private LinearLayout progressView;
	private RelativeLayout networkErrorLayout;
	private TextView networkLoadView;
	
	/**
	 * Card id from the launching intent's "id" extra; loadCardInfo sends it as the only parameter
	 * of the card-info request.
	 */
	private String requestId;

	/**
	 * Read from the "third_platform" extra and only passed on to ChargeWaitingActivity.
	 */
	private String thirdPlatform;
	
	private static final int A = 1;
	private static final int B = 2;
	private TitleView titleView;
	
	private String bindCardUrl;
	private String activeCardUrl;
	/**
	 * Raw JSON string from a 2000 or 2004 bind response; onPaymentSuccess and gotoChargeWaiting
	 * parse no_order and info_order out of it.
	 */
	protected String payParams;
	
	//银行卡信息
	
	
	private TextView bankNameView;
	private TextView personNameView;
	private String realName;
	private TextView bankNumberView;
	private String bankCardNo;
	private String bankId;
	private String bankName;
	private String idCardNo;
	private TextView idCardView;	
	private ClearEditText phoneEdit;
	private EditText codeEdit;
	private TextView sendCodeButton;
	private TextView submitButton;
	private AlertDialog alertDialog;
	private String phoneNo;
	
	
	//短信监听
	private SmsCodeObserver smsObserver;
	private Uri smsUri = Uri.parse("content://sms/");
	/**
	 * Read by countdownHandler: above 0 a tick is pending, 0 means the 60 seconds ran out, and -1
	 * (set on a failed bind response) makes the next tick restore the send button.
	 */
	int countdown = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_lian_dong);
		
		readIntentExtras();
		
		initViews();
		loadCardInfo();
		
        SystemBarTintAdjustManager.getInstance()
				.setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}
	
	private void initViews() {
        bankNameView = (TextView) findViewById(R.id.bank_name);
        bankNumberView = (TextView) findViewById(R.id.bank_number);
        personNameView = (TextView) findViewById(R.id.person_name);
        idCardView = (TextView) findViewById(R.id.shenfencard);
        phoneEdit = (ClearEditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_change_verification);
        sendCodeButton = (TextView) findViewById(R.id.tv_change_verification);
        sendCodeButton.setOnClickListener(sendCodeListener);
        submitButton = (TextView) findViewById(R.id.buttontijiao);
        progressView = (LinearLayout) findViewById(R.id.progressView);
        networkErrorLayout = (RelativeLayout) findViewById(R.id.cardnetlayout);
        networkLoadView = (TextView) findViewById(R.id.networkload);
        networkLoadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadCardInfo();
			}
		});
        titleView = (TitleView) findViewById(R.id.liandong_title);
        titleView.setTitle("认证支付");
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LianDongActivity.this.finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
        
		keyboardView = findViewById(R.id.llCustomerKb);
		// The keyboard starts tied to phoneEdit; touchListener re-targets it to whichever field is
		// tapped.
		keyboardUtil = new KeyboardNumberUtil(this, keyboardView, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER, phoneEdit);
		
		phoneEdit.setOnTouchListener(touchListener);
		codeEdit.setOnTouchListener(touchListener);
		
		phoneEdit.setBindToCustomerKb(true);
	}

	/**
	 * Config values replace the URLs only when the config is ready. If bindCardUrl is still empty
	 * afterwards, both URLs fall back to fixed defaults together, keyed on bindCardUrl alone. The
	 * progress view shown here is hidden by cardInfoListener on every outcome.
	 */
	private void loadCardInfo() {
		if(getConfig().isConfigReady()) {
			bindCardUrl =getConfig().getValue(48);
			activeCardUrl =getConfig().getValue(193);
		}
		
		if (StringUtil.isEmpty(bindCardUrl)) {
			bindCardUrl = "https://deposit.service.example/user/bind-card";
			activeCardUrl = "https://deposit.service.example/user/active-card";
		}
		
		HttpParams params=new HttpParams();
		params.add("id",requestId);
		getRequest(activeCardUrl, params, cardInfoListener);
		progressView.setVisibility(View.VISIBLE);
	}
	
	private void readIntentExtras() {
		requestId=getIntent().getStringExtra("id");
		thirdPlatform = getIntent().getStringExtra("third_platform");
	}
	
	private TextView.OnTouchListener touchListener = new TextView.OnTouchListener() {
		@Override
		public boolean onTouch(final View v, final MotionEvent motionEvent) {
			// Only the finger-up event opens the custom keyboard, re-targets it and moves the
			// cursor to the touch x position.
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				switch (v.getId()) {
				case R.id.et_change_verification:
					keyboardUtil.showKeyboard();
					keyboardUtil.setRelatedEt(codeEdit);
					codeEdit.requestFocus();
					StringUtil.setCursorAt(codeEdit, motionEvent.getX());
					return true;
				case R.id.et_phone:
					keyboardUtil.showKeyboard();
					keyboardUtil.setRelatedEt(phoneEdit);
					phoneEdit.requestFocus();
					StringUtil.setCursorAt(phoneEdit, motionEvent.getX());
					break;
				default:
					break;
				}
			}
			// Returning true for the code field consumes all its touch events, so its default
			// touch handling never runs; the phone field returns false and keeps default handling.
			if (v.getId() == R.id.et_change_verification) {
				return true;
			}
			return false;
		}

	};
	
	private View.OnClickListener sendCodeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The empty check runs before the format check, so each case gets its own toast and no
			// request is sent. The 40-second timeout message is queued before the post and is
			// removed in bindResponseListener only while the loading dialog is still showing.
			phoneNo = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(phoneNo)) {
				DialogUtils.showLongToast(context, "手机号码不能为空");
				return;
			}
			if (!StringUtil.isValidPhone(phoneNo)) {
				DialogUtils.showLongToast(context, "请输入正确手机号码");
				return;
			}
			progressDialog = DialogUtils.showLoadingDialog(LianDongActivity.this, "正在提交...");
			timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 40000L);
			
			HttpParams params = new HttpParams();
			params.add("bank_card", bankCardNo);
			params.add("bank_id", bankId);
			params.add("stay_phone", phoneNo);
			params.add("isnew", "1");
			postRequest(bindCardUrl, params, bindResponseListener);
			
		}
	};

	private Response.Listener<JSONObject> bindResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
					timeoutHandler.removeMessages(MSG_TIMEOUT);
				}
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.cancel();
				}
				
				// A response without an integer "code" throws JSONException, which the catch below
				// turns into a failure toast.
				if (response.getInt("code") == 0) {
					DialogUtils.showShortToast(context, "银行卡绑定成功");
					// The bind count is stored as a string preference, and an empty value counts
					// as 0, so "2" becomes "3" and empty becomes "1".
					String card_count = KDLCApplication.instance.getPreference("bank_card_count");
					if(StringUtil.isEmpty(card_count)){
						card_count="0";
					}
					int count = Integer.parseInt(card_count);
					count++;
					KDLCApplication.instance.setPreference("bank_card_count", count+"");
					KDLCApplication.instance.setPreference("card_bind_status", "1");
					KDLCApplication.instance.setPreference("selfCenterForceRefresh", "1");
					finish();
				} else if(response.getInt("code") == -2) {
					progressDialog = DialogUtils.showSessionExpiredDialog(LianDongActivity.this);
				} else if(response.getInt("code") == 2000) {
					// Code 2000 hands the server's payParams to MobileSecurePayer together with
					// payHandler, the handler built by createPayHandler.
					payParams = response.getString("payParams");
					MobileSecurePayer msp = new MobileSecurePayer();
					msp.payAuth(payParams, payHandler, 1, LianDongActivity.this, false);
				} else if(response.getInt("code") == 2001) {
					// Code 2001 means the SMS was sent: the 60-second countdown starts, the submit
					// button gets its listener only now, and the SMS observer is registered again
					// for autofill.
					startCountdown(true);
					submitButton.setOnClickListener(submitListener);
					submitButton.setBackgroundResource(R.drawable.global_redclick_selector);
					keyboardUtil.hideKeyboard();
					DialogUtils.showShortToast(context, "验证码发送成功");
					registerSmsObserver();
				} else if (response.getInt("code") == 2004) {
					payParams = response.optString("payParams");
					gotoChargeWaiting();
				} else {
					// Setting -1 stops a running countdown, because the next tick sees -1 and
					// re-enables the send button with its original text.
					countdown = -1;
					DialogUtils.showMessageDialog(LianDongActivity.this, response.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DialogUtils.showShortToast(context, "绑卡失败，请稍候重试");
			}
		}
	};

	private Handler payHandler = createPayHandler();

	@Override
	protected void onPaymentFailed() {
		// Marks the bind status as "2", in contrast to the "1" written by a code 0 bind response.
		KDLCApplication.instance.setPreference("card_bind_status", "2");
	}

	@Override
	protected void onPaymentSuccess() {
		// Performs the same hand-off as gotoChargeWaiting: the order number and info from
		// payParams go to ChargeWaitingActivity with call_source "card", then this screen closes.
		try {
			keyboardUtil.hideKeyboard(false);
			JSONObject orderInfo = new JSONObject(payParams);
			Intent intent = new Intent();
			intent.setClass(this, ChargeWaitingActivity.class);
			intent.putExtra("no_order", orderInfo.optString("no_order"));
			intent.putExtra("info_order", orderInfo.optString("info_order"));
			intent.putExtra("third_platform", thirdPlatform);
			intent.putExtra("call_source", "card");
			startActivity(intent);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.showShortToast(context, "");
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick shows the remaining seconds, schedules the next tick one second later,
				// then decrements. From 60, the button shows 60秒 down to 1秒; the tick after that
				// sees 0 and calls startCountdown(false), which posts no message, so ticking
				// stops.
				if (countdown > 0) {
					sendCodeButton.setText(countdown + "秒");
					countdownHandler.sendEmptyMessageDelayed(1, 1000);
					countdown--;
				} else if (countdown == -1) {
					sendCodeButton.setText("获取验证码");
					sendCodeButton.setEnabled(true);
				} else {
					startCountdown(false);
				}
				break;
			case 2:
				progressDialog.cancel();
				DialogUtils.showShortToast(context, "网络连接错误,请检查后重试");
				break;
			// The code field is filled from the observer's verifyCode, with the cursor placed
			// after the last character.
			case SmsCodeObserver.MSG_CODE_READY:
				String smsContent = smsObserver.verifyCode;
				codeEdit.setText(smsContent);
				codeEdit.setSelection(smsContent.length());
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Both branches reset countdown to 60. With true, ticking starts and the button is disabled;
	 * with false, only the resend text is shown and the button re-enabled, leaving 60 stored until
	 * the next real start.
	 */
	private void startCountdown(boolean flag) {
		countdown = 60;
		if (flag) {
			countdownHandler.sendEmptyMessage(1);
			sendCodeButton.setEnabled(false);
		} else {
			sendCodeButton.setText("重新发送");
			sendCodeButton.setEnabled(true);
		}
	}
	
	/**
	 * On code 0 the card fields are cached for the later bind posts and displayed; on any other
	 * code the error layout and the server message are shown.
	 */
	private Response.Listener<JSONObject> cardInfoListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				if (response.getInt("code") == 0) {
					JSONObject data = response.getJSONObject("data");
					realName = data.optString("realname");
					bankCardNo = data.optString("card_no");
					bankId = data.optString("bank_id");
					bankName = data.optString("bank_name");
					idCardNo = data.optString("id_card");
					bankNameView.setText(bankName);
					personNameView.setText("姓名：" + realName);
					bankNumberView.setText(bankCardNo);
					idCardView.setText("身份证：" + idCardNo);	
					progressView.setVisibility(View.GONE);
				} else {
					progressView.setVisibility(View.GONE);
					networkErrorLayout.setVisibility(View.VISIBLE);
					DialogUtils.showSimpleDialog(LianDongActivity.this, response.getString("message"));
				}
				
			} catch (JSONException e) {
				// A parse failure or a nonzero code shows the network error layout, whose retry
				// view calls loadCardInfo again.
				e.printStackTrace();
				progressView.setVisibility(View.GONE);
				networkErrorLayout.setVisibility(View.VISIBLE);
			}
		}
	}; 
	
	private View.OnClickListener submitListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A code shorter than 4 characters is rejected locally. The submit post sends the
			// captcha in place of the phone number, with the same card, bank id and isnew values.
			String code = codeEdit.getText().toString();
			if (TextUtils.isEmpty(code)) {
				DialogUtils.showLongToast(context, "请输入短信验证码");
				return;
			}
			if (code.length() < 4) {
				DialogUtils.showLongToast(context, "验证码输入不正确");
				return;
			}
			progressDialog = DialogUtils.showLoadingDialog(LianDongActivity.this, "正在绑卡...");
			timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 40000L);
			keyboardUtil.hideKeyboard();
			HttpParams params = new HttpParams();
			params.add("bank_card", bankCardNo);
			params.add("bank_id", bankId);
			params.add("captcha", code);
			params.add("isnew", "1");
			postRequest(bindCardUrl, params, bindResponseListener);
		}
	};
	
	/**
	 * On success it shows a toast, flags the self-center page for refresh and broadcasts the
	 * charge_success_refresh action; on failure it only shows a toast.
	 */
	private ChargeQuery.ChargeCallback bindCallback = new ChargeQuery.ChargeCallback() {
		
		@Override
		public void onSuccess() {
			DialogUtils.showShortToast(context, "恭喜您,绑卡成功");
			KDLCApplication.instance.setPreference("selfCenterForceRefresh", "1");
			Intent intent = new Intent("charge_success_refresh");
			sendBroadcast(intent);
		}
		
		@Override
		public void onFailure() {
			DialogUtils.showShortToast(context, "绑卡失败，请稍候重试");
		}
	};
	
	/**
	 * If payParams is not valid JSON, the exception is caught and the screen stays open.
	 */
	private void gotoChargeWaiting() {
		try {
			keyboardUtil.hideKeyboard(false);
			JSONObject orderInfo = new JSONObject(payParams);
			Intent intent = new Intent();
			intent.setClass(this, ChargeWaitingActivity.class);
			intent.putExtra("no_order", orderInfo.optString("no_order"));
			intent.putExtra("info_order", orderInfo.optString("info_order"));
			intent.putExtra("third_platform", thirdPlatform);
			intent.putExtra("call_source", "card");
			startActivity(intent);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.showShortToast(context, "");
		}
	}
	
	private void registerSmsObserver() {
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		smsObserver = new SmsCodeObserver(countdownHandler);
		// notifyForDescendants is true, so changes under any SMS sub-URI reach the observer. The
		// previous observer is replaced on every 2001 response.
		getContentResolver().registerContentObserver(smsUri, true, smsObserver);
	}

	@Override
	protected void onDestroy() {
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
		// Drops pending countdown ticks, which otherwise re-post themselves every second and would
		// keep updating the button after destruction.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	

	@Override
	public void onBackPressed() {
		// Back first closes the custom keyboard if it is open, and only a second press leaves the
		// screen.
		if (keyboardUtil.isKeyboardShow()) {
			keyboardUtil.hideKeyboard();	
		} else {
			super.onBackPressed();
		}
	}
}
