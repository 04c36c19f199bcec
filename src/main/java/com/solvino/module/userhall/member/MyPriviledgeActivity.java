/*
 * Shows the member's privilege screen: a horizontally scrolling strip of levels at the top and,
 * below it, a pager with one grid of privileges per level. On start it reads privileges cached in
 * the local database level by level, then asks the server for the list, sending the last stored
 * config version. It rebuilds both lists from the response, redraws the views, and writes each
 * level back to the database. levelList and levelViews are shared by the loaders,
 * refreshLevelViews and the click listeners. Tapping a privilege without skip info flips it open
 * into a popup card; a privilege with skip info is routed as a scheme URI instead.
 */
package com.solvino.module.userhall.member;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.LinearInterpolator;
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
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.lib.ui.PriviledgeFixedSpeedScroller;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.TouchlessViewPager;
import com.solvino.koudailicai.lib.ui.animation.RotateYAnimation;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.PrivilegeIconMapper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.auxiliary.scheme.SchemeRouter;
import com.galvovo.database.OrmManager;
import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPriviledgeActivity extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface {

	/**
	 * itemWidth is one third of the screen width less 1dp. It is the side of each privilege cell
	 * and of the closed popup. contentHeight and screenHeight bound where the popup may start.
	 * privilegeCount starts as the user's own count from the intent and is replaced by the server
	 * value.
	 */
	private int screenWidth, contentHeight, itemWidth, screenHeight, privilegeCount;
	/**
	 * currentLevel is the user's level from the intent. It is used directly as a pager page index
	 * and decides which caption the info text shows.
	 */
	private int currentLevel;
	private TitleView titleView;
	private ImageView topBgView;
	private HorizontalScrollView levelScrollView;
	private GridView levelGridView;
	private TextView infoText;
	private LayoutInflater inflater;
	private TouchlessViewPager contentPager;
	private ProductListFinancePagerAdapter pagerAdapter;
	private LinearLayout contentContainer;
	// 错误页面
	private RelativeLayout errorLayout;
	private TextView reloadButton, errorText;
	/**
	 * Preference key for the config version from the last successful response. It is sent as
	 * configVersion, and "0" is sent when nothing is stored.
	 */
	private static final String versionKey = "my_priviledge_version_string";
	/**
	 * Strip entries: one summary entry per level (level, integral value, count), with two blank
	 * padding entries at the front and, once levels exist, two at the end. With this layout, strip
	 * position p corresponds to pager page p - 2.
	 */
	private List<MemberPriviledge> levelList;
	private List<View> pageViews;
	private String requestUrl;
	/**
	 * One entry per level, where the index equals the pager page and the level number. Each entry
	 * holds that level's privilege rows and, after refreshLevelViews, the grid showing them.
	 */
	private List<MemberPriviledgeView> levelViews;
	private MemberPriviledgeGridAdapter levelAdapter;
	private ObjectAnimator scrollAnimator;
	/**
	 * hasLevels becomes true once the local cache yields at least one level; after that, the error
	 * callbacks leave the content alone. animating blocks a second flip while one runs.
	 * hasShownTip makes the tip appear only on the first popup of this activity instance.
	 */
	private boolean hasLevels, animating, hasShownTip;
	private PopupWindow popupWindow;
	private View clickedView, popupBg;
	private RelativeLayout firstPage, popupContainer;
	private LinearLayout secondPage;
	private NetworkImageView levelImage;
	private RelativeLayout.LayoutParams popupLayoutParams;
	/**
	 * Reused screen-coordinate buffer. After a privilege click it holds the popup's start position
	 * as (left, top).
	 */
	private int[] clickLocation;
	private TextView levelNameText, levelDescText, privilegeNameText, privilegeDetailText;
	/**
	 * Created lazily on the first backward flip and reused for later dismissals.
	 */
	private Runnable dismissTask;
	private RotateYAnimation forwardAnim, backwardAnim;
	private RotateYAnimation.InterpolatedTimeListener forwardListener, backwardListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_priviledge);
		inflater = LayoutInflater.from(this);
		// initParams must run before initViews, because the loading that initViews starts reads
		// requestUrl and currentLevel.
		initParams();
		initTitleBar();
		initViews();
		SystemBarTintAdjustManager ads = SystemBarTintAdjustManager.getInstance();
		ads.setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	private void initParams() {
		// The global config value is consulted only when the config is ready; otherwise, or when
		// the value is empty, the built-in URL is used.
		if (getAppInstance().isConfigReady())
			requestUrl = getAppInstance().getGlobalConfigValue(215);
		if (StringUtil.isEmpty(requestUrl))
			requestUrl = "https://deposit.koudailc.com/user-level/privilege-list";
		// Missing extras default to 0, so level 0 and a count of 0 are shown.
		privilegeCount = getIntent().getIntExtra("privilege_count", 0);
		currentLevel = getIntent().getIntExtra("current_level", 0);
	}

	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.mpTitle);
		titleView.setTitle("我的特权");
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
		titleView.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		screenWidth = getScreenWidth();
		contentHeight = getContentHeight();
		screenHeight = contentHeight + StringUtil.getStatusBarHeight(this);
		// Example: on a 1080 px screen with 1dp = 3 px, itemWidth = (1080 - 3) / 3 = 359.
		itemWidth = (screenWidth - StringUtil.dip2px(this, 1)) / 3;
		topBgView = (ImageView) findViewById(R.id.ivMpTopBg);
		levelScrollView = (HorizontalScrollView) findViewById(R.id.hsvMpTopLevel);
		levelGridView = (GridView) findViewById(R.id.gvMpTopLevel);
		infoText = (TextView) findViewById(R.id.tvMpInfo);
		contentPager = (TouchlessViewPager) findViewById(R.id.vpMpLevelContent);
		contentContainer = (LinearLayout) findViewById(R.id.other_container);
		errorLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		reloadButton = (TextView) findViewById(R.id.networkload);
		errorText = (TextView) findViewById(R.id.networktext);
		reloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestPrivileges();
			}
		});
		// These capacities are only initial sizes; the lists grow as levels are added.
		levelViews = new ArrayList<MemberPriviledgeView>(11);
		levelList = new ArrayList<MemberPriviledge>(15);
		clickLocation = new int[2];
		contentContainer.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		// 加载本地的特权信息
		hasShownTip = false;
		// The string argument is ignored by the task.
		new LoadPrivilegesTask().execute("");
	}

	/**
	 * Runs the cache read and the request scheduling in the background. Back on the main thread,
	 * it redraws only if the cache yielded levels; the server response redraws again on its own.
	 */
	private class LoadPrivilegesTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			loadLocalPrivileges();
			// requestPrivileges only posts a delayed runnable to handler, so the HTTP request
			// itself is issued from that runnable about 200 ms later.
			requestPrivileges();
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			onLoaded(result);
		}

		protected void onLoaded(String result) {
			if (hasLevels)
				refreshLevelViews();
		}
	}

	/**
	 * Called at the end of every refreshLevelViews, after the page grids exist, because it
	 * attaches a listener to each levelViews grid. Each call creates a new scroll animator and
	 * replaces the earlier listeners.
	 */
	private void initListeners() {
		scrollAnimator = ObjectAnimator.ofInt(levelScrollView, "scrollX", 0);
		scrollAnimator.setDuration(500);
		levelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0, 1 and the last two are blank padding, so taps on them are ignored.
				// Example: with 3 levels, levelList has 7 entries and only positions 2 to 4 react.
				if (position < 2 || position > levelList.size() - 3)
					return;
				// Each column is screenWidth / 5 wide, so scrolling (position - 2) columns puts
				// the tapped column in the middle of the five visible ones. Example: position 4 on
				// a 1080 px screen scrolls to 432.
				scrollAnimator.setIntValues(screenWidth * (position - 2) / 5);
				scrollAnimator.start();
				levelAdapter.setCurrentFocusLevel(levelList.get(position).getLevel());
				levelAdapter.notifyDataSetChanged();
				// Padding offset: strip position 2 is page 0.
				contentPager.setCurrentItem(position - 2, true);
				// The user's own level shows privilegeCount; any other level shows that level's
				// own count, using the same styling from offset 5 to the end.
				if (levelList.get(position).getLevel() == currentLevel) {
					SpannableString ssForInfoText = new SpannableString("我的特权 共" + privilegeCount + "项");
					ssForInfoText.setSpan(new ForegroundColorSpan(0xFF666666), 5, ssForInfoText.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssForInfoText.setSpan(new RelativeSizeSpan(0.8f), 5, ssForInfoText.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					infoText.setText(ssForInfoText);
				} else {
					SpannableString ssForInfoText = new SpannableString(
							"等级特权 共" + levelList.get(position).getLevel_count() + "项");
					ssForInfoText.setSpan(new ForegroundColorSpan(0xFF666666), 5, ssForInfoText.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssForInfoText.setSpan(new RelativeSizeSpan(0.8f), 5, ssForInfoText.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					infoText.setText(ssForInfoText);
				}
			}

		});
		// Replaces ViewPager's private scroller through reflection with a fixed-speed scroller
		// using a linear interpolator. If the field cannot be read or set, the stack trace is
		// printed and the default scroller stays in place.
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			PriviledgeFixedSpeedScroller scroller = new PriviledgeFixedSpeedScroller(
					contentPager.getContext(), new LinearInterpolator());
			mScroller.set(contentPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Listener i is bound to page i's grid, so it reads privileges from levelViews entry i.
		for (int i = 0; i < levelViews.size(); i++)
			levelViews.get(i).getContentGridView().setOnItemClickListener(new PrivilegeItemClickListener(i));
	}

	/**
	 * Queries cached rows with the where clause level=N for N = 0, 1, 2, ... and stops at the
	 * first null or empty result. This means only levels contiguous from 0 are read; a gap ends
	 * the loop. Each level found becomes one levelViews entry and one summary entry, which copies
	 * the integral value and count from that level's first row.
	 */
	private void loadLocalPrivileges() {
		// The two leading pads are added on every call, even when the cache turns out to be empty.
		levelList.add(0, new MemberPriviledge());
		levelList.add(0, new MemberPriviledge());
		final String WHERE_EXPRESSION = "level=";
		int privilegeLevel = 0;
		MemberPriviledgeView itemView;
		List<MemberPriviledge> priviledges;
		while ((priviledges = OrmManager.queryList(MemberPriviledge.class,
				WHERE_EXPRESSION + privilegeLevel++)) != null && priviledges.size() > 0) {
			itemView = new MemberPriviledgeView(priviledges.size());
			itemView.getContentPriviledges().addAll(priviledges);
			levelViews.add(itemView);
			MemberPriviledge privilege = new MemberPriviledge();
			// Minus one because the counter was already incremented by the query.
			privilege.setLevel(privilegeLevel - 1);
			privilege.setIntegral_value(priviledges.get(0).getIntegral_value());
			privilege.setLevel_count(priviledges.get(0).getLevel_count());
			levelList.add(privilege);
		}
		// After the decrement the value equals the number of levels found; in the example, 3 - 1 =
		// 2. Zero means nothing is cached yet.
		privilegeLevel--;
		if (privilegeLevel == 0) { // 特权列表还没有同步成功
			hasLevels = false;
		} else {
			levelList.add(new MemberPriviledge());
			levelList.add(new MemberPriviledge());
			hasLevels = true;
		}
	}

	/**
	 * Rebuilds the screen from levelList and levelViews: the info text, the strip's width and
	 * adapter, the banner height, and one freshly inflated grid per level in the pager. It then
	 * jumps to currentLevel's page and scrolls the strip to it. Called after a local load that
	 * found levels and after every successful response.
	 */
	@SuppressWarnings("deprecation")
	private void refreshLevelViews() {
		SpannableString ssForInfoText = new SpannableString("我的特权 共" + privilegeCount + "项");
		// This span covers "共", the count and "项" through the end of the text.
		ssForInfoText.setSpan(new ForegroundColorSpan(0xFF666666), 5, ssForInfoText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssForInfoText.setSpan(new RelativeSizeSpan(0.8f), 5, ssForInfoText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		infoText.setText(ssForInfoText);
		int levelSize = levelList.size();
		// Every strip column is a fifth of the screen, so the grid is size * width / 5 wide.
		// Example: 7 entries on 1080 px gives 1512.
		int levelNavigatorW = screenWidth * levelSize / 5; // 1：5的关系
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(levelNavigatorW, LayoutParams.MATCH_PARENT);
		levelGridView.setLayoutParams(params);
		levelGridView.setNumColumns(levelSize);
		levelGridView.setColumnWidth(screenWidth / 5);
		levelGridView.setStretchMode(GridView.NO_STRETCH);
		levelAdapter = new MemberPriviledgeGridAdapter(this, levelList, screenWidth / 5, currentLevel);
		levelGridView.setAdapter(levelAdapter);
		RelativeLayout.LayoutParams topBgParams = (RelativeLayout.LayoutParams) topBgView.getLayoutParams();
		// The banner and the strip are both 22% of the screen width tall; on 1080 px that is 237.
		topBgParams.height = (int) (screenWidth * 0.22f);
		topBgView.setLayoutParams(topBgParams);
		RelativeLayout.LayoutParams svParams = (RelativeLayout.LayoutParams) levelScrollView.getLayoutParams();
		svParams.height = (int) (screenWidth * 0.22f);
		levelScrollView.setLayoutParams(svParams);
		pageViews = new ArrayList<View>(levelViews.size());
		// Old pages are removed before the new adapter is installed.
		contentPager.removeAllViews();
		for (int i = 0; i < levelViews.size(); i++) {
			// A new grid replaces the one stored in each level view on every refresh, which is why
			// initListeners attaches the item listeners again.
			GridView gridView = (GridView) inflater.inflate(R.layout.activity_my_priviledge_vp_content, null);
			levelViews.get(i).setContentGridView(gridView);
			MemberPriviledgeContentGridAdapter gridAdapter = new MemberPriviledgeContentGridAdapter(this,
					levelViews.get(i).getContentPriviledges(), itemWidth);
			levelViews.get(i).getContentGridView().setAdapter(gridAdapter);
			pageViews.add(levelViews.get(i).getContentGridView());
		}
		pagerAdapter = new ProductListFinancePagerAdapter(pageViews);
		contentPager.setAdapter(pagerAdapter);
		// Page i holds level i because both loaders add levels in order starting from 0.
		contentPager.setCurrentItem(currentLevel, true);
		// Posted so that it runs after the pending layout of the resized strip. The user's entry
		// sits at position currentLevel + 2, so scrolling currentLevel columns puts it in the
		// middle column.
		handler.post(new Runnable() {

			@Override
			public void run() {
				levelScrollView.smoothScrollTo(screenWidth * currentLevel / 5, 0);
			}
		});
		hideErrorLayout();
		initListeners();
	}

	/**
	 * Registers this activity as the error interface so that network failures reach showNoNetwork
	 * or showErrReq. The version is read when the delayed runnable runs, not when it is scheduled.
	 */
	private void requestPrivileges() {
		errorHelper.setErrInterface(this);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				String currentVersion = KDLCApplication.instance.getPreference(versionKey);
				String requestUrlWithParam = requestUrl + "?configVersion="
						+ (StringUtil.isEmpty(currentVersion) ? "0" : currentVersion);
				requestJson(requestUrlWithParam, privilegeResponseListener);
			}
		}, 200l);
	}

	private Response.Listener<JSONObject> privilegeResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			handleResponse(response);
		}

		public void handleResponse(JSONObject response) {
			try {
				// A nonzero code goes to showErrReq, which shows the error page only when nothing
				// has been loaded. Any exception, such as a missing code, version or
				// privilege_count, shows the request-error layout whatever hasLevels is.
				if (response.getInt("code") == 0) {
					// The version is saved before the list is parsed, so it stays stored even if
					// parsing later throws.
					KDLCApplication.instance.setPreference(versionKey, response.getString("version"));
					privilegeCount = response.getInt("privilege_count");
					JSONObject levelObject = null;
					JSONArray dataArray = null;
					JSONObject detailObject = null;
					// The lists are replaced only when privilege_list is present; otherwise the
					// current lists are redrawn and written back to the database.
					boolean hasPriviledge = response.optJSONArray("privilege_list") != null;
					if (hasPriviledge) {
						levelViews.clear();
						levelList.clear();
						levelList.add(new MemberPriviledge());
						levelList.add(new MemberPriviledge());
						JSONArray privilegeList = response.optJSONArray("privilege_list");
						// index is the array position being checked, level is the next level
						// expected, and misses counts entries checked since the last match.
						int index = 0, level = 0, misses = 0;
						MemberPriviledge levelPriviledge;
						MemberPriviledge detailPriviledge;
						MemberPriviledgeView levelView;
						// Accepts levels in any order. The index wraps around the array, and each
						// pass looks for the next expected level. Example: levels [2, 0, 1] match
						// 0 at index 1, 1 at index 2, then 2 at index 0 after wrapping. The loop
						// ends once levels 0 to length - 1 have each been matched, or once a full
						// pass finds no next level.
						while (level < privilegeList.length() && misses < privilegeList.length()) {
							if (privilegeList.getJSONObject(index).getInt("level") == level) {
								level++;
								misses = 0;
								levelObject = privilegeList.getJSONObject(index);
								// Summary entry for the strip: it has no name, description,
								// details or skip info, and its url is "0".
								levelPriviledge = new MemberPriviledge(levelObject.optInt("level"),
										levelObject.optInt("count"),
										levelObject.optInt("integral_value"), null, "0", null, null, null);
								// A level without a data array gets an empty page, but it still
								// takes a strip column.
								if (levelObject.optJSONArray("data") == null) {
									levelView = new MemberPriviledgeView(0);
									// 添加空白特权列表View
									levelList.add(levelPriviledge);
									levelViews.add(levelView);
								} else {
									dataArray = levelObject.optJSONArray("data");
									levelView = new MemberPriviledgeView(dataArray.length());
									for (int i = 0; i < dataArray.length(); i++) {
										detailObject = dataArray.getJSONObject(i);
										// Each row carries its level's number, count and integral
										// value, so loadLocalPrivileges can rebuild the summary
										// entry from the first cached row.
										detailPriviledge = new MemberPriviledge(levelObject.optInt("level"),
												levelObject.optInt("count"),
												levelObject.optInt("integral_value"),
												detailObject.optString("name"), detailObject.optString("url"),
												detailObject.optString("desc"), detailObject.optString("details"),
												detailObject.optString("skip_info"));
										levelView.getContentPriviledges().add(detailPriviledge);
									}
									levelList.add(levelPriviledge);
									levelViews.add(levelView);
								}
							}
							// Because misses is reset before this increment, it is 1 after a
							// match. A search therefore gives up after checking each of the other
							// length - 1 entries once. Duplicate levels match only once, levels of
							// length or more are never matched, and an empty array skips the loop.
							index = (index + 1) % privilegeList.length();
							misses++;
						}
						// Trailing pads are added here, so the final column also sits in the
						// middle when it is scrolled to.
						levelList.add(new MemberPriviledge());
						levelList.add(new MemberPriviledge());
					}
					refreshLevelViews();
					cachePrivileges();
				} else {
					showErrReq();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showErrorLayout(true);
			}
		}
	};

	/**
	 * Bound to one level's page. On a tap, it finds the tapped cell's screen position and scrolls
	 * the grid so the cell lies between the bottom of the info text and the bottom of the screen.
	 * It then opens the popup from that position. A privilege with skip info is routed as a URI
	 * instead.
	 */
	private class PrivilegeItemClickListener implements AdapterView.OnItemClickListener {

		private int levelIndex, startX, scrollStep, scrollOffset, clickedPosition, titleBottom;

		public PrivilegeItemClickListener(int levelIndex) {
			this.levelIndex = levelIndex;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			EventTracker.onEvent(MyPriviledgeActivity.this, "Level_List_Click_Privilege");
			MemberPriviledge itemPriviledge = levelViews.get(levelIndex).getContentPriviledges().get(position);
			if (StringUtil.isEmpty(itemPriviledge.getSkip_info())) {
				clickedView = view;
				infoText.getLocationOnScreen(clickLocation);
				// titleBottom is the lowest screen y at which the popup may start.
				titleBottom = clickLocation[1] + infoText.getHeight();
				view.getLocationOnScreen(clickLocation);
				startX = clickLocation[0];
				// 用来按行寻找坐标
				scrollStep = 1;
				this.clickedPosition = position;
				int positionInterval = position - parent.getFirstVisiblePosition();
				// The loop runs while the tapped view reports a top y of 0. It steps back three
				// positions, one row, at a time to a child with a nonzero y and adds scrollStep
				// rows of itemWidth. Example: the interval is 7; child 4 reports 0, so the step
				// becomes 2; child 1 reports 500, so y = 500 + 2 * itemWidth.
				while (clickLocation[1] == 0) {
					if (positionInterval >= 3) {
						parent.getChildAt(positionInterval - 3).getLocationOnScreen(clickLocation);
						if (clickLocation[1] != 0) {
							clickLocation[1] += scrollStep * itemWidth;
						} else {
							positionInterval -= 3;
							scrollStep++;
						}
						clickLocation[0] = startX;
					} else {
						if (levelViews.size() > 1) {
							parent.getChildAt(1).getLocationOnScreen(clickLocation);
							clickLocation[0] = startX;
							clickLocation[1] += (scrollStep - 1) * itemWidth;
						} else {
							clickLocation[0] = startX;
							clickLocation[1] = titleBottom + (scrollStep - 1) * itemWidth;
						}
						break;
					}
				}
				// Clamps the start into the visible band and scrolls the grid by the overlap.
				// Example: y = titleBottom - 40 gives an offset of -40 and y = titleBottom. A cell
				// whose bottom is 30 px past screenHeight gives an offset of 30.
				scrollOffset = 0;
				if (clickLocation[1] < titleBottom) {
					scrollOffset = clickLocation[1] - titleBottom;
					clickLocation[1] = titleBottom;
				} else if (clickLocation[1] + itemWidth > screenHeight) {
					scrollOffset = clickLocation[1] + itemWidth - screenHeight;
					clickLocation[1] = screenHeight - itemWidth;
				}
				if (scrollOffset != 0)
					levelViews.get(levelIndex).getContentGridView().smoothScrollBy(scrollOffset, 100);
				showPrivilegePopup(levelViews.get(levelIndex).getContentPriviledges().get(clickedPosition));
			} else {
				// The skip info becomes the query of a scheme URI handed to the router.
				SchemeRouter.handleUri(Uri.parse("schemekdlc://?" + itemPriviledge.getSkip_info()),
						MyPriviledgeActivity.this);
			}
		}
	}

	/**
	 * The first call builds the popup, its two flip animations and its listeners, fills it from
	 * clickedPriviledge, shows it and runs the forward flip. Later calls reuse the popup only when
	 * it is not showing: they move the container back to clickLocation, refill it and flip
	 * forward. Calls made while it is showing do nothing. The tapped cell is hidden while the
	 * popup is open and restored at the end of the backward flip.
	 */
	@SuppressWarnings("deprecation")
	private void showPrivilegePopup(MemberPriviledge clickedPriviledge) {
		if (popupWindow == null) {
			@SuppressLint("InflateParams")
			final View contentView = inflater.inflate(R.layout.activity_my_priviledge_content_pop, null);
			popupBg = contentView.findViewById(R.id.viewMpcpAllBg);
			popupContainer = (RelativeLayout) contentView.findViewById(R.id.rlMpcpContainer);
			firstPage = (RelativeLayout) contentView.findViewById(R.id.rlMpcpFirst);
			levelImage = (NetworkImageView) contentView.findViewById(R.id.ivMpcpLevel);
			levelNameText = (TextView) contentView.findViewById(R.id.tvMpcpLevelName);
			levelDescText = (TextView) contentView.findViewById(R.id.tvMpcpLevelDesc);
			secondPage = (LinearLayout) contentView.findViewById(R.id.llMpcpSecond);
			privilegeNameText = (TextView) contentView.findViewById(R.id.tvMpcpName);
			privilegeDetailText = (TextView) contentView.findViewById(R.id.tvMpcpDetails);
			popupLayoutParams = (RelativeLayout.LayoutParams) popupContainer.getLayoutParams();
			// The container starts as an itemWidth square at the click location, covering the
			// tapped cell.
			popupLayoutParams.width = itemWidth;
			popupLayoutParams.height = itemWidth;
			popupLayoutParams.leftMargin = clickLocation[0];
			popupLayoutParams.topMargin = clickLocation[1];
			popupContainer.setLayoutParams(popupLayoutParams);
			LinearLayout.LayoutParams detailParams = (LinearLayout.LayoutParams) privilegeDetailText.getLayoutParams();
			// 1.64 * itemWidth fits inside the opened card, which is 2 * itemWidth wide.
			detailParams.width = (int) (itemWidth * 1.64f);
			privilegeDetailText.setLayoutParams(detailParams);
			// 将文本设置为可滚动
			privilegeDetailText.setMovementMethod(ScrollingMovementMethod.getInstance());
			forwardListener = new RotateYAnimation.InterpolatedTimeListener() {

				@Override
				public void interpolatedTime(float interpolatedTime) {
					// At the halfway point the faces swap so the back page shows. As t runs from 0
					// to 1, the background fades in and the container moves from the click
					// location to (itemWidth / 2, contentHeight / 3), growing from 1 x 1 to 2 x
					// 1.5 itemWidth. Example: with itemWidth 359, at t = 1 it is 718 x 538 with a
					// left margin of 179.
					if (interpolatedTime >= 0.5f && secondPage.getVisibility() != View.VISIBLE) {
						firstPage.setVisibility(View.INVISIBLE);
						secondPage.setVisibility(View.VISIBLE);
					}
					// animating is cleared only when the listener receives exactly 1.0.
					if (interpolatedTime == 1.0f)
						animating = false;
					popupBg.setAlpha(interpolatedTime);
					popupLayoutParams.leftMargin = (int) (clickLocation[0]
							+ (itemWidth * 0.5f - clickLocation[0]) * interpolatedTime);
					popupLayoutParams.topMargin = (int) (clickLocation[1] + (contentHeight / 3.0f - clickLocation[1])
							* interpolatedTime);
					popupLayoutParams.width = (int) (itemWidth * (1 + interpolatedTime));
					popupLayoutParams.height = (int) (itemWidth * (1 + interpolatedTime * 0.5f));
					popupContainer.setLayoutParams(popupLayoutParams);
				}
			};
			forwardAnim = new RotateYAnimation(itemWidth / 2, itemWidth / 2, false, forwardListener);
			backwardListener = new RotateYAnimation.InterpolatedTimeListener() {

				@Override
				public void interpolatedTime(float interpolatedTime) {
					// Mirrors the forward listener: the front page returns at halfway, the
					// background fades out, and the card shrinks back toward clickLocation.
					if (interpolatedTime >= 0.5f && firstPage.getVisibility() != View.VISIBLE) {
						firstPage.setVisibility(View.VISIBLE);
						secondPage.setVisibility(View.INVISIBLE);
					}
					// At the end, the tapped cell is shown again and the dismissal is posted to
					// handler rather than run inside the animation callback.
					if (interpolatedTime == 1.0f) {
						animating = false;
						clickedView.setVisibility(View.VISIBLE);
						// 复用同一个关闭弹窗的任务
						if (dismissTask == null)
							dismissTask = new Runnable() {

								@Override
								public void run() {
									if (popupWindow.isShowing())
										popupWindow.dismiss();
								}
							};
						handler.post(dismissTask);
					}
					popupBg.setAlpha(1.0f - interpolatedTime);
					popupLayoutParams.leftMargin = (int) (itemWidth * 0.5f
							+ (clickLocation[0] - itemWidth * 0.5f) * interpolatedTime);
					popupLayoutParams.topMargin = (int) (contentHeight / 3.0f
							+ (clickLocation[1] - contentHeight / 3.0f) * interpolatedTime);
					// At t = 1 the size returns to itemWidth x itemWidth (2 - 1 and 1.5 - 0.5),
					// which is why later reuse only resets the margins.
					popupLayoutParams.width = (int) (itemWidth * (2.0f - interpolatedTime));
					popupLayoutParams.height = (int) (itemWidth * (1.5f - interpolatedTime * 0.5f));
					popupContainer.setLayoutParams(popupLayoutParams);
				}
			};
			backwardAnim = new RotateYAnimation(itemWidth * 0.75f, itemWidth / 2, true, backwardListener);
			levelImage.setDefaultImageResId(PrivilegeIconMapper.getIconByName(clickedPriviledge.getData_name()));
			levelImage.setErrorImageResId(PrivilegeIconMapper.getIconByName(clickedPriviledge.getData_name()));
			levelImage.setImageUrl(clickedPriviledge.getData_url(), RequestManager.getImageLoader());
			levelNameText.setText(clickedPriviledge.getData_name());
			levelDescText.setText(clickedPriviledge.getData_desc());
			privilegeNameText.setText(clickedPriviledge.getData_name());
			privilegeDetailText.setText(clickedPriviledge.getData_details());
			// A focusable popup filling the screen width and height. An animation style of 0
			// disables the window animation, so only the flip is seen.
			popupWindow = new PopupWindow(contentView, screenWidth, LayoutParams.MATCH_PARENT, true);
			popupWindow.setAnimationStyle(0);
			popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.TOP, 0, 0);
			popupBg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps during a flip are ignored; otherwise the tap starts the backward flip,
					// whose end dismisses the popup.
					if (animating)
						return;
					animating = true;
					popupContainer.startAnimation(backwardAnim);
				}
			});
			// Consumes every key. A first, non-repeated back press while no flip runs closes the
			// popup through the background click.
			popupContainer.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (!animating && event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
							popupBg.performClick();
						}
					}
					return true;
				}
			});
			// Set before the flip starts so that background taps during opening are ignored.
			animating = true;
			clickedView.setVisibility(View.INVISIBLE);
			if (!hasShownTip) {
				hasShownTip = true;
				StringUtil.showTip(popupContainer);
			}
			popupContainer.startAnimation(forwardAnim);
		} else {
			// The animation objects and listeners from the first call are reused; only the
			// position and the content are refreshed.
			if (!popupWindow.isShowing()) {
				popupLayoutParams.leftMargin = clickLocation[0];
				popupLayoutParams.topMargin = clickLocation[1];
				popupContainer.setLayoutParams(popupLayoutParams);
				levelImage.setDefaultImageResId(PrivilegeIconMapper.getIconByName(clickedPriviledge.getData_name()));
				levelImage.setErrorImageResId(PrivilegeIconMapper.getIconByName(clickedPriviledge.getData_name()));
				levelImage.setImageUrl(clickedPriviledge.getData_url(), RequestManager.getImageLoader());
				levelNameText.setText(clickedPriviledge.getData_name());
				levelDescText.setText(clickedPriviledge.getData_desc());
				privilegeNameText.setText(clickedPriviledge.getData_name());
				privilegeDetailText.setText(clickedPriviledge.getData_details());
				popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.TOP, 0, 0);
				animating = true;
				clickedView.setVisibility(View.INVISIBLE);
				popupContainer.startAnimation(forwardAnim);
			}
		}
	}

	/**
	 * Hides both the content container and the error page.
	 */
	private void hideErrorLayout() {
		contentContainer.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
	}

	/**
	 * isReqErr chooses the request-error message; false chooses the no-network message.
	 */
	private void showErrorLayout(boolean isReqErr) {
		contentContainer.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorText.setText(isReqErr ? "网络出错" : "网络未连接");
	}

	/**
	 * Both callbacks show the error page only while no levels are loaded.
	 */
	@Override
	public void showNoNetwork() {
		if (!hasLevels)
			showErrorLayout(false);
	}

	@Override
	public void showErrReq() {
		if (!hasLevels)
			showErrorLayout(true);
	}

	/**
	 * For each level page that has rows, queues a task on the shared single-thread executor. The
	 * task deletes the stored rows where level equals the page index, then saves that page's
	 * current rows. Empty pages are skipped, so their old rows are kept.
	 */
	private void cachePrivileges() {
		final String WHERE_EXPRESSION = "level=";
		for (int i = 0; i < levelViews.size(); i++) {
			final List<MemberPriviledge> priviledges = levelViews.get(i).getContentPriviledges();
			if (priviledges == null) {
				break;
			}
			if (priviledges == null || priviledges.size() == 0)
				continue;
			// Copies the loop index into a final local so the task can capture it.
			final int level = i;
			SingleThreadExecutor.getExecutor().execute(new Runnable() {

				@Override
				public void run() {
					// 删除指定等级的已有特权
					OrmManager.deleteWhere(MemberPriviledge.class, WHERE_EXPRESSION + level);
					// 存储当前等级的特权列表到数据库
					OrmManager.saveAll(priviledges);
				}
			});
		}
	}
}
