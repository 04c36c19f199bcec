/*
 * Holds one fund purchase record as plain strings, plus an integer id. The strings cover the
 * purchase number, fund name and code, purchase and application status, applied and held amounts,
 * fee, application serial number, fund status and planned arrival date. Nothing is parsed or
 * validated, so amounts and dates stay in whatever text form they were supplied.
 */
package com.solvino.koudailicai.domain;

/**
 * 基金购买记录
 */
public class RecordFundsInfo {
	/**
	 * The full constructor does not set this, so it stays 0 until setId is called.
	 */
	private int id;
	/** 基金购买编号 */
	private String hid;
	/** 基金名称 */
	private String fund_name;
	/** 基金代码 */
	private String fund_code;
	/** 基金购买状态 */
	private String type;
	/** 申请金额 */
	private String apply_amount;
	/** 持有金额 */
	private String per_data;
	/** 手续费 */
	private String fee;
	/** 申请状态 */
	private String apply_status;
	/** 申请流水号 */
	private String apply_no;
	/** 基金状态 */
	private String fund_status;
	/** 计划到账日期 */
	private String captail_arrival_date;
	
	/**
	 * Leaves every string field null and the id 0, ready to be filled through the setters.
	 */
	public RecordFundsInfo() {
		
	}
	
	/**
	 * Assigns the eleven string fields in their declaration order after id. All arguments share
	 * the String type, so swapped arguments still compile and silently land in the wrong fields.
	 */
	public RecordFundsInfo(String hid, String fund_name, String fund_code,
			String type, String apply_amount, String per_data,
			String fee, String apply_status, String apply_no,
			String fund_status, String captail_arrival_date) {
		super();
		this.hid = hid;
		this.fund_name = fund_name;
		this.fund_code = fund_code;
		this.type = type;
		this.apply_amount = apply_amount;
		this.per_data = per_data;
		this.fee = fee;
		this.apply_status = apply_status;
		this.apply_no = apply_no;
		this.fund_status = fund_status;
		this.captail_arrival_date = captail_arrival_date;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getApply_status() {
		return apply_status;
	}
	public void setApply_status(String apply_status) {
		this.apply_status = apply_status;
	}
	public String getApply_no() {
		return apply_no;
	}
	public void setApply_no(String apply_no) {
		this.apply_no = apply_no;
	}
	public String getFund_status() {
		return fund_status;
	}
	public void setFund_status(String fund_status) {
		this.fund_status = fund_status;
	}
	public String getCaptail_arrival_date() {
		return captail_arrival_date;
	}
	public void setCaptail_arrival_date(String captail_arrival_date) {
		this.captail_arrival_date = captail_arrival_date;
	}
}
