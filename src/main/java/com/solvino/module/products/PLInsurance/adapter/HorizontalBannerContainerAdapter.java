/*
 * Supplies banner image pages to a ViewPager and makes them loop. With more than one banner,
 * getCount reports Integer.MAX_VALUE and instantiateItem maps each position back onto a prebuilt
 * list of views by modulo. One view is built per banner up front, plus two extra copies when there
 * are exactly two. Each view loads its image through Volley's ImageLoader or shows the default
 * drawable; a click logs an event and opens the banner's url in WebViewActivity. setBanners
 * rebuilds the views and reattaches the adapter to the pager.
 */
package com.solvino.module.products.PLInsurance.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.module.products.PLInsurance.bean.PLInsuranceHomeBannerBean;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalBannerContainerAdapter extends PagerAdapter {
    private View.OnClickListener clickListener;
    private List<PLInsuranceHomeBannerBean> banners = new ArrayList<>();
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Indexed like the banners, followed by the two copies when there are exactly two banners.
     */
    private ArrayList<ImageView> views = new ArrayList<>();

    public HorizontalBannerContainerAdapter(Context context, List<PLInsuranceHomeBannerBean> banners){
        this.context = context;
        this.banners = banners;
        imageLoader = RequestManager.getImageLoader();
        for (int i = 0; i < banners.size(); i++) {
            views.add(createBannerView(i));
        }
        // With only views [b0, b1], the pages next to position 5 (4 and 6) would both need b0, and
        // one View cannot sit in two places; four views [b0, b1, b0, b1] keep neighbouring pages
        // distinct.
        if (banners.size() == 2){
            views.add(createBannerView(0));
            views.add(createBannerView(1));
        }
    }

    private ImageView createBannerView(final int index){
        NetworkImageView view = new NetworkImageView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setDefaultImageResId(R.drawable.icon_insurance_home_banner);
        view.setErrorImageResId(R.drawable.icon_insurance_home_banner);
        // A missing or blank image URL shows the drawable as a background instead of starting a
        // network load.
        if (banners == null || banners.get(index) == null || banners.get(index).getImg_url() == null || "".equals(banners.get(index).getImg_url().trim())) {
            view.setBackgroundResource(R.drawable.icon_insurance_home_banner);
        }else {
            view.setImageUrl(banners.get(index).getImg_url(), imageLoader);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads banners.get(index) at click time, so it uses whichever list the banners
                // field holds then.
                EventTracker.onEvent(context, "Insurance_banner_ID", banners.get(index).getId());
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", banners.get(index).getUrl());
                context.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        // A single banner gives one fixed page with no looping; any other count reports a
        // virtually endless range.
        return  banners.size() == 1 ? 1:Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are left in the container; instantiateItem detaches a reused view from its old parent
     * before adding it again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        
    }

    /**
     * The real banner count, unlike getCount, which is inflated for looping.
     */
    public int getBannerCount(){
        return banners != null ? banners.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView  view = null;
        try {
            // Two banners are duplicated so the pager always has enough pages to loop
            int p = position% (banners.size() ==  2 ? banners.size()*2 : banners.size());
            view = views.get(p);
            // The same view serves many positions, so it may still be attached from an earlier
            // one.
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
            container.addView(view);
        } catch (Exception e) {
        }
        return  view;
    }

    public void setBanners(List<PLInsuranceHomeBannerBean> banners, ViewPager viewPager) {
        this.banners = banners;
        // Old pages and views are dropped before rebuilding, and setAdapter makes the pager
        // request pages from the new list.
        viewPager.removeAllViews();
        views.clear();
        for (int i = 0; i < banners.size(); i++) {
            views.add(createBannerView(i));
        }
        if (banners.size() == 2){
            views.add(createBannerView(0));
            views.add(createBannerView(1));
        }
        viewPager.setAdapter(this);
        viewPager.requestLayout();
    }
}
