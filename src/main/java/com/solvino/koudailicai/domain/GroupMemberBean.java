/*
 * Mutable bean that pairs each of its five fields with a getter and a setter, so a caller can
 * build it step by step; no field depends on another and nothing is validated.
 */
package com.solvino.koudailicai.domain;

public class GroupMemberBean {
	private int position;
	private int type;
	private String name;
	private int status;
	/**
	 * Stored exactly as given; nothing here derives it from name.
	 */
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

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
