/*
 * Feeds a list of AssetInfoBean entries to an AdapterView. Each entry becomes a card whose
 * background colour and message text come from that entry. getView inflates a row only when no
 * recycled view is given, keeps the card and text views in a holder stored as the view's tag, and
 * rebinds that holder for every position.
 */
package com.solvino.module.products.productdetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.module.products.productdetail.bean.AssetInfoBean;

import java.util.List;

public class ColorBlockAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AssetInfoBean> items;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getAssetInfo(position);
	}

	public ColorBlockAdapter(Context context, List<AssetInfoBean> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public AssetInfoBean getAssetInfo(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so an item's id changes whenever the list is reordered or
		// edited.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColorBlockViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ColorBlockViewHolder();
			// Inflating against parent without attaching lets the layout's root layout attributes
			// take effect, while the list adds the view itself.
			convertView = inflater.inflate(R.layout.adapter_product2_colorblock_item,
					parent, false);
			viewHolder.cardView = (CardView) convertView
					.findViewById(R.id.cardview);
			viewHolder.msgView = (TextView) convertView
					.findViewById(R.id.tv_msg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ColorBlockViewHolder) convertView.getTag();
		}
		// getColor must return a string Color.parseColor accepts, such as "#FF8800"; any other
		// value makes it throw IllegalArgumentException out of getView.
		viewHolder.cardView.setCardBackgroundColor(Color.parseColor(items.get(position).getColor()));
		viewHolder.msgView.setText(items.get(position).getRange());
		return convertView;
	}

	class ColorBlockViewHolder {
		CardView cardView;
		TextView msgView;
	}

}
