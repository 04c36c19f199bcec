/*
 * Binds home-page products to rows of home_product_item, each showing a name, an annual rate with
 * a percent sign, a status line and a formatted minimum purchase. The list passed in goes both to
 * ArrayAdapter, which supplies the row count, and to a field that getView reads rows from. Both
 * therefore refer to the same list object.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.HomeProductInfo;
import com.solvino.koudailicai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页产品adapter
 */
public class HomeProductAdapter extends ArrayAdapter {

	private List<HomeProductInfo> homeProductInfos = new ArrayList<HomeProductInfo>();
	private Context mContext;
	private LayoutInflater mLayoutInflater = null;

	public HomeProductAdapter(Context context, int textViewResourceId, List homeProductInfosList) {
		super(context, textViewResourceId, homeProductInfosList);
		mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		// The raw List is assigned unchecked, so its elements must be HomeProductInfo or getView
		// fails with ClassCastException.
		this.homeProductInfos = homeProductInfosList;
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		//为产品信息赋值
		HomeProductInfo productInfo = homeProductInfos.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			// Views are inflated once and cached in a ViewHolder tag; every bind below resets all
			// four texts, so recycled rows never keep old values.
			convertView = mLayoutInflater.inflate(R.layout.home_product_item, null);
			holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
			holder.product_interest = (TextView) convertView.findViewById(R.id.product_interest);
			holder.product_status_des = (TextView) convertView.findViewById(R.id.product_status_des);
			holder.product_purchase_des = (TextView) convertView.findViewById(R.id.product_purchase_des);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.product_name.setText(productInfo.getName());
		// The rate is shown as returned plus a percent sign, e.g. 8.5 becomes "8.5%".
		holder.product_interest.setText(productInfo.getApr() + "%");
		holder.product_status_des.setText(productInfo.getWords());
		// StringUtil.formatAmount formats the minimum investment, and the suffix meaning "yuan
		// minimum purchase" is appended.
		holder.product_purchase_des.setText(StringUtil.formatAmount(productInfo.getMinInvestMoney()) + "元起购");
		return convertView;
	}

	public static class ViewHolder {
		private TextView product_name; //产品名称
		private TextView product_interest;
		private TextView product_status_des;
		private TextView product_purchase_des;//起购金额
	}

}
