/*
 * Holds one product-list entry that can describe several kinds of product. Each of the three
 * constructors fills a different subset of fields, and every other field stays null or 0 until a
 * setter writes it. The int productType passed to each constructor is separate from the String
 * field product_type, and several other values likewise exist as two differently spelled, distinct
 * fields. Corner and raise-time badges are each a pair of an int flag and a name string. Unlike
 * the detail and cession beans, this class is not Serializable.
 */
package com.solvino.koudailicai.domain;

public class ProductListChannel4 {
	/**
	 * productType is the int that every constructor takes first. A later setProductType call
	 * changes it without touching the fields that the constructor filled.
	 */
	private int productType;
	/**
	 * id is an int kept apart from the String productID, so setting one leaves the other
	 * unchanged.
	 */
	private int id;
	private int pinnedType;
	/**
	 * successPercent is held as an int, while successMoney and totalMoney are Strings. No
	 * percentage is computed from those amounts here.
	 */
	private int successPercent;
	/**
	 * is_deposit and show_deposit are separate int flags starting at 0, and setting one does not
	 * change the other.
	 */
	private int is_deposit;
	private int show_deposit;
	/**
	 * Each corner tag and the raise-time tag is split between an int here and a matching *_name
	 * String below. Separate setters write the two halves, so setting the flag leaves the name
	 * null until its own setter runs.
	 */
	private int corner_novice_tag;
	private int corner_discount_tag;
	private int corner_text_tag;
	private int corner_second_tag;
	private int raise_time_tag;
	/**
	 * The second and third constructors set productID, but the first does not. Entries built with
	 * the first one return null from getProductID unless setProductID is called.
	 */
	private String productID;
	/**
	 * title is set by the first two constructors and name by the third. An entry from the third
	 * returns null from getTitle unless setTitle is called, and entries from the first two
	 * likewise return null from getName.
	 */
	private String title;
	private String name;
	private String status;
	private String totalMoney;
	private String successMoney;
	private String successNumber;
	private String isNovice;
	/**
	 * minInvestMoney is set by all three constructors and by setMinInvestMoney. min_invest_money
	 * further down is a different field, written only by setMin_invest_money, and
	 * getMinInvestMoney does not read it.
	 */
	private String minInvestMoney;
	private String period;
	private String isDay;
	private String apr;
	private String summary;
	/**
	 * startTime is text stored as passed, and nothing in this class parses it.
	 */
	private String startTime;
	private String discount;
	/**
	 * floatingRate is set by the second and third constructors. floating_period is a separate
	 * String, set only by the third constructor or its own setter.
	 */
	private String floatingRate;
	private String startDesc;
	private String statusShow;
	private String is_discount;
	private String discount_before;
	private String type;
	private String categoryId;
	private String floating_period;
	private String raise_end_desc;
	private String repayment_type;
	private String repayment_desc;
	private String project_classification;
	/**
	 * product_type is a String distinct from the int productType. Only the second constructor
	 * writes it.
	 */
	private String product_type;
	private String icon_url;
	private String dailyInvestLimit;
	private String dailyWithdrawLimit;
	private String interest_desc;
	private String remainMoney;
	private String curInvestTimes;
	private String is_project_new;
	private String redirect_url;
	private String bg_url;
	private String risk_msg;
	private String is_time_limit;
	/**
	 * desc, desc_on and desc_second are three independent text fields, each with its own setter,
	 * and none is built from the others.
	 */
	private String desc;
	/**
	 * channel_id is a String, while ProductDetailInfoNew keeps its channel id as an int, so moving
	 * the value between the two needs a conversion.
	 */
	private String channel_id;
	private String is_transfer;
	private String start_time_show;
	private String start_time_content;
	private String investable;
	private String over_desc;
	private String desc_on;
	private String desc_second;
	private String invest_amount;
	private String corner_novice_tag_name;
	private String corner_discount_tag_name;
	private String corner_text_tag_name;
	private String corner_second_tag_name;
	private String raise_time_tag_name;
	/**
	 * product_type_value, publish_at, banner_id and p_type have no constructor parameter, so
	 * setters are the only way to fill them.
	 */
	private String product_type_value;
	private String publish_at;
	private String min_invest_money;
	private String period_desc;
	private String banner_id;
	private String p_type;

