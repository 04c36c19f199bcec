/*
 * Serializable holder for one redeem plan row, with apr and income as strings and day and
 * projecttype as ints that read 0 until set.
 */
package com.solvino.module.products.productdetail.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared here and the serial warning is not suppressed, so lint may flag
 * it.
 */
public class RedeemPlanBean implements Serializable {
	private String apr;
	private String income; // 收益
	private int day; // 天数
	private int projecttype;
	
	
	public int getProjecttype() {
		return projecttype;
	}
	public void setProjecttype(int projecttype) {
		this.projecttype = projecttype;
	}
	public String getIncome() {
		return income;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public String getApr() {
		return apr;
	}
	public void setApr(String apr) {
		this.apr = apr;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
}
