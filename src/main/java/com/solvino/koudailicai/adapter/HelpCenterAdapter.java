/*
 * Inflates the given layout for each help entry, or reuses a recycled row, and puts the entry's
 * title into its helptitle text view. Nothing else from the entry is shown.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.HelpCenterInfo;

import java.util.List;

/**
 * The help center's questions, one title a row.
 */
public class HelpCenterAdapter extends ArrayAdapter<HelpCenterInfo> {

	private LayoutInflater layoutInflater;

	private int resource;

	public HelpCenterAdapter(Context context, int resource, List<HelpCenterInfo> items) {
		super(context, resource, items);
		this.layoutInflater = LayoutInflater.from(context);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so helptitle is looked up again on every bind, recycled rows
		// included.
		if (convertView == null) {
			convertView = layoutInflater.inflate(resource, null);
		}
		((TextView) convertView.findViewById(R.id.helptitle)).setText(getItem(position).getTitle());
		return convertView;
	}
}
