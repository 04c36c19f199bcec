/*
 * One row of a list that mixes two kinds: a summary row with a total money and title (infoType 0)
 * and a project row with id, title, money, people number, data, apr and status (infoType 1).
 */
package com.solvino.koudailicai.domain;

public class ReimbursementListInfo {
	/**
	 * id is never assigned in this class, so getId returns 0; fields that the chosen constructor
	 * skips stay null.
	 */
	private long id;
	private int infoType;
	private String projectId;
	private String title;
	private String totalMoney;
	private String money;
	private String peopleNumber;
	private String data;
	private String apr;
	private String status;

	/** 汇总行 */
	public ReimbursementListInfo(String totalMoney, String title) {
		this.totalMoney = totalMoney;
		this.title = title;
		this.infoType = 0;
	}

	/** 项目行 */
	public ReimbursementListInfo(String projectId, String title, String money, String peopleNumber, String data,
			String apr, String status) {
		this.projectId = projectId;
		this.title = title;
		this.money = money;
		this.peopleNumber = peopleNumber;
		this.data = data;
		this.apr = apr;
		this.status = status;
		this.infoType = 1;
	}

	public int getInfoType() {
		return infoType;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public String getMoney() {
		return money;
	}

	public String getPeopleNumber() {
		return peopleNumber;
	}

	public String getData() {
		return data;
	}

	public String getApr() {
		return apr;
	}

	public String getStatus() {
		return status;
	}

	public String getProjectId() {
		return projectId;
	}

}
