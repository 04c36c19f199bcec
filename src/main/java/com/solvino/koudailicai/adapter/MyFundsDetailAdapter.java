/*
 * Shows one fund's holding summary and its history in a single list, with three row kinds drawn
 * from one list of BaseFundDetailInfo. getItemViewType returns each item's getInfoType, and
 * getView uses that value to choose the layout, the holder class and the cast. Type 0 is a
 * HoldFundDetail header, type 1 is a FundProfitRecord row, and any other type is a FundTradeRecode
 * row. The index field, set through setDetailInfoItems, decides which of the two header tabs is
 * highlighted. Taps on the header go to the View.OnClickListener passed in, and cancel taps on
 * trade rows go to CallBackClick with the row position.
 */
package com.solvino.koudailicai.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.module.userhall.myfunds.bean.BaseFundDetailInfo;
import com.solvino.module.userhall.myfunds.bean.FundProfitRecord;
import com.solvino.module.userhall.myfunds.bean.FundTradeRecode;
import com.solvino.module.userhall.myfunds.bean.HoldFundDetail;

import java.util.List;

public class MyFundsDetailAdapter extends ArrayAdapter{
	private LayoutInflater layoutInflater = null;
	private List<BaseFundDetailInfo> detailInfoItems;
	private View.OnClickListener mHeaderClickListener;
	private CallBackClick callbackClickListener;
	/**
	 * Tab highlight selector: 1 colours sy_record red and jy_record dark grey, and any other value
	 * does the reverse.
	 */
	private int index;
	private String url;
	private AlertDialog dialog = null;
	
	/**
	 * These values must match what getInfoType returns: 0 gets the header layout, 1 gets a profit
	 * row, and every other value falls to the trade-row branch.
	 */
	public static final int TYPE_1 = 0;
	public static final int TYPE_2 = 1;
	public static final int TYPE_3 = 2;
	
	/**
	 * Must equal the number of distinct values getItemViewType can return, since ListView only
	 * recycles views for types below this count.
	 */
	final int VIEW_TYPE = 3;
	
	private Context context;
	
	/**
	 * The resource id only reaches the super constructor, because getView inflates its own fixed
	 * layouts. The list is kept in the detailInfoItems field, and getCount and getItem read that
	 * field.
	 */
	public MyFundsDetailAdapter(Context context,int resource,List detailInfoItems,View.OnClickListener mHeaderClickListener,CallBackClick callbackClickListener) {
        super(context, resource, detailInfoItems);
        this.context = context;
        
        this.layoutInflater = LayoutInflater.from(context);
        this.detailInfoItems = detailInfoItems;
        this.callbackClickListener = callbackClickListener;
        
        //用于判断显示收益记录还是交易记录的头部
        index = 1;
        this.mHeaderClickListener = mHeaderClickListener;
	}
	
