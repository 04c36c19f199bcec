/*
 * Adapts GrowthValueItemInfo records for a PinnedSectionListView, drawing one of three row kinds
 * chosen by each item's typeInfo: a head row with the total, a date row, or a history entry. Each
 * kind has its own holder class. A recycled view is reused only when its tag holds the matching
 * holder; otherwise a new layout is inflated. View-type reporting and the divider rule read
 * getType instead, which is a separate field from typeInfo.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.GrowthValueItemInfo;
import com.solvino.koudailicai.lib.ui.PinnedSectionListView;

import java.util.List;

public class GrowthValueAdapter extends ArrayAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {

	private LayoutInflater layoutInflater = null;

	private List<GrowthValueItemInfo> growthValueItemInfos;

	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;

	/**
	 * The same list goes to ArrayAdapter and is also kept as a field, which getCount, getItem and
	 * getView read.
	 */
	public GrowthValueAdapter(Context context, int textViewResourceId,
			List growthValueItemInfos) {
		super(context, textViewResourceId, growthValueItemInfos);
		layoutInflater = LayoutInflater.from(context);
		this.growthValueItemInfos = growthValueItemInfos;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return growthValueItemInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return growthValueItemInfos.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountHeadHolder accountHeadHolder = null;
		TimeHolder timeHolder = null;
		ViewHolder holder = null;
		GrowthValueItemInfo growthValueItemInfo = growthValueItemInfos
				.get(position);

		int typeInfo = growthValueItemInfo.getTypeInfo();

		if (typeInfo == TYPE_1) {
			// The instanceof check on the tag decides reuse, so a row of another kind passed back
			// by the ListView is replaced with a freshly inflated one.
			if (convertView != null
					&& convertView.getTag() instanceof AccountHeadHolder) {
				accountHeadHolder = (AccountHeadHolder) convertView.getTag();
			} else {
				convertView = layoutInflater.inflate(
						R.layout.activity_growth_value_head, null);
				accountHeadHolder = new AccountHeadHolder();
				accountHeadHolder.remaindergrowth = (TextView) convertView
						.findViewById(R.id.remaindergrowth);
				convertView.setTag(accountHeadHolder);
			}

			accountHeadHolder.remaindergrowth.setText(growthValueItemInfo
					.getIntegral_all());
		} else if (typeInfo == TYPE_3) {
			if (convertView != null
					&& convertView.getTag() instanceof TimeHolder) {
				timeHolder = (TimeHolder) convertView.getTag();
			} else {
				convertView = layoutInflater.inflate(R.layout.time_item_view, null);
				timeHolder = new TimeHolder();
				timeHolder.timeTextView = (TextView) convertView
						.findViewById(R.id.timeItem);
				convertView.setTag(timeHolder);
			}

			timeHolder.timeTextView.setText(growthValueItemInfo
					.getGrowthValueItem().getDate());

		} else if (typeInfo == TYPE_2) {
			if (convertView != null
					&& convertView.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = layoutInflater.inflate(
						R.layout.activity_growth_history_item, null);
				holder = new ViewHolder();
				holder.creditsNum = (TextView) convertView
						.findViewById(R.id.creditsnum);
				holder.creditsTitle = (TextView) convertView
						.findViewById(R.id.creditstitle);
				holder.creditsTime = (TextView) convertView
						.findViewById(R.id.creditstime);
				holder.view_line = convertView.findViewById(R.id.view_line);
				convertView.setTag(holder);
			}
			// 改变字体颜色
			if (growthValueItemInfo.getGrowthValueItem().getMark() == 1) {
				holder.creditsNum.setTextColor(Color.parseColor("#f03232"));

			} else {
				holder.creditsNum.setTextColor(Color.parseColor("#279501"));
			}
			holder.creditsNum.setText(growthValueItemInfo.getGrowthValueItem()
					.getIntegral_value());
			holder.creditsTitle.setText(growthValueItemInfo
					.getGrowthValueItem().getNote());
			holder.creditsTime.setText(growthValueItemInfo.getGrowthValueItem()
					.getTime());
			// The divider is hidden when the next item's getType is 1. It is shown otherwise,
			// including on the last row, where there is no next item.
			if (position < growthValueItemInfos.size() - 1
					&& growthValueItemInfos.get(position + 1).getType() == 1) {

				holder.view_line.setVisibility(View.GONE);
			} else {
				holder.view_line.setVisibility(View.VISIBLE);
			}

		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return growthValueItemInfos.get(position).getType();
	}

	@Override
	public boolean isItemViewTypePinned(int position) {
		// Only the row at position 1 is pinned, whatever its type.
		return position == 1 ? true : false;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private static class AccountHeadHolder {
		private TextView remaindergrowth;
	}

	private static class ViewHolder {
		private TextView creditsNum;
		private TextView creditsTitle;
		private TextView creditsTime;
		private View view_line;
	}

	private static class TimeHolder {
		private TextView timeTextView;
	}

}
