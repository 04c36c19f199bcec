/*
 * Shows a monthly account bill: a summary, per-project investment entries, month totals and links
 * to top-up and withdrawal records. onCreate picks the bill URL, and initViews shows the loading
 * view and sends the first request; billResponseListener then fills the shared bills list, the
 * month list and the totals. The loading container, bill layout and error layout are switched so
 * that one shows at a time, through showLoading, showContent and showNetworkError. Picking a month
 * in the title popup resends the request with a date parameter. The two record rows open list
 * screens with the billDate taken from the last successful response.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.AccountBillAdapter;
import com.solvino.koudailicai.adapter.GroupAdapter;
import com.solvino.koudailicai.domain.AccountBillInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.RemainTitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.galvovo.codec.Logger;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBillActivity extends BaseActivity implements
		BaseHttpErrorListener.HttpErrorInterface {

	private AccountBillAdapter billAdapter;
	/**
	 * Backing list shared with billAdapter. The response listener clears and refills it, then
	 * calls notifyDataSetChanged.
	 */
	private ArrayList<AccountBillInfo> bills = new ArrayList<AccountBillInfo>();
	private AccountBillInfo currentInfo;
	private Handler handler = new Handler();
	private RemainTitleView titleView;
	// number of taps on the month selector
	private int midClickCount = 0;

	// 定义进度条
	private LinearLayout loadingView;
	/**
	 * Holds the inflated loading view, so showing or hiding this container shows or hides the
	 * spinner.
	 */
	private LinearLayout otherContainer;

	// define account bill views
	private ListView billListView;

	private RelativeLayout billLayout;
	private TextView investmentText, intoText, totalDataText, totalTopUpText,
			totalWithdrawText;
	private LinearLayout topUpRecordLayout, withdrawalRecordLayout;

	private RelativeLayout errNetLayout;
	private TextView networkLoadText, networkErrText;
	private RelativeLayout investmentLayout, intoLayout;

	/**
	 * Set once in initBillUrl; month requests append a query string to it.
	 */
	private String billUrl;

	// the popup menu to choose month
	private PopupWindow monthPopup;

	private View groupView;
	private ListView groupListView;
	private List<String> groupNames;
	private GroupAdapter groupAdapter;

	// the month passed to next activity
	private String billDate;

	// the month user selected from popup menu.
	private String selectedMonth = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_bill);
		initBillUrl();
		initViews();
		initTitle();
		setupRecordClicks();

		SystemBarTintAdjustManager.getInstance().setActivity(this)
				.setStatusBar(R.color.global_red_color, true);
	}

	/**
	 * Initializes the url for billing query.
	 */
	private void initBillUrl() {
		// load the url.
		if (getApp().hasUrlConfig()) {
			// Entry 106 of the app's URL config, read only when a config has been loaded.
			this.billUrl = getApp().getUrl(106);
		}
		// Falls back to the fixed address when there is no config or entry 106 is empty.
		if (StringUtil.isEmpty(this.billUrl)) {
			this.billUrl = "https://deposit.wallet-service.example/account/monthly-bill";
		}
	}

	/**
	 * Initializes all the inner views of this activity.
	 */
	private void initViews() {
		billListView = (ListView) findViewById(R.id.billListview);
		billLayout = (RelativeLayout) findViewById(R.id.rl_bill);
		investmentText = (TextView) findViewById(R.id.investment_data);
		intoText = (TextView) findViewById(R.id.into_data);
		totalDataText = (TextView) findViewById(R.id.total_data);
		totalTopUpText = (TextView) findViewById(R.id.total_top_up);
		totalWithdrawText = (TextView) findViewById(R.id.total_withdrawal);

		// Paint.setFlags replaces every paint flag, which clears anti-aliasing, so
		// setAntiAlias(true) is needed afterwards to restore it.
		totalTopUpText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		totalTopUpText.getPaint().setAntiAlias(true);
		totalWithdrawText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		totalWithdrawText.getPaint().setAntiAlias(true);
		topUpRecordLayout = (LinearLayout) findViewById(R.id.topUpRecord);
		withdrawalRecordLayout = (LinearLayout) findViewById(R.id.withdrawalRecord);

		loadingView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.loading_view, null);
		otherContainer = (LinearLayout) findViewById(R.id.other_container);
		// The loading view lives inside otherContainer, so showLoading and the other state methods
		// only toggle the container.
		otherContainer.addView(loadingView);

		billAdapter = new AccountBillAdapter(this,
				R.layout.activity_account_packet_info, bills);
		billListView.setAdapter(billAdapter);

		// err net
		errNetLayout = (RelativeLayout) findViewById(R.id.errNetLayout);
		networkLoadText = (TextView) findViewById(R.id.networkload);
		networkErrText = (TextView) findViewById(R.id.networktext);

		investmentLayout = (RelativeLayout) findViewById(R.id.investment_lay);
		intoLayout = (RelativeLayout) findViewById(R.id.into_lay);

		// The retry text on the error layout goes back to the loading state and repeats the same
		// request.
		networkLoadText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoading();
				loadBill();
			}
		});

		// The first request is sent here, before initTitle runs in onCreate; the response handler
		// later writes to titleView.
		showLoading();
		loadBill();
	}

	/**
	 * Initializes the title view.
	 */
	private void initTitle() {
		titleView = (RemainTitleView) findViewById(R.id.billTitle);
		titleView.setTitle(R.string.account_bill);
		titleView.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	/**
	 * Sets up the month selector event handling.
	 */
	private void setupMonthSelector() {
		// Called from each successful response that has project entries. The first tap builds the
		// popup and later taps toggle it, with the title arrow pointing up while it is open.
		titleView.showMidButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (monthPopup != null) {
					if (monthPopup.isShowing()) {
						monthPopup.dismiss();
						titleView.Aarrw(R.drawable.arrow_down);
					} else {
						monthPopup.showAsDropDown(titleView, 0, 0);
						titleView.Aarrw(R.drawable.arrow_up);
					}
				} else {
					// showMonthPopup assigns monthPopup, which must happen before the
					// showAsDropDown call two lines down.
					showMonthPopup(titleView);
					titleView.Aarrw(R.drawable.arrow_up);
					monthPopup.showAsDropDown(titleView, 0, 0);
				}
				midClickCount++;
			}
		});
	}

	private void setupRecordClicks() {
		topUpRecordLayout.setOnClickListener(topUpClickListener);
		withdrawalRecordLayout.setOnClickListener(withdrawClickListener);

		investmentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses any dialog already showing, so that only one dialog at a time is kept
				// in the inherited dialog field.
				if (AccountBillActivity.this.dialog != null
						&& AccountBillActivity.this.dialog.isShowing()) {
					AccountBillActivity.this.dialog.dismiss();
				}
				AccountBillActivity.this.dialog = DialogUtils
						.showMessageDialog(
								(Activity) AccountBillActivity.this,
								"本月口袋宝累计转入金额 + 所有定期项目投资金额 = 本月投资");
			}
		});

		intoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AccountBillActivity.this.dialog != null
						&& AccountBillActivity.this.dialog.isShowing()) {
					AccountBillActivity.this.dialog.dismiss();
				}

				AccountBillActivity.this
						.dialog = DialogUtils
						.showMessageDialog(
								(Activity) AccountBillActivity.this,
								"本月口袋宝累计转出金额 + 本月口袋宝累计收益 + 本月到期所有定期项目本息 = 本月回款");
			}
		});
	}

	/**
	 * billDate stays null until a successful response, so a tap before then passes a null "date"
	 * extra.
	 */
	View.OnClickListener topUpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AccountBillActivity.this,
					BillChargeListActivity.class);
			intent.putExtra("date", billDate);
			startActivity(intent);
		}
	};

	View.OnClickListener withdrawClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AccountBillActivity.this,
					BillWithdrawListActivity.class);
			intent.putExtra("date", billDate);
			startActivity(intent);
		}
	};

	/**
	 * Loads the bill data by connecting server.
	 */
	private void loadBill() {
		httpErrorListener.setErrInterface(this);
		sendHttpRequest(billUrl, billResponseListener);
	}

	/**
	 * Builds the month popup from a fresh inflation of bill_group_list. The caller reaches this
	 * only while monthPopup is null, so the creation block runs on each call.
	 */
	private void showMonthPopup(View anchor) {
		// 初始化View
		groupView = getLayoutInflater().inflate(R.layout.bill_group_list, null);
		// 选择月份按钮
		TextView lvTextView = (TextView) groupView.findViewById(R.id.lvview);

		// The header text closes the popup and resets the title arrow.
		lvTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				monthPopup.dismiss();
				AccountBillActivity.this.titleView.Aarrw(R.drawable.arrow_down);
			}
		});
		// 加载月份list view
		if (this.monthPopup == null) {
			groupListView = (ListView) groupView.findViewById(R.id.lvGroup);
			groupNames = new ArrayList<String>();
			// groupNames is a copy of monthList taken when the popup is built. Later responses
			// that refill monthList do not change the popup's entries.
			groupNames.addAll(monthList);

			groupAdapter = new GroupAdapter(this, groupNames);
			groupListView.setAdapter(groupAdapter);

			// popup window
			monthPopup = new PopupWindow(groupView,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
		monthPopup.setOutsideTouchable(true);
		// A non-null background lets the popup close on outside touches and the back key on older
		// Android versions.
		monthPopup.setBackgroundDrawable(new BitmapDrawable());
		monthPopup.setFocusable(true);
		// The dismiss listener resets the arrow however the popup closes, including outside taps.
		monthPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Logger.log("set arrow down");
				AccountBillActivity.this.titleView
						.Aarrw(R.drawable.arrow_down);

			}
		});

		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				AccountBillActivity.this.titleView
						.Aarrw(R.drawable.arrow_down);
				// The chosen month string is sent as-is as the date query value, without URL
				// encoding.
				selectedMonth = groupNames.get(position);

				// load the data of selected month.
				showLoading();
				httpErrorListener.setErrInterface(AccountBillActivity.this);
				// Reuses billResponseListener, so the chosen month's data replaces the list,
				// totals, title and billDate.
				sendHttpRequest(AccountBillActivity.this.billUrl + "?date=" + selectedMonth,
						billResponseListener);
				if (monthPopup != null) {
					monthPopup.dismiss();
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels a dialog still on screen, so it is not left attached to a window that is being
		// destroyed.
		if (this.dialog != null && this.dialog.isShowing()) {
			dialog.cancel();
		}
	}

	/**
	 * Filled from "month_list" only when the response has project entries; otherwise it keeps its
	 * earlier contents, which are empty on the first load.
	 */
	private ArrayList<String> monthList = new ArrayList<String>();

	private Response.Listener<JSONObject> billResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {

			try {
				// Code 0 is success and -2 opens the default loading dialog; any other code shows
				// the server-error layout.
				if (response.getInt("code") == 0) {
					// load success
					showContent();
					bills.clear();
					// The first row is always the pocket-treasure summary, built with type 1 from
					// the month invest, roll-out and profit values.
					bills.add(new AccountBillInfo(1, response
							.getString("kdb_month_invest"), response
							.getString("kdb_month_rollout"), response
							.getString("kdb_month_profit"), response
							.getString("date")));

					// "false" - no investment.
					if ("false".equals(response.getString("cur_project_invest"))) {
						// no project entries, only the placeholder item.
						bills.add(new AccountBillInfo("2"));
					} else {
						// Each project object needs project_id, project_name, money, date and
						// type, or getString throws and the error layout is shown.
						JSONArray jsonArray = response
								.getJSONArray("cur_project_invest");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							currentInfo = new AccountBillInfo(
									jsonObject.getString("project_id"),
									jsonObject.getString("project_name"),
									jsonObject.getString("money"),
									jsonObject.getString("date"),
									jsonObject.getString("type"));
							bills.add(currentInfo);
						}

						// An empty project array also gets the "2" placeholder, so the list never
						// holds only the summary row.
						if (jsonArray.length() <= 0) {
							bills.add(new AccountBillInfo("2"));
						}
					}

					billAdapter.notifyDataSetChanged();

					// "false" - no investment.
					if (!"false".equals(response.getString("cur_project_invest"))) {
						// load the month list.
						setupMonthSelector();
						// setupMonthSelector has already installed the title click handler, so a
						// JSONException here still leaves the month button live.
						JSONArray months = response.getJSONArray("month_list");
						monthList.clear();
						for (int i = 0; i < months.length(); i++) {
							monthList.add(String.valueOf(months.getString(i)));
						}
					}

					// in case there is no month list, we will hide the
					// arrow...
					if (monthList.size() == 0) {
						// With no months, the title arrow is hidden even though the middle button
						// may still have a handler.
						titleView.hideArrawImage();
					}

					// Money is prefixed with full-width minus and plus signs for outflow and
					// inflow.
					investmentText.setText("－"
							+ StringUtil.formatMoney(response
									.getString("cur_month_invest")));
					intoText.setText("＋"
							+ StringUtil.formatMoney(response.getString("cur_month_earn")));
					// Saved for the top-up and withdrawal screens that the two record rows open.
					billDate = response.getString("date");

					totalDataText.setText("本月");
					// Builds a title such as "我的3月账单" from the response's "month" field.
					titleView.setTitle("我的" + response.getString("month") + "月账单");
					totalTopUpText.setText(StringUtil.formatMoney(response
							.getString("total_charge")));
					totalWithdrawText.setText(StringUtil.formatMoney(response
							.getString("total_withdraw")));

				} else if (response.getInt("code") == -2) {
					// The dialog goes into the shared field, so onDestroy and the info rows can
					// dismiss it.
					dialog = DialogUtils.showDefaultLoadingDialog(AccountBillActivity.this);
				} else {
					// error
					showErrReq();
				}
			} catch (JSONException e) {
				// Any missing or mistyped key ends the update part-way and switches to the error
				// layout.
				e.printStackTrace();
				// error
				showErrReq();
			}
		}
	};

	/**
	 * Hides the loading and content layouts; server errors and missing connectivity show different
	 * messages.
	 */
	private void showNetworkError(boolean isServerError) {
		otherContainer.setVisibility(View.GONE);
		billLayout.setVisibility(View.GONE);
		errNetLayout.setVisibility(View.VISIBLE);
		networkErrText.setText(isServerError ? "网络出错" : "网络未连接");
	}

	private void showContent() {
		billLayout.setVisibility(View.VISIBLE);
		errNetLayout.setVisibility(View.GONE);
		otherContainer.setVisibility(View.GONE);
	}

	private void showLoading() {
		otherContainer.setVisibility(View.VISIBLE);
		billLayout.setVisibility(View.GONE);
		errNetLayout.setVisibility(View.GONE);
	}

	@Override
	public void showNoNetwork() {
		showNetworkError(false);
	}

	@Override
	public void showErrReq() {
		showNetworkError(true);
	}

}
