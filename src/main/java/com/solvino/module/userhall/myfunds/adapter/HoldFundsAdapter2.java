/*
 * Builds the rows of a holdings list from a list of HoldAdapterBaseInfo, choosing each row's
 * layout from the item's getLayoutType(): fund rows (0), a no-data placeholder (1), a history row
 * (2), a summary header (3) and an empty-history row (4). Each row type keeps its own holder in
 * the view's tag, so recycled views are rebound without new lookups. getView remembers the last
 * bound header view, fund row view and history holder in fields. The no-data and history rows use
 * the first two to size themselves to the screen space that is left, so the header and fund rows
 * must be laid out first, and setTopOffset should be called before the list draws. setHistoryIcon
 * works on the remembered history holder.
 */
package com.solvino.module.userhall.myfunds.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.userhall.myfunds.bean.HoldAdapterBaseInfo;
import com.solvino.module.userhall.myfunds.bean.HoldAdapterHeader;
import com.solvino.module.userhall.myfunds.bean.HoldAdapterItem;

import java.util.List;

public class HoldFundsAdapter2 extends BaseAdapter {

	/**
	 * Layout type codes returned by the items' getLayoutType(); getView switches on the literal
	 * values 0 to 4, so these numbers must stay in step with the case labels and with
	 * getViewTypeCount().
	 */
	public static int TYPE_ITEM = 0;
	public static int TYPE_NO_DATA = 1;
	public static int TYPE_HISTORY = 2;
	public static int TYPE_HEADER = 3;
	public static int TYPE_EMPTY_HISTORY = 4;

	private List<HoldAdapterBaseInfo> items;
	private Context context;

	/**
	 * Pixels above the list that the fill-height calculations subtract; zero until setTopOffset is
	 * called.
	 */
	private int topOffset = 0;

	private LayoutInflater inflater = null;

	/**
	 * Holder of the most recently bound history row; stays null until a history row has been
	 * bound.
	 */
	private HistoryHolder historyHolder;

	/**
	 * Last bound header and fund-row views; their measured heights feed the remaining-height
	 * calculations for the no-data and history rows.
	 */
	private View headerView;
	private View itemView;

	public HoldFundsAdapter2(List<HoldAdapterBaseInfo> items, Context context) {
		this.items = items;
		this.context = context;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an item when the list is reordered.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// A null or empty list reports 100 instead of reading an item; otherwise the type comes
		// from the item itself.
		return items == null || items.size() == 0 ? 100 : items.get(position)
				.getLayoutType();
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct types (0 to 4) for ListView view recycling.
		return 5;
	}

	public void setTopOffset(int topOffset) {
		this.topOffset = topOffset;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Log.i("position+++++", "++++++++++++position" + position);

		FundItemHolder fundItemHolder;

		switch (getItemViewType(position)) {
		case 0: {
			HoldAdapterItem item = (HoldAdapterItem) items.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_adapter_hold_funds, null);
				fundItemHolder = new FundItemHolder();
				fundItemHolder.root = (RelativeLayout) convertView
						.findViewById(R.id.rl);
				fundItemHolder.profitYesterdayLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_profit_yesterday);
				fundItemHolder.title = (TextView) convertView
						.findViewById(R.id.title);

				fundItemHolder.value1 = (TextView) convertView
						.findViewById(R.id.value1);

				fundItemHolder.value2 = (TextView) convertView
						.findViewById(R.id.value2);

				fundItemHolder.profitValue2 = (TextView) convertView
						.findViewById(R.id.profit_value2);

				fundItemHolder.value3 = (TextView) convertView
						.findViewById(R.id.value3);
				fundItemHolder.line = convertView.findViewById(R.id.view_line);

				convertView.setTag(fundItemHolder);
			} else {
				fundItemHolder = (FundItemHolder) convertView.getTag();
			}
			// 记录条目视图，用于计算历史区域的剩余高度
			this.itemView = convertView;

			fundItemHolder.title.setText(item.getFund_name() + "("
					+ item.getFund_id() + ")");

