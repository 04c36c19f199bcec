/*
 * Placeholder row of layout type 4 for an empty history section, carrying a fixed private text.
 */
package com.solvino.module.userhall.myfunds.bean;

/**
 * 历史持有没数据时候 显示暂无历史持有提示的时候用的数据
 */
public class HoldAdapterHistoryNoData extends HoldAdapterBaseInfo
{

	private String text = "暂无历史持有";

	@Override
	public int getLayoutType()
	{
		return 4;
	}

}
