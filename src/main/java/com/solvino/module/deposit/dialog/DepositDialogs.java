/*
 * Builds the deposit module's modal dialogs on a given Context: two account-opening prompts, a
 * cancel/confirm dialog, an investment payment summary, an upgrade notice and an offline top-up
 * channel chooser. Apart from the confirm dialog, which delegates to DialogUtils, each builder
 * first calls isContextValid, then creates an AlertDialog, shows it, and only then swaps in a
 * custom layout through its window. Where the caller passes a null listener, a default handler is
 * wired in, which dismisses or cancels the dialog. Display text comes from parameters, fixed
 * literals or string preferences read from KDLCApplication.instance. The account-opening dialogs
 * also record tracking events and post a StateHolder on the default EventBus before launching
 * GoRegisterDepositActivity.
 */
package com.solvino.module.deposit.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.auxiliary.event.StateHolder;
import com.solvino.module.deposit.accountcenter.activity.GoRegisterDepositActivity;
import com.solvino.module.deposit.bean.DepositInvestCheckBean;
import com.galvovo.codec.Logger;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Holds only static factory methods and no state, so each dialog belongs to the caller through the
 * returned reference.
 */
public class DepositDialogs {

	/**
	 * Shows the non-cancelable prompt to open a deposit account. The preferences
	 * register_desc_title, register_desc_pop and register_desc_btn replace the layout's title,
	 * description and button text only when non-empty. Returns null when the context is null or is
	 * a finishing Activity.
	 */
	public static AlertDialog showRegisterDialog (final Context context,
			View.OnClickListener btnListener) { // 开通存管弹框1
		final AlertDialog alertDialog;
		if (isContextValid(context)) {
			alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			// show() must run before setContentView, because AlertDialog installs its own content
			// when first shown and would otherwise replace the custom layout.
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.dialog_deposit_register_layout);
			// 标题
			final TextView tvTitle = (TextView) window.findViewById(R.id.tv_pop_title);
			String title = KDLCApplication.instance.getPreference("register_desc_title");
			if (!StringUtil.isEmpty(title)) {
				tvTitle.setText(title);
			}
			// 内容描述
			final TextView openDesc = (TextView) window.findViewById(R.id.tv_open_desc);
			String desc = KDLCApplication.instance.getPreference("register_desc_pop");
			if (!StringUtil.isEmpty(desc)) {
				openDesc.setText(desc);
			}
			// A caller-supplied listener fully replaces this default. The close button then
			// neither logs Pop_deposit_colse nor dismisses unless that listener does so itself.
			if (btnListener == null) {
				btnListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						EventTracker.onEvent(context, "Pop_deposit_colse");
						alertDialog.dismiss();
					}
				};
			}
			// 关闭按钮
			window.findViewById(R.id.rl_close).setOnClickListener(btnListener);
			// 立即开通按钮
			final TextView tvBtn = (TextView) window.findViewById(R.id.tv_btn);
			String strBtn = KDLCApplication.instance.getPreference("register_desc_btn");
			if (!StringUtil.isEmpty(strBtn)) {
				tvBtn.setText(strBtn);
			}
			Logger.log("====msg_popo: reddot-info ","title: "+title+",  desc: "+openDesc+", btn: "+tvBtn);
			tvBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Posts StateHolder(1) before launching GoRegisterDepositActivity so that
					// subscribers can update the foreground screen. Dismissing comes last, after
					// the launch.
					EventTracker.onEvent(context, "Pop_deposit_next");
					// 通过EventBus 反馈前台修改
					EventBus.getDefault().post(new StateHolder(1));
					// 开通页
					Intent intent = new Intent(context,
							GoRegisterDepositActivity.class);
					StringUtil.startActivity(context, intent);

					alertDialog.dismiss();
				}
			});
		} else {
			// On this path the caller receives null and must check for it before using the dialog.
			alertDialog = null;
			Logger.log("====msg_usabcontext", "=============================================");
		}
		return alertDialog;
	}
	/**
	 * Follows the same flow as showRegisterDialog, but uses the first-step layout and a fixed,
	 * styled description instead of preference text. Clicks are tracked as Pop_register_next and
	 * Pop_register_colse.
	 */
	public static AlertDialog showRegisterFirstDialog (final Context context,
			View.OnClickListener closeListener){ //开通第一弹字
		final AlertDialog alertDialog;
		if (isContextValid(context)) {
			alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.dialog_deposit_register_layout_first);
			// 内容描述
			final TextView mDesc = (TextView) window.findViewById(R.id.tv_context_desc);
			String mText = "完成实名绑卡\n"+ "再送8888元体验金";
			// Offsets 9 to 13 cover 完成实名绑卡 (0-5), the newline (6) and 再送 (7-8), then select 8888
			// (9-12). Only the amount is coloured and set to 46 px, so any edit to the text means
			// recomputing these offsets.
			Spannable span = new SpannableString(mText);
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa800")), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(46), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mDesc.setText(span);

			if (closeListener == null) {
				closeListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						EventTracker.onEvent(context, "Pop_register_colse");
						alertDialog.dismiss();
					}
				};
			}
			// 关闭按钮
			window.findViewById(R.id.rl_close).setOnClickListener(closeListener);
			// 立即开通按钮
			window.findViewById(R.id.tv_btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EventTracker.onEvent(context, "Pop_register_next");
					// 通过EventBus 反馈前台修改
					EventBus.getDefault().post(new StateHolder(1));
					// 开通页
					Intent intent = new Intent(context, GoRegisterDepositActivity.class);
					StringUtil.startActivity(context, intent);
					alertDialog.dismiss();
				}
			});
		} else {
			alertDialog = null;
		}
		return alertDialog;
	}

	/**
	 * 带取消按钮的确认弹框
	 */
	public static AlertDialog showCancelConfirmDialog(Context context,
			String msg, OnClickListener cancelListener, String ok,
			OnClickListener okListener) {
		// Delegates to DialogUtils with a fixed 取消 label. cancelListener is passed both for the
		// cancel action and again in a later listener slot.
		return DialogUtils.showThreeActionDialog(context, msg, "取消", ok,
				cancelListener, okListener, cancelListener, false);
	}
	/**
	 * 投资支付确认弹框
	 */
	public static AlertDialog showChargeMoneyDialog(final Context context,
			final String money, DepositInvestCheckBean depositBean,
		    String  proName, String cashbackDesc,
			OnClickListener btnListener) {
		/*
		 * 1.存管余额和充值都有：展示存管余额，个人银行卡支付情况
		 * 2.充值>0、存管余额为0：只展示银行卡支付情况
		 * 3.充值=0, 存管余额>0:只展示存管余额支付情况
		 */
		AlertDialog alertDialog = null;
		if (!isContextValid(context)) {
			return null;
		}
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		// Back press does not close this dialog, but a touch outside does, unlike the register
		// dialogs.
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
		Window window = alertDialog.getWindow();

		window.setContentView(R.layout.dialog_deposit_charge_money);
		window.setGravity(Gravity.TOP);
		WindowManager.LayoutParams params = window.getAttributes();
		// Shifts the dialog down by a fifth of the stored screen height below the Gravity.TOP
		// anchor, e.g. 1920 / 5 = 384 px. The screenHeight preference must hold an integer string,
		// or parseInt throws.
		int screenHeight = Integer.parseInt(KDLCApplication.instance
				.getPreferences().getString("screenHeight")) / 5;
		params.y = screenHeight;
		// Pushes the modified params to the window, which show() has already attached.
		alertDialog.onWindowAttributesChanged(params);
		
		// Effectively final copy, so that the anonymous listeners can reference the dialog.
		final AlertDialog alert = alertDialog;
		window.findViewById(R.id.iv_dialog_close).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
		TextView dialog_pro_name = (TextView) window.findViewById(R.id.tv_dialog_pro_name);
		dialog_pro_name.setText(proName);
		
		TextView dialog_pro_money = (TextView) window.findViewById(R.id.tv_dialog_pro_money);
		String proMoney = StringUtil.formatDouble(Double.parseDouble(money));
		dialog_pro_money.setText("¥" + proMoney);
		
		TextView tvDialogVoucherDesc = (TextView) window.findViewById(R.id.tv_dialog_voucher_desc);
		// cashbackDesc may carry HTML markup. An empty value hides the row rather than leaving it
		// blank.
		if(StringUtil.isEmpty(cashbackDesc)){
			tvDialogVoucherDesc.setVisibility(View.GONE);
		}else{
			tvDialogVoucherDesc.setText(Html.fromHtml(cashbackDesc));
		}

		RelativeLayout rlAccountLayout = (RelativeLayout) window.findViewById(R.id.rl_account_layout); //存管余额支付布局
		RelativeLayout rlBankLayout = (RelativeLayout) window.findViewById(R.id.rl_bank_layout); // 银行卡支付布局
		TextView tvDialogBankInfo = (TextView) window.findViewById(R.id.tv_dialog_bank_info); // 银行卡支付
		KDLCImageView ivDialogBankIcon = (KDLCImageView) window.findViewById(R.id.iv_dialog_bank_icon); //银行卡图标
		TextView tvDialogBtn = (TextView) window.findViewById(R.id.tv_dialog_btn);
		TextView tvDialogAccountRemain= (TextView) window.findViewById(R.id.tv_dialog_account_remain);
		
		View lineView1 = window.findViewById(R.id.view_line_1);
		View lineView2 = window.findViewById(R.id.view_line_2);
		View lineView3 = window.findViewById(R.id.view_line_3);

		if (depositBean == null) {
			return null;
		}
		if(Double.parseDouble(depositBean.getDeposit_balance())>0&&Double.parseDouble(depositBean.getRecharge_money())==0){ //存管余额支付
			rlAccountLayout.setVisibility(View.VISIBLE);
			rlBankLayout.setVisibility(View.GONE);
			
			lineView1.setVisibility(View.VISIBLE);
			lineView2.setVisibility(View.VISIBLE);
			lineView3.setVisibility(View.GONE);
			
			tvDialogAccountRemain.setText("余额支付(存管余额:"+StringUtil.formatMoney(depositBean.getDeposit_balance())+"元）");
			//投资按钮
			tvDialogBtn.setText("确定投资");
		}
		if(Double.parseDouble(depositBean.getDeposit_balance())==0&&Double.parseDouble(depositBean.getRecharge_money())>0){ // 充值单独支付
			rlAccountLayout.setVisibility(View.GONE);
			rlBankLayout.setVisibility(View.VISIBLE);
			
			lineView1.setVisibility(View.GONE);
			lineView2.setVisibility(View.VISIBLE);
			lineView3.setVisibility(View.VISIBLE);
			
			tvDialogBankInfo.setText(depositBean.getBank_name()+"("+depositBean.getTail_number()+")"+" : "+StringUtil.formatMoney(depositBean.getRecharge_money())+"元");
			String card_id = depositBean.getBank_id();
			tvDialogBtn.setText("去充值");
			// getBankIcon returns logo_default_bank when no bundled icon matches the bank id. In
			// that case the remote icon URL is loaded if present; otherwise the default logo is
			// set as the failure image.
			if (R.drawable.logo_default_bank == StringUtil.getBankIcon(card_id)) {
				// 无本地图标时加载网络图标
				if(!StringUtil.isEmpty(depositBean.getIcon())){
					KDLCApplication.instance.getDatabase().loadImage(context,
							new ImageOptions.Builder().
							setUrl(depositBean.getIcon()).setImageView(ivDialogBankIcon).build());
				}else{
					ivDialogBankIcon.setFailureImageId(R.drawable.logo_default_bank);
				}
			} else {
				ivDialogBankIcon.setImageSrc(StringUtil.getBankIcon(card_id));
			}
		}
		// Combined case, e.g. balance 30 and recharge 70. Both rows and all three lines show, and
		// the button reads 去充值 as in the recharge-only case.
		if(Double.parseDouble(depositBean.getDeposit_balance())>0&&Double.parseDouble(depositBean.getRecharge_money())>0){ //账户余额和充值组合支付
			rlAccountLayout.setVisibility(View.VISIBLE);
			rlBankLayout.setVisibility(View.VISIBLE);
			lineView1.setVisibility(View.VISIBLE);
			lineView2.setVisibility(View.VISIBLE);
			lineView3.setVisibility(View.VISIBLE);
			
			tvDialogAccountRemain.setText("余额支付(存管余额:"+StringUtil.formatMoney(depositBean.getDeposit_balance())+"元）");
			tvDialogBankInfo.setText(depositBean.getBank_name()+"("+depositBean.getTail_number()+")"+" : "+StringUtil.formatMoney(depositBean.getRecharge_money())+"元");
			String card_id = depositBean.getBank_id();
			tvDialogBtn.setText("去充值");
			if (R.drawable.logo_default_bank == StringUtil.getBankIcon(card_id)) {
				// 无本地图标时加载网络图标
				if(!StringUtil.isEmpty(depositBean.getIcon())){
					KDLCApplication.instance.getDatabase().loadImage(context,
							new ImageOptions.Builder().
							setUrl(depositBean.getIcon()).setImageView(ivDialogBankIcon).build());
				}else{
					ivDialogBankIcon.setFailureImageId(R.drawable.logo_default_bank);
				}
			} else {
				ivDialogBankIcon.setImageSrc(StringUtil.getBankIcon(card_id));
			}
		}
		// Without a caller listener, the main button only dismisses; any investment or top-up
		// action has to come from btnListener.
		if (btnListener == null) {  //投资
			btnListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			};
		}
		tvDialogBtn.setOnClickListener(btnListener);
		return alertDialog;
	}
	
	/**
	 * Fills ll_content_layout with numbered rows built in code from updateContent; a null list
	 * adds no rows. The window is set to be closable by back press, an outside touch, or tv_btn.
	 */
	public static Dialog showUpgradeDialog(final Context context, List<String> updateContent) {
		   AlertDialog alertDialog = null;
		   if(!isContextValid(context)){
		       return null;
		   }
		   alertDialog = new AlertDialog.Builder(context).create();
		   alertDialog.setCancelable(true);
		   alertDialog.setCanceledOnTouchOutside(true);
		   alertDialog.show();
		   Window window = alertDialog.getWindow();
		   window.setContentView(R.layout.dialog_deposit_upgrade_layout);
		   final AlertDialog alert = alertDialog;
		   LinearLayout llContentLayout = (LinearLayout) window.findViewById(R.id.ll_content_layout);
		   LinearLayout.LayoutParams paramLine;
		   if(updateContent != null){
			   for (int i = 0; i < updateContent.size(); i++) {
				    LinearLayout lvParent = new LinearLayout(context);
				    lvParent.setOrientation(LinearLayout.HORIZONTAL);
				    TextView tvIndex = new TextView(context);
				    // i+1 is summed before the string concatenation, so index 0 renders as 1.
				    // followed by a space.
				    tvIndex.setText(i+1+". ");
				    paramLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				    tvIndex.setLayoutParams(paramLine);
				    tvIndex.setTextColor(context.getResources().getColor(R.color.color_deposit_upgrade_content_text));
				    tvIndex.setTextSize(13);
				    // Adds 1 px of line spacing and scales line height by 1.5, the same values as
				    // the content text beside it.
				    tvIndex.setLineSpacing(1f, 1.5f);
				    lvParent.addView(tvIndex);
				    TextView tvContent = new TextView(context);
				    tvContent.setText(updateContent.get(i).toString());
				    tvContent.setTextSize(13);
				    tvContent.setTextColor(context.getResources().getColor(R.color.color_deposit_upgrade_content_text));
				    paramLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				    tvContent.setLayoutParams(paramLine);
				    tvContent.setLineSpacing(1f, 1.5f);
					lvParent.addView(tvContent);
					llContentLayout.addView(lvParent);
					Logger.log("=====msg_succ", "     "+updateContent.get(i));
				}
		   }
		   
		   window.findViewById(R.id.tv_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
		   // Clearing the decor padding and setting MATCH_PARENT for both dimensions lets the
		   // custom layout span the whole window instead of the default inset frame.
		   View decor = window.getDecorView();
		   decor.setPadding(0, 0, 0, 0);
		   window.setGravity(Gravity.CENTER_HORIZONTAL);
		   WindowManager.LayoutParams params = window.getAttributes();
		   params.width = WindowManager.LayoutParams.MATCH_PARENT;
		   params.height = WindowManager.LayoutParams.MATCH_PARENT;
		   window.setAttributes(params);
		   alertDialog.dismiss();
		   return alertDialog;
		}
	
	/**
	 * 线下充值提示用户选择充值渠道 
	 */
	public static AlertDialog showOfflineChargeDialog(final Context context,
			String title, final String content, OnClickListener alipayListener,
			OnClickListener bankListener) {
		// Offers alipay and bank top-up choices plus a cancel button. A null listener for either
		// choice falls back to cancelling the dialog.
		AlertDialog dialog = null;
		if (!isContextValid(context)) {
			return null;
		}
		dialog = new AlertDialog.Builder(context).create();
		// Back press cancels this dialog, but outside touches do not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		final AlertDialog currentDialog = dialog;
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_deposit_offline_charge);
		// The dialog width becomes 80% of the screenWidth preference, truncated to int, e.g. 1080
		// * 0.8 = 864 px. The preference must parse as an integer, and dialog_view's parent must
		// be a RelativeLayout for the cast below to succeed.
		int screenWidth = Integer.parseInt(KDLCApplication.instance
				.getPreference("screenWidth"));

		LinearLayout dialogLL = (LinearLayout) window
				.findViewById(R.id.dialog_view);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogLL
				.getLayoutParams();
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.width = (int) (screenWidth * 0.8);
		dialogLL.setLayoutParams(layoutParams);

		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
		TextView tv_charge_alipay = (TextView) window
				.findViewById(R.id.tv_charge_alipay);
		TextView tv_charge_bank = (TextView) window
				.findViewById(R.id.tv_charge_bank);
		TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
		if (!StringUtil.isEmpty(title)) {
			tv_title.setText(title);
		}
		if (!StringUtil.isEmpty(content)) {
			tv_content.setText(content);
		}
		if (alipayListener == null) {
			tv_charge_alipay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses cancel() rather than dismiss(), so an OnCancelListener the caller sets
					// on the returned dialog also runs.
					currentDialog.cancel();
				}
			});
		} else {
			tv_charge_alipay.setOnClickListener(alipayListener);
		}
		if (bankListener == null) {
			tv_charge_bank.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialog.cancel();
				}
			});
		} else {
			tv_charge_bank.setOnClickListener(bankListener);
		}
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentDialog.cancel();
			}
		});
		return dialog;
	}
	/**
	 * 防止上下文被销毁
	 * 
	 */
	private static boolean isContextValid(Context context) {
		// Returns false for a null context or for an Activity that is finishing; any non-Activity
		// context passes. The builders stop at this check because showing a dialog window for a
		// finishing Activity can fail.
		return context != null
				&& (!(context instanceof Activity) || !((Activity) context)
						.isFinishing());
	}
}
