/*
 * Shows a user's holdings as a pie chart above a list of asset rows, and turns taps on either into
 * tracking events and follow-up screens. A caller must invoke Statistics once with the record, the
 * total and two lists of MyMenuBean. It inflates one layout, fills the chart from menuBeans and
 * the list from assetInfoList, then adds that layout as the only child that onMeasure and onLayout
 * size. The two lists are joined by key: a slice tap finds its menuBeans entry and pulses each
 * visible list row with the same key, while a row tap opens the screen for its key. setTotal,
 * freshView and relaseTotal use the chart built there, so Statistics must run first.
 */
package com.solvino.koudailicai.lib.ui.Pie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.HoldingAssetListInfoRecordNewInfo;
import com.solvino.koudailicai.domain.MyMenuBean;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.selfcenter.AccountFinished;
import com.solvino.koudailicai.view.selfcenter.holdasset.KdbRollOutAccountActivity;
import com.solvino.koudailicai.view.selfcenter.holdasset.KdbToDepositActivity;
import com.solvino.module.deposit.DepositAuthChecker;
import com.solvino.module.userhall.myfunds.MyFundsNewActivity;
import com.solvino.module.userhall.withdraw.WithdrawActivity;
import com.galvovo.codec.Logger;

import java.util.List;

public class StatisticsViewNew extends ViewGroup {
	private View view;
	private ListView lv_account_layout;
	private OnDateChangedLinstener mDateChangedListener;
	/**
	 * Rotation speed passed to the chart only in intitPieChart, so changing it after Statistics
	 * does not affect a chart that already exists.
	 */
	private float animSpeed = 7f;
	private PieChartView pieChart;
	/**
	 * Filled by initItems with one entry per menuBeans element, in the same order, so slice i, its
	 * color and menuBeans.get(i) line up.
	 */
	private String[] colors;
	private float[] perItems;
	private Context context;
	private double total;
	/**
	 * menuBeans drives the chart slices and assetInfoList drives the list rows; their order and
	 * length can differ, and only the key links them.
	 */
	private List<MyMenuBean> menuBeans;
	private List<MyMenuBean> assetInfoList;
	/**
	 * Holds the latest roll-out choice dialog so that its own item listener can cancel it; it is
	 * reassigned on each kdb tap that shows a dialog.
	 */
	private AlertDialog dialogs;
	/**
	 * Read once in Statistics; only "0" and "1" change what a kdb tap does, and any other value,
	 * including null, makes that tap do nothing.
	 */
	private String user_dep_step;
	/**
	 * These row views are overwritten by each HoldAssetAdapter.getView call for a plain row, so
	 * they refer only to the most recently bound row.
	 */
	private TextView img_left;
	private TextView tv_name;
	private TextView tv_apr;
	private TextView tv_desc;
	private TextView tv_payout;
	private TextView tv_money;
	private ImageView iv_tag;
	/**
	 * Supplies the H5 page for the experience-money row and must be non-null when that row is
	 * tapped.
	 */
	private HoldingAssetListInfoRecordNewInfo info;

	/**
	 * Builds an empty group; nothing is inflated or shown until Statistics is called.
	 */
	public StatisticsViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stores the inputs before initView because the chart and adapter read these fields. The raw
	 * List parameters are assigned unchecked, so their elements must be MyMenuBean or later reads
	 * fail with ClassCastException.
	 */
	public void Statistics(Context context, HoldingAssetListInfoRecordNewInfo info, double total,
						   List assetInfoList, List menuBeans) {
		this.context = context;
		this.info = info;
		this.total = total;
		this.assetInfoList = assetInfoList;
		this.menuBeans = menuBeans;
		user_dep_step = KDLCApplication.instance.getPreference("user_dep_type");
		initView();
		initsize();
	}

	private void initView() {
		// Inflating with a null parent drops the root's XML layout params, so addView gives it
		// this ViewGroup's default params, which onMeasure then reads.
		view = LayoutInflater.from(context).inflate(R.layout.statistics_layout_new, null);
		intitPieChart();
		this.addView(view);
	}

