/*
 * Carries the detail of one investment holding: project name and id, capital and money due, apr,
 * repayment type and dates, contract and repayment-detail links, redeem-button settings and an
 * optional AssignDetail. Every field has a getter and no code in this class assigns any of them,
 * so the values are set from outside; a missing int stays 0 and a missing String or AssignDetail
 * stays null.
 */
package com.solvino.koudailicai.domain;

import com.solvino.module.products.assignment.bean.AssignDetail;

public class ProfitDetail extends BaseDomain {
	/**
	 * The four int fields (btn_redeem_show, intergration, show_assign_info, invest_status) are
	 * handed out as raw numbers, and the class gives their values no meaning, so callers compare
	 * them directly.
	 */
	private int btn_redeem_show;
	private int intergration;
	private int show_assign_info;
	private int invest_status;
	private AssignDetail assign_detail;
	private String contract_url;
	private String repayment_detail_url;
	private String project_name;
	/**
	 * Amounts, rates and dates are kept as strings exactly as received and are never parsed here,
	 * so any formatting or arithmetic is left to the caller.
	 */
	private String duein_capital;
	private String apr;
	private String duein_money;
	private String voucher_info;
	private String repayment_type;
	private String next_repayment_date;
	private String period_label;
	private String created_at;
	private String interest_start_date;
	private String last_repay_date;
	private String project_id;
	private String btn_redeem_title;
	private String repayment_detail_url_desc;
	private String btn_type;

	public String getContract_url() {
		return contract_url;
	}

	public int getBtn_redeem_show() {
		return btn_redeem_show;
	}

	public String getRepayment_detail_url() {
		return repayment_detail_url;
	}

	public String getProject_name() {
		return project_name;
	}

	public String getDuein_capital() {
		return duein_capital;
	}

	public String getApr() {
		return apr;
	}

	public String getDuein_money() {
		return duein_money;
	}

	public String getVoucher_info() {
		return voucher_info;
	}

	public int getIntergration() {
		return intergration;
	}

	public String getRepayment_type() {
		return repayment_type;
	}

	public String getNext_repayment_date() {
		return next_repayment_date;
	}

	public String getPeriod_label() {
		return period_label;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getInterest_start_date() {
		return interest_start_date;
	}

	public String getLast_repay_date() {
		return last_repay_date;
	}

	public String getProject_id() {
		return project_id;
	}

	public String getBtn_redeem_title() {
		return btn_redeem_title;
	}

	public String getRepayment_detail_url_desc() {
		return repayment_detail_url_desc;
	}

	public String getBtn_type() {
		return btn_type;
	}

	public AssignDetail getAssign_detail() {
		return assign_detail;
	}

	public int getShow_assign_info() {
		return show_assign_info;
	}

	public int getInvest_status() {
		return invest_status;
	}

}
