/*
 * Shows the user's bank custody account page and lets the user act on it. On create it resolves
 * two endpoint URLs from global config, with built-in fallbacks, and may prompt an account-step
 * check dialog. It then requests the account info, and accountInfoCallback switches between the
 * progress, content and error layouts. On success, showAccountInfo copies the response into
 * instance fields and mirrors the bind-card, password and authorization flags into app
 * preferences. The row click handlers read those fields and preferences, so until a load succeeds
 * the flags are null and the rows take their "not set" branches. onRestart reloads, so returning
 * from a child screen refreshes the page.
 */
package com.solvino.module.deposit.accountcenter.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.request.HttpResponse2;
import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.module.deposit.DepositAuthChecker;
import com.solvino.module.deposit.bean.DepositAccountCenterInfoBean;
import com.solvino.module.deposit.bean.DepositActionRequestBean;
import com.solvino.module.deposit.bean.DepositIsSetPsdBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ToastUtil;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.framework.http.HttpError;

/**
 * 银行存管：账户信息
 * 
 */
public class DepositAccountCenterActivity extends BaseActivity {

	private TitleView titleView;
	/**
	 * loadAccountInfo, showContentState and showErrorState switch among these three state layouts.
	 */
	private LinearLayout contentLayout;
	private LinearLayout progressLayout;
	private RelativeLayout errorLayout;

	private TextView userNameText;
	private TextView accountIdText;
	private TextView mobileText;
	private RelativeLayout investSettingLayout;
	private RelativeLayout userNumberLayout;
	private RelativeLayout bankInfoLayout;
	private RelativeLayout changePsdLayout;
	private RelativeLayout aboutLayout;
	private TextView bankDescText;
	private TextView changePsdText;

	/**
	 * Last parsed account response, replaced on each successful load; a failed parse sets it to
	 * null.
	 */
	private DepositAccountCenterInfoBean accountInfo;
	private String username;
	private String accountId;
	private String mobile;
	private String bankName;
	private String bankLast4Num;
	private String bindId;
	/**
	 * The server flags isBindCard and isSetPwd are compared against "1", together with the
	 * matching preference.
	 */
	private String isBindCard;
	private String isSetPwd;
	/**
	 * Taken from the "is_opened" extra; true skips the account-step dialog on entry.
	 */
	private boolean isOpened = false;
	private String userCenterUrl;
	/**
	 * Set only from the account response, so it is null until the first successful load.
	 */
	private String aboutUrl;
	private String passwordSetUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initUrls must run before loadAccountInfo, which requests
		// userCenterUrl, and bindViews must run before it too, because it sets the progress and
		// content visibility.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_deposit_account_center);
		initUrls();
		readIntentExtras();
		bindViews();
		initTitleBar();
		loadAccountInfo();
		setClickListeners();
		SystemBarTintAdjustManager systemBarTintManager = SystemBarTintAdjustManager.getInstance();
		systemBarTintManager.setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	/**
	 * 初始化url
	 */
	private void initUrls() {
		// A config value that is empty or missing falls back to the built-in default endpoint.
		userCenterUrl = KDLCApplication.config.getGlobalConfigValue(314);
		if (StringUtil.isEmpty(userCenterUrl)) {
			userCenterUrl = "https://api.example/deposit/user/deposit-user";
		}

		passwordSetUrl = KDLCApplication.config.getGlobalConfigValue(309);
		if (StringUtil.isEmpty(passwordSetUrl)) {
			passwordSetUrl = "https://api.example/deposit/user/password-set";
		}
	}

	private void readIntentExtras() {
		isOpened = getIntent().getBooleanExtra("is_opened", false);

		// A step of 0 lets the page proceed; any other step is passed to showCheckDialog, which
		// prompts the user.
		int checkDepositState = DepositAuthChecker.create(this).getAccountStep();
		// For example, a non-zero step with is_opened false shows the dialog, while the same step
		// with is_opened true skips it.
		if (checkDepositState != 0 && !isOpened) {
			DepositAuthChecker.create(this).showCheckDialog(checkDepositState, true, true, null);
		}

		Logger.debug("====msg_isopened", "==========" + checkDepositState + ",  isOpened: " + isOpened);
	}

