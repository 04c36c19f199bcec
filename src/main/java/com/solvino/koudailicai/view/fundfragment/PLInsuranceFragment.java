/*
 * Hosts the insurance product area as a ViewPager, with an optional row of channel tabs built from
 * a channel list cached in preferences. With more than one channel, the first tab shows a home
 * page and each other tab shows a PLInsurancePagerFragment for its channel ID; otherwise one list
 * page is shown without tabs. Checking a tab moves the pager, and pager scrolling blends tab
 * colors and scale. suppressPageCallback turns off that per-frame styling during jumps across
 * tabs. A pending channel ID in AppConstants is applied when the fragment becomes visible, and the
 * step waits while the fragment is paused.
 */
package com.solvino.koudailicai.view.fundfragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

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
import com.solvino.module.products.PLInsurance.PLInsuranceHomeFragment;

import java.util.ArrayList;
import java.util.List;

public class PLInsuranceFragment extends BaseFragment {

	private View rootView;
	private ViewPager viewPager;
	private InsurancePagerAdapter pagerAdapter;

	private List<BaseFragment> tabFragments = new ArrayList<BaseFragment>();

	private HorizontalScrollView tabScroller;
	private RadioGroup tabGroup;
	private View tabLine;

	private List<ProductListChannelCategory> channelCategories = new ArrayList<ProductListChannelCategory>();
	private int tabMinWidth;
	private int selectedColor;
	private int unselectedColor;

	/**
	 * Left and right pixel offsets of each tab in the row, indexed like the tabs; the check
	 * handler scrolls the row so the tab before the checked one sits at the left edge.
	 */
	private List<ViewLeftRight> tabBounds = new ArrayList<ViewLeftRight>();

	private String listUrl;
	private String detailUrl;

	public static PLInsuranceFragment instance;

	private boolean hasChannels;// 是否显示渠道标签
	/**
	 * Set when tabs change by a jump or from code. While it is true, onPageScrolled leaves tab
	 * styling alone and the check handler styles the tabs at once. It is cleared when the pager
	 * goes idle.
	 */
	private boolean suppressPageCallback = false;

	/**
	 * setScaleX and setScaleY exist only from API 11, so scaling is applied only above
	 * GINGERBREAD_MR1.
	 */
	private static final boolean supportsScaleAnim = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;

