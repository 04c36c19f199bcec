/*
 * Shows each RecordFundsInfo as a row of activity_adapter_record_funds and caches the child views
 * in a RecordFundsHolder kept as the row's tag. getView writes the name, formatted amount, date,
 * code and status, then the arrival date and a fee line chosen by apply status. It then caps the
 * title width using the screen width read once in the constructor.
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
import com.solvino.koudailicai.domain.RecordFundsInfo;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;

import java.util.List;

public class RecordFundsAdapter extends ArrayAdapter {

	private LayoutInflater layoutInflater = null;
	private List<RecordFundsInfo> item;
	private Context context;
	private int screenWidth;
	/**
	 * The raw List is stored as the typed item list, so its entries must be RecordFundsInfo, or
	 * getView and getItemId fail with a ClassCastException.
	 */
	public RecordFundsAdapter(Context context, int resources,
			List item) {
		super(context, resources, item);
		this.context = context;
		// The stored screenWidth preference must be an integer string, or parseInt throws and
		// construction fails.
		screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenWidth"));
		this.layoutInflater = LayoutInflater.from(context);
		this.item = item;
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
		// The record's own id is used as the row id rather than its position.
		return item.get(position).getId();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordFundsHolder holder;
		RecordFundsInfo info = item.get(position);
		if (convertView ==null) {
			convertView = layoutInflater.inflate(R.layout.activity_adapter_record_funds, null);
			
			holder = new RecordFundsHolder();
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.totalMoney = (TextView) convertView.findViewById(R.id.totalMoney);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.fund_code = (TextView) convertView.findViewById(R.id.fund_code);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.poundage = (TextView) convertView.findViewById(R.id.poundage);
			holder.captail_arrival_date = (TextView) convertView.findViewById(R.id.captail_arrival_date);
			convertView.setTag(holder);
		}else {
			holder = (RecordFundsHolder) convertView.getTag();
		}
	
		holder.title.setText(info.getFund_name());
		holder.totalMoney.setText(StringUtil.formatAmount(info.getApply_amount())+"元");
		holder.time.setText(info.getPer_data());
		holder.fund_code.setText("代码"+info.getFund_code());
		holder.status.setText(info.getFund_status());
		// An empty arrival date shows a dashed placeholder instead of a blank line.
		if (StringUtil.isEmpty(info.getCaptail_arrival_date())) {
			holder.captail_arrival_date.setText("预计到账日期：- - -");
		} else {
			holder.captail_arrival_date.setText(info.getCaptail_arrival_date());
		}
		// Fee text by apply status: "00" treats a "0" or empty fee as unknown and shows dashes,
		// while "01" and "02" show 0 for an empty fee. Other statuses clear the fee text
		// here.
		if ("00".equals(info.getApply_status())) {
			if ("0".equals(info.getFee()) || StringUtil.isEmpty(info.getFee())) {
				holder.poundage.setText("手续费：- - -");
			} else {
				holder.poundage.setText("手续费：" + StringUtil.formatAmount(info.getFee()) + "元");
			}
		}else if ("01".equals(info.getApply_status())) {
			if(StringUtil.isEmpty(info.getFee())) {
				holder.poundage.setText("手续费：0");
			} else{
				holder.poundage.setText("手续费：" + StringUtil.formatAmount(info.getFee()) + "元");
			}
		}else if ("02".equals(info.getApply_status())) {
			if(StringUtil.isEmpty(info.getFee())) {
				holder.poundage.setText("手续费：0");
			} else{
				holder.poundage.setText("手续费：" + StringUtil.formatAmount(info.getFee()) + "元");
			}
		} else {
			// Clears the fee line so a recycled row keeps no earlier fee.
			holder.poundage.setText("");
		}
		//设置产品最长长度
		holder.title.setMaxWidth(screenWidth - StringUtil.dpToPx(context, 100.0f));
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter; it only carries the row's views.
	 */
	private static class RecordFundsHolder {
		private RelativeLayout rl;
		private TextView title;
		private TextView totalMoney;
		private TextView time;
		private TextView fund_code;
		private TextView status;
		private TextView poundage;
		private TextView captail_arrival_date;
	}
	
	
}
