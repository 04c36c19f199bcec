/*
 * Full-screen reward popup that shows a title, a note, a remark and button text, and loads a prize
 * image from a URL. Its button is wired to the caller's listener. Closing with a non-empty message
 * opens a two-action dialog, and its first action closes both the dialog and the popup. Its second
 * action depends on type: 1 logs an event and starts the identity confirmation screen, 2 logs an
 * event and starts the bank card screen, and any other value just closes. Without a message the
 * close image dismisses the popup directly.
 */
package com.solvino.module.userhall.member;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.RotateImageView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.bankcard.AddBankCardActivity;
import com.solvino.koudailicai.view.selfcenter.bankcard.ConfirmIdentityActivity;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

public class RealNameRewardPopup extends PopupWindow{

	
	/**界面根布局*/
	private RelativeLayout rootLayout;
	/**背景板*/
	private RotateImageView backgroundImage;
	
	/**图片*/
	private KDLCImageView imageView;

	/**关闭按钮*/
	private ImageView closeImage;
	/**内容*/
	private TextView textOne;
	private TextView textTwo;
	private TextView textThree;
	private TextView textFour;
	
	private TextView titleView; // 标题
	
	private TextView psView;  //福利
	
	private TextView remarkView; // 描述
	
	private TextView buttonView; //底部按钮
	
	/**屏幕宽度(像素)*/
	private int screenWidth;
	
	/**
	 * Kept so the dialog's own listeners can dismiss it; it is reassigned on each close tap that
	 * has a message.
	 */
	private AlertDialog dialog;
	
	
	public RealNameRewardPopup(Context context, View.OnClickListener clickListener, int type, String title, String remark, String ps, String btn, String message, int isReward, String imageUrl){
		super(context);
		initView(context, clickListener,type,title,remark,ps,btn,message,isReward,imageUrl);
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(final Context context, View.OnClickListener clickListener, final int type, String title, String remark, String ps, String  buttonText, final String  message, int isReward, String imageUrl){
		//屏幕宽度
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreference("screenWidth"));	
		
		// The "screenWidth" preference must parse as an integer; parseInt throws before the layout
		// is inflated otherwise.
		View view = LayoutInflater.from(context).inflate(R.layout.popup_realname_gift2, null);
		rootLayout = (RelativeLayout)view.findViewById(R.id.root);		
		closeImage = (ImageView)view.findViewById(R.id.closeImage);
		titleView = (TextView)view.findViewById(R.id.tv_title);
		psView = (TextView)view.findViewById(R.id.tv_ps);
		remarkView = (TextView)view.findViewById(R.id.tv_remark);
		buttonView = (TextView)view.findViewById(R.id.tv_btn);
		imageView  = (KDLCImageView) view.findViewById(R.id.iv_imgeview);
		
		this.setContentView(view);
		
		//窗口宽度
		this.setWidth(LayoutParams.MATCH_PARENT);
		//窗口高度
		this.setHeight(LayoutParams.MATCH_PARENT);
		//可获取焦点
		this.setFocusable(true);
		//背景
		this.setBackgroundDrawable(new ColorDrawable());

		this.setTouchable(true);
			
		// The prize image fetch is handed to the application's loader along with the URL and the
		// target view; that loader fills the view, not this method.
		KDLCApplication.getDatabase().loadImage(context, new ImageOptions.Builder().setUrl(imageUrl).setImageView(imageView).build()); // 底部的奖品图片的加载
		titleView.setText(title);
		psView.setText(ps);
		remarkView.setText(remark);
		// This text is replaced by the isReward check below, which alone decides what the button
		// shows.
		buttonView.setText(buttonText);
		
		// An isReward of 0 blanks the button label; any other value keeps buttonText.
		if(isReward == 0){
			buttonView.setText("");
		}else{
			buttonView.setText(buttonText);
		}
		
		//下一步
		buttonView.setOnClickListener(clickListener);
		
		closeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!StringUtil.isEmpty(message)){
					dialog = DialogUtils.showDualActionDialog(context, true, new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							dismiss();
						}
					},new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// type is final so this inner listener can read it.
							if(type==1){
								// Logs the tracking event, starts the activity, then dismisses the
								// dialog and the popup, in that order; the type 2 branch follows
								// the same order.
								EventTracker.onEvent(context, "Member_Get_Reward_To_Certifcation");
								Intent intent = new Intent(context, ConfirmIdentityActivity.class);
								context.startActivity(intent);
								dialog.dismiss();
								dismiss();
							}else if(type==2){
								EventTracker.onEvent(context, "Member_Get_Reward_To_Bind_Card");
								Intent intent = new Intent(context, AddBankCardActivity.class);
								context.startActivity(intent);
								dialog.dismiss();
								dismiss();
							}else{
								// Any other type only closes the dialog and the popup.
								dialog.dismiss();
								dismiss();
							}
						}
					},message,"","",false);
				}else{
					// No message means the popup closes without confirmation.
					dismiss();
				}
			}
		});			
		
		//弹出窗口动画
		this.setAnimationStyle(R.style.PopupAnimationMember);
	}
	
	
}
