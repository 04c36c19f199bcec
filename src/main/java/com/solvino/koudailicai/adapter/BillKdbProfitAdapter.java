/*
 * Feeds a list of kdbprofitInfo entries into two row layouts. The header layout shows a total
 * amount with a label built from the entry's date. List rows show a date, an amount and a
 * horizontal bar split by the entry's percentage. Each entry's getInfoType picks the layout: type
 * 1 list rows get red highlighting, while other list rows stay white. Screen height and width are
 * read once from the app preferences in the constructor and size the header, the row height and
 * the bar widths. progress, maxProgress and subStr are fields overwritten on every getView call,
 * not per-row state.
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

public class BillKdbProfitAdapter extends ArrayAdapter {

	private LayoutInflater layoutInflater = null;

	private List<kdbprofitInfo> kdbProfitsList = null;

	final int VIEW_TYPE = 3;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	private double progress;
	private int maxProgress;
	private int screenHeight;
	private int screenWidth;
	private String subStr;
	private RelativeLayout kdblistlayout;

	/**
	 * The screenHeight and screenWidth preferences must hold integer strings before construction,
	 * or Integer.parseInt throws.
	 */
	public BillKdbProfitAdapter(Context context, int textViewResourceId,
			List object) {
		super(context, textViewResourceId, object);
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences()
				.getPreference("screenHeight"));
		screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences()
				.getPreference("screenWidth"));
		layoutInflater = LayoutInflater.from(context);
		kdbProfitsList = object;
	}

	/**
	 * A null entry falls back to the header type. Any value returned must lie from 0 to 2, the
	 * range allowed by getViewTypeCount.
	 */
	public int getItemViewType(int position) { // 区分列表类型  
		kdbprofitInfo mkdbprofitInfo = this.kdbProfitsList.get(position);
		if (mkdbprofitInfo != null) {
			return mkdbprofitInfo.getInfoType();
		}
		return TYPE_1;

	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public int getCount() {
		return this.kdbProfitsList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.kdbProfitsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return this.kdbProfitsList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		AccountHolder accountHolder;
		ViewHolder holder;
		kdbprofitInfo kdbInfovalue = this.kdbProfitsList.get(position);
		// Type 0 uses the header layout; all other types share the list-row layout.
		int type = getItemViewType(position);
		if (type == TYPE_1) {
			// handle accountView convertView
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.activity_kdb_detailinfo, null);
				RelativeLayout mlayout = (RelativeLayout) convertView.findViewById(R.id.kdbmoneylayout);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mlayout.getLayoutParams();
				// Header height is 22% of screen height and is set only when the view is first
				// inflated.
				layoutParams.height = (int) (screenHeight * 0.22);
				mlayout.setLayoutParams(layoutParams);
				accountHolder = new AccountHolder();
				accountHolder.kdbtotalmoney = ((NumChangeTextView) convertView.findViewById(R.id.kdbmoney));
				accountHolder.kdbname = ((TextView) convertView.findViewById(R.id.kdbname));
				convertView.setTag(accountHolder);
			} else {
				accountHolder = (AccountHolder) convertView.getTag();
			}
			accountHolder.kdbtotalmoney.setNumText(StringUtil.formatMoney(kdbInfovalue.getKdb_profits()));
			// Takes the second-to-last character of kdb_date. If it is "0", only the last
			// character is used, so a date ending in "03" gives "3月收益（元）" while one ending in "12"
			// gives "12月收益（元）". kdb_date needs at least two characters.
			subStr = kdbInfovalue.getKdb_date().substring(
					kdbInfovalue.getKdb_date().length() - 2,
					kdbInfovalue.getKdb_date().length() - 1);
			if (subStr.equals("0")) {
				accountHolder.kdbname.setText(kdbInfovalue.getKdb_date().substring(
						kdbInfovalue.getKdb_date().length() - 1,
						kdbInfovalue.getKdb_date().length())
						+ "月收益（元）");

			} else {
				accountHolder.kdbname.setText(kdbInfovalue.getKdb_date().substring(
						kdbInfovalue.getKdb_date().length() - 2,
						kdbInfovalue.getKdb_date().length())
						+ "月收益（元）");
			}
			return convertView;
		} else {
			// handle list item convertView
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.activity_kdb_listinfo, null);
				holder = new ViewHolder();
				holder.kdblistlayout = ((RelativeLayout) convertView.findViewById(R.id.kdblistlayout));
				holder.kdbdate = ((TextView) convertView.findViewById(R.id.kdbdate));
				holder.kdbmoney = ((TextView) convertView.findViewById(R.id.kdbminmoney));
				holder.kdbmaxmoney = ((TextView) convertView.findViewById(R.id.kdbmaxmoney));
				holder.blank = ((TextView) convertView.findViewById(R.id.blank));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.kdblistlayout.getLayoutParams();
			// Row height is 7% of screen height, e.g. 140 px on a 2000 px screen, and is applied
			// on every bind.
			layoutParams.height = (int)(screenHeight * 0.07);
			holder.kdblistlayout.setLayoutParams(layoutParams);
			// Background colours are set in both branches so that a recycled row loses the other
			// type's highlight.
			if(type == TYPE_2){
				holder.kdbdate.setBackgroundColor(Color.rgb(253, 83, 83));
				holder.kdbmoney.setBackgroundColor(Color.rgb(253, 83, 83));
				holder.kdbmaxmoney.setBackgroundColor(Color.rgb(231, 231, 231));
				holder.blank.setBackgroundColor(Color.rgb(253, 83, 83));
				holder.kdbdate.setTextColor(Color.rgb(255,255,255));
				holder.kdbmoney.setTextColor(Color.rgb(255, 255, 255));
			}else {
				holder.kdbdate.setBackgroundColor(Color.rgb(255,255, 255));
				holder.kdbmoney.setBackgroundColor(Color.rgb(255,255, 255));
				holder.blank.setBackgroundColor(Color.rgb(255, 255, 255));
				holder.kdbmaxmoney.setBackgroundColor(Color.rgb(231, 231, 231));
			}
			holder.kdbdate.setText(kdbInfovalue.getKdb_date());
			holder.kdbmoney.setText(StringUtil.formatMoney(kdbInfovalue.getKdb_money()));
			progress = Double.parseDouble(kdbInfovalue.getPercentage());
			// The percentage is a fraction rounded up to a whole percent. For example, "0.354"
			// gives 35.4, ceil gives 36, so gs is 0.36. A non-numeric percentage throws
			// NumberFormatException.
			maxProgress = (int)Math.ceil(progress * 100.0);
			double gs = 1.0 * (maxProgress * 1.0 / 100.0);
			RelativeLayout.LayoutParams maxMoneyParams = (RelativeLayout.LayoutParams) holder.kdbmaxmoney.getLayoutParams();
			// The bar track is the screen width less 160 dp; blank takes gs of it and kdbmaxmoney
			// takes the rest. With screenWidth 1080 and dpToPx(160) returning 480, the track is
			// 600, so gs 0.36 gives blank 216 px and kdbmaxmoney 384 px.
			maxMoneyParams.width = (int)((screenWidth - 
					KDLCApplication.instance.dpToPx(160.0F)) * (1.0 - gs));
			holder.kdbmaxmoney.setLayoutParams(maxMoneyParams);
			RelativeLayout.LayoutParams blankParams = (RelativeLayout.LayoutParams) holder.blank.getLayoutParams();
			blankParams.width =(int)(gs * (screenWidth - KDLCApplication.instance.
			        dpToPx(160.0F)));
			holder.blank.setLayoutParams(blankParams);
		}
		return convertView;
	}

	private static class AccountHolder {
		private NumChangeTextView kdbtotalmoney;
		private TextView kdbname;

	}

	private static class ViewHolder {
		private RelativeLayout kdblistlayout;
		private TextView kdbdate;
		private TextView kdbmoney;
		private TextView kdbmaxmoney;
		private TextView blank;
	}

}
