/*
 * Read-only product summary of six strings, with apr and minInvestMoney kept as text; no setter or
 * constructor assigns them, so they arrive reflectively or stay null.
 */
package com.solvino.koudailicai.domain;

public class HomeProductInfo {
	private String name;
	private String apr;
	private String words_1;
	private String words_2;
	private String words;
	private String minInvestMoney;

	public String getName() {
		return name;
	}

	public String getApr() {
		return apr;
	}

	public String getWords_1() {
		return words_1;
	}

	public String getWords_2() {
		return words_2;
	}

	public String getWords() {
		return words;
	}

	public String getMinInvestMoney() {
		return minInvestMoney;
	}

}
