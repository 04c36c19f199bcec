/*
 * Holds one code, title, name and content text entry as a serializable bean. Each getter returns
 * what its setter stored, or null before that, and nothing is checked or derived.
 * ProductDetailInfoNew keeps a list of these entries.
 */
package com.solvino.koudailicai.domain;

import java.io.Serializable;

public class ProductDetailInfoDesc implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String title;
	private String name;
	private String content;

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
