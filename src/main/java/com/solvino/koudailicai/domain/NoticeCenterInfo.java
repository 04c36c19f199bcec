/*
 * Notice entry whose ten fields are all set by one constructor and never changed, since there are
 * no setters. getNoticeId turns the string id into a long on each call.
 */
package com.solvino.koudailicai.domain;

public class NoticeCenterInfo {
	private String id;
	private String title;
	private String content;
	private String summary;
	private String created_at;
	private int showShare;
	private String share_url;
	private String top;
	private String top_img;
	private String award_config;

	/**
	 * Arguments are positional and mostly strings, so swapping two of them compiles without error.
	 */
	public NoticeCenterInfo(String id, String title, String content, String summary, String created_at, int showShare,
			String share_url, String top, String top_img, String award_config) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.summary = summary;
		this.created_at = created_at;
		this.showShare = showShare;
		this.share_url = share_url;
		this.top = top;
		this.top_img = top_img;
		this.award_config = award_config;
	}

	public String getTop() {
		return top;
	}

	public String getTop_img() {
		return top_img;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getId() {
		return id;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getAward_config() {
		return award_config;
	}

	public int getShowShare() {
		return showShare;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Parses id again on every call: a null or non-numeric id throws NumberFormatException, while
	 * "1024" gives 1024L.
	 */
	public long getNoticeId() {
		return Long.parseLong(id);
	}

}
