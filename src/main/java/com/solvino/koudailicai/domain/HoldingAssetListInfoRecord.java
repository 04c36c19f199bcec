/*
 * Read-only snapshot of holding-asset figures, all kept as strings: money totals, a RealPer and a
 * VirtualPer value for each of five parts, start and end dates, an invest limit and two page
 * links. The class has no constructor, no setters and no logic, so every field stays null until it
 * is set reflectively. Because amounts and ratios are text, callers must parse any number
 * themselves.
 */
package com.solvino.koudailicai.domain;

public class HoldingAssetListInfoRecord {
	/**
	 * Strings rather than numbers, so a missing value reads as null, not 0; check for null before
	 * parsing.
	 */
	private String kdbRealPer;
	private String kdbExperienceRealPer;
	private String dueinCapitalRealPer;
	private String investingMoneyRealPer;
	private String dueinProfitsRealPer;
	private String fundApr;
	private String kdbTotalMoney;
	private String kdbExperienceMoney;
	private String kdbDueinCapital;
	private String kdbInvestingMoney;
	private String kdbDueinProfits;
	private String fundMoney;
	private String kdbExperienceMoneyStartDate;
	private String kdbExperienceMoneyEndDate;
	private String kdbInvestLimit;
	/**
	 * Each VirtualPer field has a RealPer twin with the same prefix, and the class keeps the two
	 * sets independent.
	 */
	private String kdbVirtualPer;
	private String dueinCapitalVirtualPer;
	private String investingMoneyVirtualPer;
	private String dueinProfitsVirtualPer;
	private String kdbExperienceVirtualPer;
	/**
	 * Stored as received; the class never sums the parts into this total.
	 */
	private String totalHoldMoney;
	private String financialFundsUrl;
	private String help_page;

	public String getKdbRealPer() {
		return kdbRealPer;
	}

	public String getKdbExperienceRealPer() {
		return kdbExperienceRealPer;
	}

	public String getDueinCapitalRealPer() {
		return dueinCapitalRealPer;
	}

	public String getInvestingMoneyRealPer() {
		return investingMoneyRealPer;
	}

	public String getDueinProfitsRealPer() {
		return dueinProfitsRealPer;
	}

	public String getFundApr() {
		return fundApr;
	}

	public String getKdbTotalMoney() {
		return kdbTotalMoney;
	}

	public String getKdbExperienceMoney() {
		return kdbExperienceMoney;
	}

	public String getKdbDueinCapital() {
		return kdbDueinCapital;
	}

	public String getKdbInvestingMoney() {
		return kdbInvestingMoney;
	}

	public String getKdbDueinProfits() {
		return kdbDueinProfits;
	}

	public String getFundMoney() {
		return fundMoney;
	}

	public String getKdbExperienceMoneyStartDate() {
		return kdbExperienceMoneyStartDate;
	}

	public String getKdbExperienceMoneyEndDate() {
		return kdbExperienceMoneyEndDate;
	}

	public String getKdbInvestLimit() {
		return kdbInvestLimit;
	}

	public String getKdbVirtualPer() {
		return kdbVirtualPer;
	}

	public String getDueinCapitalVirtualPer() {
		return dueinCapitalVirtualPer;
	}

	public String getInvestingMoneyVirtualPer() {
		return investingMoneyVirtualPer;
	}

	public String getDueinProfitsVirtualPer() {
		return dueinProfitsVirtualPer;
	}

	public String getKdbExperienceVirtualPer() {
		return kdbExperienceVirtualPer;
	}

	public String getTotalHoldMoney() {
		return totalHoldMoney;
	}

	public String getFinancialFundsUrl() {
		return financialFundsUrl;
	}

	public String getHelp_page() {
		return help_page;
	}

}
