/*
 * Fills one shared row layout for each bill entry, and the entry's infoType decides what the four
 * text views show. Type 0 shows the money moved in and out with the earnings, and type 1 shows a
 * title with date and money. Any other type shows only the monthly label.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.AccountBillInfo;

import java.util.List;

/**
 * The bill's rows by kind (AccountBillInfo.infoType): 0 the month's settlement (in, out, profit),
 * 1 a project's flow (name, money, date), 2 a title row.
 */
public class AccountBillAdapter extends ArrayAdapter<AccountBillInfo> {

	private LayoutInflater layoutInflater;

	private int resource;

	public AccountBillAdapter(Context context, int resource, List<AccountBillInfo> items) {
		super(context, resource, items);
		this.layoutInflater = LayoutInflater.from(context);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as given, and every branch below sets all four fields, so no
		// stale text from an earlier entry survives.
		if (convertView == null) {
			convertView = layoutInflater.inflate(resource, null);
		}
		AccountBillInfo info = getItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.receive_phone);
		TextView time = (TextView) convertView.findViewById(R.id.receive_time);
		TextView money = (TextView) convertView.findViewById(R.id.packetMoney);
		TextView remark = (TextView) convertView.findViewById(R.id.remark);
		if (info.getInfoType() == 0) {
			title.setText("转入 " + info.getIntoMoney() + "  转出 " + info.getRolloutMoney());
			time.setText(info.getData());
			money.setText(info.getEarningsMoney());
			remark.setText("收益");
		} else if (info.getInfoType() == 1) {
			title.setText(info.getTitle());
			time.setText(info.getData());
			money.setText(info.getMoney());
			remark.setText("");
		} else {
			title.setText(info.getMonthly());
			time.setText("");
			money.setText("");
			remark.setText("");
		}
		return convertView;
	}
}
