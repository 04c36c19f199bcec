/*
 * Groups one deposit summary: an arrival time, a list of DepositCutomBankBean rows, a title amount
 * and two messages, all set and read through plain accessors.
 */
package com.solvino.module.userhall.withdraw.bean;

import java.util.List;

public class DepositCustomBean {

	/**
	 * 预计到账时间
	 */
	private String arrivetime;
	
	private List<DepositCutomBankBean> bankBeanList;
	/**
	 * Typed CharSequence rather than String, so it can also hold styled text such as a Spannable.
	 */
	private CharSequence titlemoney;
	private String tipmsg;
	private String titlemsg;
	public String getArrivetime() {
		return arrivetime;
	}
	public void setArrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}
	public List<DepositCutomBankBean> getBankBeanList() {
		return bankBeanList;
	}
	public void setBankBeanList(List<DepositCutomBankBean> bankBeanList) {
		this.bankBeanList = bankBeanList;
	}
	public String getTipmsg() {
		return tipmsg;
	}
	public void setTipmsg(String tipmsg) {
		this.tipmsg = tipmsg;
	}
	public CharSequence getTitlemoney() {
		return titlemoney;
	}
	public void setTitlemoney(CharSequence titlemoney) {
		this.titlemoney = titlemoney;
	}
	public String getTitlemsg() {
		return titlemsg;
	}
	public void setTitlemsg(String titlemsg) {
		this.titlemsg = titlemsg;
	}
	
	
}
