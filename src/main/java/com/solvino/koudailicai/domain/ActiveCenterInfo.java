package com.solvino.koudailicai.domain;

/**
 * Carries one activity's display and sharing data. The twelve-argument constructor sets all of it
 * at once, and getters read it back unchanged. There are no setters, so the class itself never
 * changes an instance after creation.
 */
public class ActiveCenterInfo {
	private int showShare;
	private String thumbnail;
	private String timeString;
	private String abstracts;
	private String tag;
	private String tag_name;
	private String activeId;
	private String title;
	private String share_abstract;
	private String share_url;
	private String share_title;
	private String award_config;

	/**
	 * Argument order differs from field order: title comes fifth and share_url sixth, and
	 * showShare, the only int, sits seventh. Swapping two of the many String arguments still
	 * compiles, so callers must match this order exactly.
	 */
	public ActiveCenterInfo(String activeId, String thumbnail, String timeString, String abstracts, String title, String share_url,
			int showShare, String tag, String tag_name, String share_title, String share_abstract, String award_config) {
		this.activeId = activeId;
		this.thumbnail = thumbnail;
		this.timeString = timeString;
		this.abstracts = abstracts;
		this.title = title;
		this.share_url = share_url;
		this.showShare = showShare;
		this.tag = tag;
		this.tag_name = tag_name;
		this.share_title = share_title;
		this.share_abstract = share_abstract;
		this.award_config = award_config;
	}

	public String getActiveId() {
		return activeId;
	}

	public String getTitle() {
		return title;
	}

	public String getShare_abstract() {
		return share_abstract;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getShare_title() {
		return share_title;
	}

	public String getAward_config() {
		return award_config;
	}

	public int getShowShare() {
		return showShare;
	}

	public String getTimeString() {
		return timeString;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public String getTag() {
		return tag;
	}

	public String getTag_name() {
		return tag_name;
	}

}
