/*
 * Shows the result screen after a deposit-account step: setting the trade password, changing the
 * bound mobile number, or finishing an authorization. onCreate reads intent extras and two
 * PreferenceHelper flags into fields. Those fields pick the title text and which show* method
 * fills the shared icon, text and button views. In the password case the screen asks the server
 * whether the password is set and waits behind the progress view, and the callback then picks the
 * success or failure view. The success button listeners open the next screen or finish, and they
 * clear the is_come_from_invest preference.
 */
package com.solvino.module.deposit.accountcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.ResponseCallback;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.main.MainActivity;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpError;

import org.json.JSONObject;

public class DepositSetPsdSucceedActivity extends BaseActivity {
	private TitleView titleView;
	private TextView commitButton, descBigView, descSmallView;
	private ImageView iconView;
	private LinearLayout progressView;
	private boolean isSetPsd;
	/**
	 * Texts for the result views, filled by the show* methods; skipCode comes from the intent and
	 * only affects the title choice.
	 */
	private String descBig, descSmall, buttonText, skipCode;
	private String titleText = "交易密码";
	private boolean isChangeMobile;
	private RelativeLayout changeMobileLayout;
	private TextView changeMobileNumberView;
	private String newMobile;
	/**
	 * Read from preferences with a default of true; when set, a successful password setup offers
	 * the follow-up settings screen.
	 */
	private boolean checkAuthSetting;
	private String passwordSetQueryUrl, authInfoUrl;
	/**
	 * Set true by showSetSuccess and false by showSetFailure.
	 */
	private boolean setSucceeded = true;
	private boolean comeFromInvest = false;

	/**
	 * Handles the is_set query. Only the exact string "1" counts as set; any other value, or a
	 * missing key, shows the failure view.
	 */
	private ResponseCallback<JSONObject> passwordSetQueryCallback = new ResponseCallback<JSONObject>() {
		@Override
		public void onFiltered() {
			Logger.d("=====msg", "调用onViewResume：onViewResume");
		}

		@Override
		public void onSuccess(JSONObject data) {
			// 判断是否设置了交易密码
			if ("1".equals(data.optString("is_set")))
				showSetSuccess();
			else {
				showSetFailure();
			}
		}

		// A request error is shown in a dialog and also treated as not set, so the progress view
		// is hidden here as well.
		@Override
		public void onFailure(HttpError error) {
			DialogUtils.showMessageDialog(DepositSetPsdSucceedActivity.this,
					error.getMessage());
			showSetFailure();
			Logger.d("=====msg", "调用error： " + error.toString());
		}
	};

