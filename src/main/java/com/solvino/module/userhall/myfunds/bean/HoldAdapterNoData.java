/*
 * Placeholder row of layout type 1 for an empty held-funds list, exposing its fixed text as a
 * public field.
 */
package com.solvino.module.userhall.myfunds.bean;

/**
 * 持有基金列表没数据时候 显示图标的时候用的数据
 */
public class HoldAdapterNoData extends HoldAdapterBaseInfo{

	public String text = "您暂未持有基金" ;
	
	@Override
	public int getLayoutType() {
		return 1;
	}

}
