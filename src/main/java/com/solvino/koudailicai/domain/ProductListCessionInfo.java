/*
 * Describes one list entry as a serializable bean, with amounts, rates and dates held as Strings.
 * An entry is either ordinary, built through the ten-argument constructor or the setters, or a
 * date-group row. Calling setData_time stores the date text and also sets infoType to 1. Nothing
 * else in the class changes infoType, so it stays 0 for ordinary entries.
 */
package com.solvino.koudailicai.domain;

import java.io.Serializable;

public class ProductListCessionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cessionId;
	private String investId;
	private String project_type;
	private String assginFee;
	private String assginRate;
	private String restDays;
	private String oldId;
	private String apr;
	private String name;
	private String userName;
	/**
	 * canReTransfer is an int, and its message text is kept separately in canReTransfer_msg. The
	 * class derives neither value from the other.
	 */
	private int canReTransfer;
	private int show_split_cancel_restrict;
	/**
	 * infoType has no setter. It is 0 by default and becomes 1 only inside setData_time, so
	 * getInfoType returns 1 for entries whose date was set and 0 otherwise.
	 */
	private int infoType;
	private boolean is_self;
	/**
	 * Holds the SplitBean reference as given. It is null until setSplit runs, since neither
	 * constructor sets it.
	 */
	private SplitBean split;
	private String repay_money;
	private String repay_date;
	private String assgin_floating_rate;
	private String floating_rate;
	private String repayment_type;
	private String next_repay_date;
	private String assign_start_date;
	private String growth_value;
	private String valid_param;
	private String canReTransfer_msg;
	private String assign_total_money;
	private String assign_finished_money;
	private String commission_charge;
	private String former_apr;
	private String latter_apr;
	private String assign_date;
	private String updated_at;
	private String assign_type;
	private String float_notice;
	private String is_debx;
	private String is_deposit_project;
	private String data_time;
	private String accumulatedAmount;
	private String accumulatedCount;
	private String noCession;

	/**
	 * Leaves every field null, 0 or false. This suits filling values one by one through setters,
	 * for example a date-group row built with setData_time.
	 */
	public ProductListCessionInfo() {
	}

	/**
	 * Copies the ten arguments into fields in parameter order. All other fields, including
	 * infoType, keep their defaults, so an entry built this way stays ordinary (infoType 0) unless
	 * setData_time is called later.
	 */
	public ProductListCessionInfo(String cessionId, String investId, String project_type, String assginFee,
			String assginRate, String restDays, String oldId, String apr, String name, String userName) {
		this.cessionId = cessionId;
		this.investId = investId;
		this.project_type = project_type;
		this.assginFee = assginFee;
		this.assginRate = assginRate;
		this.restDays = restDays;
		this.oldId = oldId;
		this.apr = apr;
		this.name = name;
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public String getRepay_money() {
		return repay_money;
	}

	public String getAssginFee() {
		return assginFee;
	}

	public String getRestDays() {
		return restDays;
	}

	public String getRepay_date() {
		return repay_date;
	}

	public String getAssgin_floating_rate() {
		return assgin_floating_rate;
	}

	public String getAssginRate() {
		return assginRate;
	}

	public String getFloating_rate() {
		return floating_rate;
	}

	public String getApr() {
		return apr;
	}

	public String getRepayment_type() {
		return repayment_type;
	}

	public String getNext_repay_date() {
		return next_repay_date;
	}

	public String getUserName() {
		return userName;
	}

	public String getAssign_start_date() {
		return assign_start_date;
	}

	public String getGrowth_value() {
		return growth_value;
	}

	public String getValid_param() {
		return valid_param;
	}

	public int getCanReTransfer() {
		return canReTransfer;
	}

	public String getCanReTransfer_msg() {
		return canReTransfer_msg;
	}

	public String getOldId() {
		return oldId;
	}

	public String getInvestId() {
		return investId;
	}

	/**
	 * Returns the stored reference, so any change made through it is also seen through this entry.
	 */
	public SplitBean getSplit() {
		return split;
	}

	public String getAssign_total_money() {
		return assign_total_money;
	}

	public String getAssign_finished_money() {
		return assign_finished_money;
	}

	public String getCommission_charge() {
		return commission_charge;
	}

	public String getFormer_apr() {
		return former_apr;
	}

	public String getLatter_apr() {
		return latter_apr;
	}

	public String getAssign_date() {
		return assign_date;
	}

	public int getShow_split_cancel_restrict() {
		return show_split_cancel_restrict;
	}

	public String getCessionId() {
		return cessionId;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public int getInfoType() {
		return infoType;
	}

	public String getAssign_type() {
		return assign_type;
	}

	public String getFloat_notice() {
		return float_notice;
	}

	public String getIs_debx() {
		return is_debx;
	}

	public String getIs_deposit_project() {
		return is_deposit_project;
	}

	public String getData_time() {
		return data_time;
	}

	public String getProject_type() {
		return project_type;
	}

	/**
	 * accumulatedAmount and accumulatedCount are both Strings, so whoever sets them supplies any
	 * count or sum already formatted.
	 */
	public void setAccumulatedAmount(String accumulatedAmount) {
		this.accumulatedAmount = accumulatedAmount;
	}

	public void setAccumulatedCount(String accumulatedCount) {
		this.accumulatedCount = accumulatedCount;
	}

	public void setRepay_date(String repay_date) {
		this.repay_date = repay_date;
	}

	public void setRepay_money(String repay_money) {
		this.repay_money = repay_money;
	}

	public void setAssign_start_date(String assign_start_date) {
		this.assign_start_date = assign_start_date;
	}

	public void setFloating_rate(String floating_rate) {
		this.floating_rate = floating_rate;
	}

	public void setGrowth_value(String growth_value) {
		this.growth_value = growth_value;
	}

	public void setAssgin_floating_rate(String assgin_floating_rate) {
		this.assgin_floating_rate = assgin_floating_rate;
	}

	public void setCanReTransfer(int canReTransfer) {
		this.canReTransfer = canReTransfer;
	}

	public void setCanReTransfer_msg(String canReTransfer_msg) {
		this.canReTransfer_msg = canReTransfer_msg;
	}

	public void setRepayment_type(String repayment_type) {
		this.repayment_type = repayment_type;
	}

	public void setNext_repay_date(String next_repay_date) {
		this.next_repay_date = next_repay_date;
	}

	public void setIs_self(boolean is_self) {
		this.is_self = is_self;
	}

	public void setShow_split_cancel_restrict(int show_split_cancel_restrict) {
		this.show_split_cancel_restrict = show_split_cancel_restrict;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public void setAssign_type(String assign_type) {
		this.assign_type = assign_type;
	}

	public void setSplit(SplitBean split) {
		this.split = split;
	}

	public void setAssign_total_money(String assign_total_money) {
		this.assign_total_money = assign_total_money;
	}

	public void setAssign_finished_money(String assign_finished_money) {
		this.assign_finished_money = assign_finished_money;
	}

	public void setCommission_charge(String commission_charge) {
		this.commission_charge = commission_charge;
	}

	public void setFormer_apr(String former_apr) {
		this.former_apr = former_apr;
	}

	public void setLatter_apr(String latter_apr) {
		this.latter_apr = latter_apr;
	}

	public void setAssign_date(String assign_date) {
		this.assign_date = assign_date;
	}

	public void setFloat_notice(String float_notice) {
		this.float_notice = float_notice;
	}

	public void setIs_debx(String is_debx) {
		this.is_debx = is_debx;
	}

	public void setIs_deposit_project(String is_deposit_project) {
		this.is_deposit_project = is_deposit_project;
	}

	public void setValid_param(String valid_param) {
		this.valid_param = valid_param;
	}

	/**
	 * Turns the entry into a date-group row as a side effect. Nothing resets infoType to 0, so
	 * calling this on an ordinary entry converts it permanently.
	 */
	public void setData_time(String data_time) {
		this.data_time = data_time;
		// This runs on every call, whatever the argument, so passing null still flags the row.
		// Repeated calls leave infoType at 1.
		infoType = 1; // 日期分组条目
	}

	/**
	 * noCession is plain text returned as it was set, and no method here interprets it.
	 */
	public String getNoCession() {
		return noCession;
	}

	public void setNoCession(String noCession) {
		this.noCession = noCession;
	}

}
