/*
 * Adapter for a fund home list that draws five kinds of rows: a banner marquee, a fund row, a
 * horizontal strip of theme cards, a list of community topics, and a pager of increase rankings.
 * Each item's getType value (0 to 4) picks the row kind. getView inflates a view and a holder the
 * first time and stores the holder in the view's tag; on a recycled view it reads that holder back
 * and binds again. Clicks build intents that open WebViewActivity or NewCommunityActivity. The
 * fund detail address comes from the global config, with a default if it is empty. The banner
 * marquee always reads its data from the item at index 0, and the theme rows share the single
 * container field.
 */
package com.solvino.module.products.fund.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.callback.HttpManager;

import com.solvino.component.ui.UpMarqueeTextView;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.module.community.activity.NewCommunityActivity;
import com.solvino.module.products.fund.bean.FundHomeBannerBean;
import com.solvino.module.products.fund.bean.FundHomeBaseBean;
import com.solvino.module.products.fund.bean.FundHomeBbsBean;
import com.solvino.module.products.fund.bean.FundHomeDataBean;
import com.solvino.module.products.fund.bean.FundHomeHotThemeBean;
import com.solvino.module.products.fund.bean.FundHomeIncreaseBean;
import com.solvino.module.products.fund.view.FundHomeIncreaseViewPager;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;
import com.galvovo.sdk.component.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class FundHomeAdapter extends BaseAdapter {
    /**
     * Holds the theme-card strip most recently built or rebuilt. It is a field, not held in
     * ThemeHolder, so every type 2 row uses this same LinearLayout.
     */
    private LinearLayout container;
    private List<FundHomeBaseBean> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Passed to the increase pager's setData so it can manage its pages.
     */
    FragmentManager fManager;
    /**
     * The three colors are resolved once in the constructor. Red marks rates without a minus sign,
     * green marks rates containing one, and the label color marks empty or "--" rates.
     */
    private int redColor;
    private int greenColor;
    private int labelColor;
    /**
     * ListView recycles views by type index, so every getType value must fall between 0 and 4.
     */
    private final int viewTypeCount = 5;

    /**
     * Address opened when the hot topics header is tapped. While it is null or empty, that tap
     * does nothing.
     */
    private String url;

    public FundHomeAdapter(Context context, FragmentManager mSupportFragmentManager) {
        this.context = context;
        this.items = new ArrayList<FundHomeBaseBean>();
        this.inflater = LayoutInflater.from(context);
        this.fManager = mSupportFragmentManager;
        redColor = context.getResources().getColor(R.color.global_red_color);
        greenColor = context.getResources().getColor(R.color.color_4dc447);
        labelColor = context.getResources().getColor(R.color.global_label_color);
    }

    /**
     * The value is read when the header is tapped, not when the row is built, so it may be set
     * after the rows exist.
     */
    public void setCommunityUrl(String url){
        this.url = url;
    }

    /**
     * Keeps the caller's list reference as is, then asks the list to redraw every visible row.
     */
    public void setItems(List<FundHomeBaseBean> data) {
        items = data;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // The bean's own type selects both the layout and the recycling pool for this position.
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public FundHomeBaseBean getItemBean(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemBean(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Type and bean are read first because both branches below switch on the type and bind
        // from the bean.
        int type = getItemViewType(position);
        final FundHomeBaseBean itemBean = getItemBean(position);

        // A null convertView means nothing can be reused, so the row's views and holder are built
        // here. Otherwise the recycled holder is filled again in the else branch.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.layout_fundhome_banner, null);
                    BannerHolder bh = new BannerHolder();
                    bh.icon = (KDLCImageView) convertView.findViewById(R.id.iv_tips);
                    bh.marquee = (UpMarqueeTextView) convertView.findViewById(R.id.tv_tips);
                    // Final copy so the anonymous marquee adapter below can load images into this
                    // icon.
                    final ImageView icon = bh.icon;
                    bh.marquee.setOnItemChanged(new UpMarqueeTextView.MarqueeAdapter() {

                        // Each time the marquee asks for a text, the matching banner image is
                        // loaded into the icon, so the picture follows the line on screen.
                        // Position indexes the banner list of item 0, not this row's position.
                        @Override
                        public String getText(int position) {
                            FundHomeBannerBean itemBean = (FundHomeBannerBean) ((List) getItemBean(0).getData()).get(position);
                            KDLCApplication.getDatabase().loadImage(context, new ImageOptions.Builder().setUrl(itemBean.getBanner_imag_url()).setImageView(icon).build());
                            return itemBean.getBanner_desc();
                        }

                        @Override
                        public int getCount() {
                            // Stays 0 when item 0 has no banner list or its data is not a List.
                            // The exception is swallowed so the marquee simply has nothing to
                            // show.
                            int count = 0;
                            try{
                                count = ((List) getItemBean(0).getData()).size();
                            }catch(Exception e){
                            }
                            return count;
                        }

                        @Override
                        public Object getItem(int position) {
                            return (FundHomeBannerBean) ((List) getItemBean(0).getData()).get(position);
                        }
                    });
                    // The first banner, when there is one, is shown before the marquee starts.
                    List banners = (List) getItemBean(0).getData();
                    if (banners.size() > 0) {
                        FundHomeBannerBean bean = (FundHomeBannerBean) banners.get(0);
                        KDLCApplication.getDatabase().loadImage(context, new ImageOptions.Builder().setUrl(bean.getBanner_imag_url()).setImageView(bh.icon).build());
                        bh.marquee.setLabel(bean.getBanner_desc());
                    }
                    // Started only after the first label is set, so the first banner is visible
                    // from the start.
                    bh.marquee.start();

                    // The event is logged on every tap. A web page opens only when the marquee
                    // reports a selected banner, and that banner's own title and URL are used.
                    bh.marquee.setOnClickListener(new DebouncedClickListener() {

                        @Override
                        public void onNoDoubleClick(View view) {

                            FundHomeBannerBean bean = (FundHomeBannerBean) ((UpMarqueeTextView)view).getSelectBean();
                            EventTracker.onEvent(context, "Product_List_Fund_Banner");
                            if (bean != null) {
                                openWebView(bean.getBanner_url(), bean.getBanner_title());
                            }
                        }
                    });
                    // The holder is stored in the tag so a recycled view can skip findViewById.
                    // The else branch reads it back.
                    convertView.setTag(bh);
                    break;
                case 1: {

                    ListHolder lh = new ListHolder();
                    convertView = inflater.inflate(R.layout.layout_fundhome_list_item, null);
                    lh.name = (TextView) convertView.findViewById(R.id.tv_name);
                    lh.title = (TextView) convertView.findViewById(R.id.tv_title);
                    lh.rate = (TextView) convertView.findViewById(R.id.tv_rate);
                    lh.count = (TextView) convertView.findViewById(R.id.tv_cnt);
                    lh.rateDesc = (TextView) convertView.findViewById(R.id.tv_rate_desc);
                    lh.siftDesc = (TextView) convertView.findViewById(R.id.tv_sift_desc);


                    // The same binding is repeated in the recycled branch; a change to one copy
                    // has to go into the other as well.
                    FundHomeDataBean item = (FundHomeDataBean) itemBean.getData();
                    lh.name.setText(item.getFund_name());
                    lh.title.setText(item.getSift_title());
                    lh.count.setText(Html.fromHtml(item.getCnt()));
                    // A null or empty rate is shown as " -- " in the label color, and "--" is also
                    // shown in the label color. Any other rate that contains a minus anywhere,
                    // such as "-1.25%", turns green, while "3.40%" turns red.
                    String rate = (item.getRate() == null || "".equals(item.getRate())) ? " -- " : item.getRate();
                    lh.rate.setText(rate);
                    if (item.getRate() == null || "".equals(item.getRate()) || "--".equals(item.getRate())) {
                        lh.rate.setTextColor(labelColor);
                    } else {
                        if (item.getRate().contains("-")) {
                            lh.rate.setTextColor(greenColor);
                        } else {
                            lh.rate.setTextColor(redColor);
                        }
                    }
                    lh.rateDesc.setText(item.getRate_desc());
                    lh.siftDesc.setText(item.getSift_desc() == null ? "" : item.getSift_desc());
                    // The listener looks up the bean again by the captured position when tapped,
                    // so it opens whatever item sits there at that time. The recycled branch
                    // replaces this listener on each rebind.
                    convertView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            FundHomeDataBean item = (FundHomeDataBean) getItemBean(position).getData();

                            if (item != null) {
                                openFundDetail(item.getFund_id(), item.getFund_name());
                            }
                        }
                    });
                    convertView.setTag(lh);
                }
                break;
                case 2:
                    ThemeHolder th = new ThemeHolder();
                    convertView = inflater.inflate(R.layout.layout_fund_home_hot_theme, null);
                    th.container = (HorizontalScrollView) convertView.findViewById(R.id.layout_container);
                    List<FundHomeHotThemeBean> themes = (List<FundHomeHotThemeBean>) itemBean.getData();
                    if (themes != null && themes.size() > 0) {
                        // A new strip is made for each newly inflated theme row, and the shared
                        // field now points to it.
                        container = new LinearLayout(context);
                        container.setOrientation(LinearLayout.HORIZONTAL);
                        // A 15dp spacer starts the strip, and contentWidth starts at the same 15dp
                        // to match.
                        container.addView(new View(context), StringUtil.dpToPx(context, 15), StringUtil.dpToPx(context, 70.0f));
                        int contentWidth = StringUtil.dpToPx(context, 15f);
                        int lineWidth;
                        // With more than two themes each card is (screen - 39dp) / 2 wide,
                        // otherwise (screen - 42dp) / 2. On a 1080 px screen at density 3 that
                        // gives (1080 - 117) / 2 = 481 px or (1080 - 126) / 2 = 477 px.
                        if (themes.size() > 2) {
                            lineWidth = (ScreenUtil.getScreenWidth(context) - StringUtil.dpToPx(context, 39)) / 2;
                        } else {
                            lineWidth = (ScreenUtil.getScreenWidth(context) - StringUtil.dpToPx(context, 15 * 2 + 12)) / 2;
                        }
                        for (int i = 0; i < themes.size(); i++) {

                            FundHomeHotThemeBean ht = themes.get(i);
                            View theme = inflater.inflate(R.layout.layout_fundhome_hot_theme_item, null);

                            String color = ht.getTheme_color();
                            // If a '#' appears anywhere in the string, the first character is
                            // dropped, so "#FF6600" becomes "FF6600". The rest is parsed as hex; a
                            // string that is not hex, or one too large for an int such as
                            // "FF000000", makes parseInt throw NumberFormatException.
                            color = color.indexOf("#") >= 0 ? color.substring(1) : color;
                            int colorRGB = Integer.parseInt(color, 16);
                            // The alpha byte is forced to opaque: 0xff000000 | 0xFF6600 gives
                            // 0xFFFF6600.
                            theme.setBackgroundColor(0xff000000 | colorRGB);

                            ((TextView)theme.findViewById(R.id.tv_title)).setText(ht.getTheme_title());
                            ((TextView)theme.findViewById(R.id.tv_theme_desc)).setText(ht.getTheme_desc());
                            // The bean goes into the tag so the click handler reads the tapped
                            // card's data from the view.
                            theme.setTag(ht);
                            theme.setOnClickListener(new DebouncedClickListener() {

                                @Override
                                public void onNoDoubleClick(View view) {
                                    EventTracker.onEvent(context, "Product_List_Fund_HotThemes");
                                    FundHomeHotThemeBean theme = (FundHomeHotThemeBean) view.getTag();
                                    openWebView(theme.getTheme_url(), theme.getTheme_title());
                                }
                            });
                            // Each card is followed by a 12dp gap, and contentWidth adds both.
                            // With 3 cards of 481 px and 36 px gaps the total is 45 + 3 * 517 =
                            // 1596 px.
                            container.addView(theme, lineWidth, StringUtil.dpToPx(context, 70.0f));
                            container.addView(new View(context), StringUtil.dpToPx(context, 12), StringUtil.dpToPx(context, 70.0f));
                            contentWidth += lineWidth + StringUtil.dpToPx(context, 12);
                        }

                        // A short strip is stretched to the screen width: one card gives 45 + 477
                        // + 36 = 558 px, which is raised to 1080 px.
                        if (contentWidth < ScreenUtil.getScreenWidth(context)) {
                            contentWidth = ScreenUtil.getScreenWidth(context);
                        }
                        // The strip is added with its computed width so the HorizontalScrollView
                        // can scroll across all cards.
                        th.container.addView(container, contentWidth, StringUtil.dpToPx(context, 70.0f));
                    }
                    // The holder is stored even when the list is empty, so the recycled branch can
                    // always cast the tag.
                    convertView.setTag(th);
                    break;
                case 3:
                    TopicsHolder toph = new TopicsHolder();
                    convertView = inflater.inflate(R.layout.layout_fund_home_hottopics, null);
                    toph.container = (LinearLayout) convertView.findViewById(R.id.layout_topics_container);
                    toph.clickLayout = (RelativeLayout) convertView.findViewById(R.id.layout_click);
                    // Set once when the row is created and kept across rebinds. The URL is checked
                    // at tap time, so an empty field makes the tap do nothing.
                    toph.clickLayout.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            if(!StringUtil.isEmpty(url)){
                                openCommunity(url);
                            }
                        }
                    });
                    List<FundHomeBbsBean> beans = (List<FundHomeBbsBean>) itemBean.getData();
                    if (beans != null && beans.size() > 0) {
                        for (int i = 0; i < beans.size(); i++) {
                            FundHomeBbsBean bbsBean = beans.get(i);

                            View item = inflater.inflate(R.layout.layout_fundhome_hottopics_item, null);

                                ((TextView) item.findViewById(R.id.tv_title)).setText(Html.fromHtml("<font color=\""+bbsBean.getFund_bbs_color()+"\">" + bbsBean.getFund_bbs_key() + "  |  </font>" + bbsBean.getFund_bbs_title()));
                                ((TextView) item.findViewById(R.id.tv_content)).setText(bbsBean.getFund_bbs_desc());
                                // The article URL goes into the tag, and the click handler reads
                                // it back with toString.
                                item.setTag(bbsBean.getFund_bbs_url());
                                item.setOnClickListener(new DebouncedClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View view) {
                                        EventTracker.onEvent(context, "Product_List_Fund_HotArticles");
                                        openCommunity(view.getTag().toString());
                                    }
                                });
                                // Each topic's image is loaded into that item's own ImageView.
                                KDLCApplication.getDatabase().loadImage(context, new ImageOptions.Builder().setUrl(bbsBean.getFund_bbs_image()).setImageView((ImageView) item.findViewById(R.id.iv_info)).build());
                                // Each topic is screen width minus 15dp wide and 100dp tall.
                                toph.container.addView(item, ScreenUtil.getScreenWidth(context) - StringUtil.dpToPx(context, 15), StringUtil.dpToPx(context, 100.0f));
                        }
                    }
                    convertView.setTag(toph);
                    break;
                case 4:
                    IncreaseHolder ih = new IncreaseHolder();
                    convertView = inflater.inflate(R.layout.layout_fund_home_increase, null);
                    ih.viewPager = (FundHomeIncreaseViewPager) convertView.findViewById(R.id.layout_increas);
                    List<FundHomeIncreaseBean> increaseBean = (List<FundHomeIncreaseBean>) itemBean.getData();
                    if (increaseBean != null && increaseBean.size() > 0) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ih.viewPager.getLayoutParams();
                        // The pager gets its height from its tallest page before setData, since
                        // calculateIncreaseHeight sizes it by the longest ranking list.
                        lp.height = calculateIncreaseHeight(increaseBean);
                        ih.viewPager.setLayoutParams(lp);
                        ih.viewPager.setData(this.fManager, increaseBean);
                    }
                    convertView.setTag(ih);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    // Banner rows need no rebind, because the marquee adapter always reads from
                    // item 0 and so follows new data on its own.
                    BannerHolder myh = (BannerHolder) convertView.getTag();
                    break;
                case 1: {
                    ListHolder lh = (ListHolder) convertView.getTag();
                    FundHomeDataBean item = (FundHomeDataBean) itemBean.getData();
                    lh.name.setText(item.getFund_name());
                    lh.title.setText(item.getSift_title());
                    lh.count.setText(Html.fromHtml(item.getCnt()));
                    String rate = (item.getRate() == null || "".equals(item.getRate())) ? " -- " : item.getRate();
                    lh.rate.setText(rate);
                    if (item.getRate() == null || "".equals(item.getRate()) || "--".equals(item.getRate())) {
                        lh.rate.setTextColor(labelColor);
                    } else {
                        if (item.getRate().contains("-")) {
                            lh.rate.setTextColor(greenColor);
                        } else {
                            lh.rate.setTextColor(redColor);
                        }
                    }
                    lh.rateDesc.setText(item.getRate_desc());
                    lh.siftDesc.setText(item.getSift_desc() == null ? "" : item.getSift_desc());
                    convertView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            FundHomeDataBean item = (FundHomeDataBean) getItemBean(position).getData();
                            if (item != null) {
                                openFundDetail(item.getFund_id(), item.getFund_name());
                            }
                        }
                    });
                }
                break;
                case 2:
                    ThemeHolder th = (ThemeHolder) convertView.getTag();
                    List<FundHomeHotThemeBean> themes = (List<FundHomeHotThemeBean>) itemBean.getData();
                    if (themes != null && themes.size() > 0) {
                        // The field is still null if every earlier theme row had an empty list, so
                        // a strip is made here.
                        if (container == null) {
                            container = new LinearLayout(context);
                            container.setOrientation(LinearLayout.HORIZONTAL);
                        }
                        // The strip and the scroll view are both emptied before the rebuild. This
                        // clears the old cards and detaches the strip if it was last added to this
                        // scroll view, so it can be added again below.
                        container.removeAllViews();
                        th.container.removeAllViews();
                        container.addView(new View(context), StringUtil.dpToPx(context, 15), StringUtil.dpToPx(context, 70.0f));
                        int contentWidth = StringUtil.dpToPx(context, 15f);
                        int lineWidth;
                        if (themes.size() > 2) {
                            lineWidth = (ScreenUtil.getScreenWidth(context) - StringUtil.dpToPx(context, 39)) / 2;
                        } else {
                            lineWidth = (ScreenUtil.getScreenWidth(context) - StringUtil.dpToPx(context, 15 * 2 + 12)) / 2;
                        }
                        for (int i = 0; i < themes.size(); i++) {

                            FundHomeHotThemeBean ht = themes.get(i);
                            View theme = inflater.inflate(R.layout.layout_fundhome_hot_theme_item, null);

                            String color = ht.getTheme_color();
                            color = color.indexOf("#") >= 0 ? color.substring(1) : color;
                            int colorRGB = Integer.parseInt(color, 16);
                            theme.setBackgroundColor(0xff000000 | colorRGB);

                            ((TextView)theme.findViewById(R.id.tv_title)).setText(ht.getTheme_title());
                            ((TextView)theme.findViewById(R.id.tv_theme_desc)).setText(ht.getTheme_desc());
                            theme.setTag(ht);
                            theme.setOnClickListener(new DebouncedClickListener() {

                                @Override
                                public void onNoDoubleClick(View view) {
                                    EventTracker.onEvent(context, "Product_List_Fund_HotThemes");
                                    FundHomeHotThemeBean theme = (FundHomeHotThemeBean) view.getTag();
                                    openWebView(theme.getTheme_url(), theme.getTheme_title());
                                }
                            });
                            container.addView(theme, lineWidth, StringUtil.dpToPx(context, 70.0f));
                            container.addView(new View(context), StringUtil.dpToPx(context, 12), StringUtil.dpToPx(context, 70.0f));
                            contentWidth += lineWidth + StringUtil.dpToPx(context, 12);
                        }

                        if (contentWidth < ScreenUtil.getScreenWidth(context)) {
                            contentWidth = ScreenUtil.getScreenWidth(context);
                        }
                        th.container.addView(container, contentWidth, StringUtil.dpToPx(context, 70.0f));
                    }
                    break;
                case 3:
                    TopicsHolder toph = (TopicsHolder) convertView.getTag();
                    // The old topics are removed first; without this, each rebind would add
                    // another copy of every topic.
                    toph.container.removeAllViews();
                    List<FundHomeBbsBean> beans = (List<FundHomeBbsBean>) itemBean.getData();
                    if (beans != null && beans.size() > 0) {
                        for (int i = 0; i < beans.size(); i++) {
                            final FundHomeBbsBean bbsBean = beans.get(i);

                            View item = inflater.inflate(R.layout.layout_fundhome_hottopics_item, null);

                            ((TextView)item.findViewById(R.id.tv_title)).setText(Html.fromHtml("<font color=\""+bbsBean.getFund_bbs_color()+"\">" + bbsBean.getFund_bbs_key() + "  |  </font>" + bbsBean.getFund_bbs_title()));
                            ((TextView)item.findViewById(R.id.tv_content)).setText(bbsBean.getFund_bbs_desc());
                            item.setTag(bbsBean.getFund_bbs_url());
                            item.setOnClickListener(new DebouncedClickListener() {
                                @Override
                                public void onNoDoubleClick(View view) {
                                    EventTracker.onEvent(context, "Product_List_Fund_HotArticles");
                                    openCommunity(view.getTag().toString());
                                }
                            });
                            KDLCApplication.getDatabase().loadImage(context, new ImageOptions.Builder().setUrl(bbsBean.getFund_bbs_image()).setImageView((ImageView) item.findViewById(R.id.iv_info)).build());
                            toph.container.addView(item, ScreenUtil.getScreenWidth(context) - StringUtil.dpToPx(context, 15), StringUtil.dpToPx(context, 100.0f));
                        }
                    }
                    break;
                case 4:
                    IncreaseHolder ih = (IncreaseHolder) convertView.getTag();
                    // Looked up again from the view, so the holder points to the pager found in
                    // this recycled row.
                    ih.viewPager = (FundHomeIncreaseViewPager) convertView.findViewById(R.id.layout_increas);
                    List<FundHomeIncreaseBean> increaseBean = (List<FundHomeIncreaseBean>) itemBean.getData();
                    if (increaseBean != null && increaseBean.size() > 0) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ih.viewPager.getLayoutParams();
                        lp.height = calculateIncreaseHeight(increaseBean);
                        ih.viewPager.setLayoutParams(lp);
                        ih.viewPager.setData(this.fManager, increaseBean);
                    }
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    /**
     * The height is the longest rank_infos list among the beans, times 82dp. Sizes 3, 5 and 4 give
     * 5 * 82 = 410dp, which is 1230 px at density 3. An empty list gives 0, but both callers check
     * for a non-empty list first.
     */
    private int calculateIncreaseHeight(List<FundHomeIncreaseBean> increaseBean) {
        int count = 0;
        for (FundHomeIncreaseBean item : increaseBean) {
            int size = item.getRank_infos().size();
            count = size > count ? size : count;
        }

        int dp = count * 82;
        return StringUtil.dpToPx(context, dp);
    }

    /**
     * WebViewActivity gets the page address and header text as the "url" and "title" extras.
     */
    private void openWebView(String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Only a "url" extra is sent; the community screen gets no title from here.
     */
    private void openCommunity(String url){
        Intent intent = new Intent(context, NewCommunityActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Logs the fund event, then opens the fund info page with the fund name as the title.
     */
    private void openFundDetail(String fundId, String fundName) {
        EventTracker.onEvent(context, "Product_List_Fund_HotFunds");
        // Config value 129 overrides the default address when it is not empty.
        String url = KDLCApplication.instance.getGlobalConfigValue(129);
        if (StringUtil.isEmpty(url)) {
            url = "https://deposit.example/fund/fund-info-new"; // default
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", fundName);
        // The id is added as a fresh query string, so a fund id of "000001" gives url +
        // "?fund_id=000001".
        intent.putExtra("url", url + "?fund_id=" + fundId);
        context.startActivity(intent);
    }

    /**
     * The holder keeps only the scroll view, because the strip inside it is the shared container
     * field.
     */
    class ThemeHolder {
        HorizontalScrollView container;
    }

    /**
     * Each row's text views are looked up once on inflation and reused on every rebind.
     */
    class ListHolder {
        TextView title;
        TextView name;
        TextView rate;
        TextView count;
        TextView rateDesc;
        TextView siftDesc;
    }

    class BannerHolder {
        KDLCImageView icon;
        UpMarqueeTextView marquee;
    }

    class IncreaseHolder {
        FundHomeIncreaseViewPager viewPager;
        LinearLayout container;
        HorizontalScrollView scrollView;
    }

    class TopicsHolder {
        LinearLayout container;
        RelativeLayout clickLayout;
    }

    /**
     * Returns the application's shared API client.
     */
    public HttpManager getApplication() {
        return KDLCApplication.getApiClient();
    }
}
