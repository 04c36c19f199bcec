package com.solvino.koudailicai.domain;

import java.util.List;

/**
 * Holds a test result: lists of keys and values plus a score title, type and description.
 * score_desc can be set but has no getter here. The two lists are stored and returned as given, so
 * edits through either reference show up in both.
 */
public class FortuneTestResult {
	private List<String> listKey;
	private List<String> listValue;
	private String score_title;
	private String score_type;
	private String score_desc;

	public List<String> getListValue() {
		return listValue;
	}

	public String getScore_title() {
		return score_title;
	}

	public String getScore_type() {
		return score_type;
	}

	public List<String> getListKey() {
		return listKey;
	}

	public void setScore_type(String score_type) {
		this.score_type = score_type;
	}

	public void setScore_desc(String score_desc) {
		this.score_desc = score_desc;
	}

	public void setScore_title(String score_title) {
		this.score_title = score_title;
	}

	public void setListKey(List<String> listKey) {
		this.listKey = listKey;
	}

	public void setListValue(List<String> listValue) {
		this.listValue = listValue;
	}

}
