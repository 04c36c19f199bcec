/*
 * Shows the regular-product channels as a horizontal row of radio-button tabs over a ViewPager
 * that holds one RegularHomeFragment per channel. onCreateView reads the user deposit type,
 * resolves the insurance addresses, loads the channel list from preferences or resources, then
 * builds the views and tabs, so channels must be filled before buildTabs runs. A tab check moves
 * the pager, and a page selection clicks the matching tab. During a swipe the two neighbouring
 * tabs blend colour and scale, while tabClickScrolling turns that blending off for jumps of more
 * than one page. Channel switches also arrive from AppConstants.secondTabChannelId when the
 * fragment becomes visible and from TitledEvent posts on the EventBus.
 */
package com.solvino.module.products.regular;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductListChannelCategory;
import com.solvino.koudailicai.lib.ui.ViewLeftRight;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.module.auxiliary.event.TitledEvent;
import com.solvino.module.products.regular.fragment.RegularHomeFragment;
import com.galvovo.codec.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * description 定期
 */
public class RegularFragment extends BaseFragment {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static RegularFragment instance;
    private View rootView;
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private View tabIndicator;
    private HorizontalScrollView tabScrollView;
    
    private int tabHeight;
    private int colorRed;
    private int colorBlack;
    private int colorNumBlack;
    /**
     * True while the pager moves because of a tab jump of more than one page; it stops the
     * per-frame colour blending in onPageScrolled and is reset when the pager goes idle.
     */
    private boolean tabClickScrolling = false;
    
    private RegularPagerAdapter pagerAdapter;
    private ArrayList<ProductListChannelCategory> channels;
    private ArrayList<ProductListChannelCategory> allChannels;
    private int channelCount;
    /**
     * Channel IDs read from the "product_del_channel" preference; loadChannels hides them only for
     * users whose deposit type is "0".
     */
    private ArrayList<String> deletedChannelIds;
    private String userDepType;
    private boolean hasLoaded;
    
    /**
     * tab页面列表
     */
    private List<BaseFragment> pages = new ArrayList<BaseFragment>();
    /**
     * tab滚动范围
     */
    private List<ViewLeftRight> tabBounds = new ArrayList<ViewLeftRight>();

    /**
     * Identity order 0, 1, ..., channelCount - 1, filled by loadChannels.
     */
    private int[] channelOrder;

    /** 保险接口 */
    private String insuranceListUrl;
    private String insuranceDetailUrl;

