/*
 * Wraps either one charge record or a time label so both can share one list. typeInfo tells them
 * apart: 1 marks a record and 0 marks a label that carries word and money. The separate type flag
 * starts at 0, and only the two-argument record constructor sets it to 1.
 */
package com.solvino.koudailicai.domain;

/**
 * 各种订单的信息集合
 */
public class AccountChargeListWithTimeInfo {

	
	/**
	 * The label constructor keeps this freshly made empty record, so getAccountChargeListInfo on a
	 * label row returns an empty object rather than null. The record constructors replace it with
	 * whatever they are passed.
	 */
	private AccountChargeListInfo accountChargeListInfo = new AccountChargeListInfo();
	/**
	 * 0 代表只有 time label 1 代表正常的记录
	 */
	private int typeInfo;
	/**
	 * 单纯的字眼比如年月
	 */
	private String word;
	
	//订单的金额
	private String money;

	/**
	 * 自己的类型， type- > 0 代表已经删除 1 代表正常的
	 */
	private int type = 0;
	
	public AccountChargeListWithTimeInfo(AccountChargeListInfo accountChargeListInfo) {
		super();
		this.accountChargeListInfo = accountChargeListInfo;
		setTypeInfo(1);
	}
	/**
	 * 使用给定的 typeInfo 创建记录，自身类型 type 设为 1
	 */
	public AccountChargeListWithTimeInfo(AccountChargeListInfo accountChargeListInfo, int type) {
		super();
		this.accountChargeListInfo = accountChargeListInfo;
		setTypeInfo(type);
		this.type = 1;
	}
	
	public AccountChargeListWithTimeInfo(String word,String money) {
		super();
		this.word = word;
		this.money = money;
		setTypeInfo(0);
	}
	public AccountChargeListInfo getAccountChargeListInfo() {
		return accountChargeListInfo;
	}
	
	public void setAccountChargeListInfo(AccountChargeListInfo accountChargeListInfo) {
		this.accountChargeListInfo = accountChargeListInfo;
	}
	public int getTypeInfo() {
		return typeInfo;
	}
	public void setTypeInfo(int typeInfo) {
		this.typeInfo = typeInfo;
	}
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	/**
	 * These accessors are final, so a subclass cannot override them.
	 */
	public final int getType() {
		return type;
	}
	public final void setType(int type) {
		this.type = type;
	}
	
	
}
