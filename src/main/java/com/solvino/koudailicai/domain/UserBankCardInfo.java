/*
 * Holds one bank card bound to the user: its id, bank_id and bank name, tail number, bound phone,
 * third_platform, card_status, maintain_time, icon and icon_bg. All of them are strings set
 * through setters and stored as given with no check, so null and empty values pass straight
 * through.
 */
package com.solvino.koudailicai.domain;

public class UserBankCardInfo {
	private String bind_phone;
	private String third_platform;
	private String id;
	private String bank_name;
	private String tail_number;
	private String bank_id;
	private String icon;
	private String maintain_time;
	/**
	 * card_status and maintain_time are plain strings; any test of status or time has to compare
	 * or parse the text, because nothing here converts it.
	 */
	private String card_status;
	private String icon_bg;

	public String getBind_phone() {
		return bind_phone;
	}

	public String getThird_platform() {
		return third_platform;
	}

	public String getId() {
		return id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getTail_number() {
		return tail_number;
	}

	public String getBank_id() {
		return bank_id;
	}

	public String getIcon() {
		return icon;
	}

	public String getMaintain_time() {
		return maintain_time;
	}

	public String getCard_status() {
		return card_status;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public void setTail_number(String tail_number) {
		this.tail_number = tail_number;
	}

	public void setThird_platform(String third_platform) {
		this.third_platform = third_platform;
	}

	public void setBind_phone(String bind_phone) {
		this.bind_phone = bind_phone;
	}

	public void setMaintain_time(String maintain_time) {
		this.maintain_time = maintain_time;
	}

	public void setCard_status(String card_status) {
		this.card_status = card_status;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIcon_bg(String icon_bg) {
		this.icon_bg = icon_bg;
	}

}
