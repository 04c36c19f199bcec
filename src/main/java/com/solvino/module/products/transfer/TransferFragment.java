/*
 * Shows a paged, pull-to-refresh list of transfer listings fetched from a market URL, with a sort
 * popup and a time/amount filter popup above it. onCreateView builds the views, fills the list
 * from rows cached through OrmManager, and binds the refresh listener through reportChargeFailure,
 * whose captured query string carries the sort type and the filter JSON. Every reload goes through
 * reloadList, which starts a refresh that sends the request. responseListener turns each page into
 * rows of cessionInfos and inserts date or sort-name header rows, while RefreshErrorListener rolls
 * back the page index and shows the error layouts. The filter and sort fields are shared by all of
 * these and are read again each time the confirm action rebuilds the query.
 */
package com.solvino.module.products.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.ProductListCessionInfoAdapter;
import com.solvino.koudailicai.domain.ProductBaseInfo;
import com.solvino.koudailicai.domain.ProductListCessionInfo;
import com.solvino.koudailicai.domain.SplitBean;
import com.solvino.koudailicai.lib.KDLCBroadcastReceiver;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshBase;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.PreferenceHelper;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.util.share.SimplePopupWindow;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.koudailicai.view.login.LoginAlreadyActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.TransferRecordActivity;
import com.solvino.module.auxiliary.event.StatusEvent;
import com.solvino.module.products.assignment.activity.SplitTransDetailActivity;
import com.solvino.module.products.assignment.activity.TransDetailActivity;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.database.OrmManager;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferFragment extends BaseFragment {

	/**
	 * Preference key for the last chosen sort type (1 to 6). onCreateView reads it with a default
	 * of 1 and onSortSelected writes it.
	 */
	public static final String SORT_CHOICE_KEY = "the_paixu_last_choice";

	/**
	 * Static, so the instance made by getInstance outlives any single view of the fragment.
	 */
	public static TransferFragment sInstance;
	/** ===============================债权转让部分开始=============================== */
	private LinearLayout navLayout; // 导航
	/**
	 * Host activity captured in onAttach and used as the context for the adapter, event tracking,
	 * dialogs and detail intents.
	 */
	private Activity activity;
	private PullToRefreshPinnedSectionListView listView; // 债转列表
	private final String requestTag = "insurance_home_request";
	private ProductListCessionInfoAdapter adapter;
	private View emptyView;
	private RelativeLayout errNetLayout; // 网络连接失败的页面
	private RelativeLayout noDataLayout; // 无数据的页面
	private TextView noDataText;
	private TextView networkLoadText; // 重新加载
	private TextView networkText; // 网络失败提示

	/**
	 * Backing list shared with the adapter and changed in place so the adapter sees updates. It
	 * holds listing rows, header rows (infoType 1) and, for an empty first page, one placeholder
	 * row with noCession "1".
	 */
	private List<ProductListCessionInfo> cessionInfos = new ArrayList<ProductListCessionInfo>(); // 债转列表数据
	/**
	 * Direction of the next refresh: PULL_FROM_END loads the following page and PULL_FROM_START
	 * reloads page 1. Both a response and an error set it back to PULL_FROM_START.
	 */
	private PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
	/**
	 * is_login value from the latest response, -1 until one arrives. Opening a listing with
	 * assign_type "2" requires this to be non-zero and a session id to be present.
	 */
	private int loginState = -1;
	private Handler delayHandler = new Handler();
	/**
	 * 1-based page number. It is reset to 1 by a pull-from-start refresh, raised before a
	 * next-page request and lowered again if that request fails.
	 */
	private int pageIndex = 1;
	/**
	 * Sent as pageSize with every request. A page that returns fewer items than this clears
	 * hasMore.
	 */
	private int pageSize = 15;
	/**
	 * True until onRefresh first runs. While it is true, responses skip onRefreshComplete and
	 * error codes show no dialog.
	 */
	private boolean isInitialLoading = true;// 是否是首次加载默认值是true
	/**
	 * Cleared when a page is short and set again by a pull-from-start refresh. The last-item
	 * listener only loads more while it is true.
	 */
	private boolean hasMore = true; // 是否有更多
	/**
	 * When true, the first page gets a leading header row and later items get one whenever their
	 * assign_start_date changes.
	 */
	private boolean showDateHeaders = true; // 是否显示"今日发布"这样的头部

	/**
	 * Selected time preset: 0 means none (the typed day range applies), 1 to 4 are the four preset
	 * views. On confirm the value is sent as "limit".
	 */
	private int timeFilterIndex = 0;
	/**
	 * Selected amount preset, with the same 0 to 4 meaning as timeFilterIndex. On confirm it is
	 * sent as "amount".
	 */
	private int priceFilterIndex = 0;
	/**
	 * Typed range limits stored by the confirm action and cleared by clearTimeFilter and
	 * clearPriceFilter. An empty string means that bound is not set.
	 */
	private String timeBeginLimit = "";
	private String timeEndLimit = "";
	private String priceBeginLimit = "";
	private String priceEndLimit = "";
	/**
	 * Suffixes appended to every header title, such as "| 30-90天". They start as " ", become ""
	 * when confirm finds no filter in that group, and go back to " " on reset.
	 */
	private String timeLabel = " ";
	private String priceLabel = " ";

	private LinearLayout cessionFilterLayout;
	private LinearLayout explainLayout;
	private LinearLayout recordLayout;
	private TextView sortText;
	private ImageView arrowIcon;
	private ImageView sortIcon;
	private TextView cessionText;

	/** ===============================弹出框部分开始=============================== */
	private ImageView sortIcon1;
	private ScrollView scrollView;

	// 弹出框变量
	private LayoutInflater inflater;
	/**
	 * Sort popup, built in initSortPopup and opened from explainLayout.
	 */
	private SimplePopupWindow sortPopup;
	/**
	 * Filter popup, built in initViews and opened from cessionFilterLayout.
	 */
	private SimplePopupWindow filterPopup;
	private View sortView;
	private View filterView;
	private View sortCancelView;
	private View filterCancelView;
	private ImageView sortIcon2;
	private ImageView sortIcon3;
	private ImageView sortIcon4;
	private ImageView sortIcon5;
	private ImageView sortIcon6;
	/**
	 * Views in index order, so position i matches sortType i+1 for sortViews and sortIcons, and
	 * matches filter index i+1 for timeViews and priceViews.
	 */
	private List<View> sortIcons;
	private List<View> sortViews;
	private List<View> timeViews;
	private ArrayList<View> priceViews;

	private TextView timeOne;
	private TextView timeTwo;
	private TextView timeThree;
	private TextView timeFour;

	private EditText timeInputStart;
	private EditText timeInputEnd;

	private TextView priceOne;
	private TextView priceTwo;
	private TextView priceThree;
	private TextView priceFour;

	private EditText priceInputStart;
	private EditText priceInputEnd;

	private TextView confirmText;
	private TextView resetText;

	private TextView sortNewestText;
	private TextView sortRateText;
	private TextView sortLongTermText;
	private TextView sortShortTermText;
	private TextView sortPriceHighText;
	private TextView sortPriceLowText;

	private LinearLayout filterPopupLayout;
	/** ===============================弹出框部分结束=============================== */
	private String marketUrl;

	/**
	 * Fragments must keep a public no-argument constructor so the framework can re-create them.
	 */
	public TransferFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The URL is resolved here so it is ready before onCreateView passes it to
		// reportChargeFailure.
		initMarketUrl();
	}

	/** 如果应用中配置了就用 没配置就用默认的 */
	private void initMarketUrl() {
		// The configured value is only read once the application config reports ready. Otherwise
		// marketUrl stays as it was and the fallback below applies.
		if (KDLCApplication.instance.isConfigReady()) {
			marketUrl = KDLCApplication.instance
					.getGlobalConfigValue(281);
		}

		// Fallback for when the config is not ready or the configured value is empty.
		if (StringUtil.isEmpty((marketUrl))) {
			marketUrl = "https://deposit.example/credit/market-for-app-v2";
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Creates the shared instance on the first call and returns the same object on every later
	 * call.
	 */
	public static TransferFragment getInstance() {
		if (sInstance == null) {
			sInstance = new TransferFragment();
		}
		return sInstance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreateView.
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the EventBus registration in onCreateView. The isRegistered check there keeps
		// a re-created view from registering twice.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug("PLInsuranceHomeFragment", "onCreateView");
		// The saved sort must be restored before initViews, because initViews puts sortType into
		// the first query and into applySortOption.
		sortType = PreferenceHelper.getInstance().getInt(SORT_CHOICE_KEY, 1);
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_transfer_view, null);
		/** ===============================债权转让部分开始=============================== */
		initViews(rootView);
		// Must follow initViews, which finds the three layouts these listeners are attached to.
		bindFilterClicks();
		/** ===============================债权转让部分结束=============================== */

		if (!EventBus.getDefault().isRegistered(this)) {
			// Registers only when not already registered, because EventBus throws when the same
			// subscriber is registered twice.
			EventBus.getDefault().register(this);
		}

		// Listens for the "CANCEL_TRANSFER_REFRESH" broadcast and runs refreshAction when it
		// arrives.
		getActivity().registerReceiver(
				broadcastReceiver,
				broadcastReceiver.setReceiverAction("CANCEL_TRANSFER_REFRESH",
						refreshAction));
		return rootView;
	}

	/**
	 * On that broadcast, reloads the list after 600 ms, posted through delayHandler on the main
	 * thread.
	 */
	private KDLCBroadcastReceiver.ReceiverAction refreshAction = new KDLCBroadcastReceiver.ReceiverAction() {

		@Override
		public void receiverAction(Context context, Intent intent) {
			Logger.debug("refreshListAciton", "refreshListAciton");
			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					reloadList();
				}
			}, 600);
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Coming back from hidden is handled as becoming visible, so it can trigger the same
		// delayed reload.
		if (!hidden) {
			onUserVisibleChanged(true);
		}
	}

	@Override
	public void onUserVisibleChanged(boolean fragmentVisible) {
		super.onUserVisibleChanged(fragmentVisible);

		// Reloads 500 ms after the fragment becomes visible, but only while the inherited
		// cacheEnabled flag is false.
		if (fragmentVisible && !cacheEnabled) {
			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					reloadList();
				}
			}, 500);
		}
	}

	/**
	 * With greenrobot EventBus, a method named onEventMainThread receives StatusEvent posts on the
	 * main thread. Only code 101 reloads, and isAdded is checked because the fragment may have
	 * been detached during the 500 ms delay.
	 */
	public void onEventMainThread(StatusEvent statusEvent) {
		if (101 == statusEvent.getCode()) {
			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						reloadList();
					}
				}
			}, 500);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// When cacheEnabled is set at resume, it is cleared and visibility is handled once, so
		// this and later visibility changes reload the list.
		if (cacheEnabled) {
			cacheEnabled = false;
			onUserVisibleChanged(true);
		}

		applyPendingSort();
	}

	private void applyPendingSort() {
		// AppConstants.productPeriodTab, set outside this class, asks for a preset: 2, 3 or 4 taps
		// the matching time view. performClick toggles, so a preset that is already selected
		// becomes deselected. Any value other than -1, including one with no case, then runs
		// confirm and resets the field to -1 so the next resume does nothing. For example, 3 gives
		// timeFilterIndex 3, then confirm sends limit 3 and reloads.
		switch (AppConstants.productPeriodTab) {
		case 2:
			timeTwo.performClick();
			break;
		case 3:
			timeThree.performClick();
			break;
		case 4:
			timeFour.performClick();
			break;
		default:
			break;
		}

		if (AppConstants.productPeriodTab != -1) {
			confirmText.performClick();
			AppConstants.productPeriodTab = -1;
		}
	}

	private boolean filterWasShowing;

	@Override
	public void onStop() {
		super.onStop();
		listView.onRefreshComplete();
	}

	/** ===============================债权转让部分开始=============================== */
	// 弹出框变量

	private void bindFilterClicks() {
		// Opens the filter popup below the nav bar only when it is not already showing, and
		// switches the arrow icon.
		cessionFilterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (filterPopup != null && !filterPopup.isShowing()) {
					filterWasShowing = filterPopup.isShowing();
					arrowIcon.setImageResource(R.drawable.tran_filter);
					filterPopup.showAsDropDown(navLayout);
				}
			}
		});

		recordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When no preset is chosen and no limit is stored, the filter title goes back to
				// black. Red marks an active filter, as set in onFilterItemClick and
				// updateFilterTextColor.
				if (timeFilterIndex == 0 && StringUtil.isEmpty(timeBeginLimit)
						&& StringUtil.isEmpty(timeEndLimit) && priceFilterIndex == 0
						&& StringUtil.isEmpty(priceBeginLimit)
						&& StringUtil.isEmpty(priceEndLimit)) {
					cessionText.setTextColor(getResources().getColor(
							R.color.global_black_color));
				}
				EventTracker.onEvent(activity,
						"Product_List_Transfer_Record");
				// Opens the transfer record screen after logging the tracking event.
				Intent i = new Intent(getActivity(),
						TransferRecordActivity.class);
				getActivity()
						.startActivity(i);
			}
		});

		explainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timeFilterIndex == 0 && StringUtil.isEmpty(timeBeginLimit)
						&& StringUtil.isEmpty(timeEndLimit) && priceFilterIndex == 0
						&& StringUtil.isEmpty(priceBeginLimit)
						&& StringUtil.isEmpty(priceEndLimit)) {
					cessionText.setTextColor(getResources().getColor(
							R.color.global_black_color));
				}
				// This layout opens the sort popup below the nav bar.
				sortPopup.showAsDropDown(navLayout);
				EventTracker.onEvent(activity,
						"Product_list_Find_tab", "排序");

			}
		});
	}

	private void initViews(View rootView) {
		// 最外层导航

		navLayout = (LinearLayout) rootView.findViewById(R.id.nav);

		listView = (PullToRefreshPinnedSectionListView) rootView
				.findViewById(R.id.transferZoneListView);

		// The adapter is given cessionInfos itself, which is why later code mutates the list and
		// calls notifyDataSetChanged instead of replacing it.
		adapter = new ProductListCessionInfoAdapter(activity,
				R.layout.cession_list_product_info, cessionInfos);
		listView.setAdapter(adapter);

		// Binds the refresh, last-item and item-click listeners. The parameter string captured
		// here applies to every refresh until the confirm action calls this again with a
		// filterCondition. Only this first binding sends iCreateTime=1.
		reportChargeFailure(marketUrl, "&pageSize=" + pageSize
				+ "&iCreateTime=1" + "&sortRuleType=" + sortType);

		// 网络加载失败时显示
		errNetLayout = (RelativeLayout) rootView
				.findViewById(R.id.errNetLayout);
		noDataLayout = (RelativeLayout) rootView
				.findViewById(R.id.noDataLayout);
		networkLoadText = (TextView) rootView.findViewById(R.id.networkload);
		networkText = (TextView) rootView.findViewById(R.id.networktext);
		noDataText = (TextView) rootView.findViewById(R.id.nodataText);

		// The retry text and the empty layout both reload through the normal refresh path.
		networkLoadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadList();
			}
		});
		noDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadList();
			}
		});

		// Shows the rows cached by OrmManager before any network response. A null or empty result
		// leaves the list empty, and the first successful page deletes the cached table.
		List<ProductListCessionInfo> infos = OrmManager
				.queryAll(ProductListCessionInfo.class);
		if (infos != null && infos.size() != 0) {
			cessionInfos.clear();
			cessionInfos.addAll(infos);
		}

		adapter.notifyDataSetChanged();

		cessionFilterLayout = (LinearLayout) rootView
				.findViewById(R.id.rl_PLCession);
		explainLayout = (LinearLayout) rootView
				.findViewById(R.id.rl_PLExpalain);
		recordLayout = (LinearLayout) rootView.findViewById(R.id.rl_PLRecord);

		sortText = (TextView) rootView.findViewById(R.id.tv_paixu);
		sortIcon = (ImageView) rootView.findViewById(R.id.iv_paixu);
		cessionText = (TextView) rootView.findViewById(R.id.tvPLCession);
		arrowIcon = (ImageView) rootView.findViewById(R.id.pop_jiantou);

		// Default label. For sortType 1 it stays, because initSortPopup pre-selects the newest
		// item and selectSortOption only changes the label for an item that is not yet selected.
		sortText.setText("最新发布");

		// 筛选
		filterView = inflater.inflate(R.layout.popu_shaixuan, null);
		filterCancelView = filterView
				.findViewById(R.id.cancle_pop_shaixuan);
		filterPopupLayout = (LinearLayout) filterView
				.findViewById(R.id.ll_popup_shaixuan);
		timeOne = (TextView) filterView.findViewById(R.id.time_one);
		timeTwo = (TextView) filterView.findViewById(R.id.time_two);
		timeThree = (TextView) filterView.findViewById(R.id.time_three);
		timeFour = (TextView) filterView.findViewById(R.id.time_four);
		// The list is cleared before refilling so a second initViews does not add duplicate views.
		// The order fixes the mapping of position i to timeFilterIndex i+1.
		if (timeViews == null)
			timeViews = new ArrayList<View>();
		timeViews.clear();
		timeViews.add(timeOne);
		timeViews.add(timeTwo);
		timeViews.add(timeThree);
		timeViews.add(timeFour);

		timeInputStart = (EditText) filterView.findViewById(R.id.time_input1);
		timeInputEnd = (EditText) filterView.findViewById(R.id.time_input2);

		priceOne = (TextView) filterView.findViewById(R.id.price_one);
		priceTwo = (TextView) filterView.findViewById(R.id.price_two);
		priceThree = (TextView) filterView.findViewById(R.id.price_three);
		priceFour = (TextView) filterView.findViewById(R.id.price_four);

		// Same reuse and ordering rule for the amount presets, which map to priceFilterIndex 1 to
		// 4.
		if (priceViews == null)
			priceViews = new ArrayList<View>();
		priceViews.clear();
		priceViews.add(priceOne);
		priceViews.add(priceTwo);
		priceViews.add(priceThree);
		priceViews.add(priceFour);

		priceInputStart = (EditText) filterView
				.findViewById(R.id.price_input1);
		priceInputEnd = (EditText) filterView.findViewById(R.id.price_input2);

		confirmText = (TextView) filterView.findViewById(R.id.tv_queding);
		resetText = (TextView) filterView.findViewById(R.id.tv_chongxuan);

		// Every preset shares timePriceClickListener, which routes the click by view id to
		// onFilterItemClick.
		for (int i = 0; i < timeViews.size(); i++) {
			timeViews.get(i).setOnClickListener(timePriceClickListener);
		}
		// Focusing a day input clears that group's preset through focusListener, so the typed
		// range applies on confirm.
		timeInputStart.setOnFocusChangeListener(focusListener);
		timeInputEnd.setOnFocusChangeListener(focusListener);

		for (int i = 0; i < priceViews.size(); i++) {
			priceViews.get(i).setOnClickListener(timePriceClickListener);
		}
		priceInputStart.setOnFocusChangeListener(focusListener);
		priceInputEnd.setOnFocusChangeListener(focusListener);

		// 监听EditText框，来取决标题字体颜色
		timeInputStart.addTextChangedListener(inputWatcher);
		// Every edit of any of the four inputs re-checks the title colour through
		// updateFilterTextColor.
		timeInputEnd.addTextChangedListener(inputWatcher);
		priceInputStart.addTextChangedListener(inputWatcher);
		priceInputEnd.addTextChangedListener(inputWatcher);
		// 限制输入的小数点后的位数
		limitDecimalInput(timeInputStart, 0);
		// Day inputs allow no digits after the point and amount inputs allow one. For example,
		// "12.34" typed as an amount becomes "12.3".
		limitDecimalInput(timeInputEnd, 0);
		limitDecimalInput(priceInputStart, 1);
		limitDecimalInput(priceInputEnd, 1);

		// Width -2 is WRAP_CONTENT and height -1 is MATCH_PARENT. The popup is focusable so its
		// inputs can receive the keyboard.
		filterPopup = new SimplePopupWindow(getActivity());
		filterPopup.setContentView(filterView);
		filterPopup.setWidth(-2);
		filterPopup.setHeight(-1);
		filterPopup.setFocusable(true);

		filterCancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the filter popup without confirming only resets the title colour, and
				// only when no filter state is stored.
				if (timeFilterIndex == 0 && StringUtil.isEmpty(timeBeginLimit)
						&& StringUtil.isEmpty(timeEndLimit) && priceFilterIndex == 0
						&& StringUtil.isEmpty(priceBeginLimit)
						&& StringUtil.isEmpty(priceEndLimit)) {
					cessionText.setTextColor(getResources().getColor(
							R.color.global_black_color));
				}
				if (filterPopup != null){
					filterPopup.dismiss();

				}
			}
		});

		// Confirm and reset are routed by id through the same listener as the presets.
		// initSortPopup sets this listener on confirm again.
		confirmText.setOnClickListener(timePriceClickListener);

		resetText.setOnClickListener(timePriceClickListener);

		// 排序
		initSortPopup();
		// Marks the sort item restored from preferences. It needs the sort views created by
		// initSortPopup just above.
		applySortOption(sortType);
	}

	/**
	 * Trims input as it changes, with three rules. First, more than decimalCount digits after the
	 * first point are cut: with 1, "3.456" becomes "3.4"; with 0, "5.3" becomes "5.". Second, a
	 * lone "." becomes "0." with the cursor after it. Third, a leading "0" followed by anything
	 * other than "." reduces the text to "0", so "05" becomes "0". Each setText fires this
	 * listener again, and the repeated passes settle once no rule matches.
	 */
	public static void limitDecimalInput(final EditText editText,
			final int decimalCount) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > decimalCount) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + (decimalCount + 1));
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					editText.setText(s);
					editText.setSelection(2);
				}

				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						editText.setText(s.subSequence(0, 1));
						editText.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Serialises the id, rate, remaining period, amount and update time of one row into a JSON
	 * string. The next-page request sends it as pageitems. If a put fails, the fields added before
	 * the failure are still returned.
	 */
	private String buildCessionJson(ProductListCessionInfo info) {
		/*
		 * id : 转让ID transfer_apr : 转让利率 last_period : 剩余期限 transfer_money :
		 * 转让金额 updated_at : 发布时间
		 */
		JSONObject json = new JSONObject();
		try {
			json.put("id", info.getCessionId());
			json.put("transfer_apr", info.getAssginRate());
			json.put("last_period", info.getRestDays());
			json.put("transfer_money", info.getAssginFee());
			json.put("updated_at", info.getUpdated_at());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Replaces the refresh, last-item and item-click listeners. url and additionalParams are
	 * captured, so the query used by later refreshes is whatever the latest call passed in.
	 */
	private void reportChargeFailure(final String url, final String additionalParams) {
		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Next-page path. For example, after page 1 with sort 1 this sends
				// "?page=2&pageSize=15&sortRuleType=1&filterCondition={...}&pageitems={...}",
				// where pageitems describes the last row in the list.
				if (refreshMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
					pageIndex += 1;
					String pageItems = buildCessionJson(cessionInfos.get(cessionInfos.size() - 1));
					sendGet(marketUrl + "?page=" + pageIndex + additionalParams
							+ "&pageitems=" + pageItems, responseListener,
							new RefreshErrorListener(0));

					Logger.info("smart:    ==", marketUrl + "?page=" + pageIndex
							+ additionalParams + "&pageitems=" + pageItems);
				} else {
					// Pull-from-start path: goes back to page 1, allows paging again and sends the
					// first-page request after 500 ms.
					pageIndex = 1;
					hasMore = true;

					delayHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendGet(url + "?page=" + pageIndex
									+ additionalParams, responseListener,
									new RefreshErrorListener(0));
						}
					}, 500);

				}
				// From now on, responses end the refresh indicator and error codes may show a
				// dialog.
				isInitialLoading = false;
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Loads the next page only while more pages remain and no refresh is running. It
				// switches the mode to PULL_FROM_END and setLoadRefreshing then calls onRefresh in
				// that mode.
				if (hasMore && !listView.isRefreshing()) {
					refreshMode = PullToRefreshBase.Mode.PULL_FROM_END;
					listView.setCurrentMode(refreshMode);
					listView.setLoadRefreshing();
				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {

				// Click positions are one ahead of cessionInfos, so position 1 is index 0.
				if (pos <= cessionInfos.size()) {
					final ProductListCessionInfo info = cessionInfos.get(pos - 1);
					// 日期分组条目不可点击
					if (info.getInfoType() == 1) {
						return;
					}
					// Listings with assign_type "2" open the split detail screen only when logged
					// in, meaning loginState is non-zero and a session id is present. Otherwise
					// the login screen opens.
					if ("2".equals(info.getAssign_type())) {
						if (loginState != 0
								&& !StringUtil.isEmpty(KDLCApplication.instance
										.getSessionId())) {//已登录
							Intent i;
							i = new Intent(activity,
									SplitTransDetailActivity.class);
							i.putExtra("info", info);
							Bundle b = new Bundle();
							ProductBaseInfo productInfo = new ProductBaseInfo();
							productInfo.getFromCessionInfo(info);
							b.putParcelable("productInfoSerKey", productInfo);
							b.putString("investAccount",
									StringUtil.formatMoney(info
											.getAssginFee()));
							b.putString("cessionUsername", info.getUserName());
							i.putExtras(b);
							activity.startActivity(i);
							EventTracker.onEvent(
									activity,
									"Tender_Transfer_To_Projects_Detail",
									"Click_"
											+ info.getCessionId());

						} else {// 未登录
							Intent carItent = new Intent();
							carItent.setClass(activity,
									LoginAlreadyActivity.class);
							activity.startActivity(carItent);
						}

					} else {
						// Every other listing opens TransDetailActivity with no login check,
						// passing three more extras than the split path: float_notice, is_debx and
						// is_deposit_project.
						Intent i;
						i = new Intent(activity,
								TransDetailActivity.class);
						i.putExtra("info", info);
						Bundle b = new Bundle();
						ProductBaseInfo productInfo = new ProductBaseInfo();
						productInfo.getFromCessionInfo(info);
						b.putParcelable("productInfoSerKey", productInfo);
						b.putString("investAccount",
								StringUtil.formatMoney(info
										.getAssginFee()));
						b.putString("cessionUsername", info.getUserName());
						b.putString("float_notice", info.getFloat_notice());
						b.putString("is_debx", info.getIs_debx());
						b.putString("is_deposit_project",
								info.getIs_deposit_project());
						i.putExtras(b);
						activity.startActivity(i);
						EventTracker.onEvent(
								activity,
								"Tender_Transfer_To_Projects_Detail",
								"Click_"
										+ info.getCessionId());
					}

				}
			}
		});
	}

	private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

		// These fields persist between responses, so the totals read on page 1 are also stamped
		// onto every row of later pages.
		private ProductListCessionInfo currentInfo;
		private ProductListCessionInfo headerInfo;
		private String accumulatedAmount;
		private String accumulatedCount;

		@Override
		public void onResponse(JSONObject json) {
			try {
				// An outer code of 0 means success. Any other code goes to the error branch below.
				if (json.getInt("code") == 0) {
					// A first page replaces everything: it clears the list and the cached table,
					// then reads the totals, using "0" for both when statistics reports a non-zero
					// code.
					if (pageIndex == 1) {
						cessionInfos.clear();
						if (StringUtil.tableExists(ProductListCessionInfo.class)) {
							OrmManager.deleteAll(ProductListCessionInfo.class);
						}

						JSONObject statisticsJSON = json
								.getJSONObject("statistics");
						if (statisticsJSON.getInt("code") == 0) {
							accumulatedAmount = statisticsJSON
									.getString("accumulatedAmount");
							accumulatedCount = statisticsJSON
									.getString("accumulatedCount");
						} else {
							accumulatedAmount = "0";
							accumulatedCount = "0";
						}
					}
					// is_login

					loginState = json.optInt("is_login");

					// Listings come from recentlyPublishedItems.creditItems, which has its own
					// code.
					JSONObject recentlyPublishedJSON = json
							.getJSONObject("recentlyPublishedItems");

					Logger.info("smart_kzy_receninfo:  json == ",
							recentlyPublishedJSON.toString());

					if (recentlyPublishedJSON.getInt("code") == 0) {
						JSONArray jsonArray = recentlyPublishedJSON
								.getJSONArray("creditItems");

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject info = jsonArray.getJSONObject(i);
							// Required fields are read with getString and getJSONObject, so a
							// missing one throws. Parsing then stops in the catch below, and rows
							// already appended stay in the list.
							currentInfo = new ProductListCessionInfo(
									info.getString("id"),
									info.getString("invest_id"),
									info.getString("project_type"),
									info.getString("assign_fee"),
									info.getString("assign_rate"),
									info.getString("rest_days"),
									info.getJSONObject("project").getString(
											"id"),
									info.getJSONObject("project").getString(
											"apr"),
									info.getJSONObject("project").getString(
											"name"),
									info.getString("user_name"));
							currentInfo.setAccumulatedAmount(accumulatedAmount);
							currentInfo.setAccumulatedCount(accumulatedCount);
							currentInfo.setRepay_date(info
									.optString("repay_date"));
							currentInfo.setRepay_money(info
									.optString("repay_money"));
							currentInfo.setAssign_start_date(info
									.optString("assign_start_date"));

							currentInfo
									.setFloating_rate(info.getJSONObject(
											"project")
											.optString("floating_rate"));
							currentInfo.setGrowth_value(info
									.optString("growth_value"));
							currentInfo.setAssgin_floating_rate(info
									.optString("assign_floating_rate"));
							currentInfo.setCanReTransfer(info
									.optInt("transfer_type"));
							currentInfo.setCanReTransfer_msg(info
									.optString("transfer_type_msg"));
							currentInfo.setRepayment_type(info
									.optString("repayment_type"));
							currentInfo.setNext_repay_date(info
									.optString("next_repay_date"));
							// A missing is_self defaults to -1, which counts as false.
							currentInfo.setIs_self(info.optInt("is_self", -1) == 1);
							currentInfo.setShow_split_cancel_restrict(info
                                    .optInt("show_split_cancel_restrict"));
							currentInfo
									.setUpdated_at(info
											.optString("updated_at"));
							currentInfo.setAssign_type(info
									.optString("assign_type"));
							// The split object is only parsed for split listings (assign_type
							// "2").
							if ("2".equals(currentInfo.getAssign_type())) {
								SplitBean split = JsonUtil.fromJson(
										info.optString("split"),
										SplitBean.class);
								currentInfo.setSplit(split);
							}
							currentInfo.setAssign_total_money(info
									.optString("assign_total_money"));
							currentInfo.setAssign_finished_money(info
									.optString("assign_finished_money"));
							currentInfo.setCommission_charge(info
									.optString("commission_charge"));
							currentInfo.setFormer_apr(info.optString("former_apr"));
							currentInfo.setLatter_apr(info.optString("latter_apr"));
							currentInfo.setAssign_date(info.optString("assign_date"));
							currentInfo.setFloat_notice(info
									.optString("float_notice"));
							currentInfo.setIs_debx(info.optString("is_debx"));
							currentInfo.setIs_deposit_project(info
									.optString("is_deposit_project"));
							currentInfo.setValid_param(info.optString("valid_param"));
							// The first item of a page decides whether the page starts with a
							// header row.
							if (i == 0) {
								headerInfo = new ProductListCessionInfo();
								// 如果showDateHeaders为true 则需要添加对应的 分割日期条目
								// 并且在第一页 不同的排序条件下 对应的展示不一样
								if (showDateHeaders && pageIndex == 1) {
									if (sortType == 1) {
										// 只有按照最新发布排序才有这样的条目
										switch (info.optInt("data_type")) {
										case 1:
											headerInfo
													.setData_time("今日发布"
															+ timeLabel
															+ priceLabel);
											break;
										case 2:
											headerInfo
													.setData_time("昨日发布"
															+ timeLabel
															+ priceLabel);
											break;
										case 3:
											headerInfo
													.setData_time("前日发布"
															+ timeLabel
															+ priceLabel);
											break;
										case 4:
											String pubTime = info
													.optString("assign_start_date");
											headerInfo
													.setData_time(formatDate(pubTime)
															+ "发布"
															+ timeLabel
															+ priceLabel);
											break;
										default:
											break;
										}
									} else if (sortType == 2) {
										boolean hasHeader = false;
										for (ProductListCessionInfo cession : cessionInfos) {
											if (1 == cession
													.getInfoType()) {
												hasHeader = true;
												break;
											}
										}
										if (!hasHeader) {
											// 显示排序方式的名称
											headerInfo.setData_time(sortNames[sortType - 1]
													+ timeLabel + priceLabel);
										}

									} else {
										boolean hasHeader = false;
										for (ProductListCessionInfo cession : cessionInfos) {
											if (1 == cession
													.getInfoType()) {
												hasHeader = true;
												break;
											}
										}

										if (!hasHeader) {
											// 显示排序方式的名称
											headerInfo.setData_time(sortNames[sortType - 1]
													+ timeLabel + priceLabel);
										}
									}
									// A header is only inserted when its text is non-empty.
									if (!TextUtils.isEmpty(headerInfo
											.getData_time())) {
										cessionInfos.add(headerInfo);
									}
								} else {
									// 显示最新发布
									headerInfo.setData_time("最新发布"
											+ timeLabel + priceLabel);
									// With headers disabled, or past page 1, the text is always
									// "最新发布", but the row is only inserted on page 1. A later
									// page's first item therefore gets no header.
									if (pageIndex == 1) {
										cessionInfos.add(headerInfo);
									}
								}

								cessionInfos.add(currentInfo);
							} else {
								// Later items get a header when their assign_start_date differs
								// from the previous item on the same page. Dates are not compared
								// across pages.
								if (!jsonArray
										.getJSONObject(i)
										.optString("assign_start_date")
										.equals(jsonArray
												.getJSONObject(i - 1)
												.optString("assign_start_date"))
										&& (showDateHeaders)) {
									headerInfo = new ProductListCessionInfo();
									// 筛选时 不同的排序也会显示对应的条目title

									if (sortType == 1) {
										// Same data_type mapping as for the first item.
										switch (info.optInt("data_type")) {
										case 1:
											headerInfo
													.setData_time("今日发布"
															+ timeLabel
															+ priceLabel);
											break;
										case 2:
											headerInfo
													.setData_time("昨日发布"
															+ timeLabel
															+ priceLabel);
											break;
										case 3:
											headerInfo
													.setData_time("前日发布"
															+ timeLabel
															+ priceLabel);
											break;
										case 4:
											String pubTime = info
													.optString("assign_start_date");
											headerInfo
													.setData_time(formatDate(pubTime)
															+ "发布"
															+ timeLabel
															+ priceLabel);
											break;
										default:
											break;
										}
									} else if (sortType == 2) {
										// On page 1 a header row already exists from the first
										// item, so this only adds one when none is present yet.
										boolean hasHeader = false;
										for (ProductListCessionInfo cession : cessionInfos) {
											if (1 == cession
													.getInfoType()) {
												hasHeader = true;
												break;
											}
										}
										if (!hasHeader) {
											// 显示排序方式的名称
											headerInfo.setData_time(sortNames[sortType - 1]
													+ timeLabel + priceLabel);
										}
									} else {
										// For sort types 3 to 6 nothing sets the header text here,
										// so the empty-text check below adds no header and only
										// the listing row is appended.
										for (ProductListCessionInfo cession : cessionInfos) {
											if (1 == cession
													.getInfoType()) {
												break;
											}
										}
									}
									// As above, the header is skipped when its text is empty, and
									// the listing row follows it.
									if (!TextUtils.isEmpty(headerInfo
											.getData_time())) {
										cessionInfos.add(headerInfo);
									}
									cessionInfos.add(currentInfo);
								} else {
									cessionInfos.add(currentInfo);

								}

							}

						}
						// A short page ends paging. For example, 9 items with pageSize 15 stops
						// further last-item loads.
						if (jsonArray.length() < pageSize) {
							hasMore = false;
						}

						// An empty first page adds a single placeholder row and switches to the
						// empty layout.
						if (pageIndex == 1 && jsonArray.length() <= 0) {
							ProductListCessionInfo info = new ProductListCessionInfo();
							info.setNoCession("1");
							cessionInfos.add(info);

							showEmptyView(1);
						}
					} else {
						// A failing inner code only shows the server's message. The list keeps its
						// current rows.
						DialogUtils.showShortToast(getActivity(),
								recentlyPublishedJSON.getString("message"));
					}

					// Refreshes the adapter. An entirely empty list also shows the empty layout.
					adapter.notifyDataSetChanged();
					if (cessionInfos.size() <= 0) {
						showEmptyView(0);
					}

				} else {
					// A failing outer code shows the error layout only when the list is empty.
					// After the first load it also shows the server's message in a dialog.
					if (cessionInfos.size() <= 0) {
						showNetworkError(0, true);
					}
					if (!isInitialLoading)
						dialog = DialogUtils
								.showSimpleDialog(activity,
										json.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure, including a missing required field, is treated like a server
				// error when nothing is shown yet.
				if (cessionInfos.size() <= 0) {
					showNetworkError(0, true);
				}
			}

			// Skipped during the initial load. Otherwise it ends the refresh indicator and returns
			// to pull-from-start mode after a next-page load.
			if (listView != null && !isInitialLoading) {
				listView.onRefreshComplete();
				notifyListener();
				if (refreshMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
					refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
					listView.setCurrentMode(refreshMode);
				}
			}

		}

	};

	/**
	 * Handles request failures. Only request type 0, the list request, changes paging state.
	 */
	private class RefreshErrorListener implements Response.ErrorListener {
		private int _requestType;

		public RefreshErrorListener(int requestType) {
			_requestType = requestType;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// A NoConnectionError shows the "not connected" text. Every other error, or a null
			// error, shows the server-error text.
			if (error != null && NoConnectionError.class.isInstance(error)) {
				showNetworkError(_requestType, false);
			} else {
				showNetworkError(_requestType, true);
			}

			// A failed next page undoes its page increment. For example, if page 3 fails,
			// pageIndex goes back to 2 so the next load asks for page 3 again.
			if (_requestType == 0) {
				if (refreshMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
					pageIndex -= 1;
				}
				refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
				StringUtil.completeRefresh(listView);
			}
			notifyListener();
		}
	}

	/**
	 * Sort type 1 to 6, matching sortViews order. It is persisted under SORT_CHOICE_KEY and sent
	 * as sortRuleType.
	 */
	private int sortType = 1;
	/** ===============================债权转让部分结束=============================== */

	/** =============================== 时间和金额筛选 =============================== */

	private View.OnClickListener timePriceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Routes every preset, confirm and reset click by view id.
			onFilterItemClick(v.getId());
		}
	};

	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focusing either input of a group deselects that group's presets and sets its index
			// to 0, so the typed range is used on confirm.
			if (hasFocus) {
				switch (v.getId()) {
				case R.id.time_input2:
				case R.id.time_input1:// 时间
					for (int i = 0; i < timeViews.size(); i++) {
						castView(timeViews.get(i), TextView.class).setSelected(
								false);
						castView(timeViews.get(i), TextView.class).setTextColor(
								getResources().getColor(
										R.color.global_label_color));
					}
					timeFilterIndex = 0;
					break;
				case R.id.price_input2:
				case R.id.price_input1:// 金额
					for (int i = 0; i < priceViews.size(); i++) {
						castView(priceViews.get(i), TextView.class).setSelected(
								false);
						castView(priceViews.get(i), TextView.class).setTextColor(
								getResources().getColor(
										R.color.global_label_color));
					}
					priceFilterIndex = 0;
					break;
				default:
					break;
				}
				updateFilterTextColor();
			}
		}
	};

	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Recolours the title after each edit, once the text has settled.
		@Override
		public void afterTextChanged(Editable s) {
			// 输入变化时更新标题颜色
			updateFilterTextColor();
		}
	};

	/** =============================== 排序弹出框 =============================== */

	private View.OnClickListener sortClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sort items are routed by view id to onSortSelected.
			onSortSelected(v.getId());
		}
	};

	/**
	 * Header titles by sort type, indexed by sortType - 1.
	 */
	private String[] sortNames;
	/**
	 * Short labels shown in the nav bar, indexed the same way.
	 */
	private String[] sortLabels;

	/** =============================== 公用 =============================== */
	private <T> T castView(View view, Class<T> clazz) {
		// Unchecked cast: clazz only guides type inference, so a view of another type fails with
		// ClassCastException where the caller uses the result.
		return (T) view;
	}

	private void onSortSelected(int viewId) {
		// Maps the tapped view id to a sortType from 1 to 6. An unknown id keeps the current
		// value.
		switch (viewId) {
		case R.id.tv_fabushijian:
			sortType = 1;
			EventTracker.onEvent(activity,
					"Product_List_Transfer_Sort_click", "1");
			break;
		case R.id.tv_yuqinianhua:
			sortType = 2;
			EventTracker.onEvent(activity,
					"Product_List_Transfer_Sort_click", "2");
			break;
		case R.id.tv_qixian_chang:
			sortType = 3;
			EventTracker.onEvent(activity,
					"Product_List_Transfer_Sort_click", "3");
			break;
		case R.id.tv_qixian_duan:
			sortType = 4;
			EventTracker.onEvent(activity,
					"Product_List_Transfer_Sort_click", "4");
			break;
		case R.id.tv_jiage_gao:
			sortType = 5;
			EventTracker.onEvent(activity,
					"Product_List_Transfer_Sort_click", "5");
			break;
		case R.id.tv_jiage_di:
			sortType = 6;
			EventTracker.onEvent(activity,
					"Product_List_Transfer_Sort_click", "6");
			break;
		default:
			break;
		}
		// Marks the item, saves the choice, then reruns the confirm path so the current filter is
		// queried again with the new sort, and closes the popup.
		selectSortOption(sortType);
		PreferenceHelper.getInstance().putInt(SORT_CHOICE_KEY, sortType);
		onFilterItemClick(R.id.tv_queding);
		if (sortPopup != null && sortPopup.isShowing()) {
			sortPopup.dismiss();
		}
	}

	// 把点击筛选按钮 切换selected为ture 或false
	@SuppressWarnings("deprecation")
	private void onFilterItemClick(int viewId) {
		// Preset taps toggle. Tapping a selected preset deselects it and sets the index to 0.
		// Tapping an unselected one selects it and sets the index to its position + 1.
		// updateSelection then deselects the other presets, and the group's typed inputs and
		// stored limits are cleared. For example, time_three on an unselected view gives
		// timeFilterIndex 3 and empties both day inputs.
		switch (viewId) {

		// 时间

		case R.id.time_one:
			if (castView(timeViews.get(0), TextView.class).isSelected()) {
				castView(timeViews.get(0), TextView.class).setSelected(false);
				timeFilterIndex = 0;
				castView(timeViews.get(0), TextView.class).setTextColor(
						getResources().getColor(R.color.global_label_color));
				cessionText.setTextColor(getResources().getColor(
						R.color.global_black_color));
			} else {
				cessionText.setTextColor(getResources().getColor(
						R.color.global_red_color));
				castView(timeViews.get(0), TextView.class).setSelected(true);
				timeFilterIndex = 1;
				castView(timeViews.get(0), TextView.class).setTextColor(
						getResources().getColor(R.color.global_red_color));
			}
			updateSelection(timeViews, 0, timeViews.get(0));
			clearTimeFilter();
			break;
		case R.id.time_two:
			if (castView(timeViews.get(1), TextView.class).isSelected()) {
				castView(timeViews.get(1), TextView.class).setSelected(false);
				timeFilterIndex = 0;
				castView(timeViews.get(1), TextView.class).setTextColor(
						getResources().getColor(R.color.global_label_color));
				cessionText.setTextColor(getResources().getColor(
						R.color.global_black_color));
			} else {
				cessionText.setTextColor(getResources().getColor(
						R.color.global_red_color));
				castView(timeViews.get(1), TextView.class).setSelected(true);
				timeFilterIndex = 2;
				castView(timeViews.get(1), TextView.class).setTextColor(
						getResources().getColor(R.color.global_red_color));
			}
			updateSelection(timeViews, 1, timeViews.get(1));
			clearTimeFilter();
			break;
		case R.id.time_three:
			if (castView(timeViews.get(2), TextView.class).isSelected()) {
				castView(timeViews.get(2), TextView.class).setSelected(false);
				cessionText.setTextColor(getResources().getColor(
						R.color.global_black_color));
				timeFilterIndex = 0;
				castView(timeViews.get(2), TextView.class).setTextColor(
						getResources().getColor(R.color.global_label_color));
			} else {
				cessionText.setTextColor(getResources().getColor(
						R.color.global_red_color));
				castView(timeViews.get(2), TextView.class).setSelected(true);
				timeFilterIndex = 3;
				castView(timeViews.get(2), TextView.class).setTextColor(
						getResources().getColor(R.color.global_red_color));
			}
			updateSelection(timeViews, 2, timeViews.get(2));
			clearTimeFilter();
			break;
		case R.id.time_four:
			if (castView(timeViews.get(3), TextView.class).isSelected()) {
				castView(timeViews.get(3), TextView.class).setSelected(false);
				timeFilterIndex = 0;
				cessionText.setTextColor(getResources().getColor(
						R.color.global_black_color));
				castView(timeViews.get(3), TextView.class).setTextColor(
						getResources().getColor(R.color.global_label_color));
			} else {
				castView(timeViews.get(3), TextView.class).setSelected(true);
				timeFilterIndex = 4;
				cessionText.setTextColor(getResources().getColor(
						R.color.global_red_color));
				castView(timeViews.get(3), TextView.class).setTextColor(
						getResources().getColor(R.color.global_red_color));
			}
			updateSelection(timeViews, 3, timeViews.get(3));
			clearTimeFilter();
			break;

		// 投资金额

		case R.id.price_one:
			// Amount presets follow the same toggle rule and clear the amount inputs.
			if (castView(priceViews.get(0), TextView.class).isSelected()) {
				castView(priceViews.get(0), TextView.class).setSelected(false);
				priceFilterIndex = 0;
				cessionText.setTextColor(getResources().getColor(
						R.color.global_black_color));
				castView(priceViews.get(0), TextView.class).setTextColor(
						getResources().getColor(R.color.global_label_color));
			} else {
				cessionText.setTextColor(getResources().getColor(
						R.color.global_red_color));
				castView(priceViews.get(0), TextView.class).setSelected(true);
				priceFilterIndex = 1;
				castView(priceViews.get(0), TextView.class).setTextColor(
						getResources().getColor(R.color.global_red_color));
			}
			updateSelection(priceViews, 0, priceViews.get(0));
			clearPriceFilter();
			break;
		case R.id.price_two:
			if (castView(priceViews.get(1), TextView.class).isSelected()) {
				castView(priceViews.get(1), TextView.class).setSelected(false);
				cessionText.setTextColor(getResources().getColor(
						R.color.global_black_color));
				priceFilterIndex = 0;
				castView(priceViews.get(1), TextView.class).setTextColor(
						getResources().getColor(R.color.global_label_color));
			} else {
				castView(priceViews.get(1), TextView.class).setSelected(true);
				cessionText.setTextColor(getResources().getColor(
						R.color.global_red_color));
				priceFilterIndex = 2;
				castView(priceViews.get(1), TextView.class).setTextColor(
						getResources().getColor(R.color.global_red_color));
			}
			updateSelection(priceViews, 1, priceViews.get(1));
			clearPriceFilter();
			break;
		case R.id.price_three:
			if (castView(priceViews.get(2), TextView.class).isSelected()) {
				castView(priceViews.get(2), TextView.class).setSelected(false);
				priceFilterIndex = 0;
				cessionText.setTextColor(getResources().getColor(
						R.color.global_black_color));
				castView(priceViews.get(2), TextView.class).setTextColor(
						getResources().getColor(R.color.global_label_color));
			} else {
				castView(priceViews.get(2), TextView.class).setSelected(true);
				priceFilterIndex = 3;
				cessionText.setTextColor(getResources().getColor(
						R.color.global_red_color));
				castView(priceViews.get(2), TextView.class).setTextColor(
						getResources().getColor(R.color.global_red_color));
			}
			updateSelection(priceViews, 2, priceViews.get(2));
			clearPriceFilter();
			break;
		case R.id.price_four:
			if (castView(priceViews.get(3), TextView.class).isSelected()) {
				castView(priceViews.get(3), TextView.class).setSelected(false);
				priceFilterIndex = 0;
				cessionText.setTextColor(getResources().getColor(
						R.color.global_black_color));
				castView(priceViews.get(3), TextView.class).setTextColor(
						getResources().getColor(R.color.global_label_color));
			} else {
				cessionText.setTextColor(getResources().getColor(
						R.color.global_red_color));
				castView(priceViews.get(3), TextView.class).setSelected(true);
				priceFilterIndex = 4;
				castView(priceViews.get(3), TextView.class).setTextColor(
						getResources().getColor(R.color.global_red_color));
			}
			updateSelection(priceViews, 3, priceViews.get(3));
			clearPriceFilter();
			break;
		// Clears both groups, both labels and all inputs. It sends no request: the new state is
		// only queried on the next confirm.
		case R.id.tv_chongxuan:
			// 重置
			for (int i = 0; i < timeViews.size(); i++) {
				castView(timeViews.get(i), TextView.class).setSelected(false);
				castView(timeViews.get(i), TextView.class).setTextColor(
						getResources().getColor(R.color.global_label_color));
			}
			timeFilterIndex = 0;
			for (int i = 0; i < timeViews.size(); i++) {
				castView(priceViews.get(i), TextView.class).setSelected(false);
				castView(priceViews.get(i), TextView.class).setTextColor(
						getResources().getColor(R.color.global_label_color));
			}
			priceFilterIndex = 0;
			cessionText.setTextColor(getResources().getColor(
					R.color.global_black_color));

			timeLabel = " ";
			priceLabel = " ";
			timeFilterIndex = 0;
			priceFilterIndex = 0;
			resetFilter(0);
			break;
		// Confirm builds a new filterJson from either the presets or the typed inputs, then
		// rebinds the refresh query and reloads.
		case R.id.tv_queding:
			try {
				String timeBegin = timeInputStart.getText().toString().trim();
				String timeEnd = timeInputEnd.getText().toString().trim();
				String priceBegin = priceInputStart.getText().toString().trim();
				String priceEnd = priceInputEnd.getText().toString().trim();
				
				filterJson = new JSONObject();
				
				// Without a time preset, the typed days apply. For example, begin "30" and end
				// "90" send begin_limit 30 and end_limit 90 with the label "| 30-90天". Reversed
				// values produce the same label, but the JSON keeps them as typed. Equal values
				// give "| 30天".
				if (timeFilterIndex == 0) {
					if (TextUtils.isEmpty(timeBegin)) {
						timeBeginLimit = "";
						if (TextUtils.isEmpty(timeEnd)) {
							// 都是空
							timeEndLimit = "";
							timeLabel = "";
						} else {
							// 结束日期有值
							timeEndLimit = timeEnd;
							timeLabel = "|" + timeEnd + "天以下";
							filterJson.put("end_limit", timeEndLimit);
						}
					} else {

						timeBeginLimit = timeBegin;
						filterJson.put("begin_limit", timeBeginLimit);
						// 开始日期有值
						if (TextUtils.isEmpty(timeEnd)) {
							// 开始日期有值---截止日期为空
							timeEndLimit = "";

							timeLabel = "| " + timeBegin + "天以上";
						} else {
							timeEndLimit = timeEnd;
							filterJson.put("end_limit", timeEndLimit);
							if (Double.parseDouble(timeBeginLimit) > Double
									.parseDouble(timeEndLimit)) {
								timeLabel = "| " + timeEnd + "-"
										+ timeBegin + "天";
							} else if (Double.parseDouble(timeBeginLimit) == Double
									.parseDouble(timeEndLimit)) {
								timeLabel = "| " + timeEnd + "天";
							} else {
								timeLabel = "| " + timeBegin + "-"
										+ timeEnd + "天";
							}
						}
					}

				} else if (timeFilterIndex == 1) {
					timeLabel = " | 30天以下";
					filterJson.put("limit", timeFilterIndex);
				} else if (timeFilterIndex == 2) {
					timeLabel = " | 30-90天";
					filterJson.put("limit", timeFilterIndex);
				} else if (timeFilterIndex == 3) {
					timeLabel = " | 90-180天";
					filterJson.put("limit", timeFilterIndex);
				} else if (timeFilterIndex == 4) {
					timeLabel = " | 180天以上";
					filterJson.put("limit", timeFilterIndex);
				} else {
					timeFilterIndex = 0;
					timeLabel = " ";
				}

				// Amounts follow the same rules in units of 万, sent as begin_amount, end_amount
				// or, for a preset, "amount".
				if (priceFilterIndex == 0) {
					if (TextUtils.isEmpty(priceBegin)) {
						// 开始金额为空---则需要根据截止金额
						priceBeginLimit = "";
						if (TextUtils.isEmpty(priceEnd)) {
							priceEndLimit = "";
							priceLabel = "";
						} else {
							priceEndLimit = priceEnd;
							filterJson.put("end_amount", priceEndLimit);
							priceLabel = "| " + priceEnd
									+ "万以下";
						}
					} else {
						// 开始金额已输入
						priceBeginLimit = priceBegin;
						filterJson.put("begin_amount", priceBeginLimit);
						if (TextUtils.isEmpty(priceEnd)) {
							// 截止金额为空
							priceEndLimit = "";
							priceLabel = "| " + priceBegin
									+ "万以上";
						} else {
							// 截止金额也输入
							priceEndLimit = priceEnd;
							filterJson.put("end_amount", priceEndLimit);
							if (Double.parseDouble(priceBeginLimit) > Double
									.parseDouble(priceEndLimit)) {
								// 截止金额---开始金额
								priceLabel = "| " + priceEnd + "-" + priceBegin + "万";

							} else if (Double.parseDouble(priceBeginLimit) == Double
									.parseDouble(priceEndLimit)) {
								priceLabel = "| " + priceBegin + "万";
							} else {
								// 开始金额 -- 截止金额
								priceLabel = "| " + priceBegin + "-" + priceEnd + "万";

							}
						}
					}

				} else if (priceFilterIndex == 1) {
					priceLabel = " | 5千以下";
					filterJson.put("amount", priceFilterIndex);
				} else if (priceFilterIndex == 2) {
					priceLabel = " | 5千-1万";
					filterJson.put("amount", priceFilterIndex);
				} else if (priceFilterIndex == 3) {
					priceLabel = " | 1万-5万";
					filterJson.put("amount", priceFilterIndex);
				} else if (priceFilterIndex == 4) {
					priceLabel = " | 5万以上";
					filterJson.put("amount", priceFilterIndex);
				} else {
					priceFilterIndex = 0;
					priceLabel = "";
				}
				Logger.debug("smart_kzy_json", filterJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			EventTracker.onEvent(activity,
						"Product_list_Transfer_rank", "click_" + timeLabel
								+ "_" + priceLabel);
			// Both branches rebind the query with the current sort and filter JSON, then reload.
			if (timeFilterIndex == 0 && StringUtil.isEmpty(timeBeginLimit)
					&& StringUtil.isEmpty(timeEndLimit) && priceFilterIndex == 0
					&& StringUtil.isEmpty(priceBeginLimit)
					&& StringUtil.isEmpty(priceEndLimit)) {
				if (filterJson != null) {
					reportChargeFailure(marketUrl, "&pageSize=" + pageSize
							+ "&sortRuleType=" + sortType
							+ "&filterCondition=" + filterJson);
				}
				reloadList();
				

			} else {
				if (filterJson != null) {
					reportChargeFailure(marketUrl, "&pageSize=" + pageSize
							+ "&sortRuleType=" + sortType
							+ "&filterCondition=" + filterJson);
				}
				reloadList();
				
			}
			// The filter popup is closed after confirming.
			if (filterPopup != null && filterPopup.isShowing()){
				filterPopup.dismiss();
			}

			break;
		default:
			break;
		}
		// The keyboard is hidden after every click that reaches this method, whatever its id.
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(timeInputStart.getWindowToken(), 0);
	}

	/**
	 * Rebuilt by every confirm and null until the first one. It is embedded in the query as
	 * filterCondition.
	 */
	private JSONObject filterJson;

	/**
	 * 清空选中项
	 * 
	 * @param index
	 */
	private void resetFilter(int index) {
		// Index 0 clears both groups, 1 only time and 2 only amount. Other values do nothing.
		if (index == 0) {
			clearTimeFilter();
			clearPriceFilter();
		} else if (index == 1) {
			clearTimeFilter();
		} else if (index == 2) {
			clearPriceFilter();
		}
	}

	/** 清空时间选项 */
	private void clearTimeFilter() {
		// Clearing the text fires inputWatcher, which recolours the title to match.
		timeInputStart.clearFocus();
		timeInputEnd.clearFocus();
		timeInputStart.setText("");
		timeInputEnd.setText("");
		timeBeginLimit = "";
		timeEndLimit = "";
	}

	/** 清空金额选项 */
	private void clearPriceFilter() {
		priceInputStart.clearFocus();
		priceInputEnd.clearFocus();
		priceInputStart.setText("");
		priceInputEnd.setText("");
		priceBeginLimit = "";
		priceEndLimit = "";
	}

	/**
	 * 更新选择
	 * 
	 * @param menuItems
	 *            影响的菜单
	 * @param position
	 *            当前选中项
	 * @param view
	 *            当前view
	 */
	private void updateSelection(List<View> menuItems, int position, View view) {
		// Deselects every item except the one at position, whose own state the caller has already
		// set. Text items go back to the label colour and image items are hidden. Nothing happens
		// if the view is not in the list.
		if (menuItems == null || !menuItems.contains(view)) {
			return;
		}
		if (position > menuItems.size()) {
			return;
		}
		for (int i = 0; i < menuItems.size(); i++) {
			View v = menuItems.get(i);
			if (v instanceof TextView) {
				TextView button = (TextView) v;

				if (i != position) {
					button.setSelected(false);
					button.setTextColor(getResources().getColor(
							R.color.global_label_color));
				}
			} else if (v instanceof ImageView) {
				ImageView button = (ImageView) v;
				if (i != position) {
					button.setSelected(false);
					button.setVisibility(View.GONE);
				}

			}

		}
	}

	// 根据筛选项和输入框 来改变标题颜色
	private void updateFilterTextColor() {
		// Reads the live input text, not the stored limits. The title is black only when no preset
		// is selected and all four inputs are blank, and red otherwise.
		String timeInputStartString = timeInputStart.getText().toString()
				.trim();
		String timeInputEndString = timeInputEnd.getText().toString().trim();

		String priceInputStartString = priceInputStart.getText().toString()
				.trim();
		String priceInputEndString = priceInputEnd.getText().toString().trim();

		if (timeFilterIndex == 0 && priceFilterIndex == 0
				&& "".equals(timeInputStartString)
				&& "".equals(timeInputEndString)
				&& "".equals(priceInputStartString)
				&& "".equals(priceInputEndString)) {
			Logger.debug(
					"smart_text",
					"if == "
							+ ((timeFilterIndex == 0 && priceFilterIndex == 0
									&& "".equals(timeInputStartString)
									&& "".equals(timeInputEndString)
									&& "".equals(priceInputStartString) && ""
										.equals(priceInputStartString)) ? true
									: false));
			cessionText.setTextColor(getResources().getColor(
					R.color.global_black_color));
		} else {
			Logger.debug(
					"smart_text",
					"else == "
							+ ((timeFilterIndex == 0 && priceFilterIndex == 0
									&& "".equals(timeInputStartString)
									&& "".equals(timeInputEndString)
									&& "".equals(priceInputStartString) && ""
										.equals(priceInputStartString)) ? true
									: false));
			cessionText.setTextColor(getResources().getColor(
					R.color.global_red_color));
		}
	}

	private void reloadList() {
		// Hides the error and empty layouts, shows the list and starts a refresh in the current
		// mode, which sends the request through onRefresh.
		errNetLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		if (timeFilterIndex == 0 && StringUtil.isEmpty(timeBeginLimit)
				&& StringUtil.isEmpty(timeEndLimit) && priceFilterIndex == 0
				&& StringUtil.isEmpty(priceBeginLimit)
				&& StringUtil.isEmpty(priceEndLimit)) {
			// getResources needs the fragment attached, and this method also runs from delayed
			// posts.
			if (isAdded()) {
				cessionText.setTextColor(getResources().getColor(
						R.color.global_black_color));
			}
		}
		listView.setVisibility(View.VISIBLE);
		listView.setLoadRefreshing();
	}

	private void showEmptyView(int initType) {

		// Switches to the empty layout. Tapping it reloads the list.
		noDataLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		errNetLayout.setVisibility(View.GONE);

		noDataText.setText("暂无数据，轻触屏幕刷新");
		noDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadList();
			}
		});
	}

	private String formatDate(String pubTime) {

		// Drops the first five characters and turns the remaining dashes into 月, then appends 日,
		// so "YYYY-MM-DD" becomes "MM月DD日". Text shorter than five characters makes substring
		// throw.
		return pubTime.substring(5, pubTime.length()).replace("-", "月") + "日";
	}

	private void showNetworkError(int requestType, boolean isServerErr) {
		// Only the list request (type 0) is handled. An empty list shows the error layout. A list
		// with rows shows a toast instead, whose text is empty for server errors.
		if (requestType == 0) {
			if (cessionInfos.size() <= 0) {
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				errNetLayout.setVisibility(View.VISIBLE);
				networkText.setText(isServerErr ? "网络出错" : "网络未连接");
			} else {
				DialogUtils.showShortToast(getActivity(), isServerErr ? ""
						: "网络未连接，请检查设置后再试");
			}
		}
	}

	private void initSortPopup() {

		// Also finishes configuring filterPopup, so it must run after initViews has created that
		// popup.
		filterPopup.setBackgroundDrawable(new ColorDrawable(0));
		filterPopup.setOutsideTouchable(true);
		filterPopup.setAnimationStyle(R.style.PopupAnimationCount);
		sortView = inflater.inflate(R.layout.popu_paixu, null);
		sortCancelView = sortView.findViewById(R.id.cancle_pop_paixu);
		sortNewestText = (TextView) sortView.findViewById(R.id.tv_fabushijian);
		// Pre-selected so that selectSortOption(1) leaves the default label and colour untouched.
		sortNewestText.setSelected(true);
		sortRateText = (TextView) sortView.findViewById(R.id.tv_yuqinianhua);
		sortLongTermText = (TextView) sortView
				.findViewById(R.id.tv_qixian_chang);
		sortShortTermText = (TextView) sortView
				.findViewById(R.id.tv_qixian_duan);
		sortPriceHighText = (TextView) sortView.findViewById(R.id.tv_jiage_gao);
		sortPriceLowText = (TextView) sortView.findViewById(R.id.tv_jiage_di);

		if (sortViews == null)
			sortViews = new ArrayList<View>();
		sortViews.clear();
		sortViews.add(sortNewestText);
		sortViews.add(sortRateText);
		sortViews.add(sortLongTermText);
		sortViews.add(sortShortTermText);
		sortViews.add(sortPriceHighText);
		sortViews.add(sortPriceLowText);

		sortNames = new String[] { "最新发布", "按预期年化从高到低排序", "按期限从长到短排序",
				"按期限从短到长排序", "按转让价从高到底排序", "按转让价从低到高排序" };
		sortLabels = new String[] { "最新发布", "利率最高", "期限最长", "期限最短", "价格最高",
				"价格最低" };
		// Every sort item shares sortClickListener.
		for (int i = 0; i < sortViews.size(); i++) {
			sortViews.get(i).setOnClickListener(sortClickListener);
		}

		sortIcon1 = (ImageView) sortView.findViewById(R.id.icon_pop1);
		sortIcon2 = (ImageView) sortView.findViewById(R.id.icon_pop2);
		sortIcon3 = (ImageView) sortView.findViewById(R.id.icon_pop3);
		sortIcon4 = (ImageView) sortView.findViewById(R.id.icon_pop4);
		sortIcon5 = (ImageView) sortView.findViewById(R.id.icon_pop5);
		sortIcon6 = (ImageView) sortView.findViewById(R.id.icon_pop6);

		if (sortIcons == null)
			sortIcons = new ArrayList<View>();
		sortIcons.clear();
		sortIcons.add(sortIcon1);
		sortIcons.add(sortIcon2);
		sortIcons.add(sortIcon3);
		sortIcons.add(sortIcon4);
		sortIcons.add(sortIcon5);
		sortIcons.add(sortIcon6);

		// Full-screen, focusable sort popup that closes on outside touches. Its cancel view
		// dismisses it.
		sortPopup = new SimplePopupWindow(getActivity());
		sortPopup.setContentView(sortView);
		sortPopup.setWidth(-1);
		sortPopup.setHeight(-1);
		sortPopup.setFocusable(true);

		sortCancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortPopup.dismiss();
			}
		});

		// Reassigns the same listener that initViews already put on confirm.
		confirmText.setOnClickListener(timePriceClickListener);
		sortPopup.setBackgroundDrawable(new ColorDrawable(0));
		sortPopup.setOutsideTouchable(true);
		sortPopup.setAnimationStyle(R.style.PopupAnimationCount);
		sortPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// 重点--的意思当显示的时候软键盘显示在popupwindow的上面
		sortPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


	}

	/*
	 * 显示选中的排序项
	 */
	private void selectSortOption(int sortTypeIndex) {
		// Converts the 1-to-6 sort type to a list index. For example, 3 selects sortViews[2],
		// shows icon 3 and sets the nav label to "期限最长". An item that is already selected keeps
		// its label and colour. A value outside 1 to 6 throws IndexOutOfBoundsException.
		int tagIndex = sortTypeIndex - 1;
		TextView menuItem = castView(sortViews.get(tagIndex), TextView.class);
		ImageView sortItemIcon = castView(sortIcons.get(tagIndex),
				ImageView.class);
		if (!menuItem.isSelected()) {
			menuItem.setSelected(true);
			sortItemIcon.setVisibility(View.VISIBLE);
			sortText.setText(sortLabels[tagIndex]);
			menuItem.setTextColor(getResources().getColor(
					R.color.global_red_color));
		}

		// Deselects the other sort items and hides their icons.
		updateSelection(sortViews, tagIndex, menuItem);
		updateSelection(sortIcons, tagIndex, sortItemIcon);
	}

	private void applySortOption(int sortType) {
		// Marks the restored sort type, using the same rule as a tap but without saving the choice
		// or reloading.
		selectSortOption(sortType);
	}

}