			fundItemHolder.value1.setText(StringUtil.formatAmount(String
					.valueOf(item.getMoney())));
			// For type "1" the rate text is cleared, because a recycled row may still show the day
			// rate from a fund of the other kind.
			if ("1".equals(item.getType())) {
				// 当日收益
				double phase_profit_amount = Double.valueOf(item
						.getProfit_yesterday());
				String yesAllIncome = "";
				// Zero counts as a gain: non-negative amounts get a leading "+" and #f03232, and
				// negative amounts keep their own minus sign in #2ccc91.
				if (phase_profit_amount >= 0) {
					yesAllIncome = "<font color=\"#f03232\">"
							+ "+" + StringUtil.formatAmount(""
							+ item.getProfit_yesterday()) + "</font>";
				} else {
					yesAllIncome = "<font color=\"#2ccc91\">"
							+ StringUtil.formatAmount(""
									+ item.getProfit_yesterday()) + "</font>";
				}
				fundItemHolder.value2.setText(Html.fromHtml(yesAllIncome));
				fundItemHolder.profitValue2.setText("");

				fundItemHolder.profitYesterdayLayout.setVisibility(View.VISIBLE);
			} else {
				// 当日收益
				double phase_profit_amount = Double.valueOf(item
						.getProfit_yesterday());
				String yesAllIncome = "";
				if (phase_profit_amount >= 0) {
					yesAllIncome = "<font color=\"#f03232\">"
							+ "+" + StringUtil.formatAmount(""
							+ item.getProfit_yesterday()) + "</font>";
				} else {
					yesAllIncome = "<font color=\"#2ccc91\">"
							+ StringUtil.formatAmount(""
									+ item.getProfit_yesterday()) + "</font>";
				}
				fundItemHolder.value2.setText(Html.fromHtml(yesAllIncome));

				// 今日盈亏
				double dayprofit = Double.valueOf(item.getDay_rate());
				// The day rate is shown in parentheses with a percent sign, for example "0.5"
				// becomes "(+0.5%)" in #f03232 and "-1.2" becomes "(-1.2%)" in #2ccc91.
				if (dayprofit >= 0) {
					yesAllIncome = "<font color=\"#f03232\">"
							+ "(" + "+" + item.getDay_rate() + "%)"
							+ "</font>";

				} else {
					yesAllIncome = "<font color=\"#2ccc91\">"
							+ "(" + item.getDay_rate() + "%)" + "</font>";

				}

				fundItemHolder.profitValue2.setText(Html
						.fromHtml(yesAllIncome));
				fundItemHolder.profitYesterdayLayout.setVisibility(View.VISIBLE);
			}

			// 持有收益
			double flow_profit = Double.valueOf(item.getFlow_profit());
			String flowMonry = "";

			// A holding profit of 0 shows as "+0…" in the gain color, the same as a positive
			// value.
			if (flow_profit >= 0) {
				flowMonry = "<font color=\"#f03232\">" + "+"
						+ StringUtil.formatAmount(item.getFlow_profit())
						+ "</font>";
			} else {
				flowMonry = "<font color=\"#2ccc91\">"
						+ StringUtil.formatAmount(item.getFlow_profit())
						+ "</font>";

			}
			fundItemHolder.value3.setText(Html.fromHtml(flowMonry));

