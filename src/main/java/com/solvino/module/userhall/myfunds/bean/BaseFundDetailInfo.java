package com.solvino.module.userhall.myfunds.bean;

/**
 * Base of the fund detail rows; a subclass picks its row kind by overriding getInfoType.
 */
public class BaseFundDetailInfo {
	
	/**
	 * 	0:表头 1:收益记录 2:交易记录
	 */
	public int getInfoType() {
		// Returns 0, the header kind, unless a subclass overrides it.
		return 0;
	}
}