	/**
	 * Leaves every field at null or 0, so the whole entry can be filled through setters.
	 */
	public ProductListChannel4() {
	}

	/** 口袋宝 */
	public ProductListChannel4(int productType, String status, String totalMoney, String minInvestMoney, String apr,
			String summary, String title, String dailyInvestLimit, String dailyWithdrawLimit, String interest_desc,
			String isNovice, String remainMoney, String curInvestTimes, String categoryId, String startDesc,
			String project_classification) {
		// Fills sixteen fields, among them status, apr, both daily limits, remainMoney and
		// curInvestTimes. productID, name, period and isDay are not set here and stay null.
		this.productType = productType;
		this.status = status;
		this.totalMoney = totalMoney;
		this.minInvestMoney = minInvestMoney;
		this.apr = apr;
		this.summary = summary;
		this.title = title;
		this.dailyInvestLimit = dailyInvestLimit;
		this.dailyWithdrawLimit = dailyWithdrawLimit;
		this.interest_desc = interest_desc;
		this.isNovice = isNovice;
		this.remainMoney = remainMoney;
		this.curInvestTimes = curInvestTimes;
		this.categoryId = categoryId;
		this.startDesc = startDesc;
		this.project_classification = project_classification;
	}

	/** 保险 */
	public ProductListChannel4(int productType, String productID, String title, String product_type, String floatingRate,
			String successNumber, String period, String minInvestMoney, String icon_url, String categoryId) {
		// Fills ten fields, which do not include status, apr or totalMoney. For entries built this
		// way, getStatus, getApr and getTotalMoney return null until their setters run.
		this.productType = productType;
		this.productID = productID;
		this.title = title;
		this.product_type = product_type;
		this.floatingRate = floatingRate;
		this.successNumber = successNumber;
		this.period = period;
		this.minInvestMoney = minInvestMoney;
		this.icon_url = icon_url;
		this.categoryId = categoryId;
	}

	/** 定期项目 */
	public ProductListChannel4(int productType, String productID, String name, String status, String totalMoney,
			String successMoney, String successNumber, String isNovice, String minInvestMoney, String period, String isDay,
			String apr, String summary, String startTime, String discount, String floatingRate, String startDesc,
			String statusShow, int successPercent, String is_discount, String discount_before, String type,
			String categoryId, String floating_period, String raise_end_desc, String repayment_type, String repayment_desc,
			String project_classification) {
		// Takes twenty-eight arguments, mostly Strings, and assigns them in parameter order.
		// Swapping two adjacent String arguments therefore compiles without error and puts each
		// value in the wrong field.
		this.productType = productType;
		this.productID = productID;
		this.name = name;
		this.status = status;
		this.totalMoney = totalMoney;
		this.successMoney = successMoney;
		this.successNumber = successNumber;
		this.isNovice = isNovice;
		this.minInvestMoney = minInvestMoney;
		this.period = period;
		this.isDay = isDay;
		this.apr = apr;
		this.summary = summary;
		this.startTime = startTime;
		this.discount = discount;
		this.floatingRate = floatingRate;
		this.startDesc = startDesc;
		this.statusShow = statusShow;
		// Apart from productType, successPercent is the only int in this signature; it comes
		// between statusShow and is_discount.
		this.successPercent = successPercent;
		this.is_discount = is_discount;
		this.discount_before = discount_before;
		this.type = type;
		this.categoryId = categoryId;
		this.floating_period = floating_period;
		this.raise_end_desc = raise_end_desc;
		this.repayment_type = repayment_type;
		this.repayment_desc = repayment_desc;
		// title, icon_url and the daily limits are not set here and stay null for entries built
		// this way.
		this.project_classification = project_classification;
	}