	/**
	 * Called from onCreate, onRestart and the error-layout retry; the result arrives through
	 * accountInfoCallback.
	 */
	private void loadAccountInfo() {
		progressLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		request(userCenterUrl,
				accountInfoCallback);
	}

	private void bindViews() {
		progressLayout = (LinearLayout) findViewById(R.id.progressView);
		contentLayout = (LinearLayout) findViewById(R.id.ll_deposit_layout);
		errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		investSettingLayout = (RelativeLayout) findViewById(R.id.rl_deposit_set_invest_layout);
		userNumberLayout = (RelativeLayout) findViewById(R.id.rl_deposit_user_number);
		bankInfoLayout = (RelativeLayout) findViewById(R.id.rl_deposit_user_bank_info);
		changePsdLayout = (RelativeLayout) findViewById(R.id.rl_deposit_change_psd);
		aboutLayout = (RelativeLayout) findViewById(R.id.rl_deposit_about_deposit);
		userNameText = (TextView) findViewById(R.id.tv_deposit_user_name);
		accountIdText = (TextView) findViewById(R.id.tv_deposit_user_account_id);
		mobileText = (TextView) findViewById(R.id.tv_deposit_user_mobile);
		bankDescText = (TextView) findViewById(R.id.tv_deposit_bank_desc);
		changePsdText = (TextView) findViewById(R.id.tv_deposit_change_psd);
	}

	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.title_deposit_account_center);
		titleView.setTitle("银行存管");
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
		investSettingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EventTracker.onEvent(DepositAccountCenterActivity.this, "bankaccount_invest_setup");
				int checkDepositState = DepositAuthChecker.create(DepositAccountCenterActivity.this)
						.getAccountStep();

				// Opening the invest settings needs a zero account step and a password marked set,
				// both in the last response and in the stored preference; otherwise an error
				// dialog asks the user to set the password first.
				if (checkDepositState != 0) {
					DepositAuthChecker.create(DepositAccountCenterActivity.this).showCheckDialog(
							checkDepositState, true, true, null);
				} else {
					if ("1".equals(isSetPwd)
							&& "1".equals(KDLCApplication.config.getPreference("deposit_is_set_psd_net"))) {
						Intent intent = new Intent(DepositAccountCenterActivity.this,
								DepositInvestSettingActivity.class);
						startActivity(intent);
					} else {
						DialogUtils.showErrorDialog(DepositAccountCenterActivity.this, "请先设置存管交易密码");
					}

				}
			}
		});

		userNumberLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EventTracker.onEvent(DepositAccountCenterActivity.this, "bankaccount_phone");
				Intent intent = new Intent(DepositAccountCenterActivity.this,
						DepositChangeMobileNumActivity.class);
				// mobile comes from the last response and is still null if no load has succeeded.
				intent.putExtra("phone_number", mobile);
				startActivity(intent);
			}
		});

		bankInfoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EventTracker.onEvent(DepositAccountCenterActivity.this, "bankaccount_card");
				// A bound card opens the card details screen with the bind id, bank name and last
				// four digits; otherwise it opens the deposit registration flow.
				if ("1".equals(isBindCard)
						&& "1".equals(KDLCApplication.config.getPreference("deposit_is_bind_card_net"))) {
					Intent intent = new Intent(DepositAccountCenterActivity.this,
							DepositUserBankInfoActivity.class);
					intent.putExtra("bind_id", bindId);
					intent.putExtra("bank_name", bankName);
					intent.putExtra("bank_last_4_num", bankLast4Num);
					startActivity(intent);
				} else {
					Intent intent = new Intent(DepositAccountCenterActivity.this,
							GoRegisterDepositActivity.class);
					startActivity(intent);
				}
			}
		});

		changePsdLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int checkDepositState = DepositAuthChecker.create(DepositAccountCenterActivity.this)
						.getAccountStep();
				if (checkDepositState != 0) {
					DepositAuthChecker.create(DepositAccountCenterActivity.this).showCheckDialog(
							checkDepositState, true, true, null);
				} else {
					// Same gate as the invest row; when the password is not yet set, the
					// set-password endpoint is requested and setPwdCallback handles the reply.
					if ("1".equals(isSetPwd)
							&& "1".equals(KDLCApplication.config.getPreference("deposit_is_set_psd_net"))) {
						EventTracker.onEvent(DepositAccountCenterActivity.this, "bankaccount_changpwd");
						Intent intent = new Intent(DepositAccountCenterActivity.this,
								DepositChangePsdActivity.class);
						intent.putExtra("mobile", mobile);
						startActivity(intent);
					} else {
						HttpParams params = new HttpParams();
						// Fixed request parameters for the password endpoint.
						params.add("channel", "000001");
						params.add("code", "625");
						requestWithParams(passwordSetUrl,
								params, setPwdCallback);
					}
				}
			}

		});

		aboutLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EventTracker.onEvent(DepositAccountCenterActivity.this, "bankaccount_about");
				Intent intent = new Intent(DepositAccountCenterActivity.this, WebViewActivity.class);
				// aboutUrl is null here until a successful load has filled it.
				intent.putExtra("url", aboutUrl);
				Logger.log("====webviewUrl:  ", aboutUrl + "");
				intent.putExtra("title", "关于存管");
				startActivity(intent);
			}
		});

		errorLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry: returns the page to the progress state before reloading.
				progressLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				loadAccountInfo();
			}
		});

		accountIdText.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Spaces are removed before copying, so "12 34 56" is copied as "123456".
				cmb.setText(accountIdText.getText().toString().replaceAll(" ", "").trim());
				ToastUtil.show(DepositAccountCenterActivity.this, "已复制");
				return false;
			}
		});
	}

	/**
	 * Handles the set-password reply. Only code "0" is acted on. The same data is parsed twice:
	 * first as DepositIsSetPsdBean to check whether a password already exists, then as
	 * DepositActionRequestBean to get the action URL and request payload for the web page.
	 */
	private ResponseCallback<HttpResponse2> setPwdCallback = new ResponseCallback<HttpResponse2>() {

		@Override
		public void onSuccess(HttpResponse2 httpResponse) {
			if ("0".equals(httpResponse.getCode())) {
				// 判断是否已经设置密码
				DepositIsSetPsdBean bean = JsonUtil.parse(httpResponse.getData(),
						DepositIsSetPsdBean.class);
				// "Already set" needs both the response flag and the stored preference to be "1";
				// either one missing goes on to the web flow.
				if (bean != null && "1".equals(bean.getIs_set())
						&& "1".equals(KDLCApplication.config.getPreference("deposit_is_set_psd_net"))) {// 已经设置
					ToastUtil.show(DepositAccountCenterActivity.this, "已经设置过交易密码  ");
				} else {// 未设置
					DepositActionRequestBean setPSWbean = JsonUtil.parse(httpResponse.getData(),
							DepositActionRequestBean.class);
					if (setPSWbean != null) {
						Logger.log("====setPSWbean:", "action: " + setPSWbean.getAction() + ", request:"
								+ setPSWbean.getRequest());
						Intent intent = new Intent(DepositAccountCenterActivity.this,
								DepositWebviewActivity.class);
						intent.putExtra("url", setPSWbean.getAction());
						intent.putExtra("request_value", setPSWbean.getRequest());
						startActivity(intent);
					} else {
						// If the action bean cannot be parsed, the server message is shown
						// instead.
						DialogUtils.showTip(context, httpResponse.getMessage());
					}
				}
			}
		}

		@Override
		public void onFiltered() {
		}

		@Override
		public void onFailure(HttpError error) {
			// Falls back to a generic busy message when the error has no text.
			if (!StringUtil.isEmpty(error.getErrorMessage())) {
				DialogUtils.showTip(context, error.getErrorMessage());
			} else {
				DialogUtils.showTip(context, "系统繁忙，请稍后再试。");
			}
		}
	};

	/**
	 * Handles the account-info reply and drives the page's state layouts.
	 */
	private ResponseCallback<HttpResponse2> accountInfoCallback = new ResponseCallback<HttpResponse2>() {

		@Override
		public void onSuccess(HttpResponse2 httpResponse) {
			if ("0".equals(httpResponse.getCode())) {
				// dialog is the inherited field that may hold the no-network dialog from an
				// earlier failure; it is dismissed once data arrives.
				if (dialog != null) {
					dialog.dismiss();
				}
				// The content layout is shown before parsing, so a null parse still reveals the
				// content layout, with earlier values, plus a message.
				showContentState();
				Logger.verbose("=====msg", "调用成功： " + httpResponse.getData().toString());
				accountInfo = JsonUtil.parse(httpResponse.getData(), DepositAccountCenterInfoBean.class);
				if (accountInfo != null) {
					showAccountInfo(accountInfo);
				} else {
					ScreenUtil.showMessage(DepositAccountCenterActivity.this, "网络异常,请稍后再试");
				}

			} else {
				// For a non-"0" code only an error dialog is shown, and the layouts stay as
				// loadAccountInfo left them.
				DialogUtils.showErrorDialog(DepositAccountCenterActivity.this, httpResponse.getMessage());
			}
		}

		@Override
		public void onFiltered() {
			Logger.verbose("=====msg", "调用onViewResume：onViewResume");
		}

		@Override
		public void onFailure(HttpError error) {
			if (dialog != null) {
				dialog.dismiss();
			}
			Logger.verbose("=====msg", "调用error： " + error.toString());
			// -2：无网络
			if (error.getErrorCode() == -2) {
				// The no-network dialog is kept in dialog so a later success or failure dismisses
				// it; the layouts are not switched here.
				dialog = DialogUtils.showNoNetworkDialog(DepositAccountCenterActivity.this);
			} else {
				// Other errors show the error layout, whose tap retries the load.
				showErrorState();
				DialogUtils.showErrorDialog(DepositAccountCenterActivity.this, error.getErrorMessage());
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the activity comes back to the foreground, so changes made in child
		// screens show up here.
		loadAccountInfo();
	}

	private void showAccountInfo(DepositAccountCenterInfoBean info) {
		// The invest row is hidden only when both authorizations are "1"; for example, "1" and "0"
		// keeps it visible.
		if ("1".equals(info.getAuto_invest_auth())  && "1".equals(info.getAuto_transfer_auth()) ) {
			investSettingLayout.setVisibility(View.GONE);
		} else {
			investSettingLayout.setVisibility(View.VISIBLE);
		}
		username = info.getUsername();
		accountId = info.getAccount_id();
		mobile = info.getMobile();
		bankName = info.getBank_name();
		bankLast4Num = info.getBank_card();
		aboutUrl = info.getAbout_deposit_url();
		bindId = info.getBind_id();
		Logger.log("===bind_id", " =====   " + bindId);
		isBindCard = info.getIs_bind_card();
		isSetPwd = info.getIs_set_pwd();

		// 存管账户ID、存管手机号及绑卡、密码、授权状态保存在preference中
		KDLCApplication.config.setPreference("deposit_user_account_id",
				accountId);
		// The preferences are written before the label checks below, which read the bind-card and
		// password values back.
		KDLCApplication.config.setPreference("deposit_user_mobile", mobile);
		KDLCApplication.config.setPreference("deposit_is_bind_card_net",
				isBindCard);
		KDLCApplication.config.setPreference("deposit_is_set_psd_net",
				isSetPwd);
		KDLCApplication.config.setPreference("deposit_is_set_invest_net",
				info.getAuto_invest_auth());
		KDLCApplication.config.setPreference("deposit_is_set_transfer_net",
				info.getAuto_transfer_auth());
		userNameText.setText(StringUtil.formatUserName(username));
		accountIdText.setText(accountId);
		mobileText.setText(StringUtil.formatMobile(mobile));
		if ("1".equals(isBindCard)
				&& "1".equals(KDLCApplication.config.getPreference("deposit_is_bind_card_net"))) {
			// For example, bank name "X" with last four "1234" displays "X 尾号1234".
			bankDescText.setText(bankName + " 尾号" + bankLast4Num);
		} else {
			bankDescText.setText("去绑卡");
		}
		if ("1".equals(isSetPwd)
				&& "1".equals(KDLCApplication.config.getPreference("deposit_is_set_psd_net"))) {
			changePsdText.setText("修改交易密码");
		} else {
			changePsdText.setText("设置交易密码");
		}
	}

	/**
	 * Error state: only the error layout is visible.
	 */
	private void showErrorState() {
		errorLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
	}

	/**
	 * Content state: only the content layout is visible.
	 */
	private void showContentState() {
		errorLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

}
