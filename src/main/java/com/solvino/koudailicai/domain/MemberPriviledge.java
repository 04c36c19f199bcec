/*
 * Plain data holder for one member privilege entry: the level it belongs to, a level count and an
 * integral value, plus display strings for name, url, description, details and skip_info. The
 * no-argument constructor leaves every field at its default. The full constructor sets every field
 * except id.
 */
package com.solvino.koudailicai.domain;

public class MemberPriviledge {
	/**
	 * No constructor, getter or setter in this class touches id, so it always stays 0.
	 */
	private int id;
	private int level;
	private int level_count;
	private int integral_value;
	private String data_name;
	private String data_url;
	private String data_desc;
	private String data_details;
	private String skip_info;

	/**
	 * All ints stay 0 and all strings stay null until the setters are called.
	 */
	public MemberPriviledge() {
		
	}

	
	/**
	 * The eight arguments map one to one onto the fields in declaration order, skipping id.
	 */
	public MemberPriviledge(int level, int level_count, int integral_value,
			String data_name, String data_url, String data_desc,
			String data_details, String skip_info) {
		super();
		this.level = level;
		this.level_count = level_count;
		this.integral_value = integral_value;
		this.data_name = data_name;
		this.data_url = data_url;
		this.data_desc = data_desc;
		this.data_details = data_details;
		this.skip_info = skip_info;
	}


	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel_count() {
		return level_count;
	}

	public void setLevel_count(int level_count) {
		this.level_count = level_count;
	}

	public int getIntegral_value() {
		return integral_value;
	}

	public void setIntegral_value(int integral_value) {
		this.integral_value = integral_value;
	}

	public String getData_name() {
		return data_name;
	}

	public void setData_name(String data_name) {
		this.data_name = data_name;
	}

	public String getData_url() {
		return data_url;
	}

	public void setData_url(String data_url) {
		this.data_url = data_url;
	}

	public String getData_desc() {
		return data_desc;
	}

	public void setData_desc(String data_desc) {
		this.data_desc = data_desc;
	}

	public String getData_details() {
		return data_details;
	}

	public void setData_details(String data_details) {
		this.data_details = data_details;
	}

	public String getSkip_info() {
		return skip_info;
	}

	public void setSkip_info(String skip_info) {
		this.skip_info = skip_info;
	}
}
