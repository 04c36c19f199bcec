/*
 * Callback given both the previous and the current ZiXuanFundsInfo lists when a fund list changes.
 */
package com.solvino.module.products.fund.sort;

import com.solvino.module.userhall.myfunds.bean.ZiXuanFundsInfo;

import java.util.List;

public interface FundListListener {
	void onListChanged(List<ZiXuanFundsInfo> oldList, List<ZiXuanFundsInfo> currList);
}
