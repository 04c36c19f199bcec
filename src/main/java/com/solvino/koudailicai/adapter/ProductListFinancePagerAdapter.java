/*
 * Pages a ViewPager through a fixed list of views. instantiateItem adds the page's view and
 * returns that view as its key, so isViewFromObject compares identity and destroyItem removes the
 * same view.
 */
package com.solvino.koudailicai.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 *  产品列表固收 --> 分页适配器
 */

public class ProductListFinancePagerAdapter extends PagerAdapter {

    List<View> viewLists;

    public ProductListFinancePagerAdapter(List<View> lists) {
        viewLists = lists;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(viewLists.get(position), 0);

        return viewLists.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because each page's key object is its own view.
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
