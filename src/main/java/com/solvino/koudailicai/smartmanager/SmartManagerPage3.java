/*
 * Shows the last stage of a wealth-management test as a five-page pager: four fixed explanation
 * pages, then a list page whose header holds a histogram of the user's result. onCreate inflates
 * the pages in initViews, which ends with initTitleBar. initTitleBar reads the result from the
 * intent and, only when one is present, calls bindResultData to fill the histogram, add the fifth
 * page and set both adapters. Title-bar buttons drive the paging, and the page-change listener
 * switches the right button between next-page and finish behaviour. Leaving the screen depends on
 * AppConstants.isGuideShown and the login state.
 */
package com.solvino.koudailicai.smartmanager;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.ReformatsTextView;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.ActivityStackManager;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.product.KdbDetailActivity;
import com.solvino.koudailicai.view.selfcenter.Gesture.GestureVerifyActivity;
import com.solvino.module.fingerprint.FingerprintChecker;
import com.solvino.module.main.MainActivity;
import com.solvino.module.products.productdetail.ProductDetailActivity;
import com.solvino.module.userhall.SmartManager.MySmartManagerResultActivity;
import com.solvino.module.userhall.SmartManager.bean.MySmartManagerResultBean;
import com.solvino.module.userhall.SmartManager.bean.RecommendInfoBean;
import com.solvino.module.userhall.SmartManager.view.HistogramView;

import java.util.ArrayList;
import java.util.List;

public class SmartManagerPage3 extends BaseActivity {
	/**
	 * Holds the pager's pages in display order: indexes 0 to 3 are the fixed explanation pages and
	 * index 4 is fundView, added later by bindResultData. Code that tests for position 4 relies on
	 * this order.
	 */
	private List<View> pageViews = new ArrayList<View>(); // 页面列表
	private PageContentAdapter pagerAdapter;

	private TitleView titleView;
	private TextView stage3Text;
	private CustomViewPager viewPager;
	private TextView stage2Text;
	private ListView fundList;
	private ImageView page1Image; // 家庭资产配置图片
	private ImageView page2Image; // 理财产品收益与风险图片
	private ImageView page1Image2;
	private ImageView page4Image; // 经济周期图片
	private TextView page1Title; // 标题
	private TextView page2Title;
	private TextView page3Title;
	private TextView page4Title;
	private TextView page5Title;
	private HistogramView histogram; // 直方图柱形图
	private TextView investTypeText; // 投资类型
	private ImageView investTypeImage; // 投资类型箭头图标
	private TextView contentText; // 描述文字
	/**
	 * Starts as a configured value or a constant fallback, and is overwritten by the fifth list
	 * row when that row carries a non-empty url.
	 */
	private String targetUrl; // 股票跳转的url

	/**
	 * Both sizes are parsed from string preferences in initViews and used only to scale the page
	 * images.
	 */
	private int screenHeight; // 屏幕高度
	private int screenWidth;

	private TextView goHomeText; // 进入首页
	private TextView messageText;
	private TextView tipText;

