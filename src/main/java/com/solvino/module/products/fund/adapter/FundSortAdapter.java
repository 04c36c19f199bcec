/*
 * Lists FundSortItem choices as rows that show the item's name. A row whose item reports
 * isSelected gets the red colour and the selected drawable, and any other row gets the label
 * colour and no image. Selection state lives on the items, so a caller changes the flags there and
 * refreshes the list. Rows reuse a holder kept in the view tag.
 */
package com.solvino.module.products.fund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.module.products.fund.bean.FundSortItem;

import java.util.List;

public class FundSortAdapter extends BaseAdapter {
	private Context context;
	private List<FundSortItem> items;
	private int selectedColor;
	private int normalColor;
	private int spare;
	
	public FundSortAdapter(Context ctx, List<FundSortItem> items) {
		this.context = ctx;
		this.items = items;
		selectedColor = ctx.getResources().getColor(R.color.global_red_color);
		normalColor = ctx.getResources().getColor(R.color.global_label_color);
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
		FundSortItem item = items.get(position);
		
		FundSortHolder holder = null;
		if (null == convertView) {
			holder = new FundSortHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_adapter_fund_sort_item, parent, false);

			holder.nameView = (TextView) convertView.findViewById(R.id.tv_sort_name);
			holder.iconView = (ImageView) convertView.findViewById(R.id.im_sort_selector);
			convertView.setTag(holder);
		} else {
			holder = (FundSortHolder) convertView.getTag();
		}

		holder.nameView.setText(items.get(position).getName());
		// Both branches set the colour and the icon, so a recycled row never carries a previous
		// row's selection look.
		if(item.isSelected()){
			holder.nameView.setTextColor(selectedColor);
			holder.iconView.setImageResource(R.drawable.icon_fund_sort_item_selected);
		}else{
			holder.nameView.setTextColor(normalColor);
			// Resource id 0 clears the image rather than loading a drawable.
			holder.iconView.setImageResource(0);
		}
		
		return convertView;
	}
	
	class FundSortHolder {
		private TextView nameView;
		private ImageView iconView;
	}
}
