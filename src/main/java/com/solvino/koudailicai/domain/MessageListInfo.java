/*
 * Message list entry with a no-argument constructor and a six-argument one; neither sets id, so it
 * stays 0 unless assigned reflectively.
 */
package com.solvino.koudailicai.domain;

public class MessageListInfo {
	private long id;
	private String time;
	private String content;
	private String title;
	private int uid;
	private String url;
	private String is_read;

	public MessageListInfo() {
	}

	public MessageListInfo(String time, String content, String title, int uid, String url, String is_read) {
		this.time = time;
		this.content = content;
		this.title = title;
		this.uid = uid;
		this.url = url;
		this.is_read = is_read;
	}

	public long getId() {
		return id;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getIs_read() {
		return is_read;
	}

	public String getUrl() {
		return url;
	}

	public int getUid() {
		return uid;
	}

	/**
	 * This is the only setter, so is_read is the one field that can change after construction.
	 */
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

}
