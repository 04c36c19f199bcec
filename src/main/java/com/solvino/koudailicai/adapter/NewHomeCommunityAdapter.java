/*
 * Feeds a list of community question entries into list rows, one row per entry in the order of the
 * given list. Each row shows the entry's answer count, view count and question text. A reused row
 * gets its looked-up text views back from a holder kept in the view's tag, so only the text is
 * rebound.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.NewHomeComminutyInfo;

import java.util.List;

/***
 * @Description: 首页社区中内容适配器
 * 
 */
public class NewHomeCommunityAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so changes to the caller's list show up on the next refresh;
	 * a null list makes getCount throw.
	 */
	private List<NewHomeComminutyInfo> homeComminutyInfos;

	private Context context;

	public NewHomeCommunityAdapter(List<NewHomeComminutyInfo> homeComminutyInfos, Context context) {
		this.homeComminutyInfos = homeComminutyInfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return homeComminutyInfos.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return homeComminutyInfos.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The three text views are looked up only when a new row is inflated; a recycled row gets
		// its holder back from the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.honme_comminutyitem, null);
			holder.tv_cloud_number = (TextView) convertView.findViewById(R.id.cloud_number);
			holder.tv_eye_number = (TextView) convertView.findViewById(R.id.eye_number);
			holder.tv_comminuty_content = (TextView) convertView.findViewById(R.id.comminuty_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_cloud_number.setText(homeComminutyInfos.get(position).getAnswer_count());
		holder.tv_comminuty_content.setText(homeComminutyInfos.get(position).getQuestion_content());
		holder.tv_eye_number.setText(homeComminutyInfos.get(position).getView_count());

		return convertView;
	}

	class ViewHolder {

		TextView tv_comminuty_content;
		TextView tv_eye_number;
		TextView tv_cloud_number;
	}
}
