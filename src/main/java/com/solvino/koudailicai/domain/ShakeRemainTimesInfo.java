/*
 * Holds a response code and the remaining day and month counts as plain integers. There is no
 * explicit constructor, so all three are 0 until their setters run.
 */
package com.solvino.koudailicai.domain;

public class ShakeRemainTimesInfo {
	private int code;
	private int day_remain_count;
	private int month_remain_count;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getDay_remain_count() {
		return day_remain_count;
	}
	public void setDay_remain_count(int day_remain_count) {
		this.day_remain_count = day_remain_count;
	}
	public int getMonth_remain_count() {
		return month_remain_count;
	}
	public void setMonth_remain_count(int month_remain_count) {
		this.month_remain_count = month_remain_count;
	}
}
