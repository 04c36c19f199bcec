/*
 * A row in a list whose infoType picks its shape. The two-argument constructor makes a text-only
 * row holding just project_son_desc. The seven-argument one makes a project row with a name,
 * amount, period and link. Any field a constructor does not take stays null or 0.
 */
package com.solvino.koudailicai.domain;

public class MoneyToInfo {
	private long id;
	private int infoType;
	private String name;
	private int project_id;
	private String amount;
	private String period;
	private String project_son_url;
	private String project_son_desc;

	/** 表头(0)或去向说明(2)行 */
	public MoneyToInfo(int infoType, String project_son_desc) {
		this.infoType = infoType;
		this.project_son_desc = project_son_desc;
	}

	public MoneyToInfo(int id, String name, int project_id, String amount, String period, String project_son_url,
			int infoType) {
		// The int id widens into the long field with no loss.
		this.id = id;
		this.name = name;
		this.project_id = project_id;
		this.amount = amount;
		this.period = period;
		this.project_son_url = project_son_url;
		this.infoType = infoType;
	}

	public long getId() {
		return id;
	}

	public int getInfoType() {
		return infoType;
	}

	public String getName() {
		return name;
	}

	public String getAmount() {
		return amount;
	}

	public String getPeriod() {
		return period;
	}

	public String getProject_son_url() {
		return project_son_url;
	}

	public String getProject_son_desc() {
		return project_son_desc;
	}

	public int getProject_id() {
		return project_id;
	}

}
