/*
 * Holds what a payment from the account balance needs: the amount due, the usable balance,
 * kdb_money, the user's bound bank cards, a flag for whether a card can be added, and pay_mode.
 * The class only stores these values, and the amounts stay strings.
 */
package com.solvino.koudailicai.domain;

import java.util.List;

/**
 * 账户余额支付信息
 */
public class UserAccountPayInfo {
	/** 需要支付的金额*/
	private String need_money;
	/** 可用余额*/
	private String usable_money;
	private String kdb_money;
	/** 用户绑卡信息*/
	private List<UserBankCardInfo> userBankCardInfos;
	/** 是否可添加银行卡*/
	private int add_card_flag;
	
	/**
	 * Neither constructor sets this, so it stays 0 until setPay_mode is called.
	 */
	private int pay_mode;

	/**
	 * Stores the card list reference as given, so later changes the caller makes to that list are
	 * seen here.
	 */
	public UserAccountPayInfo(String need_money, String usable_money,
			String kdb_money, List<UserBankCardInfo> userBankCardInfos,
			int add_card_flag) {
		super();
		this.need_money = need_money;
		this.usable_money = usable_money;
		this.kdb_money = kdb_money;
		this.userBankCardInfos = userBankCardInfos;
		this.add_card_flag = add_card_flag;
	}

	public UserAccountPayInfo() {
		super();
	}

	public String getNeed_money() {
		return need_money;
	}

	public void setNeed_money(String need_money) {
		this.need_money = need_money;
	}

	public String getUsable_money() {
		return usable_money;
	}

	public void setUsable_money(String usable_money) {
		this.usable_money = usable_money;
	}

	public String getKdb_money() {
		return kdb_money;
	}

	public void setKdb_money(String kdb_money) {
		this.kdb_money = kdb_money;
	}

	public List<UserBankCardInfo> getUserBankCardInfos() {
		return userBankCardInfos;
	}

	public void setUserBankCardInfos(List<UserBankCardInfo> userBankCardInfos) {
		this.userBankCardInfos = userBankCardInfos;
	}

	public int getAdd_card_flag() {
		return add_card_flag;
	}

	public void setAdd_card_flag(int add_card_flag) {
		this.add_card_flag = add_card_flag;
	}

	public int getPay_mode() {
		return pay_mode;
	}

	public void setPay_mode(int pay_mode) {
		this.pay_mode = pay_mode;
	}
}
