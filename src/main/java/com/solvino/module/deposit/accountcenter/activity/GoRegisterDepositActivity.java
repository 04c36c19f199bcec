/*
 * Runs the screen where a user opens a bank custody account or binds a bank card, with the form
 * chosen by a status code the server returns. onCreate fetches the user's open-info, and
 * userInfoCallback stores the parsed bean and accountStatus before bindUserInfo picks one of the
 * layouts: new user, named user without a card, card list, or bind card. Statuses 5 and 6 forward
 * straight to the account center. Text watchers keep the commit button enabled only while the
 * current status's required fields are filled. Sending an SMS code starts a 90-second countdown
 * and saves srvAuthCode; both are needed by the later open-account or bind-card POST, whose
 * success leads to the success page.
 */
package com.solvino.module.deposit.accountcenter.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.http.callback.ResponseCallback;
import app.http.request.HttpResponse2;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.BankSupportInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil.KeyboardNumberClickListener;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.CardNumberFormatter;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.ChooseBankNameActivity;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.solvino.module.deposit.accountcenter.adapter.BankListAdapter;
import com.solvino.module.deposit.bean.DepositBankInfoBean;
import com.solvino.module.deposit.bean.DepositOpenSucceedBean;
import com.solvino.module.deposit.bean.DepositRealVerifyInfoBean;
import com.solvino.module.deposit.bean.DepositSMSCodeBean;
import com.solvino.module.deposit.bean.DepositUserInfoBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存管开户
 */
public class GoRegisterDepositActivity extends BaseActivity {
	/**
	 * Request code for the bank-name picker; the add-new-card screen uses the literal 2, so
	 * onActivityResult tells the two apart by these values.
	 */
	private final static int REQUEST_CHOOSE_BANK = 1;
	private ScrollView scrollView;
	private LinearLayout progressLayout, contentLayout;
	private RelativeLayout errorLayout;
	private DepositUserInfoBean userInfo;
	private RelativeLayout phoneLayout;
	// 顶部描述
	private TextView titleDescText, phoneDescText, protocolText;
	// 没姓名没卡
	private LinearLayout noNameNoCardLayout, chooseBankLayout;
	// 有姓名有卡
	private ListView bankCardListView;
	private LinearLayout idLayout;
	private View addBankFooter;
	private ClearEditText userNameInput, idNumberInput, bankCardInput, phoneInput, smsCodeInput;
	private TextView userNameText, commitButton, getSmsCodeButton, bankNameText;
	private ImageView helpIcon, bankIcon;
	private KDLCImageView bannerImage;
	private View dividerView, customerKeyboardView, keyboardSpacer;

	private ViewGroup.LayoutParams keyboardSpacerParams;
	/**
	 * Status code copied from the server's user info; updateTitle, bindUserInfo, the form watcher,
	 * the SMS request and submission all branch on it, so it must be set before any of them runs.
	 */
	private int accountStatus;
	private KeyboardNumberUtil numberKeyboard;
	/**
	 * Working copies of the form values; formWatcher refreshes them on every keystroke and
	 * submitForm refills them per status, so they may hold values from a previous status branch
	 * until overwritten.
	 */
	private String realName, idNumber, mobile, cardNumber, bankName, smsCode, srvAuthCode;
	private List<DepositBankInfoBean> bankCardList;

