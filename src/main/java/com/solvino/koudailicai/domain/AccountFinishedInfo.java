/*
 * Holds one row of an invested-project list or detail page: either a key-value line (infoType 0)
 * or a project entry (infoType 1). The project constructors differ in how many fields they fill,
 * from a six-field detail form up to an eighteen-field form that adds instalment repayment data.
 * Fields a constructor does not take stay null or 0. The split-assignment fields, invest_id,
 * finish_profits, url and p_type have no constructor parameter and are filled only through
 * setters. All amounts and dates are strings passed through unchanged.
 */
package com.solvino.koudailicai.domain;

/**
 * <p>
 * 功能描述：定义记录已结束/已关闭的投资
 * </p>
 */
public class AccountFinishedInfo {
	
	/**
	 * id is filled only by the single-int constructor or by setId; the project constructors key
	 * their rows by profits_id instead.
	 */
	private int id;
	
	/**
	 * pId is set only by the two widest constructors or by setpId, and stays null otherwise.
	 */
	private String pId;

	private int profits_id;
	/**
	 * 标名
	 */
	private String project_name;
	/**
	 * 投资总额
	 */
	private String total_money;
	/**
	 * 总额下面的状态标识
	 */
	private String status_label;
	/**
	 * 投资时间
	 */
	private String updated_at;
	
	private String project_id;
	/**
	 * 年化利率
	 */
	private String project_apr;
	/**
	 * 起息日期
	 */
	private String interest_start_date;
	/**
	 * 到期日期
	 */
	private String last_repay_date;
	/**
	 * 到期收益
	 */
	private String duein_profits;
	/**
	 * 投资金额
	 */
	private String invest_money;
	/**
	 * 1, 转让 2、提前退出 4、奖励投资 5、优选投资
	 */
	private String btn_type;
	/**
	 * 状态
	 */
	private String status;
	/**
	 * key-value 形式的条目
	 */
	private String key;
	/**
	 * value pairs with key on rows built by the two-string constructor; on project rows both stay
	 * null.
	 */
	private String value;
	
	//设置item类型是商品信息 还是 key-value ， 0key-value
	private int infoType;
	
	/**
	 * 佣金代申请状态
	 */
	private String commission_charge;
	/**
	 * 分期还款类型
	 */
	private String repayment_type;
	
	/**
	 * 优选还款简短信息描述
	 */
	private String repayment_desc;
	
	/**
	 * 已还本金
	 */
	private String has_done_capital;
	
	/**
	 * 已还利息
	 */
	private String has_done_profits;
	
	/**
	 * 下一还款日期
	 */
	private String next_repayment_date;
	/**
	 * 剩余可承接金额
	 */
	private String assign_finished_money;
	/**
	 * 剩余金额
	 */
	private String assign_money;
	/**
	 * 是否拆分承接
	 */
	private int show_split_info;
	/**
	 * 已结束的id
	 */
	private int invest_id;
	/**
	 * finish_profits, like url and p_type below, is null until its setter is called.
	 */
	private String finish_profits;
	
	private String url;
	//待还款的项目类型,1代表标的,2代表表
	private String p_type;
	
	/**
	 * The no-argument form leaves infoType at 0, so an empty object reads as a key-value row until
	 * setInfoType changes it.
	 */
	public AccountFinishedInfo() {
		super();
	}
	
	public AccountFinishedInfo(int id) {
		super();
		this.id = id;
		// A row built from an id alone is also marked 0, the key-value type, with key and value
		// left null.
		setInfoType(0);
	}
	

	public AccountFinishedInfo(String key, String value) {
		super();
		this.setInfoType(0);
		this.key = key;
		this.value = value;
	}

	

