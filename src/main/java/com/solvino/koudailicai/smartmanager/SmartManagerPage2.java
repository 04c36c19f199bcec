/*
 * Runs a four-step questionnaire in one activity: a pager holds four question pages built from the
 * FundQuestionInfo list in the "data" extra, or from built-in fallback texts when that list is
 * empty. Click handlers on each page record the chosen index, send an EventTracker event with the
 * option text and move the pager on, while a per-page flag that starts true and turns false once
 * the page is answered gates the title bar's next button and the pager's canScroll callback.
 * Submitting page four packs all answers into a JSON string and posts it to submitUrl behind a
 * loading dialog and a 40-second timeout message. On success it opens SmartManagerPage3 with the
 * parsed result; on failure it either shows a toast or leaves the screen.
 */
package com.solvino.koudailicai.smartmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.FundQuestionInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.viewpager.ViewPagerAdapter;
import com.solvino.module.fingerprint.FingerprintChecker;
import com.solvino.module.main.MainActivity;
import com.solvino.module.userhall.SmartManager.bean.MySmartManagerResultBean;
import com.solvino.module.userhall.SmartManager.bean.SmartPage2RequesBean;
import com.galvovo.codec.JsonUtil;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.base.HttpResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages are indexed 0 to 3 in the order initViews adds them to pages. The click handlers and
 * onPageSelected hard-code these indices, so reordering pages means updating every setCurrentItem
 * call and both title sources.
 */
public class SmartManagerPage2 extends BaseActivity{
	/**
	 * Read as strings from the stored preferences in initViews; screenHeight sizes the square
	 * option buttons.
	 */
	private int screenHeight;
	private int screenWidth;
	
	private List<ProductInfo> secondQuestionItems;
	private ListView secondQuestionList;
	private ProductAdapter listAdapter;

	private TextView firstOption1;
	private TextView firstOption2;
	private TextView firstOption3;
	private TextView firstOption4;
	private TextView multiSelectHint;
	private GridView gridView;
	private TextView submitButton;
	private ChoiceAdapter gridAdapter;
	private TextView questionTitle;
	
	/**
	 * Pager over pages; its canScroll callback and the next button both consult the answered flags
	 * below.
	 */
	private CustomViewPager viewPager;
	private List<View> pages = new ArrayList<View>();
	
	private TextView thirdOptionView1;
	private TextView thirdOptionView2;
	private TextView thirdOptionView3;
	private TextView thirdOptionView4;
	
	/**
	 * Must not be null, since size() is called on it throughout. When non-empty it needs at least
	 * four entries, with at least four, five, four and one selections for questions 0 to 3,
	 * because initViews reads those indices directly.
	 */
	private List<FundQuestionInfo> questions;
	
	/**
	 * Index 0-3 of the chosen first-question option. It is -1 until a choice is made, which forces
	 * the first click to repaint the backgrounds, and it is sent as answer "0" if still unset at
	 * submit.
	 */
	private int selectedFirstOption = -1;
	/**
	 * Both this and selectedThirdOption default to 0, so an unanswered second or third question
	 * submits index 0.
	 */
	private int selectedListIndex;
	private int selectedThirdOption;
	/**
	 * Positions of the checked grid cells in click order. It is kept in step with each
	 * ChoiceItem's selected flag and sent as the JSON array for answer "3".
	 */
	private List<Integer> selectedGridIndices = new ArrayList<Integer>();
	private List<ChoiceItem> gridItems;
	/**
	 * Filled once by loadSubmitUrl in onCreate; read when the submit button is clicked.
	 */
	private String submitUrl;
	
	private TitleView titleView;
	
	/**
	 * Fallback headings used by onPageSelected when questionTitleList is empty; indexed by page
	 * position.
	 */
	String[] questionTitles = { "您的年龄是？", "您去年的投资收益是多少？",
			"您可接受的投资本金算是率为多少？", "您投资过哪些金融产品？" };
	
	/**
	 * Fallback grid options for the fourth question when no question data arrived.
	 */
	String[] investmentTypes = new String[] { "保险", "票据", "网贷", "国债",
			"货币基金", "银行理财", "基金", "股票", "信托", "资管", "股权投资", "外汇", "黄金",
			"期货", "VC/VE", };
	
