package com.solvino.koudailicai.domain;

/**
 * Holds one transfer-list entry: type and transfer state as ints, plus money, date, remark and
 * progress text. The two-argument constructor sets only type and total_money and leaves the rest
 * null or 0. Only type can be changed afterwards.
 */
public class DepositTransferListBean {
	private int type;
	private int transfer_state;
	private String total_money;
	private String money;
	private String date;
	private String remark;
	private String progress;

	public DepositTransferListBean() {
	}

	public DepositTransferListBean(int type, String total_money) {
		this.type = type;
		this.total_money = total_money;
	}

	public int getType() {
		return type;
	}

	public String getTotal_money() {
		return total_money;
	}

	public String getMoney() {
		return money;
	}

	public String getDate() {
		return date;
	}

	public String getRemark() {
		return remark;
	}

	public int getTransfer_state() {
		return transfer_state;
	}

	public String getProgress() {
		return progress;
	}

	public void setType(int type) {
		this.type = type;
	}

}
