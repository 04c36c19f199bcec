/*
 * String holder for one entry of FundHomeResponseBean's hot_theme list, with title, description,
 * colour and url. The fields start null and are stored and returned without checks.
 */
package com.solvino.module.products.fund.bean;

public class FundHomeHotThemeBean {
	private String theme_title;
	private String theme_desc;
	private String theme_color;
	private String theme_url;

	public String getTheme_title() {
		return theme_title;
	}

	public void setTheme_title(String theme_title) {
		this.theme_title = theme_title;
	}

	public String getTheme_desc() {
		return theme_desc;
	}

	public void setTheme_desc(String theme_desc) {
		this.theme_desc = theme_desc;
	}

	public String getTheme_color() {
		return theme_color;
	}

	public void setTheme_color(String theme_color) {
		this.theme_color = theme_color;
	}

	public String getTheme_url() {
		return theme_url;
	}

	public void setTheme_url(String theme_url) {
		this.theme_url = theme_url;
	}
	
}
