/*
 * Lists redeem plans as rows of day, rate and income, read from the redeemPlans list that
 * getCount, getItem and getView share. Rows are recycled through a holder kept in the view tag.
 * Each bind sets every text and the divider's visibility, so nothing carries over from a reused
 * row. setRedeemPlans only swaps the list reference, so the owner must call notifyDataSetChanged
 * afterwards for the new rows to appear.
 */
package com.solvino.module.products.productdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.module.products.productdetail.bean.RedeemPlanBean;

import java.util.List;

public class IncomeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<RedeemPlanBean> redeemPlans;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getRedeemPlan(position);
	}

	public List<RedeemPlanBean> getRedeemPlans() {
		return redeemPlans;
	}

	public void setRedeemPlans(List<RedeemPlanBean> redeemPlans) {
		this.redeemPlans = redeemPlans;
	}

	public IncomeAdapter(Context context, List<RedeemPlanBean> redeemPlans) {
		this.context = context;
		this.redeemPlans = redeemPlans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return redeemPlans.size();
	}

	public RedeemPlanBean getRedeemPlan(int position) {
		return redeemPlans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IncomeViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new IncomeViewHolder();
			convertView = inflater.inflate(R.layout.adapter_product2_item_income,
					parent, false);
			viewHolder.dividerView = convertView
					.findViewById(R.id.v_divide_item);
			viewHolder.descView = (TextView) convertView
					.findViewById(R.id.tv_desc);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (IncomeViewHolder) convertView.getTag();
		}
		// Only the final row shows the divider: with three plans, position 2 gets it and positions
		// 0 and 1 hide it. The else branch clears it from a row recycled from the last position.
		if(position==redeemPlans.size()-1){
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.dividerView.setVisibility(View.GONE);
		}
		// Appending "" makes the argument a String, so the CharSequence overload of setText is
		// used.
		viewHolder.titleView.setText(redeemPlans.get(position).getDay() + "");
		// Plans of project type 2 show the rate with a percent sign: an apr of 8.5 reads "8.5%",
		// while other types show "8.5".
		if (redeemPlans.get(position).getProjecttype() == 2) {
			viewHolder.descView.setText(redeemPlans.get(position).getApr()
					+ "%");
		} else {
			viewHolder.descView.setText(redeemPlans.get(position).getApr() + "");
		}
		viewHolder.contentView.setText(redeemPlans.get(position).getIncome());
		return convertView;
	}

	class IncomeViewHolder {
		View dividerView;
		TextView descView;
		TextView titleView;
		TextView contentView;
	}
}
