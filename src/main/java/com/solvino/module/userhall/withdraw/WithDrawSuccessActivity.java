/*
 * Shows the result screen after a withdrawal request is accepted. onCreate fills successBean from
 * the launching Intent's "WithDrawSuccessBean" extra, or from the stored WithdrawInfoBean row with
 * id=1 when no extra was passed. It then binds views, sets the title, writes the amount, fee,
 * request and arrival times, message and bank icon into the views, and attaches click handlers.
 * The title's back button broadcasts "with_draw_refresh" and finishes. The bottom return button
 * opens the account balance screen and finishes.
 */
package com.solvino.module.userhall.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.accountremain.AccountRemainNewActivity;
import com.solvino.module.userhall.withdraw.bean.WithDrawSuccessBean;
import com.solvino.module.userhall.withdraw.bean.WithdrawInfoBean;
import com.galvovo.codec.Logger;
import com.galvovo.database.OrmManager;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 提现成功页面
 */

public class WithDrawSuccessActivity extends BaseActivity {

	private TitleView titleView;
	private TextView returnButton;
	private TextView amountText;
	private TextView requestTimeText; // 提现申请时间
	private TextView feeText; // 提现手续费
	private TextView promptText;
	private TextView arriveTimeText; // 到达时间
	private KDLCImageView bankIcon;
	/**
	 * Set once in loadData and only read afterwards; every value on screen comes from it.
	 */
	private WithDrawSuccessBean successBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_withdraw_success);

		// Order matters: loadData must set successBean before fillViews reads it, and bindViews
		// must assign the view fields that fillViews and bindListeners dereference.
		loadData();
		bindViews();
		setupTitle();
		fillViews();
		bindListeners();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private void loadData() {

		successBean = (WithDrawSuccessBean) getIntent().getSerializableExtra(
				"WithDrawSuccessBean");
		if (successBean == null) {
			// 没有传入数据时，从本地存储的提现信息中构建
			successBean = new WithDrawSuccessBean();
			// The stored record names two fields differently: getIconUrl feeds icon and
			// getFactorage feeds poundage; the rest copy across by the same name.
			WithdrawInfoBean sBean = (WithdrawInfoBean) OrmManager.queryFirst(
					WithdrawInfoBean.class, "id=1");
			successBean.setMoney(sBean.getMoney());
			successBean.setMessage(sBean.getMessage());
			successBean.setPlan_arrive_date(sBean.getPlan_arrive_date());
			successBean.setCreated_at(sBean.getCreated_at());
			successBean.setIcon(sBean.getIconUrl());
			successBean.setBank_id(sBean.getBank_id());
			successBean.setPoundage(sBean.getFactorage());
		}
		Logger.log("====msg_withdraw", successBean.toString());
	}

	private void bindViews() {
		titleView = (TitleView) findViewById(R.id.title);

		returnButton = (TextView) findViewById(R.id.tv_success_return);
		amountText = (TextView) findViewById(R.id.tv_tixian_value);
		feeText = (TextView) findViewById(R.id.tv_sxf_value);
		requestTimeText = (TextView) findViewById(R.id.tv_reqeust_time);
		arriveTimeText = (TextView) findViewById(R.id.tv_arrive_time);
		promptText = (TextView) findViewById(R.id.tv_success_about_prompt);

		bankIcon = (KDLCImageView) findViewById(R.id.iv_bank_icon);
	}

	private void fillViews() {
		// formatMoney's result is concatenated with "" so setText always receives a String.
		amountText.setText(StringUtil.formatMoney(successBean.getMoney()) + "");
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// created_at may hold epoch milliseconds or already formatted text: a purely numeric value
		// parses and is reformatted with the pattern, while a value with dashes or spaces makes
		// parseLong throw and is shown unchanged.
		if (!StringUtil.isEmpty(successBean.getCreated_at())) {

			try {
				Long ms = Long.parseLong(successBean.getCreated_at());
				requestTimeText.setText(StringUtil.formatTime(ms + "",
						"yyyy-MM-dd HH:mm:ss"));
			} catch (Exception e) {
				requestTimeText.setText(successBean.getCreated_at());
			}
		} else {
			// With no created_at, the device's current time is shown, in the same pattern as the
			// formatted request time.
			long nowMillis = System.currentTimeMillis();
			Date now = new Date(nowMillis);
			requestTimeText.setText(dateFormat.format(now));
		}
		feeText.setText(StringUtil.formatMoney(successBean.getPoundage()) + "");

		promptText.setText(successBean.getMessage());
		arriveTimeText.setText(successBean.getPlan_arrive_date());
		// A bank_id that maps to its own bundled drawable uses that drawable. A bank_id that maps
		// to the default logo loads the remote icon URL if one is present, and otherwise shows the
		// default logo.
		if (StringUtil.getBankIconRes(successBean.getBank_id()) == R.drawable.logo_default_bank) {
			if (!StringUtil.isEmpty(successBean.getIcon())) {
				KDLCApplication
						.getDatabase()
						.loadImage(WithDrawSuccessActivity.this,
								new ImageOptions.Builder().setUrl(
										successBean.getIcon()).setImageView(
										bankIcon).build());
			} else {
				bankIcon.setImageSrc(R.drawable.logo_default_bank);
			}
		} else {
			bankIcon.setImageSrc(StringUtil.getBankIconRes(successBean.getBank_id()));
		}

	}

	private void setupTitle() {
		titleView = (TitleView) findViewById(R.id.title);

		titleView.setTitle("提现申请成功");

		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this back path sends the "with_draw_refresh" broadcast; the return button
				// below finishes without sending it.
				Intent intent = new Intent("with_draw_refresh");
				sendBroadcast(intent);
				finish();
			}
		});

		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("");
	}

	private void bindListeners() {
		returnButton.setOnClickListener(returnClickListener);
	}

	/**
	 * A field initializer, so the listener already exists when bindListeners attaches it during
	 * onCreate.
	 */
	private View.OnClickListener returnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Finishing after startActivity removes this screen from the back stack, so pressing
			// back on the balance screen does not return here.
			Intent intent = new Intent(WithDrawSuccessActivity.this,
					AccountRemainNewActivity.class);
			startActivity(intent);
			finish();
		}
	};

}
