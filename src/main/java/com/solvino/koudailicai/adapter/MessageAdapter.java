/*
 * Builds the rows of a message list from MessageListInfo items, showing a formatted time, the
 * title and the content. Read messages are greyed on a light grey background, and unread ones use
 * dark text on white. A divider view is hidden only on the last row.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.MessageListInfo;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;

import java.util.List;

public class MessageAdapter extends ArrayAdapter {
	private LayoutInflater layoutInflater = null;
	private String url;
	private List<MessageListInfo> items;
	/**
	 * Parsed when the adapter is created; Integer.parseInt throws NumberFormatException, stopping
	 * construction, if the stored value is not a decimal integer.
	 */
	private int screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
	private int screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));

	/**
	 * The list is passed to ArrayAdapter and also kept in items, which getCount, getItem and
	 * getView read.
	 */
	public MessageAdapter(Context context, int resource, List items) {
		super(context, resource, items);
		this.layoutInflater = LayoutInflater.from(context);
		this.items = items;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取position所指定的数据
		MessageListInfo data = items.get(position);

		MessageHolder messageHolder = null;
		// Only a newly inflated row gets a holder; a recycled one brings its holder back through
		// the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_message_list, null);
			messageHolder = new MessageHolder();
			messageHolder.messageNameHolder = (TextView) convertView.findViewById(R.id.messagetime);
			messageHolder.messageInfoHolder = (TextView) convertView.findViewById(R.id.messageinfo);
			messageHolder.messageTitleHolder = (TextView) convertView.findViewById(R.id.messagetitle);
			messageHolder.viewLine = convertView.findViewById(R.id.view_line);
			convertView.setTag(messageHolder);
		} else {
			messageHolder = (MessageHolder) convertView.getTag();
		}
		messageHolder.messageNameHolder.setText(StringUtil.formatTime(data.getTime(), "yyyy-MM-dd HH:mm:ss"));
		messageHolder.messageInfoHolder.setText(data.getContent());
		messageHolder.messageTitleHolder.setText(data.getTitle());

		// Only the exact string "1" counts as read; null or any other value is shown as unread.
		// Both branches set all three text colours and the background, so a recycled row keeps
		// none from its last message.
		if ("1".equals(data.getIs_read())) {
			messageHolder.messageNameHolder.setTextColor(Color.parseColor("#aaaaaa"));
			messageHolder.messageInfoHolder.setTextColor(Color.parseColor("#aaaaaa"));
			messageHolder.messageTitleHolder.setTextColor(Color.parseColor("#aaaaaa"));
			convertView.setBackgroundColor(Color.parseColor("#f2f2f2"));
		} else {
			messageHolder.messageNameHolder.setTextColor(Color.parseColor("#333333"));
			messageHolder.messageInfoHolder.setTextColor(Color.parseColor("#666666"));
			messageHolder.messageTitleHolder.setTextColor(Color.parseColor("#333333"));
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		// With 3 messages only position 2 hides the divider; other rows set it back to visible
		// because rows are recycled.
		if (position == items.size() - 1) {
			messageHolder.viewLine.setVisibility(View.GONE);
		} else {
			messageHolder.viewLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private static class MessageHolder {
		private TextView messageNameHolder;
		private TextView messageInfoHolder;
		private TextView messageTitleHolder;
		private View viewLine;
	}
}
