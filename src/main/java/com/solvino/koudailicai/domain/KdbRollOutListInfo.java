/*
 * No setters or constructor, so the three strings are only read here and stay null until set
 * reflectively.
 */
package com.solvino.koudailicai.domain;

/** 口袋宝转出(转入)记录: 金额(分)、时间、状态 */
public class KdbRollOutListInfo {
	private String money;
	private String created_at;
	private String status_desc;

	public String getMoney() {
		return money;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getStatus_desc() {
		return status_desc;
	}
}
