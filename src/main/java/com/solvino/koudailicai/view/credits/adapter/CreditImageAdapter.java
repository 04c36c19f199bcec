/*
 * Feeds a ViewPager with clickable banner images that loop without end. One view is built per
 * banner up front and kept in itemViews. instantiateItem hands these views out through a modulo of
 * the page index, so paging far in either direction reuses the same few views. The banner type
 * decides both the image source (a bundled drawable for type 1, a network URL otherwise) and the
 * screen a tap opens. updateBanners swaps the list, rebuilds the cached views and reattaches the
 * adapter.
 */
package com.solvino.koudailicai.view.credits.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.BannerItem;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.credits.GetCreditsListActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountVouchersListActivity;
import com.solvino.koudailicai.view.shake.ShakeActivity;
import com.solvino.module.community.activity.NewCommunityActivity;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class CreditImageAdapter extends PagerAdapter {

    /**
     * Context used to build views, log tap events and start the target screens.
     */
    private Activity activity;
    /**
     * Prebuilt page views, indexed by the value instantiateItem computes: four entries for two
     * banners, otherwise one per banner.
     */
    private ArrayList<ImageView> itemViews = new ArrayList<ImageView>();
    /**
     * Click handlers read this field at tap time using their captured index, so it must stay in
     * the same order itemViews was built from.
     */
    private ArrayList<BannerItem> bannerItems;
    private ImageLoader imageLoader;

    /**
     * Leaves every field except itemViews null; getBannerSize then reports 0, so getCount is 0
     * too.
     */
    public CreditImageAdapter() {
    }

    public CreditImageAdapter(
            final Activity activity,
            final ArrayList<BannerItem> bannerItems) {
        this.activity = activity;
        this.bannerItems = bannerItems;
        // One shared loader serves every NetworkImageView built below.
        imageLoader = RequestManager.getImageLoader();
        // A null or empty list leaves itemViews empty, and getCount then gives the pager no pages
        // to request.
        if (bannerItems == null || bannerItems.size() == 0) {
            return;
        }

        for (int i = 0; i < bannerItems.size(); i++) {
            itemViews.add(createBannerView(i));
        }
        // 在两条Banner的时候缓存两倍
        if (bannerItems.size() == 2) {
            itemViews.add(createBannerView(0));
            itemViews.add(createBannerView(1));
        }
    }

    /**
     * Builds the page for bannerItems[position]. The index is captured by the click handler and
     * the tag, so the copies made for two banners behave exactly like the originals.
     */
    private ImageView createBannerView(final int position) {
        ImageView imageView;
        // Type 1 uses a bundled drawable with no download, and a tap on it always opens the
        // credits list.
        if (1 == bannerItems
                .get(position).getType()) {
            imageView = new ImageView(activity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.banner_get_credits);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs two events per tap: the 1-based slot (banner 0 logs "1") and then
                    // "type_title".
                    EventTracker.onEvent(activity, "Home_Banner",
                            (position + 1) + "");// index
                    EventTracker.onEvent(activity, "Home_Banner",
                            bannerItems.get(position).getType() + "_"
                                    + bannerItems.get(position).getTitle());
                    activity.startActivity(new Intent(activity,
                            GetCreditsListActivity.class));
                }
            });
        } else {
            NetworkImageView networkImageView = new NetworkImageView(activity);
            networkImageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            networkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The same drawable shows while loading and on failure, so a bad URL still fills the
            // page.
            networkImageView.setDefaultImageResId(R.drawable.banner_default);
            networkImageView.setErrorImageResId(R.drawable.banner_default);
            networkImageView.setImageUrl(bannerItems.get(position).getImage_url(),
                    imageLoader);
            networkImageView.setTag(position);
            imageView = networkImageView;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.onEvent(activity, "Home_Banner",
                            (position + 1) + "");// index
                    EventTracker.onEvent(activity, "Home_Banner",
                            bannerItems.get(position).getType() + "_"
                                    + bannerItems.get(position).getTitle());
                    // Dispatches on banner type; a type outside 1 to 6 only logs the events above.
                    switch (bannerItems.get(position).getType()) {
                    case 1:
                        activity.startActivity(new Intent(activity,
                                GetCreditsListActivity.class));
                        break;
                    // Type 2 falls through into type 3, so both open the banner URL in the web
                    // view.
                    case 2:
                        // 跳转到webview
                    case 3:
                        Intent webIntent = new Intent(activity,
                                WebViewActivity.class);
                        // Share extras are added only when is_share is exactly "1"; the title goes
                        // into the first ShareInfo slot and the share content into two text slots.
                        if ("1".equals(bannerItems.get(position).getIs_share())) {
                            ShareInfo shareInfo = new ShareInfo(
                                    bannerItems.get(position).getTitle(),
                                    bannerItems.get(position).getShare_content(),
                                    null, bannerItems.get(position).getShare_content(),
                                    null);
                            webIntent.putExtra("shareInfo", shareInfo);
                            webIntent.putExtra("share_platform_type", 2);
                            webIntent.putExtra("shareFlag", 1);
                        }
                        webIntent.putExtra("url", bannerItems.get(position).getUrl());
                        webIntent.putExtra("title", bannerItems.get(position).getTitle());
                        activity.startActivity(webIntent);
                        break;
                    case 4:// 跳转到社区
                        // The community address comes from global config entry 154, with the
                        // built-in address used when that entry is blank.
                        String url = KDLCApplication.instance
                                .getGlobalConfigValue(154);

                        if (StringUtil.isBlank(url)) {
                            url = "https://deposit.example/page/community-bbs";
                        }
                        Intent intent = new Intent(activity, NewCommunityActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "云朵社区");
                        activity.startActivity(intent);

                        break;
                    case 5:// 优惠券
                        activity.startActivity(new Intent(activity,
                                AccountVouchersListActivity.class));
                        break;
                    case 6:// 摇一摇
                        activity.startActivity(new Intent(activity,
                                ShakeActivity.class));
                        break;
                    default:
                        break;
                    }
                }
            });
        }
        return imageView;
    }

    @Override
    public int getCount() {
        // Zero or one banner gives a finite count, so a single banner cannot be swiped. Two or
        // more report Integer.MAX_VALUE so the pager scrolls without end, and instantiateItem
        // folds the index back into itemViews.
        if (getBannerSize() <= 1) {
            return getBannerSize();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its view itself, which instantiateItem returns.
        return view == (object);
    }

    /**
     * Views stay attached after leaving the window; instantiateItem detaches a view from its old
     * parent before adding it again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Nothing
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (bannerItems == null || bannerItems.size() == 0) {
            return null;
        }
        // Folds the page index into itemViews, dividing by 4 for two banners and by the banner
        // count otherwise. For example, page 7 with two banners gives 7 % 4 = 3 (the copy of
        // banner 1); with three banners, 7 % 3 = 1.
        int p = position
                % (bannerItems.size() == 2 ? bannerItems.size() * 2 : bannerItems
                        .size());
        ImageView imageView = itemViews.get(p);
        // A view can have only one parent, and addView throws if the view is still attached.
        // Because destroyItem leaves views in place, a reused view must be removed here first.
        ViewParent vp = imageView.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    /**
     * Null-safe count that getCount relies on.
     */
    public int getBannerSize() {
        return bannerItems == null ? 0 : bannerItems.size();
    }

    /**
     * The list must be non-null, since its size is read without a check.
     */
    public void updateBanners(
            final ArrayList<BannerItem> bannerItems,
            final ViewPager viewPager) {
        this.bannerItems = bannerItems;
        // Clears the pages the pager still holds, because destroyItem never removed them, before
        // the old views are dropped.
        viewPager.removeAllViews();
        itemViews.clear();
        for (int i = 0; i < bannerItems.size(); i++) {
            itemViews.add(createBannerView(i));
        }
        if (bannerItems.size() == 2) {
            itemViews.add(createBannerView(0));
            itemViews.add(createBannerView(1));
        }
        // Reattaching the adapter makes the pager build its pages from the new cache instead of
        // keeping records of the old views.
        viewPager.setAdapter(this);
        notifyDataSetChanged();
        viewPager.requestLayout();
    }
}
