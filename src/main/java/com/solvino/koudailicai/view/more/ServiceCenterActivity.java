/*
 * Runs a help screen with four category tabs over a ViewPager, where each page is an animated
 * expandable list of articles, optionally headed by a banner grid. On creation it reads request
 * URLs from the global config, builds the tabs from a string array, and posts one request for all
 * articles. articleListener parses the reply into four wrappers, and buildPages turns those into
 * ArticleGroup lists, adapters and page views. Tab checks and page swipes drive each other through
 * the indicator animation and performClick. A group's support button sends a laud request, and
 * SupportResponseListener writes the returned mark and count back into the group list picked by
 * the adapter's type number (1 to 4).
 */
package com.solvino.koudailicai.view.more;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.ServiceCenterGridViewAdapter;
import com.solvino.koudailicai.domain.ServiceCenterArticle;
import com.solvino.koudailicai.domain.ServiceCenterArticleWrapper;
import com.solvino.koudailicai.domain.ServiceCenterBanner;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.AnimatedExpandableListView;
import com.solvino.koudailicai.lib.ui.MeasureItselfGridView;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.CommunityActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.profit.AccountVouchersListActivity;
import com.solvino.koudailicai.view.shake.ShakeActivity;
import com.galvovo.codec.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 服务中心类。
 */
