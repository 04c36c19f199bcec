/*
 * Fills a grid with MemberPriviledge entries, one square cell each showing an icon, the privilege
 * name and its description. The icon loads from data_url through the Volley image loader, and a
 * local drawable chosen by PrivilegeIconMapper from the privilege name serves as both placeholder
 * and error image. Cells are sized from the width given to the constructor, and the right-hand
 * divider is hidden on every cell that ends a row of three.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.MemberPriviledge;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.util.PrivilegeIconMapper;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class MemberPriviledgeContentGridAdapter extends BaseAdapter {

	private List<MemberPriviledge> myPriviledges;
	private LayoutInflater layoutInflater = null;
	/**
	 * Used as both width and height of every cell, in pixels as LayoutParams expects.
	 */
	private int viewWidth;

	public MemberPriviledgeContentGridAdapter(Context context,
			List myPriviledges, int viewWidth) {
		layoutInflater = LayoutInflater.from(context);
		this.myPriviledges = myPriviledges;
		this.viewWidth = viewWidth;
	}

	@Override
	public int getCount() {
		return myPriviledges.size();
	}

	@Override
	public Object getItem(int position) {
		return myPriviledges.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The level is used as the id, so entries with the same level share one id.
		return myPriviledges.get(position).getLevel();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MemberPriviledge myPriviledge = myPriviledges.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.activity_my_priviledge_content_gi, null);
			holder = new ViewHolder();
			holder.ivMpcgiLevel = (NetworkImageView) convertView
					.findViewById(R.id.ivMpcgiLevel);
			holder.tvMpcgiLevelName = (TextView) convertView
					.findViewById(R.id.tvMpcgiLevelName);
			holder.tvMpcgiLevelDesc = (TextView) convertView
					.findViewById(R.id.tvMpcgiLevelDesc);
			holder.viewMpcgiLineRight = convertView
					.findViewById(R.id.viewMpcgiLineRight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The params are set on every bind, recycled cells included, so each cell stays viewWidth
		// by viewWidth; AbsListView.LayoutParams is the type a grid's children carry.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(viewWidth, viewWidth);
		convertView.setLayoutParams(layoutParams);

		// The mapper's drawable for this name stands in while the URL loads and if loading fails.
		holder.ivMpcgiLevel.setDefaultImageResId(PrivilegeIconMapper
				.getIconByName(myPriviledge.getData_name()));
		holder.ivMpcgiLevel.setErrorImageResId(PrivilegeIconMapper
				.getIconByName(myPriviledge.getData_name()));
		holder.ivMpcgiLevel.setImageUrl(myPriviledge.getData_url(),
				RequestManager.getImageLoader());
		holder.tvMpcgiLevelName.setText(myPriviledge.getData_name());
		holder.tvMpcgiLevelDesc.setText(myPriviledge.getData_desc());
		// 每行最后一列不显示右侧分隔线
		if (position % 3 == 2) {
			// Positions 2, 5 and 8 leave remainder 2 and lose the divider; the else branch
			// restores it on recycled cells.
			holder.viewMpcgiLineRight.setVisibility(View.GONE);
		} else {
			holder.viewMpcgiLineRight.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		private NetworkImageView ivMpcgiLevel;
		private TextView tvMpcgiLevelName;
		private TextView tvMpcgiLevelDesc;
		private View viewMpcgiLineRight;
	}
}
