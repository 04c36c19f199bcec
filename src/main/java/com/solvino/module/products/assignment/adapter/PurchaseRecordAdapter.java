/*
 * Turns the shared list of TransPurchaseItemBean into list rows of two kinds, chosen by each
 * item's info type. Type 0 gets a fresh header layout each time. Every other type uses a recycled
 * record row that shows the time, the user name and the formatted money, with its TextViews cached
 * in a ViewHolder tag.
 */
package com.solvino.module.products.assignment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.module.products.assignment.bean.TransPurchaseItemBean;

import java.util.List;

public class PurchaseRecordAdapter extends BaseAdapter {

	// 转入的默认类型
	private final int defaultType = 0;
	/**
	 * Android expects getItemViewType to return values from 0 to this count minus one, so info
	 * types are limited to 0 and 1.
	 */
	private final int viewTypeCount = 2;
	private Context context;

	private LayoutInflater inflater = null;

	private List<TransPurchaseItemBean> items;

	/**
	 * The list is stored as given, not copied, so later changes by the owner show up after
	 * notifyDataSetChanged.
	 */
	public PurchaseRecordAdapter(Context context, List items) {
		super();
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// A null item falls back to defaultType, so it is drawn as a header row.
		TransPurchaseItemBean item = items.get(position);
		if (item != null) {
			return item.getInfoType();
		}
		return defaultType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransPurchaseItemBean item = items.get(position);
		// Type-0 rows ignore convertView and inflate a new layout every time; they get no holder
		// and no data binding.
		if (getItemViewType(position) == 0) {

			convertView = inflater.inflate(R.layout.layout_selftcenter_transrecods_item, null);
		} else {
			// A recycled convertView passed for a non-zero type already carries a ViewHolder, so
			// it is only inflated and tagged when null.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.layout_selfcenter_trans_purchase_item, null);


				ViewHolder holder = new ViewHolder();
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
				holder.phoneText = (TextView) convertView.findViewById(R.id.tv_iphone);

				holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);

				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			//设置item的每一项bean各项值
			holder.timeText.setText(item.getTime());
			holder.phoneText.setText(item.getUser_name());

			holder.moneyText.setText(StringUtil.formatMoney(item.getMoney()));
		}
		return convertView;
	}

	static private class ViewHolder {
		private TextView timeText;
		private TextView phoneText;
		private TextView moneyText;

	}

}
