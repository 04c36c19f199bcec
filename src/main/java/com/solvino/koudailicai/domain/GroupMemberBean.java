package com.solvino.koudailicai.domain;

public class GroupMemberBean {
	private int position;
	private int type;
	private String name;
	private int status;
	private String sortLetters;

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public int getPosition() {
		return position;
	}

	public String getSortLetters() {
		return sortLetters;
	}

}
