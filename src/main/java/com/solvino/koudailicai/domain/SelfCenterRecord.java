/*
 * Gathers the values for a user's personal center: money totals, profits, counts of trades,
 * vouchers and packets, read and red-point markers, invite details, h5 page links and a head
 * image. It is filled either through the long constructor or field by field through setters; only
 * nine fields (invite_count, trades_log_red_point, my_invite_url, the two kdb_expmoney pages,
 * holdMoney, remainMoney, show_user_mission, new_read_count) have getters here. Money and counts
 * are kept as strings as received, while id, uid, intergration_count and fund_access are ints.
 */
package com.solvino.koudailicai.domain;

public class SelfCenterRecord {
	/**
	 * id and time have no setters, so only the long constructor can give them values; the empty
	 * constructor leaves id 0 and time null.
	 */
	private int id;
	private String time;
	private int uid;
	private int intergration_count;
	private int fund_access;
	private Invite_detailInfo invite_count;
	private String finishCount;
	private String packetCount;
	private String vouchers;
	private String trades_log_red_point;
	/**
	 * my_invite_url, the two kdb_expmoney h5 pages, deposit_succ_notice and head_img are not
	 * constructor parameters and get values only through their setters.
	 */
	private String my_invite_url;
	private String kdb_expmoney_h5_page;
	private String kdb_expmoney_h5_help_page;
	private String holdMoney;
	private String remainMoney;
	private String show_user_mission;
	private String new_read_count;
	private String totalProfits;
	private String totalMoney;
	private String newTradeCount;
	private String fortune_type;
	private String user_dep_type;
	private String deposit_succ_notice;
	private String trades_log_desc;
	private String head_img;

	/**
	 * For filling fields one at a time; every int starts at 0 and every reference at null.
	 */
	public SelfCenterRecord() {
	}

	/**
	 * The parameters follow a different order from the field declarations (uid comes before time,
	 * and totalProfits and totalMoney come before holdMoney), and many neighbouring ones are
	 * Strings, so two swapped arguments still compile; match each argument to its parameter name
	 * when calling.
	 */
	public SelfCenterRecord(int id, int uid, String time, String totalProfits, String totalMoney, String holdMoney,
			String remainMoney, String newTradeCount, String finishCount, String new_read_count, String vouchers,
			String packetCount, String fortune_type, String user_dep_type, int intergration_count,
			String trades_log_red_point, String trades_log_desc, String show_user_mission, Invite_detailInfo invite_count,
			int fund_access) {
		this.id = id;
		this.uid = uid;
		this.time = time;
		this.totalProfits = totalProfits;
		this.totalMoney = totalMoney;
		this.holdMoney = holdMoney;
		this.remainMoney = remainMoney;
		this.newTradeCount = newTradeCount;
		this.finishCount = finishCount;
		this.new_read_count = new_read_count;
		this.vouchers = vouchers;
		this.packetCount = packetCount;
		this.fortune_type = fortune_type;
		this.user_dep_type = user_dep_type;
		this.intergration_count = intergration_count;
		this.trades_log_red_point = trades_log_red_point;
		this.trades_log_desc = trades_log_desc;
		this.show_user_mission = show_user_mission;
		// The Invite_detailInfo reference is stored as given, not copied, so later changes to that
		// object show through getInvite_count.
		this.invite_count = invite_count;
		this.fund_access = fund_access;
	}

	public Invite_detailInfo getInvite_count() {
		return invite_count;
	}

	public String getTrades_log_red_point() {
		return trades_log_red_point;
	}

	public String getMy_invite_url() {
		return my_invite_url;
	}

	public String getKdb_expmoney_h5_page() {
		return kdb_expmoney_h5_page;
	}

	public String getKdb_expmoney_h5_help_page() {
		return kdb_expmoney_h5_help_page;
	}

	public String getHoldMoney() {
		return holdMoney;
	}

	public String getRemainMoney() {
		return remainMoney;
	}

	public String getShow_user_mission() {
		return show_user_mission;
	}

	public String getNew_read_count() {
		return new_read_count;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setTotalProfits(String totalProfits) {
		this.totalProfits = totalProfits;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public void setHoldMoney(String holdMoney) {
		this.holdMoney = holdMoney;
	}

	public void setRemainMoney(String remainMoney) {
		this.remainMoney = remainMoney;
	}

	public void setNewTradeCount(String newTradeCount) {
		this.newTradeCount = newTradeCount;
	}

	public void setFinishCount(String finishCount) {
		this.finishCount = finishCount;
	}

	public void setPacketCount(String packetCount) {
		this.packetCount = packetCount;
	}

	public void setIntergration_count(int intergration_count) {
		this.intergration_count = intergration_count;
	}

	public void setFund_access(int fund_access) {
		this.fund_access = fund_access;
	}

	public void setFortune_type(String fortune_type) {
		this.fortune_type = fortune_type;
	}

	public void setUser_dep_type(String user_dep_type) {
		this.user_dep_type = user_dep_type;
	}

	public void setDeposit_succ_notice(String deposit_succ_notice) {
		this.deposit_succ_notice = deposit_succ_notice;
	}

	public void setTrades_log_red_point(String trades_log_red_point) {
		this.trades_log_red_point = trades_log_red_point;
	}

	public void setTrades_log_desc(String trades_log_desc) {
		this.trades_log_desc = trades_log_desc;
	}

	public void setInvite_count(Invite_detailInfo invite_count) {
		this.invite_count = invite_count;
	}

	public void setMy_invite_url(String my_invite_url) {
		this.my_invite_url = my_invite_url;
	}

	public void setShow_user_mission(String show_user_mission) {
		this.show_user_mission = show_user_mission;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public void setKdb_expmoney_h5_page(String kdb_expmoney_h5_page) {
		this.kdb_expmoney_h5_page = kdb_expmoney_h5_page;
	}

	public void setKdb_expmoney_h5_help_page(String kdb_expmoney_h5_help_page) {
		this.kdb_expmoney_h5_help_page = kdb_expmoney_h5_help_page;
	}

	public void setNew_read_count(String new_read_count) {
		this.new_read_count = new_read_count;
	}

	public void setVouchers(String vouchers) {
		this.vouchers = vouchers;
	}

}
