/*
 * Drives a looping banner carousel in a ViewPager. Every banner's NetworkImageView is built up
 * front in viewlist. The set is built twice when there are exactly two banners, so adjacent pages
 * use different view instances. getCount reports a huge page count, and instantiateItem folds each
 * position back onto viewlist with a modulo. A click logs an event, then picks a screen from the
 * banner's type. updateItem rebuilds the views for a new list and reattaches the adapter to reset
 * the pager.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountVouchersListActivity;
import com.solvino.module.community.activity.NewCommunityActivity;
import com.solvino.module.homepage.homebean.IndexBannerInfo;
import com.solvino.module.userhall.member.MyMemberActivty;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首頁的banner
 */
public class HomeBannerImageAdapter extends PagerAdapter {
	private Context context;

	private ImageLoader imageLoader;

	/**
	 * Replaced wholesale by updateItem; click listeners read it at click time, not at build time.
	 */
	private List<IndexBannerInfo> indexBannerInfos = new ArrayList<IndexBannerInfo>();
	// 用來暫時存放ImageView
	private ArrayList<ImageView> viewlist = new ArrayList<ImageView>();

	/**
	 * Builds views immediately, so the banner list must be non-null here.
	 */
	public HomeBannerImageAdapter(Context context,
			List<IndexBannerInfo> indexBannerInfos) {
		this.context = context;
		this.indexBannerInfos = indexBannerInfos;
		imageLoader = RequestManager.getImageLoader();

		for(int i=0;i<indexBannerInfos.size();i++)
		{
			viewlist.add(getImageView(i));
		}
 		// With exactly two banners, the views become [0, 1, 0, 1] so neighbouring pages map to
 		// distinct ImageView instances. A view can belong to only one parent at a time.
 		if (indexBannerInfos.size() == 2) {
			viewlist.add(getImageView(0));
			viewlist.add(getImageView(1));
		}
	}

