/*
 * Marks the list row of layout type 2 that introduces the historical-holdings section; it carries
 * no data of its own.
 */
package com.solvino.module.userhall.myfunds.bean;

public class HoldAdapterHistoryLayout extends HoldAdapterBaseInfo
{
	public HoldAdapterHistoryLayout()
	{
		super();
	}

	/**
	 * "历史持有，赎回全部份额后，在此显示"  这个 layout
	 */

	@Override
	public int getLayoutType()
	{
		return 2;
	}

}
