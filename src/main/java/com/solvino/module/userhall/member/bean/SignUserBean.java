/*
 * Holds three user-level strings from the sign-in reply. The consecutive-day count also stays a
 * string, so callers convert it themselves.
 */
package com.solvino.module.userhall.member.bean;

/**
 * 签到时间类
 */
public class SignUserBean {

	private String lx_desc;

	/**
	 * 连续签到天数
	 */
	private String week_sign_lx;

	private String push_time;

	/**
	 * The arguments follow the declaration order: lx_desc, week_sign_lx, push_time.
	 */
	public SignUserBean(String lx_desc, String week_sign_lx, String push_time) {
		this.lx_desc = lx_desc;
		this.week_sign_lx = week_sign_lx;
		this.push_time = push_time;
	}

	public SignUserBean() {
	}

	public String getPush_time() {
		return push_time;
	}

	public void setPush_time(String push_time) {
		this.push_time = push_time;
	}

	public String getLx_desc() {
		return lx_desc;
	}

	public void setLx_desc(String lx_desc) {
		this.lx_desc = lx_desc;
	}

	public String getWeek_sign_lx() {
		return week_sign_lx;
	}

	public void setWeek_sign_lx(String week_sign_lx) {
		this.week_sign_lx = week_sign_lx;
	}
}
