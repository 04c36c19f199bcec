package com.solvino.koudailicai.domain;

/**
 * Holds one credits-history entry: detail URL, title, id, month, mark, intergration and creation
 * time. All are Strings exposed only by getters, and nothing here assigns them.
 */
public class CreditsHistoryItem {
	private String detail_url;
	private String title;
	private String id;
	private String month;
	private String mark;
	private String intergration;
	private String created_at;

	public String getDetail_url() {
		return detail_url;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}

	public String getMonth() {
		return month;
	}

	public String getMark() {
		return mark;
	}

	public String getIntergration() {
		return intergration;
	}

	public String getCreated_at() {
		return created_at;
	}

}
