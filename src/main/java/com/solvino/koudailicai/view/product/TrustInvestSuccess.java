/*
 * Shows a confirmation screen after a reservation. onCreate inflates the layout, looks up its
 * views, sets up the title bar, scales margins and sizes from the stored screen dimensions, and
 * wires the return text. It then fills in the product name, time and tips from Intent extras. The
 * title-bar back button, the return text and the hardware back key all end in goBack, which
 * finishes the activity. adjustLayouts must run after initViews, because it reads the layout
 * params of the views that initViews looks up.
 */
package com.solvino.koudailicai.view.product;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;

public class TrustInvestSuccess extends BaseActivity {

	private TitleView titleView;
	private RelativeLayout rolloutLayout;
	private TextView projectNameView;
	private RelativeLayout rolloutNumberLayout;
	private TextView moneyLabelView;
	private TextView moneyNumberView;
	private RelativeLayout rolloutReturnLayout;
	private TextView aboutView;
	private TextView aboutPromptOneView;
	private TextView aboutPromptTwoView;
	private TextView returnView;
	private ImageView successImageView;

	private TextView spareTextView;
	private int screenHeight;
	private int screenWidth;

	/**
	 * Fractions of the stored screen height or width that adjustLayouts multiplies by. Each
	 * product is cast to int, which drops the fractional part.
	 */
	private double bannerTopRatio = 0.026;
	private double bannerHeightRatio = 0.184;
	private double imageHeightRatio = 0.12;
	private double imageWidthRatio = 0.203;
	private double numberLeftRatio = 0.068;
	private double topSpacingRatio = 0.035;
	private double bottomSpacingRatio = 0.043;
	private double aboutTopRatio = 0.022;
	private double promptTopRatio = 0.015;
	private double returnTopRatio = 0.047;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rollout_success);
		// The order matters: the later steps dereference the view fields that initViews assigns,
		// so any of them run first would hit null fields.
		initViews();
		initTitleBar();
		adjustLayouts();
		setReturnListener();
		fillData();

		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	private void initViews() {

		titleView = (TitleView) findViewById(R.id.title);

		rolloutLayout = (RelativeLayout) findViewById(R.id.rl_rollout);
		projectNameView = (TextView) findViewById(R.id.tv_rollout_project_name);
		rolloutNumberLayout = (RelativeLayout) findViewById(R.id.rl_rollout_number);
		moneyLabelView = (TextView) findViewById(R.id.tv_rollout_money);
		moneyNumberView = (TextView) findViewById(R.id.tv_rollout_money_number);
		rolloutReturnLayout = (RelativeLayout) findViewById(R.id.rl_rollout_return);
		aboutView = (TextView) findViewById(R.id.tv_rollout_about);
		aboutPromptOneView = (TextView) findViewById(R.id.tv_rollout_about_prompt_one);
		aboutPromptTwoView = (TextView) findViewById(R.id.tv_rollout_about_prompt_two);
		returnView = (TextView) findViewById(R.id.tv_rollout_return);
		successImageView = (ImageView) findViewById(R.id.view);

	}

	private void initTitleBar() {
		// Looks up the same id again, so titleView ends up pointing at the same view that
		// initViews found.
		titleView = (TitleView) this.findViewById(R.id.title);
		titleView.setTitle("预约成功");
		titleView.showLeftButton(new OnClickListener() {

			public void onClick(View v) {
				goBack();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	private void setReturnListener() {
		returnView.setOnClickListener(backClickListener);
	}

	/**
	 * 填充预约信息
	 */
	private void fillData() {
		// getStringExtra returns null for a missing extra, and TextView then shows empty text
		// rather than failing.
		projectNameView.setText(getIntent().getStringExtra("productName"));
		// The money row is reused to show the reservation time: its label is replaced and its
		// value comes from the "time" extra.
		moneyLabelView.setText("预约时间");
		moneyNumberView.setText(getIntent().getStringExtra("time"));
		aboutPromptOneView.setText(getIntent().getStringExtra("tips"));
		// Only one tip line is used, so the second prompt is removed from layout entirely rather
		// than left as blank space.
		aboutPromptTwoView.setVisibility(View.GONE);
	}

	/**
	 * 处理屏幕尺寸适配
	 */
	private void adjustLayouts() {

		// Both preferences must hold decimal integer strings, or parseInt throws
		// NumberFormatException and onCreate stops here.
		screenHeight = Integer.parseInt(KDLCApplication.instance
				.getPreferences().getString("screenHeight"));
		screenWidth = Integer.parseInt(KDLCApplication.instance
				.getPreferences().getString("screenWidth"));

		LayoutParams layoutParams = (LayoutParams) rolloutLayout
				.getLayoutParams();
		// With screenHeight 1920, the top margin is (int) 49.92 = 49 px and the height is (int)
		// 353.28 = 353 px.
		layoutParams.topMargin = (int) (screenHeight * bannerTopRatio);
		layoutParams.height = (int) (screenHeight * bannerHeightRatio);
		rolloutLayout.setLayoutParams(layoutParams);

		layoutParams = (LayoutParams) successImageView.getLayoutParams();
		layoutParams.height = (int) (screenHeight * imageHeightRatio);
		// With a 1920 x 1080 screen, the image is (int) 230.4 = 230 px high and (int) 219.24 = 219
		// px wide.
		layoutParams.width = (int) (screenWidth * imageWidthRatio);
		successImageView.setLayoutParams(layoutParams);

		layoutParams = (LayoutParams) rolloutNumberLayout.getLayoutParams();
		// With screenWidth 1080, the left margin is (int) 73.44 = 73 px.
		layoutParams.leftMargin = (int) (screenWidth * numberLeftRatio);
		rolloutNumberLayout.setLayoutParams(layoutParams);

		layoutParams = (LayoutParams) aboutView.getLayoutParams();
		// With screenHeight 1920, the three top margins set below come to 42, 28 and 90 px.
		layoutParams.topMargin = (int) (screenHeight * aboutTopRatio);
		aboutView.setLayoutParams(layoutParams);

		layoutParams = (LayoutParams) aboutPromptOneView.getLayoutParams();
		layoutParams.topMargin = (int) (screenHeight * promptTopRatio);
		aboutPromptOneView.setLayoutParams(layoutParams);

		layoutParams = (LayoutParams) returnView.getLayoutParams();
		layoutParams.topMargin = (int) (screenHeight * returnTopRatio);
		returnView.setLayoutParams(layoutParams);
	}

	/**
	 * Shared by the return text; it does the same as the title-bar button.
	 */
	private OnClickListener backClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			goBack();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false, so no key is reported as handled; only the back key gets an
		// action here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}

	/**
	 * 返回
	 */
	public void goBack() {
		finish();
	}

}
