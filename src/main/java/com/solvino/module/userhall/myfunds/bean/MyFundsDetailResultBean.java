/*
 * Response body for one fund's detail page: a HoldFundDetail header plus lists of trade and profit
 * records, whose getInfoType values 0, 2 and 1 let them share one list.
 */
package com.solvino.module.userhall.myfunds.bean;

import app.http.request.HttpResponse2;

import java.util.List;

public class MyFundsDetailResultBean extends HttpResponse2{
	
//fund_trade_recode 	交易记录
//fund_profit_record 	收益记录
	/**
	 * 基金详细信息类
	 */
	private HoldFundDetail fund_holding_detail;
	/**
	 * 交易记录类
	 */
	private List<FundTradeRecode> fund_trade_recode;
	/**
	 * 收益记录类
	 */
	private List<FundProfitRecord> fund_profit_record;
	
	
	
	public HoldFundDetail getFund_holding_detail() {
		return fund_holding_detail;
	}
	public void setFund_holding_detail(HoldFundDetail fund_holding_detail) {
		this.fund_holding_detail = fund_holding_detail;
	}
	/**
	 * The getters hand back the stored list object itself, not a copy, and return null if it was
	 * never set.
	 */
	public List<FundTradeRecode> getFund_trade_recode() {
		return fund_trade_recode;
	}
	public void setFund_trade_recode(List<FundTradeRecode> fund_trade_recode) {
		this.fund_trade_recode = fund_trade_recode;
	}
	public List<FundProfitRecord> getFund_profit_record() {
		return fund_profit_record;
	}
	public void setFund_profit_record(List<FundProfitRecord> fund_profit_record) {
		this.fund_profit_record = fund_profit_record;
	}

	
}
