/*
 * Holds the values that describe one transfer as plain properties: amounts, rates, times and days
 * as strings, and two int fields, each with a matching getter and setter. Nothing here parses,
 * checks or derives a value; what is stored comes back unchanged.
 */
package com.solvino.module.products.assignment.bean;

/**
 * Every property keeps its underscore name in both getter and setter, for example getAssign_apr
 * and setAssign_apr.
 */
public class AssignDetail {


    /**
     * Rates and amounts are kept as strings, so any arithmetic or formatting is left to whoever
     * reads them.
     */
    private String assign_apr;//转让年化率
    private String assign_profits;//转让浮动收益
    private String assign_finished_money;//转让已完成金额
    private String assign_money;//可转让金额
    private String assign_time;//转让设置时间
    private String commission_charge;//佣金
    private String duein_capital;//待收本金
    private String duein_profits;//待收收益
    private String duein_money;// 待收金额
    private String final_apr;//最终年化率
    private String finished_profits;//已完成浮动收益
    private String hold_days;//持有天数
    private String invest_capital;//投资本金
    /**
     * An int flag rather than a boolean; this class gives no meaning to any particular value.
     */
    private int is_split_assign;//是否可转让份额
    private String latter_apr;//转让收益率
    /**
     * An int with no default other than Java's 0 and no behaviour attached here.
     */
    private int show_split_cancel_restrict;

    public String getAssign_apr() {
        return assign_apr;
    }

    public void setAssign_apr(String assign_apr) {
        this.assign_apr = assign_apr;
    }

    public String getAssign_profits() {
        return assign_profits;
    }

    public void setAssign_profits(String assign_profits) {
        this.assign_profits = assign_profits;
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

    public String getAssign_time() {
        return assign_time;
    }

    public void setAssign_time(String assign_time) {
        this.assign_time = assign_time;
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

    public String getDuein_profits() {
        return duein_profits;
    }

    public void setDuein_profits(String duein_profits) {
        this.duein_profits = duein_profits;
    }

    public String getFinal_apr() {
        return final_apr;
    }

    public void setFinal_apr(String final_apr) {
        this.final_apr = final_apr;
    }

    public String getFinished_profits() {
        return finished_profits;
    }

    public void setFinished_profits(String finished_profits) {
        this.finished_profits = finished_profits;
    }

    public String getHold_days() {
        return hold_days;
    }

    public void setHold_days(String hold_days) {
        this.hold_days = hold_days;
    }

    public String getInvest_capital() {
        return invest_capital;
    }

    public void setInvest_capital(String invest_capital) {
        this.invest_capital = invest_capital;
    }

    public int getIs_split_assign() {
        return is_split_assign;
    }

    public void setIs_split_assign(int is_split_assign) {
        this.is_split_assign = is_split_assign;
    }

    public String getLatter_apr() {
        return latter_apr;
    }

    public void setLatter_apr(String latter_apr) {
        this.latter_apr = latter_apr;
    }

    public String getDuein_money() {
        return duein_money;
    }

    public void setDuein_money(String duein_money) {
        this.duein_money = duein_money;
    }

    public int getShow_split_cancel_restrict() {
        return show_split_cancel_restrict;
    }

    public void setShow_split_cancel_restrict(int show_split_cancel_restrict) {
        this.show_split_cancel_restrict = show_split_cancel_restrict;
    }
}
