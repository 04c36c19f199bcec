/*
 * Carries four String values, scl, data_first, data_second and detail, through plain getters and
 * setters; nothing is parsed or validated, so a field that was never set reads as null.
 */
package com.solvino.module.userhall.withdraw.bean;

/**
 * 分割info的信息
 *
 */
public class SplitInfoBean {

    /**提现金额百分比*/
    private String scl;

	public String getScl() {
		return scl;
	}

	/**
	 * Stored exactly as given; any percentage format is up to whoever fills and reads it.
	 */
	public void setScl(String scl) {
		this.scl = scl;
	}

	/**第一块显示信息*/
    private String data_first;
    
    /**第二块显示信息*/
    private String data_second;
    
    
    /**点击跳详情对应的key*/
    private String detail;

	public String getData_first() {
		return data_first;
	}

	public void setData_first(String data_first) {
		this.data_first = data_first;
	}

	public String getData_second() {
		return data_second;
	}

	public void setData_second(String data_second) {
		this.data_second = data_second;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
