package com.solvino.koudailicai.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one question's title and its lists of selections, answers and scores, and is Serializable
 * with a fixed serialVersionUID. Only the title and selections can be read back here, since
 * answers and scores have setters but no getters.
 */
public class FundQuestionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<String> listSelection;
	private List<String> listAnswer;
	private List<String> listScore;
	private String title;

	public List<String> getListSelection() {
		return listSelection;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setListAnswer(List<String> listAnswer) {
		this.listAnswer = listAnswer;
	}

	public void setListScore(List<String> listScore) {
		this.listScore = listScore;
	}

	public void setListSelection(List<String> listSelection) {
		this.listSelection = listSelection;
	}

}
