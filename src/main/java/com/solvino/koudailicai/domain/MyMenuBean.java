/*
 * Menu row bean of nine strings. The one-argument constructor makes a row that holds only menutag
 * and leaves the rest null. The no-argument constructor plus the setters builds a full row.
 * menutag has no setter, so it can be set only at construction, and a row built the second way
 * keeps it null.
 */
package com.solvino.koudailicai.domain;

public class MyMenuBean {
	private String menutag;
	private String real_per;
	private String title;
	private String key;
	private String virtual_per;
	private String color;
	private String remark;
	private String is_arrows;
	private String money;

	public MyMenuBean() {
	}

	/** 分组标记行 */
	public MyMenuBean(String menutag) {
		this.menutag = menutag;
	}

	/**
	 * The RealPer and VirtualPer values are independent strings; nothing here keeps them in step.
	 */
	public String getReal_per() {
		return real_per;
	}

	public String getTitle() {
		return title;
	}

	public String getKey() {
		return key;
	}

	public String getVirtual_per() {
		return virtual_per;
	}

	public String getColor() {
		return color;
	}

	public String getMenutag() {
		return menutag;
	}

	public String getRemark() {
		return remark;
	}

	public String getIs_arrows() {
		return is_arrows;
	}

	public String getMoney() {
		return money;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setIs_arrows(String is_arrows) {
		this.is_arrows = is_arrows;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setReal_per(String real_per) {
		this.real_per = real_per;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVirtual_per(String virtual_per) {
		this.virtual_per = virtual_per;
	}

}
