/*
 * Holds a list of DepositCardsBean entries and an int selecttag behind plain getters and setters,
 * with no checks.
 */
package com.solvino.module.userhall.withdraw.bean;

import java.util.List;

public class PopupWindowBean {
	List<DepositCardsBean> list;

	public List<DepositCardsBean> getList() {
		return list;
	}

	public void setList(List<DepositCardsBean> list) {
		this.list = list;
	}

	private int selecttag;

	public int getSelecttag() {
		return selecttag;
	}

	public void setSelecttag(int selecttag) {
		this.selecttag = selecttag;
	}
}
