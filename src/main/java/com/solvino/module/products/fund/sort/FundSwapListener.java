/*
 * Callback reporting a swap from one SortType to another, along with a key and a startChange flag.
 */
package com.solvino.module.products.fund.sort;

import com.solvino.module.products.fund.view.FundSortPopupWindow.SortType;

public interface FundSwapListener {
	void onSwapped(SortType from, SortType to, String key, boolean startChange);
}
