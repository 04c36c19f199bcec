/*
 * Shows a member's privileges for each level: a horizontal bar of level columns on top and, below
 * it, a pager holding one grid of privilege items per level. On start, a background task reads the
 * cached levels from the local database, then schedules a request carrying the stored config
 * version; a successful response rebuilds both lists, re-renders the page and rewrites the cache.
 * Two parallel lists are shared state: priviledges has two empty placeholders at each end around
 * one header per level, and viewList holds one content page per level, so page i matches bar
 * position i + 2. Tapping a content item either routes its skip info as a scheme URI or opens an
 * animated detail popup.
 */
package com.solvino.module.userhall.member;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.MemberPriviledgeContentGridAdapter;
import com.solvino.koudailicai.adapter.MemberPriviledgeGridAdapter;
import com.solvino.koudailicai.adapter.ProductListFinancePagerAdapter;
import com.solvino.koudailicai.domain.MemberPriviledge;
import com.solvino.koudailicai.domain.MemberPriviledgeView;
import com.solvino.koudailicai.lib.SingleThreadExecutor;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.TouchlessViewPager;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.galvovo.database.OrmManager;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的特权--适合安卓版本低的手机
 */
public class MyPriviledgeActivityLowVersion extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface {

private GridView levelGrid;
	
	private TextView infoText;
	
	private TouchlessViewPager contentPager;
	
	/**
	 * 每个等级对应的特权内容
	 */
	private List<MemberPriviledgeView> viewList;
	/**
	 * 顶部等级栏的数据，首尾各有两个空的占位特权
	 */
	private List<MemberPriviledge> priviledges;
	
	/**
	 * Wraps contentViews, one inflated content grid per level in level order, so a pager page
	 * index equals a level number.
	 */
	private ProductListFinancePagerAdapter pagerAdapter;
	private List<View> contentViews;
	private MemberPriviledgeGridAdapter levelAdapter;
	private LinearLayout otherContainer;
	
	private RelativeLayout errNetLayout;
	private TextView retryText;
	private TextView errorText;
	
	private PopupWindow detailPopup;
	private RelativeLayout popupContainer;
	private RelativeLayout.LayoutParams popupLayoutParams;
	private View popupBackground;
	private RelativeLayout popupFirstLayout;
	private LinearLayout popupSecondLayout;
	private TextView popupNameText;
	private TextView popupDetailsText;
	private Animation popupInAnim;
	private Animation popupOutAnim;
	private Animation fadeInAnim;
	private Animation fadeOutAnim;
	
	/**
	 * Set true while the popup's slide animation runs; the dismiss paths check it so a tap or back
	 * press cannot restart an animation halfway through.
	 */
	private boolean animating;

	private HorizontalScrollView levelScroll;
	private ImageView topBg;
	private TitleView titleView;
	private String baseUrl;
	/**
	 * Starts as the intent extra and is replaced by the server's privilege_count; it fills the
	 * "我的特权 共N项" line shown for the user's own level.
	 */
	private int privilegeCount;
	/**
	 * The user's level from the intent; it picks the first pager page and scroll offset and tells
	 * the bar adapter which level to mark as current.
	 */
	private int currentLevel;
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * 特权内容网格每一项的宽度，一个屏幕显示3个
	 */
	private int itemWidth;
	/**
	 * Set only from the local cache; when true, a failed request leaves the cached page visible
	 * instead of the error layout.
	 */
	private boolean hasLevels;
	private LayoutInflater inflater;
	
