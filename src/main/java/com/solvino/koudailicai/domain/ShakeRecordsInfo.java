/*
 * One row of a prize-record list: either a count row holding award_count (infoType 0) or a record
 * row with id, icon url, content, time and url (infoType 1).
 */
package com.solvino.koudailicai.domain;

public class ShakeRecordsInfo {
	private long id;
	private int infoType;
	private long award_count;
	private String icon_url;
	private String content;
	private String created_at;
	private String url;
	private String go_url;
	private String award_action;
	private String award_title;

	/** 中奖次数行 */
	public ShakeRecordsInfo(long award_count) {
		this.award_count = award_count;
		this.infoType = 0;
	}

	/** 中奖记录行 */
	public ShakeRecordsInfo(int id, String icon_url, String content, String created_at, String url) {
		this.id = id;
		this.icon_url = icon_url;
		this.content = content;
		this.created_at = created_at;
		this.url = url;
		this.infoType = 1;
	}

	public int getInfoType() {
		return infoType;
	}

	public long getAward_count() {
		return award_count;
	}

	public String getContent() {
		return content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getAward_action() {
		return award_action;
	}

	public String getGo_url() {
		return go_url;
	}

	public String getAward_title() {
		return award_title;
	}

	public long getId() {
		return id;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * These three setters are the only way to fill go_url and the award fields, whichever kind of
	 * row this is.
	 */
	public void setGo_url(String go_url) {
		this.go_url = go_url;
	}

	public void setAward_action(String award_action) {
		this.award_action = award_action;
	}

	public void setAward_title(String award_title) {
		this.award_title = award_title;
	}

}
