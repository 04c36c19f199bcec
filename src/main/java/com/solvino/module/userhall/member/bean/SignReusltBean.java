/*
 * An HttpResponse2 that groups the whole sign-in reply: a CalendarBean, a list of IntergrationBean
 * entries of the type IntegrationCoverFlowAdapter displays, and a SignUserBean. The no-arg
 * constructor leaves all three null.
 */
package com.solvino.module.userhall.member.bean;

import app.http.request.HttpResponse2;

import java.util.List;

/**
 * 用户签到整体实体类
 */
public class SignReusltBean extends HttpResponse2 {

	/**
	 * 日期实体，包含当前服务器时间和签到记录
	 */
	private CalendarBean calender;

	/**
	 * 签到礼包
	 */
	private List<IntergrationBean> intergration;

	/**
	 * 用户基本实体，包含连续签到，晋级周期等信息
	 */
	private SignUserBean user;

	public SignReusltBean(CalendarBean calender, List<IntergrationBean> intergration, SignUserBean user) {
		this.calender = calender;
		this.intergration = intergration;
		this.user = user;
	}

	public SignReusltBean() {
	}

	public SignUserBean getUser() {
		return user;
	}

	public void setUser(SignUserBean user) {
		this.user = user;
	}

	public CalendarBean getCalender() {
		return calender;
	}

	public void setCalender(CalendarBean calender) {
		this.calender = calender;
	}

	/**
	 * Returns the stored list itself, so changes made through it are seen by every holder of the
	 * reference.
	 */
	public List<IntergrationBean> getIntergration() {
		return intergration;
	}

	public void setIntergration(List<IntergrationBean> intergration) {
		this.intergration = intergration;
	}
}
