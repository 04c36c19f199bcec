/*
 * Carries the header section of one fund's detail page: title, fund type, profits, holdings,
 * market value, net value with its date, and flags for buying, redeeming and account updates. Most
 * figures come with a separate *_name string holding the label shown beside them. It reports row
 * kind 0, the header slot of BaseFundDetailInfo, and arrives as fund_holding_detail inside
 * MyFundsDetailResultBean, next to that response's trade and profit record lists. Nothing is
 * computed here; every getter returns its stored field.
 */
package com.solvino.module.userhall.myfunds.bean;

public class HoldFundDetail extends BaseFundDetailInfo{

	/**
	 * Fund type and title are kept as opaque strings; no value set for them is checked here.
	 */
	private String fund_type ;
	
	
	private String show_title ;
	
	
	/** 累计收益 */
	private double flow_profit_all ;
	
	/**
	 * Label fields like this one hold display text only; the matching numbers sit in separate
	 * fields, so updating a value does not refresh its label.
	 */
	private String flow_profit_all_name;
	
	private String trade_total_money_name;
	
	private String underway_amount_all_name;
	
	private String holding_balance_name;
	
	private String market_value_name;
	
	private String nav_name;
	
	/**
	 * Net value and its date are strings while market value, profits and totals are doubles, so
	 * only the doubles read 0.0 when never set.
	 */
	private String nav;
	
	private String nav_date_name;
	/** 昨日收益 */
	private double flow_profit_yesterday ;
	
	private String flow_profit_yesterday_name ;
	/** 持有基金 */
	private String holding_balance ;
	
	private String nav_date ;
	/** 持有市值 */
	private double market_value ;
	/** 交易在途 */
	private double underway_amount_all ;
	/** 交易资金 */
	private double trade_total_money ;
	
	/**
	 * The three int flags read 0 when never set; this class defines no accepted values for them.
	 */
	private int is_buy;

	private int is_redeem;
	
	private int is_account_update ;
	/**
	 * 融方
	 */
	private String melon_method;
	
	
	/** 是否可以购买 */
	public int getIs_buy() {
		return is_buy;
	}
	public void setIs_buy(int is_buy) {
		this.is_buy = is_buy;
	}
	public int getIs_redeem() {
		return is_redeem;
	}
	public void setIs_redeem(int is_redeem) {
		this.is_redeem = is_redeem;
	}
	public int getIs_account_update() {
		return is_account_update;
	}
	public void setIs_account_update(int is_account_update) {
		this.is_account_update = is_account_update;
	}
	public String getNav_name() {
		return nav_name;
	}
	public void setNav_name(String nav_name) {
		this.nav_name = nav_name;
	}
	public String getNav_date_name() {
		return nav_date_name;
	}
	public void setNav_date_name(String nav_date_name) {
		this.nav_date_name = nav_date_name;
	}
	public String getFlow_profit_all_name() {
		return flow_profit_all_name;
	}
	public void setFlow_profit_all_name(String flow_profit_all_name) {
		this.flow_profit_all_name = flow_profit_all_name;
	}
	public String getFlow_profit_yesterday_name() {
		return flow_profit_yesterday_name;
	}
	public void setFlow_profit_yesterday_name(String flow_profit_yesterday_name) {
		this.flow_profit_yesterday_name = flow_profit_yesterday_name;
	}
	public String getTrade_total_money_name() {
		return trade_total_money_name;
	}
	public void setTrade_total_money_name(String trade_total_money_name) {
		this.trade_total_money_name = trade_total_money_name;
	}
	public String getUnderway_amount_all_name() {
		return underway_amount_all_name;
	}
	public void setUnderway_amount_all_name(String underway_amount_all_name) {
		this.underway_amount_all_name = underway_amount_all_name;
	}
	public String getHolding_balance_name() {
		return holding_balance_name;
	}
	public void setHolding_balance_name(String holding_balance_name) {
		this.holding_balance_name = holding_balance_name;
	}
	public String getMarket_value_name() {
		return market_value_name;
	}
	public void setMarket_value_name(String market_value_name) {
		this.market_value_name = market_value_name;
	}
	public String getNav_date() {
		return nav_date;
	}
	public void setNav_date(String nav_date) {
		this.nav_date = nav_date;
	}
	public String getNav() {
		return nav;
	}
	public void setNav(String nav) {
		this.nav = nav;
	}
	public double getTrade_total_money() {
		return trade_total_money;
	}
	public void setTrade_total_money(double trade_total_money) {
		this.trade_total_money = trade_total_money;
	}
	public double getFlow_profit_yesterday() {
		return flow_profit_yesterday;
	}
	public void setFlow_profit_yesterday(double flow_profit_yesterday) {
		this.flow_profit_yesterday = flow_profit_yesterday;
	}
	public double getUnderway_amount_all() {
		return underway_amount_all;
	}
	public void setUnderway_amount_all(double underway_amount_all) {
		this.underway_amount_all = underway_amount_all;
	}
	public double getMarket_value() {
		return market_value;
	}
	public void setMarket_value(double market_value) {
		this.market_value = market_value;
	}
	public String getHolding_balance() {
		return holding_balance;
	}
	public void setHolding_balance(String holding_balance) {
		this.holding_balance = holding_balance;
	}
	public double getFlow_profit_all() {
		return flow_profit_all;
	}
	public void setFlow_profit_all(double flow_profit_all) {
		this.flow_profit_all = flow_profit_all;
	}
	public String getMelon_method() {
		return melon_method;
	}
	public void setMelon_method(String melon_method) {
		this.melon_method = melon_method;
	}
	/**
	 * melon_method_type is an int kept beside the string melon_method, and the field itself is
	 * declared below its accessors.
	 */
	public int getMelon_method_type() {
		return melon_method_type;
	}
	public void setMelon_method_type(int melon_method_type) {
		this.melon_method_type = melon_method_type;
	}
	private int melon_method_type;
	
	
	public String getFund_type() {
		return fund_type;
	}
	public void setFund_type(String fund_type) {
		this.fund_type = fund_type;
	}

	
	public String getShow_title() {
		return show_title;
	}
	public void setShow_title(String show_title) {
		this.show_title = show_title;
	}
	
	/**
	 * 0 places this object in the header slot, the same number BaseFundDetailInfo returns by
	 * default.
	 */
	@Override
	public int getInfoType(){
		return 0;
	}
	
	
}
