/*
 * Shows the auto-invest setting screen, with a toggle row, a retained-amount row and an info row.
 * onCreate inflates the layout and sizes rows 1 and 2 from the stored screen height. It then fills
 * in the title and the retained-amount and info text, and wires the toggle and confirm listeners.
 * The autoInvestOn flag is shared by the toggle listener and refreshRemainInfo: the toggle flips
 * it and shows or hides rows 2 and 3. The confirm button disables itself on tap and is re-enabled
 * when the toggle is switched back on.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;

public class AccountAutoInvestActivity extends BaseActivity {
	
	private TitleView titleView;  // title
	private RelativeLayout row1Layout, row2Layout, row3Layout,toggleLayout;  // rows 1-3 and the toggle row
	private ImageView toggleImage;  // toggle image
	private TextView remainMoneyText,infoText;  // "保留金额" 
	private Button confirmButton;  // 确定
	
	/**
	 * Filled by adjustRowHeights from the "screenHeight" preference.
	 */
	private int screenHeight;
	
	/**
	 * Fraction of the screen height given to rows 1 and 2: a 1920 px screen gives 1920 * 0.091 =
	 * 174.72, truncated to 174 px.
	 */
	private double ratio = 0.091;
	
	/**
	 * Starts true in onCreate. The toggle listener flips it after it has updated the views for the
	 * new state.
	 */
	private boolean autoInvestOn;
	
	/** 保留金额 */
	private double remainAmount = 0.00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_setting_auto_invest);
		
		autoInvestOn = true;
		
		// initViews must come first, because the calls after it dereference the view fields it
		// assigns.
		initViews();
		adjustRowHeights();
		initTitle();
		refreshRemainInfo();
		setListeners();

		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private void initTitle() {
		titleView = (TitleView) findViewById(R.id.title_setting_auto_invest);
		titleView.setTitle(R.string.setting_auto_invest_title);
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	private void initViews() {
		row1Layout = (RelativeLayout) findViewById(R.id.rl_setting_auto_invest_row1);
		row2Layout = (RelativeLayout) findViewById(R.id.rl_setting_auto_invest_row2);
		row3Layout = (RelativeLayout) findViewById(R.id.rl_setting_auto_invest_row3);
		toggleLayout = (RelativeLayout) findViewById(R.id.rl_setting_auto_invest_toggle);
		toggleImage = (ImageView) findViewById(R.id.iv_setting_auto_invest_toggle);
		remainMoneyText = (TextView) findViewById(R.id.tv_setting_auto_invest_remain_monry);
		infoText = (TextView) findViewById(R.id.tv_setting_auto_invest_info);
		confirmButton = (Button) findViewById(R.id.bt_setting_auto_invest_certain);
	}

	private void adjustRowHeights() {
		// Integer.parseInt throws NumberFormatException if the stored value is not a decimal
		// integer, which would abort onCreate.
		screenHeight = Integer.parseInt(KDLCApplication.instance
				.getPreferences().getPreference("screenHeight"));
		RelativeLayout.LayoutParams row1Params = (RelativeLayout.LayoutParams) row1Layout.getLayoutParams();
		// The int cast truncates toward zero rather than rounding.
		row1Params.height = (int) (screenHeight * ratio);
		row1Layout.setLayoutParams(row1Params);
		
		RelativeLayout.LayoutParams row2Params = (RelativeLayout.LayoutParams) row2Layout.getLayoutParams();
		row2Params.height = (int) (screenHeight * ratio);
		row2Layout.setLayoutParams(row2Params);
	}

	private void setListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				confirmButton.setEnabled(false);
			}
		});
		toggleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning off hides rows 2 and 3 and replaces the orange-amount text with the
				// plain off message.
				if(autoInvestOn){
					toggleImage.setBackgroundResource(R.drawable.switchoff_x);
					row2Layout.setVisibility(View.GONE);
					row3Layout.setVisibility(View.GONE);
					infoText.setText(R.string.setting_auto_invest_off_info);
					autoInvestOn = !autoInvestOn;
				}else{
					toggleImage.setBackgroundResource(R.drawable.switchon_x);
					row2Layout.setVisibility(View.VISIBLE);
					row3Layout.setVisibility(View.VISIBLE);
					infoText.setText(buildInfoText());
					confirmButton.setEnabled(true);
					autoInvestOn = !autoInvestOn;
				}
			}
		});
	}

	/**
	 * Wraps the formatted remainAmount in an orange font tag, and Html.fromHtml turns the markup
	 * into a styled Spanned for the TextView.
	 */
	private Spanned buildInfoText(){
		Spanned text = Html.fromHtml("超出<font color=\"#ff8000\">"
				+ StringUtil.formatAmount(remainAmount) + "</font>元的金额将于每日凌晨转入口袋宝");
		return text;
	}
	private void refreshRemainInfo() {
		// Nothing changes while auto-invest is off, so onResume leaves the hidden rows and off
		// message as they are.
		if(autoInvestOn){
			row2Layout.setVisibility(View.VISIBLE);
			remainMoneyText.setText("保留金额   " + StringUtil.formatAmount(remainAmount));
			
			row3Layout.setVisibility(View.VISIBLE);
			infoText.setText(buildInfoText());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On first start this repeats the call made at the end of onCreate, so the text is set
		// twice with the same values.
		refreshRemainInfo();
	};
}
