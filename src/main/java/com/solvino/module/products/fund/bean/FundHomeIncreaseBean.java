/*
 * Pairs a key name with its list of FundHomeDataBean entries, and FundHomeResponseBean holds these
 * as fund_rank_key. The list is stored and returned by reference.
 */
package com.solvino.module.products.fund.bean;

import java.util.List;

public class FundHomeIncreaseBean {
	private String key_name;
	private List<FundHomeDataBean> rank_infos;
	public String getKey_name() {
		return key_name;
	}
	public void setKey_name(String key_name) {
		this.key_name = key_name;
	}
	public List<FundHomeDataBean> getRank_infos() {
		return rank_infos;
	}
	public void setRank_infos(List<FundHomeDataBean> rank_infos) {
		this.rank_infos = rank_infos;
	}
	
}
