/*
 * Carries one row of a fund detail screen, which can be one of three kinds, recorded in infoType.
 * The head constructor sets 0, the profit constructor sets 1 and the list constructor sets 2. Each
 * constructor fills only its own group of fields and leaves every other field at its default: 0,
 * 0.0 or null. Code reading an instance should check getInfoType before trusting a group's
 * getters. None of the setters change infoType.
 */
package com.solvino.koudailicai.domain;

public class MyFundsDetailInfo {
	/**
	 * No constructor sets id; it changes only through setId.
	 */
	private int id;
	/**
	 * 0 means head, 1 means profit and 2 means list, matching the three constructors below.
	 */
	private int infoType;

	// list head info
	private double trade_total_money;
	/**
	 * These head totals are doubles, while amounts such as market_value, holding_balance and
	 * apply_amount are kept as the strings passed in.
	 */
	private double underway_amount_all;
	private double flow_profit_yesterday;
	private double flow_profit_all;

	/**
	 * The declaration order mixes groups. fundsId and nav through type are set by the list
	 * constructor. market_value, holding_balance, headNav, nav_date and melon_method are set by
	 * the head constructor.
	 */
	private String fundsId;
	private String market_value;
	private String holding_balance;
	private String headNav;
	private String nav_date;
	private String melon_method;
	private String nav;
	private String fee;
	private String apply_status;
	private String captail_arrival_date;
	private String confirm_share;
	private String confirm_amount;
	private String created_at;
	private String color;
	private String apply_amount;
	private String fund_status;
	private String type;

	/**
	 * Set only by the head constructor, as an int flag rather than a boolean.
	 */
	private int is_show_resetPwd;

	/**
	 * Both fields are set only by the list constructor.
	 */
	private String trade_type;
	private String confirm_date;

	/**
	 * show_title through fund_type come from the head constructor, except melon_method_trades,
	 * which only the list constructor sets.
	 */
	private String show_title;
	private int fund_buy_state;
	private int fund_redeem_state;
	private String fund_profit_title;
	private int melon_method_type;
	private String melon_method_trades;
	private int fund_type;
	
	/**
	 * Set only by the head constructor, as its last argument.
	 */
	private int usable_share;
	
	/**
	 * infoType stays 0, the head value, even though no head fields are filled, so a caller
	 * building another kind must call setInfoType itself.
	 */
	public MyFundsDetailInfo() {

	}

	// head info constructor
	public MyFundsDetailInfo(double trade_total_money,
			double underway_amount_all, double flow_profit_yesterday,
			double flow_profit_all, String market_value, String holding_balance,
			String headNav, String nav_date, String melon_method,
			int is_show_resetPwd, String show_title, int fund_buy_state,
			int fund_redeem_state, String fund_profit_title,int melon_method_type,int fund_type,int usable_share) {
		super();
		// Marks a head row; the profit and list fields keep their defaults, so for example getNav
		// returns null.
		this.setInfoType(0);
		this.trade_total_money = trade_total_money;
		this.underway_amount_all = underway_amount_all;
		this.flow_profit_yesterday = flow_profit_yesterday;
		this.flow_profit_all = flow_profit_all;
		this.market_value = market_value;
		this.holding_balance = holding_balance;
		this.headNav = headNav;
		this.nav_date = nav_date;
		this.melon_method = melon_method;
		this.is_show_resetPwd = is_show_resetPwd;
		this.show_title = show_title;
		this.fund_buy_state = fund_buy_state;
		this.fund_redeem_state = fund_redeem_state;
		this.fund_profit_title = fund_profit_title;
		this.melon_method_type = melon_method_type;
		this.fund_type = fund_type;
		this.usable_share = usable_share;
	}

