package com.solvino.koudailicai.domain;

/**
 * Holds one charge record's code, time, status label, money, bank text and creation time. They are
 * readable only through getters, since no setter or constructor here assigns them.
 */
public class AccountChargeListInfo {
	private long code;
	private String time;
	private String statusLabel;
	private String money;
	private String bank_desc;
	private String created_at;

	public long getCode() {
		return code;
	}

	public String getTime() {
		return time;
	}

	public String getStatusLabel() {
		return statusLabel;
	}

	public String getMoney() {
		return money;
	}

	public String getBank_desc() {
		return bank_desc;
	}

	public String getCreated_at() {
		return created_at;
	}

}
