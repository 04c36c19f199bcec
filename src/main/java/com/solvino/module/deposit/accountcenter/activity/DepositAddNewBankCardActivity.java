/*
 * Collects a new bank card and returns it to the calling screen. The user name comes from the
 * intent. Tapping the bank row opens ChooseBankNameActivity with request code 1, and its result
 * fills bankInfo, the bank name and the logo. On commit the card number is length-checked,
 * stripped of spaces and returned with the chosen BankSupportInfo through setResult before the
 * activity finishes. No network call is made here.
 */
package com.solvino.module.deposit.accountcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.BankSupportInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.CardNumberFormatter;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.ChooseBankNameActivity;

/**
 * 存管
 * 
 * 绑定/换卡页面 新增银行卡
 * 
 */
public class DepositAddNewBankCardActivity extends BaseActivity {

	private TitleView titleView;
	private TextView userNameText;
	private ClearEditText cardNumberEdit;
	private TextView commitText;
	private LinearLayout chooseBankLayout;
	private TextView bankNameText;
	private ImageView bankIcon;
	private String userName;
	private String bankName;
	private String bankCode;
	private BankSupportInfo bankInfo;
	/**
	 * Starts empty and is refilled from the input on each commit tap.
	 */
	private String cardNumber="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_deposit_add_new_bankcard);
		// The intent extras are read before bindViews because bindViews writes userName into its
		// text view.
		readIntentExtras();
		bindViews();
		initTitleBar();
		bindViews();
		initTitleBar();
		setClickListeners();
		SystemBarTintAdjustManager systemBarTintManager = SystemBarTintAdjustManager.getInstance();
		systemBarTintManager.setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	private void readIntentExtras() {
		userName = getIntent().getStringExtra("deposit_user_name");
	}

	private void bindViews() {
		userNameText = (TextView) findViewById(R.id.tv_deposit_addbank_user_name);
		commitText = (TextView) findViewById(R.id.tv_deposit_addbank_commit);
		bankNameText = (TextView) findViewById(R.id.tv_deposit_addbank_bank_name);
		chooseBankLayout = (LinearLayout) findViewById(R.id.ll_deposit_addbank_choose_bank);
		bankIcon = (ImageView) findViewById(R.id.iv_deposit_addbank_bank_icon);
		cardNumberEdit = (ClearEditText) findViewById(R.id.et_deposit_addbank_user_bank_number);
		userNameText.setText(userName);
	}

	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.title_deposit_add_bankcard);
		titleView.setTitle("添加银行卡");
		titleView.showLeftButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	private void setClickListeners() {
		// A formatter is installed on the card input; spaces are removed from the number on
		// commit.
		CardNumberFormatter.installFormatter(cardNumberEdit);
		chooseBankLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						getWindow().getDecorView().getWindowToken(), 0);
				Intent intent = new Intent(DepositAddNewBankCardActivity.this, ChooseBankNameActivity.class);
				intent.putExtra("isDeposit", true);
				// Request code 1 is the only code onActivityResult handles.
				startActivityForResult(intent, 1);
			}
		});

		commitText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cardNumber = cardNumberEdit.getText().toString().trim();
				// The length is checked on the trimmed text before spaces are removed; for
				// example, "1234 5678 9012 3456" is 19 characters and passes, and 15 characters
				// are rejected.
				if (cardNumber.length() < 16) {
					DialogUtils.showMessageDialog(context, "请输入正确格式的银行卡卡号");
				} else {
					cardNumber = cardNumber.replaceAll(" ", "").trim();
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							getWindow().getDecorView().getWindowToken(), 0);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// bankInfo stays null if no bank was chosen, and it is put into the result as
					// is.
					bundle.putSerializable("bank_info", bankInfo);
					intent.putExtra("bank_card_no", cardNumber);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// The returned data is read only on RESULT_OK; a cancelled pick leaves the earlier
			// choice in place.
			if (resultCode == RESULT_OK) {
				bankInfo = (BankSupportInfo) data.getSerializableExtra("bank_info");
				bankIcon.setVisibility(View.VISIBLE);
				bankName = data.getStringExtra("bankName");
				bankCode = data.getStringExtra("bankCode");
				bankNameText.setText(bankName);
				// A bank code without a known logo gets the default bank logo.
				if (StringUtil.getBankLogoRes(bankCode) == R.drawable.logo_default_bank) {
					bankIcon.setBackgroundResource(R.drawable.logo_default_bank);
				} else {
					bankIcon.setBackgroundResource(StringUtil.getBankLogoRes(bankCode));
				}
			}
			break;
		}
	}
}
