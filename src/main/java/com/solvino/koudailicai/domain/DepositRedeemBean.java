package com.solvino.koudailicai.domain;

import java.util.List;

/**
 * Holds a redemption quote: a code, a validity flag, the project name, money amounts kept as
 * Strings and a list of ListBean rows. Each ListBean pairs a label with a value under its filed
 * key.
 */
public class DepositRedeemBean {
	private int code;
	private boolean is_validate;
	private List<ListBean> list;
	private String profits;
	private String factorage;
	private String redeem;
	private String project_name;
	private String total_money;

	public List<ListBean> getList() {
		return list;
	}

	public String getProfits() {
		return profits;
	}

	public String getFactorage() {
		return factorage;
	}

	public int getCode() {
		return code;
	}

	public String getRedeem() {
		return redeem;
	}

	/**
	 * The boolean getter keeps the underscore name, so callers use is_validate() rather than a
	 * bean-style isValidate().
	 */
	public boolean is_validate() {
		return is_validate;
	}

	public String getProject_name() {
		return project_name;
	}

	public String getTotal_money() {
		return total_money;
	}

	public static class ListBean {
		private String filed;
		private String value;
		private String label;

		public String getFiled() {
			return filed;
		}

		public String getValue() {
			return value;
		}

		public String getLabel() {
			return label;
		}
	}

}
