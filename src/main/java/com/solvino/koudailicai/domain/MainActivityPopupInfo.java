/*
 * Read-only popup configuration: images, a button color, an action with type, title and URL, share
 * and status flags, a project reference and int screen_left and screen_top values. No setter or
 * constructor assigns anything, so the fields arrive reflectively; unset ints read as 0 and unset
 * strings as null.
 */
package com.solvino.koudailicai.domain;

public class MainActivityPopupInfo {
	private int action_type;
	private int is_share;
	private int status;
	private int screen_left;
	private int screen_top;
	private String bg_img;
	private String url;
	private String btn_color;
	private String id;
	private String action_title;
	private String action_url;
	private String comment;
	/**
	 * project_type is a String here, while project_id is a long.
	 */
	private String project_type;
	private long project_id;
	private String screen_img;
	private String img_url;

	public String getBg_img() {
		return bg_img;
	}

	public String getUrl() {
		return url;
	}

	public String getBtn_color() {
		return btn_color;
	}

	public String getId() {
		return id;
	}

	public int getAction_type() {
		return action_type;
	}

	public String getAction_title() {
		return action_title;
	}

	public String getAction_url() {
		return action_url;
	}

	public int getIs_share() {
		return is_share;
	}

	public String getComment() {
		return comment;
	}

	public String getProject_type() {
		return project_type;
	}

	public long getProject_id() {
		return project_id;
	}

	public int getStatus() {
		return status;
	}

	public String getScreen_img() {
		return screen_img;
	}

	public String getImg_url() {
		return img_url;
	}

	public int getScreen_left() {
		return screen_left;
	}

	public int getScreen_top() {
		return screen_top;
	}

}
