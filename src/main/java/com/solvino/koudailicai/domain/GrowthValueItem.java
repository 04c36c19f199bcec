/*
 * Read-only entry of four strings and an int mark; nothing in the class assigns them, so they stay
 * null or 0 unless set reflectively.
 */
package com.solvino.koudailicai.domain;

public class GrowthValueItem {
	private String date;
	private int mark;
	private String integral_value;
	private String note;
	private String time;

	public String getDate() {
		return date;
	}

	public int getMark() {
		return mark;
	}

	public String getIntegral_value() {
		return integral_value;
	}

	public String getNote() {
		return note;
	}

	public String getTime() {
		return time;
	}

}
