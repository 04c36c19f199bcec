/*
 * Read-only holder for a push entry's title, button_status and type strings; it declares no
 * setters.
 */
package com.solvino.koudailicai.view.selfcenter.bean;

public class PushBean {
	private String title;
	private String button_status;
	private String type;

	public String getTitle() {
		return title;
	}

	public String getButton_status() {
		return button_status;
	}

	public String getType() {
		return type;
	}

}
