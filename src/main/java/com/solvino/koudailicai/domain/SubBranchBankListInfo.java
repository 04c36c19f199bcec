/*
 * A list row of id, brabank_name and prcptcd; no code in this class assigns them.
 */
package com.solvino.koudailicai.domain;

public class SubBranchBankListInfo {
	private long id;
	private String brabank_name;
	private String prcptcd;

	public long getId() {
		return id;
	}

	public String getBrabank_name() {
		return brabank_name;
	}

	public String getPrcptcd() {
		return prcptcd;
	}

}