	private RelativeLayout peibiLayout; // 你当前的配比
	private RelativeLayout recommendLayout; // 推荐配比
	/**
	 * 测评结果
	 */
	private MySmartManagerResultBean resultBean;
	/**
	 * Has five slots and is filled by index from recommend_info, so the result must hold at most
	 * five recommendations.
	 */
	private float[] scores = new float[5]; // 每种类型推荐的分数
	/**
	 * When logged in, holds two values per recommendation (user ratio, then configured value);
	 * otherwise it holds one configured value per recommendation.
	 */
	private float[] progressValues; // 直方图数值
	private View page0View, page1View, page2View, page3View;
	private View fundView;
	private View headerView, footerView;
	private String[] bottomTitles;
	private ScrollView scrollView;
	private String[] chartColors = { "#f03232", "#fdb353", "#fdef53",
			"#2e8cc6", "#2dcf6a" };// 颜色值
	/**
	 * Four titles, one for each of the fixed pages 0 to 3; the list page takes its title from the
	 * result instead.
	 */
	String[] pageTitles = { "美国中产阶级的资产配置", "标准普尔家庭的资产配置", "理财产品的收益与风险",
			"经济周期示意图" }; // 标题
	private String pageDescription = "标准普尔(Standard & Poor's)曾调研全球十万个资产稳健增长家庭，分析总结出他们的家庭理财方式，从而得到标准普尔家庭资产配置图。此图被公认为最合理稳健的家庭资产分配方式。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The calls below run in order. initViews must finish before bindListeners, because the
		// listeners are attached to views found in initViews.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_manager_page3);
		initViews();
		bindListeners();
		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.transparent_true, true, null, false);
	}

	/**
	 * Configures the title bar for the first page and then loads the result. It is called at the
	 * end of initViews because it uses the footer and header views found there.
	 */
	private void initTitleBar() {
		titleView.setTitleBackColor(Color.TRANSPARENT);
		titleView.setRightTextButton("下一页");
		titleView.setRightImageButton(R.drawable.smart_back);
		titleView.setRightImageBound(StringUtil.dpToPx(this, 14),
				StringUtil.dpToPx(this, 22));
		// The global config is consulted only once it has loaded; if it has not loaded, or yields
		// an empty value, the next check falls back to AppConstants2.stockExchangeUrl.
		if (getAppConfig().isLoaded()) {
			targetUrl = KDLCApplication.instance.getGlobalConfigValue(247);
		}
		if (StringUtil.isEmpty(targetUrl)) {
			targetUrl = AppConstants2.stockExchangeUrl;
		}

		// In the guide flow the footer shows a message instead of the go-home link.
		if (AppConstants.isGuideShown) {
			goHomeText.setVisibility(View.GONE);
			messageText.setVisibility(View.VISIBLE);
		} else {
			messageText.setVisibility(View.GONE);
			goHomeText.setVisibility(View.VISIBLE);
		}

		titleView.showRightButton(nextClickListener);
		// Without a result there is nothing to chart, so the activity finishes. bindResultData,
		// which adds the list page and sets the pager adapter, runs only on the non-null branch.
		if ((MySmartManagerResultBean) getIntent().getSerializableExtra(
				"fortuneTestResult") != null) {
			resultBean = (MySmartManagerResultBean) getIntent()
					.getSerializableExtra("fortuneTestResult");
			bindResultData();
		} else {
			finish();
		}
	}

	/**
	 * Wires the footer, the pager, the type header and the list. The pager listener rebuilds both
	 * title buttons on every page change, because each button's action depends on the current
	 * page.
	 */
	private void bindListeners() {
		goHomeText.setOnClickListener(goHomeClickListener); // 进入首页
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				// Position 4 is the list page, the last of the five. There the right button
				// becomes "完成" and its action replaces nextClickListener.
				if (position == 4) {
					stage3Text.setTextColor(getResources().getColor(
							R.color.global_white_color));
					stage2Text.setTextColor(getResources().getColor(
							R.color.smart_manager_bluegrey));
					titleView.setRightTextButton("完成");

					if (AppConstants.isGuideShown) {
						titleView.showRightButton(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										SmartManagerPage3.this,
										MySmartManagerResultActivity.class);
								intent.putExtra("postsucess", 1);
								startActivity(intent);
								finish();
							}
						});

					} else {
						titleView.showRightButton(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Outside the guide flow, a logged-in user with fingerprint
								// verification started simply finishes this screen. In every other
								// case MainActivity is opened first. onBackPressed uses the same
								// branch.
								if (KDLCApplication.instance.isLoggedIn()
										&& FingerprintChecker.startVerifyIfEnabled(
												SmartManagerPage3.this, "3")) {
									finish();
								} else {
									Intent intent = new Intent();
									intent.setClass(SmartManagerPage3.this,
											MainActivity.class);
									startActivity(intent);
									finish();
								}
							}
						});
					}
				} else {
					stage2Text.setTextColor(getResources().getColor(
							R.color.global_white_color));
					// Any page before the last restores the next-page text, icon and listener that
					// the last page replaced.
					titleView.setRightTextButton("下一页");
					titleView.setRightImageButton(R.drawable.smart_back);
					titleView.showRightButton(nextClickListener);
					stage3Text.setTextColor(getResources().getColor(
							R.color.smart_manager_bluegrey));
				}
				if (position > 0) {
					titleView.setLeftImageButton(R.drawable.back);
					titleView.setLeftTextButton("上一页");
					// The listener captures this page's position, so a new listener is installed
					// on each change. Pressing it from page 3, for example, goes to page 2.
					titleView.showLeftButton(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewPager.setCurrentItem(position - 1);
						}
					});
				} else {
					titleView.hiddenLeftButton();
					titleView.hiddenLeftTextButton();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		investTypeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showScorePopup();
			}
		});
		investTypeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showScorePopup();
			}
		});
		fundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list header, so position - 1 indexes recommend_info. The
				// header gives -1 and falls to default; the footer gives the list's size and is
				// ignored here. Every case acts only for a logged-in user.
				if (position - 1 >= resultBean.getRecommend_info().size()) {
					return;
				}
				// Cases 1 to 3 share one shape: open a detail or web screen when the item has an
				// id or url, otherwise broadcast its skip code and close both this screen and any
				// MySmartManagerResultActivity.
				switch (position - 1) {
				case 0:

					if (KDLCApplication.instance.isLoggedIn()) {
						Intent intent = new Intent(SmartManagerPage3.this,
								KdbDetailActivity.class);
						startActivity(intent);
					}
					break;
				case 1:
					if (KDLCApplication.instance.isLoggedIn()) {
						if (!StringUtil.isEmpty(resultBean.getRecommend_info()
								.get(position - 1).getProject_id())) {
							Intent intent = new Intent(SmartManagerPage3.this,
									ProductDetailActivity.class);
							// Long.parseLong needs project_id to be a decimal number string,
							// otherwise it throws.
							intent.putExtra(
									"productId",
									Long.parseLong(resultBean
											.getRecommend_info()
											.get(position - 1).getProject_id()));
							intent.putExtra(
									"productName",
									resultBean.getRecommend_info()
											.get(position - 1)
											.getProject_name());
							startActivity(intent);
						} else {
							sendJumpBroadcast(position - 1);
							ActivityStackManager.getInstance().finishAllOf(
									MySmartManagerResultActivity.class);
							finish();
						}
					}
					break;
				case 2:
					if (KDLCApplication.instance.isLoggedIn()) {
						if (!StringUtil.isEmpty(resultBean.getRecommend_info()
								.get(position - 1).getUrl())) {
							Intent intent = new Intent(SmartManagerPage3.this,
									WebViewActivity.class);
							intent.putExtra(
									"title",
									resultBean.getRecommend_info()
											.get(position - 1)
											.getProject_name());
							intent.putExtra("url",
									resultBean.getRecommend_info()
											.get(position - 1).getUrl());
							startActivity(intent);
						} else {
							sendJumpBroadcast(position - 1);
							ActivityStackManager.getInstance().finishAllOf(
									MySmartManagerResultActivity.class);
							finish();
						}
					}
					break;
				case 3:
					if (KDLCApplication.instance.isLoggedIn()) {
						if (!StringUtil.isEmpty(resultBean.getRecommend_info()
								.get(position - 1).getUrl())) {
							Intent intent = new Intent(SmartManagerPage3.this,
									WebViewActivity.class);
							intent.putExtra(
									"title",
									resultBean.getRecommend_info()
											.get(position - 1)
											.getProject_name());
							intent.putExtra("url",
									resultBean.getRecommend_info()
											.get(position - 1).getUrl());
							startActivity(intent);
						} else {
							sendJumpBroadcast(position - 1);
							ActivityStackManager.getInstance().finishAllOf(
									MySmartManagerResultActivity.class);
							finish();
						}
					}
					break;
				case 4:
					if (KDLCApplication.instance.isLoggedIn()) {
						if (!StringUtil.isEmpty(resultBean.getRecommend_info()
								.get(position - 1).getUrl())) {
							// This assignment persists in the field, so later taps reuse the row's
							// url. Without one, the configured or fallback url from initTitleBar
							// is used.
							targetUrl = resultBean.getRecommend_info()
									.get(position - 1).getUrl();
						}
						Intent intent = new Intent(SmartManagerPage3.this,
								WebViewActivity.class);
						intent.putExtra("title", "股票");
						intent.putExtra("url", targetUrl);
						intent.putExtra("webViewSetType", 1);
						startActivity(intent);
					}
					break;

				default:
					break;
				}
			}
		});
	}
	
	/**
     * 发送跳转广播
     * */
    public void sendJumpBroadcast(int position){
    	// Any receiver registered for the action "BROADCAST_JUMP" gets the skip code of the
    	// recommendation at this index. The index is into recommend_info, not a list position.
    	Intent intent = new Intent();
		intent.setAction("BROADCAST_JUMP");
		intent.putExtra("code", resultBean.getRecommend_info()
				.get(position).getSkip_code());
		sendBroadcast(intent);
    }


	/**
	 * 消失pop窗口
	 * 
	 * @param popWindow
	 */
	private void dismissPopup(PopupWindow popWindow) {
		// This method runs twice when the cancel image is tapped: once from the click and once
		// from the dismiss listener. The isShowing check keeps the second call from dismissing
		// again, and resetting alpha to 1 is repeated harmlessly.
		if (popWindow.isShowing()) {
			popWindow.dismiss();
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	/**
	 * 展示分数界面
	 */
	public void showScorePopup() {
		// Shows the score type and description in a centred popup 408dp tall, and dims the
		// activity window to alpha 0.3 while it is open.
		View view = getLayoutInflater().inflate(
				R.layout.smart_mymanager_popup, null);
		TextView stepTitleText = (TextView) view
				.findViewById(R.id.tv_smarttitle);
		ReformatsTextView stepDescText = (ReformatsTextView) view
				.findViewById(R.id.tv_desc);
		stepTitleText.setText(resultBean.getScore_type());
		stepDescText.setLineSpaceing(StringUtil.dpToPx(this, 5));
		stepDescText.setTextindent(true);
		stepDescText.setText(resultBean.getScore_desc());

		stepTitleText.setText(resultBean.getScore_type());

		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, StringUtil.dpToPx(this, 408), true);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);

		ImageView iv_cancle = (ImageView) view.findViewById(R.id.iv_cancle);

		popupWindow.setOutsideTouchable(true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it; a fully transparent color keeps it invisible.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// 设置好参数之后再show
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
		iv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup(popupWindow);

			}
		});

		// Any dismissal, whether by outside touch, back key or the cancel image, ends here, so the
		// window is always undimmed.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dismissPopup(popupWindow);
			}
		});

	}

	/**
	 * Serves views kept in pageViews instead of creating them. instantiateItem attaches the stored
	 * view and returns it as its own key, which is why isViewFromObject compares by identity and
	 * destroyItem only detaches it.
	 */
	class PageContentAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}
	}

	private void initViews() {
		// Both preferences must already hold integer strings; a missing or non-numeric value makes
		// parseInt throw.
		screenHeight = Integer.parseInt(KDLCApplication.instance
				.getPreferences().getString("screenHeight"));
		screenWidth = Integer.parseInt(KDLCApplication.instance
				.getPreferences().getString("screenWidth"));

		titleView = (TitleView) findViewById(R.id.answer_titleView);
		stage3Text = (TextView) findViewById(R.id.tvSMPageStage3);
		viewPager = (CustomViewPager) findViewById(R.id.vpSMPage2);
		stage2Text = (TextView) findViewById(R.id.tvSMPageStage2);

		page0View = LayoutInflater.from(this).inflate(
				R.layout.smart_manager3_vp5, null);
		page1Title = (TextView) page0View
				.findViewById(R.id.tvSMPage1AnswerTitle);
		page1Title.setText(pageTitles[0]);
		pageViews.add(page0View);

		page1View = LayoutInflater.from(this).inflate(
				R.layout.smart_manager3_vp1, null);
		page1Image = (ImageView) page1View.findViewById(R.id.iv_pager1);
		page2Title = (TextView) page1View
				.findViewById(R.id.tvSMPage2AnswerTitle);
		page2Title.setText(pageTitles[1]);
		RelativeLayout.LayoutParams page1ImageParams = (RelativeLayout.LayoutParams) page1Image
				.getLayoutParams();
		// Sizes follow the screen height: at 1920 px this gives 921 by 456 px.
		page1ImageParams.width = (int) (screenHeight * 0.48);
		page1ImageParams.height = (int) (screenHeight * 0.238);
		page1Image.setLayoutParams(page1ImageParams);

		contentText = (TextView) page1View.findViewById(R.id.content);
		contentText.setText(pageDescription);
		pageViews.add(page1View);

		page2View = LayoutInflater.from(this).inflate(
				R.layout.smart_manager3_vp2, null);
		page2Image = (ImageView) page2View.findViewById(R.id.pager2_iv);
		page3Title = (TextView) page2View
				.findViewById(R.id.tvSMPage3AnswerTitle);
		page3Title.setText(pageTitles[2]);
		RelativeLayout.LayoutParams page2ImageParams = (RelativeLayout.LayoutParams) page2Image
				.getLayoutParams();
		// Sizes follow the screen width: at 1080 px this gives 864 by 2084 px, so the image is
		// taller than it is wide.
		page2ImageParams.width = (int) (screenWidth * 0.8);
		page2ImageParams.height = (int) (screenWidth * 1.93);
		page2Image.setLayoutParams(page2ImageParams);
		pageViews.add(page2View);

		page3View = LayoutInflater.from(this).inflate(
				R.layout.smart_manager3_vp3, null);
		page4Title = (TextView) page3View
				.findViewById(R.id.tvSMPage4AnswerTitle);
		page4Title.setText(pageTitles[3]);
		page4Image = (ImageView) page3View.findViewById(R.id.iv_one);
		RelativeLayout.LayoutParams page4ImageParams = (RelativeLayout.LayoutParams) page4Image
				.getLayoutParams();
		// At a screen height of 1920 px this gives 896 by 864 px.
		page4ImageParams.width = (int) (screenHeight * 0.467);
		page4ImageParams.height = (int) (screenHeight * 0.45);
		page4Image.setLayoutParams(page4ImageParams);
		pageViews.add(page3View);

		// The list page is inflated here, but bindResultData adds it to pageViews, and only when a
		// result exists.
		fundView = LayoutInflater.from(this).inflate(
				R.layout.smart_manager3_vp4, null);

		headerView = LayoutInflater.from(this).inflate(
				R.layout.smart_mymarager_item_head, null);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.smart_marager_item_footer, null);
		// These footer views must be found before initTitleBar, which switches their visibility.
		goHomeText = (TextView) footerView.findViewById(R.id.gointohome);
		messageText = (TextView) footerView.findViewById(R.id.tv_msg);
		page5Title = (TextView) headerView
				.findViewById(R.id.tvSMPage5AnswerTitle);

		investTypeText = (TextView) headerView.findViewById(R.id.investType); // 类型

		investTypeImage = (ImageView) headerView
				.findViewById(R.id.iv_invesType); // 向右箭头
		histogram = (HistogramView) headerView.findViewById(R.id.histogramview);
		peibiLayout = (RelativeLayout) headerView
				.findViewById(R.id.rl_mypeibi);
		recommendLayout = (RelativeLayout) headerView
				.findViewById(R.id.rl_reconmmend);
		// Both ratio layouts start hidden; nothing in this class shows them again.
		peibiLayout.setVisibility(View.GONE);
		recommendLayout.setVisibility(View.GONE);

		fundList = (ListView) fundView.findViewById(R.id.lv_fund);
		fundList.setSelector(new ColorDrawable(0x00)); // 设置listview item 点击背景色透明
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED yields the text's natural height, which then becomes the
		// arrow's height. This runs before bindResultData sets the score type, so it measures the
		// layout's initial text.
		investTypeText.measure(w, w); // 将textview的高度给了右侧箭头
		investTypeImage.getLayoutParams().height = investTypeText
				.getMeasuredHeight();

		initTitleBar();
	}

	/**
	 * Fills the histogram and the list from resultBean and only then installs the pager adapter,
	 * so the pager first sees all five pages at once.
	 */
	private void bindResultData() {
		for (int i = 0; i < resultBean.getRecommend_info().size(); i++) {
			scores[i] = Float.parseFloat(resultBean.getRecommend_info().get(i)
					.getScore_config_value());
		}
		page5Title.setText(resultBean.getScore_title());
		investTypeText.setText(resultBean.getScore_type());

		float relativemax;
		if (KDLCApplication.instance.isLoggedIn()) {
			// Interleaves the user ratio and the configured value per item. For ratios 20 and 30
			// with configured values 40 and 10, progressValues is [20, 40, 30, 10] and relativemax
			// is 40.
			progressValues = new float[resultBean.getRecommend_info().size() * 2];
			bottomTitles = new String[resultBean.getRecommend_info().size()];
			// Starting at zero means a result whose values are all zero or negative gives
			// relativemax 0. parseFloat throws on non-numeric strings.
			relativemax = 0.0f;
			for (int i = 0; i < resultBean.getRecommend_info().size(); i++) {
				progressValues[i * 2] = Float.parseFloat(resultBean
						.getRecommend_info().get(i).getUser_ratio());
				progressValues[i * 2 + 1] = Float.parseFloat(resultBean
						.getRecommend_info().get(i).getScore_config_value());
				relativemax = Math.max(relativemax,
						Math.max(progressValues[i * 2], progressValues[i * 2
								+ 1]));
				bottomTitles[i] = resultBean.getRecommend_info().get(i)
						.getScore_config_name();

			}
			histogram.setIslogin(true);
		} else {
			progressValues = new float[resultBean.getRecommend_info().size()];
			bottomTitles = new String[resultBean.getRecommend_info().size()];
			relativemax = 0.0f;
			for (int i = 0; i < resultBean.getRecommend_info().size(); i++) {
				progressValues[i] = Float.parseFloat(resultBean
						.getRecommend_info().get(i).getScore_config_value());
				relativemax = Math.max(relativemax, progressValues[i]);
				bottomTitles[i] = resultBean.getRecommend_info().get(i)
						.getScore_config_name();
			}

			histogram.setIslogin(false);

		}

		histogram.setRelativemax(relativemax);
		histogram.setBottomTitle(bottomTitles);
		// The bar count is the array length, which is twice the item count when logged in.
		histogram.setHistogramcount(progressValues.length);
		histogram.setProgress(progressValues);

		pageViews.add(fundView);

		// Header and footer are added before setAdapter, the order older ListView versions
		// require.
		fundList.addHeaderView(headerView);
		fundList.addFooterView(footerView);
		fundList.setAdapter(new RecommendAdapter());
		pagerAdapter = new PageContentAdapter();
		viewPager.setAdapter(pagerAdapter);
		// The scroll listener answers false for every query; page changes in this class come from
		// the title buttons.
		viewPager.setOnCanScrollListener(new CustomViewPager.CanScrollListener() {

			@Override
			public boolean canScroll() {
				return false;
			}
		});

	}

	/**
	 * 下一步按钮的监听器
	 */
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Index 4 is the last page, so the button does nothing there.
			if (viewPager.getCurrentItem() < 4) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
		}
	};

	/**
	 * 进入首页的监听器，已设手势密码且已登录时先验证手势
	 */
	private View.OnClickListener goHomeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Both branches finish this screen after starting the next one.
			if (!KDLCApplication.instance
					.isPreferenceEqual("gesture", "0")
					&& KDLCApplication.instance.isLoggedIn()) {
				intent.setClass(SmartManagerPage3.this,
						GestureVerifyActivity.class);
			} else {
				intent.setClass(SmartManagerPage3.this, MainActivity.class);
			}
			startActivity(intent);
			finish();
		}
	};

	/**
	 * Adapter positions here exclude the header, unlike the positions in the item click listener.
	 * Each row is bound from the recommendation at the same index.
	 */
	class RecommendAdapter extends BaseAdapter {
		private ItemViewHolder holder;

		@Override
		public int getCount() {
			return resultBean.getRecommend_info().size();
		}

		@Override
		public Object getItem(int position) {
			return resultBean.getRecommend_info().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecommendInfoBean bean = resultBean.getRecommend_info()
					.get(position);
			// Views are looked up only when a row is first inflated; recycled rows take them from
			// the tag.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = LayoutInflater.from(SmartManagerPage3.this)
						.inflate(R.layout.smart_mymanager_item, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv1_scoreconfigname);
				holder.descText = (TextView) convertView
						.findViewById(R.id.tv1_userdesc);
				holder.projectNameText = (TextView) convertView
						.findViewById(R.id.tv_projectname);
				holder.valueText = (TextView) convertView
						.findViewById(R.id.tv1_scoreconfigvalue);
				holder.projectDescText = (TextView) convertView
						.findViewById(R.id.tv1_projectdesc);
				holder.arrowImage = (ImageView) convertView
						.findViewById(R.id.iv_arrow);
				holder.bgImage = (ImageView) convertView
						.findViewById(R.id.iv_one);
				convertView.setTag(holder);

			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			holder.nameText.setText(bean.getScore_config_name());
			holder.valueText.setText(bean.getScore_config_value() + "%");
			holder.descText.setText(bean.getUser_desc());
			// Logged-in users get one background for every row. Otherwise the description is
			// aligned right, the arrow is hidden, and the background depends on the row index from
			// 0 to 4, with no change for later rows.
			if (KDLCApplication.instance.isLoggedIn()) {
				holder.bgImage
						.setBackgroundResource(R.drawable.holding_one_round);
			} else {
				((RelativeLayout.LayoutParams) holder.projectDescText
						.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // 当未登录时,右对齐
				holder.arrowImage.setVisibility(View.GONE);
				switch (position) {
				case 0:
					holder.bgImage
							.setBackgroundResource(R.drawable.holding_one_round);
					break;
				case 1:
					holder.bgImage
							.setBackgroundResource(R.drawable.holding_six_round);
					break;
				case 2:
					holder.bgImage
							.setBackgroundResource(R.drawable.holding_seven_round);
					break;
				case 3:
					holder.bgImage
							.setBackgroundResource(R.drawable.holding_eight_round);
					break;
				case 4:
					holder.bgImage
							.setBackgroundResource(R.drawable.holding_four_2_round);
					break;

				default:
					break;
				}

			}
			holder.projectDescText.setText(bean.getProject_desc());
			// The "[推荐]" prefix appears on the first row and on any row with a project_id. For
			// example, row 2 with an empty id shows the plain name.
			if (StringUtil.isEmpty(bean.getProject_id()) && position != 0) {
				holder.projectNameText.setText(bean.getProject_name());
			} else {
				holder.projectNameText.setText("[推荐] "+bean.getProject_name());
			}
			return convertView;
		}

	}

	/**
	 * Caches one row's views so getView sets text without searching the row again.
	 */
	class ItemViewHolder {
		private TextView nameText;
		private TextView descText;
		private TextView valueText;
		private TextView projectNameText;
		private TextView projectDescText;
		private ImageView arrowImage;
		private ImageView bgImage;
	}

	@Override
	public void onBackPressed() {
		// In the guide flow, back closes this screen and every SmartManagerResutActivity. Outside
		// it, the same login and fingerprint branch as the last page's finish button applies.
		if (AppConstants.isGuideShown) {
			finish();
			ActivityStackManager.getInstance().finishAllOf(
					SmartManagerResutActivity.class);
		} else {
			if (KDLCApplication.instance.isLoggedIn()
					&& FingerprintChecker.startVerifyIfEnabled(SmartManagerPage3.this, "3")) {
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(SmartManagerPage3.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the three page images once the activity is destroyed.
		StringUtil.releaseImageView(page1Image);
		StringUtil.releaseImageView(page2Image);
		StringUtil.releaseImageView(page4Image);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In the guide flow the back key goes to the result page with postsucess = 1, the same as
		// the "完成" button there. Outside it, super handles back so onBackPressed runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (!AppConstants.isGuideShown) {
				return super.onKeyDown(keyCode, event);
			}
			Intent intent = new Intent(SmartManagerPage3.this,MySmartManagerResultActivity.class);
			intent.putExtra("postsucess", 1);
			startActivity(intent);
			finish();
		}
		// Every path except the non-guide back key returns false without calling super, so other
		// keys get no default handling here.
		return false;
	}
}
