/*
 * One row of an invitations list, in one of two shapes chosen by the constructor: a summary row
 * with total money and count (infoType 0) or a friend record row (infoType 1). Each constructor
 * fills only its own fields and leaves the others null, so readers should branch on getInfoType
 * before calling getters. No code here assigns id, so it stays 0.
 */
package com.solvino.koudailicai.domain;

public class InvitationsFriendListInfo {
	private long id;
	private int infoType;
	private String total_money;
	private String total_count;
	private String username;
	private String date;
	private String earn_money;
	private String is_registered;
	private String desc;
	private String source;
	private String failure_text;
	private String is_failure;

	/** 顶部汇总行 */
	public InvitationsFriendListInfo(String total_money, String total_count) {
		this.total_money = total_money;
		this.total_count = total_count;
		this.infoType = 0;
	}

	/** 好友记录行 */
	public InvitationsFriendListInfo(String username, String date, String earn_money, String is_registered, String desc,
			String source, String failure_text, String is_failure) {
		this.username = username;
		this.date = date;
		this.earn_money = earn_money;
		this.is_registered = is_registered;
		this.desc = desc;
		this.source = source;
		this.failure_text = failure_text;
		this.is_failure = is_failure;
		this.infoType = 1;
	}

	/**
	 * Returns 0 for the summary row and 1 for a friend row; the class sets no other value.
	 */
	public int getInfoType() {
		return infoType;
	}

	public long getId() {
		return id;
	}

	public String getTotal_count() {
		return total_count;
	}

	public String getTotal_money() {
		return total_money;
	}

	public String getUsername() {
		return username;
	}

	public String getDesc() {
		return desc;
	}

	public String getDate() {
		return date;
	}

	public String getEarn_money() {
		return earn_money;
	}

	public String getIs_failure() {
		return is_failure;
	}

	public String getFailure_text() {
		return failure_text;
	}

	public String getIs_registered() {
		return is_registered;
	}

	public String getSource() {
		return source;
	}

}
