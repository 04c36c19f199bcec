/*
 * Shows a popup for entering a payment password, with a product name, a formatted amount, a
 * six-cell dot display and a numeric keyboard from KeyboardNumberUtil. Each key press appends to
 * the password buffer and syncs the dot count, and delete removes the last digit. Reaching six
 * digits schedules a task 300 ms later. That task dismisses the popup, passes the first six digits
 * to OnInputFinish and empties the buffer. The cancel area clears the buffer and dismisses. The
 * forget link opens BackPasswordActivity, and tapping the dots shows the keyboard again. The
 * popup's height is the screen height from preferences minus 8% of it.
 */
package com.solvino.koudailicai.lib.ui.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.password.BackPasswordActivity;

@SuppressLint("ResourceAsColor") 
public class NewCustomPaymentBoard extends PopupWindow {

	private CustomPasswordEditText customPasswordEditText;
	private KeyboardNumberUtil mKeyboardNumberUtil;
	private LinearLayout llCustomerKb;
	private TextView payment_num, project_name, tv_title, forget_password;
	private RelativeLayout payment_cancel_lay;
	/**
	 * Public buffer of typed digits. It is shared by the keyboard listener, the delayed finish
	 * task and the cancel button.
	 */
	public StringBuffer password = new StringBuffer();
	private Activity mActivity;
	private int screenHeight = 0;
	/**
	 * When this is null, reaching six digits only updates the dots and nothing is reported.
	 */
	private OnInputFinish onFinish = null;

	public NewCustomPaymentBoard(Activity mActivity, OnInputFinish onFinish, String productName, String money) {
		super(mActivity);
		this.onFinish = onFinish;
		this.mActivity = mActivity;
		initView(mActivity, mActivity,productName,money);
	}

	private void initView(Activity mActivity, Context context, String productName, String money) {
		// The height is stored as a string, so a missing or non-numeric value makes
		// Integer.parseInt throw NumberFormatException while the popup is being built.
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenHeight"));

		View popView = LayoutInflater.from(context).inflate(R.layout.custom_payment_board_new, null);
		project_name = (TextView) popView.findViewById(R.id.project_name);
		payment_num = (TextView) popView.findViewById(R.id.payment_num);
		tv_title = (TextView) popView.findViewById(R.id.tv_title);
		forget_password = (TextView) popView.findViewById(R.id.forget_password);
		payment_cancel_lay = (RelativeLayout) popView.findViewById(R.id.payment_cancel_lay);
		project_name.setText(productName);
		// Prefixes the amount formatted by StringUtil with the U+00A5 currency sign.
		payment_num.setText("\u00a5" + StringUtil.formatAmount(money));
		customPasswordEditText = (CustomPasswordEditText) popView.findViewById(R.id.custom_rect);
		customPasswordEditText.setCircleNum(0);
		llCustomerKb = (LinearLayout) popView.findViewById(R.id.llCustomerKb);
		// The keyboard is built into llCustomerKb inside this popup, and its listener below is the
		// only path that changes the password from key input.
		mKeyboardNumberUtil = new KeyboardNumberUtil(mActivity, llCustomerKb, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER, null);
		mKeyboardNumberUtil.setmKeyboardClickListenr(new KeyboardNumberUtil.KeyboardNumberClickListener() {

			@Override
			public void onAnimationEnd() {

			}

			@Override
			public void handleHideEt(EditText et, int InputType) {
				
			}

			@Override
			public void postHideEt() {
				
			}

			@Override
			public void clickDelete() {
				// Deleting from an empty buffer changes nothing, but the dot count is still
				// resynced and redrawn.
				if (!StringUtil.isEmpty(password.toString())) {
					if (password.length() != 0) {
						password.deleteCharAt(password.length() - 1);
					}
				}
				customPasswordEditText.setCircleNum(password.length());
				customPasswordEditText.invalidate();
			}

			@Override
			public void click(String item) {
				// Digits typed during the 300 ms wait are appended too. The redraw below runs only
				// while the length is at most 6, so the dots stop updating past six.
				password.append(item);
				customPasswordEditText.setCircleNum(password.length());
				if (StringUtil.isEmpty(password.toString()) || password.length() <= 6) {
					customPasswordEditText.invalidate();
				}
				// The task is scheduled only when the length becomes exactly 6. It rechecks length
				// >= 6 because delete or cancel may empty the buffer first. It takes substring(0,
				// 6) because more digits may have arrived meanwhile.
				if (password.length() == 6) {

					if (onFinish != null) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (!StringUtil.isEmpty(password.toString()) && password.length() >= 6) {
									dismiss();
									String passwordNew = password.substring(0, 6);
									// The buffer is emptied before the callback so the next
									// attempt starts at zero digits. The dot count is not reset
									// here; clearNum does that.
									password.setLength(0);
									onFinish.onFinished(passwordNew);
								}
							}

						}, 300L);

					}
				}

			}

		});

		// 设置弹出窗体的View
		this.setContentView(popView);
		// 设置动画
		this.setAnimationStyle(R.style.PopupAnimationMember);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(screenHeight - (int) (screenHeight * 0.08));
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置弹出窗体可点击
		this.setTouchable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x0000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		// The keyboard is shown as soon as the popup is built, so input can start without tapping
		// the dots.
		mKeyboardNumberUtil.showKeyboard();
		payment_cancel_lay.setOnClickListener(mClickListener);
		forget_password.setOnClickListener(mClickListener);
		customPasswordEditText.setOnClickListener(mClickListener);
	}
	/**
	 * 理财计划风格
	 */
	public void setFundStyle(){
		if(payment_num!=null){
			payment_num.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets only the dot count, not the password buffer, and does not invalidate the view.
	 */
	public void clearNum() {
		customPasswordEditText.setCircleNum(0);
	}

	public interface OnInputFinish {
		public void onFinished(String psw);
	}

	/**
	 * 设置投资项目名称文本颜色
	 * @param color 颜色
	 */
	public void setProjectNameTextview(int color) {
		if (project_name != null) {
			project_name.setTextColor(color);
		}
	}

	/**
	 * A null or empty title leaves the layout's own title unchanged.
	 */
	public void setDialogTitle(String title) {
		if (!TextUtils.isEmpty(title))
			tv_title.setText(title);
	}
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initView attaches it to the three views.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.payment_cancel_lay:
				// The buffer is cleared before dismissing, but the dot count is not, so the dots
				// can still show old digits until clearNum or the next key press.
				password.setLength(0);
				dismiss();
				break;
		 	case R.id.custom_rect:
		 		mKeyboardNumberUtil.showKeyboard();
				break;
			case R.id.forget_password:
				EventTracker.onEvent(mActivity,
						"Tender_Print_Password_ForgetPassword",
						"OtherClick");
				Intent intent = new Intent();
				Bundle data = new Bundle();
				// Passes the stored username as "phone" and "find_pay_pwd" as find_pwd. The popup
				// stays open while the activity starts.
				data.putString("phone",
						KDLCApplication.instance.getPreferences().getPreference(
								"username"));
				data.putString("find_pwd", "find_pay_pwd");
				intent.putExtras(data);
				intent.setClass(mActivity, BackPasswordActivity.class);
				mActivity.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