	@Override  
	public int getItemViewType(int position) {
		
		// A null entry is treated as the header type.
		BaseFundDetailInfo info = detailInfoItems.get(position);

		if (info != null) {
			return info.getInfoType();
		}
		
		return TYPE_1;
	}
	
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}
	
	@Override
	public int getCount() {
		// Reads the field, so after setDetailInfoItems the row count follows the new list and not
		// the list held by ArrayAdapter.
		return detailInfoItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return detailInfoItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		
		return 1;
	}
	
	/**
	 * position is final because the anonymous cancel listeners below capture it. Each branch
	 * resets every view it writes, because ListView may hand back a view last bound to a different
	 * row of the same type.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		HeadHolder headHolder = null;
		ProfitRecord profitRecord = null;
		final TradingRecord tradingRecord;
		
		int type = getItemViewType(position);
		if (type == TYPE_1) {
			
			// The cast relies on type-0 items being HoldFundDetail; any other class here throws
			// ClassCastException.
			HoldFundDetail holdFundDetail = (HoldFundDetail)detailInfoItems.get(position);

			// convertView is only reused within one view type, so its tag is always a HeadHolder
			// at this point.
			if (convertView == null) {

				convertView = layoutInflater.inflate(R.layout.funds_detail_head, null);

				headHolder = new HeadHolder();
				headHolder.money_value = (TextView)convertView.findViewById(R.id.money_value);
				headHolder.yesterday_profit = (TextView)convertView.findViewById(R.id.yesterday_profit);
				headHolder.yesterday_profit_value = (TextView)convertView.findViewById(R.id.yesterday_profit_value);
				headHolder.chiyou_money = (TextView)convertView.findViewById(R.id.chiyou_money);
				headHolder.dai_money = (TextView)convertView.findViewById(R.id.dai_money);
				headHolder.chiyou_share = (TextView)convertView.findViewById(R.id.chiyou_share);
				headHolder.lei_profit = (TextView)convertView.findViewById(R.id.lei_profit);
				headHolder.wanfen_profit = (TextView)convertView.findViewById(R.id.wanfen_profit);
				headHolder.update_date = (TextView)convertView.findViewById(R.id.update_date);
				headHolder.rl_bonus_way = (RelativeLayout)convertView.findViewById(R.id.rl_bonus_way);
				headHolder.bonus_way = (TextView)convertView.findViewById(R.id.bonus_way);
				headHolder.arrow_right = (ImageView)convertView.findViewById(R.id.arrow_right);
				headHolder.sy_record = (TextView)convertView.findViewById(R.id.sy_record);
				headHolder.jy_record = (TextView)convertView.findViewById(R.id.jy_record);
				headHolder.money = (TextView)convertView.findViewById(R.id.money);
				convertView.setTag(headHolder);
			}else {
				
				headHolder = (HeadHolder)convertView.getTag();
			}
			
			headHolder.money.setText(holdFundDetail.getTrade_total_money_name());
			headHolder.money_value.setText(StringUtil.formatMoney(String.valueOf(holdFundDetail.getTrade_total_money())));
			headHolder.yesterday_profit.setText(holdFundDetail.getFlow_profit_yesterday_name());
			
			// Zero or positive yesterday profit is shown in red with an explicit plus sign, for
			// example 12.5 shows as "+" followed by formatMoney("12.5"). A negative value is
			// green, and its minus sign comes from the number itself.
			if(holdFundDetail.getFlow_profit_yesterday() >= 0) {
				
				headHolder.yesterday_profit_value.setText(Html.fromHtml("<font color=\"#f03232\">+" + StringUtil.formatMoney(String.valueOf(holdFundDetail.getFlow_profit_yesterday())) + "</font>"));
			} else {
				
				headHolder.yesterday_profit_value.setText(Html.fromHtml("<font color=\"#2ccc91\">" + StringUtil.formatMoney(String.valueOf(holdFundDetail.getFlow_profit_yesterday())) + "</font>"));
			}
			
			// Same colour and sign rule as above, with the label from the bean followed by a
			// full-width colon.
			if (holdFundDetail.getFlow_profit_all() >= 0) {
				
				headHolder.lei_profit.setText(Html.fromHtml(holdFundDetail.getFlow_profit_all_name() + "："+"<font color=\"#f03232\">+" + StringUtil.formatMoney(String.valueOf(holdFundDetail.getFlow_profit_all())) + "</font>"));
			} else {
				
				headHolder.lei_profit.setText(Html.fromHtml(holdFundDetail.getFlow_profit_all_name() + "：" + "<font color=\"#2ccc91\">" + StringUtil.formatMoney(String.valueOf(holdFundDetail.getFlow_profit_all())) + "</font>"));
			}
			
			if ("1".equals(holdFundDetail.getFund_type())) {

				headHolder.wanfen_profit.setText(holdFundDetail.getNav_name() + "：" +holdFundDetail.getNav());
				headHolder.update_date.setText(holdFundDetail.getNav_date_name() + "：" +holdFundDetail.getNav_date());
			} else {
				
				headHolder.wanfen_profit.setText(holdFundDetail.getNav_name() + "：" + holdFundDetail.getNav());
				headHolder.update_date.setText(holdFundDetail.getNav_date_name() + "：" +holdFundDetail.getNav_date());
			}
			
			// Concatenating with an empty string turns the market value into the String that
			// formatMoney takes.
			headHolder.chiyou_money.setText(holdFundDetail.getMarket_value_name() + "：" +StringUtil.formatMoney(holdFundDetail.getMarket_value() + ""));
			headHolder.dai_money.setText(holdFundDetail.getUnderway_amount_all_name() + "："+StringUtil.formatMoney(String.valueOf(holdFundDetail.getUnderway_amount_all())));
			headHolder.chiyou_share.setText(holdFundDetail.getHolding_balance_name() + "："+holdFundDetail.getHolding_balance());
			
			// Melon method "0" shows dividend reinvestment and "1" shows cash dividend, and a
			// non-zero melon_method_type adds "(更改中)", meaning a change is pending. Any other
			// method code leaves bonus_way with whatever text it had before, including text from a
			// recycled view.
			if ("0".equals(holdFundDetail.getMelon_method())) {
				
				if (holdFundDetail.getMelon_method_type() == 0) {
					
					headHolder.bonus_way.setText("红利再投");
				}else {
					
					headHolder.bonus_way.setText("红利再投(更改中)");
				}
			}else if ("1".equals(holdFundDetail.getMelon_method())) {
				
				if (holdFundDetail.getMelon_method_type() == 0) {
					
					headHolder.bonus_way.setText("现金分红");
				}else {
					
					headHolder.bonus_way.setText("现金分红(更改中)");
				}
			}
			
			if (index == 1) {
				
				headHolder.sy_record.setTextColor(0xFFF03232);
				headHolder.jy_record.setTextColor(0xFF333333);
				
			}else {
				
				headHolder.sy_record.setTextColor(0xFF333333);
				headHolder.jy_record.setTextColor(0xFFF03232);
			}
			
			// Both tabs and the bonus row share one listener, which gets the clicked view and so
			// can tell them apart.
			headHolder.sy_record.setOnClickListener(mHeaderClickListener);
			headHolder.jy_record.setOnClickListener(mHeaderClickListener);
			
			//赎回中、基金类型为1或分红方式更改中时，不可改变分红方式
			if(holdFundDetail.getIs_redeem()==1 || "1".equals(holdFundDetail.getFund_type()) || holdFundDetail.getMelon_method_type() != 0){
				
				// A disabled row ignores clicks even if a listener remains from earlier, and the
				// white background with no arrow shows it cannot be changed.
				headHolder.rl_bonus_way.setEnabled(false);
				headHolder.rl_bonus_way.setBackgroundResource(R.color.white);
				headHolder.arrow_right.setVisibility(ImageView.GONE);
			}else{
				
				// Enabling must be set explicitly because a recycled header may have been disabled
				// for another fund.
				headHolder.rl_bonus_way.setEnabled(true);
				headHolder.rl_bonus_way.setBackgroundResource(R.drawable.global_click_selector);
				headHolder.arrow_right.setVisibility(ImageView.VISIBLE);
				headHolder.rl_bonus_way.setOnClickListener(mHeaderClickListener);
			}
		} else if(type == TYPE_2) {
			
			FundProfitRecord fundProfitRecord = (FundProfitRecord) detailInfoItems.get(position);

			if (convertView == null) {

				convertView = layoutInflater.inflate(R.layout.funds_detail_profit_record, null);

				profitRecord = new ProfitRecord();
				profitRecord.date = (TextView)convertView.findViewById(R.id.date);
				profitRecord.data = (TextView)convertView.findViewById(R.id.data);
				profitRecord.profit = (TextView)convertView.findViewById(R.id.profit);
				
				convertView.setTag(profitRecord);
			}else {
				
				profitRecord = (ProfitRecord)convertView.getTag();
			}
			
			profitRecord.date.setText(fundProfitRecord.getNav_date());
			
			// Type "1" shows only the day profit and clears the rate. The amount is parsed with
			// Double.valueOf, so a null or non-numeric string throws. A positive amount is red
			// with "+", zero is grey with "+", and a negative amount is green.
			if ("1".equals(fundProfitRecord.getType())) {
				
				if (Double.valueOf(fundProfitRecord.getDay_profit()) > 0) {
					
					profitRecord.data.setText(Html.fromHtml("<font color=\"#f03232\">+"+StringUtil.formatMoney(fundProfitRecord.getDay_profit())));
				} else if(Double.valueOf(fundProfitRecord.getDay_profit()) == 0.00){
					
					profitRecord.data.setText(Html.fromHtml("<font color=\"#999999\">+"+StringUtil.formatMoney(fundProfitRecord.getDay_profit())));
				}else {
					
					profitRecord.data.setText(Html.fromHtml("<font color=\"#2ccc91\">"+StringUtil.formatMoney(fundProfitRecord.getDay_profit())));
				}
 				
				// Cleared so a recycled row does not keep a rate from a record of the other kind.
				profitRecord.profit.setText("");
			} else {
				
				// The rate goes in parentheses using the same colour rule, for example "-0.35"
				// shows green as "(-0.35%)" and "0" shows grey as "(+0%)".
				if (Double.valueOf(fundProfitRecord.getDay_rate()) > 0) {
					
					profitRecord.profit.setText(Html.fromHtml("<font color=\"#f03232\">(+" + fundProfitRecord.getDay_rate() + "%)</font>"));
				} else if(Double.valueOf(fundProfitRecord.getDay_rate()) == 0){
					
					profitRecord.profit.setText(Html.fromHtml("<font color=\"#999999\">(+" + fundProfitRecord.getDay_rate() + "%)</font>"));
				}else {
					
					profitRecord.profit.setText(Html.fromHtml("<font color=\"#2ccc91\">(" + fundProfitRecord.getDay_rate() + "%)</font>"));
				}
					
				if (Double.valueOf(fundProfitRecord.getDay_profit()) > 0) {
					
					profitRecord.data.setText(Html.fromHtml("<font color=\"#f03232\">+"+StringUtil.formatMoney(fundProfitRecord.getDay_profit())));
				}else if(Double.valueOf(fundProfitRecord.getDay_profit()) == 0.00){
					
					profitRecord.data.setText(Html.fromHtml("<font color=\"#999999\">+"+StringUtil.formatMoney(fundProfitRecord.getDay_profit())));
				}else {
					
					profitRecord.data.setText(Html.fromHtml("<font color=\"#2ccc91\">"+StringUtil.formatMoney(fundProfitRecord.getDay_profit())));
				}
			}
		}else {
			
			// Trade rows show an amount, a status line, and a collapsed detail panel with the
			// confirmed figures.
			FundTradeRecode fundTradeRecode = (FundTradeRecode) detailInfoItems.get(position);

			if (convertView == null) {

				convertView = layoutInflater.inflate(R.layout.funds_detail_tradintg_record, null);

				tradingRecord = new TradingRecord();
				tradingRecord.ll_click = (LinearLayout)convertView.findViewById(R.id.ll_click);
				tradingRecord.ll_detail = (LinearLayout)convertView.findViewById(R.id.ll_detail);
				tradingRecord.buy = (TextView)convertView.findViewById(R.id.buy);
				tradingRecord.money = (TextView)convertView.findViewById(R.id.money);
				tradingRecord.date = (TextView)convertView.findViewById(R.id.date);
				tradingRecord.type = (TextView)convertView.findViewById(R.id.type);
				tradingRecord.expect_confirm_date = (TextView)convertView.findViewById(R.id.expect_confirm_date);
				tradingRecord.confirm_money = (TextView)convertView.findViewById(R.id.confirm_money);
				tradingRecord.confirm_worth = (TextView)convertView.findViewById(R.id.confirm_worth);
				tradingRecord.confirm_share = (TextView)convertView.findViewById(R.id.confirm_share);
				tradingRecord.fee = (TextView)convertView.findViewById(R.id.fee);
				tradingRecord.greyarrow = (ImageView)convertView.findViewById(R.id.greyarrow);
				tradingRecord.type_date = (TextView)convertView.findViewById(R.id.type_date);
				
				convertView.setTag(tradingRecord);
			}else {
				
				tradingRecord = (TradingRecord) convertView.getTag();
			}

			tradingRecord.buy.setText(fundTradeRecode.getTrade_type());
			tradingRecord.date.setText(fundTradeRecode.getCreated_at());
			// Both status lines are reset to grey on every bind, because the branches below set a
			// colour only for colour codes "0" to "2" and would otherwise keep a recycled row's
			// colour.
			tradingRecord.type.setTextColor(Color.parseColor("#999999"));
			tradingRecord.type_date.setTextColor(Color.parseColor("#999999"));
			// The record type picks the units and status text. "1" shows yuan with a coloured
			// status in type. "2" is a redemption: it shows shares, shows the arrival date in type
			// unless the record was cancelled, and shows a coloured status in type_date. "3" shows
			// yuan with the arrival date, "4" shows shares only, and "5" shows the dividend method
			// with a coloured status.
			if("1".equals(fundTradeRecode.getType())){
				tradingRecord.money.setText(StringUtil.formatMoney(fundTradeRecode.getApply_amount()) + "元");
				tradingRecord.type_date.setText("");
				tradingRecord.type.setText(fundTradeRecode.getFund_status());
				if("0".equals(fundTradeRecode.getColor())){
					tradingRecord.type.setTextColor(Color.parseColor("#f03232"));
				}else if("1".equals(fundTradeRecode.getColor())){
					tradingRecord.type.setTextColor(Color.parseColor("#2ccc91"));
				}else if("2".equals(fundTradeRecode.getColor())){
					tradingRecord.type.setTextColor(Color.parseColor("#999999"));
				}
			}else if("2".equals(fundTradeRecode.getType())){//赎回记录
				tradingRecord.money.setText(StringUtil.formatShare(fundTradeRecode.getApply_amount()) + "份");
				if(fundTradeRecode.getCanceled()!=0){
					tradingRecord.type.setText(fundTradeRecode.getFund_status());
				}else{
					tradingRecord.type.setText(fundTradeRecode.getCaptail_arrival_date());
				}
				tradingRecord.type_date.setText(fundTradeRecode.getFund_status());
				if("0".equals(fundTradeRecode.getColor())){
					tradingRecord.type_date.setTextColor(Color.parseColor("#f03232"));
				}else if("1".equals(fundTradeRecode.getColor())){
					tradingRecord.type_date.setTextColor(Color.parseColor("#2ccc91"));
				}else if("2".equals(fundTradeRecode.getColor())){
					tradingRecord.type_date.setTextColor(Color.parseColor("#999999"));
				}
			}else if("3".equals(fundTradeRecode.getType())){
				tradingRecord.money.setText(StringUtil.formatMoney(fundTradeRecode.getApply_amount()) + "元");
				tradingRecord.type.setText(fundTradeRecode.getCaptail_arrival_date());
				tradingRecord.type_date.setText("");
			}else if("4".equals(fundTradeRecode.getType())){
				tradingRecord.money.setText(StringUtil.formatShare(fundTradeRecode.getApply_amount()) + "份");
				tradingRecord.type.setText("");
				tradingRecord.type_date.setText("");
			}else if("5".equals(fundTradeRecode.getType())){//分红方式记录
				tradingRecord.money.setText(fundTradeRecode.getMelon_method());
				tradingRecord.type.setText(fundTradeRecode.getFund_status());
				tradingRecord.type_date.setText("");
				if("0".equals(fundTradeRecode.getColor())){
					tradingRecord.type.setTextColor(Color.parseColor("#f03232"));
				}else if("1".equals(fundTradeRecode.getColor())){
					tradingRecord.type.setTextColor(Color.parseColor("#2ccc91"));
				}else if("2".equals(fundTradeRecode.getColor())){
					tradingRecord.type.setTextColor(Color.parseColor("#999999"));
				}
			}
			
			// Only types "1" and "2" can be cancelled, and only while is_cancel is 0. Type "1"
			// listens on type and type "2" listens on type_date. Each branch clears the other
			// view's listener, because a recycled row may have carried one for a record of a
			// different type.
			if("1".equals(fundTradeRecode.getType())){
				
				tradingRecord.type_date.setOnClickListener(null);
				if(fundTradeRecode.getIs_cancel()==0){
					
					tradingRecord.type.setOnClickListener(new View.OnClickListener(){
						
						@Override
						public void onClick(View v) {
							
							// Passes the adapter position, not the record, so the receiver has to
							// look the record up in the list it supplied.
							callbackClickListener.callback(position,true);
						}
						
					});
				}else{
					
					tradingRecord.type.setOnClickListener(null);
				}
			}else if("2".equals(fundTradeRecode.getType())){
				
				tradingRecord.type.setOnClickListener(null);
				if(fundTradeRecode.getIs_cancel()==0){
					
					tradingRecord.type_date.setOnClickListener(new View.OnClickListener(){
						
						@Override
						public void onClick(View v) {
							
							callbackClickListener.callback(position,false);
						}
						
					});
				}else{
					
					tradingRecord.type_date.setOnClickListener(null);
				}
			}else{
				
				tradingRecord.type.setOnClickListener(null);
				tradingRecord.type_date.setOnClickListener(null);
			}
			
			tradingRecord.expect_confirm_date.setText(fundTradeRecode.getConfirm_date());
			// Any field that StringUtil.isEmptyValue reports as empty is shown as " --" after its
			// label, and money fields are formatted only when present.
			tradingRecord.confirm_money.setText("确认金额："+(StringUtil.isEmptyValue(fundTradeRecode.getConfirm_amount())?" --":StringUtil.formatMoney(fundTradeRecode.getConfirm_amount())));
			tradingRecord.confirm_worth.setText("确认净值："+(StringUtil.isEmptyValue(fundTradeRecode.getNav())?" --":fundTradeRecode.getNav()));
			tradingRecord.confirm_share.setText("确认份额："+(StringUtil.isEmptyValue(fundTradeRecode.getConfirm_share())?" --":fundTradeRecode.getConfirm_share()));
			tradingRecord.fee.setText("手续费："+(StringUtil.isEmptyValue(fundTradeRecode.getFee())?" --":StringUtil.formatMoney(fundTradeRecode.getFee())));
			
			//关闭详情
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tradingRecord.ll_detail.getLayoutParams();
			// The detail panel is collapsed to height zero on every bind, so a row recycled from
			// an expanded one starts closed. The cast assumes ll_detail sits inside a
			// RelativeLayout.
			layoutParams.height = 0;
			tradingRecord.ll_detail.setLayoutParams(layoutParams);

			// The expand arrow appears only on type "1" and type "2" records that are not
			// cancelled.
			if("1".equals(fundTradeRecode.getType()) || "2".equals(fundTradeRecode.getType())){
				if(fundTradeRecode.getCanceled()==0){
					//未取消，都显示向下箭头
					tradingRecord.greyarrow.setImageResource(R.drawable.sc_arrowdown);
					tradingRecord.greyarrow.setVisibility(ImageView.VISIBLE);
				}else{
					//已取消，都不显示向下箭头
					tradingRecord.greyarrow.setVisibility(ImageView.GONE);
				}
			}else{
				//其他，都不显示向下箭头
				tradingRecord.greyarrow.setVisibility(ImageView.GONE);
			}
		}

        return convertView;
    }
	
	/**
	 * Replaces the list and tab index together and redraws. ArrayAdapter's own list is left as it
	 * was, which does not matter here because getCount and getItem read this field.
	 */
	public void setDetailInfoItems(List<BaseFundDetailInfo> detailInfoItems,int index) {
		
		this.detailInfoItems = detailInfoItems;
		this.index = index;
		
		notifyDataSetChanged();
	}
	
	/**
	 * Caches the header's views on the inflated view's tag, so findViewById runs only when a
	 * header is first inflated.
	 */
	private static class HeadHolder{
		
		private TextView money;
		private TextView money_value;
		private TextView yesterday_profit;
		private TextView yesterday_profit_value;
		private TextView chiyou_money;
		private TextView dai_money;
		private TextView chiyou_share;
		private TextView lei_profit;
		private TextView wanfen_profit;
		private TextView update_date;
		private TextView bonus_way;
		private RelativeLayout rl_bonus_way;
		private ImageView arrow_right;
		private TextView sy_record;
		private TextView jy_record;
	}
	
	private static class ProfitRecord{
		
		private TextView date;
		private TextView data;
		private TextView profit;
	}
	
	private static class TradingRecord{
		
		private LinearLayout ll_click;
		private LinearLayout ll_detail;
		private TextView buy;
		private TextView money;
		private TextView date;
		private TextView type;
		private TextView expect_confirm_date;
		private TextView confirm_money;
		private TextView confirm_worth;
		private TextView confirm_share;
		private TextView fee;
		private ImageView greyarrow;
		private TextView type_date;
	}
	
	/**
	 * The second argument is true when the tap came from a type "1" record's status view, and
	 * false when it came from a type "2" redemption's type_date view.
	 */
	public interface CallBackClick{
		
		public void callback(int position,boolean iscancelazt);
	}
}
