/*
 * Holds one day's earnings entry for a fund (date, rate, amount and a type tag), kept as the raw
 * strings received, and marks itself as row kind 1 for detail lists.
 */
package com.solvino.module.userhall.myfunds.bean;

/**
 * 收益记录信息
 */
public class FundProfitRecord extends BaseFundDetailInfo{

	/**
	 * 收益日期
	 */
	private String nav_date;
	/**
	 * 收益率
	 */
	private String day_rate;
	/**
	 * 收益金额
	 */
	private String day_profit;
	/**
	 * 类型
	 */
	private String type;
	
	public String getNav_date() {
		return nav_date;
	}
	public void setNav_date(String nav_date) {
		this.nav_date = nav_date;
	}
	public String getDay_rate() {
		return day_rate;
	}
	public void setDay_rate(String day_rate) {
		this.day_rate = day_rate;
	}
	public String getDay_profit() {
		return day_profit;
	}
	public void setDay_profit(String day_profit) {
		this.day_profit = day_profit;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * 1 is the profit-record slot of the 0/1/2 numbering declared on BaseFundDetailInfo.
	 */
	@Override
	public int getInfoType(){
		return 1;
	}
	
}
