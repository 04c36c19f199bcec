/*
 * Reuses the profit screen for yesterday's earnings by replacing its title and both request URLs
 * in the constructor, which runs before onCreate reads them.
 */
package com.solvino.koudailicai.view.selfcenter.profit;

import com.solvino.koudailicai.util.config.AppConstants2;

/**
 * 昨日收益: 合计来自最近一日收益, 各项目的收益来自用户最近一次收益明细。
 */
public class LastDayProfitsActivity extends TotalProfitActivity {

	public LastDayProfitsActivity() {
		title = "昨日收益";
		grandUrl = AppConstants2.grandLastdayProfitsUrl;
		detailUrl = AppConstants2.lastdayProfitsUrl;
	}
}
