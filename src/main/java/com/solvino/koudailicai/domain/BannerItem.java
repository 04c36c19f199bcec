package com.solvino.koudailicai.domain;

/**
 * Holds one banner's type, title, image URL, share flag, share text and target URL, all read
 * through getters. Nothing in this class assigns them.
 */
public class BannerItem {
	private int type;
	private String title;
	private String image_url;
	private String is_share;
	private String share_content;
	private String url;

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getIs_share() {
		return is_share;
	}

	public String getShare_content() {
		return share_content;
	}

	public String getUrl() {
		return url;
	}

}
