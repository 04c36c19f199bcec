package com.solvino.koudailicai.view.selfcenter.holdasset;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;

public class TransferSuccessActivity extends BaseActivity {
	
	/******** Variables used by views used in this activity ********/
	private TitleView titleView;					// Title bar of this activity
	private RelativeLayout rlRollout;				// Container of rollout project and money
	private ImageView resultImage;					// Result image
	private TextView projectNameText;				// Rollout project name
	private RelativeLayout rlRolloutNumber;			// Container of rollout money number
	private TextView moneyText;						// Rollout money number
	private RelativeLayout returnLayout;
	private TextView aboutText;						// About section title
	private TextView promptOneText;					// Prompt information one
	private TextView promptTwoText;					// Prompt information two
	private TextView promptThreeText;				// Prompt information three
	private TextView returnText;					// Return text
	/********************************************************/
	
	/******** Variables used by manipulating layout ********/
	private int screenHeight;
	private int screenWidth;
	/*
	 * All the ratios may be adjusted according to the requirements.
	 * Different values will make this screen look differently.
	 */
	private double topMarginRatio = 0.026;				// Ratio for margin top of rollout rl
	private double rolloutHeightRatio = 0.184;			// Ratio for height of rollout rl
	private double imageHeightRatio = 0.12;				// Ratio for height of result image
	private double imageWidthRatio = 0.203;
	private double numberLeftMarginRatio = 0.068;		// Ratio for left margin of money number
	private double spareRatioOne = 0.035;				// Spare one
	private double spareRatioTwo = 0.043;				// Spare two
	private double aboutTopMarginRatio = 0.022;			// Ratio for margin top of about text
	private double promptTopMarginRatio = 0.015;		// Ratio for margin top of first information 
	private double returnTopMarginRatio = 0.047;			// Ratio for margin top of return text
	/********************************************************/
	
	/******** Click listeners for buttons or other views ********/
	// The button used to finish this activity and come back to previous activity
	private View.OnClickListener finishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finishWithRefresh();
		}
	};
	
	/********************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Load views used by this activity
		setContentView(R.layout.activity_rollout_success);
		
		prepare();
		
		// Views are looked up here, before adjustLayout and bindListeners, since both dereference
		// these fields.
		initViews();
		
		initTitleBar();
		
		// Adjust the layout according to the actual screen size
		adjustLayout();
		
		SystemBarTintAdjustManager.getInstance()
			.setActivity(this)
			.setStatusBar(R.color.global_red_color, true);
		
		bindListeners();
		
		fillData();
	}

	private void prepare() {}
	
	/**
	 * Initialize all the views used by this activity
	 */
	private void initViews() {
		// Get title bar
		titleView = (TitleView) findViewById(R.id.title);
		
		rlRollout = (RelativeLayout) findViewById(R.id.rl_rollout);
		
		// Get rollout project name
		projectNameText = (TextView) findViewById(R.id.tv_rollout_project_name);
		
		rlRolloutNumber = (RelativeLayout) findViewById(R.id.rl_rollout_number);
		
		// Get rollout money number
		moneyText = (TextView) findViewById(R.id.tv_rollout_money_number);
		
		returnLayout = (RelativeLayout) findViewById(R.id.rl_rollout_return);
		
		aboutText = (TextView) findViewById(R.id.tv_rollout_about);
		
		promptOneText = (TextView) findViewById(R.id.tv_rollout_about_prompt_one);
		
		promptTwoText = (TextView) findViewById(R.id.tv_rollout_about_prompt_two);
		
		promptThreeText = (TextView) findViewById(R.id.tv_rollout_about_prompt_three);
		
		// Get return text
		returnText = (TextView) findViewById(R.id.tv_rollout_return);
		
		resultImage = (ImageView) findViewById(R.id.view);
	}
	
	/**
	 * initialize title bar displayed in this activity
	 */
	private void initTitleBar() {
		// Get title bar
		titleView = (TitleView) findViewById(R.id.title);
		
		titleView.setTitle("提交成功");
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finish activity and come back to previous activity
				finishWithRefresh();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}
	
	/**
	 * Bind event listeners to views used in this activity
	 */
	private void bindListeners() {
		returnText.setOnClickListener(finishClickListener);
	}

	private void fillData() {
		// A missing extra makes getStringExtra return null, which setText shows as empty.
		projectNameText.setText(getIntent().getStringExtra("transferName"));
		moneyText.setText(StringUtil.formatMoney(getIntent().getStringExtra("money"))+"元");
		// A missing extra is concatenated as the text "null", giving "1.null".
		promptOneText.setText("1."+getIntent().getStringExtra("first"));
		promptTwoText.setText("2."+getIntent().getStringExtra("second"));
		promptThreeText.setText("3."+getIntent().getStringExtra("third"));
	}
	
	/**
	 * Adjust the layout of this activity
	 */
	private void adjustLayout() {
		// The screen size comes from stored preferences as text, so a value that is not a number
		// makes parseInt throw and onCreate fail.
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenHeight"));
		screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenWidth"));
		
		// Layout of "rlRollout"
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlRollout.getLayoutParams();
		// Each size is the ratio times the screen size, truncated by the int cast. For a height of
		// 1920, 1920 * 0.026 = 49.92 gives a margin of 49.
		lp.topMargin = (int) (screenHeight * topMarginRatio);
		// For a height of 1920, 1920 * 0.184 = 353.28 gives a height of 353.
		lp.height = (int) (screenHeight * rolloutHeightRatio);
		rlRollout.setLayoutParams(lp);
		
		// Layout of "resultImage"
		lp = (RelativeLayout.LayoutParams) resultImage.getLayoutParams();
		lp.height = (int) (screenHeight * imageHeightRatio);
		// Width follows screen width while height follows screen height, so the image aspect
		// changes with the screen shape. For 1080 x 1920 this gives 219 x 230.
		lp.width = (int) (screenWidth * imageWidthRatio);
		resultImage.setLayoutParams(lp);
		
		// Layout of "rlRolloutNumber"
		lp = (RelativeLayout.LayoutParams) rlRolloutNumber.getLayoutParams();
		lp.leftMargin = (int) (screenWidth * numberLeftMarginRatio);
		rlRolloutNumber.setLayoutParams(lp);
		
		// Layout of "aboutText"
		lp = (RelativeLayout.LayoutParams) aboutText.getLayoutParams();
		lp.topMargin = (int) (screenHeight * aboutTopMarginRatio);
		aboutText.setLayoutParams(lp);
		
		// Layout of first "promptOneText"
		lp = (RelativeLayout.LayoutParams) promptOneText.getLayoutParams();
		lp.topMargin = (int) (screenHeight * promptTopMarginRatio);
		promptOneText.setLayoutParams(lp);
		
		// Layout of "returnText"
		lp = (RelativeLayout.LayoutParams) returnText.getLayoutParams();
		lp.topMargin = (int) (screenHeight * returnTopMarginRatio);
		returnText.setLayoutParams(lp);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithRefresh();
		}
		// False is returned for every key, the back key included, so the event is always reported
		// as not handled.
		return false;
	}
	
	/**
	 * Every exit shown (title back button, return text, back key) goes through here, so the
	 * "finish_list_refresh" broadcast is sent before the activity closes.
	 */
	public void finishWithRefresh(){
		sendBroadcast(new Intent("finish_list_refresh"));
		finish();
	}
}
