/*
 * Describes one bank row for DepositCustomBean: two text fields and a bank icon given as a URL or
 * as a local int value.
 */
package com.solvino.module.userhall.withdraw.bean;

public class DepositCutomBankBean {
	
	private String bankmsg;
	private String msg;
	private String bankiconUrl;
	/**
	 * A primitive int, so it reads 0 until set.
	 */
	private int bankiconlocal;
	public int getBankiconlocal() {
		return bankiconlocal;
	}
	public void setBankiconlocal(int bankiconlocal) {
		this.bankiconlocal = bankiconlocal;
	}
	public String getBankiconUrl() {
		return bankiconUrl;
	}
	public void setBankiconUrl(String bankiconUrl) {
		this.bankiconUrl = bankiconUrl;
	}
	public String getBankmsg() {
		return bankmsg;
	}
	public void setBankmsg(String bankmsg) {
		this.bankmsg = bankmsg;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	

}
