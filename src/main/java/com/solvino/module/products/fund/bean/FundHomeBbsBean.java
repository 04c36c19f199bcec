/*
 * Plain holder for one entry of FundHomeResponseBean's fund_bbs list, with key, colour, title,
 * description, image and url strings. Each field has a getter and setter and starts null. Nothing
 * here parses or checks the values, so a colour or url reaches its reader unchanged.
 */
package com.solvino.module.products.fund.bean;

public class FundHomeBbsBean {
	private String fund_bbs_key;
	/**
	 * The colour is kept as text, and turning it into a colour value is left to the reader.
	 */
	private String fund_bbs_color;
	private String fund_bbs_title;
	private String fund_bbs_desc;
	private String fund_bbs_image;
	private String fund_bbs_url;

	public String getFund_bbs_key() {
		return fund_bbs_key;
	}

	public void setFund_bbs_key(String fund_bbs_key) {
		this.fund_bbs_key = fund_bbs_key;
	}

	public String getFund_bbs_color() {
		return fund_bbs_color;
	}

	public void setFund_bbs_color(String fund_bbs_color) {
		this.fund_bbs_color = fund_bbs_color;
	}

	public String getFund_bbs_title() {
		return fund_bbs_title;
	}

	public void setFund_bbs_title(String fund_bbs_title) {
		this.fund_bbs_title = fund_bbs_title;
	}

	public String getFund_bbs_desc() {
		return fund_bbs_desc;
	}

	public void setFund_bbs_desc(String fund_bbs_desc) {
		this.fund_bbs_desc = fund_bbs_desc;
	}

	public String getFund_bbs_image() {
		return fund_bbs_image;
	}

	public void setFund_bbs_image(String fund_bbs_image) {
		this.fund_bbs_image = fund_bbs_image;
	}

	public String getFund_bbs_url() {
		return fund_bbs_url;
	}

	public void setFund_bbs_url(String fund_bbs_url) {
		this.fund_bbs_url = fund_bbs_url;
	}

}
