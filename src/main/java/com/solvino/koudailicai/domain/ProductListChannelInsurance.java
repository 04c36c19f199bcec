/*
 * Holds one product row in a channel list: ids, status, type, rate, period, minimum investment,
 * start text and category, plus four corner badges, each made of an int flag and a display name.
 * Every value is stored as given, with no parsing or validation here. The block below shows the
 * list data with snake-case keys, while the fields use camel case.
 */
package com.solvino.koudailicai.domain;

/*
 *  category[{id:25, 
  product_type:“1”, 
  product_id:110376,
    title:"金融科贷", 
    status:"2",
    floating_rate:"+5%",
    success_number:1, 
    period:"180天",
    min_invest_money:"1000", 
    min_invest_money_desc:"",
    start_desc:"还款方式等",
  },
  { id:26, 
  product_type:“1”, 
  product_id:111739,
    title:"新人专享", 
    status:"2",
    floating_rate:"5.4%",
    success_number:0, 
    period:"440天",
    min_invest_money:"5000", 
    min_invest_money_desc:"",
    start_desc:"还款方式等",
  }]
 */
public class ProductListChannelInsurance {
	/**
	 * Separate from productID and set only through setId; the ten-argument constructor leaves it
	 * 0.
	 */
	private int id;
	// 产品状态
	private String status;
	// 产品类型
	private int productType;
	// 成功人数
	private String successNumber;
	// 起投金额
	private String minInvestMoney;
	// 收益期限
	private String period;
	// 浮动比例
	private String floatingRate;
	// 开始字符串
	private String startDesc;

	private String title; // 标题

	/**
	 * A String, so comparisons with another product id must use equals, not ==.
	 */
	private String productID;

	/**
	 * Like productID, kept as text; the constructor takes it as its last argument.
	 */
	private String categoryId; // 类别id

	//新角标字段
	private int corner_novice_tag;//0: 非新手专享 1：新手专享
	/**
	 * Each corner badge pairs an int flag, where 1 turns the badge on per the comments beside the
	 * flags, with its label. The constructor sets none of them, so flags start at 0 and labels at
	 * null.
	 */
	private String corner_novice_tag_name;
	private int corner_discount_tag;//折扣角标 0：非折扣 1：折扣
	private String corner_discount_tag_name;
	private int corner_text_tag;//文字角标 0：非文字角标 1：文字角标
	private String corner_text_tag_name;
	//生息角标
	private int corner_second_tag;//0:非生息 1：生息
	private String corner_second_tag_name;
	/**
	 * Leaves every field at its default, for callers that fill the object through setters.
	 */
	public ProductListChannelInsurance() {
		super();
	}

	/**
	 * Parameters are positional and all but productType are strings, so swapping two of them still
	 * compiles. The order starts with productType and productID, unlike the field declarations,
	 * and ends with categoryId.
	 */
	public ProductListChannelInsurance(int productType, String productID, String title, String status, String floatingRate, String successNumber,
			String period, String minInvestMoney, String startDesc, String categoryId) {
		super();

		this.productID = productID;
		this.productType = productType;
		this.title = title;
		this.status = status;
		this.floatingRate = floatingRate;
		this.successNumber = successNumber;
		this.period = period;
		this.minInvestMoney = minInvestMoney;
		this.startDesc = startDesc;
		this.categoryId = categoryId;

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public String getSuccessNumber() {
		return successNumber;
	}

	public void setSuccessNumber(String successNumber) {
		this.successNumber = successNumber;
	}

	public String getMinInvestMoney() {
		return minInvestMoney;
	}

	public void setMinInvestMoney(String minInvestMoney) {
		this.minInvestMoney = minInvestMoney;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getFloatingRate() {
		return floatingRate;
	}

	public void setFloatingRate(String floatingRate) {
		this.floatingRate = floatingRate;
	}

	public String getStartDesc() {
		return startDesc;
	}

	public void setStartDesc(String startDesc) {
		this.startDesc = startDesc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public int getCorner_novice_tag() {
		return corner_novice_tag;
	}

	public void setCorner_novice_tag(int corner_novice_tag) {
		this.corner_novice_tag = corner_novice_tag;
	}

	public String getCorner_novice_tag_name() {
		return corner_novice_tag_name;
	}

	public void setCorner_novice_tag_name(String corner_novice_tag_name) {
		this.corner_novice_tag_name = corner_novice_tag_name;
	}

	public int getCorner_discount_tag() {
		return corner_discount_tag;
	}

	public void setCorner_discount_tag(int corner_discount_tag) {
		this.corner_discount_tag = corner_discount_tag;
	}

	public String getCorner_discount_tag_name() {
		return corner_discount_tag_name;
	}

	public void setCorner_discount_tag_name(String corner_discount_tag_name) {
		this.corner_discount_tag_name = corner_discount_tag_name;
	}

	public int getCorner_text_tag() {
		return corner_text_tag;
	}

	public void setCorner_text_tag(int corner_text_tag) {
		this.corner_text_tag = corner_text_tag;
	}

	public String getCorner_text_tag_name() {
		return corner_text_tag_name;
	}

	public void setCorner_text_tag_name(String corner_text_tag_name) {
		this.corner_text_tag_name = corner_text_tag_name;
	}

	/**
	 * The second tag pair follows the same 0/1 flag and label scheme as the other badges and, like
	 * them, is set only through these setters.
	 */
	public int getCorner_second_tag() {
		return corner_second_tag;
	}

	public void setCorner_second_tag(int corner_second_tag) {
		this.corner_second_tag = corner_second_tag;
	}

	public String getCorner_second_tag_name() {
		return corner_second_tag_name;
	}

	public void setCorner_second_tag_name(String corner_second_tag_name) {
		this.corner_second_tag_name = corner_second_tag_name;
	}

}
