/*
 * Holds a sign-in entry's id, int type and date, with getters only.
 */
package com.solvino.koudailicai.domain;

public class SignInInfo {
	private long id;
	private int type;
	private String date;

	public long getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public int getType() {
		return type;
	}

}
