/*
 * Serializable holder for the product detail data. It keeps mostly String fields for amounts,
 * times, flags and texts, a few int and long fields, and nested beans for the rate, period,
 * profits, purchase counts, risk detail and three detail sections. There is no logic: each setter
 * stores its argument, and each getter returns that same reference. Lists and arrays handed out
 * are therefore shared with the caller, and object fields read null until set.
 */
package com.solvino.module.products.productdetail.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the fields. Adding, removing or
 * retyping any field here breaks reading copies serialized before the change.
 */
@SuppressWarnings("serial")
public class NewProductResponse implements Serializable {

	/** 锁定期项目 */
	public static final String TYPE_LOCK = "2";

	public String getDeposit_transfer_notice() {
		return deposit_transfer_notice;
	}

	public void setDeposit_transfer_notice(String deposit_transfer_notice) {
		this.deposit_transfer_notice = deposit_transfer_notice;
	}

	/** 额外风险评估信息 */
	private RiskDetail risk_detail;
	private String deposit_transfer_notice;
	/**
	 * Like the other is_ fields, this flag is text rather than boolean. Callers compare its value
	 * with equals, and it is null until set.
	 */
	private String is_apply_bid;
	
	private String is_deposit;
	private String invest_protocol_unclick;
	
	
	/** 项目类型 */
	private String p_type;
	private String is_day;
	private String is_novice_desc;
	/**
	 * This is an array rather than a list. getIs_lock_desc returns it without copying, so writes
	 * into the returned array change this object.
	 */
	private String[] is_lock_desc;
	private String is_lock_title;
	/** 最多投资金额 */
	private String max_invest_money;
	private String floating_rate;
	private String old_user_capacity;
	/** 投资期号 */
	private String invest_period;
	/**
	 * This is stored separately from fake_increment_invest_money, and nothing here keeps the two
	 * in step.
	 */
	private String increment_invest_money;
	/** 优惠额度 */
	private String discount;
	/**
	 * This sits next to discount, but neither value is derived from the other here; each is set on
	 * its own.
	 */
	private String discount_before;
	/** 项目起投金额 */
	private String real_min_invest_money;
	/** 起投金额提示 */
	private String min_invest_money_message;
	private String is_Discount;
	/** 是否新手标 */
	private String is_novice;
	private String is_last_invest;
	private String comp_interest_rule;
	/**
	 * This is an int, while the related rule and text fields are strings. It reads 0 until set
	 * rather than null, so an unset value and an explicit 0 look the same.
	 */
	private int support_comp_interest;
	private String product_type_value;
	private String repayment_type;
	private String invest_period_text;
	/**
	 * Amounts are held as text. Any sum or comparison needs parsing by the caller, which must
	 * allow for null and non-numeric values.
	 */
	private String total_money;
	private String remain_invest_money_text;
	/**
	 * This field is separate from p_type, and TYPE_LOCK does not say which of the two it applies
	 * to.
	 */
	private String type;
	/** 最小投资额 */
	private int min_invest_money;
	/** 项目名称 */
	private String project_name;
	/** 活动 */
	private List<MajorActivityBean> major_activity;
	/** 营销信息 */
	private List<PromotionBean> promotion;
	/** 项目id */
	private long projectid;
	/** 项目年化 */
	private AprBean apr;
	/** 项目期数 */
	private AprBean period;
	/** 收益详情 */
	private ProfitsDetailBean profits_detail;
	/**
	 * The text form is kept beside the AprBean apr, and setting one does not update the other.
	 */
	private String apr_text;
	/** 项目标的描述 */
	private AssetProjectDetailBean asset_project_detail;
	/**
	 * This has the same type as asset_project_detail and repayment_security, so one piece of code
	 * that reads an AssetProjectDetailBean can render all three sections.
	 */
	private AssetProjectDetailBean other_project_detail;
	/** 还有多久开始 */
	private String start_desc;
	/** 开始时间 */
	private String start_time;
	/** 还款类型 */
	private String repayment_type_text;
	private AssetProjectDetailBean repayment_security;
	/** 最后回款时间 */
	private String last_repay_date;
	private String comp_interest_text;
	private String fake_increment_invest_money;
	/** 起投金额 */
	private String fake_min_invest_money;
	/**
	 * Like the other nested beans, this stays null until set, so callers should check it before
	 * reading its count or title.
	 */
	private PurchaseInfoBean purchase_info;
	/** 当前时间 */
	private String now_time;
	/**
	 * The status is a plain string with no constants here, so comparisons must use equals on the
	 * exact text.
	 */
	private String status;
	/**单笔限额文案*/
	private String single_project_limit_desc;
	/**单笔可最多投资本金额度*/
	private String single_project_max_invest;
	/**单笔可最多投资本产品总本金额度*/
	private String single_project_can_invest;
	
	public String getSingle_project_max_invest() {
		return single_project_max_invest;
	}

	public void setSingle_project_max_invest(String single_project_max_invest) {
		this.single_project_max_invest = single_project_max_invest;
	}

