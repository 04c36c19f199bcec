/*
 * Runs the fund product tab: a horizontal strip of radio-button channels kept in step with a
 * ViewPager of per-channel fragments, a sortable column header, and a full-screen search popup
 * with hot words and paged results. onCreateView resolves the endpoint URLs and prefetches hot
 * words, then builds the views and, through initChannels, the channel tabs and their fragments.
 * Checking a tab moves the pager, swiping the pager blends tab colours and clicks the landing tab,
 * and isJumping turns the blending off during multi-page jumps. Search state (page, hasMore,
 * funds, searchSerial) is shared by the search methods, and the serial makes sure only responses
 * for the latest keyword are shown.
 */
package com.solvino.koudailicai.view.fundfragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductListChannelCategory;
import com.solvino.koudailicai.domain.ProductListChannelFund;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.ViewLeftRight;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.util.share.DismissListenerPopupWindow;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.module.products.fund.adapter.FundSearchResultAdapter;
import com.solvino.module.products.fund.bean.NewFund;
import com.solvino.module.products.fund.bean.NewFundSearchRequestBean;
import com.solvino.module.products.fund.bean.NewFundSearchResponseBean;
import com.solvino.module.products.fund.fragment.FundHomeFragment;
import com.solvino.module.products.fund.sort.FundSelectListener;
import com.solvino.module.products.fund.sort.FundSwapListener;
import com.solvino.module.products.fund.view.FundSortImageview;
import com.solvino.module.products.fund.view.FundSortPopupWindow;
import com.solvino.module.products.fund.view.FundSortPopupWindow.SortType;
import com.galvovo.codec.Logger;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.galvovo.sdk.component.click.DebouncedClickListener;
import com.umeng.socialize.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FundFragment extends BaseFragment {
	/**
	 * Singleton slot: set by getInstance on its first call only, then returned to every later
	 * caller.
	 */
	public static FundFragment instance;
	/**
	 * True from API 11 upward; setScaleX/setScaleY only exist from that level, so every tab
	 * scaling effect is gated on this flag.
	 */
	private static final boolean isNewSdk = android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1;
	/**
	 * Set when a tab change spans more than one page or comes from an external channel jump, and
	 * cleared when the pager scroll state returns to idle; while it is set, onPageScrolled skips
	 * its colour and scale blending.
	 */
	private boolean isJumping = false;
	private View rootView;
	/**
	 * Index i here matches radio button id i, fragments entry i and channelBounds entry i;
	 * initChannels builds all four in one loop.
	 */
	private List<ProductListChannelCategory> categories = new ArrayList<ProductListChannelCategory>();
	private RadioGroup channelRadioGroup;
	private HorizontalScrollView channelScrollView;
	private ViewPager fundPager;
	/**
	 * Entry 0 is always a FundHomeFragment and every later entry is a FundPagerFragment, which is
	 * why dispatchSortToPager checks the type.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private ChannelPagerAdapter pagerAdapter;
	/**
	 * Pixel extents of each tab along the strip, built from accumulated tab widths and used to
	 * scroll the strip when a tab is checked.
	 */
	private List<ViewLeftRight> channelBounds = new ArrayList<ViewLeftRight>();
	/**
	 * Search results accumulated across pages; handed to the result adapter once and only ever
	 * cleared or appended in place, never reassigned.
	 */
	private List<NewFund> funds = new ArrayList<NewFund>();
	

	private ImageView searchIcon;
	private View searchPopupView;
	private TextView noDataText;
	private RelativeLayout noDataLayout;
	/**
	 * Zero-based search page: searchFirstPage sets it to 0, load-more increments it before
	 * requesting, and a failed request decrements it so the same page is asked for again.
	 */
	private int page = 1;
	private String fundListUrl;
	private String hotWordUrl;
	private String searchUrl;
	/**
	 * A response with fewer items than this marks the last page.
	 */
	private int pageSize = 15;

	private boolean hasMore = true;
	private RelativeLayout errNetLayout;
	private TextView networkText;
	private LinearLayout progressLayout;
	/**
	 * Only PULL_FROM_END makes onRefresh fetch another page.
	 */
	private Mode refreshMode = Mode.PULL_FROM_START;
	private String fundInfoUrl;
	private GridView hotWordGrid;
	private PullToRefreshListView searchResultList;

	private FundSearchResultAdapter searchResultAdapter;
	private DismissListenerPopupWindow searchPopup;
	private HotWordAdapter hotWordAdapter;
	private ClearEditText searchEdit;
	private ImageView cancelIcon;
	private List<String> hotWords = new ArrayList<String>();
	private TextWatcher searchWatcher;
	private String searchKeyword;
	/**
	 * Recomputed in computeSortAnimations before each sort popup opening; this starting value is
	 * replaced before it is used.
	 */
	private float titleWidthRatio = 0.4f;
	/**
	 * ASCII and full-width marks removed from a typed keyword before it is searched.
	 */
	private String[] punctuation = new String[] { ",", ".", "!", "?", ";", ":",
			"，", "。", "！", "？", "；", "：", "、" };

	private int redColor;
	private int blackColor;

	/** 排序弹窗 */
	private FundSortPopupWindow sortPopup;
	private RelativeLayout titleLayout;
	private RelativeLayout conditionLayout;
	private RelativeLayout netValueLayout;
	private LinearLayout titleRowLayout;
	/** 收益排序图标 */
	private FundSortImageview conditionSortImage;
	/** 净值排序图标 */
	private FundSortImageview netValueSortImage;
	/** 基金名标题 */
	private TextView fundNameText;
	/** 净值标题 */
	private TextView netValueText;
	/** 收益标题 */
	private TextView conditionText;
	private FrameLayout pagerContainer;
	private Animation conditionSlideIn;
	private Animation titleSlideIn;
	/** 搜索的出现:从右到左 */
	private Animation searchFrameSlideIn;
	private Animation hotWordSlideIn;

	private Animation searchFrameSlideOut;
	private Animation hotWordSlideOut;
	private Animation conditionSlideOut;
	private Animation titleSlideOut;
	/**
	 * Guards the dismiss listener so only one slide-out runs at a time; reset when the search
	 * frame slide-out ends.
	 */
	private boolean popupAnimating;
	private FrameLayout searchFrame;
	private RelativeLayout hotWordLayout;
	/**
	 * 39.5dp in pixels; used both as each tab's height and as the upward offset that makes the
	 * search popup cover the tab strip.
	 */
	private int tabHeight;
	private TextView resultCountText;
	/** 排序：净值 */
	private SortType netValueSortType;
	/** 排序：收益率 */
	private SortType rateSortType;
	/**
	 * 通知Pager排序的回调
	 * */
	private FundSelectListener sortListener = new FundSelectListener() {

		// Acts only when the sort type or label actually changed. A non-default rate sort forces
		// the net-value sort back to DEFAULT, so at most one column is sorted, and the result is
		// pushed to the visible page.
		@Override
		public void onSelected(SortType type, String sortLabel) {
			if (rateSortType != type || !FundFragment.this.sortLabel.equals(sortLabel)) {
				rateSortType = type;
				FundFragment.this.sortLabel = sortLabel;
				conditionText.setText(FundFragment.this.sortLabel);
				conditionSortImage.setFundSortType(rateSortType);
				if (SortType.DEFAULT != rateSortType) {
					netValueSortType = SortType.DEFAULT;
					netValueSortImage.setFundSortType(netValueSortType);
				}
				dispatchSortToPager(netValueSortType, rateSortType, FundFragment.this.sortLabel);
			}

		}

	};
	/** 收益标题文字 */
	private String sortLabel = "";
	/**
	 * When true, the net-value header reads as ten-thousand-unit income and tapping the rate
	 * header cycles its sort directly instead of opening the sort popup.
	 */
	private boolean isMillionIncomeMode = false;
	/**
	 * Registered on each FundPagerFragment; a page reports its sort state here and the header only
	 * mirrors it, without sending the sort back to the page.
	 */
	private FundSwapListener sortChangeListener = new FundSwapListener() {

		@Override
		public void onSwapped(SortType netSort, SortType incomeSort, String label,
				boolean isMillionSelected) {
			netValueSortType = netSort;
			rateSortType = incomeSort;
			isMillionIncomeMode = isMillionSelected;
			sortLabel = label;
			refreshSortViews();
		}
	};

	public static FundFragment getInstance() {
		if (instance == null) {
			instance = new FundFragment();
		}
		return instance;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * initUrls must run before initViews, because initChannels passes fundListUrl and fundInfoUrl
	 * into new FundPagerFragments; reversed, those pages would get null URLs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initUrls();
		initViews(inflater);
		return rootView;
	}

	/**
	 * Copies the sort fields into the header; in ten-thousand-unit mode the net-value title
	 * switches to that income label, otherwise it reads as unit net value.
	 */
	protected void refreshSortViews() {
		netValueSortImage.setFundSortType(netValueSortType);
		conditionSortImage.setFundSortType(rateSortType);
		if (isMillionIncomeMode) {
			netValueText.setText("万分收益");
			conditionText.setText(sortLabel);
		} else {
			conditionText.setText(sortLabel);
			netValueText.setText("单位净值");
		}
	}

	/**
	 * Takes the four endpoints from the global config only when it exists and is enabled; each one
	 * still empty afterwards falls back to a built-in default. It then fires the hot-word request
	 * so the grid is filled before the popup is first opened.
	 */
	private void initUrls() {

		if (KDLCApplication.instance.getGlobalConfig() != null
				&& KDLCApplication.instance.getGlobalConfig().isEnabled()) {
			this.fundListUrl = KDLCApplication.instance.getGlobalConfigValue(251);
			hotWordUrl = KDLCApplication.instance.getGlobalConfigValue(222);
			searchUrl = KDLCApplication.instance.getGlobalConfigValue(252);
			fundInfoUrl = KDLCApplication.instance.getGlobalConfigValue(225);
		}

		if (StringUtil.isEmpty(fundListUrl)) {
			this.fundListUrl = "https://deposit.fundmall.example/fund/fund-new-list";
		}

		if (StringUtil.isEmpty(hotWordUrl)) {
			hotWordUrl = "https://deposit.fundmall.example/fund/hot-word";
		}

		if (StringUtil.isEmpty(searchUrl)) {
			searchUrl = "https://deposit.fundmall.example/fund/fund-new-serchase";
		}

		if (StringUtil.isEmpty(fundInfoUrl)) {
			fundInfoUrl = "https://deposit.fundmall.example/fund/fund-info-new";
		}

		sendGet(hotWordUrl, hotWordResponseListener, errorListener);
	}

	private void initViews(LayoutInflater inflater) {

		// Density-dependent: 39.5dp is about 118px at 3x density (truncated).
		tabHeight = StringUtil.dpToPx(getActivity(), 39.5f);
		redColor = getResources().getColor(R.color.global_red_color);
		blackColor = getResources().getColor(R.color.global_black_color);
		popupAnimating = false;
		rootView = inflater.inflate(R.layout.fundfragmentview, null);
		fundPager = (ViewPager) rootView.findViewById(R.id.fund_pager);
		pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
		fundPager.setAdapter(pagerAdapter);
		channelScrollView = (HorizontalScrollView) rootView
				.findViewById(R.id.fund_HoScroll);
		channelScrollView.setHorizontalFadingEdgeEnabled(true);
		channelRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_fund);
		
		searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);

		titleLayout = (RelativeLayout) rootView
				.findViewById(R.id.in_fund_selector_title);
		fundNameText = (TextView) titleLayout.findViewById(R.id.tv_fund_name_info);
		titleRowLayout = (LinearLayout)titleLayout.findViewById(R.id.lv_fund_title);
		
		conditionLayout = (RelativeLayout) titleLayout
				.findViewById(R.id.rl_condition_info);
		netValueLayout = (RelativeLayout) titleLayout
				.findViewById(R.id.rl_dwjz_info);
		conditionSortImage = (FundSortImageview) titleLayout
				.findViewById(R.id.im_condition);
		netValueSortImage = (FundSortImageview) titleLayout
				.findViewById(R.id.im_dwjz);
		
		// The fund-name title column takes half the screen width; the other two columns share the
		// rest.
		fundNameText.getLayoutParams().width=screenWidth/2;
		conditionText = (TextView) titleLayout.findViewById(R.id.tv_zf_info);
		netValueText = (TextView) titleLayout.findViewById(R.id.tv_dwjz_info);
		pagerContainer = (FrameLayout) rootView.findViewById(R.id.fv);
		// Slides the title row left by its own full width (x from 0 to -1 of itself) in 500 ms;
		// titleSlideOut plays the reverse, from -1 back to 0.
		titleSlideIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		titleSlideIn.setDuration(500);
		titleSlideOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF,
				0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		titleSlideOut.setDuration(500);

		// Cycles the net-value sort, which may reset the rate sort, then sends both to the current
		// page.
		netValueLayout.setOnClickListener(new DebouncedClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				EventTracker.onEvent(getActivity(), "Product_List_Fund_NavRank_Clicked");
				cycleNetValueSort(netValueSortImage);
				dispatchSortToPager(netValueSortType, rateSortType, sortLabel);
			}
		});
		// In ten-thousand-unit mode the rate header cycles like the net-value one; otherwise it
		// opens the sort popup, but only once rateSortType is non-null, which happens after a page
		// reports its sort through sortChangeListener.
		conditionLayout.setOnClickListener(new DebouncedClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				EventTracker.onEvent(getActivity(), "Product_List_Fund_RateRank_Clicked");
				if (isMillionIncomeMode) {
					cycleRateSort(conditionSortImage);
					dispatchSortToPager(netValueSortType, rateSortType, sortLabel);
				} else if (rateSortType!=null) {
					showSortPopup();
				}
				
			}
		});
		// Created before the popup exists so parseHotWords can notify it even if search has never
		// been opened.
		hotWordAdapter = new HotWordAdapter();
		initChannels();
		// The popup is built lazily on the first tap. Each opening resets to the hot-word panel,
		// clears the field and replays the slide-in animations, and it re-requests hot words if
		// the earlier fetch left the list empty.
		searchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				EventTracker.onEvent(getActivity(), "Product_List_fund_searchBtn_Clicked");

				if (searchPopup == null) {
					initSearchPopup();
				}
				showHotWords();
				// The watcher is detached while the field is cleared; otherwise clearing would run
				// afterTextChanged and show hot words or start a search a second time.
				searchEdit.removeTextChangedListener(searchWatcher);
				searchEdit.setText("");
				searchEdit.addTextChangedListener(searchWatcher);
				searchEdit.requestFocus();
				// Recomputed on every opening because the pager height is only known after layout:
				// pager height plus 40.5dp.
				searchPopup.setHeight(fundPager.getHeight()
						+ StringUtil.dpToPx(getActivity(), 40.5f));
				// Anchored under the channel strip but shifted up by tabHeight so the popup starts
				// over the strip itself.
				searchPopup.showAsDropDown(channelScrollView, 0, -tabHeight);
				searchFrame.startAnimation(searchFrameSlideIn);
				hotWordLayout.startAnimation(hotWordSlideIn);
				hotWordAdapter.notifyDataSetChanged();
				if (hotWords.size() == 0) {
					sendGet(hotWordUrl, hotWordResponseListener, errorListener);
				}
			}
		});

		channelRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int position) {
						// position is the radio button id, which initChannels set equal to the tab
						// index. A move of two or more pages, e.g. tab 0 to tab 3, gets no swipe
						// blending, so colours are set directly.
						if(Math.abs(position-fundPager.getCurrentItem())>1){
							isJumping=true;
						}
						if(isJumping){
							updateChannelColors(channelRadioGroup);
						}
						// Scrolls the strip so the tab left of the checked one sits at the left
						// edge: checking tab 3 scrolls to tab 2's left bound, and tab 0 or 1
						// scrolls to 0.
						channelScrollView.smoothScrollTo(channelBounds.get(
								Math.max(position - 1, 0)).getLeft(), 0);
						currentChannelIndex=position;
						Log.i("fragPosition======", "====="+"fragPosition"+currentChannelIndex);
						// A jump sets the container's vertical offset at once: 0 on channel 0 and
						// -35dp on any other channel, the end values that onPageScrolled would
						// otherwise reach while swiping between pages 0 and 1.
						if(isJumping){
							if(currentChannelIndex==0){
								pagerContainer.scrollTo(pagerContainer.getScrollX(), 0);
							}else{
								pagerContainer.scrollTo(pagerContainer.getScrollX(), -StringUtil.dpToPx(getActivity(), 35));
							}
						}
						// The resulting onPageSelected clicks this same, already checked button;
						// clicking a checked RadioButton does not uncheck it, so no second change
						// event loops back here.
						fundPager.setCurrentItem( position);
						EventTracker.onEvent(getActivity(), "Product_List_fund_second_channel", categories.get(position).getChannelName());

					}
				});

		fundPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				// 0 is ViewPager.SCROLL_STATE_IDLE, so a jump counts as finished once the pager
				// settles.
				if(state==0){
					isJumping=false;
				}
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				Logger.debug("=======", "position"+position+"positionOffset"+positionOffset+"positionOffsetPixels"+positionOffsetPixels);
				// Needs a right neighbour and no jump in progress. The left tab blends red to
				// black and the right tab black to red; at offset 0.25 the left tab scales to 0.95
				// and the right to 0.85.
				if (position < channelRadioGroup.getChildCount() - 1&&!isJumping) {
						RadioButton leftButton = (RadioButton) channelRadioGroup
								.getChildAt(position);
						int leftColor = StringUtil.interpolateColor(redColor,
								blackColor, positionOffset);
						leftButton.setTextColor(leftColor);

						RadioButton rightButton = (RadioButton) channelRadioGroup
								.getChildAt(position + 1);
						int rightColor = StringUtil.interpolateColor(blackColor, redColor,
								positionOffset);
						rightButton.setTextColor(rightColor);

						if (isNewSdk) {
							leftButton
									.setScaleX(1 - 0.2f * positionOffset);
							leftButton
									.setScaleY(1 - 0.2f * positionOffset);
							rightButton
									.setScaleX(0.8f + 0.2f * positionOffset);
							rightButton
									.setScaleY(0.8f + 0.2f * positionOffset);
						}
						// Only the swipe between pages 0 and 1 moves the container, by -(35dp ×
						// offset); at offset 0.5 and 3x density that is -52px.
						if (position == 0) {
							// A drop from above 0.5 straight to 0 is read as arriving at the far
							// page and forced to 1, so the container ends at the full -35dp
							// instead of snapping back.
							if (lastPageOffset > 0.5 && positionOffset == 0) {
								// 暂时跳过左滑时需要手动设置最终值的问题
								positionOffset = 1;
							}
							lastPageOffset = positionOffset;

							Log.i("=========", "==========="+positionOffset);

							pagerContainer.scrollTo(pagerContainer
									.getScrollX(),
									-(int) (StringUtil.dpToPx(getActivity(), 35) * positionOffset));
						}
					
				}

			}

			@Override
			public void onPageSelected(int position) {

				// Clicking the tab sends the swipe result through onCheckedChanged, which scrolls
				// the strip, updates currentChannelIndex and logs the channel event.
				channelRadioGroup.getChildAt(position).performClick();

			}
		});
	}

	private float lastPageOffset = 0;
	private boolean pendingFlag = false;
	/**
	 * Bumped on every new keyword; requestSearch captures it so responses to older keywords are
	 * discarded.
	 */
	private int searchSerial = 0;

	/**
	 * Starts a fresh search for searchKeyword: page 0, hasMore back to true, results emptied,
	 * serial bumped, and the loading panel shown while the request runs.
	 */
	private void searchFirstPage() {
		page = 0;
		hasMore = true;
		searchSerial++;
		// Ends any load-more indicator still running for the previous keyword.
		searchResultList.onRefreshComplete();
		funds.clear();
		requestSearch(new NewFundSearchRequestBean(searchKeyword, page,
				pageSize));
		showLoading();
	}

	private void initSearchPopup() {

		searchPopupView = getActivity().getLayoutInflater().inflate(
				R.layout.search_hotword, null);
		hotWordGrid = (GridView) searchPopupView.findViewById(R.id.search_grid);

		noDataLayout = (RelativeLayout) searchPopupView
				.findViewById(R.id.noDataLayout);
		noDataText = (TextView) searchPopupView.findViewById(R.id.nodataText);
		noDataText.setText("暂无搜索结果");
		errNetLayout = (RelativeLayout) searchPopupView
				.findViewById(R.id.errNetLayout);
		networkText = (TextView) searchPopupView.findViewById(R.id.networktext);
		progressLayout = (LinearLayout) searchPopupView
				.findViewById(R.id.progressView);
		resultCountText = (TextView) searchPopupView.findViewById(R.id.tvResultCount);

		searchResultList = (PullToRefreshListView) searchPopupView
				.findViewById(R.id.lvHotwordSearched);
		hotWordLayout = (RelativeLayout) searchPopupView
				.findViewById(R.id.rlHotwordView);
		searchFrame = (FrameLayout) searchPopupView.findViewById(R.id.fl_search);
		searchEdit = (ClearEditText) searchPopupView.findViewById(R.id.et_search);
		cancelIcon = (ImageView) searchPopupView.findViewById(R.id.iv_cancel);

		StringUtil.configureListView(searchResultList);
		searchResultAdapter = new FundSearchResultAdapter(getActivity(), funds);
		searchResultList.setAdapter(searchResultAdapter);
		// Pull gestures are disabled; load-more is started from the code in onLastItemVisible
		// instead.
		searchResultList.setMode(Mode.DISABLED);
		hotWordGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		hotWordGrid.setAdapter(hotWordAdapter);
		searchPopup = new DismissListenerPopupWindow(getActivity());
		searchPopup.setContentView(searchPopupView);
		searchPopup.setWidth(ScreenUtil.getScreenWidth(getContext()));
		searchPopup.setHeight(fundPager.getHeight()
				+ StringUtil.dpToPx(getActivity(), 40.5f));
		// A focusable popup that requests the input method lets the search field receive the soft
		// keyboard.
		searchPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		searchPopup.setFocusable(true);
		searchPopup.setOutsideTouchable(true);
		searchPopup.setTouchable(true);
		searchPopup.setBackgroundDrawable(new ColorDrawable(0x000));
		searchPopup
				.setAnimationStyle(R.style.PopupAnimationNone);

		// The search frame enters from one own width to the right and leaves by sliding two widths
		// right; the content panel drops in from one own height above and leaves upward. Each
		// takes 500 ms.
		searchFrameSlideIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
				0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		searchFrameSlideIn.setDuration(500);
		searchFrameSlideOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 2f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		searchFrameSlideOut.setDuration(500);
		hotWordSlideIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		hotWordSlideIn.setDuration(500);
		hotWordSlideOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
		hotWordSlideOut.setDuration(500);
		
		searchFrameSlideOut.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The popup is really closed only after the slide-out finishes; the flag is reset
				// and the hot-word panel restored so the next opening starts clean.
				searchPopup.dismissPopup();
				popupAnimating = false;
				//为下次打开show初始View
				showHotWords();
			}
		});

		searchWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field shows hot words; any other edit strips punctuation and starts a
				// new first-page search. The empty check runs before stripping, so typing only "?"
				// still searches with an empty keyword.
				searchKeyword = s.toString();
				if (searchKeyword.length() == 0) {
					showHotWords();
				} else {
					searchKeyword = stripPunctuation(searchKeyword);
					searchFirstPage();

				}
			}
		};
		hotWordGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Setting the text fires the watcher, which runs the search; the cursor is moved
				// to the end of the inserted word.
				EventTracker.onEvent(getActivity(), "Product_List_fund_hot_word_search", hotWords.get(position));
				searchEdit.setText(hotWords.get(position));
				searchEdit.setSelection(hotWords.get(position).length());

			}
		});
		cancelIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchPopup.dismiss();
			}
		});
		// Retrying from the error panel always restarts at the first page.
		errNetLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchFirstPage();
			}
		});
		searchPopup.setListener(new DismissListenerPopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Starts the search frame slide-out plus the same upward slide for the first
				// visible content panel, checked in this order: hot words, results, loading, no
				// data, error.
				if (!popupAnimating) {
					popupAnimating = true;
					StringUtil.hideKeyboard(getActivity());
					searchFrame.startAnimation(searchFrameSlideOut);
					if (hotWordLayout.getVisibility() == View.VISIBLE) {
						hotWordLayout.startAnimation(hotWordSlideOut);
					} else if (searchResultList.getVisibility() == View.VISIBLE) {
						searchResultList.startAnimation(hotWordSlideOut);
					} else if (progressLayout.getVisibility() == View.VISIBLE) {
						progressLayout.startAnimation(hotWordSlideOut);
					} else if (noDataLayout.getVisibility() == View.VISIBLE) {
						noDataLayout.startAnimation(hotWordSlideOut);
					} else if (errNetLayout.getVisibility() == View.VISIBLE) {
						errNetLayout.startAnimation(hotWordSlideOut);
					}
				}
			}
		});
		searchResultList
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Increments page before requesting; searchCallback.onFailure decrements
						// it so a later load-more asks for the same page again.
						if (refreshMode.equals(Mode.PULL_FROM_END)) {
							page++;
							requestSearch(new NewFundSearchRequestBean(searchKeyword, page,
									pageSize));
						}

					}
				});
		searchResultList
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Switches the list into load-more mode and starts its refresh indicator,
						// so the onRefresh handler above fetches the next page; skipped when the
						// last page was already received or a refresh is running.
						if (hasMore && !searchResultList.isRefreshing()) {
							refreshMode = Mode.PULL_FROM_END;
							searchResultList
									.setCurrentMode(refreshMode);
							searchResultList.setLoadRefreshing();
						}
					}
				});
		searchResultList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list position is one ahead of the funds index, so position 1 opens funds
				// entry 0. Opens the fund's info page in a web view, titled with its name and with
				// fund_id appended as a query parameter.
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				intent.putExtra("title", funds.get(position - 1).getFund_name());
				intent.putExtra("url", fundInfoUrl+"?fund_id="
						+ funds.get(position - 1).getFund_id());
				getActivity().startActivity(intent);

			}
		});
	}

	private void initChannels() {

		// Categories are loaded only once: from the Gson JSON cached under "fundCategorySp" if
		// present, otherwise from two parallel resource arrays of names and ids.
		if (categories.size() == 0) {
			Gson gson = new Gson();
			String sp = KDLCApplication.instance.getPreferences().getString(
					"fundCategorySp");

			if (StringUtil.isEmpty(sp)) {
				List<String> names = Arrays.asList(getResources()
						.getStringArray(R.array.fund_list_category));
				List<String> ids = Arrays.asList(getResources().getStringArray(
						R.array.fund_list_category_id));
				categories = new ArrayList<ProductListChannelCategory>(
						names.size());
				// Loops over the names; the id array must be at least as long or ids.get throws.
				for (int i = 0; i < names.size(); i++) {
					categories.add(new ProductListChannelCategory(names.get(i),
							ids.get(i), ids.get(i), "1"));
				}

			} else {
				Type listType = new TypeToken<ArrayList<ProductListChannelCategory>>() {
				}.getType();
				categories = gson.fromJson(sp, listType);
			}

		}
		// Tabs, bounds and fragments are rebuilt from scratch so repeated calls do not duplicate
		// them.
		channelRadioGroup.removeAllViews();
		channelBounds.clear();
		fragments.clear();
		int left = 0;
		for (int i = 0; i < categories.size(); i++) {
			RadioButton item = (RadioButton) View.inflate(getActivity(),
					R.layout.product_list_horizontal_radio_button, null);
			item.setId(i);
			item.setText(categories.get(i).getChannelName());
			item.setHeight(tabHeight);
			// Width is the category's length field when it is a positive number, else the name's
			// character count, times the text size in pixels, plus 12dp. Four characters at 42px
			// with 12dp = 36px gives 4 × 42 + 36 = 204px.
			int width = (int) ((Double.isNaN(categories.get(i).getLength())
					|| categories.get(i).getLength() <= 0 ? categories.get(i)
					.getChannelName().length() : categories.get(i).getLength()) * item
					.getTextSize())
					+ StringUtil.dpToPx(getActivity(), 12);
			// Bounds accumulate left to right: widths 204 and 150 give [0,204] and [204,354].
			ViewLeftRight bound = new ViewLeftRight(left, left + width);
			channelBounds.add(bound);
			left += width;
			item.setWidth(width);
			if (i == 0) {
				item.setChecked(true);
			}
			// Only the first tab starts checked and at full scale; the rest start at 0.8 to match
			// updateChannelColors.
			if (isNewSdk && i != 0) {
				item.setScaleX(0.8f);
				item.setScaleY(0.8f);
			}
			channelRadioGroup.addView(item);

			if (i == 0) {
				fragments.add(new FundHomeFragment());
			} else {
				FundPagerFragment pagerFragment = FundPagerFragment
						.newInstance(fundListUrl, fundInfoUrl, isNewSdk,
								categories.get(i).getChannelID());
				fragments.add(pagerFragment);
				pagerFragment.setSortListener(sortChangeListener);
			}

		}
		updateChannelColors(channelRadioGroup);

		// Keeps every channel page alive, so switching channels does not rebuild pages.
		fundPager.setOffscreenPageLimit(categories.size());
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Shared result handler, reached only through requestSearch's serial check. Success parses
	 * fund_info and appends it through onSearchResult; failure undoes the page increment and shows
	 * "not connected" for NoConnectionError or a general network error otherwise.
	 */
	HttpResponseListener searchCallback = new HttpResponseListener() {

		@Override
		public void onSuccess(String response) {

			NewFundSearchResponseBean fundSearchResponseBean = new NewFundSearchResponseBean();
			fundSearchResponseBean = JsonUtil.fromJson(response,
					NewFundSearchResponseBean.class);

			List<NewFund> newFundSearchResultList = fundSearchResponseBean
					.getFund_info();
			onSearchResult(newFundSearchResultList);
			if (searchResultList != null) {
				searchResultList.onRefreshComplete();
			}
		}

		@Override
		public void onFailure(HttpError httpError) {
			page--;
			if (searchResultList != null) {
				searchResultList.onRefreshComplete();
			}
			if (NoConnectionError.class.isInstance(httpError)) {
				showNetworkError(false);
			} else {
				showNetworkError(true);
			}

		}
	};

	/**
	 * Replaces hotWords only when "code" is 0. If hot_key is missing or empty the list is cleared
	 * without notifying the adapter, and a JSONException leaves the list unchanged.
	 */
	private Response.Listener<JSONObject> hotWordResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {

			parseHotWords(response);

		}

		public void parseHotWords(JSONObject response) {
			try {
				if (response.getInt("code") == 0) {
					hotWords.clear();
					JSONArray array = response.optJSONArray("hot_key");
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							hotWords.add((String) array.get(i));
						}
						hotWordAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
			}
		}
	};

	/**
	 * Index of the last checked tab; dispatchSortToPager sends sorts to this page.
	 */
	public int currentChannelIndex = 0;



	/**
	 * For each optional tag object (novice, discount, corner_text, corner_text_second) copies its
	 * "tag" int and "tag_name" string onto the fund. A missing object is skipped, but one lacking
	 * either key throws JSONException to the caller. A null item does nothing.
	 */
	private void applyCornerTags(JSONObject item, ProductListChannelFund fund)
			throws JSONException {
		if (item != null) {
			JSONObject noviceTag = item.optJSONObject("novice");
			if (noviceTag != null) {
				fund.setCorner_novice_tag(noviceTag.getInt("tag"));
				fund.setCorner_novice_tag_name(noviceTag.getString("tag_name"));
			}
			JSONObject discount = item.optJSONObject("discount");
			if (discount != null) {
				fund.setCorner_discount_tag(discount.getInt("tag"));
				fund.setCorner_discount_tag_name(discount.getString("tag_name"));
			}
			JSONObject cornerText = item.optJSONObject("corner_text");
			if (cornerText != null) {
				fund.setCorner_text_tag(cornerText.getInt("tag"));
				fund.setCorner_text_tag_name(cornerText.getString("tag_name"));
			}
			JSONObject cornerTextSecond = item.optJSONObject("corner_text_second");
			if (cornerTextSecond != null) {
				fund.setCorner_second_tag(cornerTextSecond.getInt("tag"));
				fund.setCorner_second_tag_name(cornerTextSecond.getString("tag_name"));
			}

		}

	}

	class HotWordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hotWords.size();
		}

		@Override
		public Object getItem(int position) {
			return hotWords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HotWordViewHolder holder = null;
			// Standard holder reuse: a recycled row keeps its TextView in the tag, so inflation
			// happens only for new rows.
			if (convertView == null) {
				holder = new HotWordViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.search_hotword_item, null);
				holder.label = (TextView) convertView
						.findViewById(R.id.tv_searchItem);
				convertView.setTag(holder);
			} else {
				holder = (HotWordViewHolder) convertView.getTag();
			}
			holder.label.setText(hotWords.get(position));
			return convertView;
		}

		class HotWordViewHolder {
			TextView label;
		}

	}

	/**
	 * Removes every occurrence of each mark, e.g. "growth, fund!" becomes "growth fund".
	 */
	private String stripPunctuation(String keyword) {
		for (int i = 0; i < punctuation.length; i++) {
			if (keyword.contains(punctuation[i])) {
				keyword = keyword.replace(punctuation[i], "");
			}
		}
		return keyword;
	}

	/**
	 * Sets final tab states directly: the checked tab red at full scale, all others black at 0.8.
	 * Used whenever the swipe blending did not run.
	 */
	private void updateChannelColors(RadioGroup group) {
		int count = group.getChildCount();
		RadioButton item;
		for (int i = 0; i < count; i++) {
			item = (RadioButton) group.getChildAt(i);
			if (item.isChecked()) {
				item.setTextColor(redColor);
				if (isNewSdk) {
					item.setScaleX(1);
					item.setScaleY(1);
				}
			} else {
				item.setTextColor(blackColor);
				if (isNewSdk) {
					item.setScaleX(0.8f);
					item.setScaleY(0.8f);
				}
			}
		}
	}

	/**
	 * Serves the prebuilt fragments from the list instead of creating them per position; the count
	 * follows fragments.size().
	 */
	class ChannelPagerAdapter extends FragmentStatePagerAdapter {

		public ChannelPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	@Override
	public void onUserVisibleChanged(boolean isVisibleToUser) {
		super.onUserVisibleChanged(isVisibleToUser);
		// When the fragment becomes visible, it jumps to the channel whose ID equals
		// AppConstants.secondTabChannelId. The value is then cleared so the jump happens once.
		// isJumping suppresses the swipe colour effects during the jump.
		if (isVisibleToUser && !cacheEnabled) {
			if (!StringUtil.isEmpty(AppConstants.secondTabChannelId)) {
				for (int i = 0; i < categories.size(); i++) {
					if (AppConstants.secondTabChannelId.equals(categories.get(i)
							.getChannelID())) {
						isJumping=true;
						channelRadioGroup.check(i);
						updateChannelColors(channelRadioGroup);

					}
				}
				AppConstants.secondTabChannelId = "";
			}
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible through show/hide gets the same channel-jump check as a visibility
		// change.
		if (!hidden) {
			onUserVisibleChanged(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs the jump check that was deferred while the fragment was paused.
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

	/**
	 * showNoData, showLoading, showResults and showHotWords each make exactly one content panel
	 * visible; the result count is shown only alongside results.
	 */
	private void showNoData() {
		resultCountText.setVisibility(View.GONE);
		searchResultList.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		hotWordLayout.setVisibility(View.GONE);
		errNetLayout.setVisibility(View.GONE);

	}

	private void showLoading() {
		resultCountText.setVisibility(View.GONE);
		searchResultList.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		hotWordLayout.setVisibility(View.GONE);
		errNetLayout.setVisibility(View.GONE);

	}

	private void showResults() {
		resultCountText.setVisibility(View.VISIBLE);
		searchResultList.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		hotWordLayout.setVisibility(View.GONE);
		errNetLayout.setVisibility(View.GONE);

	}

	private void showHotWords() {
		resultCountText.setVisibility(View.GONE);
		searchResultList.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		hotWordLayout.setVisibility(View.VISIBLE);
		errNetLayout.setVisibility(View.GONE);

	}

	private void showNetworkError(boolean serverError) {
		// The inline error panel replaces content only when no results are loaded and the popup is
		// open; otherwise a toast is shown so already listed results stay visible.
		if (funds.size() == 0 && searchPopup != null && searchPopup.isShowing()) {
			searchResultList.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			hotWordLayout.setVisibility(View.GONE);
			errNetLayout.setVisibility(View.VISIBLE);
			networkText.setText(serverError ? "网络出错" : "网络未连接");
		} else {
			DialogUtils.showShortToast(getActivity(), serverError ? "网络出错"
					: "网络未连接");
		}
	}

	private void requestSearch(NewFundSearchRequestBean params) {
		searchResultAdapter.setKeyword(searchKeyword);
		// Type "a" (serial 1) and then "ab" (serial 2): a late reply for "a" fails this check and
		// is dropped. Load-more does not bump the serial, so later pages for the same keyword are
		// accepted.
		final int serial = searchSerial;
		getRequestQueue().sendRequest(searchUrl, params, new HttpResponseListener() {

			@Override
			public void onSuccess(String response) {
				if (serial == searchSerial) {
					searchCallback.onSuccess(response);
				}
			}

			@Override
			public void onFailure(HttpError httpError) {
				if (serial == searchSerial) {
					searchCallback.onFailure(httpError);
				}
			}
		});
	}

	protected void onSearchResult(List<NewFund> list) {
		// Page 0 clears the list again, so a first page never stacks onto earlier results.
		if (page == 0) {
			funds.clear();
		}

		if (list != null) {
			funds.addAll(list);
		}

		// A null list or one shorter than pageSize ends paging: with 15 per page, 15 items keep
		// hasMore and 9 clear it.
		if (list == null || list.size() < pageSize) {
			hasMore = false;
		}
		resultCountText.setText("共有"+funds.size()+"个搜索结果");
		if (funds.size() > 0) {
			showResults();
		} else {
			showNoData();
		}
		searchResultAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The popup is built once, but its dismiss listener, selection and header animations are set
	 * on every opening; the header animations depend on the rate column's measured width.
	 * fillAfter keeps the header shifted while the popup is open, and dismissing plays the reverse
	 * slides.
	 */
	protected void showSortPopup(){
		if (sortPopup==null) {
			createSortPopup();
		}
		sortPopup.setDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				titleRowLayout.startAnimation(titleSlideOut);
				conditionLayout.startAnimation(conditionSlideOut);
			}
		});
		
		sortPopup.setSortChangeListener(sortListener);
		sortPopup.setSelection(rateSortType, sortLabel);
		computeSortAnimations();
		sortPopup.showWithAnimation();
		sortPopup.showAsDropDown(titleLayout);
		titleRowLayout.startAnimation(titleSlideIn);
		conditionLayout.startAnimation(conditionSlideIn);
		conditionSlideIn.setFillAfter(true);
		titleSlideIn.setFillAfter(true);
		
	}
	private void computeSortAnimations() {
		// ratio = (half screen − half rate column − 15dp) / screen, in integer pixels. With a
		// 1080px screen, a 300px column and 45px: (540 − 150 − 45) / 1080 ≈ 0.319, so the column
		// slides left by about 0.319 of its parent's width.
		titleWidthRatio = ((float)(screenWidth/2-conditionLayout.getMeasuredWidth()/2-StringUtil.dpToPx(getActivity(), 15))*1.0f)/screenWidth;
		
		conditionSlideIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -titleWidthRatio, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		conditionSlideIn.setDuration(500);
		conditionSlideOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -titleWidthRatio,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		conditionSlideOut.setDuration(500);
		
	}

	private void createSortPopup() {
		// Sized from the pager's layout-param height, not its measured height.
		sortPopup = new FundSortPopupWindow(getActivity(), fundPager.getLayoutParams().height);
	}
	/**
	 * Cycles DEFAULT to HIGH to LOW and back to DEFAULT. Entering HIGH or returning to DEFAULT
	 * also resets the rate sort to DEFAULT; LOW falls through to the empty default branch.
	 */
	private void cycleNetValueSort(FundSortImageview sortImageivew) {
		switch (netValueSortType) {
		case DEFAULT:
			netValueSortType = SortType.HIGH;
			sortImageivew.setFundSortType(netValueSortType);
			rateSortType = SortType.DEFAULT;
			conditionSortImage.setFundSortType(rateSortType);
			break;
		case HIGH:
			netValueSortType = SortType.LOW;
			sortImageivew.setFundSortType(netValueSortType);
			break;
		case LOW:
			netValueSortType = SortType.DEFAULT;
			sortImageivew.setFundSortType(netValueSortType);
			rateSortType = SortType.DEFAULT;
			conditionSortImage.setFundSortType(rateSortType);
		default:
			break;
		}

	}
	/**
	 * Same three-step cycle for the rate column, resetting the net-value sort when entering HIGH
	 * or returning to DEFAULT.
	 */
	private void cycleRateSort(FundSortImageview sortImageivew) {
		switch (rateSortType) {
		case DEFAULT:
			rateSortType = SortType.HIGH;
			sortImageivew.setFundSortType(rateSortType);
			netValueSortType = SortType.DEFAULT;
			netValueSortImage.setFundSortType(netValueSortType);
			break;
		case HIGH:
			rateSortType = SortType.LOW;
			sortImageivew.setFundSortType(rateSortType);
			break;
		case LOW:
			rateSortType = SortType.DEFAULT;
			sortImageivew.setFundSortType(rateSortType);
			netValueSortType = SortType.DEFAULT;
			netValueSortImage.setFundSortType(netValueSortType);
		default:
			break;
		}
		
	}
	
	private void dispatchSortToPager(SortType netSort, SortType incomeSort, String label) {
		// Only FundPagerFragment pages take sorts; on channel 0, the home page, the call does
		// nothing.
		if (pagerAdapter.getItem(currentChannelIndex) instanceof FundPagerFragment) {
			((FundPagerFragment) pagerAdapter.getItem(currentChannelIndex)).updateSort(netSort, incomeSort, label);
		}
	}
	
}
