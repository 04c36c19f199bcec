/*
 * Binds exchange items into list rows, in the order of the given list; each row shows a remote
 * image, a title and a description. A row is inflated once and its views are kept in a holder on
 * the view's tag. Every call then rebinds all three views, so a reused row never shows the
 * previous item's content.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ExechangeItem;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/***
 * @Description: 首页靠前积分商场的adapter
 * 
 */
public class NewHomeIntSpAdapter extends BaseAdapter {

	private List<ExechangeItem> homeIntegralShops;

	private Context context;

	public NewHomeIntSpAdapter(List<ExechangeItem> homeIntegralShops, Context context) {
		this.homeIntegralShops = homeIntegralShops;
		this.context = context;
	}

	@Override
	public int getCount() {
		return homeIntegralShops.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return homeIntegralShops.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			// Inflated against the parent without attaching, so the root's layout attributes are
			// resolved by the list's layout params while the list itself adds the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_integralshope, parent, false);
			holder.networkImageView = (NetworkImageView) convertView.findViewById(R.id.iv_commodityIcon);
			holder.tv_integralShopeTitle = (TextView) convertView.findViewById(R.id.tv_commodityName);
			holder.tv_shopeLimit = (TextView) convertView.findViewById(R.id.tv_commodityLimit);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Placeholder and error image are the same drawable and are set on every bind, so the slot
		// shows it while the URL loads and also if the load fails; images come through the shared
		// loader from RequestManager.
		holder.networkImageView.setErrorImageResId(R.drawable.home_shopjiang);
		holder.networkImageView.setDefaultImageResId(R.drawable.home_shopjiang);
		holder.networkImageView.setImageUrl(homeIntegralShops.get(position).getImage_url(),
				RequestManager.getImageLoader());
		holder.tv_integralShopeTitle.setText(homeIntegralShops.get(position).getTitle());
		holder.tv_shopeLimit.setText(homeIntegralShops.get(position).getDesc());

		return convertView;
	}

	class ViewHolder {
		NetworkImageView networkImageView;
		TextView tv_integralShopeTitle;
		TextView tv_shopeLimit;

	}
}
