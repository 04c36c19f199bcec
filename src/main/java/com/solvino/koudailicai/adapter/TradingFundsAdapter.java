/*
 * Shows trading funds as a list whose rows are either a header with the total amount in trading or
 * a single fund transaction. getItemViewType sorts each position into one of the two kinds,
 * treating null entries as the header. getView fills the matching holder and inflates a layout
 * only when no recycled view is given.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.TradingFundsInfo;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.util.StringUtil;

import java.util.List;

public class TradingFundsAdapter extends ArrayAdapter {
	private LayoutInflater layoutInflater = null;
	private List<TradingFundsInfo> item;
	private Context context;

	/**
	 * VIEW_TYPE is the number of row kinds. getInfoType must return TYPE_1 (0) for the header or
	 * TYPE_2 (1) for a fund row to stay inside it.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	public TradingFundsAdapter(Context context, int resource, List item) {
		super(context, resource, item);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.item = item;
	}

	@Override
	public int getItemViewType(int position) {
		TradingFundsInfo fundsInfo = item.get(position);
		// A null entry is reported as the header type. The header branch of getView copes with it
		// by skipping the amount.
		return fundsInfo != null ? fundsInfo.getInfoType() : TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public int getCount() {
		return item.size();
	}

	@Override
	public Object getItem(int position) {
		return item.get(position);
	}

	@Override
	public long getItemId(int position) {
		return item.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TradingFundsInfo notice = item.get(position);
		if (getItemViewType(position) == TYPE_1) {// 导航项标识
			TradingHeadHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.activity_myproject_head, null);
				holder = new TradingHeadHolder();
				holder.remaindermoney = (NumChangeTextView) convertView
						.findViewById(R.id.remaindermoney);
				holder.remainder = (TextView) convertView
						.findViewById(R.id.remainder);
				convertView.setTag(holder);
			} else {
				// The cast holds because the list only passes back a convertView built for the
				// same view type.
				holder = (TradingHeadHolder) convertView.getTag();
			}
			holder.remainder.setText("交易中总金额");
			if (notice != null) {
				holder.remaindermoney.setNumText(StringUtil.formatMoney(notice
						.getTradeTotalMoney()));
			}
		} else {
			TradingFundsHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.activity_adapter_trading_funds, null);
				holder = new TradingFundsHolder();
				holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.fundsNo = (TextView) convertView
						.findViewById(R.id.fundsNo);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (TradingFundsHolder) convertView.getTag();
			}
			// The title and fund name are joined by a full-width colon, and the amount goes
			// through StringUtil.formatMoney with a 元 suffix. Unlike the header, these lines
			// assume the entry is not null.
			holder.title.setText(notice.getTitle() + "："
					+ notice.getFund_name());
			holder.time.setText(notice.getPer_data());
			holder.money.setText(StringUtil.formatMoney(notice
					.getApply_amount()) + "元");
			holder.fundsNo.setText(notice.getFund_code());
			//1:预计确认日期;其他:预计到账日期
			if("1".equals(notice.getTime_type())){
				holder.tv_time.setText("预计确认日期");
			}else{
				holder.tv_time.setText("预计到账日期");
			}
		}
		return convertView;
	}

	private static class TradingFundsHolder {
		private RelativeLayout rl;
		private TextView title;
		private TextView time;
		private TextView money;
		private TextView fundsNo;
		private TextView tv_time;
	}

	private static class TradingHeadHolder {
		private NumChangeTextView remaindermoney;
		private TextView remainder;
	}
}
