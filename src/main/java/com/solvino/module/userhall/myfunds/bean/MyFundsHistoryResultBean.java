/*
 * Response body for past holdings: a list of HoldAdapterItem rows that is null until set and is
 * returned by reference.
 */
package com.solvino.module.userhall.myfunds.bean;

import app.http.request.HttpResponse2;

import java.util.List;

public class MyFundsHistoryResultBean extends HttpResponse2{
	
	private List<HoldAdapterItem> fund_his_holding_list;

	public List<HoldAdapterItem> getFund_his_holding_list() {
		return fund_his_holding_list;
	}

	public void setFund_his_holding_list(List<HoldAdapterItem> fund_his_holding_list) {
		this.fund_his_holding_list = fund_his_holding_list;
	}

}
