package com.solvino.koudailicai.domain;

public class ProductListChannelFund {
	private int corner_novice_tag;
	private int corner_discount_tag;
	private int corner_text_tag;
	private int corner_second_tag;
	private String name;
	private String productID;
	private String is_jmjsx;
	private String summary;
	private String apr;
	private String discount_before;
	private String startDesc;
	private String discount;
	private String successNumber;
	private String minInvestMoney;
	private String period;
	private String corner_novice_tag_name;
	private String corner_discount_tag_name;
	private String corner_text_tag_name;
	private String corner_second_tag_name;

	public String getName() {
		return name;
	}

	public String getProductID() {
		return productID;
	}

	public String getIs_jmjsx() {
		return is_jmjsx;
	}

	public String getSummary() {
		return summary;
	}

	public String getApr() {
		return apr;
	}

	public String getDiscount_before() {
		return discount_before;
	}

	public String getStartDesc() {
		return startDesc;
	}

	public String getDiscount() {
		return discount;
	}

	public String getSuccessNumber() {
		return successNumber;
	}

	public String getMinInvestMoney() {
		return minInvestMoney;
	}

	public String getPeriod() {
		return period;
	}

	public String getCorner_novice_tag_name() {
		return corner_novice_tag_name;
	}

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

}
