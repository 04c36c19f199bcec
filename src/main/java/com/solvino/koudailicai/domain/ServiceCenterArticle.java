/*
 * A service-center article with id, title, content, laud and users, all strings with a getter and
 * setter each; no setter checks or converts its argument, so null and empty values are kept as
 * given.
 */
package com.solvino.koudailicai.domain;

public class ServiceCenterArticle {
	private String title;
	private String laud;
	private String id;
	private String users;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getLaud() {
		return laud;
	}

	public String getId() {
		return id;
	}

	public String getUsers() {
		return users;
	}

	public String getContent() {
		return content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLaud(String laud) {
		this.laud = laud;
	}

	public void setUsers(String users) {
		this.users = users;
	}

}
