package com.solvino.koudailicai.domain;

public class ProductDetailInfo {
	private int productId;
	private String project_is_share;
	private String summary;
	private String project_share_url;
	private String name;
	private String successMoney;
	private String totalMoney;
	private String floating_rate;
	private String apr;
	private String additionalContent;
	private String activity_content;
	private String activity_url;
	private String activity_title;
	private String share_url;
	private String status;
	private String type;
	private String productType;
	private String period;
	private String isDay;
	private String publishAt;
	private String effectTime;
	private String successNum;
	private String minInvestMoney;
	private String bankApr;
	private String isNovice;
	private String repaymentMark;
	private String interestDate;
	private String repayDate;
	private String riskControlManaged;
	private String riskControlWarrant;
	private String riskControlRepay;
	private String lastRepayDate;
	private String hot_service;
	private String early_invest_word;
	private String max_invest_word;
	private String last_invest_word;
	private String start_desc;
	private String instruction;
	private String risk_control_desc;
	private String benefits_desc;

	public String getProject_is_share() {
		return project_is_share;
	}

	public String getSummary() {
		return summary;
	}

	public String getProject_share_url() {
		return project_share_url;
	}

	public String getName() {
		return name;
	}

	public int getProductId() {
		return productId;
	}

	public String getSuccessMoney() {
		return successMoney;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public String getFloating_rate() {
		return floating_rate;
	}

	public String getApr() {
		return apr;
	}

	public String getAdditionalContent() {
		return additionalContent;
	}

	public String getActivity_content() {
		return activity_content;
	}

	public String getActivity_url() {
		return activity_url;
	}

	public String getActivity_title() {
		return activity_title;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getStatus() {
		return status;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setIsDay(String isDay) {
		this.isDay = isDay;
	}

	public void setPublishAt(String publishAt) {
		this.publishAt = publishAt;
	}

	public void setEffectTime(String effectTime) {
		this.effectTime = effectTime;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public void setSuccessMoney(String successMoney) {
		this.successMoney = successMoney;
	}

	public void setSuccessNum(String successNum) {
		this.successNum = successNum;
	}

	public void setMinInvestMoney(String minInvestMoney) {
		this.minInvestMoney = minInvestMoney;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public void setBankApr(String bankApr) {
		this.bankApr = bankApr;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setIsNovice(String isNovice) {
		this.isNovice = isNovice;
	}

	public void setRepaymentMark(String repaymentMark) {
		this.repaymentMark = repaymentMark;
	}

	public void setInterestDate(String interestDate) {
		this.interestDate = interestDate;
	}

	public void setRepayDate(String repayDate) {
		this.repayDate = repayDate;
	}

	public void setRiskControlManaged(String riskControlManaged) {
		this.riskControlManaged = riskControlManaged;
	}

	public void setRiskControlWarrant(String riskControlWarrant) {
		this.riskControlWarrant = riskControlWarrant;
	}

	public void setRiskControlRepay(String riskControlRepay) {
		this.riskControlRepay = riskControlRepay;
	}

	public void setLastRepayDate(String lastRepayDate) {
		this.lastRepayDate = lastRepayDate;
	}

	public void setHot_service(String hot_service) {
		this.hot_service = hot_service;
	}

	public void setEarly_invest_word(String early_invest_word) {
		this.early_invest_word = early_invest_word;
	}

	public void setMax_invest_word(String max_invest_word) {
		this.max_invest_word = max_invest_word;
	}

	public void setLast_invest_word(String last_invest_word) {
		this.last_invest_word = last_invest_word;
	}

	public void setStart_desc(String start_desc) {
		this.start_desc = start_desc;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public void setRisk_control_desc(String risk_control_desc) {
		this.risk_control_desc = risk_control_desc;
	}

	public void setBenefits_desc(String benefits_desc) {
		this.benefits_desc = benefits_desc;
	}

	public void setFloating_rate(String floating_rate) {
		this.floating_rate = floating_rate;
	}

	public void setAdditionalContent(String additionalContent) {
		this.additionalContent = additionalContent;
	}

	public void setProject_is_share(String project_is_share) {
		this.project_is_share = project_is_share;
	}

	public void setProject_share_url(String project_share_url) {
		this.project_share_url = project_share_url;
	}

	public void setActivity_content(String activity_content) {
		this.activity_content = activity_content;
	}

	public void setActivity_url(String activity_url) {
		this.activity_url = activity_url;
	}

	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

}
