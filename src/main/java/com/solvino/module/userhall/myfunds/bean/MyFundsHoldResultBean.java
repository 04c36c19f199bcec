/*
 * Response body for the held-funds screen: the list of HoldAdapterItem rows plus the portfolio
 * summary of cumulative and yesterday's profit with their labels, trading money and money in
 * transit. The six summary fields match HoldAdapterHeader's fields in type and in constructor
 * order, so a header row can be built by passing these getters straight across. Both constructors
 * call super(); the no-arg one leaves the doubles at 0.0 and the strings and list null.
 */
package com.solvino.module.userhall.myfunds.bean;

import app.http.request.HttpResponse2;

import java.util.List;

/**
 * 持有基金业务专用
 */
public class MyFundsHoldResultBean extends HttpResponse2{

	/**
	 * 每个基金item的集合 
	 */
	private List<HoldAdapterItem> fund_holding_list ;
	/**
	 * 累计收益
	 */
	private double flow_profit_all ;
	/**
	 * 累计收益 显示内容
	 */
	private String flow_profit_all_name ;
	/**
	 * 昨日收益
	 */
	private double flow_profit_yesterday ;
	/**
	 * 昨日收益 显示内容
	 */
	private String flow_profit_yesterday_name ;
	/**
	 * 交易资金
	 */
	private double trade_total_money ;
	/**
	 * 交易在途
	 */
	private double underway_amount_all ;
	/**
	 * Summary amounts are doubles with no formatting applied here; the paired *_name getters
	 * return their labels.
	 */
	public double getFlow_profit_all()
	{
		return flow_profit_all;
	}
	public void setFlow_profit_all(double flow_profit_all)
	{
		this.flow_profit_all = flow_profit_all;
	}
	public String getFlow_profit_all_name()
	{
		return flow_profit_all_name;
	}
	public void setFlow_profit_all_name(String flow_profit_all_name)
	{
		this.flow_profit_all_name = flow_profit_all_name;
	}
	public double getFlow_profit_yesterday()
	{
		return flow_profit_yesterday;
	}
	public void setFlow_profit_yesterday(double flow_profit_yesterday)
	{
		this.flow_profit_yesterday = flow_profit_yesterday;
	}
	public String getFlow_profit_yesterday_name()
	{
		return flow_profit_yesterday_name;
	}
	public void setFlow_profit_yesterday_name(String flow_profit_yesterday_name)
	{
		this.flow_profit_yesterday_name = flow_profit_yesterday_name;
	}
	public double getTrade_total_money()
	{
		return trade_total_money;
	}
	public void setTrade_total_money(double trade_total_money)
	{
		this.trade_total_money = trade_total_money;
	}
	public double getUnderway_amount_all()
	{
		return underway_amount_all;
	}
	public void setUnderway_amount_all(double underway_amount_all)
	{
		this.underway_amount_all = underway_amount_all;
	}
	public MyFundsHoldResultBean()
	{
		super();
	}
	/**
	 * The list comes last here although it is declared first; the six summary arguments follow the
	 * same order as HoldAdapterHeader's constructor.
	 */
	public MyFundsHoldResultBean(double flow_profit_all, String flow_profit_all_name, double flow_profit_yesterday, String flow_profit_yesterday_name, double trade_total_money, double underway_amount_all, List<HoldAdapterItem> fund_holding_list)
	{
		super();
		this.flow_profit_all = flow_profit_all;
		this.flow_profit_all_name = flow_profit_all_name;
		this.flow_profit_yesterday = flow_profit_yesterday;
		this.flow_profit_yesterday_name = flow_profit_yesterday_name;
		this.trade_total_money = trade_total_money;
		this.underway_amount_all = underway_amount_all;
		this.fund_holding_list = fund_holding_list;
	}
	/**
	 * Returns the stored list itself, so changes made to it are seen through this bean.
	 */
	public List<HoldAdapterItem> getFund_holding_list() {
		return fund_holding_list;
	}
	public void setFund_holding_list(List<HoldAdapterItem> fund_holding_list) {
		this.fund_holding_list = fund_holding_list;
	}
	
}