	/**
	 * 初始化pieView
	 */
	private void intitPieChart() {
		// 先初始化占比数据
		initItems();
		// setItemsSizes and setItemsColors below read perItems and colors, which stay null until
		// initItems has run.
		pieChart = (PieChartView) view.findViewById(R.id.parbar_view);
		pieChart.setAnimEnabled(true);
		pieChart.setItemsSizes(perItems);
		pieChart.setRotateSpeed(animSpeed);
		// The chart total is fixed at 100 so the sizes from getVirtual_per are read against a
		// scale of 100, while setActualTotal passes the real amount.
		pieChart.setTotal(100);
		pieChart.setActualTotal(total);
		pieChart.setItemsColors(colors);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int viewW = dm.widthPixels;
		// Stroke width and radius are both one 7.2th of the screen width: on a 1080 px screen,
		// 1080 / 7.2 = 150, so each is 150 px.
		double w = viewW / 7.2;
		pieChart.setStrokeWidth((int) w);
		pieChart.setRaduis((int) w);
		lv_account_layout = (ListView) view.findViewById(R.id.lv_account_layout);
		lv_account_layout.setAdapter(new HoldAssetAdapter(context, assetInfoList));
		pieChart.setOnItemSelectedListener(new OnPieChartItemSelectedLinstener() {

			/**
			 * 点击饼图的回调
			 */
			@Override
			public void onPieChartItemSelected(PieChartView mPieChart, int position, String name, float value, float per,
											   boolean isOut, float avgAngle) {
				Log.v("position", position + "");
				// Acts only when isOut is false; otherwise the callback does nothing.
				if (!isOut) {
					try {

						// 要执行的动画
						Animation animation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						animation.setDuration(1000);
						animation.setFillAfter(false);
						// position indexes menuBeans in chart order, not the list, so the key is
						// the bridge; for example, slice 2 with key "fund_money" pulses list row 4
						// if row 4 has that key.
						String title = menuBeans.get(position).getTitle();
						String key = menuBeans.get(position).getKey();
						Logger.log("====msg_click:", "点击的位置： " + position + " ,name:  " + title + " ,key:\u3000"
								+ key);
						// Scans every row instead of stopping at the first match, so all rows
						// sharing the key are pulsed.
						for (int i = 0; i < assetInfoList.size(); i++) {
							if(key.equals(assetInfoList.get(i).getKey())){
								Logger.log("====msg_click:", "点击的位置(i)： " + i + " ,name:  " + assetInfoList.get(i).getTitle() + " ,key:\u3000"
										+ assetInfoList.get(i).getKey());
								// getChildAt only returns rows that are laid out on screen and is
								// indexed from the first visible row, so a matching row that is
								// scrolled away or not yet drawn returns null and is skipped.
								View row = lv_account_layout.getChildAt(i - lv_account_layout.getFirstVisiblePosition());
								if( row !=null){
									row.findViewById(R.id.leftView).startAnimation(animation);
								}
							}
						}
						// Only these six keys send a pie-chart event; any other key skips
						// tracking.
						if(key.equals("kdb")){//口袋宝
							EventTracker.onEvent(context, "My_Possession_PieChart", "口袋宝");
						}else if(key.equals("experience_money")){//体验金
							EventTracker.onEvent(context, "My_Possession_PieChart", "体验金");
						}else if(key.equals("duein_capital")){//待收本金
							EventTracker.onEvent(context, "My_Possession_PieChart", "待收本金");
						}else if(key.equals("investing_money")){//申购中
							EventTracker.onEvent(context, "My_Possession_PieChart", "申购中");
						}else if(key.equals("duein_profits")){//未结算收益
							EventTracker.onEvent(context, "My_Possession_PieChart", "未结算收益");
						}else if(key.equals("fund_money")){//基金
							EventTracker.onEvent(context, "My_Possession_PieChart", "基金");
						}
						animation.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onTriggerClicked() {
			}
		});


		lv_account_layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position indexes assetInfoList directly, the same list the adapter
				// shows.
				MyMenuBean menuBean = assetInfoList.get(position);
				setOnItemClick(menuBean);
			}
		});

		// Shows the first slice once the chart and both listeners are set up; freshView repeats
		// this same call.
		pieChart.setShowItem(0, true, true);
	}

