/*
 * Shows a list of InfoBean entries as rows with description, title and content text, one entry per
 * row. Rows are recycled: a holder with the three TextViews is made on first inflation and kept as
 * the view's tag. Every call writes all three texts, so no value from an earlier position survives
 * in a reused row.
 */
package com.solvino.module.products.productdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.module.products.productdetail.bean.InfoBean;

import java.util.List;

public class DescExplainAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<InfoBean> items;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getInfo(position);
	}

	public DescExplainAdapter(Context context, List<InfoBean> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Both getItem and getView read through this list; a position outside 0 to getCount()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public InfoBean getInfo(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DescExplainViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new DescExplainViewHolder();
			convertView = inflater.inflate(R.layout.adapter_product2_item_explain,
					null);
			viewHolder.descView = (TextView) convertView
					.findViewById(R.id.tv_desc);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DescExplainViewHolder) convertView.getTag();
		}
		// The description is set even when it is empty, whereas ExplainAdapter hides that line in
		// the same layout.
		viewHolder.descView.setText(items.get(position).getDesc());
		viewHolder.titleView.setText(items.get(position).getTitle());
		viewHolder.contentView.setText(items.get(position).getContent());
		return convertView;
	}

	class DescExplainViewHolder {
		TextView descView;
		TextView titleView;
		TextView contentView;
	}
}
