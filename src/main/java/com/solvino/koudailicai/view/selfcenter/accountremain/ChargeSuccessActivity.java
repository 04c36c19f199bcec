/*
 * Shows the charge-success screen and sizes its parts in proportion to the screen. onCreate binds
 * the views, sets up the title bar, and then calls adjustLayout. adjustLayout reads the stored
 * screen height and width and rewrites margins and sizes from the ratio fields. It depends on
 * initViews having bound every view first.
 */
package com.solvino.koudailicai.view.selfcenter.accountremain;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;

/**
 *充值成功页面
 *
 */
public class ChargeSuccessActivity extends BaseActivity {
	private TitleView titleView;
	private RelativeLayout changeLayout,numberLayout,returnLayout;
	private ImageView dividerImage;
	private TextView moneyText, timeText, aboutText, aboutPromptText, returnText;
	private int screenHeight,screenWidth;
	/**
	 * Each ratio is a fraction of the screen height or width; adjustLayout multiplies it by that
	 * dimension and uses the result in pixels.
	 */
	private double changeTopRatio = 0.026;
	private double changeHeightRatio = 0.184;
	private double imageHeightRatio = 0.12;
	private double imageWidthRatio = 0.203;
	private double numberLeftRatio = 0.068;
	private double spareRatio = 0.043;
	private double aboutTopRatio = 0.022;
	private double promptTopRatio = 0.015;
	private double returnTopRatio = 0.047;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_charge_success);
		
		initViews();
	
		
		initTitleBar();
		
		adjustLayout();
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	private void initViews() {
		
		titleView = (TitleView) findViewById(R.id.title);
		
		changeLayout = (RelativeLayout) findViewById(R.id.rl_change);
		numberLayout = (RelativeLayout) findViewById(R.id.rl_charge_number);
		returnLayout = (RelativeLayout) findViewById(R.id.rl_charge_return);
		dividerImage = (ImageView) findViewById(R.id.view);
		
		moneyText = (TextView) findViewById(R.id.tv_charge_money_number);
		timeText = (TextView) findViewById(R.id.tv_charge_time_number);
        aboutText= (TextView) findViewById(R.id.tv_charge_about);
        aboutPromptText = (TextView) findViewById(R.id.tv_charge_about_prompt);
        returnText = (TextView) findViewById(R.id.tv_charge_return);
		
	}
	/**
     * 初始化标题栏
     */
    private void initTitleBar(){
    	titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle("充值成功");
        titleView.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        
    }
	private void adjustLayout() {
		// Both sizes come from stored string preferences; Integer.parseInt throws
		// NumberFormatException if either value is missing or not a number.
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenHeight"));
		screenWidth= Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenWidth"));
        RelativeLayout.LayoutParams changeLayoutParams =(RelativeLayout.LayoutParams) changeLayout.getLayoutParams();
        // Casting to int truncates: with a height of 1920, the top margin is 0.026*1920 = 49.92,
        // so 49 px, and the block height is 0.184*1920 = 353.28, so 353 px.
        changeLayoutParams.topMargin = (int) (screenHeight*changeTopRatio);
        changeLayoutParams.height =(int) (screenHeight*changeHeightRatio);
        changeLayout.setLayoutParams(changeLayoutParams);
        
        RelativeLayout.LayoutParams dividerImageParams =(RelativeLayout.LayoutParams) dividerImage.getLayoutParams();
        dividerImageParams.height = (int)(screenHeight*imageHeightRatio);
        // The image uses both axes, so its shape follows the screen: on 1920x1080 it becomes 230
        // px high (0.12*1920 = 230.4) and 219 px wide (0.203*1080 = 219.24).
        dividerImageParams.width =(int)(screenWidth*imageWidthRatio);
        dividerImage.setLayoutParams(dividerImageParams);
        
        RelativeLayout.LayoutParams numberLayoutParams =(RelativeLayout.LayoutParams) numberLayout.getLayoutParams();
        // Only the left margin of the number block scales, and it uses the width: 0.068*1080 =
        // 73.44, so 73 px.
        numberLayoutParams.leftMargin = (int)(screenWidth*numberLeftRatio);
        numberLayout.setLayoutParams(numberLayoutParams);
        
        RelativeLayout.LayoutParams aboutTextParams =(RelativeLayout.LayoutParams) aboutText.getLayoutParams();
        // The three text gaps from here down scale with height only. Each cast to
        // RelativeLayout.LayoutParams holds only while the view's parent is a RelativeLayout;
        // otherwise it throws ClassCastException.
        aboutTextParams.topMargin = (int) (screenHeight*aboutTopRatio);
       aboutText.setLayoutParams(aboutTextParams);
        
        RelativeLayout.LayoutParams aboutPromptTextParams =(RelativeLayout.LayoutParams) aboutPromptText.getLayoutParams();
        aboutPromptTextParams.topMargin=(int) (screenHeight*promptTopRatio);
        aboutPromptText.setLayoutParams(aboutPromptTextParams);
        
        RelativeLayout.LayoutParams returnTextParams =(RelativeLayout.LayoutParams) returnText.getLayoutParams();
        returnTextParams.topMargin=(int) (screenHeight*returnTopRatio);
        returnText.setLayoutParams(returnTextParams);
        
	}

}