	/**
	 * Dispatches on the row's key; a null bean or an unknown key does nothing. The kdb dialogs
	 * cast context to BaseActivity, so context must be one.
	 */
	private void setOnItemClick(MyMenuBean menuBean) {
		if(menuBean !=null){
			String key = menuBean.getKey();
			if("kdb".equals(key)){//口袋宝
				// For step "0" the checks run in order: real name, bank card, then pay password.
				// The first one missing shows its dialog (0, 1 or 2), and the two roll-out choices
				// appear only when all three pass.
				if ("0".equals(user_dep_step)) {
					if (!KDLCApplication.instance.isRealNameVerified()) {
						DialogUtils.showRegisterGiftDialog(context, 0);
					} else if (!KDLCApplication.instance.isCardBound()) {
						DialogUtils.showRegisterGiftDialog(context, 1);
					} else if (!KDLCApplication.instance.isPayPasswordSet()) {
						DialogUtils.showRegisterGiftDialog(context, 2);
					} else {
						String[] rollOut = { getResources().getString(R.string.withdraw_to_fee),
								getResources().getString(R.string.withdraw_to_bank) };
						dialogs = DialogUtils.showProtocolDialog((BaseActivity) context, rollOut,
								new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// Closes the choice dialog before the next screen starts
										// so that it is not left open behind it.
										if (dialogs != null && dialogs.isShowing()) {
											dialogs.cancel();
										}
										if (position == 0) {
											EventTracker.onEvent(context, "My_KDB_Roll_Out", "转出到余额");

											Intent intent = new Intent(context, KdbRollOutAccountActivity.class);
											context.startActivity(intent);
										} else if (position == 1) {
											EventTracker.onEvent(context, "My_KDB_Roll_Out", "转出到银行卡");

											Intent intent = new Intent(context, WithdrawActivity.class);
											// Flags the withdrawal screen as opened from the kdb
											// row; the step "1" branch sets the same extra.
											intent.putExtra("iskdb", "1");
											context.startActivity(intent);
										}
									}
								});

					}

				} else if ("1".equals(user_dep_step)) {
					String[] rollOut = { getResources().getString(R.string.withdraw_to_fee),
							getResources().getString(R.string.withdraw_to_bank),
							getResources().getString(R.string.withdraw_to_deposit) };
					dialogs = DialogUtils.showProtocolDialog((BaseActivity) context, rollOut,
							new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									if (dialogs != null && dialogs.isShowing()) {
										dialogs.cancel();
									}
									if (position == 0) {
										if (!KDLCApplication.instance.isRealNameVerified()) {
											DialogUtils.showRegisterGiftDialog(context, 0);
										} else if (!KDLCApplication.instance.isCardBound()) {
											DialogUtils.showRegisterGiftDialog(context, 1);
										} else if (!KDLCApplication.instance.isPayPasswordSet()) {
											DialogUtils.showRegisterGiftDialog(context, 2);
										} else {
											EventTracker.onEvent(context, "My_KDB_Roll_Out", "转出到余额");

											Intent intent = new Intent(context, KdbRollOutAccountActivity.class);
											context.startActivity(intent);
										}
									} else if (position == 1) {
										if (!KDLCApplication.instance.isRealNameVerified()) {
											DialogUtils.showRegisterGiftDialog(context, 0);
										} else if (!KDLCApplication.instance.isCardBound()) {
											DialogUtils.showRegisterGiftDialog(context, 1);
										} else if (!KDLCApplication.instance.isPayPasswordSet()) {
											DialogUtils.showRegisterGiftDialog(context, 2);
										} else {
											EventTracker.onEvent(context, "My_KDB_Roll_Out", "转出到银行卡");

											Intent intent = new Intent(context, WithdrawActivity.class);
											intent.putExtra("iskdb", "1");
											context.startActivity(intent);
										}
									} else if (position == 2) {
										DepositAuthChecker depositAuthChecker = DepositAuthChecker.create(context);
										int step = depositAuthChecker.getAccountStep();
										// A checker step of 0 opens the transfer screen; any other
										// step is passed to showCheckDialog.
										if (step == 0) {
											Intent memuintent = new Intent(context, KdbToDepositActivity.class);
											context.startActivity(memuintent);
										} else {
											depositAuthChecker.showCheckDialog(step, false, false, null);
										}
									}
								}
							});
				}
			}else if("experience_money".equals(key)){//体验金
				EventTracker.onEvent(context, "My_Possession_Experience_Money");
				Intent intent;
				intent = new Intent(context, WebViewActivity.class);
				// Calls getKdb_experience_money_h5() on each use, so both info and that object
				// must be non-null.
				intent.putExtra("url", info.getKdb_experience_money_h5().getPage_h5());
				intent.putExtra("title", "我的体验金");
				// The share extras are added only when a help page is set; with an empty help page
				// the intent carries just the url and title.
				if(!StringUtil.isEmpty(info.getKdb_experience_money_h5().getHelp_page())){
					intent.putExtra("shareFlag", 3);
					intent.putExtra("help_page", info.getKdb_experience_money_h5().getHelp_page());
				}
				context.startActivity(intent);
			}else if("duein_capital".equals(key)){//待收本金
				EventTracker.onEvent(context, "Investing_product");
				Intent intent = new Intent(context, AccountFinished.class);
				context.startActivity(intent);
			}else if("investing_money".equals(key)){//申购中
				EventTracker.onEvent(context, "Investing_product");
				Intent intent = new Intent(context, AccountFinished.class);
				context.startActivity(intent);
			}else if("duein_profits".equals(key)){//未结算收益
				EventTracker.onEvent(context, "Investing_product");
				Intent intent = new Intent(context, AccountFinished.class);
				context.startActivity(intent);
			}else if("fund_money".equals(key)){//基金
				EventTracker.onEvent(context, "My_Possession_My_Fund");
				Intent intent = new Intent(context, MyFundsNewActivity.class);
				// Starts through StringUtil.startActivity, unlike the other branches, which call
				// context.startActivity.
				StringUtil.startActivity(context, intent);
			}
		}
	}

	/**
	 * Runs after initView in Statistics but its body is empty, so sizing comes from onMeasure and
	 * intitPieChart.
	 */
	private void initsize() {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Stretches only child 0, the layout added in initView, over this view; layout therefore
		// requires Statistics to have run first.
		View view = getChildAt(0);
		view.layout(0, 0, r - l, b - t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size from super.onMeasure is replaced by the full spec sizes, so this view takes the
		// whole offered space even under WRAP_CONTENT.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			ViewGroup.LayoutParams lay = child.getLayoutParams();
			int childWidthMeasureSpec;
			int childHeightMeasureSpec;
			// A positive size is exact, MATCH_PARENT takes the exact parent size, WRAP_CONTENT
			// takes at most the parent size, and anything else (such as 0) yields spec 0, which is
			// UNSPECIFIED with size 0. For example, a WRAP_CONTENT child in a 1080-wide parent
			// gets AT_MOST 1080.
			if (lay.width > 0) {
				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lay.width, MeasureSpec.EXACTLY);
			} else if (lay.width == LayoutParams.MATCH_PARENT) {
				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			} else if (lay.width == LayoutParams.WRAP_CONTENT) {
				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
			} else {
				childWidthMeasureSpec = 0;
			}
			if (lay.height > 0) {
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lay.height, MeasureSpec.EXACTLY);
			} else if (lay.height == LayoutParams.MATCH_PARENT) {
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			} else if (lay.height == LayoutParams.WRAP_CONTENT) {
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
			} else {
				childHeightMeasureSpec = 0;
			}
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
	}

	/**
	 * 根据菜单数据初始化各项的占比和颜色
	 */
	public void initItems() {
		// Float.parseFloat turns "37.5" into 37.5f, but it throws NumberFormatException for
		// non-numeric text and NullPointerException for null, which aborts the chart setup.
		perItems = new float[menuBeans.size()];
		colors = new String[menuBeans.size()];
		for (int i = 0; i < menuBeans.size(); i++) {
			perItems[i] = Float.parseFloat(menuBeans.get(i).getVirtual_per());
			colors[i] = menuBeans.get(i).getColor();
			Logger.log("====msg_statisview", "名字：" + menuBeans.get(i).getTitle() + "\t, 百分比cun:"
					+ menuBeans.get(i).getVirtual_per()  + "\t, 百分比qu： " + perItems[i] + "\t, 颜色cun： " + menuBeans.get(i).getColor()
					+ "\t, 颜色qu：" + colors[i]);

		}
	}

	/**
	 * Returns the value last stored by Statistics or setTotal.
	 */
	public double getTotal() {
		return total;
	}

	/**
	 * A total of zero or less hides the chart and clears its total; a positive one shows it with
	 * the same 100 scale and real amount used in intitPieChart. For example, setTotal(0) sets the
	 * chart to GONE.
	 */
	public void setTotal(int total) {
		this.total = total;
		if (total <= 0) {
			pieChart.setVisibility(View.GONE);
			pieChart.setTotal(0);
		} else {
			pieChart.setVisibility(View.VISIBLE);
			pieChart.setTotal(100);
			pieChart.setActualTotal(total);
		}
	}

	/**
	 * Reselects item 0, then invalidates both the chart and this group so that both redraw.
	 */
	public void freshView() {
		pieChart.setShowItem(0, true, true);
		pieChart.invalidate();
		invalidate();
	}

	public void relaseTotal() {
		// Passes 0 to the chart's own relaseTotal.
		pieChart.relaseTotal(0);
	}

	public OnDateChangedLinstener getDateChangedListener() {
		return mDateChangedListener;
	}

	public void setDateChangedListener(OnDateChangedLinstener dateChangedLinstener) {
		this.mDateChangedListener = dateChangedLinstener;
	}

	/**
	 * Binds MyMenuBean rows for the list: rows with a menutag get the tag layout and all others
	 * get a filled asset row.
	 */
	public class HoldAssetAdapter extends BaseAdapter{
		private List<MyMenuBean> valueList;
		private Context context;

		public HoldAssetAdapter(Context context, List valueList){
			this.context = context;
			this.valueList = valueList;
		}
		@Override
		public int getCount() {
			// A null list yields 0 rows; getItem and getView still index the list directly.
			return valueList==null?0:valueList.size();
		}

		@Override
		public Object getItem(int i) {
			return valueList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0, so the ids cannot tell rows apart and the click handling
			// relies on position.
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// The recycled view parameter is ignored, so each call inflates a new row.
			View convertView;
			MyMenuBean item = valueList.get(i);
			// A non-empty menutag inflates the tag layout and binds no data to it.
			if(!StringUtil.isEmpty(item.getMenutag())){
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_asset_item_tag, null);

			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_asset_item, null);
				img_left =(TextView) convertView.findViewById(R.id.leftView);
				tv_name = (TextView) convertView.findViewById(R.id.tv_asset_name);
				tv_apr = (TextView) convertView.findViewById(R.id.tv_asset_apr);
				tv_desc = (TextView) convertView.findViewById(R.id.tv_asset_desc);
				tv_payout = (TextView) convertView.findViewById(R.id.tv_asset_payout);
				tv_money = (TextView) convertView.findViewById(R.id.tv_asset_money);
				iv_tag = (ImageView) convertView.findViewById(R.id.iv_asset_tag);
				if("kdb".equals(item.getKey())){
					tv_payout.setVisibility(View.VISIBLE);
				}else{
					tv_payout.setVisibility(View.GONE);
				}
				// Color.parseColor accepts a string such as "#FF8800" but throws
				// IllegalArgumentException for text it cannot parse.
				img_left.setBackgroundColor(Color.parseColor(item.getColor()));
				tv_name.setText(item.getTitle());
				// Appends "%" to real_per, so "12.5" is shown as "12.5%".
				tv_apr.setText(item.getReal_per()+"%");
				if(StringUtil.isEmpty(item.getRemark())){
					tv_desc.setVisibility(View.GONE);
				}else{
					tv_desc.setVisibility(View.VISIBLE);
					tv_desc.setText(item.getRemark());
				}
				if("1".equals(item.getIs_arrows())){//是否配置箭头
					iv_tag.setVisibility(View.VISIBLE);
				}else{
					iv_tag.setVisibility(View.GONE);
				}
				// Formats the amount with StringUtil.formatAmount, then appends "元".
				tv_money.setText(StringUtil.formatAmount(item.getMoney())+"元");
			}
			return convertView;
		}
	}
}