    /**
     * Lazily creates the shared fragment on the first call and returns the same object afterwards.
     */
    public static RegularFragment getInstance() {
        if(instance == null){
            instance = new RegularFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The deposit type must be read before loadChannels, which filters deleted channels by it,
        // and loadChannels must run before initViews because buildTabs builds one tab per loaded
        // channel.
        userDepType = KDLCApplication.instance.getPreference("user_dep_type");
        // 初始化url
        initUrls();
        loadChannels();
        initViews(inflater);
        // onCreateView runs again whenever the view is recreated, while unregistering happens only
        // in onDestroy, so the check avoids registering the same fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initUrls() {
        // Configured values are used only when a global config exists and is enabled; any empty
        // result, including when config is off, falls back to the fixed default below.
        if (KDLCApplication.instance.getGlobalConfig() != null && KDLCApplication.instance.getGlobalConfig().isEnabled()) {
            insuranceListUrl = KDLCApplication.instance.getGlobalConfigValue(246);
            insuranceDetailUrl = KDLCApplication.instance.getGlobalConfigValue(248);
        }
        if (StringUtil.isEmpty(insuranceListUrl)) {
            insuranceListUrl = "https://deposit.example/insurance/get-list";
        }
        if (StringUtil.isEmpty(insuranceDetailUrl)) {
            insuranceDetailUrl = "https://deposit.example/insurance/get-detail";
        }
    }

    private void initViews(LayoutInflater inflater) {
        tabHeight = StringUtil.dpToPx(getActivity(), 39.5f);
        colorRed = getResources().getColor(R.color.global_red_color);
        colorBlack = getResources().getColor(R.color.global_black_color);
        colorNumBlack = getResources().getColor(R.color.global_num_black_color);
        rootView = inflater.inflate(R.layout.pl_insurance_fragment, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.insurance_pager);
        pagerAdapter = new RegularPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        
        tabScrollView = (HorizontalScrollView) rootView.findViewById(R.id.insurance_HorSv);
        tabScrollView.setHorizontalFadingEdgeEnabled(true);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.radio_insurance);
        tabIndicator = rootView.findViewById(R.id.line_insurance);
        
        viewPager.setOnPageChangeListener(new ChannelPageListener());
        
        buildTabs();
        
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Because every tab's ID is its index, checkedId can be compared with the current
                // page. A jump such as page 0 to page 3 sets the flag, so the pager's smooth
                // scroll does not blend the tabs it passes, and the final styles are applied right
                // away instead.
                if(Math.abs(checkedId - viewPager.getCurrentItem()) > 1){
                    tabClickScrolling = true;
                }
                
                if(tabClickScrolling){
                    updateTabStyles(tabGroup);
                }
                
                // Scrolls the tab strip so the tab before the checked one sits at its left edge,
                // keeping a neighbour visible; for tab 0 the index is clamped to 0. Example:
                // checking tab 3 scrolls to the left bound of tab 2.
                tabScrollView.smoothScrollTo(tabBounds.get(Math.max(checkedId - 1, 0)).getLeft(), 0);
                viewPager.setCurrentItem(checkedId);
                
                // channels.get(checkedId) depends on tab IDs matching channel indexes, as set in
                // buildTabs.
                EventTracker.onEvent(getActivity(), "Product_List_Insurance_second_channel", channels.get(checkedId)
                        .getChannelName());
            }
        });
        
        // Keeps swipes and tab checks in sync: onPageSelected clicks the tab for the new page,
        // which checks it and runs the checked-change listener above. Clicking a tab that is
        // already checked fires no further change, so the two callbacks do not loop.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                tabGroup.getChildAt(position).performClick();
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a swipe from page position to position + 1, positionOffset runs from 0 to
                // 1 and the left tab fades from red to black while the right tab does the reverse.
                // The last page has no right neighbour, and the block is skipped while a tab jump
                // is scrolling.
                if(position < tabGroup.getChildCount() - 1 && !tabClickScrolling){
                    RadioButton lefRadioButton = (RadioButton) tabGroup.getChildAt(position);
                    lefRadioButton.setTextColor(StringUtil.blendColor(colorRed, colorBlack, positionOffset));
                    RadioButton rightRadioButton = (RadioButton) tabGroup.getChildAt(position + 1);
                    rightRadioButton.setTextColor(StringUtil.blendColor(colorBlack, colorRed, positionOffset));
                    
                    // Scales move linearly between 1.0 and 0.8: at offset 0.5 both tabs are 0.9,
                    // and at offset 1 the left is 0.8 and the right 1.0, matching the end states
                    // in updateTabStyles.
                    lefRadioButton.setScaleX(1.0f - 0.2f * positionOffset);
                    lefRadioButton.setScaleY(1.0f - 0.2f * positionOffset);
                    rightRadioButton.setScaleX(0.8f + 0.2f * positionOffset);
                    rightRadioButton.setScaleY(0.8f + 0.2f * positionOffset);
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                if(state == ViewPager.SCROLL_STATE_IDLE){
                    tabClickScrolling = false;
                }
            }
        });
    }
    
    /**
     * Rebuilds tabs, scroll bounds and pages together from channels, so the three stay
     * index-aligned: tab i has ID i, tabBounds.get(i) holds its horizontal span and pages.get(i)
     * is its fragment.
     */
    private void buildTabs(){
        tabScrollView.setVisibility(View.VISIBLE);
        tabIndicator.setVisibility(View.VISIBLE);
        tabGroup.removeAllViews();
        tabBounds.clear();
        pages.clear();
        
        int boundaryLeft = 0;
        for (int i = 0; i < channels.size(); i++) {
            RadioButton rb = (RadioButton) View.inflate(getActivity(), R.layout.product_list_horizontal_radio_button, null);
            rb.setId(i);
            
            rb.setText(channels.get(i).getChannelName());
            rb.setHeight(tabHeight);
            
            // 自定义长度有效时按其计算宽度, 否则按名称字数
            double length = !Double.isNaN(channels.get(i).getLength()) && channels.get(i).getLength() > 0
                    ? channels.get(i).getLength() : channels.get(i).getChannelName().length();
            // Width is text size times the custom length or the character count, plus 12 dp of
            // padding; for example 42 px text, a four-character name and 3x density give 168 + 36
            // = 204 px.
            int width = (int) (rb.getTextSize() * length) + StringUtil.dpToPx(getActivity(), 12.0f);
            
            // Clamping to 0 keeps each tab's right bound at or after its left bound.
            if (width < 0) {
                width = 0;
            }
            // Bounds are cumulative: with widths 204 and 150, tab 0 spans 0 to 204 and tab 1 spans
            // 204 to 354.
            ViewLeftRight viewLeftRight = new ViewLeftRight(boundaryLeft, boundaryLeft + width);
            tabBounds.add(viewLeftRight);
            boundaryLeft += width;
            
            rb.setWidth(width);
            if(i == 0){
                rb.setChecked(true);
            }
            
            tabGroup.addView(rb);
            BaseFragment fragment = null;
            String regularListUrl = null;
            // Channel "16" takes its list address from a different config entry and default than
            // every other channel.
            if("16".equals(channels.get(i).getChannelID())){
                regularListUrl = KDLCApplication.instance.getGlobalConfigLabel(284);
                if (StringUtil.isEmpty(regularListUrl)) {
                    regularListUrl = "https://deposit.example/project/get-project-list-all";
                }
            } else {
                regularListUrl = KDLCApplication.instance.getGlobalConfigLabel(213);
                if (StringUtil.isEmpty(regularListUrl)) {
                    regularListUrl = "https://deposit.example/project/project-list";
                }
            }
            // The fragment receives the base address with this channel's ID as a query parameter
            // and a trailing "&", so channel "3" yields "<address>?channelId=3&". It also receives
            // the ID itself.
            fragment =
                    RegularHomeFragment.newInstance(regularListUrl + "?channelId="
                            + channels.get(i).getChannelID() + "&", channels.get(i).getChannelID());
            pages.add(fragment);
        }
        updateTabStyles(tabGroup);
        // The offscreen limit equals the channel count, so every channel page stays alive once
        // created; notifyDataSetChanged then makes the pager read the rebuilt pages list.
        viewPager.setOffscreenPageLimit(channels.size());
        pagerAdapter.notifyDataSetChanged();
    }
    
    /**
     * The checked tab is red at full size and the others are black at 0.8 scale; these are the end
     * states that the swipe listener interpolates between.
     */
    private void updateTabStyles(RadioGroup tabGroup){
        int count = tabGroup.getChildCount();
        for(int i=0; i<count; i++){
            RadioButton rb = (RadioButton) tabGroup.getChildAt(i);
            if(rb.isChecked()){
                rb.setTextColor(colorRed);
                rb.setScaleX(1.0f);
                rb.setScaleY(1.0f);
            } else {
                rb.setTextColor(colorBlack);
                rb.setScaleX(0.8f);
                rb.setScaleY(0.8f);
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // cacheEnabled is set in onPause; the first onResume after a pause clears it and re-runs
        // the visibility check, so a channel requested while paused is applied on return.
        if (cacheEnabled) {
            cacheEnabled = false;
            onUserVisibleChanged(true);
        }

    }

    @Override
    public void onUserVisibleChanged(boolean isVisbile) {
        super.onUserVisibleChanged(isVisbile);
        // A pending channel ID in AppConstants.secondTabChannelId selects that tab once. It is cleared
        // even when no channel matches, so the request is not replayed.
        if (isVisbile && !cacheEnabled && !StringUtil.isEmpty(AppConstants.secondTabChannelId)) {
            for (int i = 0; i < channels.size(); i++) {
                if (AppConstants.secondTabChannelId.equals(channels.get(i).getChannelID())) {
                    if(viewPager != null){
                        // Changing the item triggers onPageSelected, which clicks the tab;
                        // updateTabStyles also applies the final styles at once.
                        viewPager.setCurrentItem(i);
                        updateTabStyles(tabGroup);
                    }
                    break;
                }
            }
            AppConstants.secondTabChannelId = "";
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment runs the same channel check as becoming visible.
        if (!hidden) {
            onUserVisibleChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cacheEnabled = true;
    }

    /**
     * 加载定期产品频道
     */
    private void loadChannels() {
        Gson gson = new Gson();
        
        /** 已删除频道: 没有的情况下, 默认初始化 */
        String deleteStr = KDLCApplication.instance.getPreferences().getString("product_del_channel");
        // The deleted-ID list is stored as a JSON array of strings; when it is absent the list
        // starts empty, which turns off filtering below.
        if (!StringUtil.isEmpty(deleteStr)) {
            deletedChannelIds = gson.fromJson(deleteStr, new TypeToken<ArrayList<String>>(){}.getType());
        } else {
            deletedChannelIds = new ArrayList<String>();
        }
        Logger.debug("====msg_del", "获取的del： "+deletedChannelIds);

        /** 产品频道 */
        String productStr = KDLCApplication.instance.getPreferences().getString("productCategorySp");
        List<String> productNames, productIds;
        // Without a saved channel list, names and IDs come from two resource arrays paired by
        // index. If their lengths differ, the extra entries of the longer one are dropped, so 5
        // names and 4 IDs give 4 channels.
        if (StringUtil.isEmpty(productStr)) {
            productNames = Arrays.asList(getResources().getStringArray(R.array.product_list_category));
            productIds = Arrays.asList(getResources().getStringArray(R.array.product_list_category_id));
            
            int channelSize = productNames.size() < productIds.size() ? productNames.size() : productIds.size();
            
            channels = new ArrayList<ProductListChannelCategory>(channelSize);
            for (int i = 0; i < channelSize; i++) {
                channels.add(new ProductListChannelCategory(productNames.get(i), productIds.get(i)));
            }
        } else {
            allChannels = gson.fromJson(productStr, new TypeToken<ArrayList<ProductListChannelCategory>>(){}.getType());
            channels = new ArrayList<ProductListChannelCategory>();

            Logger.debug("====msg_del", "channellist   ： "+allChannels);
            
            /** 按删除集合筛选频道, 仅 user_dep_type 为 "0" 时跳过已删除的频道 */
            if (deletedChannelIds != null && (deletedChannelIds == null || deletedChannelIds.size() > 0)) {
                // This loop runs only when the deleted list is non-empty; otherwise the else
                // branch shows every saved channel.
                for (int j = 0; j < allChannels.size(); j++) {
                    Logger.debug("====msg_del", "add："+" ,,user_dep_type : "+userDepType);
                    String channelId = allChannels.get(j).getChannelID();
                    // Only users of deposit type "0" lose deleted channels, and a channel with an
                    // empty ID is kept because it cannot match. Any other type sees the full saved
                    // list.
                    if ("0".equals(userDepType)) {
                        if(StringUtil.isEmpty(channelId) || !deletedChannelIds.contains(channelId)) {
                            channels.add(allChannels.get(j));
                            Logger.debug("====msg_del", "add show channel  if ："+allChannels.get(j));
                        }
                    } else {
                        channels.add(allChannels.get(j));
                        Logger.debug("====msg_del", "add show channel  else  ："+allChannels.get(j));
                    }
                }
            } else {	

                    channels.addAll(allChannels);	
            }
            // productNames is rebuilt from the filtered channels, so channelCount below counts
            // shown channels, not all saved ones.
            productNames = new ArrayList<String>(channels.size());
            for (ProductListChannelCategory channel : channels) {
                
                productNames.add(channel.getChannelName());
                Logger.debug("====msg_del", "add channel name： "+channel.getChannelName());
                
            }
        }

        // channelCount must equal the tab count, since the swipe listener treats channelCount - 1
        // as the first index without a right neighbour.
        channelCount = productNames.size();
        channelOrder = new int[channelCount];
        for (int i = 0; i < channelCount; i++) {
            channelOrder[i] = i;
        }
    }

    // 更新选中的tab频道
    public void onEventMainThread(TitledEvent event) {
        // EventBus calls this on the main thread for each posted TitledEvent. The event's title is
        // compared with channel IDs and the first match is selected; a title that matches no
        // channel changes nothing.
        for (int i = 0; i < channels.size(); i++) {
            if (event.getTitle().equals(channels.get(i).getChannelID())) {
                if(viewPager != null){
                    viewPager.setCurrentItem(i);
                    updateTabStyles(tabGroup);
                }
                break;
            }
        }
    }
    
    /**
     * Serves the fragments built in buildTabs; the pages list must be refilled before
     * notifyDataSetChanged.
     */
    class RegularPagerAdapter extends FragmentPagerAdapter {
        public RegularPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

    /**
     * 定期频道切换监听
     */
    private class ChannelPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Clicking the tab for the selected page runs the radio group's checked-change
            // listener, which moves the pager and the tab strip.
            tabGroup.getChildAt(position).performClick();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @SuppressLint("NewApi")
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Same interpolation as the inline swipe listener, except that the unselected colour
            // is colorNumBlack; channelCount - 1 excludes the last page, which has no right
            // neighbour.
            if (position < channelCount - 1) {
                RadioButton leftTab = (RadioButton) tabGroup.getChildAt(position);
                leftTab.setTextColor(StringUtil.blendColor(colorRed, colorNumBlack, positionOffset));
                RadioButton rightTab = (RadioButton) tabGroup.getChildAt(position + 1);
                rightTab.setTextColor(StringUtil.blendColor(colorNumBlack, colorRed, positionOffset));
                
                leftTab.setScaleX(1.0f - 0.2f * positionOffset);
                leftTab.setScaleY(1.0f - 0.2f * positionOffset);
                rightTab.setScaleX(0.8f + 0.2f * positionOffset);
                rightTab.setScaleY(0.8f + 0.2f * positionOffset);
            }
        }
    }
}
