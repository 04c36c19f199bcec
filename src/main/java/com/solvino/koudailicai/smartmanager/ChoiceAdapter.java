/*
 * Turns a list of ChoiceItem objects into rows that each show one text label, and reuses inflated
 * rows through a holder stored as the view's tag. Each row's look follows its item's selected
 * flag. The adapter keeps the list reference it was given, so changes the caller makes to that
 * list show up when the list view next redraws.
 */
package com.solvino.koudailicai.smartmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;

import java.util.List;

public class ChoiceAdapter extends BaseAdapter {
	private List<ChoiceItem> items;
	private LayoutInflater inflater = null;

	public ChoiceAdapter(Context context, List<ChoiceItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoiceItem item = items.get(position);
		ChoiceViewHolder holder = null;
		// A null convertView means there is no recycled row, so one is inflated and its TextView
		// is cached in a holder set as the tag; reused rows then skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.smart_manager_page2_vp4_adapter, null);
			holder = new ChoiceViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.tvSMPage2Vp4Select);
			convertView.setTag(holder);
		} else {
			holder = (ChoiceViewHolder) convertView.getTag();
		}
		// Both branches set the background, because a recycled row may still carry the other
		// state's look.
		if (!item.isSelected()) {
			holder.textView
					.setBackgroundResource(R.drawable.sm_tv_vp4_notselect_background);
			holder.textView.setText(item.getText());
		} else {
			holder.textView.setBackgroundColor(0xfff03232);
			holder.textView.setText(item.getText());
		}
		return convertView;
	}

	private class ChoiceViewHolder {
		private TextView textView;
	}
}