	/**
	 * Refreshes the cached auto-invest and auto-transfer authorization flags; they are written
	 * only when the response code is "0", and failures are only logged.
	 */
	private ResponseCallback<JSONObject> authInfoCallback = new ResponseCallback<JSONObject>() {
		@Override
		public void onFiltered() {
		}

		@Override
		public void onSuccess(JSONObject data) {
			if ("0".equals(data.optString("code"))) {
				data = data.optJSONObject("data");
				KDLCApplication.instance.setPreference(
						"deposit_is_set_invest_net",
						data.optString("auto_invest_auth"));
				KDLCApplication.instance.setPreference(
						"deposit_is_set_transfer_net",
						data.optString("auto_transfer_auth"));
			}
		}

		@Override
		public void onFailure(HttpError error) {
			Logger.d("=====msg", "调用error： " + error.toString());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView, so the window setup
		// comes before the layout is inflated.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 这个属性表示软件盘会推动布局上移
																	// 。
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_deposit_setpsd_succeed);
		// Order matters: readIntentExtras sets the flags that initViews branches on and the
		// titleText that initTitle shows, and initViews may start the network query at once.
		initUrls();
		readIntentExtras();
		initViews();
		initTitle();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private void initUrls() {
		passwordSetQueryUrl = StringUtil.getUrlOrDefault(331,
				"https://api.example/deposit/user/password-set-query");
		authInfoUrl = StringUtil.getUrlOrDefault(344,
				"https://api.example/deposit/asset/query-auth-info");
	}

	/**
	 * The title choice checks isSetPsd first, then skip_code "628" or "627", then
	 * is_change_mobile. initViews checks is_change_mobile first, so isSetPsd false, skip_code
	 * "628" and is_change_mobile true give the authorization title with the change-mobile content.
	 */
	private void readIntentExtras() {
		isSetPsd = this.getIntent().getBooleanExtra("isSetPsd", false);
		isChangeMobile = this.getIntent().getBooleanExtra("is_change_mobile", false);
		newMobile = this.getIntent().getStringExtra("new_mobile");
		skipCode = this.getIntent().getStringExtra("skip_code");
		checkAuthSetting = PreferenceHelper.getInstance().getBoolean("is_check_auth_setting",
				true);
		comeFromInvest = PreferenceHelper.getInstance().getBoolean("is_come_from_invest",
				false);

		// 是否是设置交易密码
		if (isSetPsd) {
			titleText = "交易密码";
		} else {
			if ("628".equals(skipCode) || "627".equals(skipCode)) {
				titleText = "银行存管授权";
			} else if (isChangeMobile) {
				titleText = "成功";
			}
		}
	}

	private void queryPasswordSet() {
		this.requestJson(passwordSetQueryUrl, passwordSetQueryCallback);
	}

	private void initViews() {
		iconView = (ImageView) findViewById(R.id.iv_icon);
		commitButton = (TextView) findViewById(R.id.tv_deposit_commit);
		descBigView = (TextView) findViewById(R.id.tv_succeed_desc_big);
		descSmallView = (TextView) findViewById(R.id.tv_succeed_desc_small);
		changeMobileLayout = (RelativeLayout) findViewById(R.id.rl_change_mobile_succeed_layout);
		changeMobileLayout.setVisibility(View.GONE);
		changeMobileNumberView = (TextView) findViewById(R.id.tv_change_mobile_number);
		progressView = (LinearLayout) findViewById(R.id.progressView);

		// Only the password case waits on the server; the change-mobile and authorization views
		// are filled at once.
		if (isChangeMobile) {
			showChangeMobileSuccess();
		} else {
			if (isSetPsd) {
				// 请求数据
				progressView.setVisibility(View.VISIBLE);
				queryPasswordSet();
			} else {
				showAuthorizeSuccess();
			}
		}
	}

	/**
	 * Must run after readIntentExtras, because it shows the titleText settled there; the back
	 * button only finishes.
	 */
	private void initTitle() {
		// 初始title
		titleView = (TitleView) findViewById(R.id.title_deposit_setpsd_succeed);
		titleView.setTitle(titleText);
		titleView.showLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	private void showSetSuccess() {
		// 设置交易密码查询缓存
		KDLCApplication.instance.setPreference(
				"deposit_is_set_psd_net", "1");

		progressView.setVisibility(View.GONE);
		iconView.setBackgroundResource(R.drawable.icon_deposit_secceed);
		setSucceeded = true;
		descBig = "交易密码设置成功";
		// The label and the click action are chosen separately: comeFromInvest only relabels the
		// button, while the click follows checkAuthSetting. For example, both true shows "去投资" yet
		// opens DepositInvestSettingActivity.
		if (checkAuthSetting) {
			descSmallView.setVisibility(View.VISIBLE);
			descSmall = "您需要进行一些设置，以便正常投资";
			buttonText = "去设置";
		} else {
			descSmall = "";
			buttonText = "确定";
		}
		if (comeFromInvest) {
			buttonText = "去投资";
		}
		descBigView.setText(descBig);
		descSmallView.setText(descSmall);
		commitButton.setText(buttonText);
		commitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EventTracker.onEvent(DepositSetPsdSucceedActivity.this,
						"bankaccount_dealpwd_success");
				if (checkAuthSetting) {
					Intent intent = new Intent(
							DepositSetPsdSucceedActivity.this,
							DepositInvestSettingActivity.class);
					startActivity(intent);
					finish();
				} else {
					finish();
				}

				// Cleared after either branch, so a later visit to this screen reads false unless
				// the flag is set again.
				PreferenceHelper.getInstance().putBoolean("is_come_from_invest",
						false);
			}
		});
	}

	/**
	 * Hides the secondary text instead of clearing it; the button only closes the screen.
	 */
	private void showSetFailure() {
		progressView.setVisibility(View.GONE);

		iconView.setBackgroundResource(R.drawable.check_progress_red);
		setSucceeded = false;
		descSmallView.setVisibility(View.GONE);
		descBig = "交易密码设置失败";
		buttonText = "确定";
		descBigView.setText(descBig);
		commitButton.setText(buttonText);
		commitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showChangeMobileSuccess() {
		iconView.setBackgroundResource(R.drawable.icon_deposit_secceed);
		descSmallView.setVisibility(View.GONE);
		descBigView.setText("更换成功");
		changeMobileLayout.setVisibility(View.VISIBLE);
		// newMobile comes straight from the new_mobile extra, and the masking is left to
		// StringUtil.
		changeMobileNumberView.setText(StringUtil.maskMobile(newMobile));
		commitButton.setText("确定");
		commitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.onEvent(DepositSetPsdSucceedActivity.this,
						"bankaccount_phone_change_success");
				finish();
			}
		});
	}

	/**
	 * Used when neither change-mobile nor password mode is set; descSmall is not assigned on this
	 * path, and its view is hidden.
	 */
	private void showAuthorizeSuccess() {
		iconView.setBackgroundResource(R.drawable.icon_deposit_secceed);
		descSmallView.setVisibility(View.GONE);
		if (comeFromInvest) {
			buttonText = "去投资";
		} else {
			buttonText = "去逛逛";
		}
		descBigView.setText("设置成功");
		descSmallView.setText(descSmall);
		commitButton.setText(buttonText);
		commitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.onEvent(DepositSetPsdSucceedActivity.this,
						"bankaccount_authorize_success");

				// The auth-info request is started before the screen finishes; its callback only
				// writes cached preferences and touches no views.
				requestJson(authInfoUrl, authInfoCallback);
				if (comeFromInvest) {
					finish();
				} else {
					Intent intent = new Intent(
							DepositSetPsdSucceedActivity.this,
							MainActivity.class);
					intent.putExtra("to_product_list", "1");
					startActivity(intent);
					finish();
				}

				PreferenceHelper.getInstance().putBoolean("is_come_from_invest",
						false);
			}
		});

	}
}
