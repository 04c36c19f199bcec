/*
 * Serializable pair of an int count and its title string with plain accessors. The count reads 0
 * until set.
 */
package com.solvino.module.products.productdetail.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PurchaseInfoBean implements Serializable {

	/** 成功数量 */
	private int success_number;
	/** 数量标题 */
	private String title;

	public int getSuccess_number() {
		return success_number;
	}

	public void setSuccess_number(int success_number) {
		this.success_number = success_number;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
