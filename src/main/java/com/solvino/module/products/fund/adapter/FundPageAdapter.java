/*
 * Binds a list of NewFund beans to list rows, inflating a row only when no recycled one is given
 * and keeping its child views in a holder stored in the row's tag. getView fills the name, id, net
 * value, count and fee text, and colours the rate by its sign. It uses findDigitSpan to paint the
 * fee's leading number red. The three colours are resolved once in the constructor and shared by
 * every row. The caller's list is kept by reference, and getView may rewrite a zero rate on the
 * bean itself.
 */
package com.solvino.module.products.fund.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.products.fund.bean.NewFund;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FundPageAdapter extends BaseAdapter {
	private Context context;
	private List<NewFund> funds;
	/**
	 * Resolved colour ints, not resource ids, so getView passes them straight to setTextColor.
	 */
	private int redColor;
	private int greenColor;
	private int labelColor;
	private int spare;
	
	public FundPageAdapter(Context ctx, List<NewFund> funds) {
		this.context = ctx;
		this.funds = funds;
		redColor = ctx.getResources().getColor(R.color.global_red_color);
		greenColor = ctx.getResources().getColor(R.color.color_4dc447);
		labelColor = ctx.getResources().getColor(R.color.global_label_color);
	}
	
	@Override
	public int getCount() {
		return funds.size();
	}

	@Override
	public Object getItem(int position) {
		return funds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the fund, when the list
		// is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewFund data = funds.get(position);
		
		FundPageHolder holder = null;
		// With no row to recycle, one is inflated and its child views are looked up once into a
		// new holder. A recycled row hands back its holder through getTag.
		if (null == convertView) {
			holder = new FundPageHolder();
			// Passing the parent with attachToRoot false lets the row's layout params resolve
			// against the list while the list itself does the attaching.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_adapter_fund_page_item, parent, false);

			holder.nameView = (TextView) convertView.findViewById(R.id.tv_fund_name);
			holder.numView = (TextView) convertView.findViewById(R.id.tv_fund_num);
			holder.rateView = (TextView) convertView.findViewById(R.id.tv_fund_zf);
			holder.mrfView = (TextView) convertView.findViewById(R.id.tv_fund_mrf);
			holder.navView = (TextView) convertView.findViewById(R.id.tv_fund_dwjz);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_fund_sgrs);
			
			// Name column width is half the stored screen width, parsed from a preference string.
			// parseInt throws NumberFormatException if that text is not an integer. It runs only
			// for newly inflated rows, and recycled rows keep the width.
			holder.nameView.getLayoutParams().width = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"))/2;
			convertView.setTag(holder);
		} else {
			holder = (FundPageHolder) convertView.getTag();
		}
		// A zero rate "0.00%", with or without a sign, is rewritten to "0.00%" on the bean itself. For example,
		// "-0.00%" becomes "0.00%" and is then coloured red, not green.
		if(data.getRate() != null && data.getRate().matches("[+-]?0\\.00%")) {
			data.setRate("0.00%");
		}
		// A null or empty rate is shown as " -- ", spaces included.
		String percent = (data.getRate() == null || "".equals(data.getRate())) ? " -- " :data.getRate();
		holder.nameView.setText(data.getFund_name()==null?"":data.getFund_name());
		holder.numView.setText(data.getFund_id()==null?"":data.getFund_id());
		holder.rateView.setText(percent);
		
		holder.navView.setText(data.getNav()==null?"":data.getNav());
		holder.countView.setText(data.getCnt()==null?"":data.getCnt());
		// Any '-' in the rate gives green, otherwise red. For example "+1.20%" is red and "-0.35%"
		// is green, and a null or empty rate gets the label colour. Every branch sets a colour, so
		// a recycled row never keeps the previous fund's colour.
		if(data.getRate() != null&&!"".equals(data.getRate())){
			if ((data.getRate().contains("-"))){
				holder.rateView.setTextColor(greenColor);
			}else{
				holder.rateView.setTextColor(redColor);
			}
		}else{
			holder.rateView.setTextColor(labelColor);
		}
		// Whether the fee shows depends on cnt being non-null, not on the fee itself. Each branch
		// sets text so a recycled row drops its old fee.
		if(null != data.getCnt()){
			// A null fee or one with no digit gives null here and falls back to plain text.
			int[] dIndex = findDigitSpan(data.getFund_fee());
			if(null != dIndex){
				SpannableString spString = new SpannableString(data.getFund_fee());
			    ForegroundColorSpan dSpan = new ForegroundColorSpan(Color.RED);
			    spString.setSpan(dSpan, dIndex[0], dIndex[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			    holder.mrfView.setText(spString);
			}else{
				holder.mrfView.setText(data.getFund_fee()==null?"":data.getFund_fee());
			}
		}else{
			holder.mrfView.setText("");
		}
		return convertView;
	}

	/**
	 * Returns {start, end} for a red span, or null when the string is null or has no digit. The
	 * span starts at the first digit. It ends one character past the second digit (at most the string's end), or just after
	 * the first digit when there is no second one. For "费率0.15%", '0' is at 2 and '1' at 4, giving
	 * {2, 6}, which covers "0.15".
	 */
	private int[] findDigitSpan(String str){
		if(str == null){
			return null;
		}
		Pattern p = Pattern.compile("[0-9]");  
		Matcher m = p.matcher(str);
		int[] dIndex = null;
		if(m.find()){
			dIndex = new int[2];
			dIndex[0] = m.start();
			if(m.find()){
				// The min keeps the end inside the string when the second digit is the last
				// character.
				dIndex[1] = Math.min(m.end() + 1, str.length());
			}else{
				dIndex[1] = dIndex[0] + 1;
			}
		}
		return dIndex;
	}
	
	/**
	 * Per-row cache of the child views so recycled rows skip findViewById.
	 */
	class FundPageHolder {
		private TextView nameView;
		private TextView numView;
		private TextView rateView;
		private TextView mrfView;
		private TextView navView;
		private TextView countView;
	}

}
