/*
 * Represents one row of a repayment history list, and infoType tells apart a title row from a
 * detail row. The title constructor sets infoType 0 and only the title. The detail constructor
 * sets infoType 1 with the project id, date, the three money and count strings, url and
 * isWebScale, and leaves title null.
 */
package com.solvino.koudailicai.domain;

public class ReimbursementHistoryListInfo {
	private int id;
	private String projectId;
	/**
	 * 0 marks a title row and 1 a detail row, as the two constructors set it. The no-arg
	 * constructor also leaves it at 0, so an object built that way reads as a title row until
	 * setInfoType(1) is called.
	 */
	private int infoType;
	private String title;//日期
	private String date;//还款日期
	private String repaymentTotalMoney;//'已还款总金额',
	private String projectTotalMoney;//'回款项目总金额',
	private String personSum;//'回款投资人总数',
	private String url;
	private String isWebScale;
	
	public ReimbursementHistoryListInfo() {
	}
	
	/**
	 * For example, new ReimbursementHistoryListInfo("x") gives infoType 0, title "x" and null for
	 * every detail field.
	 */
	public ReimbursementHistoryListInfo(String title) {
		super();
		setInfoType(0);
		this.title = title;
	}
	


	public ReimbursementHistoryListInfo(String projectId, String date,
			String repaymentTotalMoney, String projectTotalMoney,
			String personSum, String url,String isWebScale) {
		super();
		setInfoType(1);
		this.projectId = projectId;
		this.date = date;
		this.repaymentTotalMoney = repaymentTotalMoney;
		this.projectTotalMoney = projectTotalMoney;
		this.personSum = personSum;
		this.url = url;
		this.isWebScale = isWebScale;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getRepaymentTotalMoney() {
		return repaymentTotalMoney;
	}
	public void setRepaymentTotalMoney(String repaymentTotalMoney) {
		this.repaymentTotalMoney = repaymentTotalMoney;
	}
	public String getProjectTotalMoney() {
		return projectTotalMoney;
	}
	public void setProjectTotalMoney(String projectTotalMoney) {
		this.projectTotalMoney = projectTotalMoney;
	}
	public String getPersonSum() {
		return personSum;
	}
	public void setPersonSum(String personSum) {
		this.personSum = personSum;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public String getIsWebScale() {
		return isWebScale;
	}

	public void setIsWebScale(String isWebScale) {
		this.isWebScale = isWebScale;
	}
}
