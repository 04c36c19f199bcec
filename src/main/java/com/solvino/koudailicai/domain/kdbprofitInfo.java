/*
 * A row of a kdb profit list: rows built from kdb_profits alone or with a date are infoType 0,
 * while the four-argument constructor takes infoType from the caller together with a date, money
 * and percentage.
 */
package com.solvino.koudailicai.domain;

public class kdbprofitInfo {
	private long id;
	private int infoType;
	private String kdb_date;
	private String kdb_profits;
	private String kdb_money;
	private String percentage;

	/** 累计收益行 */
	public kdbprofitInfo(String kdb_profits) {
		this.kdb_profits = kdb_profits;
		this.infoType = 0;
	}

	/** 带日期的累计收益行 */
	public kdbprofitInfo(String kdb_date, String kdb_profits) {
		this.kdb_date = kdb_date;
		this.kdb_profits = kdb_profits;
		this.infoType = 0;
	}

	/**
	 * Any int is accepted as infoType, and kdb_profits stays null on these rows; id is never
	 * assigned, so getId returns 0.
	 */
	public kdbprofitInfo(int infoType, String kdb_date, String kdb_money, String percentage) {
		this.infoType = infoType;
		this.kdb_date = kdb_date;
		this.kdb_money = kdb_money;
		this.percentage = percentage;
	}

	public int getInfoType() {
		return infoType;
	}

	public long getId() {
		return id;
	}

	public String getKdb_profits() {
		return kdb_profits;
	}

	public String getKdb_money() {
		return kdb_money;
	}

	public String getPercentage() {
		return percentage;
	}

	public String getKdb_date() {
		return kdb_date;
	}

}
