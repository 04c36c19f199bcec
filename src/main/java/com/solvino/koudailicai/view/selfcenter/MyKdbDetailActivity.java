/*
 * Shows the user's wallet-product detail screen: a list whose header displays yesterday's profit,
 * total profit, total money and invest limit, followed by menu rows built from a JSON response.
 * onCreate reads the stored deposit type and screen size, initArgs picks the home URL, and
 * initViews inflates the header, wires listeners and calls requestData. The GET response goes to
 * dataListener.bindData, which fills the header and item list and then calls showContent, or falls
 * back to showError. The inherited dataLoaded flag and contentShown decide whether a fetch hides
 * the body behind a progress view and whether errors replace the content or only show a toast. A
 * touch listener stretches the header when the user pulls down from the top of the list and
 * refreshes on release.
 */
package com.solvino.koudailicai.view.selfcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.MyKdbDetailAdapter;
import com.solvino.koudailicai.domain.MyKdbitem;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.BaseHttpErrorListener;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.product.KdbDetailActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.KdbRollOutAccountActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.KdbToDepositActivity;
import com.solvino.koudailicai.view.selfcenter.profit.kdbprofitActivity;
import com.solvino.module.deposit.DepositAuthChecker;
import com.solvino.module.userhall.paymentdetail.PaymentDetailsActivity;
import com.solvino.module.userhall.withdraw.WithdrawActivity;
import com.android.volley.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的口袋宝Activity
 * 
 */
