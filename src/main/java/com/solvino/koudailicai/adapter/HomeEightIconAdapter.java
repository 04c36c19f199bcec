/*
 * Supplies the home screen's icon grid: each cell shows a remote image and title from a list of
 * HomeEightIconInfo or, when that list is empty, one of four built-in drawables and titles. The
 * constructor reads the screen size from the application's preferences and builds the local title
 * and icon lists. getView uses the screen size to scale the icon and text, then picks remote or
 * local content. The list is held by reference, so callers change it and then call upDateAdapter,
 * which calls notifyDataSetChanged.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.HomeEightIconInfo;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.view.KDLCApplication;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeEightIconAdapter extends BaseAdapter {

	private Context context;
	private int screenWidth;
	private int screenHeight;

	private List<HomeEightIconInfo> homeEightIconInfosList;
	private List<String> titleList ;
	private List<Integer> iconList;
	private List<String> extraList;

	/**
	 * 构造方法
	 * @param context
	 * @param homeEightIconInfosList
	 */
	public HomeEightIconAdapter(Context context, List<HomeEightIconInfo> homeEightIconInfosList) {
		this.homeEightIconInfosList = homeEightIconInfosList;
		this.context = context;
		
		// Both dimensions are stored as strings in preferences and must parse as integers, or
		// Integer.parseInt throws NumberFormatException and the adapter cannot be built.
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
		screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
		
		//八图图标数据
		String[] strTitleArray = {"天天摇/签到","邀请有奖","口袋社区","服务中心"};		
		// Icons are paired with titles by index, so both arrays must stay the same length; the
		// loop below walks the title array and reads this one at the same index.
		int [] IntIconArray = {R.drawable.shake_icon,R.drawable.home_myivate,R.drawable.community_icon,R.drawable.safe_icon};
		
		titleList = new ArrayList<String>();
		iconList = new ArrayList<Integer>();
		extraList = new ArrayList<String>();
		for(int i=0 ; i<strTitleArray.length ; i++){
			titleList.add(strTitleArray[i]);
			iconList.add(IntIconArray[i]);
			
			if(i > 7){
				extraList.add(strTitleArray[i]);
			}
		}
	}

	@Override
	public int getCount() {
		// With no server data the grid falls back to four built-in entries, matching the sizes of
		// titleList and iconList used in getView.
		if (homeEightIconInfosList.size() > 0) {
			return homeEightIconInfosList.size();
		} else {
			return 4;
		}

	}

	@Override
	public Object getItem(int position) {
		return homeEightIconInfosList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EightViewHolder eightViewHolder;
		ImageLoader imageLoader = RequestManager.getImageLoader();
		if (convertView == null) {
			eightViewHolder = new EightViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_home_griditem, null);
			eightViewHolder.image_icon = (NetworkImageView) convertView.findViewById(R.id.shake_icon1);
			eightViewHolder.text_item = (TextView) convertView.findViewById(R.id.shake_text1);
			convertView.setTag(eightViewHolder);
		} else {
			eightViewHolder = (EightViewHolder) convertView.getTag();
		}
		// Icon size is a fixed fraction of the screen: on 1080 x 1920 this gives (int) 83.8 = 83
		// px wide and (int) 91.08 = 91 px high.
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.0776), (int) (screenHeight * 0.04744));
		
		eightViewHolder.image_icon.setLayoutParams(iconParams);
		// Integer division in pixels, e.g. 1080 / 26 = 41 px.
		eightViewHolder.text_item.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth/26);
		
		// The first four cells get a per-position placeholder, shown while a remote image loads,
		// and an error image, shown if loading fails; positions 4 and up get none set here.
		switch (position) {
		case 0:
			eightViewHolder.image_icon.setDefaultImageResId(R.drawable.shake_icon);
			eightViewHolder.image_icon.setErrorImageResId(R.drawable.shake_icon);
			break;
		case 1:
			eightViewHolder.image_icon.setDefaultImageResId(R.drawable.home_myivate);
			eightViewHolder.image_icon.setErrorImageResId(R.drawable.home_myivate);
			break;
		case 2:
			eightViewHolder.image_icon.setDefaultImageResId(R.drawable.community_icon);
			eightViewHolder.image_icon.setErrorImageResId(R.drawable.community_icon);
			break;
		case 3:
			eightViewHolder.image_icon.setDefaultImageResId(R.drawable.safe_icon);
			eightViewHolder.image_icon.setErrorImageResId(R.drawable.safe_icon);
			break;
		default:
			break;
		}

		if (homeEightIconInfosList.size() > 0) {
			// Clears any local icon left as background when this recycled view last showed
			// fallback content, so it does not show behind the remote image.
			eightViewHolder.image_icon.setBackgroundResource(0);
			eightViewHolder.image_icon.setImageUrl(homeEightIconInfosList.get(position).getImageUrl(), imageLoader);
			eightViewHolder.text_item.setText(homeEightIconInfosList.get(position).getTitle());
		} else {
			// Fallback draws the icon as the view background instead of loading it through
			// setImageUrl.
			eightViewHolder.image_icon.setBackgroundResource(iconList.get(position));
			eightViewHolder.text_item.setText(titleList.get(position));
		}

		return convertView;
	}

	/**
	 * Caches the two child views on the inflated cell through setTag, so recycled cells skip
	 * findViewById.
	 */
	class EightViewHolder {
		NetworkImageView image_icon;
		TextView text_item;
	}
	
	public void upDateAdapter(int currnetIndex){
		notifyDataSetChanged();
	}

}