	/**
	 * In this ten-field project form the argument order puts total_money and duein_profits before
	 * updated_at, which differs from the field order. Every argument except profits_id is a
	 * string, so a misplaced argument compiles and lands in the wrong field.
	 */
	public AccountFinishedInfo(int profits_id, String project_id,
			String project_name,String total_money, String duein_profits, String updated_at,
			String invest_money, String status_label, String status, String commission_charge) {
		super();
		setInfoType(1);
		this.profits_id = profits_id;
		this.project_id = project_id;
		this.project_name = project_name;
		this.total_money = total_money;
		this.updated_at = updated_at;
		this.duein_profits = duein_profits;
		this.invest_money = invest_money;
		this.status_label = status_label;
		this.status = status;
		this.commission_charge = commission_charge;
	}
	
	/**
	 * 详情
	 * @param profits_id
	 * @param project_id
	 * @param project_name
	 * @param updated_at
	 * @param invest_money
	 * @param status
	 */
	public AccountFinishedInfo(int profits_id, String project_id,
			String project_name, String updated_at,String invest_money, String status) {
		// This six-field detail form sets infoType 1 but takes no total_money, duein_profits,
		// status_label or commission_charge, so those getters return null.
		super();
		setInfoType(1);
		this.profits_id = profits_id;
		this.project_id = project_id;
		this.project_name = project_name;
		this.updated_at = updated_at;
		this.invest_money = invest_money;
		this.status = status;
	}
	
	
    /**
     * 赎回和其他的已经投资的标集合
     */
	public AccountFinishedInfo(String pId,int profits_id, String project_id,
			String project_apr, String project_name,String total_money,
			String duein_profits,String interest_start_date, String last_repay_date,
			String btn_type, String status_label, String status, String commission_charge) {
		// Here project_apr comes before project_name in the argument list. interest_start_date and
		// last_repay_date are filled, while updated_at and invest_money stay null.
		super();
		setInfoType(1);
		this.pId = pId;
		this.profits_id = profits_id;
		this.project_id = project_id;
		this.project_apr = project_apr;
		this.project_name = project_name;
		this.total_money = total_money;
		this.duein_profits = duein_profits;
		this.interest_start_date = interest_start_date;
		this.last_repay_date = last_repay_date;
		this.btn_type = btn_type;
		this.status_label = status_label;
		this.status = status;
		this.commission_charge = commission_charge;
	}
	