	/**
	 * The profit group is declared after the head constructor but is filled only by the profit
	 * constructor.
	 */
	private String profit_date;
	private String day_rate;
	private String profit_yesterday;
	private String profit_fund_type;
	/**
	 * Set only by the profit constructor; every other constructor leaves it at 0.
	 */
	private int is_show_yesterday_profit;
	
	
	// profit info constructor
	public MyFundsDetailInfo(String profit_date, String day_rate,
			String profit_yesterday,String profit_fund_type,int is_show_yesterday_profit) {
		super();
		// Marks a profit row; the head doubles stay 0.0, so getTrade_total_money returns 0.0 here.
		this.setInfoType(1);
		this.profit_date = profit_date;
		this.day_rate = day_rate;
		this.profit_yesterday = profit_yesterday;
		this.profit_fund_type = profit_fund_type;
		this.is_show_yesterday_profit = is_show_yesterday_profit;
		
	}

	// list info constructor
	public MyFundsDetailInfo(String fundsId, String nav, String fee,
			String apply_status, String captail_arrival_date,
			String confirm_share, String confirm_amount, String created_at,
			String color, String apply_amount, String fund_status, String type,
			String trade_type, String confirm_date, String melon_method_trades) {
		super();
		// Marks a list row. All fifteen parameters are Strings, so two swapped arguments still
		// compile; the assignments follow the parameter order one to one.
		this.setInfoType(2);
		this.fundsId = fundsId;
		this.nav = nav;
		this.fee = fee;
		this.apply_status = apply_status;
		this.captail_arrival_date = captail_arrival_date;
		this.confirm_share = confirm_share;
		this.confirm_amount = confirm_amount;
		this.created_at = created_at;
		this.color = color;
		this.apply_amount = apply_amount;
		this.fund_status = fund_status;
		this.type = type;
		this.trade_type = trade_type;
		this.confirm_date = confirm_date;
		this.melon_method_trades = melon_method_trades;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Callers branch on this value to choose which group of getters to read.
	 */
	public int getInfoType() {
		return infoType;
	}

	/**
	 * Stores any int as given; nothing checks the range 0 to 2 or that the filled fields match the
	 * chosen kind.
	 */
	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	// list info method
	public String getFundsId() {
		return fundsId;
	}

	public void setFundsId(String fundsId) {
		this.fundsId = fundsId;
	}

	public String getNav() {
		return nav;
	}

	public void setNav(String nav) {
		this.nav = nav;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getApply_status() {
		return apply_status;
	}

	public void setApply_status(String apply_status) {
		this.apply_status = apply_status;
	}

	public String getCaptail_arrival_date() {
		return captail_arrival_date;
	}

	public void setCaptail_arrival_date(String captail_arrival_date) {
		this.captail_arrival_date = captail_arrival_date;
	}

	public String getConfirm_share() {
		return confirm_share;
	}

	public void setConfirm_share(String confirm_share) {
		this.confirm_share = confirm_share;
	}

	public String getConfirm_amount() {
		return confirm_amount;
	}

	public void setConfirm_amount(String confirm_amount) {
		this.confirm_amount = confirm_amount;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getApply_amount() {
		return apply_amount;
	}

	public void setApply_amount(String apply_amount) {
		this.apply_amount = apply_amount;
	}

	public String getFund_status() {
		return fund_status;
	}

	public void setFund_status(String fund_status) {
		this.fund_status = fund_status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * From here the accessors cover head and profit fields as well; on a row of another kind they
	 * return the defaults left by its constructor.
	 */
	public double getTrade_total_money() {
		return trade_total_money;
	}

	public void setTrade_total_money(double trade_total_money) {
		this.trade_total_money = trade_total_money;
	}

	public double getUnderway_amount_all() {
		return underway_amount_all;
	}

	public void setUnderway_amount_all(double underway_amount_all) {
		this.underway_amount_all = underway_amount_all;
	}

	public double getFlow_profit_yesterday() {
		return flow_profit_yesterday;
	}

	public void setFlow_profit_yesterday(double flow_profit_yesterday) {
		this.flow_profit_yesterday = flow_profit_yesterday;
	}

	public double getFlow_profit_all() {
		return flow_profit_all;
	}

	public void setFlow_profit_all(double flow_profit_all) {
		this.flow_profit_all = flow_profit_all;
	}

	public String getMarket_value() {
		return market_value;
	}

	public void setMarket_value(String market_value) {
		this.market_value = market_value;
	}

	public String getHolding_balance() {
		return holding_balance;
	}

	public void setHolding_balance(String holding_balance) {
		this.holding_balance = holding_balance;
	}

	public String getHeadNav() {
		return headNav;
	}

	public void setHeadNav(String headNav) {
		this.headNav = headNav;
	}

	public String getNav_date() {
		return nav_date;
	}

	public void setNav_date(String nav_date) {
		this.nav_date = nav_date;
	}

	public String getMelon_method() {
		return melon_method;
	}

	public void setMelon_method(String melon_method) {
		this.melon_method = melon_method;
	}

	/**
	 * Non-null only on rows built with the profit constructor or filled later through this setter.
	 */
	public String getProfit_date() {
		return profit_date;
	}

	public void setProfit_date(String profit_date) {
		this.profit_date = profit_date;
	}

	public String getDay_rate() {
		return day_rate;
	}

	public void setDay_rate(String day_rate) {
		this.day_rate = day_rate;
	}

	public String getProfit_yesterday() {
		return profit_yesterday;
	}

	public void setProfit_yesterday(String profit_yesterday) {
		this.profit_yesterday = profit_yesterday;
	}

	/**
	 * Returns 0 on profit and list rows, because only the head constructor assigns it.
	 */
	public int getIs_show_resetPwd() {
		return is_show_resetPwd;
	}

	public void setIs_show_resetPwd(int is_show_resetPwd) {
		this.is_show_resetPwd = is_show_resetPwd;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getConfirm_date() {
		return confirm_date;
	}

	public void setConfirm_date(String confirm_date) {
		this.confirm_date = confirm_date;
	}

	public String getShow_title() {
		return show_title;
	}

	public void setShow_title(String show_title) {
		this.show_title = show_title;
	}

	public int getFund_buy_state() {
		return fund_buy_state;
	}

	public void setFund_buy_state(int fund_buy_state) {
		this.fund_buy_state = fund_buy_state;
	}

	public int getFund_redeem_state() {
		return fund_redeem_state;
	}

	public void setFund_redeem_state(int fund_redeem_state) {
		this.fund_redeem_state = fund_redeem_state;
	}

	public String getFund_profit_title() {
		return fund_profit_title;
	}

	public void setFund_profit_title(String fund_profit_title) {
		this.fund_profit_title = fund_profit_title;
	}

	/**
	 * The int melon_method_type and the string melon_method both come from the head constructor,
	 * while melon_method_trades comes from the list constructor.
	 */
	public int getMelon_method_type() {
		return melon_method_type;
	}

	public void setMelon_method_type(int melon_method_type) {
		this.melon_method_type = melon_method_type;
	}

	public String getMelon_method_trades() {
		return melon_method_trades;
	}

	public void setMelon_method_trades(String melon_method_trades) {
		this.melon_method_trades = melon_method_trades;
	}

	public int getFund_type() {
		return fund_type;
	}

	public void setFund_type(int fund_type) {
		this.fund_type = fund_type;
	}

	/**
	 * Share count kept as an int, unlike the string confirm_share used by list rows.
	 */
	public int getUsable_share() {
		return usable_share;
	}

	public void setUsable_share(int usable_share) {
		this.usable_share = usable_share;
	}

	/**
	 * A profit-row field even though its getter sits near the end; head and list rows return null.
	 */
	public String getProfit_fund_type() {
		return profit_fund_type;
	}

	public void setProfit_fund_type(String profit_fund_type) {
		this.profit_fund_type = profit_fund_type;
	}

	/**
	 * Returns 0 on head and list rows, because only the profit constructor sets it.
	 */
	public int getIs_show_yesterday_profit() {
		return is_show_yesterday_profit;
	}

	public void setIs_show_yesterday_profit(int is_show_yesterday_profit) {
		this.is_show_yesterday_profit = is_show_yesterday_profit;
	}

}
