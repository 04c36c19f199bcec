/*
 * Collects a user's account values: uid, username, real name, id_card, verification and bind
 * statuses, paypwd status, bank_card_count, show-process flags, phone_change_available and
 * is_novice. Each field is written only through its own setter, which stores its argument as
 * given.
 */
package com.solvino.koudailicai.domain;

public class UserInfoRecord {
	/**
	 * uid is the only int; the statuses, flags and even bank_card_count are strings, so a caller
	 * that needs a number or a boolean has to convert the text itself.
	 */
	private int uid;
	private String username;
	private String realname;
	private String id_card;
	private String real_verify_status;
	private String phone_change_available;
	private String show_process;
	private String bank_card_count;
	private String show_process_bank;
	private String card_bind_status;
	private String set_paypwd_status;
	private String is_novice;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public void setReal_verify_status(String real_verify_status) {
		this.real_verify_status = real_verify_status;
	}

	public void setPhone_change_available(String phone_change_available) {
		this.phone_change_available = phone_change_available;
	}

	public void setShow_process(String show_process) {
		this.show_process = show_process;
	}

	public void setBank_card_count(String bank_card_count) {
		this.bank_card_count = bank_card_count;
	}

	public void setShow_process_bank(String show_process_bank) {
		this.show_process_bank = show_process_bank;
	}

	public void setCard_bind_status(String card_bind_status) {
		this.card_bind_status = card_bind_status;
	}

	public void setSet_paypwd_status(String set_paypwd_status) {
		this.set_paypwd_status = set_paypwd_status;
	}

	public void setIs_novice(String is_novice) {
		this.is_novice = is_novice;
	}

}
