/*
 * Holds one credits entry as an int type plus five strings, readable only through getters; with no
 * setters or constructor, the values can arrive only reflectively.
 */
package com.solvino.koudailicai.domain;

public class GetCreditsItem {
	private int type;
	private String image_url;
	private String title;
	private String intergration;
	private String limit;
	private String status;

	public String getImage_url() {
		return image_url;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getIntergration() {
		return intergration;
	}

	public String getLimit() {
		return limit;
	}

	public String getStatus() {
		return status;
	}

}
