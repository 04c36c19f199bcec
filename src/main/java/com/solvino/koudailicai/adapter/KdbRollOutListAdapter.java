/*
 * Binds each roll-out record's amount, creation time and status text into the given row layout.
 * The amount is passed through StringUtil.toYuan and gets a fixed unit suffix. The list is
 * raw-typed, so each item is cast to KdbRollOutListInfo when it is bound.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.KdbRollOutListInfo;
import com.solvino.koudailicai.util.StringUtil;

import java.util.List;

/**
 * 口袋宝转出记录: 每行金额、时间和状态
 */
public class KdbRollOutListAdapter extends ArrayAdapter {
	private int resource;

	public KdbRollOutListAdapter(Context context, int resource, List items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, null);
		}
		// Any item that isn't a KdbRollOutListInfo fails this cast at bind time, so the list must
		// hold only that type.
		KdbRollOutListInfo item = (KdbRollOutListInfo) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_record_money)).setText(StringUtil.toYuan(item.getMoney()) + "元");
		((TextView) convertView.findViewById(R.id.tv_record_time)).setText(item.getCreated_at());
		((TextView) convertView.findViewById(R.id.tv_record_status)).setText(item.getStatus_desc());
		return convertView;
	}
}
