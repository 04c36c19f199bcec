/*
 * Keeps red-dot state: a code, the last click times for the activity, notice and report dots, and
 * text for a button, a popup title, popup content, a low_invitation value and a share address.
 * Only getters and setters act on it. Each time field has both an int setter and a long setter,
 * and both store into the same long field.
 */
package com.solvino.koudailicai.domain;

/**
 * 小红点信息
 */
public class RedDotInfo {
	/**
	 * Set only through setId, since neither constructor touches it.
	 */
	private int id;
	private int code;
	/** 上次活动红点点击时间*/
	private long lastActivityTime;
	/** 上次昨日公告红点点击时间*/
	private long lastNoticeTime;
	/** 上次微信报道红点点击时间*/
	private long lastReportTime;
	private String buttonContent;
	private String popContent;
	private String popTitle;
	private String low_invitation;
	private String shareUrl;
	public RedDotInfo() {
		
	}
	
	/**
	 * Sets the code and the three click times. The id stays 0 and the five strings stay null.
	 */
	public RedDotInfo(int code, long lastActivityTime, long lastNoticeTime,
			long lastReportTime) {
		super();
		this.code = code;
		this.lastActivityTime = lastActivityTime;
		this.lastNoticeTime = lastNoticeTime;
		this.lastReportTime = lastReportTime;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public long getLastActivityTime() {
		return lastActivityTime;
	}
	/**
	 * An int argument widens into the long field, so setLastActivityTime(5) stores 5L. An int
	 * cannot exceed 2147483647, so larger values must go through the long overload; the same holds
	 * for the notice and report setters.
	 */
	public void setLastActivityTime(int lastActivityTime) {
		this.lastActivityTime = lastActivityTime;
	}
	public void setLastActivityTime(long lastActivityTime) {
		this.lastActivityTime = lastActivityTime;
	}
	public long getLastNoticeTime() {
		return lastNoticeTime;
	}
	public void setLastNoticeTime(int lastNoticeTime) {
		this.lastNoticeTime = lastNoticeTime;
	}
	public void setLastNoticeTime(long lastNoticeTime) {
		this.lastNoticeTime = lastNoticeTime;
	}
	public long getLastReportTime() {
		return lastReportTime;
	}
	public void setLastReportTime(int lastReportTime) {
		this.lastReportTime = lastReportTime;
	}
	public void setLastReportTime(long lastReportTime) {
		this.lastReportTime = lastReportTime;
	}

	public String getButtonContent() {
		return buttonContent;
	}

	public void setButtonContent(String buttonContent) {
		this.buttonContent = buttonContent;
	}

	public String getPopContent() {
		return popContent;
	}

	public void setPopContent(String popContent) {
		this.popContent = popContent;
	}

	public String getPopTitle() {
		return popTitle;
	}

	public void setPopTitle(String popTitle) {
		this.popTitle = popTitle;
	}

	public String getLow_invitation() {
		return low_invitation;
	}

	public void setLow_invitation(String low_invitation) {
		this.low_invitation = low_invitation;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
