/*
 * Builds the rows of a list of where funds go, choosing each row's kind from the item's info type.
 * Type 0 rows are headers inflated anew on every call. Type 1 rows bind name, amount and period
 * into a held layout whose click opens WebViewActivity with the item's URL. Any other type becomes
 * a new padded TextView holding the item's description, so only type 1 rows reuse convertView.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.MoneyToInfo;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.WebViewActivity;

import java.util.List;

public class MoneyToAdapter extends ArrayAdapter {

	private LayoutInflater layoutInflater = null;
	private List<MoneyToInfo> items;
	/**
	 * Kept for building the click Intent and the description TextView.
	 */
	private Context mContext;

	public MoneyToAdapter(Context context, int resource, List items) {
		super(context, resource, items);
		this.layoutInflater = LayoutInflater.from(context);
		this.items = items;
		this.mContext = context;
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
		return items.get(position).getId();
	}

	private final int VIEW_TYPE = 2;
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取position所指定的数据
		MoneyToInfo data = items.get(position);

		int type = data.getInfoType();
		ViewHolder viewHolder = null;

		if (type == TYPE_1 /* 头部，只需要展示文字 */) {
			// The header view gets no tag, so if it is later passed back as convertView for a type
			// 1 row, the instanceof test below rejects it and a new view is inflated.
			convertView = layoutInflater.inflate(R.layout.money_to_head, null);

		} else if (type == TYPE_2 /* 普通项目，每个项目都要绑定数据 */) {
			// 复用的视图可能来自其他类型的项，没有ViewHolder
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = layoutInflater.inflate(R.layout.money_to_head, null);
				viewHolder = new ViewHolder();
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.money = (TextView) convertView.findViewById(R.id.money);
				viewHolder.data = (TextView) convertView.findViewById(R.id.data);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Colours are applied through HTML font tags rather than setTextColor, and the name is
			// also underlined.
			viewHolder.title.setText(Html.fromHtml("<font color=\"#666666\"><u>" + data.getName() + "</u></font>"));
			viewHolder.money.setText(Html.fromHtml("<font color=\"#f03232\">" + data.getAmount() + "</font>"));
			viewHolder.data.setText(Html.fromHtml("<font color=\"#999999\">" + data.getPeriod() + "</font>"));
			// A new listener is set on each bind, so a recycled row opens the URL of the item it
			// now shows; data is captured from this call.
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {  
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,WebViewActivity.class);
					intent.putExtra("title", "资金去向");
					intent.putExtra("url", data.getProject_son_url());
					mContext.startActivity(intent);
				}
			});
		} else {
			// This branch creates a fresh TextView on every call, whatever convertView holds.
			TextView text = new TextView(mContext);
			convertView = text;

			// AbsListView.LayoutParams are used because the view goes straight into the list; it
			// fills the width and wraps its text in height.
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
			text.setTextColor(0xff999999);
			text.setText(data.getProject_son_desc());
			// The 15 dp padding on all four sides is converted to pixels through
			// StringUtil.dpToPx.
			text.setPadding(StringUtil.dpToPx(mContext, 15.0f), StringUtil.dpToPx(mContext, 15.0f), StringUtil.dpToPx(mContext, 15.0f),
					StringUtil.dpToPx(mContext, 15.0f));
		}

		return convertView;
	}

	// 文件内部类,ListView中每项对应的内容
	private class ViewHolder {

		private LinearLayout layout;

		private TextView title;

		private TextView money;

		private TextView data;
	}
}
