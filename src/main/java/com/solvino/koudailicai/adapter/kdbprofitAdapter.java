/*
 * Shows profit data as a header row (view type 0) with a total in a NumChangeTextView, plus list
 * rows that each show a date, an amount and a horizontal bar. The bar is split between the blank
 * and kdbmaxmoney widths according to the item's percentage. Each item's type comes from
 * getInfoType, and getViewTypeCount reports 3, so ListView hands getView only convertViews
 * inflated for the same type; that is why the tag casts to AccountHolder or ViewHolder hold.
 * Screen sizes are read once in the constructor and set the row heights and bar widths.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.kdbprofitInfo;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;

import java.util.List;

public class kdbprofitAdapter extends ArrayAdapter
{
	private List<kdbprofitInfo> kdbProfitsList;
	// 布局装载器对象
	private LayoutInflater layoutInflater = null;
	/**
	 * These are fields, not per-row values. A row with an empty percentage gets a zero width
	 * share.
	 */
	private double progress ;
	/**
	 * Bar fill in hundredths, taken from ceil(percentage * 100).
	 */
	private int maxProgress;
	/**
	 * Both sizes are read once in the constructor: screenHeight sets the row heights, screenWidth
	 * the bar widths.
	 */
	private int screenHeight;
	private int screenWidth;
	/**
	 * ListView requires getItemViewType to return a value from 0 to VIEW_TYPE - 1, so getInfoType
	 * must stay within 0..2, even though only 0 and 1 have names here.
	 */
	final  int VIEW_TYPE =  3;  
	final  int TYPE_1 =  0 ;  
	final  int TYPE_2 =  1 ;
	private RelativeLayout kdblistlayout;
	/**
	 * 构造函数
	 */
	public kdbprofitAdapter(Context context, int textViewResourceId, List objects)
	{
		super(context, textViewResourceId, objects);
		// Integer.parseInt throws NumberFormatException in the constructor if a stored value is
		// not a decimal integer.
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getValue("screenHeight"));
		screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getValue("screenWidth"));
		layoutInflater = LayoutInflater.from(context);
		this.kdbProfitsList = objects;
	}

	@Override
	public int getItemViewType(int position) {
		kdbprofitInfo kdb = kdbProfitsList.get(position);
	    // A null element is reported as type 0, the header type.
	    if (null != kdb) {
	        return kdb.getInfoType();
	    } else {
	        return TYPE_1;
	    }
	}
	
	@Override
	public int getViewTypeCount() {
	    return VIEW_TYPE;
	}
	//数据个数
	@Override
	public int getCount() {
		return kdbProfitsList.size();
	}

	//位置
	@Override
	public Object getItem(int position) {
		return kdbProfitsList.get(position);
	}
	
	//单个ID
	@Override
	public long getItemId(int position) {
		return kdbProfitsList.get(position).getId();
	}

	/**
	 * 取得指定位置显示给用户的视图
	 * 
	 * @param position
	 *            数据在数据集adapter中的位置
	 * @param convertView
	 *            一个缓存的View
	 * @param parent
	 *            这个View最终会被添加到parent里面去
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		kdbprofitInfo kdbprofit = kdbProfitsList.get(position);
		AccountHolder accountHolder;
		ViewHolder viewHolder;
		int type =getItemViewType(position);    //获取 viewType
		// Type 0 is the header; every other type takes the list-row branch.
		if (0== type   ) {   		
			// 如果缓存为空，则需要创建View
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.activity_kdb_detailinfo,null);
				RelativeLayout layout = (RelativeLayout)convertView.findViewById(R.id.kdbmoneylayout);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
				// The header height is set once, at inflation, to 22% of the screen height; for
				// example, 2000 px gives 440 px.
				params.height = (int)(screenHeight*0.22);
				layout.setLayoutParams(params);
				accountHolder = new AccountHolder();
				accountHolder.kdbtotalmoney = (NumChangeTextView) convertView.findViewById(R.id.kdbmoney);
				convertView.setTag(accountHolder);
			} else {
				accountHolder = (AccountHolder) convertView.getTag();
			}
			accountHolder.kdbtotalmoney.setNumText(StringUtil.formatMoney(kdbprofit.getKdb_profits()));
		}else{
			// 如果缓存为空，则需要创建View
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.activity_kdb_listinfo,null);
				viewHolder = new ViewHolder();
				viewHolder.kdblistlayout = (RelativeLayout)convertView.findViewById(R.id.kdblistlayout);
				viewHolder.kdbdate = (TextView) convertView.findViewById(R.id.kdbdate);
				viewHolder.kdbmoney = (TextView) convertView.findViewById(R.id.kdbminmoney);
				viewHolder.kdbmaxmoney = (TextView) convertView.findViewById(R.id.kdbmaxmoney);
				viewHolder.blank = (TextView) convertView.findViewById(R.id.blank);
				viewHolder.tv_end_desc = (TextView) convertView.findViewById(R.id.tv_end_desc);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			} 
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.kdblistlayout.getLayoutParams();
			// The list-row height is reapplied on every bind at 7% of the screen height; for
			// example, 2000 px gives 140 px.
			params.height = (int)(screenHeight*0.07);
			viewHolder.kdblistlayout.setLayoutParams(params);
			// Only type 1 gets 253,83,83 fills and white text; type 2 falls into the else branch
			// with white fills.
			if(type == TYPE_2 ){
				viewHolder.kdbdate.setBackgroundColor(Color.rgb(253, 83, 83));
				viewHolder.kdbmoney.setBackgroundColor(Color.rgb(253, 83, 83));
				viewHolder.kdbmaxmoney.setBackgroundColor(Color.rgb(231, 231, 231));
				viewHolder.blank.setBackgroundColor(Color.rgb(253, 83, 83));
				viewHolder.kdbdate.setTextColor(Color.rgb(255, 255, 255));
				viewHolder.kdbmoney.setTextColor(Color.rgb(255, 255, 255));
			}else{
				viewHolder.kdbdate.setBackgroundColor(Color.rgb(255, 255, 255));
				viewHolder.kdbmoney.setBackgroundColor(Color.rgb(255, 255, 255));
				viewHolder.blank.setBackgroundColor(Color.rgb(255, 255, 255));
				viewHolder.kdbmaxmoney.setBackgroundColor(Color.rgb(231, 231, 231));
			}
			// When both money and percentage are empty, the row shows only kdb_date in tv_end_desc
			// and hides the bar layout.
			if (StringUtil.isEmpty(kdbprofit.getKdb_money()) && StringUtil.isEmpty(kdbprofit.getPercentage()) ){
				viewHolder.tv_end_desc.setVisibility(View.VISIBLE);
				viewHolder.kdblistlayout.setVisibility(View.GONE);
				viewHolder.tv_end_desc.setText(kdbprofit.getKdb_date());
			}else{
				viewHolder.tv_end_desc.setVisibility(View.GONE);
				viewHolder.kdblistlayout.setVisibility(View.VISIBLE);
				if(!StringUtil.isEmpty(kdbprofit.getKdb_money())){
					viewHolder.kdbmoney.setText(StringUtil.formatMoney(kdbprofit.getKdb_money()));
				}else{
					viewHolder.kdbmoney.setText("");
				}
				if(!StringUtil.isEmpty(kdbprofit.getPercentage())){
					// For example, "0.456" gives 45.6, which ceil turns into 46; a non-numeric
					// string makes parseDouble throw NumberFormatException.
					progress = Double.parseDouble(kdbprofit.getPercentage());
					maxProgress = (int)Math.ceil(progress*100);
				}else{
					maxProgress = 0;
				}
				viewHolder.kdbdate.setText(kdbprofit.getKdb_date());
			}
			// The bar width is the screen width minus dpToPx(160f), split by s. If the screen is
			// 1080 px and dpToPx gives 480, that is 600 px; maxProgress 46 gives s = 0.46, so
			// blank is 276 px and kdbmaxmoney is 324 px.
			double k = maxProgress*1.0/100.0;
			double s = 1.0*k;
			RelativeLayout.LayoutParams maxMoneyParams = (RelativeLayout.LayoutParams)viewHolder.kdbmaxmoney.getLayoutParams();
			maxMoneyParams.width = (int)((screenWidth-KDLCApplication.instance.dpToPx(160f))*(1-s));
			viewHolder.kdbmaxmoney.setLayoutParams(maxMoneyParams);
			RelativeLayout.LayoutParams blankParams = (RelativeLayout.LayoutParams)viewHolder.blank.getLayoutParams();
			blankParams.width = (int)((s)*(screenWidth-KDLCApplication.instance.dpToPx(160f)));
			viewHolder.blank.setLayoutParams(blankParams);
		}
		return convertView;
   }

	/**
	 * Holds the header row's total view, found once at inflation.
	 */
	private static class AccountHolder
	{
		private NumChangeTextView kdbtotalmoney;
	}
	/**
	 * Holds the list row's views, found once per inflated row and reused through the view tag.
	 */
	private static class ViewHolder
	{
		private TextView kdbdate;
		private TextView kdbmoney;
		private TextView kdbmaxmoney;
		private TextView blank;
		private RelativeLayout kdblistlayout;
		private TextView tv_end_desc;
	}
}
