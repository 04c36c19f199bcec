/*
 * Binds each WithdrawScheduleInfo in the supplied list to a withdrawal row showing the bank logo,
 * card suffix, amount, a three-step timeline (sq, sh and tx texts, plus connector bars and two
 * step icons) and an optional cancel control. getView inflates a row only when no recycled view is
 * given, and caches the row's children in an AccountHolder through setTag. It then rebinds every
 * varying property, because a recycled row still carries the previous item's texts, colors and
 * visibility. The item's status code chooses the timeline texts and colors. Taps on the cancel
 * text are passed, with the row position, to whatever CancleItemView was registered through
 * setCancleItemView.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.WithdrawScheduleInfo;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import java.util.List;

public class WithdrawScheduleAdapter extends ArrayAdapter
{
	/**
	 * The same list reference is handed to super, and count, items and ids are all read from it
	 * directly, so the next bind sees any later changes the caller makes to that list.
	 */
	private List<WithdrawScheduleInfo> item;
	// 布局装载器对象
	private LayoutInflater layoutInflater = null;
	/**
	 * Used for dp conversion and image loading, and cast to BaseActivity for the screen width, so
	 * it must be a BaseActivity whenever a cancel description is shown.
	 */
	private Context context;
	/**
	 * Receives cancel taps; it stays null until setCancleItemView is called, and until then taps
	 * do nothing.
	 */
	private CancleItemView cancleItemView;
	/**
	 * 构造函数
	 */
	public WithdrawScheduleAdapter(Context context, int textViewResourceId, List objects)
	{
		super(context, textViewResourceId, objects);
		layoutInflater = LayoutInflater.from(context);
		this.item = objects;
		this.context = context;
		
	}

	/**
	 * 将要显示多少条数据
	 */
	public int getCount()
	{
		return item.size();
	}

	/**
	 * 取得指定位置的数据对象
	 */
	public Object getItem(int position)
	{
		return item.get(position);
	}

	/**
	 * 获得指定的数据对象ID
	 */
	public long getItemId(int position)
	{
		// The row id is the item's own id, not its position in the list.
		return item.get(position).getId();
	}

	/**
	 * 取得显示给用户的视图
	 * 
	 * @param position
	 *            数据在数据集adapter中的位置
	 * @param convertView
	 *            一个缓存的View
	 * @param parent
	 *            这个View最终会被添加到parent里面去
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		WithdrawScheduleInfo info = item.get(position);
		AccountHolder accountHolder;
		// 如果缓存为空，则需要创建View
		if (convertView == null)
		{
			// 根据自定义的布局文件，实例化View
			convertView = layoutInflater.inflate(R.layout.activity_withdraw_schedule_item, null);
			accountHolder = new AccountHolder();
			accountHolder.bank_name = (TextView) convertView.findViewById(R.id.bank_name);
			accountHolder.cardNo = (TextView) convertView.findViewById(R.id.cardNo);
			accountHolder.money = (TextView) convertView.findViewById(R.id.money);
			accountHolder.sqStatus = (TextView) convertView.findViewById(R.id.sqStatus);
			accountHolder.sqTime = (TextView) convertView.findViewById(R.id.sqTime);
			accountHolder.shStatus = (TextView) convertView.findViewById(R.id.shStatus);
			accountHolder.shTime = (TextView) convertView.findViewById(R.id.shTime);
			accountHolder.txStatus = (TextView) convertView.findViewById(R.id.txStatus);
			accountHolder.txTime = (TextView) convertView.findViewById(R.id.txTime);
			accountHolder.view_second =  convertView.findViewById(R.id.view_second);
			accountHolder.view_third = convertView.findViewById(R.id.view_third);
			accountHolder.view_four = convertView.findViewById(R.id.view_four);
			accountHolder.img_second = (ImageView) convertView.findViewById(R.id.img_second);
			accountHolder.img_third = (ImageView) convertView.findViewById(R.id.img_third);
			accountHolder.bankImg = (KDLCImageView) convertView.findViewById(R.id.bankImg);
			accountHolder.tv_cancle = (TextView) convertView.findViewById(R.id.tv_cancle);
			accountHolder.tv_cancle_false = (TextView) convertView.findViewById(R.id.tv_cancle_false);
			accountHolder.time = (LinearLayout) convertView.findViewById(R.id.time);
			// The holder travels with the view, so a recycled convertView skips every findViewById
			// lookup in the branch below.
			convertView.setTag(accountHolder);
		} else
		{
			accountHolder = (AccountHolder) convertView.getTag();
		}
		
		// Only the first row gets a 15 dp top gap; the else branch resets it to 0 so that a
		// recycled former first row does not keep the gap.
		if (position == 0) {
			convertView.setPadding(convertView.getPaddingLeft(),StringUtil.dpToPx(context, 15f),convertView.getPaddingRight(),convertView.getPaddingBottom());
		} else {
			convertView.setPadding(convertView.getPaddingLeft(),0,convertView.getPaddingRight(),convertView.getPaddingBottom());
		}
		
		accountHolder.bank_name.setText(info.getBank_name());
		// For example, a card_no of "1234" is shown as "尾号1234" ("ending in 1234").
		accountHolder.cardNo.setText("尾号"+info.getCard_no());
		accountHolder.money.setText(StringUtil.formatMoney(info.getMoney()));
		// A default-logo result from getBankImageRes means there is no bundled logo for this bank
		// id, so the item's icon URL is loaded if present. Otherwise the default logo is set
		// explicitly, so a recycled row does not keep the previous bank's image.
		if(StringUtil.getBankImageRes(info.getBank_id()) == R.drawable.logo_default_bank){
			if(!StringUtil.isEmpty(info.getIcon())){
				ImageOptions imgOptions = new ImageOptions.Builder().setUrl(info.getIcon()).setImageView(accountHolder.bankImg).build();
				KDLCApplication.getImageLoader().displayImage(context, imgOptions);
			}else{
				accountHolder.bankImg.setImageSrc(R.drawable.logo_default_bank);
			}
			
		}else{
			accountHolder.bankImg.setImageSrc(StringUtil.getBankImageRes(info.getBank_id()));
		}
		// Status 4: all three steps show the server texts, and all three connectors and both icons
		// use 64,220,145 with choose_green.
		if(info.getStatus() == 4){
			accountHolder.sqStatus.setText(info.getSq_status());
			accountHolder.sqTime.setText(info.getSq_time());
			accountHolder.shStatus.setText(info.getSh_status());
			accountHolder.shTime.setText(info.getSh_time());
			accountHolder.txStatus.setText(info.getTx_status());
			accountHolder.txTime.setText(info.getTx_time());
			accountHolder.shStatus.setTextColor(Color.rgb(51, 51, 51));
			accountHolder.txStatus.setTextColor(Color.rgb(51, 51, 51));
			accountHolder.view_second.setBackgroundColor(Color.rgb(64, 220, 145));
			accountHolder.view_third.setBackgroundColor(Color.rgb(64, 220, 145));
			accountHolder.view_four.setBackgroundColor(Color.rgb(64, 220, 145));
			accountHolder.img_second.setImageResource(R.drawable.choose_green);
			accountHolder.img_third.setImageResource(R.drawable.choose_green);
		}else if(info.getStatus() == 3){
			accountHolder.sqStatus.setText(info.getSq_status());
			accountHolder.sqTime.setText(info.getSq_time());
			accountHolder.shStatus.setText(info.getSh_status());
			accountHolder.shTime.setText(info.getSh_time());
			accountHolder.txStatus.setText(info.getTx_status());
			accountHolder.txTime.setText(info.getWithdraw_false_desc());
			accountHolder.shStatus.setTextColor(Color.rgb(51, 51, 51));
			accountHolder.txStatus.setTextColor(Color.rgb(51, 51, 51));
			accountHolder.view_second.setBackgroundColor(Color.rgb(64, 220, 145));
			accountHolder.view_third.setBackgroundColor(Color.rgb(64, 220, 145));
			accountHolder.view_four.setBackgroundColor(Color.rgb(253, 83, 83));
			accountHolder.img_second.setImageResource(R.drawable.choose_green);
			accountHolder.img_third.setImageResource(R.drawable.choose_red);
		}else if(info.getStatus() == 0){
			accountHolder.sqStatus.setText(info.getSq_status());
			accountHolder.sqTime.setText(info.getSq_time());
			accountHolder.shStatus.setText("第三方打款中");
			accountHolder.shTime.setText("");
			accountHolder.txStatus.setText("提现成功");
			accountHolder.txTime.setText(info.getWithdraw_false_desc());
			accountHolder.shStatus.setTextColor(Color.rgb(153, 153, 153));
			accountHolder.txStatus.setTextColor(Color.rgb(153, 153, 153));
			accountHolder.view_second.setBackgroundColor(Color.rgb(221, 221, 221));
			accountHolder.view_third.setBackgroundColor(Color.rgb(221, 221, 221));
			accountHolder.view_four.setBackgroundColor(Color.rgb(221, 221, 221));
			accountHolder.img_second.setImageResource(R.drawable.choose_grey);
			accountHolder.img_third.setImageResource(R.drawable.choose_grey);
		}else if(info.getStatus() == 2){
			accountHolder.sqStatus.setText("申请成功");
			accountHolder.sqTime.setText(info.getSq_time());
			accountHolder.shStatus.setText(info.getSh_status());
			accountHolder.shTime.setText(info.getReview_remark());
			accountHolder.txStatus.setText("提现失败");
			accountHolder.txTime.setText(info.getTx_time());
			accountHolder.shStatus.setTextColor(Color.rgb(51, 51, 51));
			accountHolder.txStatus.setTextColor(Color.rgb(51, 51, 51));
			accountHolder.view_second.setBackgroundColor(Color.rgb(253, 83, 83));
			accountHolder.view_third.setBackgroundColor(Color.rgb(253, 83, 83));
			accountHolder.view_four.setBackgroundColor(Color.rgb(253, 83, 83));
			accountHolder.img_second.setImageResource(R.drawable.choose_red);
			accountHolder.img_third.setImageResource(R.drawable.choose_red);
		}else{
			accountHolder.sqStatus.setText("申请成功");
			accountHolder.sqTime.setText(info.getSq_time());
			accountHolder.shStatus.setText(info.getSh_status());
			accountHolder.shTime.setText(info.getSh_time());
			accountHolder.txStatus.setText("提现成功");
			accountHolder.txTime.setText(info.getWithdraw_false_desc());
			accountHolder.shStatus.setTextColor(Color.rgb(51, 51, 51));
			accountHolder.txStatus.setTextColor(Color.rgb(153, 153, 153));
			accountHolder.view_second.setBackgroundColor(Color.rgb(64, 220, 145));
			accountHolder.view_third.setBackgroundColor(Color.rgb(64, 220, 145));
			accountHolder.view_four.setBackgroundColor(Color.rgb(221, 221, 221));
			accountHolder.img_second.setImageResource(R.drawable.choose_green);
			accountHolder.img_third.setImageResource(R.drawable.choose_grey);
		}
		// The value is compared with the string "1", so a null or any other can_cancel value goes
		// to the else branch.
		if("1".equals(info.getCan_cancel())){//有取消按钮
			accountHolder.tv_cancle.setVisibility(View.VISIBLE);
			accountHolder.tv_cancle_false.setVisibility(View.GONE);
			// A new listener is set on every bind so that it captures this bind's position, not
			// the position the recycled view was first built for.
			accountHolder.tv_cancle.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(cancleItemView != null){
						cancleItemView.cancle(position);	
					}
				}
			});
			
		}else{
			// With no cancel button, a non-blank cancel_desc is shown in its place; otherwise both
			// views are hidden. Each branch sets both visibilities because the row may be
			// recycled.
			if(!StringUtil.isBlank(info.getCancel_desc())){//有取消描述
				accountHolder.tv_cancle.setVisibility(View.GONE);
				accountHolder.tv_cancle_false.setVisibility(View.VISIBLE);
				accountHolder.tv_cancle_false.setText(info.getCancel_desc());
				
				accountHolder.sqTime.measure(View.MeasureSpec.getMode(0),View.MeasureSpec.getMode(0));  
				accountHolder.time.measure(View.MeasureSpec.getMode(0),View.MeasureSpec.getMode(0));
	    		TextPaint paint = accountHolder.sqTime.getPaint();  
	    		float width = paint.measureText(accountHolder.sqTime.getText().toString());  
	    		// Casting the context to BaseActivity means any other Context type throws
	    		// ClassCastException here.
	    		int screenWidth = ((BaseActivity)context).getScreenWidth();
	    		// The margin is half the space that the sq time text leaves inside one third of
	    		// the screen width. For example, a screen 1080 px wide and a text 200 px wide give
	    		// (360 - 200) / 2 = 80 px.
	    		int allWidth =(int) ((screenWidth/3) - width);
	    		int marginWidth = allWidth/2;
	    		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) accountHolder.tv_cancle_false.getLayoutParams();
	    		lParams.leftMargin = marginWidth;
	    		accountHolder.tv_cancle_false.setLayoutParams(lParams);
			}else{
				accountHolder.tv_cancle.setVisibility(View.GONE);
				accountHolder.tv_cancle_false.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public CancleItemView getCancleItemView()
	{
		return cancleItemView;
	}

	public void setCancleItemView(CancleItemView cancleItemView)
	{
		this.cancleItemView = cancleItemView;
	}

	/**
	 * The callback receives the adapter position captured when the row was last bound.
	 */
	public interface CancleItemView{
		public void cancle(int position);
	}

	/**
	 * Holds child views that are looked up once per inflated row and reused through the view tag;
	 * time is only measured, never written.
	 */
	private static class AccountHolder
	{
		private TextView bank_name;
		private TextView cardNo;
		private TextView money;
		private TextView sqStatus;
		private TextView sqTime;
		private TextView shStatus;
		private TextView shTime;
		private TextView txStatus;
		private TextView txTime;
		private View view_second;
		private View view_third;
		private View view_four;
		private ImageView img_second;
		private ImageView img_third;
		private KDLCImageView bankImg;
		private TextView tv_cancle;
		private TextView tv_cancle_false;
		private LinearLayout time;
	}
}
