/*
 * HttpResponse2 carrying fund_info, the list of NewFund search hits, which starts null and is
 * returned by reference.
 */
package com.solvino.module.products.fund.bean;

import app.http.request.HttpResponse2;

import java.util.List;

public class NewFundSearchResponseBean extends HttpResponse2 {
	private List<NewFund> fund_info;

	public List<NewFund> getFund_info() {
		return fund_info;
	}

	public void setFund_info(List<NewFund> fund_info) {
		this.fund_info = fund_info;
	}
	
}
