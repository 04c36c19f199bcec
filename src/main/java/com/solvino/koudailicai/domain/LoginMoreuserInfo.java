/*
 * Id and user name pair; only the name has a setter, and nothing in this class assigns id.
 */
package com.solvino.koudailicai.domain;

public class LoginMoreuserInfo {
	private long id;
	private String userName;

	public long getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
