/*
 * One data holder serves several kinds of rows in account bill screens: asset totals, settlement
 * entries, month title rows and investment-flow entries. Each constructor fills only the fields
 * its row kind uses and leaves the rest null. Three of the four constructors also set infoType,
 * which lets a list tell the row kinds apart. All amounts and dates are plain strings stored
 * exactly as given, and nothing here parses or checks them.
 */
package com.solvino.koudailicai.domain;

public class AccountBillInfo extends BaseDomain{
	
	// 总资产相关字段
	/**
	 * 现有投资
	 */
	private String investment;
	/**
	 * 累计转入
	 */
	private String total_into;
	/**
	 * 交易结束时间
	 */
	private String data;
	/**
	 * 账户余额
	 */
	private String total_money;
	/**
	 * 累计转出
	 */
	private String total_withdrawal;
	
	// 总资产列表相关字段
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 金额
	 */
	private String money;
	/**
	 * 状态[0是投资, 1是收益, 2是提现...] 
	 */
	private String type;
	
	
	//账户结算列表数据
	/**
	 * id 用于点击跳转
	 */
	private int id;
	/**
	 * 转入
	 */
	private String intoMoney;
	/**
	 * 转出
	 */
	private String rolloutMoney;
	/**
	 * 收益
	 */
	private String earningsMoney;
	
	//设置item类型是时间 或者 账户信息
	private int infoType = 0; //0账户结算信息 
	
	//用于账户结算的时间标题
	//月份
	private String monthly;
	
	//用于标的流程
	private String project_id;

	/**
	 * The no-argument form leaves every reference field null and id and infoType at 0, ready to be
	 * filled through the setters.
	 */
	public AccountBillInfo() {
		
	}
	/**
	 * 总资产
	 * @param investment 投资
	 * @param total_into 累计转入
	 * @param data 交易结束时间
	 * @param total_money 账户余额
	 * @param total_withdrawal 累计转出
	 */
	public AccountBillInfo(String investment, String total_into, String data,String total_money, 
			String total_withdrawal, String intoMoney, String rolloutMoney, String earningsMoney) {
		// This totals constructor never calls setInfoType, so infoType keeps its initializer value
		// 0, the same value the settlement constructor sets. It also copies the three settlement
		// amounts, intoMoney, rolloutMoney and earningsMoney, alongside the totals.
		super();
		this.investment = investment;
		this.total_into = total_into;
		this.data = data;
		this.total_money = total_money;
		this.total_withdrawal = total_withdrawal;
		this.intoMoney = intoMoney;
		this.rolloutMoney = rolloutMoney;
		this.earningsMoney = earningsMoney;
	}
	
	/**
	 * 账户结算
	 * @param id
	 * @param intoMoney
	 * @param rolloutMoney
	 * @param earningsMoney
	 * @param data
	 */
	public AccountBillInfo(int id, String intoMoney, String rolloutMoney,
			String earningsMoney, String data) {
		super();
		// Type 0 marks a settlement row. The id is kept so that tapping the row can open its
		// detail.
		this.setInfoType(0);
		this.id = id;
		this.intoMoney = intoMoney;
		this.rolloutMoney = rolloutMoney;
		this.earningsMoney = earningsMoney;
		this.data = data;
	}
	
	/**
	 * 总资产列表       时间标题
	 * @param monthly
	 */
	public AccountBillInfo(String monthly) {
		super();
		// Type 2 marks a month title row. Only monthly is set, so every amount and date getter
		// returns null for this row.
		this.setInfoType(2);
		this.monthly = monthly;
	}
	
	/**
	 * 我的投资流程
	 * @param title
	 * @param money
	 * @param data
	 * @param type
	 */
	public AccountBillInfo(String project_id,String title,String money,String data,String type){
		super();
		// Type 1 marks an investment-flow row. The string field type holds the row's own status
		// code and is separate from infoType. All five arguments are strings in the order
		// project_id, title, money, data, type, so swapped arguments still compile and land in the
		// wrong fields.
		this.setInfoType(1);
		this.project_id = project_id;
		this.title = title;
		this.money = money;
		this.data = data;
		this.type = type;
	}
	
	

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The constructors use only the values 0, 1 and 2, but setInfoType accepts any int without
	 * checking it.
	 */
	public int getInfoType() {
		return infoType;
	}
	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}
	public String getInvestment() {
		return investment;
	}

	public void setInvestment(String investment) {
		this.investment = investment;
	}
	public String getTotal_into() {
		return total_into;
	}
	public void setTotal_into(String total_into) {
		this.total_into = total_into;
	}
	/**
	 * data holds the trade end time for totals rows and the shown date for settlement and flow
	 * rows; month title rows leave it null.
	 */
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getTotal_money() {
		return total_money;
	}
	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}
	public String getTotal_withdrawal() {
		return total_withdrawal;
	}
	public void setTotal_withdrawal(String total_withdrawal) {
		this.total_withdrawal = total_withdrawal;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getIntoMoney() {
		return intoMoney;
	}
	public void setIntoMoney(String intoMoney) {
		this.intoMoney = intoMoney;
	}
	public String getRolloutMoney() {
		return rolloutMoney;
	}
	public void setRolloutMoney(String rolloutMoney) {
		this.rolloutMoney = rolloutMoney;
	}
	public String getEarningsMoney() {
		return earningsMoney;
	}
	public void setEarningsMoney(String earningsMoney) {
		this.earningsMoney = earningsMoney;
	}

	/**
	 * monthly is null on every row except those built by the single-string constructor.
	 */
	public String getMonthly() {
		return monthly;
	}

	public void setMonthly(String monthly) {
		this.monthly = monthly;
	}

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}
	
	
}