	public String getSingle_project_can_invest() {
		return single_project_can_invest;
	}

	public void setSingle_project_can_invest(String single_project_can_invest) {
		this.single_project_can_invest = single_project_can_invest;
	}

	public String getSingle_project_limit_desc() {
		return single_project_limit_desc;
	}

	public void setSingle_project_limit_desc(String single_project_limit_desc) {
		this.single_project_limit_desc = single_project_limit_desc;
	}

	public String getIs_deposit() {
		return is_deposit;
	}
	
	

	public void setIs_deposit(String is_deposit) {
		this.is_deposit = is_deposit;
	}

	public String getInvest_protocol_unclick() {
		return invest_protocol_unclick;
	}

	public void setInvest_protocol_unclick(String invest_protocol_unclick) {
		this.invest_protocol_unclick = invest_protocol_unclick;
	}

	public String getIs_apply_bid() {
		return is_apply_bid;
	}
	
	

	public void setIs_apply_bid(String is_apply_bid) {
		this.is_apply_bid = is_apply_bid;
	}

	public String getReal_min_invest_money() {
		return real_min_invest_money;
	}

	public void setReal_min_invest_money(String real_min_invest_money) {
		this.real_min_invest_money = real_min_invest_money;
	}

	public String getMin_invest_money_message() {
		return min_invest_money_message;
	}

	public void setMin_invest_money_message(String min_invest_money_message) {
		this.min_invest_money_message = min_invest_money_message;
	}

	public String getFake_min_invest_money() {
		return fake_min_invest_money;
	}

	public void setFake_min_invest_money(String fake_min_invest_money) {
		this.fake_min_invest_money = fake_min_invest_money;
	}

	public String getFloating_rate() {
		return floating_rate;
	}

