/*
 * Full-screen gift popup showing content and note text over a fixed background image, with a next
 * button and a close image. The next button is wired to the caller's listener. The panel and the
 * button are sized as fractions of the screen width stored in application preferences. The close
 * image either dismisses the popup directly or, when a message is given, first opens a two-action
 * dialog whose first action closes both the dialog and the popup.
 */
package com.solvino.module.userhall.member;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;

public class RealNameGiftPopup extends PopupWindow{
	
	/**底部图片布局*/
	private RelativeLayout bottomLayout;

	/**下一步按钮*/
	private TextView nextButton;
	/**关闭按钮*/
	private ImageView closeImage;
	/**内容*/
	private TextView titleView;
	private TextView contentView;
	private TextView psView;
	/**屏幕宽度(像素)*/
	private int screenWidth;
	
	/**
	 * Holds the confirmation dialog so that dialog's own listener can dismiss it; it is reassigned
	 * each time the close image opens one.
	 */
	private AlertDialog dialog;
	
	/**
	 * 构造器
	 * @param context 上下文
	 * @param clickListener 下一步点击事件
	 */
	public RealNameGiftPopup(Context context, View.OnClickListener clickListener, String title, String content, String ps, String  buttonText, final String  message, int isReward){
		super(context);
		initView(context, clickListener, title, content, ps, buttonText, message, isReward);
	}

		
	/**
	 * 初始化视图
	 */
	private void initView(final Context context, View.OnClickListener clickListener, String title, String content, String ps, String  buttonText, final String  message, int isReward){
		//屏幕宽度
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreference("screenWidth"));	
		
		// The "screenWidth" preference must hold a decimal integer string; Integer.parseInt above
		// throws before this point otherwise.
		View view = LayoutInflater.from(context).inflate(R.layout.popup_realname_gift, null);		
		bottomLayout = (RelativeLayout)view.findViewById(R.id.bottomLayout);
		titleView = (TextView)view.findViewById(R.id.title);
		contentView = (TextView)view.findViewById(R.id.content);
		psView = (TextView)view.findViewById(R.id.ps);
		nextButton = (TextView)view.findViewById(R.id.nextButton);
		closeImage = (ImageView)view.findViewById(R.id.closeImage);	
		
		LayoutParams layoutParams = (LayoutParams)bottomLayout.getLayoutParams();
		// The panel is a fixed fraction of screen width: for 1080 px it is 942 tall and 720 wide.
		layoutParams.height = (int) (screenWidth * 0.873f);
		layoutParams.width = (int) (screenWidth * 0.667f);
		bottomLayout.setLayoutParams(layoutParams);	
		
		LayoutParams buttParams = (LayoutParams)nextButton.getLayoutParams();
		// Places the button 70% of the way down the panel: 1080 × 0.873 × 0.7 ≈ 659.99, truncated
		// to 659.
		buttParams.topMargin = (int)(screenWidth*0.873f*0.7f);
		nextButton.setLayoutParams(buttParams);
		
		this.setContentView(view);
		
		//窗口宽度
		this.setWidth(LayoutParams.MATCH_PARENT);
		//窗口高度
		this.setHeight(LayoutParams.MATCH_PARENT);
		//可获取焦点
		this.setFocusable(true);
		this.setTouchable(true);
		//背景
		this.setBackgroundDrawable(new ColorDrawable());
			
		//实名领取红包
		contentView.setText(content);
		psView.setText(ps);
		bottomLayout.setBackgroundResource(R.drawable.member_dialog_first_shot);
		
		// When isReward is 0 the button shows no text; any other value shows buttonText.
		if(isReward == 0){
			nextButton.setText("");
		}else{
			nextButton.setText(buttonText);
		}
		
		//下一步
		nextButton.setOnClickListener(clickListener);
		
		closeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If StringUtil.isEmpty accepts the message, the else branch closes the popup at
				// once with no confirmation.
				if(!StringUtil.isEmpty(message)){
					dialog = DialogUtils.showDualActionDialog(context, true, new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// Dismisses the confirmation dialog before the popup itself.
							dialog.dismiss();
							dismiss();
						}
					},new View.OnClickListener(){
						// The second action has no body of its own here.
						@Override
						public void onClick(View v) {
						}
					},message,"","",false);
				}else{
					dismiss();
				}
			}
		});			
		
		//弹出窗口动画
		this.setAnimationStyle(R.style.PopupAnimationMember);
	}
	
}
