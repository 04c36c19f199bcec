/*
 * Wraps a ViewPager and a TabPageIndicator, with one FundHomeIncreaseFragment page for each
 * ranking bean. setData creates fresh fragments on every call. The first call creates the adapter
 * and ties the indicator to the pager; later calls swap in the new fragments and notify. Data
 * reaches a page only when the adapter's getItem binds that page's bean to its fragment. Touch
 * dispatch records the swipe direction on the indicator before passing the event on.
 */
package com.solvino.module.products.fund.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.solvino.component.ui.pagerindicator.TabPageIndicator;
import com.solvino.koudailicai.R;
import com.solvino.module.products.fund.bean.FundHomeIncreaseBean;
import com.solvino.module.products.fund.fragment.FundHomeIncreaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 增长排行 ViewPager
 */
public class FundHomeIncreaseViewPager extends LinearLayout {
	private Context context;
	ViewPager viewPager;
	TabPageIndicator indicator;
	MyViewPagerAdapter pagerAdapter;
	List<FundHomeIncreaseBean> beans; 
	
	/**
	 * X of the last ACTION_DOWN; each move is compared with this press point, not with the
	 * previous move.
	 */
	private float lastTouchX = 0;//滑动处理 left right
	
	public FundHomeIncreaseViewPager(Context context) {
		super(context);
		init(context);
	}

	public FundHomeIncreaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_fundhome_viewpager, this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN://也就是按下的时候
				lastTouchX = ev.getX(0);
				break;
			case MotionEvent.ACTION_MOVE:
				// A finger left of where it went down marks LEFT, otherwise RIGHT, including no
				// movement. The event is always passed on, so the pager still scrolls.
				if (ev.getX(0) < lastTouchX) 
				    indicator.direction = TabPageIndicator.Direction.Direction_LEFT;
			   	else 
				    indicator.direction = TabPageIndicator.Direction.Direction_RIGHT;
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void setData(FragmentManager fm, List<FundHomeIncreaseBean> list) {
		// A null or empty list is ignored, so the current pages stay as they are.
		if(list != null && list.size()>0) {
			beans = list;
			List<FundHomeIncreaseFragment> fragments = new ArrayList<FundHomeIncreaseFragment>();
			FundHomeIncreaseFragment fragment;
			for (int i = 0; i < beans.size(); i++) {
				fragment = new FundHomeIncreaseFragment();
				fragments.add(fragment);
			}
			// The indicator is tied to the pager only once, together with the first adapter; later
			// data goes through notifyDataSetChanged.
			if(pagerAdapter==null) {
				pagerAdapter = new MyViewPagerAdapter(fm);
				pagerAdapter.setFragments(fragments);
				viewPager.setAdapter(pagerAdapter);
				indicator.setViewPager(viewPager);
			} else {
				pagerAdapter.setFragments(fragments);
				pagerAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		
		List<FundHomeIncreaseFragment> fragments;
		
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public void setFragments(List<FundHomeIncreaseFragment> list) {
			fragments = list;
		}

		@Override
		public Fragment getItem(int position) {
			// The fragment is bound here, before its view exists; it keeps the list and key and
			// builds its rows in onCreateView.
			FundHomeIncreaseFragment fragment = fragments.get(position);
			fragment.bindData(beans.get(position).getRank_infos(), beans.get(position).getKey_name());
			return fragment;
		}

		@Override
		public int getCount() {
			// Count comes from beans, which has the same size as fragments because both are built
			// from one list in setData.
			return beans.size();
		}

		// Each setData brings new fragments: a page not among them is dropped, and the ids differ
		// from the old pages' so that getItem is asked for the new ones.
		@Override
		public int getItemPosition(Object object) {
			return fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
		}

		@Override
		public long getItemId(int position) {
			return System.identityHashCode(fragments.get(position));
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index in range; with 3 beans, position 4 would map to bean 1.
			return beans.get(position % beans.size()).getKey_name();
		}
	}
}
