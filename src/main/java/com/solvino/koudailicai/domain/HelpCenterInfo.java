/*
 * Read-only id and title pair; both stay null unless set reflectively.
 */
package com.solvino.koudailicai.domain;

public class HelpCenterInfo {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

}
