/*
 * Supplies the summary row shown above the held-funds list: cumulative and yesterday's profit,
 * each with its own display label, plus trading money and money in transit. It reports layout type
 * 3 so the list can pick the header layout. Its six fields mirror the summary fields of
 * MyFundsHoldResultBean, with the same types and constructor order, so one can be built from the
 * other's getters.
 */
package com.solvino.module.userhall.myfunds.bean;

/**
 * 持有基金列表和详情的表头的专用数据
 */
public class HoldAdapterHeader extends HoldAdapterBaseInfo{

	/**
	 * Each profit amount is paired with a matching *_name string holding its label; the trade
	 * total and in-transit amount have no label field here.
	 */
	private double flow_profit_all;
	private String flow_profit_all_name ;
	private double flow_profit_yesterday ;
	private String flow_profit_yesterday_name ;
	private double trade_total_money ;
	private double underway_amount_all ;
	public double getFlow_profit_all() {
		return flow_profit_all;
	}
	public void setFlow_profit_all(double flow_profit_all) {
		this.flow_profit_all = flow_profit_all;
	}
	public String getFlow_profit_all_name() {
		return flow_profit_all_name;
	}
	public void setFlow_profit_all_name(String flow_profit_all_name) {
		this.flow_profit_all_name = flow_profit_all_name;
	}
	public double getFlow_profit_yesterday() {
		return flow_profit_yesterday;
	}
	public void setFlow_profit_yesterday(double flow_profit_yesterday) {
		this.flow_profit_yesterday = flow_profit_yesterday;
	}
	public String getFlow_profit_yesterday_name() {
		return flow_profit_yesterday_name;
	}
	public void setFlow_profit_yesterday_name(String flow_profit_yesterday_name) {
		this.flow_profit_yesterday_name = flow_profit_yesterday_name;
	}
	public double getTrade_total_money() {
		return trade_total_money;
	}
	public void setTrade_total_money(double trade_total_money) {
		this.trade_total_money = trade_total_money;
	}
	public double getUnderway_amount_all() {
		return underway_amount_all;
	}
	public void setUnderway_amount_all(double underway_amount_all) {
		this.underway_amount_all = underway_amount_all;
	}
	@Override
	public int getLayoutType()
	{
		return 3;
	}
	/**
	 * This is the only constructor, so a header is always created with all six values at once;
	 * setters can change them afterwards.
	 */
	public HoldAdapterHeader(double flow_profit_all, String flow_profit_all_name, double flow_profit_yesterday, String flow_profit_yesterday_name, double trade_total_money, double underway_amount_all)
	{
		super();
		this.flow_profit_all = flow_profit_all;
		this.flow_profit_all_name = flow_profit_all_name;
		this.flow_profit_yesterday = flow_profit_yesterday;
		this.flow_profit_yesterday_name = flow_profit_yesterday_name;
		this.trade_total_money = trade_total_money;
		this.underway_amount_all = underway_amount_all;
	}
	
}
