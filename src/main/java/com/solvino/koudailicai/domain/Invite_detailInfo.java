/*
 * Serializable bundle of invite data: a count and the share text, title and URL, all strings. It
 * can be filled in one step through the four-argument constructor, or piece by piece through the
 * no-argument constructor and the setters. The serialVersionUID pins the serialized identity of
 * the class.
 */
package com.solvino.koudailicai.domain;

import java.io.Serializable;

public class Invite_detailInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String count;
	private String share_desc;
	private String share_title;
	private String share_url;

	public Invite_detailInfo() {
	}

	/**
	 * Arguments are all strings and positional, so swapping two of them compiles without error.
	 */
	public Invite_detailInfo(String count, String share_desc, String share_title, String share_url) {
		this.count = count;
		this.share_desc = share_desc;
		this.share_title = share_title;
		this.share_url = share_url;
	}

	public String getCount() {
		return count;
	}

	public String getShare_desc() {
		return share_desc;
	}

	public String getShare_title() {
		return share_title;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setShare_desc(String share_desc) {
		this.share_desc = share_desc;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

}