public class MyKdbDetailActivity extends BaseActivity implements
		BaseHttpErrorListener.HttpErrorInterface {

	/**
	 * True on API levels above HONEYCOMB_MR2; passed unchanged to both places that construct the
	 * adapter.
	 */
	private static final boolean supportsNewApi = Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2;
	private ListView listView;
	private MyKdbDetailAdapter adapter;
	private RelativeLayout.LayoutParams headLayoutParams;
	private List<MyKdbitem> items;
	/**
	 * The header's resting height is screenHeight times this ratio, e.g. a 1920 px screen gives
	 * (int) 633.6 = 633 px; applyHeaderStyle, the stretch and the reset on release all derive from
	 * it.
	 */
	private float headRatio = (float) 0.33;
	private int screenHeight;
	private int screenWidth;
	private String homeUrl;

	/**
	 * While true, onScroll keeps recomputing listAtTop from the first child's top; it is cleared
	 * when the user pushes the list up during a touch and set back to true on ACTION_UP or
	 * ACTION_CANCEL.
	 */
	private boolean scrollLocked = true;
	/**
	 * Together with the per-gesture startedAtTop, this gates the header stretch in
	 * headTouchListener.
	 */
	private boolean listAtTop = true;
	/**
	 * True from ACTION_DOWN or ACTION_MOVE until ACTION_UP or ACTION_CANCEL, so the scroll
	 * listener only updates state while a finger is down.
	 */
	private boolean touching;
	/**
	 * Set when a MOVE actually stretched the header; item clicks are ignored while it is set, so a
	 * pull-to-refresh does not also open a row.
	 */
	private boolean dragged;
	private RelativeLayout headLayout;
	private RelativeLayout noNetLayout;
	private LinearLayout progressLayout;
	private RelativeLayout leftPart;
	private RelativeLayout rightPart;
	private View divider;
	private View headLine;
	private RelativeLayout totalMoneyLayout;
	private RelativeLayout investLimitLayout;
	private View paddingView;
	private TextView networkErrorText;
	private TextView reloadText;
	/**
	 * Switched to WRAP_CONTENT while loading before the first success and to MATCH_PARENT by
	 * showContent.
	 */
	private ViewGroup.LayoutParams listLayoutParams;
	/**
	 * Starts true so the first requestData call hides the body sections and shows the progress
	 * view.
	 */
	private boolean contentShown = true;
	private NumChangeTextView lastDayProfitsText;
	private NumChangeTextView totalProfitsText;
	private TextView totalMoneyText;
	private TextView investLimitText;
	/**
	 * Filled from pop_msg on each successful response and shown by the question icon dialog; it
	 * stays null until a response arrives.
	 */
	private String popMsg;
	private ImageView questionIcon;
	private RelativeLayout payCardLayout;
	private RelativeLayout investLayout;
	/**
	 * Only the values "0" and "1" give the pay card a click action; any other value makes the
	 * click do nothing.
	 */
	private String depType;

	/**
	 * Read from the launching intent in initArgs, -1 when the extra is absent.
	 */
	int backgroundImageId;
	/**
	 * Always two decimals; server amounts are divided by 100 before formatting, e.g. 12345 becomes
	 * "123.45".
	 */
	DecimalFormat moneyFormat = new DecimalFormat("0.00");
	private View headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_kdbdetail);
		depType = KDLCApplication.instance.getPreference("user_dep_type");
		// Integer.parseInt throws if the stored size is missing or not numeric, so onCreate fails
		// in that case.
		screenHeight = Integer.parseInt(KDLCApplication.instance
				.getPreferences().getString("screenHeight"));
		screenWidth = Integer.parseInt(KDLCApplication.instance
				.getPreferences().getString("screenWidth"));
		// initArgs must run before initViews, because initViews ends with requestData, which needs
		// homeUrl and dataLoaded already set.
		initArgs();
		initViews();
		// The status bar is made transparent; initViews compensates by adding the status bar
		// height to the header's top padding on KitKat and later.
		SystemBarTintAdjustManager.getInstance()
				.setActivity(MyKdbDetailActivity.this)
				.setStatusBar(R.color.transparent_true, true, null, false);
	}

	/**
	 * 初始化数据
	 */
	private void initArgs() {
		// The configured URL is used only once the URL config is ready; otherwise, or when it is
		// empty, the fixed default below is used.
		if (getApp().isUrlConfigReady()) {
			homeUrl = getApp().getUrl(245);
		}
		if (StringUtil.isEmpty(homeUrl)) {
			homeUrl = "https://deposit.app.example/wallet/home";
		}
		if (getIntent() != null) {
			backgroundImageId = getIntent().getIntExtra("backgroundImageId", -1);
		}
		// Starting as not loaded makes the first request show the progress view and makes errors
		// replace the content instead of toasting.
		dataLoaded = false;
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_kdblist);
		// Kept so requestData and showContent can swap the list height between wrap and
		// match-parent.
		listLayoutParams = listView.getLayoutParams();
		noNetLayout = (RelativeLayout) findViewById(R.id.NoNetLayout);
		progressLayout = (LinearLayout) findViewById(R.id.progressView);
		networkErrorText = (TextView) findViewById(R.id.networktext);
		reloadText = (TextView) findViewById(R.id.networkload);
		payCardLayout = (RelativeLayout) findViewById(R.id.rl_paycard);
		investLayout = (RelativeLayout) findViewById(R.id.rl_invest);
		// Inflated without a parent, so every header view is looked up through headerView rather
		// than the activity.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.activity_my_kdbdetailhead, null);
		lastDayProfitsText = (NumChangeTextView) headerView
				.findViewById(R.id.num_kdblastdayprofits);
		totalProfitsText = (NumChangeTextView) headerView
				.findViewById(R.id.num_kdbtotalprofits);
		totalMoneyText = (TextView) headerView
				.findViewById(R.id.num_kdbtotalmoney);
		investLimitText = (TextView) headerView
				.findViewById(R.id.num_kdbinvestlimit);
		questionIcon = (ImageView) headerView
				.findViewById(R.id.iv_kdbwenhao);
		headLayout = (RelativeLayout) headerView.findViewById(R.id.rl_head);
		// This same params object is mutated by the stretch and reset code, then reapplied with
		// setLayoutParams.
		headLayoutParams = (LayoutParams) headLayout.getLayoutParams();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			headLayout.setPadding(headLayout.getPaddingLeft(), headLayout.getPaddingTop()
					+ StringUtil.getStatusBarHeight(this),
					headLayout.getPaddingRight(), headLayout.getPaddingBottom());
		}
		leftPart = (RelativeLayout) headerView.findViewById(R.id.rl_leftpart);
		rightPart = (RelativeLayout) headerView.findViewById(R.id.rl_rightpart);
		divider = headerView.findViewById(R.id.line);
		headLine = headerView.findViewById(R.id.v_linehead);
		totalMoneyLayout = (RelativeLayout) headerView
				.findViewById(R.id.rl_kdbtotalmoney);
		investLimitLayout = (RelativeLayout) headerView
				.findViewById(R.id.rl_kdbinvestlimit);
		paddingView = headerView.findViewById(R.id.paddingView);
		initTitle();
		bindListeners();
		// Added as a non-selectable header before setAdapter, so it takes list position 0 and item
		// clicks subtract one to reach items.
		listView.addHeaderView(headerView, null, false);
		// bindData clears and refills this list and then calls notifyDataSetChanged on the
		// adapter.
		items = new ArrayList<MyKdbitem>();
		adapter = new MyKdbDetailAdapter(MyKdbDetailActivity.this, items,
				supportsNewApi);
		listView.setAdapter(adapter);
		// Routes network failures from the inherited helper to showNoNetwork and showErrReq below.
		httpErrorHelper.setErrInterface(this);
		requestData();
	}

	/**
	 * 初始化标题栏
	 **/
	private void initTitle() {
		// The title bar lives inside the list header, so it scrolls with the list; its transparent
		// background lets the header background show through.
		titleView = (TitleView) headerView.findViewById(R.id.loantitle);
		titleView.findViewById(R.id.title_view)
				.setBackgroundColor(Color.TRANSPARENT);
		titleView.setTitle("口袋宝");
		titleView.showLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	/**
	 * Restores the normal background and resting height that the loading and error states replaced
	 * with a plain red color.
	 */
	private void applyHeaderStyle() {
		headLayout.setBackgroundResource(R.drawable.background_my);
		headLayoutParams.height = (int) (screenHeight * headRatio);
		headLayout.setLayoutParams(headLayoutParams);
	}

	private void bindListeners() {
		listView.setOnTouchListener(headTouchListener);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only updated while a finger is down, so a fling after release does not change
				// listAtTop.
				if (touching) {
					listAtTop = StringUtil.isListViewAtTop(listView);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Once unlocked, every scroll marks the list as not at the top, which keeps the
				// stretch off until ACTION_UP re-locks it.
				if (!scrollLocked) {
					listAtTop = false;
				} else if (firstVisibleItem == 0
						&& listView.getChildCount() > 0) {
					View firstChild = listView.getChildAt(0);
					// A negative top while touching means the user pushed content upward, e.g. the
					// header at -10 px, so the lock is released; otherwise the list is at the top
					// only when that top is exactly 0.
					if (touching && firstChild.getTop() < 0) {
						scrollLocked = false;
					} else {
						listAtTop = firstChild.getTop() == 0;
					}
				}
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!dragged) {
					// Position 0 is the header, so position 3 maps to items index 2; the range
					// check below rejects the header and anything past the list.
					int index = position - 1;
					if (index >= 0 && index < items.size()) {
						// Only the profit_detail and trade_record keys open a screen; other rows,
						// such as kdb_asset_name, do nothing here.
						if ("profit_detail".equals(items.get(index).getKey())) {
							EventTracker.onEvent(MyKdbDetailActivity.this,
									"My_KDB_ProfitsDetail");
								Intent intent = new Intent(MyKdbDetailActivity.this,
										 kdbprofitActivity.class);
								startActivity(intent);
						} else if ("trade_record".equals(items.get(index)
								.getKey())) {
							EventTracker.onEvent(MyKdbDetailActivity.this,
									"My_KDB_TradeRecord");
							Intent intent = new Intent(MyKdbDetailActivity.this,
									PaymentDetailsActivity.class);
							intent.putExtra("activity", "MyKdbDetailActivity");
							intent.putExtra("iskdb", 1);
							startActivity(intent);
						}
					}
				}
			}
		});
		investLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.onEvent(MyKdbDetailActivity.this,
						"My_KDB_Roll_In");
				Intent intent = new Intent();
				intent.setClass(MyKdbDetailActivity.this, KdbDetailActivity.class);
				startActivity(intent);
			}
		});
		payCardLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For deposit type "0" the sign, recharge and invest steps are checked in that
				// order, and the first unfinished one shows the gift dialog with index 0, 1 or 2;
				// only when all are done does the two-option transfer menu open.
				if ("0".equals(depType)) {
					if (!KDLCApplication.instance.isSignStepDone()) {
						DialogUtils.showRegisterGiftDialog(
								MyKdbDetailActivity.this, 0);
					} else if (!KDLCApplication.instance.isRechargeStepDone()) {
						DialogUtils.showRegisterGiftDialog(
								MyKdbDetailActivity.this, 1);
					} else if (!KDLCApplication.instance.isInvestStepDone()) {
						DialogUtils.showRegisterGiftDialog(
								MyKdbDetailActivity.this, 2);
					} else {
						String[] menu_list = new String[] {
								getResources().getString(
										R.string.withdraw_to_fee),
								getResources().getString(
										R.string.withdraw_to_bank) };
						// The dialog is stored in the inherited field so the item listener can
						// cancel it before starting the next screen.
						dialog = DialogUtils
								.showProtocolDialog(MyKdbDetailActivity.this,
										menu_list, new OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												dialog.cancel();
												// Position 0 transfers out to the balance, position
												// 1 to a bank card.
												if (position == 0) {
													EventTracker
															.onEvent(
																	MyKdbDetailActivity.this,
																	"My_KDB_Roll_Out",
																	"转出到余额");
													Intent intent = new Intent(
															MyKdbDetailActivity.this,
															KdbRollOutAccountActivity.class);
													startActivity(intent);
												} else if (position == 1) {
													EventTracker
															.onEvent(
																	MyKdbDetailActivity.this,
																	"My_KDB_Roll_Out",
																	"转出到银行卡");
													Intent intent = new Intent(
															MyKdbDetailActivity.this,
															WithdrawActivity.class);
													intent.putExtra("iskdb",
															"1");
													startActivity(intent);
												}
											}
										});
					}
				} else if ("1".equals(depType)) {
					// For deposit type "1" the menu opens at once with three options; the first
					// two apply the same sign, recharge and invest step checks per option, while
					// the third uses DepositAuthChecker instead.
					String[] menu_list = new String[] {
							getResources()
									.getString(R.string.withdraw_to_fee),
							getResources().getString(
									R.string.withdraw_to_bank),
							getResources().getString(
									R.string.withdraw_to_deposit) };
					dialog = DialogUtils.showProtocolDialog(
							MyKdbDetailActivity.this, menu_list,
							new OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									dialog.cancel();
									if (position == 0) {
										if (!KDLCApplication.instance
												.isSignStepDone()) {
											DialogUtils
													.showRegisterGiftDialog(
															MyKdbDetailActivity.this,
															0);
										} else if (!KDLCApplication
												.instance.isRechargeStepDone()) {
											DialogUtils
													.showRegisterGiftDialog(
															MyKdbDetailActivity.this,
															1);
										} else if (!KDLCApplication
												.instance.isInvestStepDone()) {
											DialogUtils
													.showRegisterGiftDialog(
															MyKdbDetailActivity.this,
															2);
										} else {
											EventTracker
													.onEvent(
															MyKdbDetailActivity.this,
															"My_KDB_Roll_Out",
															"转出到余额");
											Intent intent = new Intent(
													MyKdbDetailActivity.this,
													KdbRollOutAccountActivity.class);
											startActivity(intent);
										}
									} else if (position == 1) {
										if (!KDLCApplication.instance
												.isSignStepDone()) {
											DialogUtils
													.showRegisterGiftDialog(
															MyKdbDetailActivity.this,
															0);
										} else if (!KDLCApplication
												.instance.isRechargeStepDone()) {
											DialogUtils
													.showRegisterGiftDialog(
															MyKdbDetailActivity.this,
															1);
										} else if (!KDLCApplication
												.instance.isInvestStepDone()) {
											DialogUtils
													.showRegisterGiftDialog(
															MyKdbDetailActivity.this,
															2);
										} else {
											EventTracker
													.onEvent(
															MyKdbDetailActivity.this,
															"My_KDB_Roll_Out",
															"转出到银行卡");
											Intent intent = new Intent(
													MyKdbDetailActivity.this,
													WithdrawActivity.class);
											intent.putExtra("iskdb", "1");
											startActivity(intent);
										}
									} else if (position == 2) {
										DepositAuthChecker accountChecker = DepositAuthChecker
												.create(MyKdbDetailActivity.this);
										 int flag = accountChecker
										 .getAccountStep();
										 // A nonzero step means an account step is outstanding, so
										 // the checker shows its dialog; zero opens the
										 // transfer-to-deposit screen.
										 if (flag != 0) {
										 accountChecker.showCheckDialog(flag,
										 false, false, null);
										 } else {
										 Intent intent = new Intent(
										 MyKdbDetailActivity.this,
										 KdbToDepositActivity.class);
										 startActivity(intent);
										 }
									}
								}
							});
				}
			}
		});
		questionIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.onEvent(
						MyKdbDetailActivity.this,
						"My_KDB_InvestLimitExplanation");
				// Shows popMsg from the last successful response; the button listener dismisses
				// the dialog only if it is still showing.
				dialog = DialogUtils.showListenerDialog(
						MyKdbDetailActivity.this, new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						}, popMsg);
			}
		});
		reloadText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the same request; with dataLoaded still false it shows the progress view
				// again.
				requestData();
			}
		});
	}

	// 列表在顶部时下拉拉伸头部，松手后恢复高度并刷新数据
	private OnTouchListener headTouchListener = new OnTouchListener() {
		// checked, startedAtTop, downY and deltaY persist across events of one gesture and are
		// reset at its end.
		private boolean checked = false;
		private boolean startedAtTop;
		private boolean dragging = false;
		private float downY = 0;
		private float deltaY = 0;
		private int newHeight;

		@Override
		public boolean onTouch(View v, final MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// dragged is cleared on every DOWN and MOVE and set again only if that MOVE
				// stretches, so it reflects the last move before the click.
				dragged = false;
				touching = true;
				// startedAtTop is sampled only once per gesture, on the first DOWN or MOVE, and
				// re-armed on ACTION_UP or ACTION_CANCEL. A stretch can only begin if the gesture
				// started with the list at the top.
				if (!checked) {
					startedAtTop = StringUtil.isListViewAtTop(listView);
					MyKdbDetailActivity.this.listAtTop = startedAtTop;
					checked = true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				touching = false;
				scrollLocked = true;
				checked = false;
				break;
			default:
				break;
			}
			// Both must hold: the gesture began at the top and the list is still at the top now.
			if (startedAtTop && MyKdbDetailActivity.this.listAtTop) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// A downY below 1 means no DOWN was recorded in this branch, e.g. after a
					// reset, so the first MOVE becomes the origin.
					if (downY < 1) {
						downY = event.getY();
					}
					deltaY = event.getY() - downY;
					if (deltaY > 0) {
						dragging = true;
						// The header grows by 40% of the drag distance, e.g. screenHeight 2000
						// gives 660 px at rest, and a 100 px drag gives 660 + 40 = 700 px.
						newHeight = (int) (screenHeight * headRatio + deltaY * 0.4F);
						// Skips the relayout when the height has not changed.
						if (newHeight != headLayoutParams.height) {
							headLayoutParams.height = newHeight;
							headLayout.setLayoutParams(headLayoutParams);
						}
						dragged = true;
					}
					// While stretching, the MOVE is consumed so the list does not also scroll.
					// dragging is cleared only on ACTION_UP or ACTION_CANCEL in this branch.
					return dragging;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// A refresh is posted only on ACTION_UP with the finger below its start point,
					// not on cancel; the 50 ms delay lets the height reset below be applied first.
					if (event.getAction() == MotionEvent.ACTION_UP
							&& event.getY() > downY) {
						rootView.postDelayed(new Runnable() {

							@Override
							public void run() {
								requestData();
							}
						}, 50);
					}
					// Both UP and CANCEL restore the resting height and clear the drag state.
					headLayoutParams.height = (int) (screenHeight * headRatio);
					headLayout.setLayoutParams(headLayoutParams);
					downY = 0;
					deltaY = 0;
					dragging = false;
					break;
				}
			}
			return false;
		}
	};

	private Response.Listener<JSONObject> dataListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			bindData(response);
		}

		// A code of 0 means success, -2 shows the session-expired dialog, and any other code shows
		// the server message.
		public void bindData(JSONObject result) {
			try {
				if (result.getInt("code") == 0) {
					// These formatted strings are used only to measure length for font sizing; the
					// displayed numbers come from moneyFormat below.
					String lastProfits = StringUtil
							.formatAmount(result
									.getDouble("kdb_lastday_profits") + "");
					String totalProfits = StringUtil.formatAmount(result
							.getDouble("kdb_total_profits") + "");
					popMsg = result.optString("pop_msg");
					int maxLength = Math.max(lastProfits.length(),
							totalProfits.length());
					// Pixels available per character: e.g. a 1080 px screen at density 3 gives
					// (1080 - 420) / 8 characters = 82 px.
					int tempWidth = (screenWidth - StringUtil.dpToPx(
							MyKdbDetailActivity.this, 140))
							/ maxLength;
					// Below 45 dp per character the width itself is used as the pixel size,
					// clamped to at least 25 sp; at 45 dp or more the size is 45 sp. In the
					// example 82 px lies between 75 and 135 px, so 82 px is used.
					if (tempWidth < StringUtil.dpToPx(MyKdbDetailActivity.this,
							45)) {
						if (tempWidth > StringUtil.dpToPx(
								MyKdbDetailActivity.this, 25)) {
							lastDayProfitsText.setTextSize(
									TypedValue.COMPLEX_UNIT_PX, tempWidth);
							totalProfitsText.setTextSize(
									TypedValue.COMPLEX_UNIT_PX, tempWidth);
						} else {
							lastDayProfitsText.setTextSize(
									TypedValue.COMPLEX_UNIT_SP, 25);
							totalProfitsText.setTextSize(
									TypedValue.COMPLEX_UNIT_SP, 25);
						}
					} else {
						lastDayProfitsText.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 45);
						totalProfitsText.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 45);
					}
					lastDayProfitsText.setNumText(moneyFormat.format(result
							.getDouble("kdb_lastday_profits") / 100));
					totalProfitsText.setNumText(moneyFormat.format(result
							.getDouble("kdb_total_profits") / 100));
					totalMoneyText.setText(moneyFormat.format(result
							.getDouble("kdb_total_money") / 100));
					investLimitText.setText(moneyFormat.format(result
							.getDouble("kdb_invest_limit") / 100));
					// Clearing in place keeps the list passed to the adapter as the one being
					// refilled.
					if (items == null) {
						items = new ArrayList<MyKdbitem>();
					} else {
						items.clear();
					}
					// The asset row is added first, only when its name is nonempty, with its URL
					// stored as the skip code.
					if (!StringUtil.isEmpty(result
							.optString("kdb_asset_name"))) {
						MyKdbitem kdbItem = new MyKdbitem("kdb_asset_name",
								result.optString("kdb_asset_name"));
						kdbItem.setSkip_code(result.optString("kdb_asset_url"));
						items.add(kdbItem);
					}
					// Rows follow the iterator order of menu.list keys; a missing menu or list
					// goes to the outer catch after the header numbers are already set, while a
					// failing key stops the loop but keeps earlier rows.
					Iterator<String> listKeys = result.getJSONObject("menu")
							.getJSONObject("list").keys();
					try {
						while (listKeys.hasNext()) {
							String key = listKeys.next();
							items.add(new MyKdbitem(key, result.getJSONObject(
									"menu").getJSONObject("list")
									.getString(key)));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (adapter == null) {
						adapter = new MyKdbDetailAdapter(
								MyKdbDetailActivity.this, items, supportsNewApi);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// After the first success, later failures only toast and later refreshes skip
					// the progress view.
					dataLoaded = true;
					showContent();
				} else if (result.getInt("code") == -2) {
					// Before any success the error layout replaces the content; afterward the
					// existing content stays and only the dialog appears.
					if (!dataLoaded) {
						showErrReq();
					}
					dialog = DialogUtils
							.showSessionExpiredDialog(MyKdbDetailActivity.this);
				} else {
					if (!dataLoaded) {
						showErrReq();
					}
					dialog = DialogUtils.showMessageDialog(
							activity, result.getString("message"));
				}
			} catch (JSONException e) {
				// Any JSONException, including a missing code or amount, reports a server error;
				// showError decides from dataLoaded whether that is a full error layout or a
				// toast.
				showErrReq();
				e.printStackTrace();
			}
		}
	};

	@Override
	public void showNoNetwork() {
		showError(false);
	}

	@Override
	public void showErrReq() {
		showError(true);
	}

	/**
	 * Before the first success every body section is hidden and the error layout shows which kind
	 * of failure occurred; afterward only a toast is shown.
	 */
	private void showError(boolean isServerError) {
		if (!dataLoaded) {
			noNetLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			leftPart.setVisibility(View.GONE);
			rightPart.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			headLine.setVisibility(View.GONE);
			totalMoneyLayout.setVisibility(View.GONE);
			investLimitLayout.setVisibility(View.GONE);
			paddingView.setVisibility(View.GONE);
			payCardLayout.setVisibility(View.GONE);
			investLayout.setVisibility(View.GONE);
			headLayout.setBackgroundResource(R.color.global_red_color);
			networkErrorText
					.setText(isServerError ? "网络出错" : "网络未连接");
		} else {
			DialogUtils
					.showShortToast((Context) activity,
							isServerError ? "网络出错，请稍后再试"
									: "网络未连接，请检查网络设置后再试");
		}
	}

	/**
	 * The body is rebuilt only when a loading or error state hid it; the error and progress views
	 * are hidden on every call.
	 */
	private void showContent() {
		if (!contentShown) {
			applyHeaderStyle();
			listLayoutParams.height = LayoutParams.MATCH_PARENT;
			listView.setLayoutParams(listLayoutParams);
			leftPart.setVisibility(View.VISIBLE);
			rightPart.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			headLine.setVisibility(View.VISIBLE);
			totalMoneyLayout.setVisibility(View.VISIBLE);
			investLimitLayout.setVisibility(View.VISIBLE);
			paddingView.setVisibility(View.VISIBLE);
			payCardLayout.setVisibility(View.VISIBLE);
			investLayout.setVisibility(View.VISIBLE);
			contentShown = true;
		}
		noNetLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
	}

	/**
	 * 获取数据
	 */
	private void requestData() {
		if (!dataLoaded) {
			if (contentShown) {
				listLayoutParams.height = LayoutParams.WRAP_CONTENT;
				listView.setLayoutParams(listLayoutParams);
				headLayout.setBackgroundResource(R.color.global_red_color);
				leftPart.setVisibility(View.GONE);
				rightPart.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				headLine.setVisibility(View.GONE);
				totalMoneyLayout.setVisibility(View.GONE);
				investLimitLayout.setVisibility(View.GONE);
				paddingView.setVisibility(View.GONE);
				payCardLayout.setVisibility(View.GONE);
				investLayout.setVisibility(View.GONE);
				contentShown = false;
			}
			progressLayout.setVisibility(View.VISIBLE);
			noNetLayout.setVisibility(View.GONE);
		}
		// The response always goes to dataListener; failures reach showNoNetwork or showErrReq
		// through the error helper.
		requestGet(homeUrl, dataListener);

	}
}
