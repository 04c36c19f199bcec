/*
 * Response for the fund home data, extending HttpResponse2. It holds lists of banners, sift funds,
 * hot themes, bbs entries and rank groups, plus a bbs index url string. The five lists are
 * package-private, while the url field is private. All six have public getters and setters. Each
 * starts null and is returned by reference, so readers must check for null before iterating.
 */
package com.solvino.module.products.fund.bean;

import app.http.request.HttpResponse2;

import java.util.List;

public class FundHomeResponseBean extends HttpResponse2 {
	List<FundHomeBannerBean> fund_banner;
	
	List<FundHomeDataBean> fund_sift;
	
	List<FundHomeHotThemeBean> hot_theme;
	
	List<FundHomeBbsBean> fund_bbs;
	
	/**
	 * Each element groups FundHomeDataBean entries under one key name.
	 */
	List<FundHomeIncreaseBean> fund_rank_key;
	
	private String fund_bbs_url_index;
	
	public List<FundHomeBannerBean> getFund_banner() {
		return fund_banner;
	}

	public void setFund_banner(List<FundHomeBannerBean> fund_banner) {
		this.fund_banner = fund_banner;
	}

	public List<FundHomeDataBean> getFund_sift() {
		return fund_sift;
	}

	public void setFund_sift(List<FundHomeDataBean> fund_sift) {
		this.fund_sift = fund_sift;
	}

	public List<FundHomeHotThemeBean> getHot_theme() {
		return hot_theme;
	}

	public void setHot_theme(List<FundHomeHotThemeBean> hot_theme) {
		this.hot_theme = hot_theme;
	}

	public List<FundHomeBbsBean> getFund_bbs() {
		return fund_bbs;
	}

	public void setFund_bbs(List<FundHomeBbsBean> fund_bbs) {
		this.fund_bbs = fund_bbs;
	}

	public List<FundHomeIncreaseBean> getFund_rank_key() {
		return fund_rank_key;
	}

	public void setFund_rank_key(List<FundHomeIncreaseBean> fund_rank_key) {
		this.fund_rank_key = fund_rank_key;
	}

	public String getFund_bbs_url_index() {
		return fund_bbs_url_index;
	}

	public void setFund_bbs_url_index(String fund_bbs_url_index) {
		this.fund_bbs_url_index = fund_bbs_url_index;
	}
	
}
