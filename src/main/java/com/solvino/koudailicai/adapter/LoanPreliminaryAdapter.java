/*
 * Serves photo groups straight from the caller's list, which it keeps by reference, so changes to
 * that list show after notifyDataSetChanged. Each row uses the fixed
 * activity_loan_preliminary_item layout. Its title, status and message views are cached in a
 * holder on the view's tag.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.LoanUpLoadParentPhoto;

import java.util.List;

/**
 * The loan review's photo columns: each row shows the column's title, its review status and the
 * server's message for it.
 */
public class LoanPreliminaryAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<LoanUpLoadParentPhoto> list;

	public LoanPreliminaryAdapter(Context context, List<LoanUpLoadParentPhoto> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its three views once, and a recycled row reuses the holder from its
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_loan_preliminary_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.message = (TextView) convertView.findViewById(R.id.tv_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LoanUpLoadParentPhoto photo = list.get(position);
		holder.title.setText(photo.getTitle());
		holder.status.setText(photo.getStatus_info());
		holder.message.setText(photo.getMessage());
		return convertView;
	}

	/**
	 * Caches the three text views of one row.
	 */
	private static class ViewHolder {
		TextView title;
		TextView status;
		TextView message;
	}
}