	/**
	 * Preference key holding the version string from the last successful response, sent back as
	 * configVersion on the next request.
	 */
	private static final String PRIVILEDGE_VERSION_KEY = "my_priviledge_version_string";

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_priviledge);
		inflater = LayoutInflater.from(this);
		initArguments();
		initTitle();
		initViews();
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}
	
	/**
	 * 初始化数据
	 */
	private void initArguments() {
		// The URL manager entry is used only once it is initialized; otherwise, or when that entry
		// is empty, the built-in default URL applies.
		if (getUrlManager().isInitialized()) {
			baseUrl = getUrlManager().getUrl(215);
		}
		if (StringUtil.isEmpty(baseUrl)) {
			baseUrl = "https://deposit.service.example/user-level/privilege-list";
		}
		
		// Both extras default to 0 when missing, which points the page at level 0.
		privilegeCount = getIntent().getIntExtra("privilege_count", 0);
		currentLevel = getIntent().getIntExtra("current_level", 0);
	}
	
	/**
	 * 初始化顶部栏
	 */
	private void initTitle() {
		titleView = (TitleView) findViewById(R.id.mpTitle);
		titleView.setTitle("我的特权");
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyPriviledgeActivityLowVersion.this.finish();
			}
		});
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Screen sizes are read as strings from the app preferences; Integer.parseInt throws
		// NumberFormatException if either value is missing or not a number.
		screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenWidth"));
		screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenHeight"));
		// One pixel-dp is subtracted before the three-way split, e.g. a width of 1080 with 1dp at
		// 3px gives (1080 - 3) / 3 = 359.
		itemWidth = (screenWidth - StringUtil.dpToPx(this, 1.0F)) / 3;
		topBg = (ImageView) findViewById(R.id.ivMpTopBg);
		levelScroll = (HorizontalScrollView) findViewById(R.id.hsvMpTopLevel);
		levelGrid = (GridView) findViewById(R.id.gvMpTopLevel);
		infoText = (TextView) findViewById(R.id.tvMpInfo);
		contentPager = (TouchlessViewPager) findViewById(R.id.vpMpLevelContent);
		otherContainer = (LinearLayout) findViewById(R.id.other_container);
		errNetLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		retryText = (TextView) findViewById(R.id.networkload);
		errorText = (TextView) findViewById(R.id.networktext);
		retryText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPriviledges();
			}
		});
		
		viewList = new ArrayList<MemberPriviledgeView>(10 + 1);
		priviledges = new ArrayList<MemberPriviledge>(15);
		otherContainer.setVisibility(View.VISIBLE);
		errNetLayout.setVisibility(View.GONE);
		// Loading runs off the main thread; the task reads the cache and then queues the network
		// request itself.
		new LoadPriviledgesTask().execute("");
	}
	
	/**
	 * 绑定每一个条目的点击事件
	 */
	private void bindItemClicks() {
		levelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0, 1, size-2 and size-1 are the empty placeholders, e.g. with 3 levels
				// the size is 7 and only positions 2 to 4 react.
				if (position < 2 || position > priviledges.size() - 3) {
					return;
				}
				// Each column is a fifth of the screen wide, so scrolling by (position - 2) fifths
				// leaves five columns visible with the tapped level in the middle one; position 3
				// scrolls by one fifth.
				levelScroll.smoothScrollTo(screenWidth * (position - 2) / 5, 0);
				levelAdapter.setCurrentFocusLevel(priviledges.get(position).getLevel());
				levelAdapter.notifyDataSetChanged();
				contentPager.setCurrentItem(position - 2, true);
				// Tapping the user's own level shows the total privilege count; any other level
				// shows that level's own count.
				if (priviledges.get(position).getLevel() == currentLevel) {
					SpannableString text = new SpannableString(
							"我的特权 共" + privilegeCount + "项");
					// The span starts at index 5, the "共" after the four title characters and the
					// space, so the count and "项" are drawn gray at 0.8 size.
					text.setSpan(new ForegroundColorSpan(0xff666666), 5, text.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					text.setSpan(new RelativeSizeSpan(0.8f), 5, text.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					infoText.setText(text);
				} else {
					SpannableString text = new SpannableString(
							"等级特权 共" + priviledges.get(position).getLevel_count() + "项");
					text.setSpan(new ForegroundColorSpan(0xff666666), 5, text.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					text.setSpan(new RelativeSizeSpan(0.8f), 5, text.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					infoText.setText(text);
				}
			}
		});
		
		// Each listener keeps its page index, which is also the level number, because content
		// grids are only created in populateViews.
		for (int c = 0; c < viewList.size(); c++) {
			viewList.get(c).getContentGridView().setOnItemClickListener(new LevelItemClickListener(c));
		}
	}
	
	/**
	 * 获取本地的特权数据
	 */
	private void loadLocalPriviledges() {
		//在开头插入两个空的占位特权
		priviledges.add(0, new MemberPriviledge());
		priviledges.add(0, new MemberPriviledge());
		List<MemberPriviledge> loadedPriviledges;
		int index = 0;
		// Queries level 0, 1, 2 and so on, stopping at the first level with no cached rows, so the
		// cached levels must run without gaps from 0.
		do {
			loadedPriviledges = OrmManager.queryList(MemberPriviledge.class, "level=" + index);
			if (loadedPriviledges != null && loadedPriviledges.size() > 0) {
				MemberPriviledgeView memberPriviledgeView = new MemberPriviledgeView(loadedPriviledges.size());
				memberPriviledgeView.getContentPriviledges().addAll(loadedPriviledges);
				viewList.add(memberPriviledgeView);
				MemberPriviledge memberPriviledge = new MemberPriviledge();
				memberPriviledge.setLevel(index);
				// The level header takes its points and count from the level's first row, since
				// every row of a level carries those same values.
				memberPriviledge.setIntegral_value(loadedPriviledges.get(0).getIntegral_value());
				memberPriviledge.setLevel_count(loadedPriviledges.get(0).getLevel_count());
				priviledges.add(memberPriviledge);
				index++;
			} else {
				break;
			}
		} while (true);
		// With no cached level, the list keeps only its two leading placeholders and no trailing
		// ones are added.
		if (index == 0) {
			hasLevels = false;
		} else {
			//这样就有开头结尾各有两个空的特权了
			priviledges.add(new MemberPriviledge());
			priviledges.add(new MemberPriviledge());
			hasLevels = true;
		}
	}
	
	/**
	 * 填充页面
	 */
	private void populateViews() {
		SpannableString text = new SpannableString(
				"我的特权 共" + privilegeCount + "项");
		text.setSpan(new ForegroundColorSpan(0xff666666), 5, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new RelativeSizeSpan(0.8f), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		infoText.setText(text);
		
		int itemCount = priviledges.size();
		// The grid is as wide as all columns together, e.g. 7 entries on a 1080 px screen give 7 *
		// 1080 / 5 = 1512 px inside the horizontal scroll.
		int totalGridWidth = screenWidth * itemCount / 5;
		LinearLayout.LayoutParams gvMpTopGirdParam = new LinearLayout.LayoutParams(totalGridWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		levelGrid.setLayoutParams(gvMpTopGirdParam);
		levelGrid.setNumColumns(itemCount);
		levelGrid.setColumnWidth(screenWidth / 5);
		levelGrid.setStretchMode(GridView.NO_STRETCH);
		// The adapter gets the same list object, so later edits to priviledges show up after
		// notifyDataSetChanged.
		levelAdapter = new MemberPriviledgeGridAdapter(this, priviledges, screenWidth / 5, currentLevel);
		levelGrid.setAdapter(levelAdapter);
		
		RelativeLayout.LayoutParams topBgParam = (RelativeLayout.LayoutParams) topBg.getLayoutParams();
		// The background image and the level bar share one height of 22% of the screen width.
		topBgParam.height = (int) (screenWidth * 0.22f);
		topBg.setLayoutParams(topBgParam);
		
		RelativeLayout.LayoutParams hvMpTopGirdParam = (RelativeLayout.LayoutParams) levelScroll.getLayoutParams();
		hvMpTopGirdParam.height = (int) (screenWidth * 0.22f);
		levelScroll.setLayoutParams(hvMpTopGirdParam);
		
		contentViews = new ArrayList<View>(viewList.size());
		// Each call builds fresh content grids and adapters, so it can run twice, once for the
		// cached data and once after the response.
		contentPager.removeAllViews();
		for (int elementIndex = 0; elementIndex < viewList.size(); elementIndex++) {
			GridView contentGridView = (GridView) inflater.inflate(R.layout.activity_my_priviledge_vp_content, null);
			viewList.get(elementIndex).setContentGridView(contentGridView);
			MemberPriviledgeContentGridAdapter adapter = new MemberPriviledgeContentGridAdapter(
					MyPriviledgeActivityLowVersion.this, viewList.get(elementIndex).getContentPriviledges(),
					itemWidth);
			viewList.get(elementIndex).getContentGridView().setAdapter(adapter);
			contentViews.add(viewList.get(elementIndex).getContentGridView());
		}
		pagerAdapter = new ProductListFinancePagerAdapter(contentViews);
		contentPager.setAdapter(pagerAdapter);
		// This assumes currentLevel is a valid page index; the pager is set to that level
		// directly.
		contentPager.setCurrentItem(currentLevel, true);
		// The scroll is posted instead of run at once, so it happens after this method returns and
		// the new grid size has been applied.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				levelScroll.smoothScrollTo(screenWidth * currentLevel / 5, 0);
			}
		});
		// Hides both the error layout and the other container once real content is shown.
		hideNetworkError();
		// Must follow the content loop, since it attaches listeners to the grids created there.
		bindItemClicks();
	}
	
	/**
	 * 请求特权信息列表！
	 */
	private void requestPriviledges() {
		// Registers this activity so HTTP failures reach showNoNetwork or showErrReq.
		httpErrorListener.setErrInterface(this);
		// The request is posted to the handler with a 200 ms delay rather than sent from the
		// calling thread.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				String configVersion = KDLCApplication.instance.getPreference(PRIVILEDGE_VERSION_KEY);
				// Without a stored version the server gets configVersion=0.
				sendRequest(baseUrl + "?configVersion=" + (StringUtil.isEmpty(configVersion)? "0" : configVersion),
						versionListener);
			}
		}, 200);
	}
	
