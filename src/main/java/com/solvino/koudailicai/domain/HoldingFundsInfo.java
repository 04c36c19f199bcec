/*
 * One row of a holding-funds list, either a trading-total row or a fund row, told apart by
 * infoType. Each argument-taking constructor sets infoType and fills only its own fields, leaving
 * the others null. Every amount is kept as a string.
 */
package com.solvino.koudailicai.domain;

public class HoldingFundsInfo {

    /**
     * No constructor sets this, so it stays 0 unless setId is called.
     */
    private int id;
    private String hid;// 持有基金ID
    private String flow_profit;// 浮动盈亏
    private String market_value;// 持仓总额
    private String holding_cost;// 持仓金额
    private String fund_nav;// 基金净值
    private String balance;
    private String fund_name;// 基金名称
    private String tradeTotalMoney;// 交易中金额总额

    /**
     * Set to 0 by the trading-total constructor and to 1 by the fund constructor. The no-argument
     * constructor also leaves it at 0 as the int default, so such an object reads as a trading row
     * until setInfoType is called.
     */
    private int infoType;// 0交易中 1 普通cell

    private String type;
    public HoldingFundsInfo() {
        super();
    }

    /**
     * Fills only tradeTotalMoney; every fund field stays null.
     */
    public HoldingFundsInfo(String tradeTotalMoney) {
        super();
        this.setInfoType(0);
        this.tradeTotalMoney = tradeTotalMoney;

    }

    /**
     * Takes eight strings in a fixed order, and tradeTotalMoney stays null. Swapping two arguments
     * still compiles but stores values in the wrong fields, e.g. market_value passed where
     * holding_cost belongs.
     */
    public HoldingFundsInfo(String hid, String flow_profit, String market_value, String holding_cost, String fund_nav, String balance, String fund_name, String type) {
        super();
        this.setInfoType(1);
        this.hid = hid;
        this.flow_profit = flow_profit;
        this.market_value = market_value;
        this.holding_cost = holding_cost;
        this.fund_nav = fund_nav;
        this.balance = balance;
        this.fund_name = fund_name;
        this.type =type;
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

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getFlow_profit() {
        return flow_profit;
    }

    public void setFlow_profit(String flow_profit) {
        this.flow_profit = flow_profit;
    }

    public String getMarket_value() {
        return market_value;
    }

    public void setMarket_value(String market_value) {
        this.market_value = market_value;
    }

    public String getHolding_cost() {
        return holding_cost;
    }

    public void setHolding_cost(String holding_cost) {
        this.holding_cost = holding_cost;
    }

    public String getFund_nav() {
        return fund_nav;
    }

    public void setFund_nav(String fund_nav) {
        this.fund_nav = fund_nav;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getFund_name() {
        return fund_name;
    }

    public void setFund_name(String fund_name) {
        this.fund_name = fund_name;
    }

    public String getTradeTotalMoney() {
        return tradeTotalMoney;
    }

    public void setTradeTotalMoney(String tradeTotalMoney) {
        this.tradeTotalMoney = tradeTotalMoney;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
