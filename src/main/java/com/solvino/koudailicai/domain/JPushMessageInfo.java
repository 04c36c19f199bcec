/*
 * Read-only message payload of three int flags, a long project_id and four strings; with no
 * setters or constructors the values come in reflectively, and unset ints read as 0.
 */
package com.solvino.koudailicai.domain;

public class JPushMessageInfo {
	private int action_type;
	private int is_share;
	private int project_type;
	private String action_skipcode_url;
	private String url;
	private String url_title;
	private String comment;
	private long project_id;

	public String getAction_skipcode_url() {
		return action_skipcode_url;
	}

	public int getAction_type() {
		return action_type;
	}

	public String getUrl() {
		return url;
	}

	public String getUrl_title() {
		return url_title;
	}

	public int getIs_share() {
		return is_share;
	}

	public String getComment() {
		return comment;
	}

	public int getProject_type() {
		return project_type;
	}

	public long getProject_id() {
		return project_id;
	}

}
