/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view for a position to
 * the container and returns that view as the page key, which isViewFromObject matches by identity.
 * destroyItem removes the view.
 */
package com.solvino.koudailicai.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ProductListPagerAdapter extends PagerAdapter {

	List<View> viewLists;

	public ProductListPagerAdapter(List<View> viewLists) {
		this.viewLists = viewLists;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(viewLists.get(position), 0);
		return viewLists.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return viewLists.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(viewLists.get(position));
	}

}