	private ImageView getImageView(final int index) {
		NetworkImageView imageView = new NetworkImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setDefaultImageResId(R.drawable.banner_default);
		imageView.setErrorImageResId(R.drawable.banner_default);

		// An image URL is loaded only when it is non-null and not blank; otherwise the default
		// banner drawable is shown as background.
		if (indexBannerInfos != null && indexBannerInfos.get(index) !=null && indexBannerInfos.get(index).getImgurl() != null
				&& !"".equals(indexBannerInfos.get(index).getImgurl().trim())) {

			imageView.setImageUrl(indexBannerInfos.get(index).getImgurl(),
					imageLoader);

		} else {
			imageView.setBackgroundResource(R.drawable.banner_default);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty title becomes a single space. The event value joins type and label, so
				// type "app" with title "Gift" logs "appGift".
				String label = StringUtil.isEmpty(indexBannerInfos.get(index).getTitle()) ? " ": indexBannerInfos.get(index).getTitle();

				// 统计banner感兴趣
				EventTracker.onEvent(context, "Home_Banner",indexBannerInfos.get(index).getType() + label);

				// "app" or an empty type opens the web page screen. Missing title or desc become "
				// ", a missing URL falls back to a fixed address, and a missing a_id, tab or share
				// becomes "0". share must be integer text, or parseInt throws.
				if ("app".equals(indexBannerInfos.get(index).getType())
						|| StringUtil.isEmpty(indexBannerInfos.get(index).getType())) {
					String title;
					if (StringUtil.isEmpty(indexBannerInfos.get(index).getTitle())) {
						title = " ";
					} else {
						title = indexBannerInfos.get(index).getTitle();
					}
					String desc;
					if (StringUtil.isEmpty(indexBannerInfos.get(index).getDesc())) {
                        desc = " " ;
                    } else {
                        desc = indexBannerInfos.get(index).getDesc() ;
                    }

					String url;
					if(StringUtil.isEmpty(indexBannerInfos.get(index).getUrl())) {
					    url = "http://deposit.wealthapp.example";
					} else {
					    url = indexBannerInfos.get(index).getUrl();
					}
					String activeId = StringUtil.isEmpty(indexBannerInfos.get(index).getA_id()) ? "0" : indexBannerInfos.get(index).getA_id();
					String shareType = StringUtil.isEmpty(indexBannerInfos.get(index).getTab()) ? "0" : indexBannerInfos.get(index).getTab();
					String shareStr = StringUtil.isEmpty(indexBannerInfos.get(index).getShare()) ? "0" : indexBannerInfos.get(index).getShare();
					int shareFlag = Integer.parseInt(shareStr);
					Intent intent = new Intent();
					intent.setClass(context, WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					intent.putExtra("activeId", activeId);
					intent.putExtra("shareType", shareType);
					// desc is passed in two of the ShareInfo slots, and the page URL doubles as
					// the share link.
					intent.putExtra("shareInfo", new ShareInfo(title,desc,url,desc,null));
					intent.putExtra("shareFlag",shareFlag);
					context.startActivity(intent);
				} else if ("community".equals(indexBannerInfos.get(index).getType())) {

					Intent intent = new Intent();
					intent.setClass(context, NewCommunityActivity.class);
					intent.putExtra("url", indexBannerInfos.get(index).getUrl());
					intent.putExtra("fromWhere", "fromBanner");
					intent.putExtra("title", "乐享社区");
					context.startActivity(intent);

				} else if ("voucher".equals(indexBannerInfos.get(index).getType())) {

					Intent intent = new Intent();
					intent.setClass(context, AccountVouchersListActivity.class);
					context.startActivity(intent);

				} else if ("intergration".equals(indexBannerInfos.get(index).getType())) {
					// 积分商城
					Intent intent = new Intent();
					String url = null;
					if(KDLCApplication.instance.isConfigReady()) {
						// Global config value 271 is used only when the config is ready; an empty
						// result falls back to a fixed page.
						url =  KDLCApplication.instance.getGlobalConfigValue(271);
					}
					if(StringUtil.isEmpty(url)) {
						url="http://h5.wealthapp.example/intergration/index.html" ;
					}
					intent.setClass(context, WebViewActivity.class);
					intent.putExtra("title", "积分商城");
					intent.putExtra("url", url);
					context.startActivity(intent);
				} else if ("daily_shake".equals(indexBannerInfos.get(index).getType())) {
					/*摇一摇*/
					StringUtil.showDailyShake(context);
				} else if ("levelcenter".equals(indexBannerInfos.get(index).getType())) {
					/* 会员中心 */
					EventTracker.onEvent(context, "my_pocket_level_center");
					Intent intent = new Intent(context,
							MyMemberActivty.class);
					// Any type not matched above only logs the event and opens nothing.
					StringUtil.startWithIntent(context, intent);
				}

			}
		});
		return imageView;

	}

	@Override
	public int getCount() {

		// One banner yields a single page with no swiping. Any other count reports
		// Integer.MAX_VALUE so the pager can scroll on, and instantiateItem wraps positions onto
		// the real views.
		return indexBannerInfos.size()==1 ?  1 : Integer.MAX_VALUE;

	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {

		return view == obj;

	}

	/**
	 * Views are not detached here; they stay in viewlist and instantiateItem reattaches them.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}
	
	/**
	 * Number of banners, not of built views: 2 for a doubled pair of 4 views, and 0 when the list
	 * is null.
	 */
	public int getRealCount()
	{
		return indexBannerInfos!=null ? indexBannerInfos.size() : 0 ;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = null;
		try {
			// Example: with 2 banners itemCount is 4, so position 7 maps to view 3, the second
			// copy of banner 1. With 5 banners, position 12 maps to view 2.
			int itemCount = indexBannerInfos.size() == 2 ? indexBannerInfos.size() * 2 : indexBannerInfos.size() ;
			int positionNum = position%itemCount;
			view = viewlist.get(positionNum);
			ViewParent pParent = view.getParent();
			// The same instance may still be attached to the pager from an earlier position, and
			// adding it again without removing it would throw.
			if (pParent != null) {
				ViewGroup parent = (ViewGroup) pParent;
				parent.removeView(view);
			}
			container.addView(view);
		}catch (Exception e){

		}
		return view;

	}

	public void updateItem(List<IndexBannerInfo> indexBannerInfoList,ViewPager viewPager){
		this.indexBannerInfos = indexBannerInfoList;
		// Existing page views are removed before viewlist is rebuilt, so stale image views do not
		// remain in the pager.
		viewPager.removeAllViews();
		viewlist.clear();
		for(int i=0;i<indexBannerInfoList.size();i++)
		{
			viewlist.add(getImageView(i));
		}
		if (indexBannerInfoList.size() == 2) {
			viewlist.add(getImageView(0));
			viewlist.add(getImageView(1));
		}
		// Setting the adapter again makes the pager drop its cached pages and instantiate from the
		// new viewlist.
		viewPager.setAdapter(this);
		viewPager.requestLayout();

	}
}
