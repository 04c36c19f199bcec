/*
 * Describes one service-center banner: image url, type, title, desc, target url, share, a_id and
 * tab, each a string with its own getter and setter.
 */
package com.solvino.koudailicai.domain;

public class ServiceCenterBanner {
	private String img_url;
	/**
	 * type, share and tab are stored as strings, not parsed into numbers or booleans, so callers
	 * compare them as text; an unset field reads as null.
	 */
	private String type;
	private String title;
	private String desc;
	private String url;
	private String share;
	private String a_id;
	private String tab;

	public String getImg_url() {
		return img_url;
	}

	public String getType() {
		return type;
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

	public String getShare() {
		return share;
	}

	public String getA_id() {
		return a_id;
	}

	public String getTab() {
		return tab;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public void setTab(String tab) {
		this.tab = tab;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setA_id(String a_id) {
		this.a_id = a_id;
	}

}
