/*
 * Binds push records into list rows showing each record's time and content text. Rows are inflated
 * once, their two text views are kept in a holder stored as the view's tag, and both are rebound
 * on every call.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.jpush.PushRecord;
import com.solvino.koudailicai.view.KDLCApplication;

import java.util.List;

/**
 * 消息中心（通知类）列表适配器
 * 
 */
public class NotificationListAdapter extends ArrayAdapter<PushRecord> {

	private LayoutInflater layoutInflater = null;

	private List<PushRecord> notifications = null;

	private int screenWidth, screenHeight;

	public NotificationListAdapter(Context context, int textViewResourceId, List<PushRecord> items) {
		super(context, textViewResourceId, items);

		layoutInflater = LayoutInflater.from(context);

		// The stored screen size is parsed with Integer.parseInt, so a missing or non-numeric
		// preference throws NumberFormatException here.
		screenHeight = Integer
				.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenHeight"));
		screenWidth = Integer
				.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenWidth"));
		notifications = items;
	}

	/**
	 * Counts the list reference kept by this class, which is the same list passed to ArrayAdapter;
	 * getItemId is not overridden, so ids are positions.
	 */
	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override
	public PushRecord getItem(int position) {
		return notifications.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PushRecord item = notifications.get(position);

		ViewHolder holder;
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.notification_list_item, null);

			holder = new ViewHolder();
			holder.notification_time = (TextView) convertView.findViewById(R.id.notification_time);
			holder.notification_content = (TextView) convertView.findViewById(R.id.notification_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The time is shown as the raw value turned into text by String.valueOf, without date
		// formatting.
		holder.notification_time.setText(String.valueOf(item.getTime()));
		holder.notification_content.setText(item.getContent());

		return convertView;

	}

	public static class ViewHolder {

		private TextView notification_content;

		private TextView notification_time;

	}

}
