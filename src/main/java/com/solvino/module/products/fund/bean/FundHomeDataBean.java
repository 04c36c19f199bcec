/*
 * Holds one fund entry used in FundHomeResponseBean's fund_sift list and FundHomeIncreaseBean's
 * rank_infos list. It carries id, name, count, rate with its description, and a sift title and
 * description. All values are strings that start null, so rates and counts need parsing before any
 * arithmetic.
 */
package com.solvino.module.products.fund.bean;

public class FundHomeDataBean {
	private String fund_id;
	private String fund_name;
	private String cnt;
	private String rate;
	private String rate_desc;

	private String sift_title;
	private String sift_desc;

	public String getFund_id() {
		return fund_id;
	}

	public void setFund_id(String fund_id) {
		this.fund_id = fund_id;
	}

	public String getFund_name() {
		return fund_name;
	}

	public void setFund_name(String fund_name) {
		this.fund_name = fund_name;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getRate_desc() {
		return rate_desc;
	}

	public void setRate_desc(String rate_desc) {
		this.rate_desc = rate_desc;
	}

	public String getSift_title() {
		return sift_title;
	}

	public void setSift_title(String sift_title) {
		this.sift_title = sift_title;
	}

	public String getSift_desc() {
		return sift_desc;
	}

	public void setSift_desc(String sift_desc) {
		this.sift_desc = sift_desc;
	}

}
