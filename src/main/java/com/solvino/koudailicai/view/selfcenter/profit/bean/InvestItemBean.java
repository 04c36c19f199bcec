/*
 * Holds the values of one investment item as plain fields, each with a getter and setter, plus a
 * toString that prints all of them. Every field except enable_split is a String, so rates, amounts
 * and day counts come in and go out as text. Nothing here parses, validates or relates these
 * values to one another. Fields stay null, or 0 for enable_split, until a setter runs.
 */
package com.solvino.koudailicai.view.selfcenter.profit.bean;

public class InvestItemBean {
    private String project_name;         //项目名称
    /**
     * Stored as text, not a number; any arithmetic needs a parse by the caller first.
     */
    private String project_apr;           //年化收益率
    private String duein_money;
    /**
     * Kept separate from duein_money; neither value is derived from the other here.
     */
    private String duein_capital;
    private String former_apr;              //前期收益率
    private String latter_apr; //      后期收益率
    private String split_commission_rate;                 //佣金百分比
    /**
     * The only int field: it defaults to 0 when never set, and toString prints it without quotes.
     */
    private int enable_split;
    private String split_transfer_desc;
    private String commission_charge;
    private String profits;
    private String refer_money;                //推荐人的返利
    /**
     * total_days, last_days and rest_days are stored independently. The bean never computes
     * rest_days from the other two, so whoever sets them keeps them consistent.
     */
    private String total_days;                 //项目总周期天数
    private String last_days;                     //已经进行到了N天
    private String rest_days;                     //剩余天数
    private String transfer_desc;
    private String floating_rate;           //浮动收益率
    /**
     * No check ties floating_interest_min to floating_interest_max; either one may be null while
     * the other is set, and min is not forced below max.
     */
    private String floating_interest_min; //浮动年化收益下限
    private String floating_interest_max;           //浮动年化收益上限
    private String repayment_type;           //还款方式
    private String su_refer_money;           //首笔奖励
    private String su_refer_msg;           //首笔奖励描述
    /**
     * Stored as a plain string with no format check.
     */
    private String split_rule_url;       //佣金分成规则
    private String min_assign_apr;       //转让最低年化
    /**
     * Kept as text; no conversion to a flag happens here.
     */
    private String is_deposit_project;

    /**
     * Each accessor pair reads or replaces one field directly, with no checks, conversions or side
     * effects.
     */
    public String getIs_deposit_project() {
        return is_deposit_project;
    }

    public void setIs_deposit_project(String is_deposit_project) {
        this.is_deposit_project = is_deposit_project;
    }

    public String getMin_assign_apr() {
        return min_assign_apr;
    }

    public void setMin_assign_apr(String min_assign_apr) {
        this.min_assign_apr = min_assign_apr;
    }

    public String getCommission_charge() {
        return commission_charge;
    }

    public void setCommission_charge(String commission_charge) {
        this.commission_charge = commission_charge;
    }

    public String getDuein_capital() {
        return duein_capital;
    }

    public void setDuein_capital(String duein_capital) {
        this.duein_capital = duein_capital;
    }

    public String getDuein_money() {
        return duein_money;
    }

    public void setDuein_money(String duein_money) {
        this.duein_money = duein_money;
    }

    /**
     * Returns 0 when setEnable_split was never called.
     */
    public int getEnable_split() {
        return enable_split;
    }

    public void setEnable_split(int enable_split) {
        this.enable_split = enable_split;
    }

    public String getFloating_interest_max() {
        return floating_interest_max;
    }

    public void setFloating_interest_max(String floating_interest_max) {
        this.floating_interest_max = floating_interest_max;
    }

    public String getFloating_interest_min() {
        return floating_interest_min;
    }

    public void setFloating_interest_min(String floating_interest_min) {
        this.floating_interest_min = floating_interest_min;
    }

    public String getFloating_rate() {
        return floating_rate;
    }

    public void setFloating_rate(String floating_rate) {
        this.floating_rate = floating_rate;
    }

    public String getFormer_apr() {
        return former_apr;
    }