	public void setFloating_rate(String floating_rate) {
		this.floating_rate = floating_rate;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscount_before() {
		return discount_before;
	}

	public void setDiscount_before(String discount_before) {
		this.discount_before = discount_before;
	}

	public String getIs_Discount() {
		return is_Discount;
	}

	public void setIs_Discount(String is_Discount) {
		this.is_Discount = is_Discount;
	}

	/**
	 * The getter reads a field declared further down. Java resolves fields across the whole class
	 * body, so declaration order has no effect.
	 */
	public String getInvest_protocol() {
		return invest_protocol;
	}

	public void setInvest_protocol(String invest_protocol) {
		this.invest_protocol = invest_protocol;
	}

	public String getIs_day() {
		return is_day;
	}

	public void setIs_day(String is_day) {
		this.is_day = is_day;
	}

	public String getInvest_period() {
		return invest_period;
	}

	public void setInvest_period(String invest_period) {
		this.invest_period = invest_period;
	}

	/** 投资协议 */
	private String invest_protocol;

	public String getIs_novice_desc() {
		return is_novice_desc;
	}

	public void setIs_novice_desc(String is_novice_desc) {
		this.is_novice_desc = is_novice_desc;
	}

	public String getIs_last_invest() {
		return is_last_invest;
	}

	public void setIs_last_invest(String is_last_invest) {
		this.is_last_invest = is_last_invest;
	}

	public String getIs_novice() {
		return is_novice;
	}

	public void setIs_novice(String is_novice) {
		this.is_novice = is_novice;
	}

	public String getMax_invest_money() {
		return max_invest_money;
	}

	public void setMax_invest_money(String max_invest_money) {
		this.max_invest_money = max_invest_money;
	}

	/**
	 * Times are held as text. No parsing or time zone handling happens in this class.
	 */
	public String getNow_time() {
		return now_time;
	}

	public void setNow_time(String now_time) {
		this.now_time = now_time;
	}

	public String getOld_user_capacity() {
		return old_user_capacity;
	}

	public void setOld_user_capacity(String old_user_capacity) {
		this.old_user_capacity = old_user_capacity;
	}

	public String getProduct_type_value() {
		return product_type_value;
	}

	public void setProduct_type_value(String product_type_value) {
		this.product_type_value = product_type_value;
	}

	public String getRepayment_type() {
		return repayment_type;
	}

	public void setRepayment_type(String repayment_type) {
		this.repayment_type = repayment_type;
	}

	public String getStart_desc() {
		return start_desc;
	}

	public void setStart_desc(String start_desc) {
		this.start_desc = start_desc;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFake_increment_invest_money() {
		return fake_increment_invest_money;
	}

	public void setFake_increment_invest_money(
			String fake_increment_invest_money) {
		this.fake_increment_invest_money = fake_increment_invest_money;
	}

	/**
	 * The id is a long, so it reads 0 until set, and callers cannot tell an unset id from a real
	 * zero.
	 */
	public long getProjectid() {
		return projectid;
	}

	public void setProjectid(long projectid) {
		this.projectid = projectid;
	}

	/**
	 * apr and period share the AprBean type, so the same reading code serves both.
	 */
	public AprBean getApr() {
		return apr;
	}

	public void setApr(AprBean apr) {
		this.apr = apr;
	}

	public String getApr_text() {
		return apr_text;
	}

	public void setApr_text(String apr_text) {
		this.apr_text = apr_text;
	}

	public AssetProjectDetailBean getAsset_project_detail() {
		return asset_project_detail;
	}

	public void setAsset_project_detail(
			AssetProjectDetailBean asset_project_detail) {
		this.asset_project_detail = asset_project_detail;
	}

	public String getComp_interest_rule() {
		return comp_interest_rule;
	}

	public void setComp_interest_rule(String comp_interest_rule) {
		this.comp_interest_rule = comp_interest_rule;
	}

	public String getComp_interest_text() {
		return comp_interest_text;
	}

	public void setComp_interest_text(String comp_interest_text) {
		this.comp_interest_text = comp_interest_text;
	}

	public String getIncrement_invest_money() {
		return increment_invest_money;
	}

	public void setIncrement_invest_money(String increment_invest_money) {
		this.increment_invest_money = increment_invest_money;
	}

	public String getInvest_period_text() {
		return invest_period_text;
	}

	public void setInvest_period_text(String invest_period_text) {
		this.invest_period_text = invest_period_text;
	}

	public String getLast_repay_date() {
		return last_repay_date;
	}

	public void setLast_repay_date(String last_repay_date) {
		this.last_repay_date = last_repay_date;
	}

	/**
	 * This returns the stored list itself, so adding or removing items through it changes this
	 * response.
	 */
	public List<MajorActivityBean> getMajor_activity() {
		return major_activity;
	}

	/**
	 * The caller's list is kept by reference, so later changes the caller makes to it show through
	 * here.
	 */
	public void setMajor_activity(List<MajorActivityBean> major_activity) {
		this.major_activity = major_activity;
	}

	/**
	 * min_invest_money is an int, while real_min_invest_money and fake_min_invest_money are
	 * strings. All three are set independently, and none is computed from another.
	 */
	public int getMin_invest_money() {
		return min_invest_money;
	}

	public void setMin_invest_money(int min_invest_money) {
		this.min_invest_money = min_invest_money;
	}

	public AssetProjectDetailBean getOther_project_detail() {
		return other_project_detail;
	}

	public void setOther_project_detail(
			AssetProjectDetailBean other_project_detail) {
		this.other_project_detail = other_project_detail;
	}

	public AprBean getPeriod() {
		return period;
	}

	public void setPeriod(AprBean period) {
		this.period = period;
	}

	public ProfitsDetailBean getProfits_detail() {
		return profits_detail;
	}

	public void setProfits_detail(ProfitsDetailBean profits_detail) {
		this.profits_detail = profits_detail;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	/**
	 * Like getMajor_activity, this hands out the stored list without a copy.
	 */
	public List<PromotionBean> getPromotion() {
		return promotion;
	}

	public void setPromotion(List<PromotionBean> promotion) {
		this.promotion = promotion;
	}

	public PurchaseInfoBean getPurchase_info() {
		return purchase_info;
	}

	public void setPurchase_info(PurchaseInfoBean purchase_info) {
		this.purchase_info = purchase_info;
	}

	public String getRemain_invest_money_text() {
		return remain_invest_money_text;
	}

	public void setRemain_invest_money_text(String remain_invest_money_text) {
		this.remain_invest_money_text = remain_invest_money_text;
	}

	public AssetProjectDetailBean getRepayment_security() {
		return repayment_security;
	}

	public void setRepayment_security(AssetProjectDetailBean repayment_security) {
		this.repayment_security = repayment_security;
	}

	public String getRepayment_type_text() {
		return repayment_type_text;
	}

	public void setRepayment_type_text(String repayment_type_text) {
		this.repayment_type_text = repayment_type_text;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getSupport_comp_interest() {
		return support_comp_interest;
	}

	public void setSupport_comp_interest(int support_comp_interest) {
		this.support_comp_interest = support_comp_interest;
	}

	public String getTotal_money() {
		return total_money;
	}

	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}

	public String getP_type() {
		return p_type;
	}

	public void setP_type(String p_type) {
		this.p_type = p_type;
	}

	public String getIs_lock_title() {
		return is_lock_title;
	}

	public void setIs_lock_title(String is_lock_title) {
		this.is_lock_title = is_lock_title;
	}

	public String[] getIs_lock_desc() {
		return is_lock_desc;
	}

	/**
	 * The caller's array is stored as is, so it stays shared with whoever passed it in.
	 */
	public void setIs_lock_desc(String[] is_lock_desc) {
		this.is_lock_desc = is_lock_desc;
	}

	/**
	 * This returns null until setRisk_detail has run with a non-null value.
	 */
	public RiskDetail getRisk_detail() {
		return risk_detail;
	}

	public void setRisk_detail(RiskDetail risk_detail) {
		this.risk_detail = risk_detail;
	}

}