	public int getProductType() {
		return productType;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getApr() {
		return apr;
	}

	public String getPeriod() {
		return period;
	}

	public String getTitle() {
		return title;
	}

	public String getProductID() {
		return productID;
	}

	public String getIs_project_new() {
		return is_project_new;
	}

	public String getRedirect_url() {
		return redirect_url;
	}

	public String getBg_url() {
		return bg_url;
	}

	public String getRisk_msg() {
		return risk_msg;
	}

	/**
	 * Returns 0 until setShow_deposit runs, because no constructor sets it.
	 */
	public int getShow_deposit() {
		return show_deposit;
	}

	public String getIs_time_limit() {
		return is_time_limit;
	}

	public String getDesc() {
		return desc;
	}

	public String getChannel_id() {
		return channel_id;
	}

	/**
	 * Besides productType, categoryId and minInvestMoney are the only values that all three
	 * constructors set, so they are filled for any entry built through a constructor.
	 */
	public String getCategoryId() {
		return categoryId;
	}

	public String getSummary() {
		return summary;
	}

	public String getCurInvestTimes() {
		return curInvestTimes;
	}

	public String getMinInvestMoney() {
		return minInvestMoney;
	}

	public String getStartDesc() {
		return startDesc;
	}

	public String getRepayment_desc() {
		return repayment_desc;
	}

	public String getIs_transfer() {
		return is_transfer;
	}

	public String getFloatingRate() {
		return floatingRate;
	}

	public String getSuccessNumber() {
		return successNumber;
	}

	public String getProject_classification() {
		return project_classification;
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

	public String getFloating_period() {
		return floating_period;
	}

	public String getIsDay() {
		return isDay;
	}

	public String getStart_time_show() {
		return start_time_show;
	}

	public String getStart_time_content() {
		return start_time_content;
	}

	public String getStatusShow() {
		return statusShow;
	}

	/**
	 * Returns 0 for entries made by the first two constructors unless setSuccessPercent is called.
	 */
	public int getSuccessPercent() {
		return successPercent;
	}

	public String getStatus() {
		return status;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public String getSuccessMoney() {
		return successMoney;
	}

	public String getInvestable() {
		return investable;
	}

	public String getOver_desc() {
		return over_desc;
	}

	public String getDesc_on() {
		return desc_on;
	}

	public String getDesc_second() {
		return desc_second;
	}

	public String getInvest_amount() {
		return invest_amount;
	}

	public String getCorner_novice_tag_name() {
		return corner_novice_tag_name;
	}

	/**
	 * Returns only the int flag; the label for this tag comes from getCorner_novice_tag_name.
	 */
	public int getCorner_novice_tag() {
		return corner_novice_tag;
	}

	public String getCorner_discount_tag_name() {
		return corner_discount_tag_name;
	}

	public int getCorner_discount_tag() {
		return corner_discount_tag;
	}

	public String getCorner_text_tag_name() {
		return corner_text_tag_name;
	}

	public int getCorner_text_tag() {
		return corner_text_tag;
	}

	public String getCorner_second_tag_name() {
		return corner_second_tag_name;
	}

	public int getCorner_second_tag() {
		return corner_second_tag;
	}

	public String getRaise_time_tag_name() {
		return raise_time_tag_name;
	}

	public int getRaise_time_tag() {
		return raise_time_tag;
	}

	/**
	 * pinnedType has no constructor parameter, so it reads 0 unless setPinnedType is called.
	 */
	public int getPinnedType() {
		return pinnedType;
	}

	public void setCorner_novice_tag(int corner_novice_tag) {
		this.corner_novice_tag = corner_novice_tag;
	}

	public void setCorner_novice_tag_name(String corner_novice_tag_name) {
		this.corner_novice_tag_name = corner_novice_tag_name;
	}

	public void setCorner_discount_tag(int corner_discount_tag) {
		this.corner_discount_tag = corner_discount_tag;
	}

	public void setCorner_discount_tag_name(String corner_discount_tag_name) {
		this.corner_discount_tag_name = corner_discount_tag_name;
	}

	public void setCorner_text_tag(int corner_text_tag) {
		this.corner_text_tag = corner_text_tag;
	}

	public void setCorner_text_tag_name(String corner_text_tag_name) {
		this.corner_text_tag_name = corner_text_tag_name;
	}

	public void setCorner_second_tag(int corner_second_tag) {
		this.corner_second_tag = corner_second_tag;
	}

	public void setCorner_second_tag_name(String corner_second_tag_name) {
		this.corner_second_tag_name = corner_second_tag_name;
	}

	public void setRaise_time_tag(int raise_time_tag) {
		this.raise_time_tag = raise_time_tag;
	}

	public void setRaise_time_tag_name(String raise_time_tag_name) {
		this.raise_time_tag_name = raise_time_tag_name;
	}

	/**
	 * Changing productType after construction leaves in place the fields that the constructor
	 * filled for the earlier kind.
	 */
	public void setProductType(int productType) {
		this.productType = productType;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setPinnedType(int pinnedType) {
		this.pinnedType = pinnedType;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setDiscount_before(String discount_before) {
		this.discount_before = discount_before;
	}

	public void setFloatingRate(String floatingRate) {
		this.floatingRate = floatingRate;
	}

	public void setFloating_period(String floating_period) {
		this.floating_period = floating_period;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public void setIsDay(String isDay) {
		this.isDay = isDay;
	}

	public void setIs_discount(String is_discount) {
		this.is_discount = is_discount;
	}

	public void setIsNovice(String isNovice) {
		this.isNovice = isNovice;
	}

	public void setIs_project_new(String is_project_new) {
		this.is_project_new = is_project_new;
	}

	public void setIs_time_limit(String is_time_limit) {
		this.is_time_limit = is_time_limit;
	}

	public void setIs_transfer(String is_transfer) {
		this.is_transfer = is_transfer;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setProduct_type_value(String product_type_value) {
		this.product_type_value = product_type_value;
	}

	public void setPublish_at(String publish_at) {
		this.publish_at = publish_at;
	}

	public void setRepayment_desc(String repayment_desc) {
		this.repayment_desc = repayment_desc;
	}

	public void setRepayment_type(String repayment_type) {
		this.repayment_type = repayment_type;
	}

	public void setStartDesc(String startDesc) {
		this.startDesc = startDesc;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStart_time_content(String start_time_content) {
		this.start_time_content = start_time_content;
	}

	public void setStart_time_show(String start_time_show) {
		this.start_time_show = start_time_show;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusShow(String statusShow) {
		this.statusShow = statusShow;
	}

	public void setSuccessNumber(String successNumber) {
		this.successNumber = successNumber;
	}

	public void setSuccessPercent(int successPercent) {
		this.successPercent = successPercent;
	}

	public void setIs_deposit(int is_deposit) {
		this.is_deposit = is_deposit;
	}

	public void setShow_deposit(int show_deposit) {
		this.show_deposit = show_deposit;
	}

	public void setCurInvestTimes(String curInvestTimes) {
		this.curInvestTimes = curInvestTimes;
	}

	public void setDailyInvestLimit(String dailyInvestLimit) {
		this.dailyInvestLimit = dailyInvestLimit;
	}

	public void setDailyWithdrawLimit(String dailyWithdrawLimit) {
		this.dailyWithdrawLimit = dailyWithdrawLimit;
	}

	public void setDesc_on(String desc_on) {
		this.desc_on = desc_on;
	}

	public void setDesc_second(String desc_second) {
		this.desc_second = desc_second;
	}

	public void setInterest_desc(String interest_desc) {
		this.interest_desc = interest_desc;
	}

	public void setInvest_amount(String invest_amount) {
		this.invest_amount = invest_amount;
	}

	public void setMin_invest_money(String min_invest_money) {
		this.min_invest_money = min_invest_money;
	}

	public void setPeriod_desc(String period_desc) {
		this.period_desc = period_desc;
	}

	public void setRemainMoney(String remainMoney) {
		this.remainMoney = remainMoney;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public void setInvestable(String investable) {
		this.investable = investable;
	}

	public void setOver_desc(String over_desc) {
		this.over_desc = over_desc;
	}

	public void setBanner_id(String banner_id) {
		this.banner_id = banner_id;
	}

	public void setBg_url(String bg_url) {
		this.bg_url = bg_url;
	}

	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}

	public void setRisk_msg(String risk_msg) {
		this.risk_msg = risk_msg;
	}

	/**
	 * Overwrites whatever value a constructor stored, and leaves min_invest_money untouched.
	 */
	public void setMinInvestMoney(String minInvestMoney) {
		this.minInvestMoney = minInvestMoney;
	}

	public void setProject_classification(String project_classification) {
		this.project_classification = project_classification;
	}

	/**
	 * p_type is a String distinct from both productType and product_type, and setting it changes
	 * neither of them.
	 */
	public void setP_type(String p_type) {
		this.p_type = p_type;
	}

}