    public void setFormer_apr(String former_apr) {
        this.former_apr = former_apr;
    }

    public String getLast_days() {
        return last_days;
    }

    public void setLast_days(String last_days) {
        this.last_days = last_days;
    }

    public String getLatter_apr() {
        return latter_apr;
    }

    public void setLatter_apr(String latter_apr) {
        this.latter_apr = latter_apr;
    }

    public String getProfits() {
        return profits;
    }

    public void setProfits(String profits) {
        this.profits = profits;
    }

    public String getProject_apr() {
        return project_apr;
    }

    public void setProject_apr(String project_apr) {
        this.project_apr = project_apr;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getRefer_money() {
        return refer_money;
    }

    public void setRefer_money(String refer_money) {
        this.refer_money = refer_money;
    }

    public String getRepayment_type() {
        return repayment_type;
    }

    public void setRepayment_type(String repayment_type) {
        this.repayment_type = repayment_type;
    }

    public String getRest_days() {
        return rest_days;
    }

    public void setRest_days(String rest_days) {
        this.rest_days = rest_days;
    }

    public String getSplit_commission_rate() {
        return split_commission_rate;
    }

    public void setSplit_commission_rate(String split_commission_rate) {
        this.split_commission_rate = split_commission_rate;
    }

    public String getSplit_transfer_desc() {
        return split_transfer_desc;
    }

    public void setSplit_transfer_desc(String split_transfer_desc) {
        this.split_transfer_desc = split_transfer_desc;
    }

    public String getTotal_days() {
        return total_days;
    }

    public void setTotal_days(String total_days) {
        this.total_days = total_days;
    }

    public String getTransfer_desc() {
        return transfer_desc;
    }

    public void setTransfer_desc(String transfer_desc) {
        this.transfer_desc = transfer_desc;
    }

    public String getSplit_rule_url() {
        return split_rule_url;
    }

    public void setSplit_rule_url(String split_rule_url) {
        this.split_rule_url = split_rule_url;
    }

    public String getSu_refer_money() {
        return su_refer_money;
    }

    public void setSu_refer_money(String su_refer_money) {
        this.su_refer_money = su_refer_money;
    }

    public String getSu_refer_msg() {
        return su_refer_msg;
    }

    public void setSu_refer_msg(String su_refer_msg) {
        this.su_refer_msg = su_refer_msg;
    }

    /**
     * Wraps every String value in single quotes, so a null field prints as 'null' and an empty one
     * as ''. enable_split is printed bare, and the fields appear in declaration order.
     */
    @Override
    public String toString() {
        return "InvestItemBean{" +
                "project_name='" + project_name + '\'' +
                ", project_apr='" + project_apr + '\'' +
                ", duein_money='" + duein_money + '\'' +
                ", duein_capital='" + duein_capital + '\'' +
                ", former_apr='" + former_apr + '\'' +
                ", latter_apr='" + latter_apr + '\'' +
                ", split_commission_rate='" + split_commission_rate + '\'' +
                ", enable_split=" + enable_split +
                ", split_transfer_desc='" + split_transfer_desc + '\'' +
                ", commission_charge='" + commission_charge + '\'' +
                ", profits='" + profits + '\'' +
                ", refer_money='" + refer_money + '\'' +
                ", total_days='" + total_days + '\'' +
                ", last_days='" + last_days + '\'' +
                ", rest_days='" + rest_days + '\'' +
                ", transfer_desc='" + transfer_desc + '\'' +
                ", floating_rate='" + floating_rate + '\'' +
                ", floating_interest_min='" + floating_interest_min + '\'' +
                ", floating_interest_max='" + floating_interest_max + '\'' +
                ", repayment_type='" + repayment_type + '\'' +
                ", su_refer_money='" + su_refer_money + '\'' +
                ", su_refer_msg='" + su_refer_msg + '\'' +
                ", split_rule_url='" + split_rule_url + '\'' +
                ", min_assign_apr='" + min_assign_apr + '\'' +
                ", is_deposit_project='" + is_deposit_project + '\'' +
                '}';
    }
}
