/*
 * Holds one buy or sell entry of a fund's trade history as plain fields and reports itself as row
 * kind 2, so a detail list can mix it with the header (0) and profit records (1) through the
 * shared getInfoType. Every amount, share count, date and net value is kept as the string
 * received, with no parsing or formatting here, so callers must convert them before doing
 * arithmetic. Two int flags, canceled and is_cancel, are stored independently, and neither setter
 * touches the other.
 */
package com.solvino.module.userhall.myfunds.bean;

public class FundTradeRecode extends BaseFundDetailInfo{

	/**
	 * 字体颜色 
	 */
	private String color;
	
	/**
	 * The colour is stored verbatim as a string; nothing here parses or validates it.
	 */
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	
	/**
	 * 是否能撤单
	 */
	private int canceled;
	
	/**
	 * Returns the canceled field only; is_cancel is a separate field with its own setter, and the
	 * two can hold different values.
	 */
	public int getCanceled() {
		return canceled;
	}
	public void setCanceled(int canceled) {
		this.canceled = canceled;
	}
	
	/**
	 * ID
	 */
	private String id;
	/**
	 * 净值
	 */
	private String nav;
	/**
	 * 手续费
	 */
	private String fee;
	/**
	 * 状态标记（“已确认”）
	 */
	private String apply_status;
	/**
	 * 到账日期
	 */
	private String captail_arrival_date;
	/**
	 * 确认份额
	 */
	private String confirm_share;
	/**
	 * 确认金额
	 */
	private String confirm_amount;
	/**
	 * 交易时间
	 */
	private String created_at;
	/**
	 * 申请金额
	 */
	private String apply_amount;
	/**
	 * 申请状态
	 */
	private String fund_status;
	
	/**
	 * 交易类型（如“卖出”、“买入”）
	 */
	private String trade_type;
	
	/**
	 * 融方
	 */
	private String melon_method;
	/**
	 * 是否可撤单（1：可撤单；0：不可撤单）
	 */
	private int is_cancel;
	/**
	 * 确认时间
	 */
	private String confirm_date;
	/**
	 * 类型
	 */
	private String type;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNav() {
		return nav;
	}
	public void setNav(String nav) {
		this.nav = nav;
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
	public String getCaptail_arrival_date() {
		return captail_arrival_date;
	}
	public void setCaptail_arrival_date(String captail_arrival_date) {
		this.captail_arrival_date = captail_arrival_date;
	}
	public String getConfirm_share() {
		return confirm_share;
	}
	public void setConfirm_share(String confirm_share) {
		this.confirm_share = confirm_share;
	}
	public String getConfirm_amount() {
		return confirm_amount;
	}
	public void setConfirm_amount(String confirm_amount) {
		this.confirm_amount = confirm_amount;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getApply_amount() {
		return apply_amount;
	}
	public void setApply_amount(String apply_amount) {
		this.apply_amount = apply_amount;
	}
	public String getFund_status() {
		return fund_status;
	}
	public void setFund_status(String fund_status) {
		this.fund_status = fund_status;
	}
	public String getTrade_type() {
		return trade_type;
	}
	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}
	public String getMelon_method() {
		return melon_method;
	}
	public void setMelon_method(String melon_method) {
		this.melon_method = melon_method;
	}
	/**
	 * Per the field note, 1 means the order can be withdrawn and 0 means it cannot; a field that
	 * was never set reads 0, which counts as not cancellable.
	 */
	public int getIs_cancel() {
		return is_cancel;
	}
	public void setIs_cancel(int is_cancel) {
		this.is_cancel = is_cancel;
	}
	public String getConfirm_date() {
		return confirm_date;
	}
	public void setConfirm_date(String confirm_date) {
		this.confirm_date = confirm_date;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * 2 selects the trade-record slot in BaseFundDetailInfo's 0/1/2 numbering.
	 */
	@Override
	public int getInfoType(){
		return 2;
	}
	
}
