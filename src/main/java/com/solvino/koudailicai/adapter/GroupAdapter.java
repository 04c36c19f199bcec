/*
 * Shows each month string in the groupItem text view of bill_group_item, inflating a row only when
 * none is handed back for reuse.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;

import java.util.List;

/**
 * The months a bill can be shown for, one a row.
 */
public class GroupAdapter extends ArrayAdapter<String> {

	private LayoutInflater layoutInflater;

	public GroupAdapter(Context context, List<String> groupNames) {
		super(context, R.layout.bill_group_item, groupNames);
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row uses the same fixed layout, so any recycled view already has the groupItem
		// text view.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.bill_group_item, null);
		}
		((TextView) convertView.findViewById(R.id.groupItem)).setText(getItem(position));
		return convertView;
	}
}
