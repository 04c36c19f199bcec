/*
 * Carries the full detail record of one product as a serializable bean. Nearly every value,
 * including amounts, rates, dates and yes/no flags, is kept as a String exactly as supplied, so
 * callers must do any parsing or formatting. Only productId, channelID, the two long time values,
 * successPercent and voucher_support are primitives, and they read 0 or false until set. Each
 * instance creates an empty list of ProductDetailInfoDesc entries, and since no setter replaces
 * that list, it is filled through its getter. The methods only store and return fields.
 */
package com.solvino.koudailicai.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field type here is a primitive, a String or an ArrayList of the serializable
 * ProductDetailInfoDesc, so Java serialization can write the whole object graph.
 */
public class ProductDetailInfoNew implements Serializable {
	/**
	 * The value is fixed at 1L, and streams are matched against it. Changing it makes data written
	 * under the old value fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * productId and channelID are primitive ints, so an instance whose setter was never called
	 * reports 0 rather than null. A caller cannot tell an unset id from a real id of 0.
	 */
	private int productId;
	/**
	 * start_time and now_time are raw long values stored and returned unchanged. This class
	 * neither compares them nor ties one to the other.
	 */
	private long start_time;
	private long now_time;
	/**
	 * successPercent is a long, while amounts such as successMoney and totalMoney are Strings. No
	 * percentage is computed from those amounts here.
	 */
	private long successPercent;
	private int channelID;
	/**
	 * voucher_support is a primitive boolean that starts as false. It is read through
	 * isVoucher_support rather than a get-prefixed accessor.
	 */
	private boolean voucher_support;
	/**
	 * The list is created eagerly as an empty ArrayList, so getProductDetailInfoDescList never
	 * returns null on a constructed instance. There is no setter, so the same list object lasts
	 * for the life of the instance and entries are added to it in place.
	 */
	private List<ProductDetailInfoDesc> productDetailInfoDescList = new ArrayList<ProductDetailInfoDesc>();
	private String isDay;
	private String period;
	/**
	 * Rates such as apr, bankApr and floating_rate are Strings, so inputs like "8.5" and "8.5%"
	 * are both kept verbatim. Nothing here validates their format.
	 */
	private String apr;
	private String bankApr;
	private String name;
	private String is_project_new;
	/**
	 * successMoney and totalMoney are text, so any arithmetic between them needs parsing by the
	 * caller. That caller must also handle null when a setter was never run.
	 */
	private String successMoney;
	private String totalMoney;
	private String floating_rate;
	private String is_discount;
	private String discount_before;
	private String discount;
	private String additionalContent;
	private String minInvestMoneyMessage;
	private String productType;
	private String summary;
	private String successNum;
	private String riskControlManaged;
	private String riskControlWarrant;
	private String riskControlRepay;
	private String interestDate;
	private String repayDate;
	private String repaymentMark;
	private String activity_content;
	private String activity_url;
	private String activity_title;
	private String share_url;
	private String early_invest_word;
	private String max_invest_word;
	private String last_invest_word;
	/**
	 * status is free text. No state order is enforced, and each setStatus call simply replaces the
	 * previous value.
	 */
	private String status;
	private String isNovice;
	private String oldusercapacity;
	private String productTypeValue;
	private String protocol;
	private String repayment_type;
	private String start_desc;
	private String lastRepayDate;
	private String is_novice_user;
	private String max_invest_money;
	private String increment_invest_money;
	private String repayment_type_desc;
	private String is_last_invest;
	private String is_deposit;
	/**
	 * minInvestMoney and minInvestMoneyMessage are independent fields, so setting one does not
	 * update the other.
	 */
	private String minInvestMoney;
	private String type;
	private String publishAt;
	private String effectTime;
	private String virtualMoney;
	private String virtualSuccessMoney;
	private String riskControlDesc;
	private String instruction;
	private String repayAt;
	private String isGenerateReward;
	private String cornerText;
	private String trustExplain;
	private String isTransfer;
	private String transferDate;
	private String typeList;
	private String project_is_share;
	private String project_share_url;
	private String floating_period;

	/**
	 * Accessor names copy the field spelling, underscores included, as in getIs_project_new. If a
	 * field is renamed, its getter and setter must be renamed to match, or existing callers break.
	 */
	public String getIsDay() {
		return isDay;
	}

	public String getPeriod() {
		return period;
	}

	public String getApr() {
		return apr;
	}

	public String getBankApr() {
		return bankApr;
	}

	/**
	 * Returns the internal list itself, not a copy. Adding to or clearing the returned list
	 * changes this object's contents directly.
	 */
	public List<ProductDetailInfoDesc> getProductDetailInfoDescList() {
		return productDetailInfoDescList;
	}

	public String getName() {
		return name;
	}