	/**
	 * 优选可申请
	 * @param pId
	 * @param profits_id
	 * @param project_id
	 * @param project_apr
	 * @param project_name
	 * @param total_money
	 * @param duein_profits
	 * @param interest_start_date
	 * @param last_repay_date
	 * @param btn_type
	 */
	public AccountFinishedInfo(String pId,int profits_id, String project_id,
			String project_apr, String project_name,
			String total_money, String duein_profits,String interest_start_date,
			String last_repay_date,String btn_type,String status_label,String status,String commission_charge,
			String repayment_type,String repayment_desc,String has_done_capital,String has_done_profits,String next_repayment_date) {
		// This form takes the same first thirteen arguments, in the same order, as the previous
		// constructor. It then adds five instalment fields: repayment type, short description,
		// capital and interest already repaid, and next repayment date.
		this.setInfoType(1);
		this.pId = pId;
		this.profits_id = profits_id;
		this.project_id = project_id;
		this.project_apr = project_apr;
		this.project_name = project_name;
		this.total_money = total_money;
		this.duein_profits = duein_profits;
		this.interest_start_date = interest_start_date;
		this.last_repay_date = last_repay_date;
		this.btn_type = btn_type;
		this.status_label = status_label;
		this.status = status;
		this.commission_charge = commission_charge;
		this.repayment_type = repayment_type;
		this.repayment_desc = repayment_desc;
		this.has_done_capital = has_done_capital;
		this.has_done_profits = has_done_profits;
		this.next_repayment_date = next_repayment_date;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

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
    
    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProfits_id() {
		return profits_id;
	}

	public void setProfits_id(int profits_id) {
		this.profits_id = profits_id;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getTotal_money() {
		return total_money;
	}

	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}

	public String getStatus_label() {
		return status_label;
	}

	public void setStatus_label(String status_label) {
		this.status_label = status_label;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public String getProject_apr() {
		return project_apr;
	}

	public void setProject_apr(String project_apr) {
		this.project_apr = project_apr;
	}

	public String getInterest_start_date() {
		return interest_start_date;
	}

	public void setInterest_start_date(String interest_start_date) {
		this.interest_start_date = interest_start_date;
	}

	public String getLast_repay_date() {
		return last_repay_date;
	}

	public void setLast_repay_date(String last_repay_date) {
		this.last_repay_date = last_repay_date;
	}

	public String getDuein_profits() {
		return duein_profits;
	}

	public void setDuein_profits(String duein_profits) {
		this.duein_profits = duein_profits;
	}

	public String getInvest_money() {
		return invest_money;
	}

	public void setInvest_money(String invest_money) {
		this.invest_money = invest_money;
	}

	
	public String getBtn_type() {
		return btn_type;
	}

	public void setBtn_type(String btn_type) {
		this.btn_type = btn_type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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
	
	/**
	 * 获取佣金代申请状态
	 * @return
	 */
	public String getCommission_charge() {
		return commission_charge;
	}


	/**
	 * 设置佣金代申请状态
	 * @param commission_charge
	 */
	public void setCommission_charge(String commission_charge) {
		this.commission_charge = commission_charge;
	}


	/**
	 * 获取分期还款类型
	 * @return
	 */
	public String getRepayment_type() {
		return repayment_type;
	}
	
	/**
	 * 设置分期还款类型
	 * @param repayment_type
	 */
	public void setRepayment_type(String repayment_type) {
		this.repayment_type =  repayment_type;
	}


	/**
	 * 获取优选分期简短说明
	 * @return
	 */
	public String getRepayment_desc() {
		return repayment_desc;
	}

	/**
	 * 设置优选分期简短说明
	 * @param repayment_desc 
	 */
	public void setRepayment_desc(String repayment_desc) {
		this.repayment_desc = repayment_desc;
	}


	/**
	 * 获取优选分期已还本金
	 * @return
	 */
	public String getHas_done_capital() {
		return has_done_capital;
	}

	/**
	 * 设置优选分期已还本金
	 * @param has_done_capital 
	 */
	public void setHas_done_capital(String has_done_capital) {
		this.has_done_capital = has_done_capital;
	}


	/**
	 * 获取优选分期已还利息
	 * @return
	 */
	public String getHas_done_profits() {
		return has_done_profits;
	}

	/**
	 * 设置优选分期已还利息
	 * @param has_done_profits 
	 */
	public void setHas_done_profits(String has_done_profits) {
		this.has_done_profits = has_done_profits;
	}


	/**
	 * 获取优选分期下一还款日期
	 * @return
	 */
	public String getNext_repayment_date() {
		return next_repayment_date;
	}

	/**
	 * 设置优选分期下一还款日期
	 * @param next_repayment_date 
	 */
	public void setNext_repayment_date(String next_repayment_date) {
		this.next_repayment_date = next_repayment_date;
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


	/**
	 * show_split_info is an int flag with no constructor parameter, so it reads 0 until it is set.
	 */
	public int getShow_split_info() {
		return show_split_info;
	}


	public void setShow_split_info(int show_split_info) {
		this.show_split_info = show_split_info;
	}


	/**
	 * invest_id is separate from id and profits_id and is filled only by setInvest_id.
	 */
	public int getInvest_id() {
		return invest_id;
	}

	public void setInvest_id(int invest_id) {
		this.invest_id = invest_id;
	}

	public String getFinish_profits() {
		return finish_profits;
	}

	public void setFinish_profits(String finish_profits) {
		this.finish_profits = finish_profits;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * p_type stays null unless setP_type supplies the project-kind code.
	 */
	public String getP_type() {
		return p_type;
	}

	public void setP_type(String p_type) {
		this.p_type = p_type;
	}
	
	
	
}
