/*
 * Turns a list of ProductInfo into rows showing a name, a description and an icon, with at most
 * one row, chosen by position, drawn as selected. The host changes the selected index through
 * setSelected and must refresh the list for rows to repaint. getView restyles every row on each
 * call, so recycled rows lose any earlier selection colors.
 */
package com.solvino.koudailicai.smartmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;

import java.util.List;

/**
 * 产品列表的适配器
 * 
 */
public class ProductAdapter extends BaseAdapter {
	private List<ProductInfo> items;
	private LayoutInflater inflater = null;
	/**
	 * Position of the highlighted row; the starting value of -1 matches no position, so no row is
	 * selected.
	 */
	private int selected;

	public ProductAdapter(Context context, List<ProductInfo> products) {
		super();
		items = products;
		selected = -1;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the list view asks for no positions.
		return items == null ? 0 : items.size();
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
		ProductInfo item = items.get(position);
		ProductViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.smart_manager_page2_vp2_adapter, null);
			holder = new ProductViewHolder();
			holder.rootLayout = (RelativeLayout) convertView
					.findViewById(R.id.rlSMPage2Vp2all);
			holder.profitsView = (TextView) convertView
					.findViewById(R.id.tvSMPage2Vp2Profits);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tvSMPage2Vp2Merchandise);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.ivSMPage2Vp2Merchandise);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		// Unselected rows show red name text on the plain background, and the selected row shows
		// white text on the selected background.
		if (selected != position) {
			holder.rootLayout
					.setBackgroundResource(R.drawable.sm_list_notselected_background);
			holder.nameView.setTextColor(0xfff03232);
		} else {
			holder.rootLayout
					.setBackgroundResource(R.drawable.sm_list_selected_background);
			holder.nameView.setTextColor(0xffffffff);
		}
		// profitsView shows the product name and nameView shows its description.
		holder.profitsView.setText(item.getName());
		holder.nameView.setText(item.getDesc());
		holder.iconView.setImageResource(item.getIcon());
		return convertView;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	private class ProductViewHolder {
		private RelativeLayout rootLayout;
		private TextView profitsView;
		private TextView nameView;
		private ImageView iconView;
	}
}
