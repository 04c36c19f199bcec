/*
 * Callback told which SortType and display name were chosen.
 */
package com.solvino.module.products.fund.sort;

import com.solvino.module.products.fund.view.FundSortPopupWindow.SortType;

public interface FundSelectListener {
	void onSelected(SortType type, String name);
}
