/*
 * Lists home-page products in rows of fragment_jome_newlist_item, showing name, annual rate, type
 * and purchase-rule text. When a row is first inflated, its height is set to 14% of the screen
 * height read from preferences. The rate's text size is shrunk for long values and restored for
 * short ones, because rows are recycled.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.HomeProductInfo;
import com.solvino.koudailicai.view.KDLCApplication;

import java.util.List;

public class HomeThreeItemAdapter extends BaseAdapter {

	private List<HomeProductInfo> homeProductInfos;
	private Context context;

	private int screenHeight;

	public HomeThreeItemAdapter(Context context, List<HomeProductInfo> homeProductInfos) {
		this.context = context;
		this.homeProductInfos = homeProductInfos;
		// The preference value must parse as an integer, otherwise NumberFormatException is thrown
		// from the constructor.
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
	}

	public int getCount() {
		return homeProductInfos.size();
	}

	public Object getItem(int position) {
		return homeProductInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_jome_newlist_item, null);
			holder = new ViewHolder();

			holder.product_apr = (TextView) convertView.findViewById(R.id.product_apr);//年化利率
			// Records the layout's original rate size in pixels once, so a recycled row that was
			// shrunk can be restored later.
			holder.aprTextSize = holder.product_apr.getTextSize();
			holder.product_name = (TextView) convertView.findViewById(R.id.product_name);// 产品名称
			holder.product_rule = (TextView) convertView.findViewById(R.id.product_rule);//申购规则描述
			holder.product_type = (TextView) convertView.findViewById(R.id.product_type);//产品类型

			holder.rl_homeitem = (RelativeLayout) convertView.findViewById(R.id.rl_homeitem);//每个item父View
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rl_homeitem.getLayoutParams();
			// This runs only on inflation, and recycled views keep it. With a 1920 px screen the
			// row is (int) 268.8 = 268 px high.
			lp.height = (int) (screenHeight * 0.14);
			holder.rl_homeitem.setLayoutParams(lp);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.product_name.setText(homeProductInfos.get(position).getName());
		holder.product_apr.setText(homeProductInfos.get(position).getApr());

		// 文字过长时缩小字号
		if (holder.product_apr.getText().length() > 8) {
			// Integer division gives a size in sp, because the one-argument setTextSize uses sp:
			// 10 characters give 184 / 10 = 18 sp, 12 give 15 sp.
			holder.product_apr.setTextSize((184 / (holder.product_apr.getText()).length()));
		} else {
			// Uses COMPLEX_UNIT_PX because aprTextSize came from getTextSize, which reports
			// pixels.
			holder.product_apr.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.aprTextSize);
		}
		//产品类型
		holder.product_type.setText(homeProductInfos.get(position).getWords_1());
		holder.product_rule.setText(homeProductInfos.get(position).getWords_2());

		return convertView;
	}

	/**
	 * sp转px
	 * @param context
	 * @param spValue
	 * @return
	 */
	public int sp2px(Context context, float spValue) {
		// scaledDensity includes the user's font scale, and adding 0.5 before the cast rounds to
		// nearest, e.g. 14 sp at 3.0 gives 42 px.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	class ViewHolder {
		RelativeLayout rl_homeitem;
		TextView product_name, product_apr, product_type, product_rule;
		float aprTextSize;
	}
}
