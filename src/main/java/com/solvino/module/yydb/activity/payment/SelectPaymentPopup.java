/*
 * Shows a payment popup for one bound card. It displays the project name, the amount and the card,
 * and opens a custom numeric keyboard right away. Each key press goes into passwordBuffer and
 * updates the circle count on the password box. When the sixth digit arrives, a delayed task
 * dismisses the popup and hands the first six characters to PasswordListener. Cancel clears the
 * buffer and dismisses. Forgot-password opens BackPasswordActivity and leaves the popup open.
 */
package com.solvino.module.yydb.activity.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.SelectPayAdapter;
import com.solvino.koudailicai.domain.UserAccountPayInfo;
import com.solvino.koudailicai.domain.UserBankCardInfo;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.animation.CustomerInterpolatorAnimation;
import com.solvino.koudailicai.lib.ui.animation.RotateYAnimation;
import com.solvino.koudailicai.lib.ui.keyboard.CustomPasswordEditText;
import com.solvino.koudailicai.lib.ui.keyboard.KeyboardNumberUtil;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.password.BackPasswordActivity;
import com.solvino.module.yydb.activity.bean.YYDBBindCard;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectPaymentPopup extends PopupWindow {
	private RelativeLayout popWindowLayout;
	private TextView projectNameText,confirmText;

	/** 选择支付方式相关控件 */
	private TextView amountText, forgetPasswordText;
	private RelativeLayout cancelLayout, selectPayLayout;
	private KDLCImageView payIcon;
	private ImageView selectIcon;
	private TextView bankInfoText;
	
	
	
	/** 第二个选择支付方式相关控件*/
	private RelativeLayout secondPaymentLayout;
	private TextView secondPayNumText;
	
	private LinearLayout topLayout;
	private CustomPasswordEditText passwordEdit;
	
	/** 输入支付密码相关控件 */
	private LinearLayout topLayout2;
	private RelativeLayout backLayout;
	private TextView needMoneyText, remainMoneyText;
	private ImageView backIcon;
	/** 选择银行数据*/
	private SelectPayAdapter paymentAdapter;
	private ListView paymentList;
	
	/** 状态常量 */
	private static final int STEP_1 = 1;
	private static final int STEP_2 = 2;
	private static final int STEP_3 = 3;
	private static final int STEP_4 = 4;
	private static final int STEP_5 = 5;
	private static final int STEP_6 = 6;
	/**
	 * 系统版本是否高于API 10
	 */
	private static final boolean IS_API_ABOVE_10 = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
	/** 当前状态 */
	private int status = 0;

	private boolean visibleFlag;

	private boolean pendingFlag;

	private boolean initFlag;
	/**
	 * 是否是手动隐藏popupwindow
	 */
	private boolean dismissedManually;
	/**
	 * 屏幕高度
	 */
	private int screenHeight;
	/**
	 * 用户银行卡
	 */
	private List<UserBankCardInfo> bankCards = new ArrayList<UserBankCardInfo>();
	/**
	 * 用户账户信息
	 */
	private UserAccountPayInfo accountPayInfo;
	/**
	 * 弹框的activity
	 */
	private Activity activity;
	private KeyboardNumberUtil keyboard;
	private LinearLayout keyboardLayout;
	/**
	 * Digits typed so far, shared by the keyboard listener, the delayed submit task and the cancel
	 * button; it is emptied after a submit and on cancel.
	 */
	private StringBuffer passwordBuffer = new StringBuffer();
	private String extraText;
	private boolean extraFlag;
	private String amountString;
	private View.OnClickListener optionClickListener;
	private CustomerInterpolatorAnimation inAnimation;
	private CustomerInterpolatorAnimation outAnimation;
	private RotateYAnimation.InterpolatedTimeListener inListener;
	private RotateYAnimation.InterpolatedTimeListener outListener;
	private float alphaValue;
	/**
	 * Decides whether tapping the password box shows the keyboard again; updateCardView sets it to
	 * true.
	 */
	private boolean keyboardEnabled = true;
	/**
	 * Receives the finished password; when it is null, typing six digits schedules nothing and the
	 * popup stays open.
	 */
	private PasswordListener callback;
	
	
	/**
	 * 当前选中的存管银行卡信息
	 */
	private YYDBBindCard boundCard;
	

	/**
	 * 构造方法
	 */
	public SelectPaymentPopup(Activity activity, PasswordListener callback, String projectName,
			String amount, YYDBBindCard boundCard,
			TitleView titleView) {
		super(activity);
		this.callback = callback;
		this.activity = activity ;
		this.boundCard = boundCard;
		this.visibleFlag = false;
		this.initFlag = false;
		this.dismissedManually = false;

		// Everything is set up here, so the keyboard is already showing once the constructor
		// returns, before the popup itself is shown.
		initView(activity, activity, projectName, amount, accountPayInfo);
	}

	public RelativeLayout getSelectPayLayout() {
		return selectPayLayout;
	}

	public void setSelectPayLayout(RelativeLayout selectPayLayout) {
		this.selectPayLayout = selectPayLayout;
	}

	/**
	 * 初始化界面
	 * 
	 * @param context
	 */
	private void initView(Activity activity, Context context, String projectName,
			String amount, UserAccountPayInfo accountPayInfo) {
		// The screen height is stored as a string in preferences; if that value is not an integer
		// string, Integer.parseInt throws and construction fails.
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));

		// 绑定布局
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.yydbcustom_selectpayment_board, null);
		
		/** 弹框显示项目信息相关控件 */
		popWindowLayout=  (RelativeLayout)view.findViewById(R.id.pop_window);
		projectNameText = (TextView) view.findViewById(R.id.project_name);
		confirmText = (TextView) view.findViewById(R.id.tv_confirm);
		amountText = (TextView) view.findViewById(R.id.payment_num);
		forgetPasswordText = (TextView) view.findViewById(R.id.forget_password);
		cancelLayout = (RelativeLayout) view.findViewById(R.id.payment_cancel_lay);
		
		/** 弹框选择支付方式相关控件 */
		payIcon = (KDLCImageView) view.findViewById(R.id.pay_icon);
		selectPayLayout = (RelativeLayout) view.findViewById(R.id.select_pay_lay);
		selectIcon = (ImageView) view.findViewById(R.id.select_icon);
		bankInfoText = (TextView) view.findViewById(R.id.pay_num);
		
		/** 第二个选择支付方式相关控件 */
		secondPaymentLayout = (RelativeLayout) view.findViewById(R.id.select_payment_lay_01);
		secondPayNumText = (TextView) view.findViewById(R.id.pay_num_01);
		topLayout = (LinearLayout) view.findViewById(R.id.top_paywindow);
		
		/** 弹框输入支付密码相关控件 */
		/** 自定义键盘相关控件 */
		passwordEdit = (CustomPasswordEditText) view.findViewById(R.id.custom_rect);
		// The circle count always mirrors passwordBuffer's length, so it starts at zero.
		passwordEdit.setCircleNum(0);
		topLayout2 = (LinearLayout) view.findViewById(R.id.top_paywindow2);
		backLayout = (RelativeLayout) view.findViewById(R.id.payment_back_lay);
		needMoneyText = (TextView) view.findViewById(R.id.invest_need_money);
		remainMoneyText = (TextView) view.findViewById(R.id.user_remain_money);
		backIcon = (ImageView) view.findViewById(R.id.payment_back);
		
		/** 弹出用户银行卡时显示的控件信息 */
		paymentList = (ListView) view.findViewById(R.id.select_payment_list);
		
		// 设置弹框属性
		this.setAnimationStyle(R.style.PopupAnimationMember);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// Leaves out 8% of the screen height: 1920 px gives 1920 - 153 = 1767 px, since 153.6
		// truncates to 153.
		this.setHeight(screenHeight-(int)(screenHeight*0.08));
		// A color of 0 is fully transparent, so only the inflated layout shows.
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);
		this.setFocusable(true);
		this.setTouchable(true);

		/** 绑定监听器 */
		cancelLayout.setOnClickListener(buttonClickListener);
		forgetPasswordText.setOnClickListener(buttonClickListener);
		passwordEdit.setOnClickListener(buttonClickListener);
		
		
		/** 初始化键盘 */
		keyboardLayout = (LinearLayout) view.findViewById(R.id.llCustomerKb);
		keyboard = new KeyboardNumberUtil(this.activity,keyboardLayout, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER,null);
		keyboard.setmKeyboardClickListenr(new KeyboardNumberUtil.KeyboardNumberClickListener() {

			@Override
			public void postHideEt() {
			}

			@Override
			public void onAnimationEnd() {
			}


			@Override
			public void handleHideEt(EditText et, int offset) {
			}

			@Override
			public void clickDelete() {
				// Deletes only when the buffer has content; the circle count is then resynced
				// either way, so an extra delete on an empty buffer just redraws zero circles.
				if (!StringUtil.isBlank(passwordBuffer.toString())
						&& passwordBuffer.length() != 0) {
					passwordBuffer.deleteCharAt(passwordBuffer.length() - 1);
				}
				passwordEdit.setCircleNum(passwordBuffer.length());
				passwordEdit.invalidate();
			}

			@Override
			public void click(String key) {
				// Keys are appended even past six, but redraws happen only up to six; a submit is
				// scheduled only when the length hits exactly 6.
				passwordBuffer.append(key);
				passwordEdit.setCircleNum(passwordBuffer.length());
				if (StringUtil.isBlank(passwordBuffer.toString())
						|| (passwordBuffer.length() <= 6)) {
					passwordEdit.invalidate();
				}
				if (passwordBuffer.length() == 6) {
					if (callback != null) {
						// Submission waits 300 ms after the sixth digit, leaving time for the
						// redraw of the sixth circle.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// Checked again because a cancel during the delay empties the
								// buffer, and then nothing is submitted.
								if (!StringUtil.isBlank(passwordBuffer.toString()) && (passwordBuffer.length()>=6)) {
									// 输入满6位后自动提交
									dismissedManually = true;
									dismiss();
									// Taking the first six characters covers keys typed during the
									// delay: typing 1234567 quickly still submits 123456. The
									// buffer is cleared before the callback, so a reused popup
									// starts empty.
									String payPwd = passwordBuffer.substring(0,6);
									passwordBuffer.setLength(0);
									callback.onPasswordEntered(payPwd);
								}
							}
						}, 300);
					}
				}

			}
		});

		projectNameText.setText(projectName);
		// 整数金额不显示小数部分
		double amountValue = Double.parseDouble(amount);
		int intAmount = (int) amountValue;
		if (intAmount == amountValue) {
			amountString = "" + intAmount;
		} else {
			amountString = "" + StringUtil.formatDecimal(amount);
		}
		amountText.setText("¥" + amountString);
		updateCardView();
	}

	/**
	 * 设置支付和初始化界面
	 */
	private void updateCardView() {
		// 设置选中银行卡
		bankInfoText.setText(boundCard.getBank_name() + "(" + StringUtil
				.formatCardNo(boundCard.getCard_no()) + ")" + ":" + amountString + "元");

		// 设置支付图标
		if ((StringUtil.getBankLogoRes(boundCard.getBank_id()) ==R.drawable.logo_default_bank) && null != boundCard.getIcon()) {
			if (!StringUtil
					.isBlank(boundCard.getIcon())) {
				KDLCApplication
						.getDatabase()
						.loadImage(activity,
								new ImageOptions.Builder()
										.setUrl(boundCard.getIcon())
										.setImageView(payIcon).build());
			} else {
				payIcon.setImageSrc(R.drawable.logo_default_bank);
			}
		} else {
			payIcon.setImageSrc(StringUtil
					.getBankLogoRes(boundCard.getBank_id()));
		}

		// With a single fixed card, the selection arrow is hidden and the card row has no click
		// handler.
		selectIcon.setVisibility(View.INVISIBLE);
		selectPayLayout.setOnClickListener(null);
		keyboardEnabled = true;
		
		confirmText.setVisibility(View.GONE);
		keyboard.showKeyboard();
		passwordEdit.setVisibility(View.VISIBLE);
	}

	/**
	 * 监听器
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.payment_cancel_lay:
				// Clearing the buffer first also stops a pending delayed submit, whose check then
				// finds it empty.
				passwordBuffer.setLength(0);
				dismissedManually = true;
				dismiss();
				break;
			case R.id.custom_rect:
				// Shows the keyboard again if it was hidden, while the popup stays open.
				if (keyboardEnabled) {
					keyboard.showKeyboard();
				}
				break;
			case R.id.forget_password:
				EventTracker.onEvent(activity, "Tender_Print_Password_ForgetPassword", "TenderClick");
				Intent intent = new Intent(activity, BackPasswordActivity.class);
				// Passes the stored username as "phone" and "find_pay_pwd" as the find_pwd mode;
				// the popup is not dismissed.
				intent.putExtra("phone", KDLCApplication.instance.getPreferences().getString("username"));
				intent.putExtra("find_pwd", "find_pay_pwd");
				activity.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called once per completed entry with exactly six characters, after the popup has been
	 * dismissed and the buffer cleared.
	 */
	public interface PasswordListener {
		void onPasswordEntered(String password);
	}
}