	/**
	 * Returns the one shared instance and creates it on the first call. onDestroy resets
	 * instance.
	 */
	public static PLInsuranceFragment getInstance() {
		if (instance == null) {
			instance = new PLInsuranceFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The URLs must be resolved before initView, because setupTabs builds the list URLs from
		// them.
		initUrls();
		initView(inflater);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared instance is cleared only if it still points to this fragment, so a newer
		// instance is kept.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Takes the list and detail URLs from two global config entries when the config is enabled,
	 * and falls back to built-in defaults for either one that is empty.
	 */
	private void initUrls() {
		if (KDLCApplication.instance.getGlobalConfig() != null && KDLCApplication.instance.getGlobalConfig().isEnabled()) {
			listUrl = KDLCApplication.instance.getGlobalConfigValue(246);
			detailUrl = KDLCApplication.instance.getGlobalConfigValue(248);
		}
		if (StringUtil.isEmpty(listUrl)) {
			listUrl = "https://deposit.example/insurance/get-list";
		}
		if (StringUtil.isEmpty(detailUrl)) {
			detailUrl = "https://deposit.example/insurance/get-detail";
		}
	}

	private void initView(LayoutInflater inflater) {
		// 39.5dp converted to pixels, used as each tab's height.
		tabMinWidth = StringUtil.dip2px(getActivity(), 39.5f);
		selectedColor = getResources().getColor(R.color.global_red_color);
		unselectedColor = getResources().getColor(R.color.global_black_color);
		rootView = inflater.inflate(R.layout.pl_insurance_fragment, null);
		viewPager = (ViewPager) rootView.findViewById(R.id.insurance_pager);
		pagerAdapter = new InsurancePagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		tabScroller = (HorizontalScrollView) rootView.findViewById(R.id.insurance_HorSv);
		tabScroller.setHorizontalFadingEdgeEnabled(true);
		tabGroup = (RadioGroup) rootView.findViewById(R.id.radio_insurance);
		tabLine = rootView.findViewById(R.id.line_insurance);

		setupTabs();
		// Listeners are attached only when tabs exist, since a single page needs no tab syncing.
		if (hasChannels) {
			tabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// 跨多页切换时，由选中状态直接刷新标签样式
					if (Math.abs(checkedId - viewPager.getCurrentItem()) > 1) {
						suppressPageCallback = true;
					}

					// Example: on page 0, checking tab 3 is a jump of 3, so the tabs are styled
					// here and per-frame blending is skipped during the long scroll.
					if (suppressPageCallback) {
						updateTabColors(tabGroup);
					}

					// 滚动导航栏，使前一个标签位于左侧
					tabScroller.smoothScrollTo(tabBounds.get(Math.max(checkedId - 1, 0)).getLeft(), 0);

					// switch to the selected tab
					viewPager.setCurrentItem(checkedId);

					EventTracker.onEvent(getActivity(), "Product_List_Insurance_second_channel", channelCategories.get(checkedId).getChannelName());
				}
			});

			viewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
					if (state == ViewPager.SCROLL_STATE_IDLE) {
						suppressPageCallback = false;
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// do not update color and scale when index to the end tab
					if (position >= tabGroup.getChildCount() - 1) {
						return;
					}

					if (suppressPageCallback) {
						return;
					}

					// Both tabs' colors blend by the scroll offset, and their scales move between
					// 1 and 0.8; e.g. at offset 0.5 both tabs are at scale 0.9, and at offset 0
					// the left tab is full size and the right one is at 0.8.
					RadioButton leftTab = (RadioButton) tabGroup.getChildAt(position);
					leftTab.setTextColor(StringUtil.blendColors(selectedColor, unselectedColor, positionOffset));
					RadioButton rightTab = (RadioButton) tabGroup.getChildAt(position + 1);
					rightTab.setTextColor(StringUtil.blendColors(unselectedColor, selectedColor, positionOffset));

					if (supportsScaleAnim) {
						leftTab.setScaleX(1.0f - 0.2f * positionOffset);
						leftTab.setScaleY(1.0f - 0.2f * positionOffset);
						rightTab.setScaleX(0.8f + 0.2f * positionOffset);
						rightTab.setScaleY(0.8f + 0.2f * positionOffset);
					}
				}

				@Override
				public void onPageSelected(int position) {
					// A swipe to a page clicks the matching tab, which checks it and runs the
					// check handler, keeping the tab and the page in step.
					tabGroup.getChildAt(position).performClick();
				}
			});
		}
	}

	/**
	 * Channels are read from the cached JSON only when none are held yet; an empty cache leaves
	 * the list empty.
	 */
	private void setupTabs() {
		if (channelCategories.size() == 0) {
			// 先从缓存里取渠道标签
			Gson gson = new Gson();
			String categorySp = KDLCApplication.instance.getPreferences().getString("insuranceCategorySp");
			if (StringUtil.isEmpty(categorySp)) {
				// 没有数据时, 正常不显示渠道标签
				hasChannels = false;
			} else {
				channelCategories = gson.fromJson(categorySp, new TypeToken<ArrayList<ProductListChannelCategory>>() {
				}.getType());
			}
		}

		// 有效的渠道标签只有一个时,相当于没渠道标签,直接列表效果
		if (channelCategories.size() > 1) {
			hasChannels = true;
		} else {
			hasChannels = false;
		}

		tabFragments.clear();
		if (!hasChannels) {
			tabScroller.setVisibility(View.GONE);
			tabLine.setVisibility(View.GONE);
			// Without tabs, a single list page is used, with an empty channel ID both in its URL
			// and as its channel.
			PLInsurancePagerFragment fragment = PLInsurancePagerFragment.newInstance(listUrl + "?channelId=", detailUrl, supportsScaleAnim, "");
			tabFragments.add(fragment);
			pagerAdapter.notifyDataSetChanged();
		} else {
			tabScroller.setVisibility(View.VISIBLE);
			tabLine.setVisibility(View.VISIBLE);
			tabGroup.removeAllViews();
			tabBounds.clear();

			// remainingWidth is the minimum tab width. With fewer than four channels the screen
			// width is split evenly, e.g. 1080 px over 3 channels gives 360. Otherwise it is 0 and
			// tabs keep their text-based width.
			int remainingWidth = 0;
			if (channelCategories.size() < 4) {// 小于四个频道时，按平均宽度保证标签占满页面
				remainingWidth = screenWidth / channelCategories.size();
			}

			int leftAcm = 0;

			for (int i = 0; i < channelCategories.size(); ++i) {
				RadioButton lastTab = (RadioButton) View.inflate(getActivity(), R.layout.product_list_horizontal_radio_button, null);
				// Each tab's view ID is its index, which the check handler uses as both the page
				// index and the channel index.
				lastTab.setId(i);
				lastTab.setText(channelCategories.get(i).getChannelName());
				lastTab.setHeight(tabMinWidth);

				// 计算宽度: 优先使用长度系数, 否则使用名称长度
				double from = (Double.isNaN(channelCategories.get(i).getLength())||channelCategories.get(i).getLength()<=0) ? channelCategories.get(i).getChannelName().length()
						: channelCategories.get(i).getLength();
				// Width is the length factor, or the name length in characters, times the text
				// size, plus 12dp; e.g. 4 characters at 36 px text plus 24 px of padding gives
				// 168.
				int tabWidth = (int) (from * lastTab.getTextSize()) + StringUtil.dip2px(getActivity(), 12.0f);
				if (tabWidth < remainingWidth) {
					tabWidth = remainingWidth;
				}
				// Bounds accumulate from left to right, so each tab starts where the previous one
				// ended.
				tabBounds.add(new ViewLeftRight(leftAcm, leftAcm + tabWidth));
				leftAcm += tabWidth;
				lastTab.setWidth(tabWidth);
				if (i == 0) {
					lastTab.setChecked(true);
				}
				tabGroup.addView(lastTab);

				// 第一个标签为首页, 其余为频道列表
				BaseFragment fragment = null;
				if (i == 0) {
					fragment = new PLInsuranceHomeFragment();
				} else {
					fragment = PLInsurancePagerFragment.newInstance(listUrl + "?channelId=" + channelCategories.get(i).getChannelID(), detailUrl,
							supportsScaleAnim, channelCategories.get(i).getChannelID());
				}
				tabFragments.add(fragment);
			}
			updateTabColors(tabGroup);
			// With a limit equal to the channel count, every page stays alive once created.
			viewPager.setOffscreenPageLimit(channelCategories.size());
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Puts every tab straight into its final style: the checked tab in the selected color at full
	 * scale, and the others in the unselected color at 0.8.
	 */
	private void updateTabColors(RadioGroup tabGroup) {
		final int count = tabGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			RadioButton tab = (RadioButton) tabGroup.getChildAt(i);
			if (tab.isChecked()) {
				tab.setTextColor(selectedColor);
				if (supportsScaleAnim) {
					tab.setScaleX(1.0f);
					tab.setScaleY(1.0f);
				}
			} else {
				tab.setTextColor(unselectedColor);
				if (supportsScaleAnim) {
					tab.setScaleX(0.8f);
					tab.setScaleY(0.8f);
				}
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// 按指定的渠道ID选中对应标签
	@Override
	public void onUserVisibleChanged(boolean isVisibleToUser) {
		super.onUserVisibleChanged(isVisibleToUser);
		// While paused, this is deferred and onResume replays it. AppConstants.secondTabChannelId is
		// matched as a channel ID, and it is cleared so the selection applies only once.
		if (isVisibleToUser && !cacheEnabled) {
			if (hasChannels && !StringUtil.isEmpty(AppConstants.secondTabChannelId)) {
				// Each matching tab is checked with suppression on, so the pager jump does not
				// restyle tabs frame by frame.
				for (int i = 0; i < channelCategories.size(); i++) {
					if (AppConstants.secondTabChannelId.equals(channelCategories.get(i).getChannelID())) {
						suppressPageCallback = true;
						tabGroup.check(i);
						updateTabColors(tabGroup);
					}
				}
				AppConstants.secondTabChannelId = "";
			}
		}
	}

	/**
	 * Becoming unhidden counts as becoming visible, so a pending channel selection is applied when
	 * the fragment is shown.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			onUserVisibleChanged(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// cacheEnabled, set by onPause, marks that a visibility change may have been deferred; it
		// is cleared first so the replay below runs the selection logic.
		if (cacheEnabled) {
			cacheEnabled = false;
			onUserVisibleChanged(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		cacheEnabled = true;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// 内部类
	class InsurancePagerAdapter extends FragmentStatePagerAdapter {
		public InsurancePagerAdapter(FragmentManager manager) {
			super(manager);
		}

		/**
		 * Pages come straight from tabFragments, so setupTabs must fill that list before calling
		 * notifyDataSetChanged.
		 */
		@Override
		public Fragment getItem(int position) {
			return tabFragments.get(position);
		}

		@Override
		public int getCount() {
			return tabFragments.size();
		}

	}
}
