/*
 * Read-only trio of strings, with the counts held as text; nothing here assigns them, so they stay
 * null unless set reflectively.
 */
package com.solvino.koudailicai.domain;

public class NewHomeComminutyInfo {
	private String answer_count;
	private String question_content;
	private String view_count;

	public String getAnswer_count() {
		return answer_count;
	}

	public String getQuestion_content() {
		return question_content;
	}

	public String getView_count() {
		return view_count;
	}

}
