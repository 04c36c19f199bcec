package com.solvino.koudailicai.domain;

import java.io.Serializable;

/**
 * Holds one dialog's data: a show flag, URL, button text, title, content and sub content. It is
 * Serializable, and fixing serialVersionUID at 1 stops Java from computing it from the class
 * shape.
 */
public class DialogInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int show_dialog_tip;
	private String url;
	private String btn;
	private String title;
	private String content;
	private String sub_content;

	public int getShow_dialog_tip() {
		return show_dialog_tip;
	}

	public String getUrl() {
		return url;
	}

	public String getBtn() {
		return btn;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getSub_content() {
		return sub_content;
	}

}
