/*
 * Holds one row of an invested-project list. A row is either a key-value line (infoType 0), whose
 * value carries a status that needs special handling, or a project entry with ids, progress,
 * status, pending capital and profits, and a repayment date also kept as separate year, month and
 * day strings. The wider project constructor sets infoType 1. The narrower one sets btn_type
 * instead and leaves infoType at 0. id, apr, the assignment and split fields, and url are filled
 * only through setters.
 */
package com.solvino.koudailicai.domain;

public class AccountMyProjectInfo {

	/**
	 * id has no constructor parameter, so getId returns 0 until setId is called.
	 */
	private int id;
	
	private String profit_id;
	
	private String project_id;
	
	private String invest_id;
	
	/**
	 * project_percent is an int, unlike the string amounts, and only the fourteen-argument
	 * constructor fills it.
	 */
	private int project_percent;
	
	private String name;
	
	private String status_show;
	
	private String next_repayment_date;
	
	//此字段是投资列表用来设置颜色用的
	private String key;
	//此字段一般是存放的是状态的，需要特殊处理
	private String value;
	
	private String status_type;
	
	/**
	 * btn_type is an int here, while AccountFinishedInfo stores its btn_type as a string.
	 */
	private int btn_type;
	
	private String repayment_type;
	
	private String year;
	
	private String month;
	
	private String day;
	
	//待收本金
	private String duein_capital;
	//待收收益
	private String duein_profits;
	//优选标的年化
	private String apr;	
	//剩余可承接金额
	private String assign_finished_money;
	//剩余可承接金额
	private String assign_money;
	//债权实际收益
	private String assign_profits;
	//是否拆分承接
	private int is_split_assign;
	//是否拆分解约
	private int show_split_cancel_restrict;
	private String url;

	/**
	 * 设置item类型是商品信息 还是 key-value ， 0key-value
	 */
	private int infoType;
	
	/**
	 * The no-argument form leaves every field null or 0, including infoType.
	 */
	public AccountMyProjectInfo() {
		super();
	}

	public AccountMyProjectInfo(String key, String value) {
		super();
		// Type 0 marks a key-value row, and every project field stays null.
		this.setInfoType(0);
		this.key = key;
		this.value = value;
	}


