/*
 * Models every row of a held-funds list in one flat class, told apart by infoType: 0 for the
 * summary header, 1 for a fund row and 2 for a count title. Each typed constructor sets infoType
 * first and then fills only the fields that row kind uses, leaving the rest null, so readers must
 * switch on getInfoType before trusting a field. It extends neither HoldAdapterBaseInfo nor
 * BaseFundDetailInfo, and its numbering differs from the latter, where 1 means a profit record.
 * All amounts here are strings, unlike the doubles in HoldAdapterHeader.
 */
package com.solvino.module.userhall.myfunds.bean;

public class HoldFundsInfo {

	/**
	 * 信息类型 0:表头 1:基金条目信息 2:个数标题
	 */
	private int infoType;
	/**
	 * 基金id
	 */
	private String fundId;
	/**
	 * 基金代码
	 */
	private String fund_id;
	/**
	 * 基金名称
	 */
	private String fund_name;
	/**
	 * 持有金额
	 */
	private String money;
	/**
	 * 七日年化收益
	 */
	private String day_rate;
	/**
	 * 累计收益或者持有总额
	 */
	private String flow_profit;
	/**
	 * 昨日收益
	 */
	private String profit_yesterday;/**
	 * 类型：1,3红色   2绿色
	 */
	private String type;
	/**
	 * 净值
	 */
	private String nav;
	
	
	/**
	 * 交易资金
	 */
	private String trade_total_money;
	/**
	 * 交易在途
	 */
	private String underway_amount_all;
	/**
	 * 累计收益（总额）
	 */
	private String flow_profit_all;
	/**
	 * 累计收益（昨日）
	 */
	private String flow_profit_yesterday;
	/**
	 * 是否显示昨日收益
	 */
	private int is_show_yesterday_profit;
	
	
	
	/**
	 * The int id is set only through setId; no constructor assigns it, so it stays 0 until then.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	

	private int id;
	
	

	/**
	 * infoType starts at 0, so an instance built this way reads as a header row until setInfoType
	 * is called.
	 */
	public HoldFundsInfo() {

	}
	
	/**
	 * 创建个数标题实体
	 * @param fundTitleString
	 */
	public HoldFundsInfo(String fundTitleString) {
		//信息类型 0:表头 1:基金条目信息 2:个数标题
		setInfoType(2);
		// The title text is stored in fund_name, so getFund_name returns the heading for a kind-2
		// row.
		this.fund_name = fundTitleString;
	}
	
	/**
	 * 创建表头实体
	 * 
	 * @param trade_total_money
	 * @param underway_amount_all
	 * @param flow_profit_all
	 * @param flow_profit_yesterday
	 * @param is_show_yesterday_profit
	 */
	public HoldFundsInfo(String trade_total_money, String underway_amount_all,
			String flow_profit_all ,String flow_profit_yesterday,int is_show_yesterday_profit) {
		//信息类型 0:表头 1:基金条目信息 2:个数标题
		setInfoType(0);
		// Only the summary fields are filled; fund-row fields stay null.
		this.trade_total_money = trade_total_money;
		this.underway_amount_all = underway_amount_all;
		this.flow_profit_all = flow_profit_all;
		this.flow_profit_yesterday = flow_profit_yesterday;
		this.is_show_yesterday_profit = is_show_yesterday_profit;
	}

	/**
	 * 创建一行基金信息的实体
	 * 
	 * @param fundId
	 * @param fund_id
	 * @param fund_name
	 * @param money
	 * @param day_rate
	 * @param profit_yesterday
	 * @param flow_profit
	 * @param type
	 * @param nav
	 */
	public HoldFundsInfo(
			String fundId,
			String fund_id, String fund_name, String money,
			String day_rate,String profit_yesterday ,String flow_profit, String type, String nav) {
		
		//信息类型 0:表头 1:基金条目信息 2:个数标题
		setInfoType(1);
		// The argument order puts profit_yesterday before flow_profit and all nine are Strings, so
		// a swap compiles and shows one value in the other's place; is_show_yesterday_profit stays
		// 0 for these rows.
		this.fundId = fundId;
		this.fund_id = fund_id;
		this.fund_name = fund_name;
		this.money = money;
		this.day_rate = day_rate;
		this.profit_yesterday = profit_yesterday;
		this.flow_profit = flow_profit;
		this.type = type;
		this.nav = nav;
	}

	/**
	 * Returns whatever the constructor or setInfoType last stored; nothing limits it to 0, 1 or 2.
	 */
	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public String getFundId() {
		return fundId;
	}

	public void setFundId(String fundId) {
		this.fundId = fundId;
	}

	public String getFund_id() {
		return fund_id;
	}

	public void setFund_id(String fund_id) {
		this.fund_id = fund_id;
	}

	public String getFund_name() {
		return fund_name;
	}

	public void setFund_name(String fund_name) {
		this.fund_name = fund_name;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getDay_rate() {
		return day_rate;
	}

	public void setDay_rate(String day_rate) {
		this.day_rate = day_rate;
	}

	public String getFlow_profit() {
		return flow_profit;
	}

	public void setFlow_profit(String flow_profit) {
		this.flow_profit = flow_profit;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNav() {
		return nav;
	}

	public void setNav(String nav) {
		this.nav = nav;
	}

	public String getProfit_yesterday() {
		return profit_yesterday;
	}

	public void setProfit_yesterday(String profit_yesterday) {
		this.profit_yesterday = profit_yesterday;
	}

	public String getTrade_total_money() {
		return trade_total_money;
	}

	public void setTrade_total_money(String trade_total_money) {
		this.trade_total_money = trade_total_money;
	}

	public String getUnderway_amount_all() {
		return underway_amount_all;
	}

	public void setUnderway_amount_all(String underway_amount_all) {
		this.underway_amount_all = underway_amount_all;
	}

	public String getFlow_profit_all() {
		return flow_profit_all;
	}

	public void setFlow_profit_all(String flow_profit_all) {
		this.flow_profit_all = flow_profit_all;
	}

	public String getFlow_profit_yesterday() {
		return flow_profit_yesterday;
	}

	public void setFlow_profit_yesterday(String flow_profit_yesterday) {
		this.flow_profit_yesterday = flow_profit_yesterday;
	}

	public int getIs_show_yesterday_profit() {
		return is_show_yesterday_profit;
	}

	public void setIs_show_yesterday_profit(int is_show_yesterday_profit) {
		this.is_show_yesterday_profit = is_show_yesterday_profit;
	}
}
