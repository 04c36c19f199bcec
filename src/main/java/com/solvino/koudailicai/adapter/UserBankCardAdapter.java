/*
 * Binds a list of BankCardBindInfo records to list rows, each showing a bank card with its
 * default-card badge, maintenance notice and a panel chosen per item. The first time a row is
 * inflated, getView sizes the card image from the stored screen width and caches the child views
 * in a ViewHolder. On every bind it picks the card background by bank id. It then shows the
 * withdrawal panel, the reserved-phone row or the control panel, based on the item's own source
 * value. The delete mode is set in the constructor or through isShow(int) and drives the delete
 * icon and its animations. Taps on that icon are forwarded to the listener given to
 * setDelateListener.
 */
package com.solvino.koudailicai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.BankCardBindInfo;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.bankcard.CardSelectListener;
import com.solvino.koudailicai.view.selfcenter.bankcard.ChangeBankPhoneNumActivity;
import com.solvino.module.view.AutoFixSizeTextView;
import com.galvovo.codec.Logger;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;
import com.galvovo.sdk.component.click.DebouncedClickListener;

import java.util.List;

public class UserBankCardAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and load the animations, and cast to Activity when the phone row is
	 * tapped, so it must be an Activity for that path to work.
	 */
	private Context context;
	private List<BankCardBindInfo> bankCardBindInfoList;

	/**
	 * Receives the row position when a row's delete icon is tapped; the click handler calls it
	 * directly, so it has to be set before any tap.
	 */
	private CardSelectListener delateListener;
	/**
	 * Delete mode read on every bind: 1 shows the delete icon on unbindable cards, 2 animates it
	 * away, 0 hides it; any other value leaves the icon as the recycled row had it.
	 */
	private int isShow = 0;
	/**
	 * Only changes the wording of the arrive-time label; which panel a row shows is decided by
	 * each item's own getTheExtrasSource, not by this field.
	 */
	private int theExtrasSource = 0;
	/**
	 * Pixel width read once from preferences; the card image, text offsets and badge sizes are all
	 * derived from it.
	 */
	private int screenWidth;
	/**
	 * Loaded once and shared by every row; started on the delete icon when rows bind in mode 2.
	 */
	private Animation delateDismiss;
	/**
	 * Loaded once and shared by every row; started on the delete icon of unbindable cards in mode
	 * 1.
	 */
	private Animation shakeAnimation;

	public UserBankCardAdapter(Context context, List<BankCardBindInfo> bankCardBindInfoList, int isShow) {
		this.bankCardBindInfoList = bankCardBindInfoList;
		this.context = context;
		// Integer.parseInt throws NumberFormatException if the stored preference is null or not an
		// integer, so the screen width has to be saved before any adapter is built.
		this.screenWidth = Integer.parseInt(KDLCApplication.instance
				.getPreferences().getPreference("screenWidth"));
		this.isShow = isShow;
		delateDismiss = AnimationUtils.loadAnimation(context,
				R.anim.image_scale_fade_out);
		shakeAnimation = AnimationUtils.loadAnimation(context,
				R.anim.image_scale_fade_in);
	}

	/**
	 * Changes the delete mode and calls notifyDataSetChanged, so every visible row rebinds and
	 * picks up the new icon state at once.
	 */
	public void isShow(int isShow) {
		this.isShow = isShow;
		notifyDataSetChanged();
	}

	public int getCount() {
		return bankCardBindInfoList.size();
	}

	public Object getItem(int position) {
		return bankCardBindInfoList.get(position);
	}

	/**
	 * The position doubles as the id, so an id follows the slot, not the card, when the list
	 * changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the row's child views on the row itself via setTag, so recycled rows skip every
	 * findViewById and the sizing work.
	 */
	class ViewHolder {
		KDLCImageView ivOwnCard;
		RelativeLayout rlBankName;
		RelativeLayout rlBankcardNo;
		ImageView bankLogo, isincome, iv_deleat, wei,ivOwnCardMaintain;
		TextView bankName, bankcardLeft, bankcardRight, weihu, tv_tip,tv_phone_tip, tvArriveTime,tvMaintainTip;
		RelativeLayout controllayout, rl_with_notice, rl_weihu, rl_notice,rl_phone_num,rl_big,layout_overdrawn;
		View bank_line;
		AutoFixSizeTextView tvWithdrawAmount;
		TextView tvArriveTimeLabel;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final BankCardBindInfo item = bankCardBindInfoList.get(position);
		// Sizing and lookups run only for a newly inflated row; a recycled row reuses its holder
		// and keeps the sizes it was given then.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_bankcard_usercard_item, null);
			holder.ivOwnCard = (KDLCImageView) convertView.findViewById(R.id.ivOwnCard);
			ViewGroup.LayoutParams ivParams = holder.ivOwnCard
					.getLayoutParams();
			// The card is 31.6% of the screen width less 20dp: with screenWidth 1080 and dpToPx
			// returning 60, (1080 - 60) * 0.316 = 322.32, truncated to 322px.
			ivParams.height = (int) ((screenWidth - StringUtil.dpToPx(context,
					20.0F)) * 0.316F);
			holder.ivOwnCard.setLayoutParams(ivParams);

			holder.ivOwnCardMaintain = (ImageView) convertView.findViewById(R.id.ivOwnCardMaintain);
			ViewGroup.LayoutParams maintainParams = holder.ivOwnCardMaintain
					.getLayoutParams();
			// The maintenance overlay gets the same height so it lies exactly over the card image.
			maintainParams.height = ivParams.height;
			holder.ivOwnCardMaintain.setLayoutParams(maintainParams);
			
			holder.rlBankName = (RelativeLayout) convertView
					.findViewById(R.id.rlBankName);
			RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) holder.rlBankName.getLayoutParams();
            // The bank name starts 20.5% down the card: for a 322px card, (int)(0.205 * 322) =
            // 66px.
            rlParams.topMargin = (int)(0.205F * ivParams.height);
            holder.rlBankName.setLayoutParams(rlParams);
            
            holder.rlBankcardNo = (RelativeLayout) convertView
					.findViewById(R.id.rlBankcardNo);
            rlParams = (RelativeLayout.LayoutParams) holder.rlBankcardNo.getLayoutParams();
            // The card number row starts halfway down the card, 161px for a 322px card.
            rlParams.topMargin = (int)(ivParams.height * 0.5F);
            holder.rlBankcardNo.setLayoutParams(rlParams);
            

			holder.bankLogo = (ImageView) convertView.findViewById(R.id.logo);
			holder.bankName = (TextView) convertView.findViewById(R.id.bankname);
			holder.bankcardLeft = (TextView) convertView
					.findViewById(R.id.bankcardleft);
			holder.bankcardRight = (TextView) convertView
					.findViewById(R.id.bankcardright);
			holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
			holder.tv_phone_tip= (TextView) convertView.findViewById(R.id.tv_phone_tip);
			holder.controllayout = (RelativeLayout) convertView
					.findViewById(R.id.controllayout);
			holder.rl_with_notice = (RelativeLayout) convertView
					.findViewById(R.id.rl_with_notice);
			holder.tvArriveTime = (TextView) convertView
					.findViewById(R.id.tvArriveTime);

			holder.tvWithdrawAmount = (AutoFixSizeTextView) convertView
					.findViewById(R.id.tvWithdrawAmount);
			holder.tvMaintainTip = (TextView) convertView
					.findViewById(R.id.tvMaintainTip);
			holder.rl_weihu = (RelativeLayout) convertView
					.findViewById(R.id.rl_weihu);
			holder.rl_phone_num=(RelativeLayout) convertView.findViewById(R.id.rl_phone_num);
			holder.rl_notice = (RelativeLayout) convertView
					.findViewById(R.id.rl_with_notice);
			holder.wei = (ImageView) convertView
					.findViewById(R.id.wei);
			holder.weihu = (TextView) convertView.findViewById(R.id.tv_weihu);
			holder.iv_deleat = (ImageView) convertView
					.findViewById(R.id.bank_ad_close);
			holder.isincome = (ImageView) convertView.findViewById(R.id.isincome);
			holder.bank_line = convertView.findViewById(R.id.bank_line);
			holder.tvArriveTimeLabel = (TextView) convertView
					.findViewById(R.id.tvArriveTimeLabel);
			
			RelativeLayout.LayoutParams isincomeParam = (RelativeLayout.LayoutParams) holder.isincome.getLayoutParams();
			// The default-card badge is a square two fifths of the card height, using integer
			// division after the cast: 322 * 2 / 5 = 644 / 5 = 128px.
			isincomeParam.height = (int) ((screenWidth - StringUtil.dpToPx(context, 20.0F)) * 0.316F) * 2 / 5;
			isincomeParam.width = (int) ((screenWidth - StringUtil.dpToPx(context, 20.0F)) * 0.316F) * 2 / 5;
			holder.isincome.setLayoutParams(isincomeParam);
			holder.layout_overdrawn = (RelativeLayout) convertView.findViewById(R.id.layout_overdrawn);
			convertView.setTag(holder);
			


		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		// Source 2 gets one label text and every other value gets the other; nothing else in the
		// row depends on this field.
		if (theExtrasSource == 2) {
			holder.tvArriveTimeLabel.setText("预计到账：");
		} else {
			holder.tvArriveTimeLabel.setText("到帐时间：");
		}

		Logger.debug("====:", "bankIfo===" + item.getIcon_bg());
		holder.bankName.setText(item.getBank_name());
		holder.bankcardRight.setText(item.getTail_number());

		// Clears state left by a recycled row: the logo background is set again only for an empty
		// bank id, and the badge stays hidden unless a branch below shows it.
		holder.bankLogo.setBackgroundResource(0);
		holder.isincome.setVisibility(View.GONE);
		// Bank ids "1" to "17" and "25" each map to a bundled card background. In those branches
		// the badge drawable matches that background and is shown only when getDefault_card() is
		// 1. An id that StringUtil.isEmpty reports empty gets the default background and logo.
		if (StringUtil.isEmpty(item.getBank_id())) {
			holder.ivOwnCard.setImageSrc(R.drawable.icon_bankcard_default_backgroud);
			holder.bankLogo.setBackgroundResource(R.drawable.icon_bankcard_default_log);
		} else if (item.getBank_id().equals("1")) {//红
			holder.ivOwnCard.setImageSrc(R.drawable.redbg_gongshang);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.red_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else if (item.getBank_id().equals("2")) {//绿
			holder.ivOwnCard.setImageSrc(R.drawable.greenbg_nonghang);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.green_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else if (item.getBank_id().equals("3")) {//紫
			holder.ivOwnCard.setImageSrc(R.drawable.redbg_guangda);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.violet_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else if (item.getBank_id().equals("4")) {//绿
			holder.ivOwnCard.setImageSrc(R.drawable.greenbg_youzheng);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.green_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else if (item.getBank_id().equals("5")) {//蓝
			holder.ivOwnCard.setImageSrc(R.drawable.bluebg_xingye);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.blue_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else if (item.getBank_id().equals("6")) {//蓝
			holder.ivOwnCard.setImageSrc(R.drawable.bluebg_shenfa);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.blue_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else if (item.getBank_id().equals("7")) {//蓝
			holder.ivOwnCard.setImageSrc(R.drawable.bluebg_jianhang);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.blue_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else if (item.getBank_id().equals("8")) {//红
			holder.ivOwnCard.setImageSrc(R.drawable.redbg_zhaohang);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.red_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else if (item.getBank_id().equals("9")) {//红
			holder.ivOwnCard.setImageSrc(R.drawable.redbg_zhonghang);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.red_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else if (item.getBank_id().equals("10")) {//蓝
			holder.ivOwnCard.setImageSrc(R.drawable.bluebg_pufa);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.blue_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else if (item.getBank_id().equals("11")) {//橙
			holder.ivOwnCard.setImageSrc(R.drawable.redbg_pingan);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.orange_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else if (item.getBank_id().equals("12")) {//红
			holder.ivOwnCard.setImageSrc(R.drawable.redbg_huaxia);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.red_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else if (item.getBank_id().equals("13")) {//红
			holder.ivOwnCard.setImageSrc(R.drawable.redbg_zhongxin);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.red_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else if (item.getBank_id().equals("14")) {//蓝
			holder.ivOwnCard.setImageSrc(R.drawable.bluebg_jiaohang);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.blue_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else if (item.getBank_id().equals("15")) {//绿
			holder.ivOwnCard.setImageSrc(R.drawable.greenbg_mingsheng);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.green_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else if (item.getBank_id().equals("16")) {//红
			holder.ivOwnCard.setImageSrc(R.drawable.redbg_guangfa);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.red_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else if (item.getBank_id().equals("17")) {//红
			holder.ivOwnCard.setImageSrc(R.drawable.red_back_beijing);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.red_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		}else if (item.getBank_id().equals("25")) {//红
			holder.ivOwnCard.setImageSrc(R.drawable.backg_bj_nongshang);
			if(item.getDefault_card() == 1){
				holder.isincome.setBackgroundResource(R.drawable.red_income);
				holder.isincome.setVisibility(View.VISIBLE);
			}else{
				holder.isincome.setVisibility(View.GONE);
			}
		} else {
			// Any other id loads the card background from the icon_bg URL through the application
			// image loader, falling back to the default background when the URL is null; these
			// cards never show the badge.
			if (null != item.getIcon_bg()) {
				KDLCApplication.getImageLoader().displayImage(context,new ImageOptions.Builder().setUrl(item.getIcon_bg()).setImageView(holder.ivOwnCard).build());
			} else {
				holder.ivOwnCard.setImageSrc(R.drawable.icon_bankcard_default_backgroud);
			}
		}

		// A non-empty maintenance time shows the maintenance overlay, label and tip text; it also
		// stops the delete-mode blocks below from changing this row.
		if (StringUtil.isEmpty(item.getMaintain_time())) {
			holder.rl_weihu.setVisibility(View.GONE);
			holder.weihu.setVisibility(View.GONE);
			holder.ivOwnCardMaintain.setVisibility(View.GONE);
		} else {
			holder.rl_weihu.setVisibility(View.VISIBLE);
			holder.weihu.setVisibility(View.VISIBLE);
			holder.ivOwnCardMaintain.setVisibility(View.VISIBLE);
			holder.tvMaintainTip.setText(item.getMaintain_time());
		}

		// Reset on every bind because only source 0 with a non-empty withdraw_money_desc shows it
		// again.
		holder.layout_overdrawn.setVisibility(View.GONE);
		// 提现使用是2
		if (2 == item.getTheExtrasSource()) {
			// Source 2 hides the control and phone rows and shows the arrival date and maximum
			// amount. It also hides the maintenance overlay and label even when a maintenance time
			// exists.
			holder.controllayout.setVisibility(View.GONE);
			holder.rl_phone_num.setVisibility(View.GONE);
			holder.rl_with_notice.setVisibility(View.VISIBLE);
			holder.tvArriveTime.setText(item.getArrive_date());
			// withdraw_money is divided by 100.0 before formatting: 150000 becomes 1500.0, which
			// StringUtil.formatAmount turns into the shown amount.
			holder.tvWithdrawAmount.setText("最大可提现额度:"
					+ StringUtil.formatAmount(item.getWithdraw_money() / 100.0)+"元");
			
			holder.ivOwnCardMaintain.setVisibility(View.GONE);
			holder.weihu.setVisibility(View.GONE);
		}else if(0 == item.getTheExtrasSource()){
			// Source 0 shows the reserved phone number; Html.fromHtml renders the font tag so the
			// trailing prompt appears in a different color.
			holder.rl_phone_num.setVisibility(View.VISIBLE);
			holder.tv_phone_tip.setText(Html.fromHtml("银行预留手机号："+StringUtil.formatPhone(item.getBind_phone())+"，<font color=\"#59a2df\">重新验证</font>？"));
			// A new debounced listener is set on each bind so the intent carries this row's item
			// and not the item a recycled row showed before.
			holder.rl_phone_num.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					// Opens ChangeBankPhoneNumActivity with this card's third_platform and id; the
					// result comes back to the hosting Activity's onActivityResult under
					// ChangeBankPhoneNumActivity.REQUEST_CODE.
					Intent intent = new Intent(context, ChangeBankPhoneNumActivity.class);
					intent.putExtra("third_platform", item.getThird_platform());
					intent.putExtra("id", item.getId());
					((Activity)context).startActivityForResult(intent, ChangeBankPhoneNumActivity.REQUEST_CODE);
				}
			});
			// The overdraft notice appears only for a non-null, non-empty description;
			// tv_overdrawn is looked up inside the layout on each bind rather than cached in the
			// holder.
			if(item.getWithdraw_money_desc() != null && item.getWithdraw_money_desc().length() >0){
				holder.layout_overdrawn.setVisibility(View.VISIBLE);
				TextView tv_overdrawn = (TextView) holder.layout_overdrawn.findViewById(R.id.tv_overdrawn);
				tv_overdrawn.setText(item.getWithdraw_money_desc());
			}
			holder.rl_with_notice.setVisibility(View.GONE);
			holder.tv_tip.setText(item.getPay_limit_tip());
		} else {
			// Every source value other than 0 and 2 shows the control layout and the pay-limit
			// tip.
			holder.controllayout.setVisibility(View.VISIBLE);
			holder.rl_with_notice.setVisibility(View.GONE);
			holder.tv_tip.setText(item.getPay_limit_tip());
		}
		// In mode 1, rows with a maintenance time are left alone. Otherwise an is_unbind of 0
		// shows the unbind tips in place of the pay-limit tip, and any other value shows the
		// delete icon with the shake animation and a fixed tip.
		if (isShow == 1) {
			holder.iv_deleat.setVisibility(View.GONE);
			if (StringUtil.isEmpty(item.getMaintain_time())) {
				if(item.getIs_unbind() == 0){
					holder.tv_tip.setText(item.getUnbind_tips());
				}else{
					holder.iv_deleat.setVisibility(View.VISIBLE);
					// Clearing first makes a recycled row that is mid-animation restart the
					// animation from its beginning.
					holder.iv_deleat.clearAnimation();
					holder.iv_deleat.startAnimation(shakeAnimation);
					holder.tv_tip.setText("可解绑");
				}
			}
		}
		// Mode 2 starts the dismiss animation on the icon, sets it GONE and restores the pay-limit
		// tip, again only for rows without a maintenance time.
		if (isShow == 2) {
			if (StringUtil.isEmpty(item.getMaintain_time())) {
				holder.iv_deleat.clearAnimation();
				holder.iv_deleat.startAnimation(delateDismiss);
				holder.iv_deleat.setVisibility(View.GONE);
				holder.tv_tip.setText(item.getPay_limit_tip());
			}
		}
		// Mode 0 hides the icon, but only for cards without a maintenance time.
		if (isShow == 0) {
			if (StringUtil.isEmpty(item.getMaintain_time())) {
				holder.iv_deleat.setVisibility(View.GONE);
			}
		}
		
		// Set again on every bind so the captured position matches the row currently shown, not
		// the one the recycled view last held.
		holder.iv_deleat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delateListener.onSelect(position);
				
			}
		});
		
		
		// The separator under the last row is INVISIBLE rather than GONE, so the row keeps the
		// same height as the others.
		if(position == bankCardBindInfoList.size() - 1){
			holder.bank_line.setVisibility(View.INVISIBLE);
		}else{
			holder.bank_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}


	/**
	 * Call this before the list can be tapped; the delete icon's handler uses the listener without
	 * any check.
	 */
	public void setDelateListener(CardSelectListener delateListener) {
		this.delateListener = delateListener;
	}

	public int getTheExtrasSource() {
		return theExtrasSource;
	}

	/**
	 * Does not call notifyDataSetChanged; the new label wording only appears as rows are next
	 * bound.
	 */
	public void setTheExtrasSource(int theExtrasSource) {
		this.theExtrasSource = theExtrasSource;
	}

}
