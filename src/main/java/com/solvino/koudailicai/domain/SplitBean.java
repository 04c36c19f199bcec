/*
 * Carries split-target information as five strings: a term description, a split restriction, a
 * minimum investment, the remaining money and exact_latter_rate. It has only the implicit no-arg
 * constructor plus getters and setters. Every field is a String, so Java serialization can write
 * it as it stands.
 */
package com.solvino.koudailicai.domain;

import java.io.Serializable;

/**
 * 拆标信息
 */
public class SplitBean implements Serializable{
	/**
	 * 期限描述
	 */
	private String split_tag_desc;

	/**
	 * 项目拆标限制
	 */
	private String split_restrict;
	/**
	 * 拆标最小投资金额
	 */
	private String split_min_invest;
	/**
	 * 剩余金额
	 */
	private String remain_money;

	/**
	 * Like the other fields, it is stored and returned as text with no conversion.
	 */
	private String exact_latter_rate;
	
	

	public String getSplit_tag_desc() {
		return split_tag_desc;
	}

	public void setSplit_tag_desc(String split_tag_desc) {
		this.split_tag_desc = split_tag_desc;
	}

	public String getSplit_restrict() {
		return split_restrict;
	}

	public void setSplit_restrict(String split_restrict) {
		this.split_restrict = split_restrict;
	}

	public String getSplit_min_invest() {
		return split_min_invest;
	}

	public void setSplit_min_invest(String split_min_invest) {
		this.split_min_invest = split_min_invest;
	}

	public String getRemain_money() {
		return remain_money;
	}

	public void setRemain_money(String remain_money) {
		this.remain_money = remain_money;
	}

	public String getExact_latter_rate() {
		return exact_latter_rate;
	}

	public void setExact_latter_rate(String exact_latter_rate) {
		this.exact_latter_rate = exact_latter_rate;
	}

	
}
