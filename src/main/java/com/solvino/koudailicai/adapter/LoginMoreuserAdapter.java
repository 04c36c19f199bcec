/*
 * Lists saved LoginMoreuserInfo accounts in a chooser, one row per account, showing the user name
 * as formatted by StringUtil.formatUserName. A marker image is shown or hidden on each row
 * depending on whether its account matches the stored username preference.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.LoginMoreuserInfo;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;

import java.util.List;

/**
 * 更多用户框适配
 * 
 */
public class LoginMoreuserAdapter extends ArrayAdapter {

	Context context;
	private List<LoginMoreuserInfo> persons;
	private LayoutInflater layoutInflater = null;

	public LoginMoreuserAdapter(Context context, int resource, List persons) {
		super(context, resource, persons);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.persons = persons;
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the entities' own ids rather than positions.
		return persons.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LoginMoreuserInfo loginMoreuserInfo = persons.get(position);
		ViewHolder holder;
		// Views are looked up once per inflated row and reused from the tag when the row is
		// recycled.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.activity_moreuser_info, null);
			holder = new ViewHolder();
			holder.moreUserView = (TextView) convertView
					.findViewById(R.id.moreuser);
			holder.moreUserImage = (ImageView) convertView
					.findViewById(R.id.moreuserimage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the displayed text is formatted; the match below compares the unformatted name.
		holder.moreUserView.setText(StringUtil.formatUserName(loginMoreuserInfo
				.getUserName()));

		// "username" is read from preferences on every bind. The marker shows only on the row
		// whose raw user name equals it.
		String phone = KDLCApplication.instance.getPreferences()
				.getString("username");
		// getUserName must be non-null here or equals throws; a null preference value just leaves
		// the marker hidden. Both branches set visibility so a recycled row drops an earlier
		// marker.
		if (loginMoreuserInfo.getUserName().equals(phone)) {
			holder.moreUserImage.setVisibility(View.VISIBLE);
		} else {
			holder.moreUserImage.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {
		TextView moreUserView;
		ImageView moreUserImage;
	}

}
