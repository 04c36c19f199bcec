/*
 * Shows a form for applying for a custom investment: it loads the product limits, checks the
 * amount, period and rate the user types on a custom number keypad, and posts the application. The
 * screen shows one of three states: loading, the form, or a network error. onCreate builds the
 * views and starts loading the product details, and showDetail then fills the hints and binds all
 * input listeners. Submitting checks the input against detailInfo, shows a progress dialog, sends
 * the request and starts a timeout message, which submitListener clears. A successful submit sets
 * RESULT_OK and closes the screen once the user dismisses the dialog.
 */
package com.solvino.koudailicai.view.invest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.PersonalCustomizeDetailInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.WebViewActivity;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 私人投资订制申请
 * 
 */
public class PersonalCustomizeActivity extends BaseActivity implements
		BaseHttpErrorListener.HttpErrorInterface {

	// 标题栏
	private TitleView	titleView;
	// 主内容界面
	private ScrollView	scrollView;
	// 申请金额输入框
	private ClearEditText	investAmountEdit;
	// 申请期限输入框
	private ClearEditText	investPeriodEdit;
	// 预期年化收益率输入框
	private ClearEditText	investAprEdit;
	// 理财协议提示
	private TextView			tipView;
	// 申请按钮
	private TextView			submitButton;
	// 加载
	private LinearLayout	loadingView;
	/**
	 * Holds the inflated loading view and is shown only while the product details load.
	 */
	private LinearLayout	otherContainer;
	// 无网络布局
	private RelativeLayout	errorLayout;
	// 重新加载按钮
	private TextView			retryButton;
	// 无网络提示
	private TextView			networkErrorText;
	// 数字自定义键盘
	private KeyboardNumberUtil keyboard;
	/**
	 * Root view of the custom keypad that KeyboardNumberUtil shows and hides.
	 */
	private View				keyboardView;

	/**
	 * Used for the agreement page opened from tipView, with "?type=personal" appended.
	 */
	private String				agreementUrl;
	private String				detailUrl;

	/**
	 * Stays null until the first detail response with code 0; the submit checks read it, and they
	 * are bound only after it is set.
	 */
	private PersonalCustomizeDetailInfo detailInfo;
	/**
	 * Kept in a field so the dialog's own button listener can dismiss it.
	 */
	private AlertDialog		errorDialog;

	/**
	 * 产品详情数据返回处理
	 */
	Response.Listener<JSONObject> detailListener	= new Response.Listener<JSONObject>() {
															public void onResponse(JSONObject response) {
																try {
																	// Keys read with getX must be present, or a
																	// JSONException falls into the catch and shows the
																	// error state; keys read with optX fall back to an
																	// empty string or 0.
																	if (response.getInt("code") == 0) {
																		JSONObject object = response.getJSONObject("info");
																		detailInfo = new PersonalCustomizeDetailInfo();
																		detailInfo.setTitle(object.getString("title"));
																		detailInfo.setFloating_rate(object.getString("floating_rate"));
																		detailInfo.setApr(object.getDouble("apr"));
																		detailInfo.setPeriod(object.getInt("period"));
																		detailInfo.setPeriod_desc(object.getString("period_desc"));
																		detailInfo.setMin_invest_money(object.getLong("min_invest_money"));
																		detailInfo.setMin_invest_money_desc(object.getString("min_invest_money_desc"));
																		detailInfo.setSys_time(object.optLong("sys_time"));
																		detailInfo.setDetail_desc(object.optString("detail_desc"));
																		detailInfo.setBtn_desc(object.getString("btn_desc"));
																		detailInfo.setInvest_desc(object.optString("invest_desc"));
																		detailInfo.setDetail_url(object.optString("detail_url"));
																		detailInfo.setPersonal_invest(object.getString("personal_invest"));
																		detailInfo.setProject_is_share(object.optString("project_is_share"));
																		detailInfo.setProject_share_url(object.optString("project_share_url"));
																		detailInfo.setSummary(object.optString("summary"));
																		detailInfo.setActivity_content(object.optString("activity_content").trim());
																		detailInfo.setActivity_url(object.optString("activity_url"));
																		detailInfo.setActivity_title(object.optString("activity_title"));
																		detailInfo.setShare_url(object.optString("share_url"));
																		showDetail();
																	} else if (response.getInt("code") == -2) {
																		// Code -2 only opens a loading dialog and leaves the
																		// page in its loading state.
																		loadingDialog = DialogUtils
																				.showDefaultLoadingDialog(PersonalCustomizeActivity.this);
																	} else {
																		// Any other code shows the server message as a toast
																		// and switches to the error layout.
																		DialogUtils.showShortToast((Context) activity, response.optString("message"));
																		showErrReq();
																	}

																} catch (Exception e) {
																	e.printStackTrace();
																	showErrReq();
																}
															};

														};

	/**
	 * 订制申请提交返回处理
	 */
	Response.Listener<JSONObject> submitListener	= new Response.Listener<JSONObject>() {
																@Override
																public void onResponse(JSONObject response) {
																	// The progress dialog is closed and the pending
																	// timeout message is removed before parsing, so both
																	// happen even if parsing fails.
																	loadingDialog.cancel();
																	handler.removeMessages(timeoutMsg);
																	try {
																		if (response.getInt("code") == 0) {
																			// RESULT_OK is set at once, but the screen closes
																			// only when the user taps the dialog button.
																			setResult(RESULT_OK);
																			DialogUtils.showListenerDialog(PersonalCustomizeActivity.this,
																					new android.view.View.OnClickListener() {
																						
																						@Override
																						public void onClick(View v) {
																							PersonalCustomizeActivity.this.finish();
																						}
																					}, response.optString("message"));
																		} else {
																			// On failure the form stays open so the user can
																			// correct the values and submit again.
																			errorDialog = DialogUtils.showListenerDialog(PersonalCustomizeActivity.this,
																					new android.view.View.OnClickListener() {
																						
																						@Override
																						public void onClick(View v) {
																							errorDialog.dismiss();
																						}
																					}, response.optString("message"));
																		}

																	} catch (Exception e) {
																		e.printStackTrace();
																	}
																};

															};

	/**
	 * 金额、期限输入框监听
	 */
	private TextWatcher						amountWatcher		= new TextWatcher() {

																	@Override
																	public void onTextChanged(CharSequence s, int start,
																			int before, int count) {
																		// Any edit to amount or period can change whether
																		// all three fields are filled.
																		updateSubmitState();
																	}

																	@Override
																	public void beforeTextChanged(CharSequence s, int start,
																			int count, int after) {
																	}

																	@Override
																	public void afterTextChanged(Editable s) {
																		
																	}
																};

	/**
	 * 利率输入框监听
	 */
	private TextWatcher						aprWatcher		= new TextWatcher() {

																	@Override
																	public void onTextChanged(CharSequence s, int start,
																			int before, int count) {
																		updateSubmitState();
																	}

																	@Override
																	public void beforeTextChanged(CharSequence s, int start,
																			int count, int after) {
																	}

																	@Override
																	public void afterTextChanged(Editable s) {
																		// 不允许以小数点开头，小数点后最多两位
																		int posDot = s.toString().indexOf(".");
																		// A leading dot is removed, so ".5" becomes "5".
																		if (posDot == 0) {
																			s.delete(0, 1);
																		} else if (posDot > 0) {
																			// Counts digits after the dot and removes the third
																			// one: for "1.234", posDot=1, 5-1-1=3 > 2, so
																			// delete(4,5) leaves "1.23".
																			if (s.toString().length() - posDot - 1 > 2) {
																				s.delete(posDot + 3, posDot + 4);
																			}
																		}
																	}
																};

	/**
	 * 监听三个输入框，显示键盘并将对应的输入框与键盘绑定
	 */
	private View.OnTouchListener keyboardTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only a finger lift opens the keypad; it is shown, bound to the touched field, and
			// set to NUMBER for amount and period or DECIMAL for rate, then the field takes focus
			// and the cursor moves to the touch x.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (v.getId()) {
				case R.id.investAccount:
					keyboard.showKeyboard();
					keyboard.setRelatedEt(investAmountEdit);
					keyboard.setNumberType(KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER);
					investAmountEdit.requestFocus();
					StringUtil.moveCursorToX(investAmountEdit, event.getX());
					// Returning false lets the EditText handle the lift as usual after the keypad
					// is bound.
					return false;
				case R.id.investPeriod:
					keyboard.showKeyboard();
					keyboard.setRelatedEt(investPeriodEdit);
					keyboard.setNumberType(KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER);
					investPeriodEdit.requestFocus();
					StringUtil.moveCursorToX(investPeriodEdit, event.getX());
					return false;
				case R.id.investApr:
					keyboard.showKeyboard();
					keyboard.setRelatedEt(investAprEdit);
					keyboard.setNumberType(KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.DECIMAL);
					investAprEdit.requestFocus();
					StringUtil.moveCursorToX(investAprEdit, event.getX());
					return false;
				}
			}
			// All other events, such as ACTION_DOWN and moves, are consumed and the EditText never
			// sees them.
			return true;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_customize);
		// initViews ends with showLoading, so the detail request is started here, before the title
		// bar is set up.
		initViews();
		initTitleBar();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("申请订制");
		titleView.showLeftButton(new View.OnClickListener() {
			public void onClick(View v) {
				PersonalCustomizeActivity.this.finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	/**
	 * 页面控件初始化
	 */
	private void initViews() {
		// Both addresses come from the app URL config when it exists; an empty or missing entry
		// falls back to the built-in default below.
		if (getApp().hasUrlConfig()) {
			agreementUrl = getApp().getUrl(61);
			detailUrl = getApp().getUrl(207);
		}
		if (StringUtil.isEmpty(agreementUrl)) {
			agreementUrl = "https://deposit.finance.example/page/agreement";
		}

		if (StringUtil.isEmpty(detailUrl)) {
			detailUrl = "https://deposit.finance.example/personal/personal-detail";
		}
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		investAmountEdit = (ClearEditText) findViewById(R.id.investAccount);
		investPeriodEdit = (ClearEditText) findViewById(R.id.investPeriod);
		investAprEdit = (ClearEditText) findViewById(R.id.investApr);
		tipView = (TextView) findViewById(R.id.tvPersonalCustomizeTip);
		submitButton = (TextView) findViewById(R.id.customizeBtn);
		loadingView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.loading_view, null);
		otherContainer = (LinearLayout) findViewById(R.id.other_container);
		otherContainer.addView(loadingView);
		errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		retryButton = (TextView) findViewById(R.id.networkload);
		networkErrorText = (TextView) findViewById(R.id.networktext);
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoading();
			}
		});
		keyboardView = findViewById(R.id.llCustomerKb);
		// The keypad starts in NUMBER mode bound to the amount field, and the touch listener
		// rebinds it later.
		keyboard = new KeyboardNumberUtil(this, keyboardView,
				KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER,
				investAmountEdit);
		submitButton.setText("申请订制");
		// Stays disabled until updateSubmitState sees all three fields filled.
		submitButton.setEnabled(false);
		investAmountEdit.requestFocus();
		showLoading();
	}

	/**
	 * 加载产品详情
	 */
	private void loadDetail() {
		// Registers this activity, as an HttpErrorInterface, with the shared error listener, so
		// request failures reach showNoNetwork or showErrReq.
		httpErrorListener.setErrInterface(this);
		// The GET is posted with a 10 ms delay, not sent at once.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				sendGetRequest(detailUrl, detailListener);
			}

		}, 10);

	}

	/**
	 * 展示产品详细信息
	 */
	private void showDetail() {
		// Hints show the server's limit texts, for example the minimum-amount text in the amount
		// field.
		if (detailInfo != null) {
			investAmountEdit.setHint(detailInfo.getMin_invest_money_desc());
			investPeriodEdit.setHint(detailInfo.getPeriod_desc());
			investAprEdit.setHint(detailInfo.getFloating_rate());
			tipView.setText(detailInfo.getInvest_desc());
			showContent();
			// Listeners are bound only after details arrive, so the submit checks can read
			// detailInfo.
			bindListeners();
		}
	}

	/**
	 * 统一绑定所有的监听事件
	 */
	private void bindListeners() {
		investAmountEdit.addTextChangedListener(amountWatcher);
		investPeriodEdit.addTextChangedListener(amountWatcher);
		investAprEdit.addTextChangedListener(aprWatcher);
		investAmountEdit.setBindToCustomerKb(true);
		investPeriodEdit.setBindToCustomerKb(true);
		investAprEdit.setBindToCustomerKb(true);
		investAmountEdit.setOnTouchListener(keyboardTouchListener);
		investPeriodEdit.setOnTouchListener(keyboardTouchListener);
		investAprEdit.setOnTouchListener(keyboardTouchListener);
		tipView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCustomizeActivity.this,
						WebViewActivity.class);
				intent.putExtra("title", "私人投资订制协议");
				intent.putExtra("url", agreementUrl + "?type=" + "personal");
				startActivity(intent);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// Limits: amount must be at least min_invest_money, period at least period,
					// and rate at most apr. With min_invest_money 50000, an amount of 30000 stops
					// here with a toast and sends nothing.
					if (Long.parseLong(investAmountEdit.getText().toString()
							.trim()) < detailInfo.getMin_invest_money()) {
						DialogUtils.showLongToast((Context) activity, "抱歉！您输入的金额不符合订制条件。");
						return;
					} else if (Long.parseLong(investPeriodEdit.getText()
							.toString().trim()) < detailInfo.getPeriod()) {
						DialogUtils.showLongToast((Context) activity, "抱歉！您输入的期限不符合订制条件。");
						return;
					} else if (Double.parseDouble(investAprEdit.getText()
							.toString().trim()) > detailInfo.getApr()) {
						DialogUtils.showLongToast((Context) activity, "抱歉！您输入的利率不符合订制条件。");
						return;
					}
					final HttpParams params = new HttpParams();
					params.add("apr", investAprEdit.getText().toString()
							.trim());
					params.add("money", investAmountEdit.getText().toString()
							.trim());
					params.add("period", investPeriodEdit.getText().toString()
							.trim());
					// The post runs after this click handler returns, so loadingDialog is already
					// set when submitListener cancels it.
					handler.post(new Runnable() {
						public void run() {
							sendPostRequest(detailInfo.getPersonal_invest(), params,
									submitListener);
						}
					});
					keyboard.hideKeyboard();
					loadingDialog = DialogUtils.showLoadingDialog(PersonalCustomizeActivity.this,
							"正在提交...");
					// After 35 seconds the timeout message fires unless submitListener removes it
					// first.
					handler.sendEmptyMessageDelayed(timeoutMsg, 35000);
			};
		});
	}

	/**
	 * 输入金额、期限、利率后的状态处理
	 */
	private final void updateSubmitState() {
		// Only the lengths are checked here; whether the numbers meet the limits is decided on
		// submit.
		if (investAmountEdit.getText().length() > 0
				&& investPeriodEdit.getText().length() > 0
				&& investAprEdit.getText().length() > 0) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}

	/**
	 * 网络异常
	 * 
	 * @param isErrorRequest
	 */
	private void showNetworkError(boolean isErrorRequest) {
		// Each of the three state methods makes just one of otherContainer, scrollView and
		// errorLayout visible.
		otherContainer.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		// true means the request failed (showErrReq); false means there is no connection
		// (showNoNetwork).
		networkErrorText.setText(isErrorRequest ? "网络出错" : "网络未连接");
	}

	/**
	 * main content
	 */
	private void showContent() {
		scrollView.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		otherContainer.setVisibility(View.GONE);
	}

	/**
	 * Shows the loading state and starts a new detail request; the retry button also calls this.
	 */
	private void showLoading() {
		otherContainer.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		loadDetail();
	}

	@Override
	public void showNoNetwork() {
		showNetworkError(false);
	}

	@Override
	public void showErrReq() {
		showNetworkError(true);
	}

	@Override
	public void onBackPressed() {
		// When the custom keypad is open, Back only hides it; otherwise the screen closes as
		// usual.
		if (keyboard.isKeyboardShow())
			keyboard.hideKeyboard();
		else
			super.onBackPressed();
	}
}
