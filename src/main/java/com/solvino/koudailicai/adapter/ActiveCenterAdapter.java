/*
 * Binds each activity into a row inflated from the given layout. The row's five views are cached
 * in a holder stored as the view's tag, so recycled rows skip findViewById. The thumbnail loads
 * through Volley's NetworkImageView using the image loader from RequestManager, with a default
 * banner drawable set for it.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ActiveCenterInfo;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * Rows of the activity center: picture, title, time, abstract and tag of each activity.
 */
public class ActiveCenterAdapter extends ArrayAdapter<ActiveCenterInfo> {

	private LayoutInflater layoutInflater;

	private int resource;

	public ActiveCenterAdapter(Context context, int resource, List<ActiveCenterInfo> items) {
		super(context, resource, items);
		this.layoutInflater = LayoutInflater.from(context);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActiveCenterInfo info = getItem(position);
		ActiveHolder holder;
		// A fresh row gets its holder here. A recycled row must have been built by this adapter,
		// so its tag is an ActiveHolder.
		if (null == convertView) {
			convertView = layoutInflater.inflate(resource, null);
			holder = new ActiveHolder();
			holder.thumbnail = (NetworkImageView) convertView.findViewById(R.id.activethumbnail);
			holder.title = (TextView) convertView.findViewById(R.id.activetitle);
			holder.time = (TextView) convertView.findViewById(R.id.activetime);
			holder.summary = (TextView) convertView.findViewById(R.id.activesummary);
			holder.tag = (TextView) convertView.findViewById(R.id.activetag);
			convertView.setTag(holder);
		} else {
			holder = (ActiveHolder) convertView.getTag();
		}
		// Set before setImageUrl so the default drawable is in place while this row's image loads.
		holder.thumbnail.setDefaultImageResId(R.drawable.banner_default);
		holder.thumbnail.setImageUrl(info.getThumbnail(), RequestManager.getImageLoader());
		holder.title.setText(info.getTitle());
		holder.time.setText(info.getTimeString());
		holder.summary.setText(info.getAbstracts());
		holder.tag.setText(info.getTag_name());
		return convertView;
	}

	/**
	 * Holds the row's views, found once when the row is inflated.
	 */
	private static class ActiveHolder {
		NetworkImageView thumbnail;
		TextView title;
		TextView time;
		TextView summary;
		TextView tag;
	}
}
