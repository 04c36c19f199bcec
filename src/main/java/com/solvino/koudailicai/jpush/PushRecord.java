/*
 * Mutable data holder for one push message: id, time, title, display content, skip link, type, url
 * and comment. It has a no-arg constructor, a full constructor, and getters and setters. The boxed
 * id and time can be null, while type defaults to 0.
 */
package com.solvino.koudailicai.jpush;

public class PushRecord {
	private Integer id;
	private Long time;// 时间
	private String title;
	private String content;// 显示内容
	private String skipUrl;// 跳转链接
	private int type;// 消息类型
	private String url;
	private String comment;

	public PushRecord() {

	}

	/**
	 * Argument order differs from field order: url is fifth and skipUrl seventh, so swapping them
	 * at a call site compiles but mixes up the two links.
	 */
	public PushRecord(Integer id, Long time, String title, String content, String url,
			int type, String skipUrl, String comment) {
		super();
		this.id = id;
		this.time = time;
		this.title = title;
		this.content = content;
		this.url = url;
		this.type = type;
		this.skipUrl = skipUrl;
		this.comment = comment;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSkipUrl() {
		return skipUrl;
	}

	public void setSkipUrl(String skipUrl) {
		this.skipUrl = skipUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