	/**
	 * All parameters are positional strings except project_percent, and duein_capital and
	 * duein_profits come before next_repayment_date. A swapped string argument compiles and lands
	 * in the wrong field.
	 */
	public AccountMyProjectInfo(String profit_id, String project_id,
			String invest_id, int project_percent, String name,
			String status_show, String duein_capital, String duein_profits, String next_repayment_date,
			String status_type,String repayment_type,String year,String month,String day) {
		super();
		// Type 1 marks a project row built with progress, status type and repayment type.
		setInfoType(1);
		this.profit_id = profit_id;
		this.project_id = project_id;
		this.invest_id = invest_id;
		this.project_percent = project_percent;
		this.name = name;
		this.status_show = status_show;
		this.duein_capital = duein_capital;
		this.duein_profits = duein_profits;
		this.next_repayment_date = next_repayment_date;
		this.status_type = status_type;
		this.repayment_type = repayment_type;
		this.year = year;
		this.month = month;
		this.day = day;
	}
	
	
	



/**
 * This twelve-argument form leaves project_percent at 0 and status_type and repayment_type null.
 * It fills btn_type instead, and infoType stays 0, the value the key-value constructor also sets.
 */
public AccountMyProjectInfo(String profit_id, String project_id,String invest_id,  String name,
			String status_show, String duein_capital, String duein_profits, String next_repayment_date,
			int btn_type,String year,String month,String day) {
		super();
		this.profit_id = profit_id;
		this.project_id = project_id;
		this.invest_id = invest_id;
		this.name = name;
		this.status_show = status_show;
		this.duein_capital = duein_capital;
		this.duein_profits = duein_profits;
		this.next_repayment_date = next_repayment_date;
		this.btn_type = btn_type;
		this.year = year;
		this.month = month;
		this.day = day;
	}



public int getId() {
	return id;
}


public void setId(int id) {
	this.id = id;
}


public int getInfoType() {
	return infoType;
}


/**
 * Any int is accepted, although the constructors use only 0 and 1.
 */
public void setInfoType(int infoType) {
	this.infoType = infoType;
}


public String getProfit_id() {
	return profit_id;
}


public void setProfit_id(String profit_id) {
	this.profit_id = profit_id;
}


public String getProject_id() {
	return project_id;
}


public void setProject_id(String project_id) {
	this.project_id = project_id;
}


public String getInvest_id() {
	return invest_id;
}


public void setInvest_id(String invest_id) {
	this.invest_id = invest_id;
}


public int getProject_percent() {
	return project_percent;
}


public void setProject_percent(int project_percent) {
	this.project_percent = project_percent;
}


public String getName() {
	return name;
}


public void setName(String name) {
	this.name = name;
}


public String getStatus_show() {
	return status_show;
}


public void setStatus_show(String status_show) {
	this.status_show = status_show;
}


public String getNext_repayment_date() {
	return next_repayment_date;
}


public void setNext_repayment_date(String next_repayment_date) {
	this.next_repayment_date = next_repayment_date;
}


/**
 * value holds whatever status text the key-value constructor or this setter gave it, unchanged.
 */
public String getValue() {
	return value;
}


public void setValue(String value) {
	this.value = value;
}


public String getKey() {
	return key;
}


public void setKey(String key) {
	this.key = key;
}

public int getBtn_type() {
	return btn_type;
}

public void setBtn_type(int btn_type) {
	this.btn_type = btn_type;
}

public String getStatus_type() {
	return status_type;
}

public void setStatus_type(String status_type) {
	this.status_type = status_type;
}

public String getRepayment_type() {
	return repayment_type;
}

public void setRepayment_type(String repayment_type) {
	this.repayment_type = repayment_type;
}

/**
 * year, month and day are stored as separate strings, and nothing here checks them against
 * next_repayment_date.
 */
public String getYear() {
	return year;
}

public void setYear(String year) {
	this.year = year;
}

public String getMonth() {
	return month;
}

public void setMonth(String month) {
	this.month = month;
}

public String getDay() {
	return day;
}

public void setDay(String day) {
	this.day = day;
}

public String getDuein_capital() {
	return duein_capital;
}

public void setDuein_capital(String duein_capital) {
	this.duein_capital = duein_capital;
}

public String getDuein_profits() {
	return duein_profits;
}

public void setDuein_profits(String duein_profits) {
	this.duein_profits = duein_profits;
}

/**
 * apr has no constructor parameter and stays null until setApr is called.
 */
public String getApr() {
	return apr;
}

public void setApr(String apr) {
	this.apr = apr;
}

public String getAssign_finished_money() {
	return assign_finished_money;
}

public void setAssign_finished_money(String assign_finished_money) {
	this.assign_finished_money = assign_finished_money;
}

public String getAssign_money() {
	return assign_money;
}

public void setAssign_money(String assign_money) {
	this.assign_money = assign_money;
}

public String getAssign_profits() {
	return assign_profits;
}

public void setAssign_profits(String assign_profits) {
	this.assign_profits = assign_profits;
}

/**
 * is_split_assign and show_split_cancel_restrict are int flags with no constructor parameters, so
 * they read 0 until set.
 */
public int getIs_split_assign() {
	return is_split_assign;
}

public void setIs_split_assign(int is_split_assign) {
	this.is_split_assign = is_split_assign;
}

public int getShow_split_cancel_restrict() {
	return show_split_cancel_restrict;
}

public void setShow_split_cancel_restrict(int show_split_cancel_restrict) {
	this.show_split_cancel_restrict = show_split_cancel_restrict;
}

/**
 * url also has no constructor parameter and stays null until setUrl is called.
 */
public String getUrl() {
	return url;
}

public void setUrl(String url) {
	this.url = url;
}
	
}
