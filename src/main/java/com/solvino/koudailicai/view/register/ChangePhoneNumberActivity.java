/*
 * Lets the user start a change of the account phone number or the bank-reserved phone number, or
 * follow a change already under way. onCreate reads the user name, resolves three URLs from the
 * URL config with hard-coded fallbacks, then builds the views. bindProgressActions chooses each
 * row's label and click target from two status strings, which start out from Intent extras. Every
 * onResume fetches the change-phone info, and a successful reply overwrites both status strings
 * and rebinds the rows. The bank row confirms, posts a request and shows a loading dialog guarded
 * by a 35-second timeout message.
 */
package com.solvino.koudailicai.view.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：更改手机号码
 */
public class ChangePhoneNumberActivity extends BaseActivity {

	private RelativeLayout changeNumberLayout;
	private RelativeLayout accountLayout;
	private RelativeLayout bankNumberLayout;
	private int screenHeight;
	
	private TextView bankNumberLabel;
	private TextView accountRealView;
	private TitleView titleView;
	private TextView changePhoneLabel;
	private CharSequence changePhoneText , bankNumberText;
	
	/**
	 * userName starts empty, but loadIntentExtras replaces it with getStringExtra's result, which
	 * is null when the "name" extra is absent.
	 */
	private String userName = "" , bankPhoneUrl , ruleUrl , changePhoneInfoUrl;
	private String progressStatus , bankProgressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_number);
		loadIntentExtras();
		loadUrls();
		initViews();

		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private void loadIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			userName = intent.getStringExtra("name");
		}
	}

	/**
	 * 载入此页面需要用到的链接
	 */
	private void loadUrls() {
		
		// The config is read only once it is loaded. Otherwise the three fields stay null and the
		// fallbacks below fill them.
		if(getUrlConfig().isLoaded())
		{
			bankPhoneUrl = getUrlConfig().getUrl(194);
			ruleUrl = getUrlConfig().getUrl(87);
			changePhoneInfoUrl = getUrlConfig().getUrl(214);
		}
		
		if(StringUtil.isEmpty(bankPhoneUrl))
			bankPhoneUrl = "https://app.example/user/apply-change-bank-phone";
		
		if(StringUtil.isEmpty(ruleUrl))
			ruleUrl = "https://app.example/page/regular";
		
		if(StringUtil.isEmpty(changePhoneInfoUrl))
			changePhoneInfoUrl = "https://app.example/user/change-phone-info";

		// The suffix is appended after the fallback step, so it is added whether the URL came from
		// the config or from the default.
		ruleUrl = ruleUrl + "?type=tel_intro";
	}

	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		screenHeight = Integer.parseInt(KDLCApplication.instance
				.getPreferences().getString("screenHeight"));
		progressStatus = getIntent().getStringExtra("show_process");
		bankProgressText = getIntent().getStringExtra("show_process_bank");
		titleView = (TitleView) findViewById(R.id.title_change_phonenumber);

		changeNumberLayout = (RelativeLayout) findViewById(R.id.change_number);
		bankNumberLayout = (RelativeLayout) findViewById(R.id.change_banknumber);
		bankNumberLabel = (TextView) findViewById(R.id.tv_change_banknumber);

		accountRealView = (TextView) findViewById(R.id.tv_account_real);
		accountRealView.setText(StringUtil.formatAccount(userName));

		LayoutParams layoutParams = (LayoutParams) changeNumberLayout
				.getLayoutParams();
		// Each of the three rows is 9.1% of screen height; with screenHeight 1920 that is (int)
		// 174.72 = 174 px.
		layoutParams.height = (int) ((double) screenHeight * 0.091);
		changePhoneLabel = (TextView) findViewById(R.id.tv_change_phonenumber);
		// The original layout texts are captured before bindProgressActions overwrites the labels.
		// A later rebind with status "0" can then restore them; capturing them afterwards would
		// store the progress text instead.
		changePhoneText = changePhoneLabel.getText();
		bankNumberText = bankNumberLabel.getText();
		bindProgressActions();
		accountLayout = (RelativeLayout) findViewById(R.id.change_number_account);
		
		changeNumberLayout.setLayoutParams(layoutParams);
		layoutParams = (LayoutParams) accountLayout.getLayoutParams();
		layoutParams.height = (int) ((double) screenHeight * 0.091);
		accountLayout.setLayoutParams(layoutParams);
		layoutParams = (LayoutParams) bankNumberLayout
				.getLayoutParams();
		layoutParams.height = (int) ((double) screenHeight * 0.091);
		bankNumberLayout.setLayoutParams(layoutParams);

		titleView.showLeftButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.setTitle("更换手机");
		titleView.setRightImageButton(R.drawable.selftcenter_lastday_help);
		titleView.showRightButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EventTracker.onEvent(ChangePhoneNumberActivity.this,
						"App_Rule_Description_Click", "更换手机号说明");
				Intent intent = new Intent(ChangePhoneNumberActivity.this,
						WebViewActivity.class);
				intent.putExtra("title", "更换账号说明");
				intent.putExtra("url", ruleUrl);
				startActivity(intent);
			}
		});
	}
	/**
	 * 根据进度状态设置文字和点击事件
	 */
	private void bindProgressActions() {
		// Comparing from the literal side means a null status, such as a missing extra, takes the
		// else branch instead of throwing.
		if("0".equals(progressStatus))
		{
			changePhoneLabel.setText(changePhoneText);
			changeNumberLayout.setOnClickListener(changePhoneClickListener);
		}
		else
		{
			changePhoneLabel.setText("查看更换口袋账号进度");
			changeNumberLayout.setOnClickListener(progressClickListener);
		}
		
		// Same rule for the bank row: only the exact string "0" offers a new change, and anything
		// else opens the bank progress screen.
		if("0".equals(bankProgressText))
		{
			bankNumberLabel.setText(bankNumberText);
			bankNumberLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog = DialogUtils.showConfirmDialog(ChangePhoneNumberActivity.this, true, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The request is posted with no body. The confirm dialog is then
							// swapped for a loading dialog, and timeoutMessage is queued 35000 ms
							// later.
							postRequest(bankPhoneUrl, null, applyResponseListener);
							dialog.dismiss();
							dialog = DialogUtils.showLoadingDialog(ChangePhoneNumberActivity.this, "正在提交...");
							// 35秒后发送超时消息
							handler.sendEmptyMessageDelayed(timeoutMessage, 35000L); 
						}
					}, "你将要更改本平台记忆的银行预留手机号，新的号码将接收您充值提现的短信");
					// The confirm dialog can be dismissed with back, in which case nothing is
					// posted.
					dialog.setCancelable(true);
				}
			});
		}
		else
		{
			bankNumberLabel.setText("查看更换银行预留手机号进度");
			bankNumberLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChangePhoneNumberActivity.this, CheckProgressActivity.class);
					intent.putExtra("from", "bank");
					startActivity(intent);
				}
			});
		}
	}

	private Response.Listener<JSONObject> applyResponseListener = new Response.Listener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject response) {
			try {
				// The loading dialog is closed and the pending timeout removed before parsing.
				// Both therefore happen even if "code" is missing and getInt throws.
				dialog.cancel();
				handler.removeMessages(timeoutMessage);
				// Code 0 shows a notice and opens the bank progress screen; any other code shows
				// the server's "message" text.
				if (response.getInt("code") == 0) {
					DialogUtils.showMessage((Context) activity, "您的请求已被接受，请稍后查询！");
					Intent intent = new Intent(ChangePhoneNumberActivity.this, CheckProgressActivity.class);
					intent.putExtra("from", "bank");
					startActivity(intent);
				}else {
					DialogUtils.showMessage((Context) activity, response.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	private Response.Listener<JSONObject> progressResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			
			try {
				// A non-zero code leaves the current bindings untouched. On code 0, optString
				// gives "" for a missing key, and "" is not "0", so a missing field switches that
				// row to progress mode.
				if (response.getInt("code") == 0) {
					// The fields are updated and the labels and click listeners are rebuilt
					// from them.
					progressStatus = response.optString("show_progress");
					bankProgressText = response.optString("show_progress_bank_phone");
					bindProgressActions();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	  };
	  
	/**
	 * 更换手机跳转到新的页面
	 * @see PutChangeNumberActivity
	 */
	private OnClickListener changePhoneClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ChangePhoneNumberActivity.this,
					PutChangeNumberActivity.class);
			// The extra is sent under the key "username", not the "name" key this activity reads
			// on arrival.
			intent.putExtra("username", userName);
			startActivity(intent);
		}
	};
	
	
	private OnClickListener progressClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ChangePhoneNumberActivity.this, CheckProgressActivity.class);
			// The "from" extra is "phone" here and "bank" for the bank row. It is the only
			// difference between the two progress launches.
			intent.putExtra("from", "phone");
			startActivity(intent);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the first one after onCreate has set the URL.
		// Returning from another screen therefore refreshes both rows.
		getRequest(changePhoneInfoUrl, progressResponseListener);
	}
}
