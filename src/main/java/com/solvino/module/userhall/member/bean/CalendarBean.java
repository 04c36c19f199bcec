/*
 * Holds the calendar part of a sign-in reply: a consecutive count, a current date and rules, all
 * kept as strings exactly as set, plus the list of UserLoginRecord entries. No parsing or checking
 * happens here, and the no-arg constructor leaves every field null.
 */
package com.solvino.module.userhall.member.bean;

import java.util.List;

/**
 * 日期类bean
 */
public class CalendarBean {

	/**
	 * 用户连续签到次数
	 */
	private String sign_sum;

	/**
	 * 接口端返回的签到记录
	 */
	private List<UserLoginRecord> user_login_record;

	/**
	 * 当前时间
	 */
	private String cur_date;

	/**
	 * 接口端提供的签到规则
	 */
	private String sign_rules;

	public String getSign_rules() {
		return sign_rules;
	}

	public void setSign_rules(String sign_rules) {
		this.sign_rules = sign_rules;
	}

	public CalendarBean() {
	}

	/**
	 * In this argument order cur_date comes before the record list, unlike the field order.
	 */
	public CalendarBean(String sign_sum, String cur_date, List<UserLoginRecord> user_login_record,
			String sign_rules) {
		this.sign_sum = sign_sum;
		this.cur_date = cur_date;
		this.user_login_record = user_login_record;
		this.sign_rules = sign_rules;
	}

	public String getSign_sum() {
		return sign_sum;
	}

	public void setSign_sum(String sign_sum) {
		this.sign_sum = sign_sum;
	}

	public List<UserLoginRecord> getUser_login_record() {
		return user_login_record;
	}

	public void setUser_login_record(List<UserLoginRecord> user_login_record) {
		this.user_login_record = user_login_record;
	}

	public String getCur_date() {
		return cur_date;
	}

	public void setCur_date(String cur_date) {
		this.cur_date = cur_date;
	}
}