private Response.Listener<JSONObject> versionListener = new Response.Listener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject response) {
			parseResponse(response);
		}
		
		public void parseResponse(JSONObject response) {
			try {
				// Only code 0 counts as success; the version is stored first, so the next request
				// reports it even if parsing later fails.
				if (response.getInt("code") == 0) {
					KDLCApplication.instance.setPreference(PRIVILEDGE_VERSION_KEY, response.getString("version"));
					privilegeCount = response.getInt("privilege_count");
					// Without a privilege_list the cached lists stay as they are and are just
					// rendered again below.
					if (response.optJSONArray("privilege_list") != null) {
						viewList.clear();
						priviledges.clear();
						// Rebuilds the bar list in the same shape as the cache loader: two
						// placeholders, one header per level, two placeholders.
						priviledges.add(new MemberPriviledge());
						priviledges.add(new MemberPriviledge());
						JSONArray privilegeArray = response.optJSONArray("privilege_list");
						int level = 0;
						int c = 0, misses = 0;
						// Walks the array round and round with c, taking the entry whose level
						// equals the next expected level, so entries may arrive in any order but
						// their levels must be exactly 0 to length-1. For levels [1,0,2] the
						// checks go c=0 (skip), 1 (level 0), 2 (skip), 0 (level 1), 1 (skip), 2
						// (level 2). A full pass that finds no next level ends the walk.
						while (level < privilegeArray.length() && misses < privilegeArray.length()) {
							if (privilegeArray.getJSONObject(c).getInt("level") == level) {
								level++;
								misses = 0;
								JSONObject levelObject = privilegeArray.getJSONObject(c);
								MemberPriviledge memberPriviledge = new MemberPriviledge(levelObject.optInt("level"),
										levelObject.optInt("count"), levelObject.optInt("integral_value"), null, "0", null, null, null);
								if (levelObject.optJSONArray("data") != null) {
									JSONArray dataArray = levelObject.optJSONArray("data");
									MemberPriviledgeView memberPriviledgeView = new MemberPriviledgeView(dataArray.length());
									for (int d = 0; d < dataArray.length(); d++) {
										JSONObject dataObject = dataArray.getJSONObject(d);
										MemberPriviledge contentPriviledge = new MemberPriviledge(levelObject.optInt("level"),
												levelObject.optInt("count"), levelObject.optInt("integral_value"),
												dataObject.optString("name"),
												dataObject.optString("url"),
												dataObject.optString("desc"),
												dataObject.optString("details"),
												dataObject.optString("skip_info"));
										memberPriviledgeView.getContentPriviledges().add(contentPriviledge);
									}
									priviledges.add(memberPriviledge);
									viewList.add(memberPriviledgeView);
								} else {
									// A level with no data array still gets an empty page, keeping
									// pager pages and bar positions aligned.
									MemberPriviledgeView memberPriviledgeView = new MemberPriviledgeView(0);
									priviledges.add(memberPriviledge);
									viewList.add(memberPriviledgeView);
								}
							}
							c = (c + 1) % privilegeArray.length();
							misses++;
						}
						priviledges.add(new MemberPriviledge());
						priviledges.add(new MemberPriviledge());
					}
					// Re-renders and caches whether or not the list was rebuilt; the cache write
					// then stores whatever pages are current.
					populateViews();
					saveLevelsToCache();
				} else {
					// A non-zero code is handled like a request error, so the error layout appears
					// only when nothing was cached.
					showErrReq();
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any JSON or parsing exception shows the "网络出错" variant of the error layout.
				showNetworkError(true);
			}
		}
		
	};
	
	/**
	 * 特权内容条目的点击事件
	 */
	private class LevelItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * The pager page, and so the level, whose content grid this listener is attached to.
		 */
		private int position;

		public LevelItemClickListener(int p) {
			position = p;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
			
			MemberPriviledge priviledge = viewList.get(position).getContentPriviledges().get(p);
			/**
			 * 如果查看条目的跳转信息不为空，就直接进行页面的跳转
			 * 如果查看条目的跳转信息是空的，就显示详情
			 */
			if (!StringUtil.isEmpty(priviledge.getSkip_info())) {
				SchemeRouter.handleUri(Uri.parse("schemekdlc://?" + priviledge.getSkip_info()),
						MyPriviledgeActivityLowVersion.this);
				return;
			} else {
				showDetailPopup(viewList.get(position).getContentPriviledges().get(p));
			}
		}
	}
	
	/**
	 * 显示特权详情弹窗
	 */
	private void showDetailPopup(MemberPriviledge priviledge) {
		// The popup is built once and kept; later calls only swap the texts and show it again if
		// it is not already visible.
		if (detailPopup == null) {
			View popupView = inflater.inflate(R.layout.activity_my_priviledge_content_pop, null);
			popupBackground = popupView.findViewById(R.id.viewMpcpAllBg);
			popupContainer = (RelativeLayout) popupView.findViewById(R.id.rlMpcpContainer);
			popupFirstLayout = (RelativeLayout) popupView.findViewById(R.id.rlMpcpFirst);
			popupSecondLayout = (LinearLayout) popupView.findViewById(R.id.llMpcpSecond);
			popupNameText = (TextView) popupView.findViewById(R.id.tvMpcpName);
			popupDetailsText = (TextView) popupView.findViewById(R.id.tvMpcpDetails);
			popupLayoutParams = (RelativeLayout.LayoutParams) popupContainer.getLayoutParams();
			// Two items wide plus half an item on each side makes three item widths, so the box
			// sits centered, e.g. with itemWidth 359 it is 718 by 538 px with a 179 px left
			// margin.
			popupLayoutParams.width = itemWidth * 2;
			popupLayoutParams.height = (int) (itemWidth * 1.5f);
			popupLayoutParams.leftMargin = (int) (itemWidth * 0.5f);
			popupLayoutParams.topMargin = (int) (screenHeight / 3.0f);
			popupContainer.setLayoutParams(popupLayoutParams);
	
			LinearLayout.LayoutParams detailsParams = (LinearLayout.LayoutParams) popupDetailsText.getLayoutParams();
			detailsParams.width = (int) (itemWidth * 1.64f);
			popupDetailsText.setLayoutParams(detailsParams);
			// Long details scroll inside the text view instead of enlarging the popup.
			popupDetailsText.setMovementMethod(ScrollingMovementMethod.getInstance());
	
			// 隐藏第一层
			popupFirstLayout.setVisibility(View.GONE);
			// 在第二层显示名称和详情
			popupNameText.setText(priviledge.getData_name());
			popupDetailsText.setText(priviledge.getData_details());
			popupSecondLayout.setVisibility(View.VISIBLE);
	
			popupInAnim = AnimationUtils.loadAnimation(this,
					R.anim.cumstom_payment_board_animation_in);
			popupOutAnim = AnimationUtils.loadAnimation(this,
					R.anim.cumstom_payment_board_animation_out);
			fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
	
			popupInAnim.setDuration(300);
			popupOutAnim.setDuration(300);
			fadeInAnim.setDuration(300);
			fadeOutAnim.setDuration(300);
	
			popupInAnim.setAnimationListener(new Animation.AnimationListener() {
	
				@Override
				public void onAnimationStart(Animation animation) {
					// Both animation listeners toggle the shared flag, covering showing as well as
					// hiding.
					animating = true;
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) {
	
				}
	
				@Override
				public void onAnimationEnd(Animation animation) {
					animating = false;
				}
			});
	
			popupOutAnim.setAnimationListener(new Animation.AnimationListener() {
	
				@Override
				public void onAnimationStart(Animation animation) {
					animating = true;
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) {
	
				}
	
				@Override
				public void onAnimationEnd(Animation animation) {
					animating = false;
					// The window is dismissed only after the slide-out ends, so the exit animation
					// stays visible.
					detailPopup.dismiss();
				}
			});
	
			// A focusable popup as wide as the screen and full height, so its background covers
			// the page and receives taps.
			detailPopup = new PopupWindow(popupView, screenWidth, RelativeLayout.LayoutParams.MATCH_PARENT,
					true);
			detailPopup.setAnimationStyle(0);
			detailPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
			popupBackground.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clickedView) {
					// Tapping the background starts the exit animations; the dismiss itself
					// happens in popupOutAnim's end callback.
					if (!animating) {
						popupContainer.startAnimation(popupOutAnim);
						popupBackground.startAnimation(fadeOutAnim);
					}
				}
			});
			popupContainer.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only the first key-down of a back press, outside an animation and while
					// showing, closes the popup by reusing the background click path.
					if (event.getAction() == KeyEvent.ACTION_DOWN && !animating) {
						if (event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK
								&& detailPopup.isShowing())
							popupBackground.performClick();
					}
					// Every key event is consumed, so none reach the activity while the popup has
					// focus.
					return true;
				}
			});
			popupContainer.startAnimation(popupInAnim);
			popupBackground.startAnimation(fadeInAnim);
		} else {
			// A tap while the popup is already showing does nothing, keeping the current texts.
			if (!detailPopup.isShowing()) {
				popupNameText.setText(priviledge.getData_name());
				popupDetailsText.setText(priviledge.getData_details());
				detailPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
				popupContainer.startAnimation(popupInAnim);
				popupBackground.startAnimation(fadeInAnim);
			}
		}
	}
	
	/**
	 * Hides the error layout and the other container together.
	 */
	private void hideNetworkError() {
		otherContainer.setVisibility(View.GONE);
		errNetLayout.setVisibility(View.GONE);
	}

	private void showNetworkError(boolean hasNet) {
		otherContainer.setVisibility(View.GONE);
		errNetLayout.setVisibility(View.VISIBLE);
		errorText.setText(hasNet ? "网络出错" : "网络未连接");
	}

	@Override
	public void showNoNetwork() {
		// Only shown when no levels were loaded from the cache, so cached content survives a
		// failed refresh.
		if (!hasLevels)
			showNetworkError(false);
	}

	@Override
	public void showErrReq() {
		if (!hasLevels)
			showNetworkError(true);
	}
	
	/**
	 * 将各等级的特权缓存到本地数据库
	 */
	private void saveLevelsToCache() {
		// A page's index is stored as its level, matching the "level=" queries in
		// loadLocalPriviledges.
		for (int elementIndex = 0; elementIndex < viewList.size(); elementIndex++) {
			final List<MemberPriviledge> items = viewList.get(elementIndex).getContentPriviledges();
			if (items == null)
				break;
			if (items == null || items.size() == 0)
				continue;
			final int level = elementIndex;
			// Writes go through one shared single-thread executor, so each level's delete runs
			// before its save and levels are written in order.
			SingleThreadExecutor.getExecutor().execute(new Runnable() {

				@Override
				public void run() {
					OrmManager.deleteWhere(MemberPriviledge.class, "level=" + level);
					OrmManager.saveAll(items);
				}
			});
		}
	}

	/**
	 * 先加载本地缓存的特权，再请求网络数据
	 */
	private class LoadPriviledgesTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			// Runs the cache read and the request scheduling off the main thread; the empty string
			// returned only signals completion.
			return fetchData(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Back on the main thread, renders the cached levels if any were found; otherwise the
			// page waits for the network response.
			renderIfHasLevels((String) result);
		}

		protected String fetchData(String... params) {
			loadLocalPriviledges();
			requestPriviledges();
			return "";
		}

		protected void renderIfHasLevels(String params) {
			if (hasLevels)
				populateViews();
		}

	}

}