public class ServiceCenterActivity extends BaseActivity implements
		BaseHttpErrorListener.HttpErrorInterface {

	private ViewPager contentPager;
	private PagerAdapter pagerAdapter;
	/**
	 * Widgets for the property tab: its list, the list's article adapter, the banner grid header
	 * and that grid's adapter. The next three groups of four repeat this for the function, goods
	 * and safety tabs. A banner adapter stays null until that tab's banner list has at least one
	 * entry.
	 */
	private AnimatedExpandableListView propertyList;
	private ExpandableArticleAdapter propertyAdapter;
	private MeasureItselfGridView propertyGrid;
	private ServiceCenterGridViewAdapter propertyBannerAdapter;
	private AnimatedExpandableListView functionList;
	private ExpandableArticleAdapter functionAdapter;
	private MeasureItselfGridView functionGrid;
	private ServiceCenterGridViewAdapter functionBannerAdapter;
	private AnimatedExpandableListView goodsList;
	private ExpandableArticleAdapter goodsAdapter;
	private MeasureItselfGridView goodsGrid;
	private ServiceCenterGridViewAdapter goodsBannerAdapter;
	private AnimatedExpandableListView safetyList;
	private ExpandableArticleAdapter safetyAdapter;
	private MeasureItselfGridView safetyGrid;
	private ServiceCenterGridViewAdapter safetyBannerAdapter;

	private TitleView titleView;
	private RelativeLayout errorLayout;
	private TextView reloadButton;
	private TextView errorText;
	private RelativeLayout netErrorLayout;
	private RelativeLayout loadingLayout;

	private int screenWidth;
	/**
	 * Set in onWindowFocusChanged to the first tab's left edge, then used as the indicator's left
	 * margin.
	 */
	private int tabLeftMargin;
	/**
	 * Width of one tab and of the indicator bar. It is a quarter of the screen width after 15dp is
	 * subtracted.
	 */
	private int tabWidth;
	/**
	 * Played on a group's support icon when it is tapped and the group is not yet marked as
	 * lauded.
	 */
	private Animation handAnimation;
	private View dropView;
	/**
	 * Created lazily on the first tap of the phone button and reused after that, so the title-bar
	 * handler treats null as "not built yet".
	 */
	private PopupWindow dropPopup;

	// http 请求的地址
	private String hallUrl;
	// 点赞请求的地址。
	private String laudUrl;
	// 电话号码
	private String phoneNumber;
	private String helpUrl;

	private RadioGroup tabGroup;
	/**
	 * Number of tabs, taken from the length of the tab-name string array.
	 */
	private int tabCount;
	/**
	 * Filled so that tabIds[i] == i, which makes each RadioButton's id equal to its position.
	 * onCheckedChanged, updateTabColors and indicatorOffsetFor all rely on this.
	 */
	private int[] tabIds;
	/**
	 * X offset where the indicator animation last ended. It is the start point of the next
	 * TranslateAnimation and is updated after each tab change.
	 */
	private float indicatorOffset;
	private List<String> tabTitles;
	private ImageView indicatorImage;

	/**
	 * Page views in tab order. They are cleared and refilled on every buildPages, and the
	 * ArticlePagerAdapter reads this same list.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();

	// 资产说明
	private ServiceCenterArticleWrapper propertyData = new ServiceCenterArticleWrapper();
	/**
	 * One entry per property article, each with exactly one content child. SupportResponseListener
	 * indexes it by group position, so its order must match the adapter's.
	 */
	private List<ArticleGroup> propertyGroups = new ArrayList<ArticleGroup>();

	// 功能介绍
	private ServiceCenterArticleWrapper functionData = new ServiceCenterArticleWrapper();
	private List<ArticleGroup> functionGroups = new ArrayList<ArticleGroup>();

	// 产品介绍
	private ServiceCenterArticleWrapper goodsData = new ServiceCenterArticleWrapper();
	private List<ArticleGroup> goodsGroups = new ArrayList<ArticleGroup>();

	// 安全特性
	private ServiceCenterArticleWrapper safetyData = new ServiceCenterArticleWrapper();
	private List<ArticleGroup> safetyGroups = new ArrayList<ArticleGroup>();

	/**
	 * Created on the main thread during construction, so posted Runnables run on the UI looper.
	 */
	private Handler handler = new Handler();

	/**
	 * The order matters here. loadConfig fills the URLs before the posted request runs, and
	 * initViews finds reloadButton before bindRetry attaches its listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_service_center);

		loadConfig();
		initViews();

		initTitleBar();
		bindRetry();

		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	/**
	 * Sets up the title bar. The back button finishes the activity, and the right phone button
	 * builds and shows the contact popup on the first tap, then toggles it on each later tap.
	 */
	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.title_service_center);
		// 显示中间的文字
		titleView.setTitle(R.string.sevice_center_title);
		// 显示左边的按钮
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.showLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 显示右边的按钮
		titleView.setRightImageButton(R.drawable.service_center_phone);
		// Three states: no popup yet builds it and shows it, a showing popup is dismissed, and a
		// hidden popup is shown again under the title.
		titleView.showRightButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dropPopup == null) {
					showDropView();
				} else if (dropPopup.isShowing()) {
					dropPopup.dismiss();
				} else {
					dropPopup.showAsDropDown(titleView);
				}
			}
		});
	}

	// 载入url等配置。
	private void loadConfig() {
		// Config values are read only when the application reports the config ready. Otherwise the
		// fields stay null and the defaults below apply.
		if (getKdlcApplication().isConfigReady()) {
			hallUrl = getKdlcApplication().getGlobalConfigValue(174);
			laudUrl = getKdlcApplication().getGlobalConfigValue(175);
			phoneNumber = getKdlcApplication().getGlobalConfigValue(50);
		}
		// Any of the three values that is still empty, whether missing or blank in the config,
		// falls back to a built-in default.
		if (StringUtil.isEmpty(hallUrl)) {
			hallUrl = "https://deposit.fintech.example/page/hall";
		}
		if (StringUtil.isEmpty(laudUrl)) {
			laudUrl = "https://deposit.fintech.example/page/laud";
		}
		if (StringUtil.isEmpty(phoneNumber)) {
			phoneNumber = "400-000-0000";
		}
	}

	// 初始化变量、控件。
	private void initViews() {
		screenWidth = getScreenWidth();
		// Example: a 1080px screen at density 3 gives 15dp = 45px, so (1080 - 45) / 4 = 258px per
		// tab after integer division.
		tabWidth = (screenWidth - StringUtil.dip2px(this, 15.0F)) / 4;
		handAnimation = AnimationUtils.loadAnimation(this, R.anim.service_center_hand);

		tabGroup = (RadioGroup) findViewById(R.id.rgSCCategoryView);
		indicatorImage = (ImageView) findViewById(R.id.ivSCScrollBanner);
		contentPager = (ViewPager) findViewById(R.id.vpSCWebView);
		errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		reloadButton = (TextView) findViewById(R.id.networkload);
		errorText = (TextView) findViewById(R.id.networktext);
		netErrorLayout = (RelativeLayout) findViewById(R.id.rlNetError);
		loadingLayout = (RelativeLayout) findViewById(R.id.rlIsLoading);

		// 设置指示条的宽度
		ViewGroup.LayoutParams params = indicatorImage.getLayoutParams();
		params.width = tabWidth;
		indicatorImage.setLayoutParams(params);

		// Called before the checked-change listener is attached, so checking the first tab inside
		// buildTabs starts no animation and logs no event.
		buildTabs();

		tabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Because ids equal positions, at most one index matches. The indicator slides
				// from its previous offset to tabWidth * i, and fillAfter keeps it at the end
				// position. Example: moving from tab 0 to tab 2 with tabWidth 258 translates it
				// from 0 to 516.
				AnimationSet set = new AnimationSet(true);
				for (int i = 0; i < tabCount; i++) {
					if (checkedId == tabIds[i]) {
						Animation an = new TranslateAnimation(indicatorOffset,
								tabWidth * i, 0f, 0f);
						set.addAnimation(an);
						set.setFillAfter(true);
						set.setDuration(300);
						indicatorImage.startAnimation(set);
						// Moving the pager fires onPageSelected, which performClicks the same tab.
						// A radio button that is already checked stays checked when clicked, so
						// this listener is not entered again.
						contentPager.setCurrentItem(i);
					}
				}
				updateTabColors(tabGroup);
				// Recorded only after the animation starts, so the next change starts from where
				// this one ends.
				indicatorOffset = indicatorOffsetFor(tabGroup);

				// Maps tab ids 0 to 3 to fixed names for the event label. Any other id leaves the
				// name empty.
				String tabName = "";
				if (checkedId == 0) {
					tabName = "资产说明";
				} else if (checkedId == 1) {
					tabName = "功能介绍";
				} else if (checkedId == 2) {
					tabName = "产品介绍";
				} else if (checkedId == 3) {
					tabName = "安全特性";
				}
				EventTracker.onEvent(ServiceCenterActivity.this,
						"Self_help_tab", "Tab_" + tabName);
			}
		});

		// 延迟执行HTTP请求
		handler.post(new Runnable() {
			@Override
			public void run() {
				sendRequest(
						hallUrl,
						articleListener,
						new NoNetworkErrorListener());
			}
		});
		showLoading();
	}

	/**
	 * Inflates the contact popup, fills in the phone number and attaches the call and chat
	 * actions. The popup is focusable, and its transparent background drawable lets touches
	 * outside it dismiss it.
	 */
	private void showDropView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		dropView = inflater.inflate(
				R.layout.activity_service_center_drop_view, null, false);
		dropPopup = new PopupWindow(dropView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		dropPopup.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		LinearLayout llSCTelContract = (LinearLayout) dropView
				.findViewById(R.id.llSCTelContract);
		LinearLayout llSCContractBooking = (LinearLayout) dropView
				.findViewById(R.id.llSCQqContract);
		TextView tvScDwTel = (TextView) dropView.findViewById(R.id.tvScDwTel);
		tvScDwTel.setText(phoneNumber);

		llSCTelContract.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					EventTracker.onEvent(ServiceCenterActivity.this,
							"App_Contact_Us", "电话_服务中心");
					// Hyphens are removed before the number goes into the tel: URI, so a number
					// written as 400-000-0000 becomes 4000000000.
					String telPhone = phoneNumber.replaceAll("-", "").trim()
							.toString();
					Intent callIntent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + telPhone));
					// ACTION_CALL starts the call directly. If startActivity throws, for example
					// because no handler exists or permission is denied, the catch shows a toast
					// and the popup stays open.
					startActivity(callIntent);
					dropPopup.dismiss();
				} catch (Exception e) {
					showToast("请确认系统电话正常使用");
					e.printStackTrace();
				}
			}
		});
		llSCContractBooking.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳到QQ。
				try {
					EventTracker.onEvent(ServiceCenterActivity.this,
							"App_Contact_Us", "QQ_服务中心");
					// Opens a chat by a custom URI scheme. If no installed app handles it,
					// startActivity throws, the toast is shown and the popup is not dismissed.
					Intent qqIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=000000000"));
					startActivity(qqIntent);
					dropPopup.dismiss();
				} catch (Exception e) {
					showToast("请确认安装了QQ");
					e.printStackTrace();
				}
			}
		});
		dropPopup.showAsDropDown(titleView);
	}

	// 网络请求处理事件
	private void bindRetry() {
		// Retry sends the same article request again with the same listeners and shows the loading
		// panel until a reply or error arrives.
		reloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequest(hallUrl, articleListener, new NoNetworkErrorListener());
				showLoading();
			}
		});
	}

	// 更新上端标签的文字颜色
	private void updateTabColors(RadioGroup tg) {
		int childCount = tg.getChildCount();
		for (int i = 0; i < childCount; i++) {
			RadioButton b = (RadioButton) tg.getChildAt(i);
			b.setTextColor(getResources().getColor(R.color.global_black_color));
			if (b.getId() == tabIds[i] && b.isChecked()) {
				b.setTextColor(getResources().getColor(R.color.global_red_color));
			}
		}
	}

	// 指示条的偏移量。
	private float indicatorOffsetFor(RadioGroup tg) {
		int childCount = tg.getChildCount();
		for (int i = 0; i < childCount; i++) {
			RadioButton b = (RadioButton) tg.getChildAt(i);
			if (b.getId() == tabIds[i] && b.isChecked()) {
				return tabWidth * i;
			}
		}
		return 0f;
	}

	// 构建上端标签。
	private void buildTabs() {
		Resources rs = getResources();
		String[] names = rs.getStringArray(R.array.service_center_list);
		tabTitles = Arrays.asList(names);
		tabCount = tabTitles.size();
		tabIds = new int[tabCount];
		for (int i = 0; i < tabCount; i++) {
			tabIds[i] = i;
		}

		tabGroup.removeAllViews();
		RadioButton button;
		for (int i = 0; i < tabCount; i++) {
			button = (RadioButton) View.inflate(this,
					R.layout.service_center_horizontal_radio_button, null);
			button.setId(tabIds[i]);
			button.setText(tabTitles.get(i));
			button.setWidth(tabWidth);
			tabGroup.addView(button);
		}
		((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
		updateTabColors(tabGroup);
	}

	// 绘制页面。
	private void buildPages() {
		buildAdapters();
		pageViews.clear();

		// 构建资产说明
		View propertyView = getLayoutInflater().inflate(
				R.layout.sc_view_pager_layout, null);
		propertyList = (AnimatedExpandableListView) propertyView
				.findViewById(R.id.listView);
		// The banner grid header is added only when the tab has banners. addHeaderView is called
		// before setAdapter, which older ListView versions require.
		if (propertyData.getServiceCenterBannerList().size() != 0) {
			View scGridHead = getLayoutInflater().inflate(
					R.layout.sc_grid_view_in_header, null, false);
			propertyGrid = (MeasureItselfGridView) scGridHead
					.findViewById(R.id.gvScImageShow);
			propertyGrid.setmContext(ServiceCenterActivity.this);
			if (propertyBannerAdapter != null) {
				propertyGrid.setAdapter(propertyBannerAdapter);
			}
			propertyGrid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Dispatches on the banner's type string: app, community, voucher,
					// intergration or daily_shake. Any other type does nothing when tapped.
					String type = propertyData.getServiceCenterBannerList()
							.get(position).getType();
					// 跳转到H5
					if ("app".equals(type)) {
						// Empty title and desc become a single space and an empty url becomes a
						// default site. The share value must parse as an int, and an empty value
						// becomes "0".
						String title = StringUtil
								.isEmpty(propertyData.getServiceCenterBannerList()
										.get(position).getTitle()) ? " "
								: propertyData
										.getServiceCenterBannerList()
										.get(position).getTitle();
						String desc = StringUtil.isEmpty(propertyData
								.getServiceCenterBannerList().get(position)
								.getDesc()) ? " " : propertyData
								.getServiceCenterBannerList().get(position)
								.getDesc();
						String siteUrl = StringUtil.isEmpty(propertyData
								.getServiceCenterBannerList().get(position)
								.getUrl()) ? "http://deposit.fintech.example"
								: propertyData.getServiceCenterBannerList()
										.get(position).getUrl();
						String shareFlagStr = StringUtil.isEmpty(propertyData
								.getServiceCenterBannerList().get(position)
								.getShare()) ? "0" : propertyData
								.getServiceCenterBannerList().get(position)
								.getShare();
						int shareFlag = Integer.parseInt(shareFlagStr);
						Intent intent = new Intent();
						intent.setClass(ServiceCenterActivity.this,
								WebViewActivity.class);
						intent.putExtra("url", siteUrl);
						intent.putExtra("title", title);
						intent.putExtra(
								"activeId",
								StringUtil.isEmpty(propertyData
										.getServiceCenterBannerList()
										.get(position).getA_id()) ? "0"
										: propertyData
												.getServiceCenterBannerList()
												.get(position).getA_id());
						intent.putExtra(
								"shareType",
								StringUtil.isEmpty(propertyData
										.getServiceCenterBannerList()
										.get(position).getTab()) ? "0"
										: propertyData
												.getServiceCenterBannerList()
												.get(position).getTab());
						// The share info is built from title, desc and siteUrl, with desc passed
						// in two positions and null as the last argument.
						intent.putExtra("shareInfo", new ShareInfo(title, desc,
								siteUrl, desc, null));
						intent.putExtra("shareFlag", shareFlag);
						startActivity(intent);
					} else if ("community".equals(type)) {
						Intent intent = new Intent();
						intent.setClass(ServiceCenterActivity.this,
								CommunityActivity.class);
						intent.putExtra("url", propertyData
								.getServiceCenterBannerList().get(position)
								.getUrl());
						intent.putExtra("title", "口袋社区");
						startActivity(intent);
					} else if ("voucher".equals(type)) {
						Intent intent = new Intent();
						intent.setClass(ServiceCenterActivity.this,
								AccountVouchersListActivity.class);
						startActivity(intent);
					} else if ("intergration".equals(type)) {
						Intent intent = new Intent();
						// The URL is taken from the global config only when it is ready, otherwise
						// a built-in default is used.
						String url = KDLCApplication.instance.isConfigReady() ? KDLCApplication.instance.getGlobalConfigValue(271) : null;
						if(StringUtil.isEmpty(url)) {
							url = "http://h5.fintech.example/intergration/index.html";
						}
						intent.setClass(ServiceCenterActivity.this, WebViewActivity.class);
						intent.putExtra("title", "积分商城");
						intent.putExtra("url", url);
						startActivity(intent);
					} else if ("daily_shake".equals(type)) {
						Intent intent = new Intent();
						intent.setClass(ServiceCenterActivity.this,
								ShakeActivity.class);
						startActivity(intent);
					}
				}
			});
			propertyList.addHeaderView(scGridHead);
		}
		propertyList.setAdapter(propertyAdapter);
		// Returns true to consume the click, so the list's default instant expand is replaced by
		// the animated expand or collapse. Only this tab logs the group's title and laud count.
		propertyList.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int groupPosition, long id) {
				if (propertyList.isGroupExpanded(groupPosition)) {
					propertyList.collapseGroupWithAnimation(groupPosition);
				} else {
					propertyList.expandGroupWithAnimation(groupPosition);
				}
				// 点击链接统计
				EventTracker.onEvent(ServiceCenterActivity.this,
						"Self_help_link", propertyGroups.get(
								groupPosition).title
								+ " "
								+ propertyGroups.get(groupPosition).laud);
				return true;
			}
		});
		pageViews.add(propertyView);

		// 构建功能介绍
		View functionView = getLayoutInflater().inflate(
				R.layout.sc_view_pager_layout, null);
		functionList = (AnimatedExpandableListView) functionView
				.findViewById(R.id.listView);
		// Function banners skip the type dispatch and always open the web view with the banner's
		// url and title. The goods and safety grids do the same.
		if (functionData.getServiceCenterBannerList().size() != 0) {
			View grid = getLayoutInflater().inflate(R.layout.sc_grid_view_in_header,
					null, false);
			functionGrid = (MeasureItselfGridView) grid
					.findViewById(R.id.gvScImageShow);
			functionGrid.setmContext(ServiceCenterActivity.this);
			if (functionBannerAdapter != null) {
				functionGrid.setAdapter(functionBannerAdapter);
			}
			functionGrid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(ServiceCenterActivity.this,
							WebViewActivity.class);
					intent.putExtra("url",
							functionData.getServiceCenterBannerList()
									.get(position).getUrl());
					intent.putExtra("title",
							functionData.getServiceCenterBannerList()
									.get(position).getTitle());
					startActivity(intent);
				}
			});
			functionList.addHeaderView(grid);
		}
		functionList.setAdapter(functionAdapter);
		functionList.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int groupPosition, long id) {
				if (functionList.isGroupExpanded(groupPosition)) {
					functionList.collapseGroupWithAnimation(groupPosition);
				} else {
					functionList.expandGroupWithAnimation(groupPosition);
				}
				return true;
			}
		});
		pageViews.add(functionView);

		// 构建产品介绍
		View goodsView = getLayoutInflater().inflate(
				R.layout.sc_view_pager_layout, null);
		goodsList = (AnimatedExpandableListView) goodsView
				.findViewById(R.id.listView);
		if (goodsData.getServiceCenterBannerList().size() != 0) {
			View grid = getLayoutInflater().inflate(
					R.layout.sc_grid_view_in_header, null, false);
			goodsGrid = (MeasureItselfGridView) grid
					.findViewById(R.id.gvScImageShow);
			goodsGrid.setmContext(ServiceCenterActivity.this);
			if (goodsBannerAdapter != null) {
				goodsGrid.setAdapter(goodsBannerAdapter);
			}
			goodsGrid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(ServiceCenterActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", goodsData.getServiceCenterBannerList().get(position).getUrl());
					intent.putExtra("title", goodsData.getServiceCenterBannerList().get(position).getTitle());
					startActivity(intent);
				}
				
			});
			goodsList.addHeaderView(grid);
		}
		goodsList.setAdapter(goodsAdapter);
		goodsList.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int groupPosition, long id) {
				if (goodsList.isGroupExpanded(groupPosition)) {
					goodsList.collapseGroupWithAnimation(groupPosition);
				} else {
					goodsList.expandGroupWithAnimation(groupPosition);
				}
				return true;
			}
		});
		pageViews.add(goodsView);

		// 构建安全特性
		View safetyView = getLayoutInflater().inflate(
				R.layout.sc_view_pager_layout, null);
		safetyList = (AnimatedExpandableListView) safetyView
				.findViewById(R.id.listView);

		if (safetyData.getServiceCenterBannerList().size() != 0) {
			View grid = getLayoutInflater().inflate(
					R.layout.sc_grid_view_in_header, null, false);
			safetyGrid = (MeasureItselfGridView) grid
					.findViewById(R.id.gvScImageShow);
			safetyGrid.setmContext(ServiceCenterActivity.this);
			if (safetyBannerAdapter != null) {
				safetyGrid.setAdapter(safetyBannerAdapter);
			}
			safetyGrid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(ServiceCenterActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", safetyData
							.getServiceCenterBannerList().get(position).getUrl());
					intent.putExtra("title", safetyData
							.getServiceCenterBannerList().get(position)
							.getTitle());
					startActivity(intent);
				}

			});
			safetyList.addHeaderView(grid);
		}
		safetyList.setAdapter(safetyAdapter);
		safetyList.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int groupPosition, long id) {
				if (safetyList.isGroupExpanded(groupPosition)) {
					safetyList.collapseGroupWithAnimation(groupPosition);
				} else {
					safetyList.expandGroupWithAnimation(groupPosition);
				}
				return true;
			}
		});
		pageViews.add(safetyView);

		// A new pager adapter is made on each build over the shared pageViews list. The
		// page-change listener is attached after setCurrentItem(0).
		pagerAdapter = new ArticlePagerAdapter(pageViews);
		contentPager.setAdapter(pagerAdapter);
		contentPager.setCurrentItem(0);
		contentPager.setOnPageChangeListener(new TabPageChangeListener());
	}

	/**
	 * Turns each category wrapper into adapter data. A banner adapter is made only when that
	 * category has banners. Each article becomes one ArticleGroup with a single content child, so
	 * expanding a group shows its full text. The number passed to each ExpandableArticleAdapter
	 * (property 1, function 2, goods 3, safety 4) tells SupportResponseListener which group list
	 * to update.
	 */
	private void buildAdapters() {
		if (propertyData.getServiceCenterBannerList().size() > 0) {
			propertyBannerAdapter = new ServiceCenterGridViewAdapter(
					ServiceCenterActivity.this, propertyData.getServiceCenterBannerList());
		}
		// Cleared before refilling so a reload does not append duplicate groups.
		propertyGroups.clear();
		List<ServiceCenterArticle> temp = propertyData
				.getServiceCenterArticleList();
		if (temp != null) {
			for (int i = 0; i < temp.size(); i++) {
				ServiceCenterArticle article = temp.get(i);
				ArticleGroup group = new ArticleGroup();
				group.title = article.getTitle();
				group.laud = article.getLaud();
				group.id = article.getId();
				group.mark = article.getUsers();
				ArticleContent content = new ArticleContent();
				content.content = article.getContent();
				group.contents.add(content);
				propertyGroups.add(group);
			}
		}
		propertyAdapter = new ExpandableArticleAdapter(this, 1);
		propertyAdapter.setItems(propertyGroups);

		if (functionData.getServiceCenterBannerList().size() > 0) {
			functionBannerAdapter = new ServiceCenterGridViewAdapter(
					ServiceCenterActivity.this, functionData.getServiceCenterBannerList());
		}
		functionGroups.clear();
		List<ServiceCenterArticle> funcTemp = functionData
				.getServiceCenterArticleList();
		if (funcTemp != null) {
			for (int i = 0; i < funcTemp.size(); i++) {
				ServiceCenterArticle article = funcTemp.get(i);
				ArticleGroup group = new ArticleGroup();
				group.title = article.getTitle();
				group.laud = article.getLaud();
				group.id = article.getId();
				group.mark = article.getUsers();
				ArticleContent content = new ArticleContent();
				content.content = article.getContent();
				group.contents.add(content);
				functionGroups.add(group);
			}
		}
		functionAdapter = new ExpandableArticleAdapter(this, 2);
		functionAdapter.setItems(functionGroups);

		if (goodsData.getServiceCenterBannerList().size() > 0) {
			goodsBannerAdapter = new ServiceCenterGridViewAdapter(
					ServiceCenterActivity.this, goodsData.getServiceCenterBannerList());
		}
		goodsGroups.clear();
		List<ServiceCenterArticle> goodsTemp = goodsData
				.getServiceCenterArticleList();
		if (goodsTemp != null) {
			for (int i = 0; i < goodsTemp.size(); i++) {
				ServiceCenterArticle article = goodsTemp.get(i);
				ArticleGroup group = new ArticleGroup();
				group.title = article.getTitle();
				group.laud = article.getLaud();
				group.id = article.getId();
				group.mark = article.getUsers();
				ArticleContent content = new ArticleContent();
				content.content = article.getContent();
				group.contents.add(content);
				goodsGroups.add(group);
			}
		}
		goodsAdapter = new ExpandableArticleAdapter(this, 3);
		goodsAdapter.setItems(goodsGroups);

		if (safetyData.getServiceCenterBannerList().size() > 0) {
			safetyBannerAdapter = new ServiceCenterGridViewAdapter(
					ServiceCenterActivity.this, safetyData.getServiceCenterBannerList());
		}
		safetyGroups.clear();
		List<ServiceCenterArticle> safetyTemp = safetyData
				.getServiceCenterArticleList();
		if (safetyTemp != null) {
			for (int i = 0; i < safetyTemp.size(); i++) {
				ServiceCenterArticle article = safetyTemp.get(i);
				ArticleGroup group = new ArticleGroup();
				group.title = article.getTitle();
				group.laud = article.getLaud();
				group.id = article.getId();
				group.mark = article.getUsers();
				ArticleContent content = new ArticleContent();
				content.content = article.getContent();
				group.contents.add(content);
				safetyGroups.add(group);
			}
		}
		safetyAdapter = new ExpandableArticleAdapter(this, 4);
		safetyAdapter.setItems(safetyGroups);
	}

	// 0：网络出错，1：点赞成功，2：已点过赞。
	private void showVoteMessage(int code) {
		String message = "";
		switch (code) {
		case 0:
			message = "网络出错!";
			break;
		case 1:
			message = "点赞成功！";
			break;
		case 2:
			message = "您已经点过赞了！";
			break;
		default:
			break;
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	// 显示Toast信息。
	public void showToast(String message) {
		// A null or empty message is shown as an empty toast.
		Toast.makeText(this, StringUtil.isEmpty(message) ? "" : message,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * errorLayout holds both the loading panel and the network-error panel. Loading shows the
	 * first and hides the second, and the pager is hidden.
	 */
	private void showLoading() {
		contentPager.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		netErrorLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The flag only picks the text: true gives the server-error wording, false the not-connected
	 * wording.
	 */
	private void showNetError(boolean isServiceError) {
		contentPager.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		netErrorLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		errorText.setText(isServiceError ? "网络出错" : "网络未连接");
	}

	private void showContent() {
		contentPager.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
	}

	@Override
	public void showNoNetwork() {
		showNetError(false);
	}

	@Override
	public void showErrReq() {
		showNetError(true);
	}

	/**
	 * By the time the window gets focus the tabs are laid out, so the first tab's getLeft is
	 * known. The indicator's left margin is aligned to it, and this runs again on every focus
	 * change.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		tabLeftMargin = ((RadioButton) tabGroup.getChildAt(0)).getLeft();
		MarginLayoutParams margin = (MarginLayoutParams) indicatorImage
				.getLayoutParams();
		margin.leftMargin = tabLeftMargin;
		indicatorImage.setLayoutParams(margin);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A swipe selects a page, and performClick on the matching tab runs onCheckedChanged, which
	 * animates the indicator and sets the pager to that same page. The event is logged with the
	 * page position as HelpID.
	 */
	private class TabPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			tabGroup.getChildAt(position).performClick();
			EventTracker.onEvent(ServiceCenterActivity.this,
					"Self_help_list", "HelpID=" + position);
		}
	}

	/**
	 * Serves the prebuilt page views directly, with no recreation. instantiateItem adds the view
	 * at child index 0 and returns the view itself as the key, which is why isViewFromObject
	 * compares by identity.
	 */
	private class ArticlePagerAdapter extends PagerAdapter {
		List<View> views;

		public ArticlePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

	}

	// ================以下两个类ArticleGroup、ArticleContent用于构建ExpandableList。================================
	private class ArticleContent {
		String content;
	}

	/**
	 * One article row. mark is compared with "1" to show the lauded icon, laud is the count text
	 * shown beside it, and id is appended to the laud request.
	 */
	private class ArticleGroup {
		String title;
		String laud;
		String mark;
		String id;
		List<ArticleContent> contents = new ArrayList<ArticleContent>();
	}

	// ================以下两个类	GroupViewHolder、ChildViewHolder用于构建ExpandableListAdapter。=====================
	private class GroupViewHolder {
		TextView titleView;
		ImageView arrowView;
		LinearLayout supportLayout;
		TextView timesView;
		ImageView supportIcon;
	}

	private class ChildViewHolder {
		TextView contentView;
	}

	/**
	 * Expandable-list adapter over a list of ArticleGroup. setItems must be called before the list
	 * uses the adapter, because every count and lookup reads items. The type field identifies the
	 * tab for laud responses.
	 */
	private class ExpandableArticleAdapter extends
			AnimatedExpandableListView.AnimatedExpandableListAdapter {

		private LayoutInflater inflater;
		private List<ArticleGroup> items;
		private int type;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getContentItem(groupPosition, childPosition);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return getGroupItem(groupPosition);
		}

		public ExpandableArticleAdapter(Context context, int type) {
			inflater = LayoutInflater.from(context);
			this.type = type;
		}

		public void setItems(List<ArticleGroup> items) {
			this.items = items;
		}

		public ArticleContent getContentItem(int groupPosition, int childPosition) {
			return items.get(groupPosition).contents.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Recycles convertView through its ChildViewHolder tag and sets the article text on it.
		 */
		@Override
		public View getRealChildView(final int groupPosition,
				int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			final ArticleContent content = getContentItem(groupPosition,
					childPosition);
			ChildViewHolder holder;
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = inflater.inflate(R.layout.sc_list_item, parent,
						false);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.tvLIContent);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			holder.contentView.setText(content.content);
			return convertView;
		}

		@Override
		public int getRealChildrenCount(int groupPosition) {
			return items.get(groupPosition).contents.size();
		}

		public ArticleGroup getGroupItem(int groupPosition) {
			return items.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Binds a group row: the arrow shows expanded or collapsed, the support icon shows whether
		 * mark is "1", and the title and count are trimmed. A new click listener is attached on
		 * each bind, so it always uses this position's item.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			final ArticleGroup item = getGroupItem(groupPosition);
			GroupViewHolder holder;
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.sc_list_group_item,
						parent, false);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tvGITitle);
				holder.arrowView = (ImageView) convertView
						.findViewById(R.id.ivGIArrow);
				holder.timesView = (TextView) convertView
						.findViewById(R.id.tvGISupportTimes);
				holder.supportLayout = (LinearLayout) convertView
						.findViewById(R.id.rlGISupport);
				holder.supportIcon = (ImageView) convertView
						.findViewById(R.id.ivGISupport);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			// Copied to a final local so the click listener animates this row's icon.
			final ImageView supportIcon = holder.supportIcon;
			if (isExpanded){
				holder.arrowView.setImageResource(R.drawable.sc_arrowdown);
			} else {
				holder.arrowView.setImageResource(R.drawable.sc_arrowright);
			}
			// mark comes from JSONObject.optString, which returns an empty string for a missing
			// key, so it is not null here and a missing value counts as not lauded.
			if (item.mark.equals("1")) {
				holder.supportIcon.setImageResource(R.drawable.sc_support_done);
			} else {
				holder.supportIcon.setImageResource(R.drawable.sc_support);
			}
			holder.titleView.setText(item.title.trim());
			holder.timesView.setText(item.laud.trim());
			holder.supportLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The animation plays only when the group is not yet lauded, but the request
					// is sent either way and the server's reply decides the new mark.
					if (!"1".equals(item.mark)) {
						supportIcon.startAnimation(handAnimation);
					}
					// The adapter's type and the group position are captured now, so the reply
					// updates the group that was tapped. The last argument is the request timeout.
					sendRequestWithTimeout(laudUrl + "?id=" + item.id,
							new SupportResponseListener(type, groupPosition),
							new ToastErrorListener(), 5000);
				}
			});
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	// =================以下三个类	SupportResponseListener、ToastErrorListener、NoNetworkErrorListener实现了接口。
	private class SupportResponseListener implements Response.Listener {
		private int type;
		private int position;

		public SupportResponseListener(int type, int position) {
			this.type = type;
			this.position = position;
		}

		@Override
		public void onResponse(Object response) {
			handleSupport((JSONObject) response);
		}

		/*
		 * 响应用户的"点赞"操作。
		 * 
		 * @param json包含点赞状态、mark的内容、和点赞次数
		 */
		public void handleSupport(JSONObject json) {
			try {
				int code = json.getInt("code");
				if (code == 0) {
					switch (type) {
					case 1:
						propertyGroups.get(position).mark = json.optString(
								"mark");
						propertyGroups.get(position).laud = json.optString(
								"num");
						propertyAdapter.notifyDataSetChanged();
						break;
					case 2:
						functionGroups.get(position).mark = json
								.optString("mark");
						functionGroups.get(position).laud = json.optString(
								"num");
						functionAdapter.notifyDataSetChanged();
						break;
					case 3:
						goodsGroups.get(position).mark = json
								.optString("mark");
						goodsGroups.get(position).laud = json.optString(
								"num");
						goodsAdapter.notifyDataSetChanged();
						break;
					case 4:
						safetyGroups.get(position).mark = json
								.optString("mark");
						safetyGroups.get(position).laud = json.optString(
								"num");
						safetyAdapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				} else if (code == -2) {
					loadingDialog = DialogUtils.showDefaultLoadingDialog(ServiceCenterActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every laud request error is reported the same way, with the network-error toast.
	 */
	private class ToastErrorListener implements
			Response.ErrorListener {
		public ToastErrorListener() {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			showVoteMessage(0);
		}
	}

	/**
	 * Handles the article request's reply. Code 0 checks the first tab, shows the content and
	 * parses "articles", whose keys property, function, goods and safety fill the matching
	 * wrappers. Unknown keys and null objects are skipped. Any other code shows the server-error
	 * panel.
	 */
	private Response.Listener<JSONObject> articleListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject json) {
			try {
				Logger.log(json.toString());
				int code = json.getInt("code");
				if (code == 0) {
					((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
					showContent();

					JSONObject articles = json.optJSONObject("articles");
					if (articles != null) {
						Iterator<String> it = articles.keys();
						while (it.hasNext()) {
							String key = it.next();
							JSONObject temp = articles.optJSONObject(key);

							if (key.equals("property") && temp != null) {
								propertyData.setName(temp.optString("name"));

								JSONArray proArtArr = temp.optJSONArray("article");
								// Each list is cleared before it is refilled, so a retry replaces
								// the earlier data instead of adding to it.
								propertyData.getServiceCenterArticleList().clear();
								if (proArtArr != null) {
									for (int i = 0; i < proArtArr.length(); i++) {
										JSONObject proArt = proArtArr.getJSONObject(i);
										ServiceCenterArticle proContent = new ServiceCenterArticle();
										proContent.setId(proArt.optString("id"));
										proContent.setTitle(proArt.optString("title"));
										proContent.setContent(proArt.optString("content"));
										proContent.setLaud(proArt.optString("laud"));
										proContent.setUsers(proArt.optString("users"));
										propertyData.getServiceCenterArticleList().add(proContent);
									}
								}

								// Property banners also store type, share, tab, desc and a_id,
								// which the property grid's click dispatch reads. The other
								// categories store only img_url, url and title.
								JSONArray proBanArr = temp.optJSONArray("banner");
								propertyData.getServiceCenterBannerList().clear();
								if (proBanArr != null) {
									for (int i = 0; i < proBanArr.length(); i++) {
										JSONObject proBan = proBanArr
												.getJSONObject(i);
										ServiceCenterBanner proBanner = new ServiceCenterBanner();
										proBanner.setType(proBan.optString("type"));
										proBanner.setImg_url(proBan.optString("img_url"));
										proBanner.setUrl(proBan.optString("url"));
										proBanner.setTitle(proBan.optString("title"));
										proBanner.setShare(proBan.optString("share"));
										proBanner.setTab(proBan.optString("tab"));
										proBanner.setDesc(proBan.optString("desc"));
										proBanner.setA_id(proBan.optString("a_id"));

										propertyData.getServiceCenterBannerList().add(proBanner);
									}
								}
							} else if (key.equals("function") && temp != null) {
								functionData.setName(temp.optString("name"));

								JSONArray funArtArr = temp
										.optJSONArray("article");
								functionData.getServiceCenterArticleList().clear();
								if (funArtArr != null) {
									for (int i = 0; i < funArtArr.length(); i++) {
										JSONObject article = funArtArr
												.getJSONObject(i);
										ServiceCenterArticle funContent = new ServiceCenterArticle();
										funContent.setId(article.optString("id"));
										funContent.setTitle(article.optString("title"));
										funContent.setContent(article.optString("content"));
										funContent.setLaud(article.optString("laud"));
										funContent.setUsers(article.optString("users"));
										functionData.getServiceCenterArticleList()
												.add(funContent);
									}
								}

								JSONArray funBanArr = temp
										.optJSONArray("banner");
								functionData.getServiceCenterBannerList().clear();
								if (funBanArr != null) {
									for (int i = 0; i < funBanArr.length(); i++) {
										JSONObject image = funBanArr
												.getJSONObject(i);
										ServiceCenterBanner funBanner = new ServiceCenterBanner();
										funBanner.setImg_url(image.optString("img_url"));
										funBanner.setUrl(image.optString("url"));
										funBanner.setTitle(image.optString("title"));
										functionData.getServiceCenterBannerList()
												.add(funBanner);
									}
								}
							} else if (key.equals("goods") && temp != null) {
								goodsData.setName(temp.optString("name"));

								JSONArray goodsArtArr = temp
										.optJSONArray("article");
								goodsData.getServiceCenterArticleList().clear();
								if (goodsArtArr != null) {
									for (int i = 0; i < goodsArtArr.length(); i++) {
										JSONObject article = goodsArtArr
												.getJSONObject(i);
										ServiceCenterArticle goodsContent = new ServiceCenterArticle();
										goodsContent.setId(article.optString("id"));
										goodsContent.setTitle(article
												.optString("title"));
										goodsContent.setContent(article
												.optString("content"));
										goodsContent.setLaud(article.optString("laud"));
										goodsContent.setUsers(article.optString("users"));
										goodsData.getServiceCenterArticleList().add(
												goodsContent);
									}
								}

								JSONArray goodsBanArr = temp
										.optJSONArray("banner");
								goodsData.getServiceCenterBannerList().clear();
								if (goodsBanArr != null) {
									for (int i = 0; i < goodsBanArr.length(); i++) {
										JSONObject image = goodsBanArr
												.getJSONObject(i);
										ServiceCenterBanner goodsBanner = new ServiceCenterBanner();
										goodsBanner.setImg_url(image.optString("img_url"));
										goodsBanner.setUrl(image.optString("url"));
										goodsBanner.setTitle(image.optString("title"));
										goodsData.getServiceCenterBannerList().add(
												goodsBanner);
									}
								}
							} else if (key.equals("safety") && temp != null) {
								safetyData.setName(temp.optString("name"));
								
									JSONArray safetyArtArr = temp
											.optJSONArray("article");
									safetyData.getServiceCenterArticleList().clear();
									if (safetyArtArr != null) {
										for (int i = 0; i < safetyArtArr.length(); i++) {
											JSONObject article = safetyArtArr
													.getJSONObject(i);
											ServiceCenterArticle safetyContent = new ServiceCenterArticle();
											safetyContent.setId(article.optString("id"));
											safetyContent.setTitle(article
													.optString("title"));
											safetyContent.setContent(article
													.optString("content"));
											safetyContent.setLaud(article
													.optString("laud"));
											safetyContent.setUsers(article
													.optString("users"));
											safetyData.getServiceCenterArticleList().add(
													safetyContent);
										}
									}
	
									JSONArray safetyBanArr = temp
											.optJSONArray("banner");
									safetyData.getServiceCenterBannerList().clear();
									if (safetyBanArr != null) {
										for (int i = 0; i < safetyBanArr.length(); i++) {
											JSONObject image = safetyBanArr
													.getJSONObject(i);
											ServiceCenterBanner safetyBanner = new ServiceCenterBanner();
											safetyBanner.setImg_url(image.optString("img_url"));
											safetyBanner.setUrl(image.optString("url"));
											safetyBanner.setTitle(image.optString("title"));
											safetyData.getServiceCenterBannerList().add(
													safetyBanner);
										}
									}
								}
						}
						// Pages are rebuilt only when "articles" is present. If it is absent, the
						// content area is shown without new pages.
						buildPages();
					}
				} else {
					showErrReq();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Any Volley error on the article request, whatever its cause, shows the not-connected panel
	 * with the retry button.
	 */
	private class NoNetworkErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			showNoNetwork();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing the popup before destruction keeps its window from outliving the activity it
		// is attached to.
		if (dropPopup != null) {
			dropPopup.dismiss();
		}
		super.onDestroy();
	}
}
