/*
 * Shows the user's transaction records in a pull-to-refresh pinned list, with a filter popup of
 * categories. onCreate builds a URL prefix ending in "?category=" and starts on category 0, unless
 * intent extras fix another category and hide the filter button. Each onResume rebuilds the
 * category names, codes and summary labels and recreates the popup. Picking a grid cell sets url
 * to the prefix plus that category's code and reloads. parseItems, which the base class calls with
 * each server response, splits records into month groups with header rows and reads hide_kdb,
 * which decides whether the code-4 category is offered.
 */
package com.solvino.module.userhall.paymentdetail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.PaymentDetailsAdapter;
import com.galvovo.codec.JsonUtil;
import com.solvino.koudailicai.domain.PaymentDetailsInfo;
import com.solvino.koudailicai.domain.PaymentDetailsWithTimeInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.lib.ui.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.util.popup.FilterPopupHelper;
import com.solvino.koudailicai.util.share.SimplePopupWindow;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.ListViewPinnedSectionActivity;
import com.solvino.module.userhall.paymentdetail.adapter.PaymentDetailsBaseAdapter;
import com.solvino.module.userhall.paymentdetail.bean.PaymentDetail;
import com.galvovo.codec.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PaymentDetailsActivity extends ListViewPinnedSectionActivity {

	private View headerView;
	private GridView gridView;
	private TextView gridItemText;

	private List<PaymentDetail> paymentItems;
	private ArrayList<String> gridLabels;
	private boolean initialState = true;
	private String resultCode;
	private TextView leftText;
	private TextView middleText;
	private TextView rightText;
	private TitleView titleView;
	private SimplePopupWindow filterPopup;
	private List<String> items;

	private String urlPrefix;
	private String fromActivity, appendUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_details);
		// Config entry 296 is read only once config is ready; when it is not ready, or the value
		// is empty or null, the AppConstants2 fallback is used. For a prefix P the first url
		// becomes "P?category=0".
		if (getKdlcApplication().isConfigReady()) {
			urlPrefix = getKdlcApplication().getGlobalConfigValue(296);
		}
		if (StringUtil.isEmpty(urlPrefix))
			urlPrefix = AppConstants2.tradeRecordsUrl;
		urlPrefix = urlPrefix + "?category=";

		url = urlPrefix + "0";
		if (getIntent() != null) {
			fromActivity = getIntent().getStringExtra("activity");
			appendUrl = getIntent().getStringExtra("appendUrl");
		}
		if (getIntent() != null){
			// kdbFlag defaults to 0 when the extra is absent.
			kdbFlag = getIntent().getIntExtra("iskdb", 0);
		}
		// The extras must be read before initViews, which checks them, and initViews must run
		// before initTitleBar, because it assigns titleView.
		initViews();
		initTitleBar();
		initStatusViews();
		SystemBarTintAdjustManager.getInstance()
				.setActivity(PaymentDetailsActivity.this)
				.setStatusBar(R.color.global_red_color, true);
	}

	/**
	 * 初始化元素
	 */
	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle(R.string.remaintitle);
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton(""); // 设置为空 字符串文字
		titleView.setRightTextButton("筛选");
		statusView = (LinearLayout) findViewById(R.id.other_container);

		// super.items is the row list shared with PaymentDetailsAdapter and the pull-to-refresh
		// base; the local items field holds only category names.
		super.items = new ArrayList<>();

		listView = (PullToRefreshPinnedSectionListView) findViewById(R.id.lv_payment_details);
		adapter = new PaymentDetailsAdapter(getKdlcApplication(),
				R.layout.activity_payment_details_info, super.items);
		super.setupPullToRefresh();

		titleView.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.showRightButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// filterPopup is created in onResume, so this click relies on onResume having
				// already run.
				filterPopup.showAsDropDown(titleView);

			}
		});

		// Opening from MyKdbDetailActivity fixes category 4 with an empty label and hides the
		// filter. A non-empty appendUrl is checked afterwards, so it replaces that category.
		if (fromActivity != null & "MyKdbDetailActivity".equals(fromActivity)) {
			url = urlPrefix + "4";
			titleView.hiddenRightButton();
			((PaymentDetailsAdapter) adapter).setGridPosition(4, "");
		}
		if (!StringUtil.isEmpty(appendUrl)){
			url = urlPrefix + appendUrl;
			titleView.hiddenRightButton();
		}
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
			// Resetting initialState makes the grid style its first rendered cell as the default
			// selection again; the lists and popup are rebuilt on every resume.
			initialState = true;
			reloadItems();
			showGridPopup();
	}

	private void showGridPopup() {
		// Each call builds a new popup and replaces the previous filterPopup.
		filterPopup = FilterPopupHelper.showFilterPopup(this, 3, "",
				new PaymentDetailsGridAdapter(this, paymentItems),
				new AdapterView.OnItemClickListener() {

					private TextView itemText;

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						gridView = FilterPopupHelper.getGridView();
						if (gridView != null) {
							itemText = (TextView) gridView.getChildAt(position)
									.findViewById(R.id.grid_list);
							Logger.debug("====msg_hide", "position: " + position
									+ "" + itemText.getText());

							// Any pick other than cell 0 re-enables cell 0 and ends the initial
							// state.
							if (0 != position) {
								gridView.getChildAt(0).setEnabled(true);
								initialState = false;
							}

							// A disabled cell is the current selection, so tapping it again does
							// nothing. Otherwise, picking position 2 loads prefix plus code 2,
							// passes label index 2 to the adapter, paints the other cells black,
							// and closes the popup.
							if (gridView.getChildAt(position).isEnabled()) {
								gridView.getChildAt(position).setEnabled(false);
								itemText.setTextColor(Color.WHITE);
								url = urlPrefix
										+ paymentItems.get(position).getCode();
								retryLoad();
								((PaymentDetailsAdapter) adapter).setGridPosition(
										position,
										gridLabels.get(position));
								for (int i = 0; i < gridView.getCount(); i++) {
									if (i != position) {
										gridView.getChildAt(i).setEnabled(true);
										itemText = (TextView) gridView
												.getChildAt(i).findViewById(
														R.id.grid_list);
										itemText.setTextColor(Color.BLACK);
									}
								}
								filterPopup.dismiss();
							}
						}
					}
				}, new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// Closing the popup restores the filter button text.
						titleView.setRightTextButton("筛选");
					}
				});
	}

	private class PaymentDetailsGridAdapter extends PaymentDetailsBaseAdapter {

		public PaymentDetailsGridAdapter(Context context,
				List<PaymentDetail> items) {
			super(context, items);
		}

		/**
		 * When initialState is set, only the first call styles its cell, disabled with white text
		 * for position 0 and enabled with black text otherwise, then clears the flag so later
		 * cells keep their state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.pay_incomeitemlist, null);
				gridItemText = (TextView) view.findViewById(R.id.grid_list);
			}
			gridItemText.setText(paymentItems.get(position).getName());
			if(initialState){
				initialState = false;
				if (0 == position) {
					view.setEnabled(false);
					gridItemText.setTextColor(Color.WHITE);
				} else {
					view.setEnabled(true);
					gridItemText.setTextColor(Color.BLACK);
				}
			}

			return view;
		}
	}

	/**
	 * Rebuilds the name, code and label lists in place, reusing existing list objects so holders
	 * of paymentItems see the new contents.
	 */
	private void reloadItems() {

		Logger.debug("====msg_hide2222", " ==== " + resultCode);

		if (items == null) {
			items = new ArrayList<String>();
			Logger.debug("====msg_hide2222", " items ==== new ");
		} else {
			items.clear();
			Logger.debug("====msg_hide2222", " items ==== clear ");
		}

		items.add("全部");
		items.add("充值");
		items.add("提现");
		items.add("投资");
		// When hide_kdb was "1", the code-4 entry is dropped, leaving 9 categories instead of 10.
		if (!"1".equals(resultCode)) {
			items.add("口袋宝");
		}
		items.add("回款");
		items.add("收益");
		items.add("奖励");
		items.add("转让");
		items.add("其他");

		if (paymentItems == null) {
			Logger.debug("====msg_hide2222", " list ==== new ");
			paymentItems = new ArrayList<PaymentDetail>();
		} else {
			Logger.debug("====msg_hide2222", " list ==== clear ");
			paymentItems.clear();
		}

		// Codes follow each name, not its position: the last three map to 8, 11 and 10, and with
		// the code-4 entry hidden, position 4 carries code 5.
		for (int iPosition = 0; iPosition < items.size(); iPosition++) {
			PaymentDetail info = new PaymentDetail();
			info.setName(items.get(iPosition));
			if ("全部".equals(items.get(iPosition))) {
				info.setCode(0);
			} else if ("充值".equals(items.get(iPosition))) {
				info.setCode(1);
			} else if ("提现".equals(items.get(iPosition))) {
				info.setCode(2);
			} else if ("投资".equals(items.get(iPosition))) {
				info.setCode(3);
			} else if ("口袋宝".equals(items.get(iPosition))) {
				info.setCode(4);
			} else if ("回款".equals(items
					.get(iPosition))) {
				info.setCode(5);
			} else if ("收益".equals(items
					.get(iPosition))) {
				info.setCode(6);
			} else if ("奖励".equals(items
					.get(iPosition))) {
				info.setCode(8);
			} else if ("转让".equals(items
					.get(iPosition))) {
				info.setCode(11);
			} else if ("其他".equals(items
					.get(iPosition))) {
				info.setCode(10);
			}
			paymentItems.add(info);
		}

		if (gridLabels == null) {
			Logger.debug("====msg_hide2222", " list ==== new ");
			gridLabels = new ArrayList<String>();
		} else {
			Logger.debug("====msg_hide2222", " list ==== clear ");
			gridLabels.clear();
		}

		// Labels are added in the same order as the categories and skip the same code-4 entry, so
		// a grid position indexes both lists alike.
		gridLabels.add("累计收益");
		gridLabels.add("充值总金额");
		gridLabels.add("提现总金额");
		gridLabels.add("投资总金额");
		if (!"1".equals(resultCode)) {
			gridLabels.add("口袋宝总金额");
		}
		gridLabels.add("回款总金额");
		gridLabels.add("收益总金额");
		gridLabels.add("奖励总金额");
		gridLabels.add("转让总金额");
		gridLabels.add("其他收益");
	}

	@Override
	public void onLoadFinished() {
			// After each load, the preference "trade_redpoint_" plus the current uid is set to
			// "0".
			KDLCApplication.instance.setPreference("trade_redpoint_" + KDLCApplication.instance.getPreference("uid"), "0");
	}

	/**
	 * 初始化通用的标题栏
	 */
	private void initTitleBar() {

		titleView.setTitle("交易记录"); // 标题
		titleView.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back); // 左边按钮为图片
		titleView.setLeftTextButton(""); // 设置为空 字符串文字左上角

	}

	private String lastGroupTime;
	/**
	 * Records are grouped by year and month.
	 */
	private String timeFormat = "yyyy-MM";

	@Override
	protected List parseItems(JSONObject json, Boolean isRefresh) {
		List<PaymentDetailsWithTimeInfo> list = new ArrayList<PaymentDetailsWithTimeInfo>();
		List<PaymentDetailsInfo> temp = new ArrayList<PaymentDetailsInfo>();
		try {

			// optString returns an empty string when hide_kdb is absent, so the code-4 category
			// stays in the list.
			resultCode = json.optString("hide_kdb");
			Logger.debug("====msg_hide_kdb", " ==== " + resultCode);
			// Any failure, such as a missing "data" key or bad JSON, is swallowed, and parseItems
			// returns whatever rows were built so far.
			temp = (List<PaymentDetailsInfo>) JsonUtil.fromJson(
					json.getString("data"),
					new TypeToken<List<PaymentDetailsInfo>>() {
					}.getType());
			if (temp != null && temp.size() != 0) {
				// lastGroupTime persists across pages, so a later page whose first record is in
				// the same month as the previous page's last record adds no new header.
				if (StringUtil.isEmpty(lastGroupTime)) {
					Logger.info("====msg_hide_time1", "====  temp == null 0000000000000000000");
					lastGroupTime = StringUtil.formatDate(temp.get(0).getCreated_at(),timeFormat);
				}
				// Page 1 always opens with a header for its first record's month and restarts
				// grouping. With records in months A, A, B the rows are header A, A, A, header B,
				// B; a header is a type-2 wrapper of the first record of its month.
				if (page == 1) {
					Logger.info("====msg_hide_time1", "====  curPage ");
					list.add(new PaymentDetailsWithTimeInfo(2,temp.get(0)));
					lastGroupTime = StringUtil.formatDate(temp.get(0).getCreated_at(),timeFormat);
				}
				for (int h = 0; h < temp.size(); h++) {
					String curGroupTime = StringUtil.formatDate(temp.get(h).getCreated_at(),timeFormat);
					Logger.info("====msg_hide_time_for", "====   " + curGroupTime + ",\n temp: " + lastGroupTime);
					if (curGroupTime.equals(lastGroupTime)) {
						Logger.info("====msg_hide_time1","");
						list.add(new PaymentDetailsWithTimeInfo(temp.get(h)));
					} else {
						Logger.info("====msg_hide_time1","");
						list.add(new PaymentDetailsWithTimeInfo(2,temp.get(h)));
						list.add(new PaymentDetailsWithTimeInfo(temp.get(h)));
						lastGroupTime = StringUtil.formatDate(temp.get(h).getCreated_at(),timeFormat);
					}
				}
			}
			// Until a category is picked, each response rebuilds the lists with the newly read
			// hide_kdb and recreates the popup.
			if (initialState) {
				reloadItems();
				showGridPopup();
			}

		} catch (Exception e) {
		}
		return list;
	}
}
