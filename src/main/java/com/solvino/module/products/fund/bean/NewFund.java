/*
 * One fund in a list: name, id, type, rate, nav, cnt and fee, all kept as strings and read through
 * getters.
 */
package com.solvino.module.products.fund.bean;

public class NewFund {
    private String fund_name;
    private String fund_id;
    private String fund_type;
    private String rate;
    private String nav;
    private String cnt;
    private String fund_fee;

    public String getFund_name() {
        return fund_name;
    }

    public String getFund_id() {
        return fund_id;
    }

    public String getFund_type() {
        return fund_type;
    }

    public String getRate() {
        return rate;
    }

    public String getNav() {
        return nav;
    }

    public String getCnt() {
        return cnt;
    }

    public String getFund_fee() {
        return fund_fee;
    }

    /**
     * rate is the only field with a setter, so it alone can be rewritten after the object is
     * filled.
     */
    public void setRate(String rate) {
        this.rate = rate;
    }

}
