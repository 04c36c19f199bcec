/*
 * Shows a dialog with no title bar whose register and login buttons both start
 * RegisterPhoneActivity from the supplied context. It also sizes the register button and an image
 * relative to screen width. The constructor keeps the context, and onCreate builds the window and
 * views once through setupViews.
 */
package com.solvino.koudailicai.view.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.register.RegisterPhoneActivity;
import com.galvovo.codec.ScreenUtil;

/**
 * 登录提示弹出框
 *
 */
public class LoginPromptDialog extends Dialog {
	
    /** activity的上下文 */
    private Context context;
	/** Dialog对应的View */
	private View rootView;
    
	public LoginPromptDialog(Context context) {
			
		super(context);  
        this.context = context;  		
	}

	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setupViews();
    } 
	
	/**
	 * requestWindowFeature must run before setContentView or the framework throws. Widths are 75%
	 * of screen width, so a 1080 px screen gives 810 px, and the image height of 1080 × 0.822
	 * truncates to 887 px.
	 */
	private void setupViews() {
				

		Window window = getWindow();  
        WindowManager.LayoutParams wl = window.getAttributes();  
        wl.alpha = 1.0f;//设置属性透明度  
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无标题  
        window.setAttributes(wl);
		setContentView(R.layout.activity_prompt1);
		
		int screenWidth = ScreenUtil.getScreenWidth(context);
		
		TextView prompt_register = (TextView)findViewById(R.id.prompt_register);
		// The cast holds only while the button's parent in activity_prompt1 is a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) prompt_register.getLayoutParams();
		layoutParams.width = (int) (screenWidth * 0.75f);
		prompt_register.setLayoutParams(layoutParams);
		prompt_register.setOnClickListener(new View.OnClickListener() {
				@Override
			public void onClick(View v) {
				// Nothing dismisses the dialog after the activity is started.
				Intent intent = new Intent(context, RegisterPhoneActivity.class);
				context.startActivity(intent);
			}
		});
		
		TextView prompt_login = (TextView)findViewById(R.id.prompt_login);
		prompt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RegisterPhoneActivity.class);
				context.startActivity(intent);
			}
		});
		
		ImageView risk_image = (ImageView)findViewById(R.id.risk_image);
		RelativeLayout.LayoutParams riskImageParams = (RelativeLayout.LayoutParams) risk_image.getLayoutParams();
		riskImageParams.width = (int) (screenWidth * 0.75f);
		riskImageParams.height = (int) (screenWidth * 0.822f);
		risk_image.setLayoutParams(riskImageParams);
		
	}
}
