/*
 * Read-only payment entry of a long paymentId and seven strings, with money and month_total held
 * as text; with no setters or constructor, they are assigned reflectively or stay null and 0.
 */
package com.solvino.koudailicai.domain;

public class PaymentDetailsInfo {
	private long paymentId;
	private String created_at;
	private String title;
	private String tag;
	private String money;
	private String month_total;
	private String type;
	private String desc;

	public String getCreated_at() {
		return created_at;
	}

	public long getPaymentId() {
		return paymentId;
	}

	public String getTitle() {
		return title;
	}

	public String getTag() {
		return tag;
	}

	public String getMoney() {
		return money;
	}

	public String getMonth_total() {
		return month_total;
	}

	public String getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}

}
