/*
 * Shows each HoldingAssetListInfoRecord as a single StatisticsView row. On first inflate, the
 * chart height is set from the stored "screenHeight" preference. On every call, the record's
 * percentage strings, formatted amounts, experience dates and invest limit are written into
 * adapter fields and passed, together with the total, to StatisticsView.Statistics. Those fields
 * are overwritten on each getView call rather than held per row.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.HoldingAssetListInfoRecord;
import com.solvino.koudailicai.lib.ui.Pie.StatisticsView;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;

import java.util.List;

/**
 * 资产信息
 * 
 */
public class HoldingAssetListInfoAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater = null;
	private List<HoldingAssetListInfoRecord> items;
	/**
	 * itemc holds the parsed chart values in this order: kdb, due-in capital, investing, due-in
	 * profits, experience, fund. typec and typeMoney use a different order: kdb, experience,
	 * due-in capital, investing, due-in profits, fund.
	 */
	private float[] itemc = new float[6];
	private String[] typec = new String[6];
	private String[] typeMoney = new String[6];
	private Context context;
	private String experienceDate;
	private String kdbInvestLimit;

	public HoldingAssetListInfoAdapter(Context context, List items) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AmountHolder holder = null;
		HoldingAssetListInfoRecord block = items.get(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.holdingasset_list_item_f, null);
			holder = new AmountHolder();
			holder.roundStatisticsView = (StatisticsView) convertView
					.findViewById(R.id.parbar_view);

			// 获取屏幕高度,设置高度
			ViewGroup.LayoutParams params = holder.roundStatisticsView.getLayoutParams();

			// The preference string is parsed with Integer.parseInt, so a non-numeric value throws
			// NumberFormatException. The height is set only when the view is inflated, not on
			// reuse.
			params.height = Integer
					.parseInt(KDLCApplication.instance.getPreferences()
							.getPreference("screenHeight"));

			holder.roundStatisticsView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (AmountHolder) convertView.getTag();
		}

		// 准备数据
		{
			// 数据初始化
			// 比例
			typec[0] = block.getKdbRealPer();
			typec[1] = block.getKdbExperienceRealPer();// 体验金
			typec[2] = block.getDueinCapitalRealPer();// 待收本金
			typec[3] = block.getInvestingMoneyRealPer();// 投资中资金
			typec[4] = block.getDueinProfitsRealPer();// 待收收益
			typec[5] = block.getFundApr();// 基金

			// 金额
			typeMoney[0] = StringUtil.formatMoney(block.getKdbTotalMoney());
			typeMoney[1] = StringUtil.formatMoney(block.getKdbExperienceMoney());
			typeMoney[2] = StringUtil.formatMoney(block.getKdbDueinCapital());
			typeMoney[3] = StringUtil.formatMoney(block.getKdbInvestingMoney());
			typeMoney[4] = StringUtil.formatMoney(block.getKdbDueinProfits());
			typeMoney[5] = StringUtil.formatMoney(block.getFundMoney());

			// The start and end dates are joined with a single space.
			experienceDate = block.getKdbExperienceMoneyStartDate() + " "
					+ block.getKdbExperienceMoneyEndDate();

			kdbInvestLimit = block.getKdbInvestLimit();

			// Exactly "0.00" maps to 0 without parsing. Any other string goes through
			// Float.parseFloat, so null or non-numeric text throws.
			if ("0.00".equals(block.getKdbVirtualPer()))
				itemc[0] = 0;
			else
				itemc[0] = Float.parseFloat(block.getKdbVirtualPer());

			if ("0.00".equals(block.getDueinCapitalVirtualPer()))
				itemc[1] = 0;
			else
				itemc[1] = Float.parseFloat(block.getDueinCapitalVirtualPer());

			if ("0.00".equals(block.getInvestingMoneyVirtualPer()))
				itemc[2] = 0;
			else
				itemc[2] = Float.parseFloat(block.getInvestingMoneyVirtualPer());

			if ("0.00".equals(block.getDueinProfitsVirtualPer()))
				itemc[3] = 0;
			else
				itemc[3] = Float.parseFloat(block.getDueinProfitsVirtualPer());

			if ("0.00".equals(block.getKdbExperienceVirtualPer()))
				itemc[4] = 0;
			else
				itemc[4] = Float.parseFloat(block
						.getKdbExperienceVirtualPer());

			// itemc[5] is parsed from getFundApr, the same string that is shown as typec[5].
			if ("0.00".equals(block.getFundApr()))
				itemc[5] = 0;
			else
				itemc[5] = Float.parseFloat(block
						.getFundApr());
			// getTotalHoldMoney is parsed as a double only here, after all the arrays are filled.
			holder.roundStatisticsView.Statistics(context, itemc,
					Double.parseDouble(block.getTotalHoldMoney()), typec,
					typeMoney, experienceDate, kdbInvestLimit,block.getFinancialFundsUrl(),block.getHelp_page());
		}
		return convertView;
	}

	private static class AmountHolder {
		private StatisticsView roundStatisticsView;
	}
}