	private String guideImageUrl, guideUrl;
	private DepositUserInfoBean.GuidePop guidePop;
	private BankListAdapter bankCardAdapter;
	private DepositBankInfoBean selectedBankCard;
	private String openInfoUrl, accountOpenUrl, smsCodeUrl, cardBindUrl;
	private String tranderProtocolUrl, registerProtocolUrl;
	private String selectedBankName, selectedBankCode;
	private TitleView titleView;
	private String titleText = "";
	private Dialog popupDialog;
	private BankSupportInfo selectedBankInfo;
	private InputMethodManager inputMethodManager;
	private static final String LAST_AUTH_CODE_KEY = "last_srv_auth_code";
	/**
	 * Banner tap handler: a non-empty guideUrl wins and is routed as a scheme URI; otherwise
	 * guidePop text, if any, is shown in a dialog whose single button routes to btn_url when
	 * present.
	 */
	private OnClickListener bannerClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (!StringUtil.isEmpty(guideUrl)) {
				Logger.warn("====msg_存管开户_banner_jumb_webview");
				SchemeRouter.handleUri(Uri.parse(guideUrl), GoRegisterDepositActivity.this);
			} else if (guidePop != null) {
				final String popTxt = guidePop.getPop_txt();
				final String btnTxt = guidePop.getBtn_txt();
				final String btnUrl = guidePop.getBtn_url();
				Logger.warn("====msg_存管开户_banner_show_ popwin: " + popTxt);
				// A popup with no text shows nothing at all, even if a button URL exists; an empty
				// button label falls back to the default label.
				if (!StringUtil.isEmpty(popTxt)) {
					dialog = DialogUtils.showOptionalDialog(GoRegisterDepositActivity.this,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!StringUtil.isEmpty(btnUrl)) {
										Logger.warn("====msg_存管开户_ popwin:  jumb   skip_code ");
										dialog.dismiss();
										SchemeRouter.handleUri(Uri.parse(btnUrl), GoRegisterDepositActivity.this);
									} else {
										Logger.warn("====msg_存管开户_ popwin:  jumb_url == null ");
										dialog.dismiss();
									}

								}
							}, popTxt, StringUtil.isEmpty(btnTxt) ? "确定" : btnTxt, -1, false);
				}
			}
		}
	};
	/**
	 * Decides which keyboard each field uses when a finger lifts: name and SMS code use the system
	 * keyboard, so the custom one is hidden; ID, card and phone bind the custom keyboard to that
	 * field.
	 */
	private OnTouchListener inputTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (v.getId()) {
				case R.id.et_deposit_user_name:
					if (numberKeyboard.isKeyboardShow()) {
						numberKeyboard.hideKeyboard(false);
					}
					break;
				case R.id.et_deposit_user_id_number:
					hideSoftKeyboard();
					// ID_CARD type is used here rather than NUMBER so the ID field gets its own
					// custom keyboard layout; the system keyboard is hidden both before and after
					// showing it.
					numberKeyboard.setNumberType(CUSTOMER_KEYBOARD_TYPE.ID_CARD);
					numberKeyboard.showKeyboard();
					StringUtil.hideSoftInput(GoRegisterDepositActivity.this);
					numberKeyboard.setRelatedEt(idNumberInput);
					// Places the caret at the touched x position, because the custom keyboard
					// takes over input and the field would not otherwise move the cursor.
					StringUtil.setCursorAt(idNumberInput, event.getX());
					idNumberInput.requestFocus();
					break;
				case R.id.et_deposit_user_bank_number:
					numberKeyboard.setNumberType(CUSTOMER_KEYBOARD_TYPE.NUMBER);
					numberKeyboard.showKeyboard();
					StringUtil.hideSoftInput(GoRegisterDepositActivity.this);
					numberKeyboard.setRelatedEt(bankCardInput);
					StringUtil.setCursorAt(bankCardInput, event.getX());
					bankCardInput.requestFocus();
					break;
				case R.id.et_deposit_input_phone_number:
					numberKeyboard.setNumberType(CUSTOMER_KEYBOARD_TYPE.NUMBER);
					numberKeyboard.showKeyboard();
					StringUtil.hideSoftInput(GoRegisterDepositActivity.this);
					numberKeyboard.setRelatedEt(phoneInput);
					StringUtil.setCursorAt(phoneInput, event.getX());
					phoneInput.requestFocus();
					break;
				case R.id.ed_deposit_input_phone_code:
					if (numberKeyboard.isKeyboardShow()) {
						numberKeyboard.hideKeyboard(false);
					}
					break;
				}
			}
			// Returning false lets the EditText still handle the touch itself, for focus and its
			// clear button.
			return false;
		}
	};
	/**
	 * True only when the bind-card status (4 or 7) arrived with a non-empty card list; formWatcher
	 * then takes the card number from the selected card instead of the input field.
	 */
	private boolean hasBankCards = false;
	private ImageView selectedBankIcon = null;
	/**
	 * Seconds left in the resend countdown; besides driving the button text, a value above zero is
	 * the gate that allows submission.
	 */
	private int smsCountdownSeconds = 0;
	/**
	 * One tick per second while the countdown runs: with the count at 90 the button shows 90s,
	 * then 89s and so on; after showing 1s the count drops to 0, and the next tick re-enables the
	 * button.
	 */
	private Handler countdownHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (smsCountdownSeconds > 0) {
					getSmsCodeButton.setText("重发(" + smsCountdownSeconds + "s)");
					// The next tick is scheduled before the decrement, so the label always shows
					// the value from before this tick's decrement.
					countdownHandler.sendEmptyMessageDelayed(1, 1000);
					smsCountdownSeconds--;
				} else {
					setSmsCountdownActive(false);
				}
				break;
			default:
				setSmsCountdownActive(false);
				break;
			}

		}

	};
	/**
	 * Inserts spaces into the ID number as it is typed, grouping it 6-8-4; submitForm strips these
	 * spaces again before sending.
	 */
	private TextWatcher idNumberWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only single-character inserts count, so pasting or deleting is not reformatted; the
			// setText below replaces the whole text, reports count as the new length, and so does
			// not re-trigger this branch.
			if (count == 1) {
				int idLength = s.toString().length();
				// Example: typing the sixth digit gives "110101", which becomes "110101 " (length
				// 7); eight more digits reach length 15 and get the second space.
				if (idLength == 6 || idLength == 15) {
					idNumberInput.setText(s + " ");
					idNumberInput.setSelection(idNumberInput.getText().toString().length());
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置输入框自动布局
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_deposit);
		// initUrls must run before loadUserInfo, which requests openInfoUrl, and initViews must
		// run first because loadUserInfo toggles the progress and error layouts.
		initUrls();
		initViews();
		loadUserInfo();
		initTitle();
		initListeners();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	/**
	 * 网络请求接口
	 */
	private void initUrls() {
		// Each endpoint comes from a global config entry keyed by number, falling back to a fixed
		// default URL when the entry is empty.
		openInfoUrl = KDLCApplication.instance.getGlobalConfigValue(304);// 存管开户信息
		accountOpenUrl = KDLCApplication.instance.getGlobalConfigValue(306);// 银行账户开户
		smsCodeUrl = KDLCApplication.instance.getGlobalConfigValue(307);// 发送短信验证码
		if (StringUtil.isEmpty(openInfoUrl)) {
			openInfoUrl = "https://deposit.example/deposit/user/user-open-info";
		}
		if (StringUtil.isEmpty(accountOpenUrl)) {
			accountOpenUrl = "https://deposit.example/deposit/user/account-open-plus";
		}
		if (StringUtil.isEmpty(smsCodeUrl)) {
			smsCodeUrl = "https://deposit.example/deposit/user/sms-code-apply";
		}
		cardBindUrl = KDLCApplication.instance.getGlobalConfigValue(308);// 绑定银行卡
		if (StringUtil.isEmpty(cardBindUrl)) {
			cardBindUrl = "https://deposit.example/deposit/user/card-bind-plus";
		}
	}

	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.sv_register_deposit);
		progressLayout = (LinearLayout) findViewById(R.id.progressView);
		errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		errorLayout.setVisibility(View.GONE);
		contentLayout = (LinearLayout) findViewById(R.id.ll_deposit_layout);
		contentLayout.setVisibility(View.GONE);
		phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone_layout);
		titleDescText = (TextView) findViewById(R.id.tv_deposit_title_desc);// 第一部分文字描述
		phoneDescText = (TextView) findViewById(R.id.tv_deposit_phone_desc);// 输入手机号上的描述
		protocolText = (TextView) findViewById(R.id.tv_deposit_protocol_desc);// 协议描述
		noNameNoCardLayout = (LinearLayout) findViewById(R.id.ll_noname_nocard);// 新客户
		bankCardListView = (ListView) findViewById(R.id.lv_hadname_hadcard);// 有卡客户
		idLayout = (LinearLayout) findViewById(R.id.ll_deposit_userid);
		userNameInput = (ClearEditText) findViewById(R.id.et_deposit_user_name);
		idNumberInput = (ClearEditText) findViewById(R.id.et_deposit_user_id_number);
		userNameText = (TextView) findViewById(R.id.tv_deposit_user_name);
		chooseBankLayout = (LinearLayout) findViewById(R.id.ll_deposit_choose_bank);
		bankCardInput = (ClearEditText) findViewById(R.id.et_deposit_user_bank_number);
		phoneInput = (ClearEditText) findViewById(R.id.et_deposit_input_phone_number);
		smsCodeInput = (ClearEditText) findViewById(R.id.ed_deposit_input_phone_code);
		getSmsCodeButton = (TextView) findViewById(R.id.tv_deposit_get_phone_code);
		commitButton = (TextView) findViewById(R.id.tv_deposit_commit);
		commitButton.setEnabled(false);
		helpIcon = (ImageView) findViewById(R.id.iv_deposit_help);
		bankNameText = (TextView) findViewById(R.id.tv_deposit_bank_name);
		bankIcon = (ImageView) findViewById(R.id.iv_deposit_open_bank_icon);
		dividerView = findViewById(R.id.view_line_gone);
		keyboardSpacer = findViewById(R.id.tianchong);
		// The spacer's layout params are kept so the keyboard callbacks can resize the spacer
		// below the form.
		keyboardSpacerParams = keyboardSpacer.getLayoutParams();
		customerKeyboardView = findViewById(R.id.llCustomerKb);
		bannerImage = (KDLCImageView) findViewById(R.id.kd_iv_banner);// 存管开户横幅广告

		// The custom keyboard starts bound to the bank card field as a NUMBER keyboard;
		// inputTouchListener rebinds it to whichever field is tapped.
		numberKeyboard = new KeyboardNumberUtil(this, customerKeyboardView, CUSTOMER_KEYBOARD_TYPE.NUMBER, bankCardInput);
		numberKeyboard.setmKeyboardClickListenr(new KeyboardNumberClickListener() {
			@Override
			public void clickDelete() {
			}

			@Override
			public void click(String str) {
			}

			@Override
			public void onAnimationEnd() {
			}

			// Called with the field the keyboard would cover and the scroll offset needed: the
			// spacer grows to the keyboard height minus the height of the view below that field,
			// so the scroll view has room to move the field above the keyboard.
			@Override
			public void handleHideEt(final EditText editText, final int offset) {
				switch (editText.getId()) {
				case R.id.et_deposit_input_phone_number:
					keyboardSpacerParams.height = numberKeyboard.getKeyboardHeight() - smsCodeInput.getHeight();
					keyboardSpacer.setLayoutParams(keyboardSpacerParams);
					// The scroll is posted so it runs after the new spacer height has been laid
					// out; scrolling at once would be limited by the old content height.
					rootView.post(new Runnable() {
						public void run() {
							scrollView.smoothScrollBy(0, offset);
						}
					});
					break;
				case R.id.ed_deposit_input_phone_code:
					keyboardSpacerParams.height = numberKeyboard.getKeyboardHeight() - commitButton.getHeight();
					keyboardSpacer.setLayoutParams(keyboardSpacerParams);
					rootView.post(new Runnable() {
						public void run() {
							scrollView.smoothScrollBy(0, offset);
						}
					});
					break;
				}
			}

			@Override
			public void postHideEt() {
				// Once the keyboard hides, the spacer shrinks back to a 5dp gap.
				keyboardSpacerParams.height = StringUtil.dp2px(GoRegisterDepositActivity.this, 5);
				keyboardSpacer.setLayoutParams(keyboardSpacerParams);
			}
		});
	}

	/**
	 * Shows the spinner and hides the error view, then fetches user info; the error layout's click
	 * listener calls this again to retry.
	 */
	private void loadUserInfo() {

		progressLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		requestGet(openInfoUrl, userInfoCallback);
	}

	private void initTitle() {
		titleView = (TitleView) findViewById(R.id.title_deposit_open);
		titleView.setTitle(titleText);
		titleView.showLeftButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the server supplied detention text, leaving asks for confirmation first:
				// the first button cancels the dialog and finishes, the second only cancels it.
				if (userInfo != null && !StringUtil.isEmpty(userInfo.getDetention_txt())) {
					popupDialog = DialogUtils.showDualActionDialog(GoRegisterDepositActivity.this, true, new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupDialog.cancel();
							finish();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupDialog.cancel();
						}
					}, userInfo.getDetention_txt(), "放弃", "继续", false);
				} else {
					finish();
				}

			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	/**
	 * Statuses 1 to 3 get the account-opening title and 4 and 7 the bind-card title; any other
	 * status keeps the previous title text, which starts empty.
	 */
	private void updateTitle() {
		switch (accountStatus) {
		case 1:
		case 2:
		case 3:
			titleText = "银行存管开户";
			break;
		case 4:
		case 7:
			titleText = "绑卡";
			break;
		default:
			break;
		}
		titleView.setTitle(titleText);
	}

	/**
	 * Runs during onCreate, before any server response, so the visibility checks below see each
	 * field's state from the layout, not the state bindUserInfo sets later.
	 */
	private void initListeners() {
		chooseBankLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (numberKeyboard.isKeyboardShow()) {
					numberKeyboard.hideKeyboard(false);
				}
				hideSoftKeyboard();
				Intent intent = new Intent(GoRegisterDepositActivity.this, ChooseBankNameActivity.class);
				intent.putExtra("isDeposit", true);
				startActivityForResult(intent, REQUEST_CHOOSE_BANK);
			}
		});

		helpIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.showMessageDialog(GoRegisterDepositActivity.this, "您也可以不使用预留手机号开户，但是充值需要绑定卡的预留手机号接收验证码");
			}
		});

		getSmsCodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestSmsCode();
				smsCodeInput.setText("");
			}
		});

		commitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (numberKeyboard.isKeyboardShow()) {
					numberKeyboard.hideKeyboard(false);
				}
				hideSoftKeyboard();
				submitForm();
			}
		});

		errorLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadUserInfo();
			}
		});

		// List rows up to the card count are cards; the position equal to the count is the footer
		// added in showCardListMode, which opens the add-card screen.
		bankCardListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (numberKeyboard.isKeyboardShow()) {
					numberKeyboard.hideKeyboard(false);
				}
				hideSoftKeyboard();

				// A tapped card replaces the selection only when a card is already selected, and
				// its bound phone is copied into the phone field only while that row is visible.
				if (position < bankCardList.size()) {
					if (selectedBankCard != null) {
						bankCardAdapter.setSelectedPosition(position);
						selectedBankCard = bankCardList.get(position);
						if (phoneLayout.getVisibility() == View.VISIBLE) {
							phoneInput.setText(selectedBankCard == null ? "" : selectedBankCard.getBind_phone());
						}
					}
				} else if (position == bankCardList.size()) {
					EventTracker.onEvent(GoRegisterDepositActivity.this, "bankaccount_newcard");
					if (selectedBankIcon != null) {
						selectedBankIcon.setSelected(false);
					}
					Intent intent = new Intent(GoRegisterDepositActivity.this, DepositAddNewBankCardActivity.class);
					intent.putExtra("deposit_user_name", userInfo != null ? userInfo.getReal_verify_info().getRealname() : "");
					// Request code 2 is handled in onActivityResult, which appends the returned
					// card to bankCardList.
					startActivityForResult(intent, 2);
				}
			}
		});

		// The card formatter is installed on the card field, and the 6-8-4 ID formatter is
		// attached separately from the validity watcher below.
		CardNumberFormatter.installFormatter(bankCardInput);
		idNumberInput.addTextChangedListener(idNumberWatcher);
		if (userNameInput.getVisibility() == View.VISIBLE) {
			userNameInput.addTextChangedListener(formWatcher);
		}
		if (idNumberInput.getVisibility() == View.VISIBLE) {
			idNumberInput.addTextChangedListener(formWatcher);
		}
		if (bankCardInput.getVisibility() == View.VISIBLE) {
			bankCardInput.addTextChangedListener(formWatcher);
		}
		if (phoneInput.getVisibility() == View.VISIBLE) {
			phoneInput.addTextChangedListener(formWatcher);
		}
		if (smsCodeInput.getVisibility() == View.VISIBLE) {
			smsCodeInput.addTextChangedListener(formWatcher);
		}
		idNumberInput.setOnTouchListener(inputTouchListener);
		idNumberInput.setBindToCustomerKb(true);
		userNameInput.setOnTouchListener(inputTouchListener);
		bankCardInput.setOnTouchListener(inputTouchListener);
		bankCardInput.setBindToCustomerKb(true);
		phoneInput.setOnTouchListener(inputTouchListener);
		phoneInput.setBindToCustomerKb(true);
		smsCodeInput.setOnTouchListener(inputTouchListener);
	}

	/**
	 * Hides the system IME using the decor view's window token, so it works whichever field
	 * currently has focus.
	 */
	private void hideSoftKeyboard() {
		// 隐藏系统输入法
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Validates the phone and, for status 3, the card selection, then POSTs the SMS request;
	 * smsCodeCallback starts the countdown and stores srvAuthCode on success.
	 */
	private void requestSmsCode() {
		// In bind-card mode the phone row is hidden, so the number comes from the server's user
		// info instead of the input.
		if (accountStatus == 4 || accountStatus == 7) {
			mobile = userInfo.getMobile();
		} else {
			mobile = phoneInput.getText().toString().trim();
		}
		// Status 3 needs a selected card; the toast differs depending on whether any card exists
		// to choose from.
		if (accountStatus == 3) {
			if (selectedBankCard == null) {
				if (bankCardList.size() > 0) {
					DialogUtils.showLongToast(context, "请选择要绑定的银行卡");
				} else {
					DialogUtils.showLongToast(context, "请先添加银行卡");
				}
				return;
			}
		}
		if (StringUtil.isEmpty(mobile)) {
			DialogUtils.showShortToast(context, "请输入手机号");
			return;
		}
		// Only a minimum length of 11 is enforced; a longer string passes this check.
		if (mobile.length() < 11) {
			DialogUtils.showShortToast(context, "手机号格式错误");
			return;
		}
		dialog = DialogUtils.showLoadingDialog(this, "发送验证码...");

		HttpParams params = new HttpParams();
		params.add("mobile", mobile);
		// The transaction code tells the server which later request the SMS code is for: opening
		// (1 to 3) or card binding (4 and 7); other statuses send none.
		if (accountStatus == 1 || accountStatus == 2 || accountStatus == 3) {
			params.add("srv_tx_code", "accountOpenPlus");

		} else if (accountStatus == 4 || accountStatus == 7) {
			params.add("srv_tx_code", "cardBindPlus");
		}

		params.add("channel", "000001");

		params.add("acqRes", "");
		requestPost(smsCodeUrl, params, smsCodeCallback);
	}

	/**
	 * Recomputes every field on each keystroke in any watched field and enables commit only when
	 * the current status's required values are non-empty; submission still runs its own checks.
	 */
	private TextWatcher formWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			realName = userNameInput.getText().toString().trim();
			idNumber = idNumberInput.getText().toString().replaceAll(" ", "").trim();
			mobile = phoneInput.getText().toString().trim();
			// With a card list, the card number comes from the selected card, and a null selection
			// leaves the previous value in place.
			if (hasBankCards) {
				if (null != selectedBankCard) {
					cardNumber = selectedBankCard.getCard_no();
				}
			} else {
				cardNumber = bankCardInput.getText().toString().trim();
			}
			smsCode = smsCodeInput.getText().toString().trim();
			bankName = bankNameText.getText().toString().trim();

			// Status 1 needs all six values; status 3 needs only phone and SMS code, because name,
			// ID and card come from the server and the selected card.
			switch (accountStatus) {
			case 1:
				if (realName.length() > 0
						&& idNumber.length() > 0
						&& mobile.length() > 0
						&& cardNumber.length() > 0
						&& smsCode.length() > 0
						&& bankName.length() > 0) {
					commitButton.setEnabled(true);
				} else {
					commitButton.setEnabled(false);
				}
				break;
			// 有姓名无卡
			case 2:
				if (mobile.length() > 0 && bankName.length() > 0 && cardNumber.length() >= 0 && smsCode.length() > 0) {
					commitButton.setEnabled(true);
				} else {
					commitButton.setEnabled(false);
				}
				break;
			case 3:
				if (mobile.length() > 0 && smsCode.length() > 0) {
					commitButton.setEnabled(true);
				} else {
					commitButton.setEnabled(false);
				}
				break;
			case 7:
			case 4:
				// Bind mode with cards needs only the SMS code; without cards it also needs a
				// typed card number and a chosen bank name.
				if (hasBankCards) {
					if (smsCode.length() > 0) {
						commitButton.setEnabled(true);
					} else {
						commitButton.setEnabled(false);
					}
				} else {
					if (smsCode.length() > 0 && cardNumber.length() > 0 && !StringUtil.isEmpty(bankNameText.getText().toString().trim())) {
						commitButton.setEnabled(true);
					} else {
						commitButton.setEnabled(false);
					}

				}
				break;
			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Reloads the form values for the current status, logs a tracking event, then sends statuses 1
	 * to 3 to submitOpenAccount and validates and POSTs the card binding itself for 4 and 7.
	 */
	private void submitForm() {
		String pageTag = "";
		if (userInfo == null) {
			return;
		}
		switch (accountStatus) {
		case 1:
			realName = userNameInput.getText().toString().trim();
			idNumber = idNumberInput.getText().toString().replaceAll(" ", "").trim();
			mobile = phoneInput.getText().toString().trim();
			cardNumber = bankCardInput.getText().toString().trim();
			smsCode = smsCodeInput.getText().toString().trim();
			pageTag = "bankaccount_newuser";
			break;
		// 有姓名无卡
		case 2:
			// For a user whose identity is already verified, the name and ID come from the
			// server's verify info rather than from hidden inputs.
			realName = userInfo.getReal_verify_info().getRealname();
			idNumber = userInfo.getReal_verify_info().getId_card();
			mobile = phoneInput.getText().toString().trim();
			cardNumber = bankCardInput.getText().toString().trim();
			smsCode = smsCodeInput.getText().toString().trim();
			pageTag = "bankaccount_inputcard";
			break;
		case 3:
			realName = userInfo.getReal_verify_info().getRealname();
			idNumber = userInfo.getReal_verify_info().getId_card();
			if (selectedBankCard != null) {
				cardNumber = selectedBankCard.getCard_no();
			}
			mobile = phoneInput.getText().toString().trim();
			smsCode = smsCodeInput.getText().toString().trim();
			pageTag = "bankaccount_olduser";
			break;
		case 7:
		case 4:
			mobile = userInfo.getMobile();
			// A card number already taken from a selected card by formWatcher is kept; the typed
			// number is used only when none is set.
			if (StringUtil.isEmpty(cardNumber)) {
				cardNumber = bankCardInput.getText().toString().trim();
			}
			smsCode = smsCodeInput.getText().toString().trim();
			pageTag = "bankaccount_bindcard";
			break;
		default:
			break;
		}

		EventTracker.onEvent(this, pageTag);

		// Status 3 still needs a selected card here, because cardNumber may have been left unset
		// above.
		if (accountStatus == 1 || accountStatus == 2 || accountStatus == 3) {
			if (accountStatus == 3) {
				if (selectedBankCard == null) {
					// 老用户没有选中银行卡
					if (bankCardList.size() > 0) {
						DialogUtils.showLongToast(context, "请选择要绑定的银行卡");
					} else {
						DialogUtils.showLongToast(context, "请绑定银行卡");
					}
					return;
				}
			}
			submitOpenAccount();
		} else if (accountStatus == 4 || accountStatus == 7) {

			// For binding, the countdown check comes first, so a stale code entered after the 90
			// seconds expire is rejected before any field checks.
			if (smsCountdownSeconds <= 0) {
				DialogUtils.showShortToast(context, "请先发送验证码");
				return;
			}

			if (StringUtil.isEmpty(mobile)) {
				DialogUtils.showShortToast(context, "请输入手机号");
				return;
			} else if (mobile.length() < 11) {
				DialogUtils.showShortToast(context, "请输入11位手机号");
				return;
			}

			// At least 16 characters are required for binding, compared with 14 when opening; both
			// lengths are counted before spaces are stripped.
			if (StringUtil.isEmpty(cardNumber) || cardNumber.length() < 16) {
				DialogUtils.showShortToast(context, "请输入正确的银行卡号");
				return;
			}
			if (StringUtil.isEmpty(smsCode)) {
				DialogUtils.showShortToast(context, "请输入短信验证码");
				return;
			}
			dialog = DialogUtils.showLoadingDialog(this, "绑卡中，请稍后...");

			HttpParams params = new HttpParams();
			params.add("mobile", mobile);
			params.add("card_no", cardNumber.replaceAll(" ", "").trim());
			// The auth code saved from the last SMS response goes with the SMS code so the server
			// can match them.
			params.add("last_srv_auth_code", srvAuthCode);
			params.add("sms_code", smsCode);
			params.add("channel", "000001");
			requestPost(cardBindUrl, params, bindCardCallback);
		}
	}

	/**
	 * 提交第一种
	 */
	private void submitOpenAccount() {
		// Checks run in a fixed order and the first failure shows a toast and returns, so only one
		// problem is reported per tap.
		if (!StringUtil.isValidName(realName)) {
			DialogUtils.showShortToast(context, "真实姓名输入不正确");
			return;
		}
		if (StringUtil.isEmpty(idNumber.trim())) {
			DialogUtils.showShortToast(context, "请输入身份证号码");
			return;
		}

		if (StringUtil.isEmpty(mobile)) {
			DialogUtils.showShortToast(context, "请输入手机号");
			return;
		} else if (mobile.length() < 11) {
			DialogUtils.showShortToast(context, "请输入11位手机号");
			return;
		}
		if (StringUtil.isEmpty(cardNumber) || cardNumber.length() < 14) {
			DialogUtils.showShortToast(context, "请输入正确的银行卡号");
			return;
		}
		if (StringUtil.isEmpty(smsCode)) {
			DialogUtils.showShortToast(context, "请输入短信验证码");
			return;
		}
		// Unlike binding, the countdown check comes last here, after all field checks have passed.
		if (smsCountdownSeconds <= 0) {
			DialogUtils.showShortToast(context, "请先发送验证码");
			return;
		}
		dialog = DialogUtils.showLoadingDialog(this, "正在提交数据...");
		HttpParams params = new HttpParams();
		// Spaces from the ID and card formatters are removed only now, when the parameters are
		// built.
		params.add("id_no", idNumber.replaceAll(" ", "").trim());
		params.add("name", realName);
		params.add("mobile", mobile);
		params.add("card_no", cardNumber.replaceAll(" ", "").trim());
		params.add("last_srv_auth_code", srvAuthCode);
		params.add("sms_code", smsCode);
		Logger.debug("===openinfo:", "姓名：" + realName + ", 身份证号： " + idNumber.replaceAll(" ", "").trim() + ", 改前： " + idNumber + ", 手机号： "
				+ mobile + ", 银行卡号： " + cardNumber.replaceAll(" ", "") + ", 业务码： " + srvAuthCode);
		requestPost(accountOpenUrl, params, openAccountCallback);
	}

	/**
	 * Fills the banner, the protocol links and the status-specific layout from the server bean;
	 * statuses 5 and 6 leave for the account center instead.
	 */
	private void bindUserInfo(DepositUserInfoBean userInfo) {
		if (userInfo != null) {
			guideImageUrl = userInfo.getGuide_img_url();
			guideUrl = userInfo.getGuide_url();
			guidePop = userInfo.getGuide_pop();
			// The banner is shown and made clickable only when an image URL is given; otherwise it
			// is hidden and has no listener.
			if (!StringUtil.isEmpty(guideImageUrl)) {
				bannerImage.setVisibility(View.VISIBLE);
				KDLCApplication.getDatabase().displayImage(this,
						new ImageOptions.Builder()//
								.setUrl(guideImageUrl)//
								.setImageView(bannerImage)//
								.build());
				bannerImage.setOnClickListener(bannerClickListener);

			} else {
				bannerImage.setVisibility(View.GONE);
			}
			Logger.info("====msg", userInfo.getNotice2());
			tranderProtocolUrl = userInfo.getUrl1();
			registerProtocolUrl = userInfo.getUrl2();
			// notice2 must contain a "《" before its first line break: the text up to "《" stays
			// plain, from "《" to the break becomes the register link, and the rest becomes the
			// trander link; a missing marker makes indexOf return -1 and substring throw.
			String protocolStr = userInfo.getNotice2();
			// 第一个协议
			String firstStr = protocolStr.substring(0, protocolStr.indexOf("《")) + "<a style=\"text-decoration:none;\" href='register'>"
					+ protocolStr.substring(protocolStr.indexOf("《"), protocolStr.indexOf("\n")) + " </a>";
			// 第二个协议
			String secondStr = "<a style=\"color:blue;text-decoration:none;\" href='trander'> " +
					protocolStr.substring(protocolStr.indexOf("\n"), protocolStr.length()) + "</a>";

			// Rendering the links through Html gives URLSpans tagged "register" and "trander"; the
			// block below swaps each one for a UrlClickSpan over the same range, so taps open the
			// in-app web view.
			protocolText.setText(Html.fromHtml(firstStr + secondStr));

			protocolText.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = protocolText.getText();
			int ecount = text.length();
			// The spans are read from the TextView's current Spannable before the copy's spans are
			// cleared, so their start and end positions are still known.
			Spannable spantext = (Spannable) protocolText.getText();
			URLSpan[] urlspan = spantext.getSpans(0, ecount, URLSpan.class);
			SpannableStringBuilder spannable = new SpannableStringBuilder(text);
			spannable.clearSpans();
			for (URLSpan uri : urlspan) {
				UrlClickSpan myURLSpan = new UrlClickSpan(uri.getURL());
				spannable.setSpan(myURLSpan, spantext.getSpanStart(uri),
						spantext.getSpanEnd(uri), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			protocolText.setText(spannable);

			// The phone hint and header notice depend on status; in bind mode the hint names the
			// account's masked mobile, because the SMS goes to that number.
			switch (accountStatus) {
			// 新用户开户
			case 1:
				phoneDescText.setText("请输入选中卡的银行预留手机号");
				titleDescText.setText(userInfo.getNotice1());
				showNewUserMode(userInfo);
				break;
			case 2:
				phoneDescText.setText("请输入选中卡的银行预留手机号");
				titleDescText.setText(userInfo.getNotice1());
				showNoCardMode(userInfo);
				break;
			case 3:
				phoneDescText.setText("请输入选中卡的银行预留手机号");
				titleDescText.setText(userInfo.getNotice3());
				showCardListMode(userInfo);
				break;
			case 4:
			case 7:
				titleDescText.setText(userInfo.getNotice4());
				phoneDescText.setText("请输入开户手机" + StringUtil.maskMobile(userInfo.getMobile()) + "收到的验证码");
				showBindCardMode(userInfo);
				break;
			// Already-open accounts skip this screen: the account center opens with is_opened set,
			// and this activity finishes.
			case 5:
			case 6:
				// 已经开户的
				Intent intent = new Intent(this, DepositAccountCenterActivity.class);
				intent.putExtra("is_opened", true);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 4:绑卡
	 *
	 * @param bean
	 */
	private void showBindCardMode(DepositUserInfoBean bean) {
		// In bind mode a non-empty card list reuses the card-list layout and sets hasBankCards;
		// otherwise the no-card layout is used. The phone row is hidden either way, since the
		// account mobile is used.
		if (bean.getCard_list() != null && bean.getCard_list().size() > 0) {
			hasBankCards = true;
			showCardListMode(bean);
		} else {
			showNoCardMode(bean);
			hasBankCards = false;
		}
		phoneLayout.setVisibility(View.GONE);
	}

	/**
	 * 1.用户无姓名，无银行卡
	 */
	private void showNewUserMode(DepositUserInfoBean bean) {
		noNameNoCardLayout.setVisibility(View.VISIBLE);
		bankCardListView.setVisibility(View.GONE);
		userNameInput.setVisibility(View.VISIBLE);
		userNameText.setVisibility(View.GONE);
	}

	/**
	 * 2.用户有姓名，无银行卡
	 *
	 * @param bean
	 */
	private void showNoCardMode(DepositUserInfoBean bean) {
		// Shows the manual-entry block; when verify info exists, the name becomes read-only text
		// and the ID row is hidden, because submitForm takes both from the server.
		noNameNoCardLayout.setVisibility(View.VISIBLE);
		bankCardListView.setVisibility(View.GONE);
		DepositRealVerifyInfoBean realVerifyInfoBean = bean.getReal_verify_info();
		if (realVerifyInfoBean != null) {
			userNameInput.setVisibility(View.GONE);
			idLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			userNameText.setVisibility(View.VISIBLE);
			userNameText.setText(realVerifyInfoBean.getRealname());
		} else {
			userNameInput.setVisibility(View.VISIBLE);
			idLayout.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			userNameText.setVisibility(View.GONE);
		}
	}

	/**
	 * 3.用户有姓名，有银行卡（历史绑卡用户）
	 *
	 * @param bean
	 */
	private void showCardListMode(DepositUserInfoBean bean) {
		// Replaces the manual block with the server's card list and an add-card footer, then
		// selects the first card by default.
		noNameNoCardLayout.setVisibility(View.GONE);
		// 显示银行卡列表
		bankCardListView.setVisibility(View.VISIBLE);
		// Clears the list held so far before the reference is replaced with the bean's list.
		if (bankCardList != null && bankCardList.size() != 0) {
			bankCardList.clear();
		}
		bankCardList = bean.getCard_list();
		// Each call inflates and adds a new footer; it sits at position bankCardList.size(), which
		// the item click listener treats as "add new card".
		addBankFooter = LayoutInflater.from(this).inflate(R.layout.adapter_deposit_add_bank, null);
		addBankFooter.setVisibility(View.VISIBLE);
		bankCardListView.addFooterView(addBankFooter);
		// The adapter is built only once, on the first list it sees.
		if (bankCardAdapter == null)
			bankCardAdapter = new BankListAdapter(this, bankCardList);
		bankCardListView.setAdapter(bankCardAdapter);
		// The ListView sits inside a ScrollView, so its height is fixed to fit all rows; it is
		// recalculated when a card is added.
		StringUtil.fixListViewHeight(bankCardListView);

		// 默认选择第一张银行卡
		if (bankCardList.size() > 0) {
			bankCardAdapter.setSelectedPosition(0);
			selectedBankCard = bankCardList.get(0);
			if (phoneLayout.getVisibility() == View.VISIBLE) {
				phoneInput.setText(selectedBankCard == null ? "" : selectedBankCard.getBind_phone());
			}
		}
	}

	/**
	 * Bind result: only code "0" with a parsable body leads to the success page, without the
	 * open-account delay flag; other codes only close the loading dialog.
	 */
	private ResponseCallback<HttpResponse2> bindCardCallback = new ResponseCallback<HttpResponse2>() {

		@Override
		public void onFiltered() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onSuccess(HttpResponse2 response) {
			if (dialog != null) {
				dialog.dismiss();
			}

			String respCode = response.getCode();
			if ("0".equals(respCode)) {
				String message = response.getMessage();
				if (!StringUtil.isEmpty(message)) {
					DialogUtils.showShortToast(context, response.getMessage());
				}
				// A null parse result leaves the user on the form, with the dialog already
				// dismissed.
				DepositOpenSucceedBean bean = JsonUtil.parseObject(response.getData(), DepositOpenSucceedBean.class);
				if (bean != null) {
					goToSucceedPage(bean, false);
				}
			}
		}

		@Override
		public void onFailure(HttpError error) {
			if (dialog != null) {
				dialog.dismiss();
			}

			if (!StringUtil.isBlank(error.getMessage())) {
				DialogUtils.showMessageDialog(context, error.getMessage());
			} else {
				DialogUtils.showShortToast(context, "系统繁忙，请稍后再试。");
			}
			Logger.info("====msg", error.toString());
		}
	};

	/**
	 * Open-account result: success goes to the success page with the delay flag set; failures may
	 * also reset the SMS countdown.
	 */
	private ResponseCallback<HttpResponse2> openAccountCallback = new ResponseCallback<HttpResponse2>() {

		@Override
		public void onFiltered() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onSuccess(HttpResponse2 response) {
			if (dialog != null) {
				dialog.dismiss();
			}

			String respCode = response.getCode();
			if ("0".equals(respCode)) {
				String message = response.getMessage();
				if (!StringUtil.isEmpty(message)) {
					DialogUtils.showShortToast(GoRegisterDepositActivity.this, response.getMessage());
				}

				DepositOpenSucceedBean bean = JsonUtil.parseObject(response.getData(), DepositOpenSucceedBean.class);
				if (bean != null) {
					goToSucceedPage(bean, true);
				}
			}
		}

		@Override
		public void onFailure(HttpError error) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// For error code -1, the message is shown and the raw response body is checked for
			// is_reset_smscode; a value of 1 ends the countdown so a new code must be requested
			// before submitting again.
			if (error.getCode() == -1) {
				String data = error.getMessage().toString();
				DialogUtils.showMessageDialog(context, data);
				int is_reset_smscode = 0;

				try {
					if (!StringUtil.isEmpty(error.getResponseBody())) {
						JSONObject json = new JSONObject(error.getResponseBody());
						Logger.info("====msg_err_getdata:", "gor: " + error.getResponseBody());

						if (json != null) {
							is_reset_smscode = json.optInt("is_reset_smscode");
							// 重置短信验证码
							if (is_reset_smscode == 1) {
								setSmsCountdownActive(false);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (!StringUtil.isEmpty(error.getMessage())) {
					DialogUtils.showMessageDialog(context, error.getMessage());
				} else {
					DialogUtils.showShortToast(context, "系统繁忙，请稍后再试。");
				}
			}
		}
	};

	/**
	 * Handles the SMS send result; the countdown and the stored auth code it produces are both
	 * required by the later submit.
	 */
	private ResponseCallback<HttpResponse2> smsCodeCallback = new ResponseCallback<HttpResponse2>() {

		@Override
		public void onFiltered() {
		}

		@Override
		public void onSuccess(HttpResponse2 response) {
			if (dialog != null) {
				dialog.dismiss();
			}

			String respCode = response.getCode();
			if ("0".equals(respCode)) {
				// The countdown starts once the server accepts the request, even if the body then
				// fails to parse into an auth code.
				setSmsCountdownActive(true);
				DialogUtils.showShortToast(context, "验证码已发送");
				DepositSMSCodeBean bean = JsonUtil.parseObject(response.getData(), DepositSMSCodeBean.class);
				if (bean != null) {
					srvAuthCode = bean.getSrvAuthCode();
					// The auth code is persisted so a later 4006 failure can fall back to it.
					PreferenceHelper.getInstance().putString(LAST_AUTH_CODE_KEY, srvAuthCode);
					Logger.debug("===last_srv_auth_code", srvAuthCode);
				} else {
					DialogUtils.showShortToast(context, response.getMessage());
				}
			}
		}

		@Override
		public void onFailure(HttpError error) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Code 4006 reuses the last persisted auth code and still starts the countdown, so the
			// user can enter a code sent earlier.
			if (4006 == error.getCode()) {
				srvAuthCode = PreferenceHelper.getInstance().getString(LAST_AUTH_CODE_KEY);
				Logger.debug("===err   last_srv_auth_code", srvAuthCode);
				setSmsCountdownActive(true);
				DialogUtils.showShortToast(context, error.getMessage());
			} else if (!StringUtil.isBlank(error.getMessage())) {

				DialogUtils.showShortToast(context, error.getMessage());
			} else {
				DialogUtils.showShortToast(context, "系统繁忙，请稍后再试。");
			}
		}
	};

	/**
	 * Toggles between the counting state (button disabled, 90 seconds, ticking) and the idle state
	 * (count zero, pending ticks removed, button re-enabled as "resend").
	 */
	private void setSmsCountdownActive(boolean active) {
		if (active) {
			smsCountdownSeconds = 90;
			// The first tick is sent with no delay so the label changes at once; each tick
			// schedules the next one.
			countdownHandler.sendEmptyMessage(1);
			getSmsCodeButton.setTextColor(getResources().getColor(R.color.global_label_btn_sendsms));
			getSmsCodeButton.setEnabled(false);
		} else {
			smsCountdownSeconds = 0;
			// Pending ticks are removed so a countdown cut short cannot overwrite the "resend"
			// label a second later.
			countdownHandler.removeMessages(1);
			getSmsCodeButton.setText("重新发送");
			getSmsCodeButton.setTextColor(getResources().getColor(R.color.global_red_color));
			getSmsCodeButton.setEnabled(true);
		}

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 选择银行
		case REQUEST_CHOOSE_BANK:
			if (resultCode == Activity.RESULT_OK) {
				bankIcon.setVisibility(View.VISIBLE);
				selectedBankName = data.getStringExtra("bankName");
				selectedBankCode = data.getStringExtra("bankCode");
				bankNameText.setText(selectedBankName);
				// Both branches end with the resource that getBankIconRes returns for the code,
				// the default logo included.
				if (StringUtil.getBankIconRes(selectedBankCode) == R.drawable.logo_default_bank) {
					bankIcon.setBackgroundResource(R.drawable.logo_default_bank);
				} else {
					bankIcon.setBackgroundResource(StringUtil.getBankIconRes(selectedBankCode));
				}
			}
			break;
		// 添加新银行卡
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				// Builds a card bean from the add-card result; the tail number is the last four
				// characters, e.g. "1234567890123456" gives "3456", so a number shorter than four
				// characters would throw.
				selectedBankInfo = (BankSupportInfo) data.getSerializableExtra("bank_info");
				String bankCardNo = data.getStringExtra("bank_card_no");
				selectedBankCard = new DepositBankInfoBean();
				selectedBankCard.setBank_name(selectedBankInfo.getName());
				selectedBankCard.setPay_limit_tip(selectedBankInfo.getRestrict_desc());
				selectedBankCard.setCard_no(bankCardNo);
				selectedBankCard.setTail_number(bankCardNo.substring(bankCardNo.length() - 4, bankCardNo.length()));
				selectedBankCard.setIcon(selectedBankInfo.getIcon());

				// The new card becomes the selection and joins the list, and the list height is
				// refit so the extra row shows inside the ScrollView.
				bankCardList.add(selectedBankCard);
				if (bankCardAdapter != null) {
					bankCardAdapter.notifyDataSetChanged();
				}
				StringUtil.fixListViewHeight(bankCardListView);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Saves the mobile, account id and bound flag as preferences, then opens the success page and
	 * finishes this screen.
	 */
	private void goToSucceedPage(DepositOpenSucceedBean bean, boolean isNeedDelay) {
		// 显示开户成功
		KDLCApplication.instance.setPreference("deposit_user_mobile", mobile);
		KDLCApplication.instance.setPreference("deposit_user_account_id", bean.getAccount_id());
		KDLCApplication.instance.setPreference("deposit_is_bind_card_net", "1");
		Intent intent = new Intent(this, RegisterDepositSucceedActivity.class);
		// Title extras are set only when the flag matches the status: the flag with statuses 1 to
		// 3 gives open texts, no flag with 4 or 7 gives bind texts; any other mix sends no title
		// extras.
		if (isNeedDelay && (accountStatus == 1 || accountStatus == 2 || accountStatus == 3)) {

			intent.putExtra("deposit_succeed_title", "银行存管开户");
			intent.putExtra("deposit_succeed_desc", "开户成功");
		} else if (!isNeedDelay && (accountStatus == 4 || accountStatus == 7)) {

			intent.putExtra("deposit_succeed_title", "绑卡");
			intent.putExtra("deposit_succeed_desc", "绑卡成功");
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("deposit_open_succeed_bean", bean);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * The error, progress and content views are toggled together so exactly one of the three is
	 * visible.
	 */
	private void showErrorView() {
		errorLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
	}

	private void showContentView() {
		errorLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the HTML link spans on the protocol text: draws them blue without an underline and
	 * maps the tags "register" and "trander" to the two protocol URLs from user info.
	 */
	private class UrlClickSpan extends ClickableSpan {
		private String url;

		public UrlClickSpan(String url) {
			this.url = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.global_blue_tip));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// "register" opens url2 and "trander" opens url1, matching the assignments in
			// bindUserInfo; the custom and system keyboards are hidden first.
			if (url.equals("register")) {
				if (numberKeyboard.isKeyboardShow()) {
					numberKeyboard.hideKeyboard(false);
				}
				hideSoftKeyboard();
				Intent intent = new Intent(GoRegisterDepositActivity.this, WebViewActivity.class);
				intent.putExtra("url", registerProtocolUrl);
				startActivity(intent);
			} else if (url.equals("trander")) {
				if (numberKeyboard.isKeyboardShow()) {
					numberKeyboard.hideKeyboard(false);
				}
				hideSoftKeyboard();
				Intent intent = new Intent(GoRegisterDepositActivity.this, WebViewActivity.class);
				intent.putExtra("url", tranderProtocolUrl);
				startActivity(intent);
			}
		}

	}

	/**
	 * A visible custom keyboard takes the back press and is hidden instead of leaving.
	 */
	@Override
	public void onBackPressed() {
		if (numberKeyboard.isKeyboardShow()) {
			numberKeyboard.hideKeyboard();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The back key is handled here without calling super, repeating the title back button's
	 * detention dialog or finishing directly; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (userInfo != null && !StringUtil.isEmpty(userInfo.getDetention_txt())) {
				popupDialog = DialogUtils.showDualActionDialog(this, true, new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupDialog.cancel();
						finish();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupDialog.cancel();
					}
				}, userInfo.getDetention_txt(), "放弃", "继续", false);
			} else {
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;

	}

	/**
	 * Result of the initial info request; it sets userInfo and accountStatus, which every later
	 * branch on this screen depends on.
	 */
	private ResponseCallback<HttpResponse2> userInfoCallback = new ResponseCallback<HttpResponse2>() {
		@Override
		public void onFiltered() {
			Logger.verbose("=====msg", "调用onViewResume：onViewResume");
		}

		@Override
		public void onSuccess(HttpResponse2 response) {
			String respCode = response.getCode();
			if ("0".equals(respCode)) {
				Logger.verbose("=====msg", "调用成功： " + response.getData().toString());
				// A body that does not parse shows the retry layout; a non-zero code shows only
				// the server message and leaves the layouts as loadUserInfo set them.
				userInfo = JsonUtil.parseObject(response.getData(), DepositUserInfoBean.class);
				if (userInfo != null) {
					showContentView();
					accountStatus = userInfo.getStatus();
					updateTitle();
					bindUserInfo(userInfo);
				} else {
					showErrorView();
					ScreenUtil.showToast(GoRegisterDepositActivity.this, "网络异常,请稍后再试");
				}
			} else {
				// 弹出提示框
				DialogUtils.showMessageDialog(GoRegisterDepositActivity.this, response.getMessage());
			}
		}

		// Network or server errors show the retry layout, whose click calls loadUserInfo again.
		@Override
		public void onFailure(HttpError error) {
			showErrorView();
			DialogUtils.showMessageDialog(GoRegisterDepositActivity.this, error.getMessage());
			Logger.verbose("=====msg", "调用error： " + error.toString());
		}
	};
}