			break;
		}
		case 3: {
			HoldAdapterHeader header = (HoldAdapterHeader) items.get(position);
			HeaderHolder headerHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_funds_new_head, parent, false);
				headerHolder = new HeaderHolder();
				headerHolder.totalMoney = (NumChangeTextView) convertView
						.findViewById(R.id.trade_total_money);
				headerHolder.underwayAmount = (TextView) convertView
						.findViewById(R.id.underway_amount_all);
				headerHolder.flowProfitAll = (TextView) convertView
						.findViewById(R.id.flow_profit_all);
				headerHolder.flowProfitYesterday = (TextView) convertView
						.findViewById(R.id.flow_profit_yesterday);
				convertView.setTag(headerHolder);
			} else {
				headerHolder = (HeaderHolder) convertView.getTag();
			}
			// Kept so the no-data and history rows can subtract the header's measured height.
			this.headerView = convertView;
			headerHolder.totalMoney.setNumText(StringUtil.formatAmount(String
					.valueOf(header.getTrade_total_money())));

			// 待确认金额
			double flow_profit = Double.valueOf(header.getUnderway_amount_all());
			String flowMonry = "";

			// The label and amount are joined into one HTML string with four spaces between them,
			// and only the amount is colored.
			if (flow_profit >= 0) {
				flowMonry = "待确认金额（元）"
						+ "    "
						+ "<font color=\"#f03232\">"
						+ StringUtil.formatAmount(""
								+ header.getUnderway_amount_all())
						+ "</font>";
			} else {
				flowMonry = "待确认金额（元）"
						+ "    "
						+ "<font color=\"#2ccc91\">"
						+ StringUtil.formatAmount(""
								+ header.getUnderway_amount_all()) + "</font>";

			}
			headerHolder.underwayAmount.setText(Html.fromHtml(flowMonry));

			double profitAllValue = Double.valueOf((header.getFlow_profit_all()));
			// The zero branch gives the same output as the positive one, so zero shows with "+" in
			// #f03232; only negative values switch color and drop the plus.
			if (profitAllValue > 0) {
				flowMonry = header.getFlow_profit_all_name()
						+ "：" + "<font color=\"#f03232" + "\">" + "+"
						+ StringUtil.formatAmount(String.valueOf(
								header.getFlow_profit_all())) + "</font>";
			} else if (profitAllValue == 0) {
				flowMonry = header.getFlow_profit_all_name()
						+ "：" + "<font color=\"#f03232" + "\">" + "+"
						+ StringUtil.formatAmount(String.valueOf(
								header.getFlow_profit_all())) + "</font>";
			} else {
				flowMonry = header.getFlow_profit_all_name()
						+ "：" + "<font color=\"#2ccc91" + "\">"
						+ StringUtil.formatAmount(String.valueOf(
								header.getFlow_profit_all())) + "</font>";
			}
			headerHolder.flowProfitAll.setText(Html.fromHtml(flowMonry));

			double profitYesterdayValue = Double.valueOf(header
					.getFlow_profit_yesterday());
			if (profitYesterdayValue > 0) {
				flowMonry = header.getFlow_profit_yesterday_name()
						+ "：" + "<font color=\"#f03232" + "\">" + "+"
						+ StringUtil.formatAmount(String.valueOf(
								header.getFlow_profit_yesterday()))
						+ "</font>";
			} else if (profitYesterdayValue == 0) {
				flowMonry = header.getFlow_profit_yesterday_name()
						+ "：" + "<font color=\"#f03232" + "\">" + "+"
						+ StringUtil.formatAmount(String.valueOf(
								header.getFlow_profit_yesterday()))
						+ "</font>";
			} else {
				flowMonry = header.getFlow_profit_yesterday_name()
						+ "：" + "<font color=\"#2ccc91" + "\">"
						+ StringUtil.formatAmount(String.valueOf(
								header.getFlow_profit_yesterday()))
						+ "</font>";
			}
			headerHolder.flowProfitYesterday.setText(Html.fromHtml(flowMonry));

			break;
		}
		case 1:
			NoDataHolder noDataHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.no_data_fund_hold,
						parent, false);
				noDataHolder = new NoDataHolder();
				convertView.setTag(noDataHolder);
			} else {
				noDataHolder = (NoDataHolder) convertView.getTag();
			}

			// Fills the screen below the header: the screenHeight preference (parsed as an int)
			// minus 125dp, topOffset and the header's measured height. Example: 1920 − 375 (125dp
			// at density 3) − 200 − 600 = 745 px. Before the header has been measured its height
			// reads 0.
			int noDataHeight = Integer.parseInt(KDLCApplication.instance
					.getPreferences().getPreference("screenHeight"))
					- StringUtil.dpToPx(context, 125) - topOffset
					- headerView.getMeasuredHeight();
			// Only results above 100 px are applied; smaller ones keep the height from the layout
			// file.
			if (noDataHeight > 100) {
				convertView.getLayoutParams().height = noDataHeight;
			}
			break;
		case 2:
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.layout_userhall_myfunds_holdhistory, parent,
						false);
				historyHolder = new HistoryHolder();
				historyHolder.historyIcon = (ImageView) convertView
						.findViewById(R.id.iv_history);

				historyHolder.tempLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_temp);
				historyHolder.blankView = convertView.findViewById(R.id.v_blank);
				// The heights defined in the layout, captured once per inflated view so every bind
				// can restore them.
				historyHolder.blankHeight = historyHolder.blankView.getLayoutParams().height;
				historyHolder.tempHeight = historyHolder.tempLayout.getLayoutParams().height;
				convertView.setTag(historyHolder);
			} else {
				historyHolder = (HistoryHolder) convertView.getTag();
			}
			// Resets both heights before any stretching, so a recycled history row does not keep a
			// stretch computed for a different list.
			ViewGroup.LayoutParams blankParams = historyHolder.blankView.getLayoutParams();
			blankParams.height = historyHolder.blankHeight;
			historyHolder.blankView.setLayoutParams(blankParams);
			ViewGroup.LayoutParams tempParams = historyHolder.tempLayout.getLayoutParams();
			tempParams.height = historyHolder.tempHeight;
			historyHolder.tempLayout.setLayoutParams(tempParams);

			// Without a measured fund row, or with two or fewer items, the layout's default
			// heights are kept.
			if (itemView == null || items.size() <= 2) {
				break;
			}
			// Counts the fund rows by taking away two entries, the header and this history row,
			// from the list size; 5 items gives 3 rows.
			int secondViewSize = items.size() - 2;
			Log.i("=====", "secondViewSize" + secondViewSize);

			// 剩余高度 = 屏幕高度 - 头部高度 - 条目高度 * 条目数 - 125dp - 顶部偏移
			int remainingHeight = Integer.parseInt(KDLCApplication.instance
					.getPreferences().getPreference("screenHeight"))
					- headerView.getMeasuredHeight()
					- itemView.getMeasuredHeight()
					* secondViewSize
					- StringUtil.dpToPx(context, 125) - topOffset;
			Log.i("=====", "secondViewSize" + secondViewSize + "surplus"
					+ remainingHeight);
			// 有剩余高度时拉伸空白区域
			if (remainingHeight > 0) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) historyHolder.blankView
						.getLayoutParams();
				// The casts require blankView to sit inside a RelativeLayout and tempLayout to be
				// the row's root, whose params come from the list.
				AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) historyHolder.tempLayout
						.getLayoutParams();
				params.height = remainingHeight + StringUtil.dpToPx(context, 10);
				layoutParams.height = remainingHeight
						+ StringUtil.dpToPx(context, 55);

				historyHolder.blankView.setLayoutParams(params);
				historyHolder.tempLayout.setLayoutParams(layoutParams);
			}

			break;
		case 4:
			EmptyHistoryHolder emptyHistoryHolder;
			// This row has nothing to bind; the holder only keeps the tag consistent for
			// recycling.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.no_data_fund_hold_histroy, parent, false);
				emptyHistoryHolder = new EmptyHistoryHolder();
				convertView.setTag(emptyHistoryHolder);
			} else {
				emptyHistoryHolder = (EmptyHistoryHolder) convertView.getTag();
			}
			break;
		}
		return convertView;
	}

	/**
	 * Works only on the most recently bound history row, so call it after the list has bound that
	 * row.
	 */
	public void setHistoryIcon(int drawableId) {
		if (historyHolder.historyIcon != null) {
			historyHolder.historyIcon.setImageResource(drawableId);
		}
	}

	private static class FundItemHolder {
		private TextView title;
		private RelativeLayout profitYesterdayLayout;
		private TextView value1;
		private TextView value2;
		private TextView profitValue2;
		private TextView value3;
		private RelativeLayout root;
		private View line;
	}

	private static class HeaderHolder {
		private NumChangeTextView totalMoney;
		private TextView underwayAmount;
		private TextView flowProfitAll;
		private TextView flowProfitYesterday;
	}

	private static class NoDataHolder {
		private TextView text;
	}

	/**
	 * blankHeight and tempHeight are the original layout heights restored before each bind.
	 */
	private static class HistoryHolder {
		private ImageView historyIcon;
		private RelativeLayout tempLayout;
		private View blankView;
		private int blankHeight;
		private int tempHeight;
	}

	private static class EmptyHistoryHolder {

	}
}
