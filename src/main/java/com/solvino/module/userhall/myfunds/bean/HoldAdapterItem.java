/*
 * Holds one fund row of the held or historical holdings list, layout type 0, as display-ready
 * strings: name, IDs, net value, rate, amounts and each value's label. It is filled either through
 * the twelve-argument constructor or through the no-arg constructor plus setters. The same class
 * is the element type of the lists in both MyFundsHoldResultBean and MyFundsHistoryResultBean.
 */
package com.solvino.module.userhall.myfunds.bean;

/**
 * 持有基金列表和详情的 item 专用数据
 */
public class HoldAdapterItem extends HoldAdapterBaseInfo{

	/** 累计收益或者持有总额 */
	private String flow_profit ;
	/** 昨日收益 */
	private String money ;
	/** 持有基金的盈亏标志 和 全部赎回的单位净值 */
	private String profit_yesterday ;
	
	public String getAmount_name()
	{
		return amount_name;
	}
	public void setAmount_name(String amount_name)
	{
		this.amount_name = amount_name;
	}
	public String getDay_rate()
	{
		return day_rate;
	}
	public void setDay_rate(String day_rate)
	{
		this.day_rate = day_rate;
	}
	public String getDay_rate_name()
	{
		return day_rate_name;
	}
	public void setDay_rate_name(String day_rate_name)
	{
		this.day_rate_name = day_rate_name;
	}
	public String getFlow_profit_name()
	{
		return flow_profit_name;
	}
	public void setFlow_profit_name(String flow_profit_name)
	{
		this.flow_profit_name = flow_profit_name;
	}
	public String getFund_id()
	{
		return fund_id;
	}
	public void setFund_id(String fund_id)
	{
		this.fund_id = fund_id;
	}
	public String getFund_name()
	{
		return fund_name;
	}
	public void setFund_name(String fund_name)
	{
		this.fund_name = fund_name;
	}
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getNav()
	{
		return nav;
	}
	public void setNav(String nav)
	{
		this.nav = nav;
	}
	
	public String getType()
	{
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public String getFlow_profit()
	{
		return flow_profit;
	}
	public void setFlow_profit(String flow_profit)
	{
		this.flow_profit = flow_profit;
	}
	public String getMoney()
	{
		return money;
	}
	public void setMoney(String money)
	{
		this.money = money;
	}
	public String getProfit_yesterday()
	{
		return profit_yesterday;
	}
	public void setProfit_yesterday(String profit_yesterday)
	{
		this.profit_yesterday = profit_yesterday;
	}

	/**
	 * These nine fields are declared after their accessors but behave like the three above, and
	 * all start as null.
	 */
	private String amount_name ;
	private String day_rate ;
	private String day_rate_name ;
	private String flow_profit_name ;
	private String fund_id ;
	private String fund_name ;
	private String id ;
	private String nav ;
	private String type ; 

	/**
	 * 0 selects the plain fund-item layout among the adapter row kinds 0 to 4.
	 */
	@Override
	public int getLayoutType()
	{
		return 0;
	}
	/**
	 * Parameters take the lower block of fields first and the three upper fields last, all
	 * Strings, so swapped arguments compile without error; for example, money is the eleventh
	 * argument, not next to amount_name.
	 */
	public HoldAdapterItem(String amount_name, String day_rate, String day_rate_name, String flow_profit_name, String fund_id, String fund_name, String id, String nav, String type, String flow_profit, String money, String profit_yesterday)
	{
		super();
		this.amount_name = amount_name;
		this.day_rate = day_rate;
		this.day_rate_name = day_rate_name;
		this.flow_profit_name = flow_profit_name;
		this.fund_id = fund_id;
		this.fund_name = fund_name;
		this.id = id;
		this.nav = nav;
		this.type = type;
		this.flow_profit = flow_profit;
		this.money = money;
		this.profit_yesterday = profit_yesterday;
	}
	/**
	 * Leaves every field null so values can be set one at a time.
	 */
	public HoldAdapterItem()
	{
		super();
	}
	
}
