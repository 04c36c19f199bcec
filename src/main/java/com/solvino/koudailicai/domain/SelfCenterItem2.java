/*
 * An entry with key, title, desc, url, int type and value; the no-argument constructor leaves
 * every String null and type 0.
 */
package com.solvino.koudailicai.domain;

public class SelfCenterItem2 {
	private String key;
	private String title;
	private String desc;
	private String url;
	private int type;
	private String value;

	public SelfCenterItem2() {
	}

	public SelfCenterItem2(String key, String title, String desc, String url, int type, String value) {
		this.key = key;
		this.title = title;
		this.desc = desc;
		this.url = url;
		this.type = type;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Key and title are the only fields that can change after construction.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