	public String getIs_project_new() {
		return is_project_new;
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

	public String getIs_discount() {
		return is_discount;
	}

	public String getDiscount_before() {
		return discount_before;
	}

	public String getDiscount() {
		return discount;
	}

	public String getAdditionalContent() {
		return additionalContent;
	}

	public String getMinInvestMoneyMessage() {
		return minInvestMoneyMessage;
	}

	public int getChannelID() {
		return channelID;
	}

	public String getProductType() {
		return productType;
	}

	public String getSummary() {
		return summary;
	}

	public String getSuccessNum() {
		return successNum;
	}

	public String getRiskControlManaged() {
		return riskControlManaged;
	}

	public String getRiskControlWarrant() {
		return riskControlWarrant;
	}

	public String getRiskControlRepay() {
		return riskControlRepay;
	}

	public String getInterestDate() {
		return interestDate;
	}

	public String getRepayDate() {
		return repayDate;
	}

	public String getRepaymentMark() {
		return repaymentMark;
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

	public String getEarly_invest_word() {
		return early_invest_word;
	}

	public String getMax_invest_word() {
		return max_invest_word;
	}

	public String getLast_invest_word() {
		return last_invest_word;
	}

	public String getStatus() {
		return status;
	}

	public String getIsNovice() {
		return isNovice;
	}

	public String getOldusercapacity() {
		return oldusercapacity;
	}

	public String getProductTypeValue() {
		return productTypeValue;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getRepayment_type() {
		return repayment_type;
	}

	public String getStart_desc() {
		return start_desc;
	}

	/**
	 * Returns 0 until setStart_time runs.
	 */
	public long getStart_time() {
		return start_time;
	}

	public String getLastRepayDate() {
		return lastRepayDate;
	}

	public long getNow_time() {
		return now_time;
	}

	public String getIs_novice_user() {
		return is_novice_user;
	}

	public String getMax_invest_money() {
		return max_invest_money;
	}

	public String getIncrement_invest_money() {
		return increment_invest_money;
	}

	public String getRepayment_type_desc() {
		return repayment_type_desc;
	}

	public String getIs_last_invest() {
		return is_last_invest;
	}

	public String getIs_deposit() {
		return is_deposit;
	}

	public String getMinInvestMoney() {
		return minInvestMoney;
	}

	public String getType() {
		return type;
	}

	public String getProject_is_share() {
		return project_is_share;
	}

	public String getProject_share_url() {
		return project_share_url;
	}

	/**
	 * Each setter stores its argument as given, and none rejects null or trims text. A null passed
	 * in is therefore what the matching getter returns later.
	 */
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

	public void setProductTypeValue(String productTypeValue) {
		this.productTypeValue = productTypeValue;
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

	/**
	 * Any long is accepted, including zero or negative values, and no check relates it to
	 * now_time.
	 */
	public void setStart_time(long start_time) {
		this.start_time = start_time;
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

	public void setVirtualMoney(String virtualMoney) {
		this.virtualMoney = virtualMoney;
	}

	public void setVirtualSuccessMoney(String virtualSuccessMoney) {
		this.virtualSuccessMoney = virtualSuccessMoney;
	}

	public void setMinInvestMoney(String minInvestMoney) {
		this.minInvestMoney = minInvestMoney;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setRiskControlDesc(String riskControlDesc) {
		this.riskControlDesc = riskControlDesc;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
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

	public void setRepayAt(String repayAt) {
		this.repayAt = repayAt;
	}

	public void setIsGenerateReward(String isGenerateReward) {
		this.isGenerateReward = isGenerateReward;
	}

	/**
	 * Takes a primitive boolean, so a caller cannot leave this value unknown. The field is either
	 * true or false, starting as false.
	 */
	public void setVoucher_support(boolean voucher_support) {
		this.voucher_support = voucher_support;
	}

	public void setCornerText(String cornerText) {
		this.cornerText = cornerText;
	}

	public void setFloating_rate(String floating_rate) {
		this.floating_rate = floating_rate;
	}

	public void setTrustExplain(String trustExplain) {
		this.trustExplain = trustExplain;
	}

	public void setIsTransfer(String isTransfer) {
		this.isTransfer = isTransfer;
	}

	public void setTransferDate(String transferDate) {
		this.transferDate = transferDate;
	}

	public void setTypeList(String typeList) {
		this.typeList = typeList;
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

	public void setBankApr(String bankApr) {
		this.bankApr = bankApr;
	}

	public void setLastRepayDate(String lastRepayDate) {
		this.lastRepayDate = lastRepayDate;
	}

	public void setStart_desc(String start_desc) {
		this.start_desc = start_desc;
	}

	public void setNow_time(long now_time) {
		this.now_time = now_time;
	}

	public void setSuccessPercent(long successPercent) {
		this.successPercent = successPercent;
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

	public void setMinInvestMoneyMessage(String minInvestMoneyMessage) {
		this.minInvestMoneyMessage = minInvestMoneyMessage;
	}

	public void setAdditionalContent(String additionalContent) {
		this.additionalContent = additionalContent;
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

	public void setProject_is_share(String project_is_share) {
		this.project_is_share = project_is_share;
	}

	public void setProject_share_url(String project_share_url) {
		this.project_share_url = project_share_url;
	}

	public void setFloating_period(String floating_period) {
		this.floating_period = floating_period;
	}

	public void setIs_discount(String is_discount) {
		this.is_discount = is_discount;
	}

	public void setDiscount_before(String discount_before) {
		this.discount_before = discount_before;
	}

	public void setRepayment_type(String repayment_type) {
		this.repayment_type = repayment_type;
	}

	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setIs_last_invest(String is_last_invest) {
		this.is_last_invest = is_last_invest;
	}

	public void setMax_invest_money(String max_invest_money) {
		this.max_invest_money = max_invest_money;
	}

	public void setIncrement_invest_money(String increment_invest_money) {
		this.increment_invest_money = increment_invest_money;
	}

	public void setRepayment_type_desc(String repayment_type_desc) {
		this.repayment_type_desc = repayment_type_desc;
	}

	public void setOldusercapacity(String oldusercapacity) {
		this.oldusercapacity = oldusercapacity;
	}

	public void setIs_novice_user(String is_novice_user) {
		this.is_novice_user = is_novice_user;
	}

	public void setIs_project_new(String is_project_new) {
		this.is_project_new = is_project_new;
	}

	public void setIs_deposit(String is_deposit) {
		this.is_deposit = is_deposit;
	}

	/**
	 * Uses the is prefix that the JavaBeans convention allows for boolean getters, so bean
	 * introspection sees a property named voucher_support.
	 */
	public boolean isVoucher_support() {
		return voucher_support;
	}

}
