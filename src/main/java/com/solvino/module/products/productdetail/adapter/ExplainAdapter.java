/*
 * Binds InfoBean entries to rows of the same explain layout that DescExplainAdapter uses. Title
 * and content are always shown, and the description line appears only when it has text. A holder
 * stored as the row's tag caches the three TextViews, so recycled rows skip the lookups and are
 * simply rebound.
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
import com.solvino.koudailicai.util.StringUtil;

import java.util.List;

public class ExplainAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<InfoBean> items;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getInfo(position);
	}

	public ExplainAdapter(Context context, List<InfoBean> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public InfoBean getInfo(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExplainViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ExplainViewHolder();
			convertView = inflater.inflate(R.layout.adapter_product2_item_explain,
					null);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.descView = (TextView) convertView
					.findViewById(R.id.tv_desc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ExplainViewHolder) convertView.getTag();
		}
		viewHolder.titleView.setText(items.get(position).getTitle());
		viewHolder.contentView.setText(items.get(position).getContent());
		// Visibility is set in both branches because a recycled row may still be GONE or VISIBLE
		// from the position it showed before. An item whose description StringUtil.isEmpty reports
		// as empty hides the line entirely.
		if(StringUtil.isEmpty(items.get(position).getDesc())){
			viewHolder.descView.setVisibility(View.GONE);
		}else{
			viewHolder.descView.setVisibility(View.VISIBLE);
			viewHolder.descView.setText(items.get(position).getDesc());
		}
		return convertView;
	}

	class ExplainViewHolder {
		TextView titleView;
		TextView contentView;
		TextView descView;
	}
}
