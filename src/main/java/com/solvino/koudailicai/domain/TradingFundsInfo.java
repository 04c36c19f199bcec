/*
 * Represents one row of a list of funds being traded, and infoType tells apart a header row from a
 * fund row. The one-string constructor makes a header with infoType 0 and only tradeTotalMoney
 * set. The seven-string constructor makes a fund row with infoType 1, setting the purchase number,
 * name, code, title, buy and held amounts and time_type, and leaves tradeTotalMoney null.
 */
package com.solvino.koudailicai.domain;

/**
 * 基金交易中
 */
public class TradingFundsInfo {
	private int id;
	/**
	 * Also 0 after the no-arg constructor, so such an object looks like a header row until
	 * setInfoType(1) is called.
	 */
	private int infoType;
	private String title;//日期
	/** 基金购买编号 */
	private String hid;
	/** 基金名称 */
	private String fund_name;
	/** 基金代码 */
	private String fund_code;
	/** 买入金额 */
	private String apply_amount;
	/** 持有金额 */
	private String per_data;
	/** 基金交易进行时间 */
	private String time_type;
	/**交易中基金总金额*/
	private String tradeTotalMoney;
	
	public TradingFundsInfo() {
	}
	
	public TradingFundsInfo(String tradeTotalMoney) {
		super();
		setInfoType(0);
		this.tradeTotalMoney = tradeTotalMoney;
	}
	


	/**
	 * Title is the fourth argument, after the fund code, which differs from the field order. All
	 * arguments are strings, so a wrong order still compiles.
	 */
	public TradingFundsInfo(String hid, String fund_name, String fund_code,
			String title, String apply_amount, String per_data,
			String time_type) {
		super();
		setInfoType(1);
		this.hid = hid;
		this.fund_name = fund_name;
		this.fund_code = fund_code;
		this.title = title;
		this.apply_amount = apply_amount;
		this.per_data = per_data;
		this.time_type = time_type;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public String getHid() {
		return hid;
	}
	public void setHid(String hid) {
		this.hid = hid;
	}
	public String getFund_name() {
		return fund_name;
	}
	public void setFund_name(String fund_name) {
		this.fund_name = fund_name;
	}
	public String getFund_code() {
		return fund_code;
	}
	public void setFund_code(String fund_code) {
		this.fund_code = fund_code;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getApply_amount() {
		return apply_amount;
	}
	public void setApply_amount(String apply_amount) {
		this.apply_amount = apply_amount;
	}
	public String getPer_data() {
		return per_data;
	}
	public void setPer_data(String per_data) {
		this.per_data = per_data;
	}

	public String getTradeTotalMoney() {
		return tradeTotalMoney;
	}

	public void setTradeTotalMoney(String tradeTotalMoney) {
		this.tradeTotalMoney = tradeTotalMoney;
	}

	public String getTime_type() {
		return time_type;
	}

	public void setTime_type(String time_type) {
		this.time_type = time_type;
	}
	
}
