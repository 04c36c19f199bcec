/*
 * Full-screen popup over a rotating background with a next button and a close image. Its bottom
 * panel image is picked by type: 1 for registration, 2 for real-name. Construction inflates and
 * sizes the views first and then binds the buttons, because binding needs those views. The
 * caller's next listener goes straight to the button. The close image uses the caller's close
 * listener if one is given, or else a default that sets result to 0 and dismisses. Callers can
 * write and read result through setResult and getResult.
 */
package com.solvino.module.userhall.member;

import android.app.Activity;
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
import com.solvino.koudailicai.lib.ui.RotateImageView;
import com.solvino.koudailicai.view.KDLCApplication;

/**
 * 会员中心：点击领取会员礼物
 */
public class RegistGiftPopup extends PopupWindow {
	
	/**界面根布局*/
	private RelativeLayout rootLayout;
	/**背景板*/
	private RotateImageView backgroundImage;		
	/**底部图片布局*/
	private RelativeLayout bottomLayout;
	/**下一步按钮*/
	private TextView nextButton;
	/**关闭按钮*/
	private ImageView closeImage;
	
	/**启动当前窗口的Activity*/
	private Activity activity;
	
	/**屏幕宽度(像素)*/
	private int screenWidth;
	
	/**窗口操作触发的事件*/
	private int result = 0; //0 关闭
	
	// 下一步点击事件
	private View.OnClickListener nextListener; 	

	/**
	 * 构造器1：有closeListener
	 * @param context 上下文
	 * @param closeListener 关闭点击事件
	 * @param nextListener 下一步点击事件
	 */
	public RegistGiftPopup(Activity context, int type, View.OnClickListener nextListener, View.OnClickListener closeListener){
		super(context);
		this.activity = context;
		// Stored before initView and setupButtons run, so setupButtons can bind it.
		this.nextListener = nextListener;
		// The same activity serves as both the activity argument and the inflation context.
		initView(context, context);
		// Must run after initView, which looks up the bottomLayout, closeImage and nextButton used
		// here.
		setupButtons(type, closeListener);
	}
	
	/**
	 * 构造器2：无closeListener
	 * @param context 上下文
	 * @param nextListener 下一步点击事件
	 */
	public RegistGiftPopup(Activity context, int type, View.OnClickListener nextListener){
		// Passing null makes setupButtons install the default close handler.
		this(context, type, nextListener, null); //closeListener = null
	}

		
	/**
	 * 初始化视图
	 */
	private void initView(Activity activity, Context context){
		//屏幕宽度
		screenWidth = Integer.parseInt(KDLCApplication.instance.getPreference("screenWidth"));	
		
		View view = LayoutInflater.from(context).inflate(R.layout.popup_regist_gift, null);
		rootLayout = (RelativeLayout)view.findViewById(R.id.root);		
		backgroundImage = (RotateImageView)view.findViewById(R.id.background);
		bottomLayout = (RelativeLayout)view.findViewById(R.id.bottomLayout);
		nextButton = (TextView)view.findViewById(R.id.nextButton);
		closeImage = (ImageView)view.findViewById(R.id.closeImage);
		
		this.setContentView(view);
		
		LayoutParams layoutParams = (LayoutParams)bottomLayout.getLayoutParams();
		// For 1080 px the panel is 942 tall and 720 wide.
		layoutParams.height = (int) (screenWidth * 0.873f);
		layoutParams.width = (int) (screenWidth * 0.667f);
		bottomLayout.setLayoutParams(layoutParams);		
		
		backgroundImage.startRotate();
		
		//窗口宽度
		this.setWidth(LayoutParams.MATCH_PARENT);
		//窗口高度
		this.setHeight(LayoutParams.MATCH_PARENT);
		//可获取焦点
		this.setFocusable(true);
		//背景
		this.setBackgroundDrawable(new ColorDrawable());

		this.setTouchable(true);
	}
	
	/**
	 * 处理按钮的事件绑定
	 * @param closeListener
	 */
	private void setupButtons(int type, View.OnClickListener closeListener){
		//如果是注册
		if(type==1){
			// Any type other than 1 or 2 keeps the background from the layout file.
			bottomLayout.setBackgroundResource(R.drawable.member_dialog_zhuce);
		}else if(type==2){
			bottomLayout.setBackgroundResource(R.drawable.member_dialog_shiming);
		}
		//closeListener？
		if(closeListener == null){
			// The default close resets result to 0 before dismissing.
			closeImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					result = 0;
					dismiss();
				}
			});	
		}else{
			// A caller's close listener replaces the default entirely, so it must dismiss the
			// popup, and set result if needed, by itself.
			closeImage.setOnClickListener(closeListener);
		}		
	
		//下一步
		nextButton.setOnClickListener(nextListener);
		
		//弹出窗口动画
		this.setAnimationStyle(R.style.PopupAnimationMember);
	}
	
	/**
	 * 获得窗口操作的结果
	 */
	public int getResult(){
		// Holds 0 unless setResult changed it or the default close reset it.
		return this.result;
	}
	
	/**
	 * 设置窗口操作的结果
	 */
	public void setResult(int result){
        this.result = result;
    }
	
}