	/**
	 * Titles taken from questions in order. When non-empty it replaces questionTitles, so it must
	 * hold at least four entries for pages 0-3.
	 */
	private List<String> questionTitleList = new ArrayList<String>();
	
	/**
	 * A value of true means the page is still unanswered; each click handler sets its page's flag
	 * to false. The next button only advances from a page whose flag is false, and canScroll
	 * returns the current page's flag. Page 3 has no flag because it ends with the submit button.
	 */
	private boolean firstAnswered = true;
	private boolean secondAnswered = true;
	private boolean thirdAnswered = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_manager_page2);
		
		loadSubmitUrl();
		// initViews looks up views in the layout set just above, so it must run after
		// setContentView.
		initViews();

		SystemBarTintAdjustManager.getInstance()
				.setActivity(this)
				.setStatusBar(R.color.transparent_true, true, null, false);
	}

	/**
	 * Takes the URL from global config entry 262 when settings are ready. If settings are not
	 * ready or the entry is empty, it falls back to the built-in endpoint.
	 */
	private void loadSubmitUrl() {
		if (getSettings().isReady())
			submitUrl = getSettings().getGlobalConfigValue(262);
		
		if (StringUtil.isEmpty(submitUrl)) {
			submitUrl = "https://api.wealth.example/fortune-manager/score-up";
		}
	}
	
	/**
	 * Backgrounds are repainted only when a different option is clicked. The index is then stored,
	 * the option text is tracked if question data exists, the pager animates to page 1 and
	 * firstAnswered is cleared. Any click, even on the option already selected, advances the
	 * pager.
	 */
	private OnClickListener firstQuestionClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvSMPage2Vp1Ele1:
				if (selectedFirstOption != 0) {
					// 选中背景
					firstOption1.setBackgroundResource(R.drawable.sm_btn_selected_background);
					// 没选中背景
					firstOption2.setBackgroundResource(R.drawable.sm_btn_notselected_background);
					firstOption3.setBackgroundResource(R.drawable.sm_btn_notselected_background);
					firstOption4.setBackgroundResource(R.drawable.sm_btn_notselected_background);
				}
				selectedFirstOption = 0;
				if (questions.size()>0) {
					EventTracker.onEvent(SmartManagerPage2.this, "WealthManagerFirstQuestion", questions.get(0).getListSelection().get(0));
				} 
				break;
			case R.id.tvSMPage2Vp1Ele2:
				if (1 != selectedFirstOption) {
					firstOption2.setBackgroundResource(R.drawable.sm_btn_selected_background);
					firstOption1.setBackgroundResource(R.drawable.sm_btn_notselected_background);
					firstOption3.setBackgroundResource(R.drawable.sm_btn_notselected_background);
					firstOption4.setBackgroundResource(R.drawable.sm_btn_notselected_background);
				}
				if (questions.size()>0) {
					EventTracker.onEvent(SmartManagerPage2.this, "WealthManagerFirstQuestion", questions.get(0).getListSelection().get(1));
				} 
				selectedFirstOption = 1;
				break;
			case R.id.tvSMPage2Vp1Ele3:
				if (2 != selectedFirstOption) {
					firstOption3.setBackgroundResource(R.drawable.sm_btn_selected_background);
					firstOption2.setBackgroundResource(R.drawable.sm_btn_notselected_background);
					firstOption1.setBackgroundResource(R.drawable.sm_btn_notselected_background);
					firstOption4.setBackgroundResource(R.drawable.sm_btn_notselected_background);
				}
				if (questions.size()>0) {
					EventTracker.onEvent(SmartManagerPage2.this, "WealthManagerFirstQuestion", questions.get(0).getListSelection().get(2));
				} 
				selectedFirstOption = 2;
				break;
			case R.id.tvSMPage2Vp1Ele4:
				if (3 != selectedFirstOption) {
					firstOption4.setBackgroundResource(R.drawable.sm_btn_selected_background);
					firstOption2.setBackgroundResource(R.drawable.sm_btn_notselected_background);
					firstOption3.setBackgroundResource(R.drawable.sm_btn_notselected_background);
					firstOption1.setBackgroundResource(R.drawable.sm_btn_notselected_background);
				}
				if (questions.size()>0) {
					EventTracker.onEvent(SmartManagerPage2.this, "WealthManagerFirstQuestion", questions.get(0).getListSelection().get(3));
				} 
				selectedFirstOption = 3;
				break;
			}
			
			viewPager.setCurrentItem(1, true);
			firstAnswered = false;
		}
	};
	
	/**
	 * Follows the same scheme as the first-question listener for the page-2 buttons and ends on
	 * page 3. Because selectedThirdOption starts at 0 rather than -1, option 1 also repaints while
	 * thirdAnswered is still true; without that, the first click on it would leave every button in
	 * its unselected background.
	 */
	private OnClickListener thirdQuestionClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvSMPage2Vp3Ele1:
				if (selectedThirdOption != 0 || thirdAnswered) {
					thirdOptionView1.setBackgroundResource(R.drawable.sm_btn_selected_background);
					thirdOptionView2.setBackgroundResource(R.drawable.sm_btn_notselected_background);
					thirdOptionView3.setBackgroundResource(R.drawable.sm_btn_notselected_background);
					thirdOptionView4.setBackgroundResource(R.drawable.sm_btn_notselected_background);
				}
				selectedThirdOption = 0;
				if (questions.size()>0) {
					EventTracker.onEvent(SmartManagerPage2.this, "WealthManagerThirdQuestion", questions.get(2).getListSelection().get(0));
				}
				break;
			case R.id.tvSMPage2Vp3Ele2:
				if (1 != selectedThirdOption) {
					thirdOptionView2.setBackgroundResource(R.drawable.sm_btn_selected_background);
					thirdOptionView1.setBackgroundResource(R.drawable.sm_btn_notselected_background);
					thirdOptionView3.setBackgroundResource(R.drawable.sm_btn_notselected_background);
					thirdOptionView4.setBackgroundResource(R.drawable.sm_btn_notselected_background);
				}
				if (questions.size()>0) {
					EventTracker.onEvent(SmartManagerPage2.this, "WealthManagerThirdQuestion", questions.get(2).getListSelection().get(1));
				}
				selectedThirdOption = 1;
				break;
			case R.id.tvSMPage2Vp3Ele3:
				if (2 != selectedThirdOption) {
					thirdOptionView3.setBackgroundResource(R.drawable.sm_btn_selected_background);
					thirdOptionView2.setBackgroundResource(R.drawable.sm_btn_notselected_background);
					thirdOptionView1.setBackgroundResource(R.drawable.sm_btn_notselected_background);
					thirdOptionView4.setBackgroundResource(R.drawable.sm_btn_notselected_background);
				}
				if (questions.size()>0) {
					EventTracker.onEvent(SmartManagerPage2.this, "WealthManagerThirdQuestion", questions.get(2).getListSelection().get(2));
				}
				selectedThirdOption = 2;
				break;
			case R.id.tvSMPage2Vp3Ele4:
				if (3 != selectedThirdOption) {
					thirdOptionView4.setBackgroundResource(R.drawable.sm_btn_selected_background);
					thirdOptionView2.setBackgroundResource(R.drawable.sm_btn_notselected_background);
					thirdOptionView3.setBackgroundResource(R.drawable.sm_btn_notselected_background);
					thirdOptionView1.setBackgroundResource(R.drawable.sm_btn_notselected_background);
				}
				if (questions.size()>0) {
					EventTracker.onEvent(SmartManagerPage2.this, "WealthManagerThirdQuestion", questions.get(2).getListSelection().get(3));
				}
				selectedThirdOption = 3;
				break;
			}
			viewPager.setCurrentItem(3, true);
			thirdAnswered = false;
		}
	};
	
	private HttpResponseListener answerCallback = new HttpResponseListener() {

		@Override
		public void onSuccess(String result) {
			// The bean is replaced by the JSON parse result. It travels to SmartManagerPage3 as
			// the "fortuneTestResult" extra, and this screen then finishes.
			MySmartManagerResultBean bean = new MySmartManagerResultBean();
				
			bean = JsonUtil.fromJson(result,
					MySmartManagerResultBean.class);
				
			Intent intent = new Intent(SmartManagerPage2.this, SmartManagerPage3.class);
			intent.putExtra("fortuneTestResult", bean);
			startActivity(intent);
			finish();
			
			// In the guide flow, the answer string saved at submit is cleared once the post
			// succeeds; otherwise it stays stored.
			if (AppConstants.isGuideShown) {
				KDLCApplication.instance.setPreference("userAnswer", "");
			}
		}

		@Override
		public void onFailure(HttpError error) {
			// Dismisses the loading dialog and removes the timeout message scheduled at submit, so
			// it no longer fires after this failure.
			if (loadingDialog!=null) {
				loadingDialog.cancel();
				handler.removeMessages(timeoutMessageWhat);
			}
			// Outside the guide flow, a failure leaves the screen: a logged-in user for whom
			// FingerprintChecker.verify with "3" returns true simply finishes, and anyone else is
			// sent to MainActivity first. Inside the guide flow the user stays on the page and
			// sees a network-error toast, so they can submit again.
			if (!AppConstants.isGuideShown) {
				if (KDLCApplication.instance.isLoggedIn()&&FingerprintChecker.verify(SmartManagerPage2.this, "3")) {
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(SmartManagerPage2.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}else {
				DialogUtils.showShortToast((Context) activity, "网络出错，请稍后再试");
			}
		}
	};
	
	/**
	 * Built fresh on each submit click and also written to the "userAnswer" preference.
	 */
	private JSONObject answersJson;
	
	/**
	 * Advances one page, without animation, only from pages 0-2 whose answered flag is false. On
	 * page 3, or on a page not yet answered, it shows the "please answer the current question"
	 * toast instead.
	 */
	private OnClickListener nextClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (viewPager.getCurrentItem() == 0 && !firstAnswered) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			} else if (viewPager.getCurrentItem() == 1 && !secondAnswered) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			} else if (viewPager.getCurrentItem() == 2 && !thirdAnswered) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			} else {
				DialogUtils.showShortToast((Context) activity, "请回答当前问题");
			}
		}
	};

	private void initViews() {
		// Integer.parseInt throws NumberFormatException if either stored value is not a parsable
		// integer, so both must be saved before this screen opens.
		screenHeight = Integer.parseInt(KDLCApplication.instance
				.getPreferences().getString("screenHeight"));
		screenWidth = Integer.parseInt(KDLCApplication.instance
				.getPreferences().getString("screenWidth"));

		// Unchecked cast of the "data" extra. A null here fails at the first questions.size() call
		// below.
		questions = (List<FundQuestionInfo>) getIntent().getSerializableExtra("data");
		questionTitle = (TextView) findViewById(R.id.tvSMPage2QuestionTitle);
		multiSelectHint = (TextView) findViewById(R.id.tvSMPage2QuestionMulti);
		viewPager = (CustomViewPager) findViewById(R.id.vpSMPage2);
		titleView = (TitleView) findViewById(R.id.question_titleView);
		titleView.setTitleBackColor(Color.TRANSPARENT);
		titleView.setRightTextButton("下一步");
		titleView.setRightImageButton(R.drawable.smart_back);
		titleView.setRightImageBound(StringUtil.dpToPx(SmartManagerPage2.this, 14), StringUtil.dpToPx(SmartManagerPage2.this, 22));
		titleView.showRightButton(nextClickListener);
		
		// Returns the current page's answered flag: true while pages 0-2 are unanswered, false
		// once answered, and false on page 3.
		viewPager.setOnCanScrollListener(new CustomViewPager.CanScrollListener() {
			@Override
			public boolean canScroll() {
				if (viewPager.getCurrentItem() == 0) {
					if (firstAnswered) {
						return true;
					} else {
						return false;
					}
				} else if (viewPager.getCurrentItem() == 1) {
					if (secondAnswered) {
						return true;
					} else {
						return false;
					}
				} else if (viewPager.getCurrentItem() == 2) {
					if (thirdAnswered) {
						return true;
					} else {
						return false;
					}
				}
				return false;
			}
		});
		
		LayoutInflater inflater = getLayoutInflater();

		View vp1View = inflater.inflate(R.layout.smart_manager_page2_vp1, null);
		firstOption1 = (TextView) vp1View
				.findViewById(R.id.tvSMPage2Vp1Ele1);
		LayoutParams firstOption1Params = firstOption1.getLayoutParams();
		// Each option is made square with a side of 16.5% of the screen height; for example, 1920
		// px gives (int) 316.8 = 316 px.
		firstOption1Params.width = (int) (screenHeight * 0.165);
		firstOption1Params.height = (int) (screenHeight * 0.165);
		firstOption1.setLayoutParams(firstOption1Params);
		firstOption2 = (TextView) vp1View
				.findViewById(R.id.tvSMPage2Vp1Ele2);
		LayoutParams firstOption2Params = firstOption2.getLayoutParams();
		firstOption2Params.width = (int) (screenHeight * 0.165);
		firstOption2Params.height = (int) (screenHeight * 0.165);
		firstOption2.setLayoutParams(firstOption2Params);
		firstOption3 = (TextView) vp1View
				.findViewById(R.id.tvSMPage2Vp1Ele3);
		LayoutParams firstOption3Params = firstOption3.getLayoutParams();
		firstOption3Params.width = (int) (screenHeight * 0.165);
		firstOption3Params.height = (int) (screenHeight * 0.165);
		firstOption3.setLayoutParams(firstOption3Params);
		firstOption4 = (TextView) vp1View
				.findViewById(R.id.tvSMPage2Vp1Ele4);
		LayoutParams firstOption4Params = firstOption4.getLayoutParams();
		firstOption4Params.width = (int) (screenHeight * 0.165);
		firstOption4Params.height = (int) (screenHeight * 0.165);
		firstOption4.setLayoutParams(firstOption4Params);
		
		// The second question is a ListView built in code rather than inflated, padded 30 dp on
		// each side and 60 dp at top and bottom.
		secondQuestionList = new ListView(this);
		int horizontalPadding = StringUtil.dpToPx(this, 30);
		int verticalPadding = StringUtil.dpToPx(this, 60);
		LayoutParams listParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		secondQuestionList.setLayoutParams(listParams);
		secondQuestionList.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		// The transparent selector and divider leave row highlighting to ProductAdapter's selected
		// state, and the 15 dp divider height only spaces the rows.
		secondQuestionList.setSelector(R.color.transparent_true);

		/*
		 * Sets the divider which will be drawn between each item in the list.
		 * You can set the height of the divider by using
		 * ListView#setDividerHeight().
		 */ 
		secondQuestionList.setDivider(new ColorDrawable(Color.TRANSPARENT));
		secondQuestionList.setDividerHeight(StringUtil.dpToPx(this, 15));

		View vp3View = inflater.inflate(R.layout.smart_manager_page2_vp3, null);
		thirdOptionView1 = (TextView) vp3View
				.findViewById(R.id.tvSMPage2Vp3Ele1);
		LayoutParams thirdOption1Params = thirdOptionView1.getLayoutParams();
		// Uses the same square sizing as the first page.
		thirdOption1Params.width = (int) (screenHeight * 0.165);
		thirdOption1Params.height = (int) (screenHeight * 0.165);
		thirdOptionView1.setLayoutParams(thirdOption1Params);
		thirdOptionView2 = (TextView) vp3View
				.findViewById(R.id.tvSMPage2Vp3Ele2);
		LayoutParams thirdOption2Params = thirdOptionView2.getLayoutParams();
		thirdOption2Params.width = (int) (screenHeight * 0.165);
		thirdOption2Params.height = (int) (screenHeight * 0.165);
		thirdOptionView2.setLayoutParams(thirdOption2Params);
		thirdOptionView3 = (TextView) vp3View
				.findViewById(R.id.tvSMPage2Vp3Ele3);
		LayoutParams thirdOption3Params = thirdOptionView3.getLayoutParams();
		thirdOption3Params.width = (int) (screenHeight * 0.165);
		thirdOption3Params.height = (int) (screenHeight * 0.165);
		thirdOptionView3.setLayoutParams(thirdOption3Params);
		thirdOptionView4 = (TextView) vp3View
				.findViewById(R.id.tvSMPage2Vp3Ele4);
		LayoutParams thirdOption4Params = thirdOptionView4.getLayoutParams();
		thirdOption4Params.width = (int) (screenHeight * 0.165);
		thirdOption4Params.height = (int) (screenHeight * 0.165);
		thirdOptionView4.setLayoutParams(thirdOption4Params);

		View vp4View = inflater.inflate(R.layout.smart_manager_page2_vp4, null);
		gridView = (GridView) vp4View
				.findViewById(R.id.gdSMPage2Vp4Select);
		submitButton = (TextView) vp4View
				.findViewById(R.id.tvSMPage2Vp4Submit);

		// With question data, every page's text comes from questions. Without it, only the second
		// and fourth questions get fallback content, while the first- and third-question buttons
		// keep the text their layouts define.
		if (questions.size() > 0) {
			System.out.println("-------拉到问卷数据");
			
			// Titles are collected for every question, so onPageSelected will index this list
			// instead of questionTitles.
			for (int i = 0; i < questions.size(); i++) {
				questionTitleList.add(questions.get(i).getTitle());
			}
			
			firstOption1.setText(questions.get(0).getListSelection().get(0));
			firstOption2.setText(questions.get(0).getListSelection().get(1));
			firstOption3.setText(questions.get(0).getListSelection().get(2));
			firstOption4.setText(questions.get(0).getListSelection().get(3));

			// Each option is split into a title (text before "(") and a subtitle (text inside the
			// parentheses). Icons are assigned by position, so the option order decides which
			// drawable each row shows.
			secondQuestionItems = new ArrayList<ProductInfo>(5);
			secondQuestionItems.add(new ProductInfo(extractTitle(questions.get(1).getListSelection().get(0)),
					extractSubtitle(questions.get(1).getListSelection().get(0)),
					R.drawable.smpage2_vp2_phone));
			secondQuestionItems.add(new ProductInfo(extractTitle(questions.get(1).getListSelection().get(1)),
					extractSubtitle(questions.get(1).getListSelection().get(1)),
					R.drawable.smpage2_vp2_trip));
			secondQuestionItems.add(new ProductInfo(extractTitle(questions.get(1).getListSelection().get(2)),
					extractSubtitle(questions.get(1).getListSelection().get(2)),
					R.drawable.smpage2_vp2_car));
			secondQuestionItems.add(new ProductInfo(extractTitle(questions.get(1).getListSelection().get(3)),
					extractSubtitle(questions.get(1).getListSelection().get(3)),
					R.drawable.smpage2_vp2_house));
			secondQuestionItems.add(new ProductInfo(extractTitle(questions.get(1).getListSelection().get(4)),
					extractSubtitle(questions.get(1).getListSelection().get(4)),
					R.drawable.smpage2_vp2_face));

			listAdapter = new ProductAdapter(this, secondQuestionItems);
			secondQuestionList.setAdapter(listAdapter);

			// Only the first third-question option goes through formatTitle, which breaks text
			// longer than five characters onto two lines.
			thirdOptionView1.setText(formatTitle(questions.get(2).getListSelection().get(0)));
			thirdOptionView2.setText(questions.get(2).getListSelection().get(1));
			thirdOptionView3.setText(questions.get(2).getListSelection().get(2));
			thirdOptionView4.setText(questions.get(2).getListSelection().get(3));

			gridItems = new ArrayList<ChoiceItem>();
			// Grid cells follow the fourth question's selection list in order, so a grid position
			// equals the selection index used in tracking and submission.
			for (int i = 0; i < questions.get(3).getListSelection().size(); i++) {
				gridItems
						.add(new ChoiceItem(questions.get(3).getListSelection().get(i)));
				gridAdapter = new ChoiceAdapter(this, gridItems);
				gridView.setAdapter(gridAdapter);
			}
		} else {
			System.out.println("-------没有拉到问卷数据");
			
			// Fallback rows; the last one has an empty title.
			secondQuestionItems = new ArrayList<ProductInfo>(5);
			secondQuestionItems.add(new ProductInfo("5,000+", "一部手机",
					R.drawable.smpage2_vp2_phone));
			secondQuestionItems.add(new ProductInfo("10,000+", "一趟旅行",
					R.drawable.smpage2_vp2_trip));
			secondQuestionItems.add(new ProductInfo("200,000+", "一辆新车",
					R.drawable.smpage2_vp2_car));
			secondQuestionItems.add(new ProductInfo("1,000,000+", "一套房子",
					R.drawable.smpage2_vp2_house));
			secondQuestionItems.add(new ProductInfo("", "没有收益",
					R.drawable.smpage2_vp2_face));

			listAdapter = new ProductAdapter(this, secondQuestionItems);
			secondQuestionList.setAdapter(listAdapter);
			
			gridItems = new ArrayList<ChoiceItem>();
			for (int i = 0; i < investmentTypes.length; i++) {
				gridItems.add(new ChoiceItem(investmentTypes[i]));
			}
			gridAdapter = new ChoiceAdapter(this, gridItems);
			gridView.setAdapter(gridAdapter);
		}
		
		// Pages are added in question order, which gives pager positions 0-3. setupViewPager must
		// come last because its adapter is built from this list.
		pages.add(vp1View);
		bindFirstOptionClicks();
		
		pages.add(secondQuestionList);
		bindSecondListClicks();

		pages.add(vp3View);
		bindThirdOptionClicks();

		pages.add(vp4View);
		bindFourthGridClicks();
		setupViewPager();
	}

	/**
	 * Each option page shares one listener across its four buttons, and the listener tells them
	 * apart by view id.
	 */
	private void bindFirstOptionClicks() {
		firstOption1.setOnClickListener(firstQuestionClickListener);

		firstOption2.setOnClickListener(firstQuestionClickListener);
		
		firstOption3.setOnClickListener(firstQuestionClickListener);
		
		firstOption4.setOnClickListener(firstQuestionClickListener);
	}

	/**
	 * ProductAdapter's selection marker is updated and redrawn only when it changes; then
	 * secondAnswered is cleared and the pager animates to page 2. The tracked value is the title
	 * part of the option, which is empty for an option without "(".
	 */
	private void bindSecondListClicks() {
		secondQuestionList
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position != listAdapter.getSelected()) {
							listAdapter.setSelected(position);
							selectedListIndex = position;
							listAdapter.notifyDataSetChanged();
						}
						
						secondAnswered = false;
						viewPager.setCurrentItem(2, true);
						
						if (questions.size()>0) {
							EventTracker.onEvent(SmartManagerPage2.this, "WealthManagerSecondQuestion", extractTitle(questions.get(1).getListSelection().get(position)));
						}
					}
				});
	}

	private void bindThirdOptionClicks() {
		thirdOptionView1.setOnClickListener(thirdQuestionClickListener);

		thirdOptionView2.setOnClickListener(thirdQuestionClickListener);

		thirdOptionView3.setOnClickListener(thirdQuestionClickListener);

		thirdOptionView4.setOnClickListener(thirdQuestionClickListener);
	}

	private void bindFourthGridClicks() {
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each click toggles a cell: a checked cell is unchecked and its position removed
				// from selectedGridIndices, and an unchecked one is checked and appended. For
				// example, clicks on 4, 1, 4 leave [1]. The tracked text is the option followed by
				// the unselected or selected marker.
				if (gridItems.get(position).isSelected()) {
					gridItems.get(position).setSelected(false);
					// The Integer is unboxed for the == test, and remove(i) removes by list index
					// because i is an int.
					for (int i = 0; i < selectedGridIndices.size(); i++) {
						if (selectedGridIndices.get(i) == position) {
							selectedGridIndices.remove(i);
						}
					}
					if (questions.size()>0) {
						EventTracker.onEvent(SmartManagerPage2.this, "WealthManagerFourthQuestion", questions.get(3).getListSelection().get(position) + "未选中");
					}
				}else {
					gridItems.get(position).setSelected(true);
					selectedGridIndices.add(position);
					if (questions.size()>0) {
						EventTracker.onEvent(SmartManagerPage2.this, "WealthManagerFourthQuestion", questions.get(3).getListSelection().get(position) + "选中");
					}
				}

				gridAdapter.notifyDataSetChanged();
			}
		});
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keys are question indices. For first option 2, row 0, third option 1 and grid
				// clicks on 4 then 1, the JSON holds "0":2, "1":0, "2":1 and "3":[4,1]. The catch
				// only logs.
				answersJson = new JSONObject();
				JSONArray indicesArray = new JSONArray(selectedGridIndices);
				
				try {
					answersJson.put("0", selectedFirstOption);
					answersJson.put("1", selectedListIndex);
					answersJson.put("2", selectedThirdOption);
					answersJson.put("3", indicesArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				SmartPage2RequesBean spb = new SmartPage2RequesBean();
				// The answers travel as one JSON string rather than as separate fields.
				spb.setAnswers(String.valueOf(answersJson));

				// Source is "2" in the guide flow and "1" otherwise.
				if (AppConstants.isGuideShown) {
					spb.setSource("2");
				} else {
					spb.setSource("1");
				}

				// 超时停止dialog
				loadingDialog = DialogUtils.showLoadingDialog(SmartManagerPage2.this,
						"请稍后");

				// Schedules the timeout message 40 seconds ahead; onFailure removes it.
				handler.sendEmptyMessageDelayed(timeoutMessageWhat, 40000l);

				BaseActivity.getHttpClient().sendRequest(submitUrl, spb,
						answerCallback);
			
				// The answers are saved right away, before any response arrives; a successful
				// guide-flow post clears them again.
				KDLCApplication.instance.setPreference("userAnswer", String.valueOf(answersJson));
			}
		});
	}

	private void setupViewPager() {
		ViewPagerAdapter adapter = new ViewPagerAdapter(pages);
		viewPager.setAdapter(adapter);
		// onPageSelected is registered after setCurrentItem(0), so page 0's heading and buttons
		// come from the layout and initViews rather than from this listener.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			// Sets the heading and shows a previous button on pages 1-3 that goes to position - 1
			// without animation. On page 3 it replaces the next button with the multi-select hint,
			// because that page ends with its own submit button.
			@Override
			public void onPageSelected(final int position) {
				if (questionTitleList.size()==0) {
					questionTitle.setText(questionTitles[position]);
				} else {
					questionTitle.setText(questionTitleList.get(position));
				}
				
				if (position>0) {
					titleView.setLeftImageButton(R.drawable.back);
					titleView.setLeftTextButton("上一步");
					titleView.showLeftButton(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewPager.setCurrentItem(position-1);
						}
					});
				} else {
					titleView.hiddenLeftImageButton();
					titleView.hiddenLeftTextButton();
				}
				
				if (position != 3) {
					titleView.setRightTextButton("下一步");
					titleView.setRightImageButton(R.drawable.smart_back);
					titleView.showRightButton(nextClickListener);
					multiSelectHint.setVisibility(View.GONE);
				} else {
					titleView.hiddenRightButton();
					titleView.hiddenRightImageButton();
					multiSelectHint.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Mirrors the failure path: the guide flow simply finishes. Otherwise, a logged-in user
	 * passing the fingerprint check with "3" finishes, and anyone else is routed to MainActivity
	 * first.
	 */
	@Override
	public void onBackPressed() {
		if (AppConstants.isGuideShown) {
			finish();
		} else {
			if (KDLCApplication.instance.isLoggedIn()&&FingerprintChecker.verify(SmartManagerPage2.this, "3")) {
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	/**
	 * Returns the text before the first "("; for example, "abc(def)" gives "abc". Text without "("
	 * gives an empty string.
	 */
	private String extractTitle(String text) {
		String result = "";
		if (text.contains("(")) {
			result = (String) text.subSequence(0, text.indexOf("("));
		}
		return result;
	}
	
	/**
	 * Returns the text between the first "(" and the first ")"; for example, "abc(def)" gives
	 * "def". Text without "(" is returned whole. Text containing "(" must also have a ")" after
	 * it, or subSequence throws StringIndexOutOfBoundsException.
	 */
	private String extractSubtitle(String text) {
		String result = text;
		if (text.contains("(")) {
			result = (String) text.subSequence(text.indexOf("(") + 1, text.indexOf(")"));
		}
		return result;
	}
	
	/**
	 * Inserts a line break after the fifth character; for example, "abcdefg" becomes "abcde\nfg".
	 * Text of five characters or fewer is returned unchanged.
	 */
	private String formatTitle(String text) {
		String result = text;
		if (text.length()>5) {
			result = text.substring(0, 5) + "\n" + text.substring(5, text.length());
		}
		return result;
	}	
}
