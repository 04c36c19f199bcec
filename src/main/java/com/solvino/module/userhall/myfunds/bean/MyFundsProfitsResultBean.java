/*
 * Holds a server reply that extends HttpResponse2 with a list of FundProfitRecord entries; the
 * getter returns the same list reference that the setter stored under fund_profit_record.
 */
package com.solvino.module.userhall.myfunds.bean;

import app.http.request.HttpResponse2;

import java.util.List;

public class MyFundsProfitsResultBean extends HttpResponse2 {
    private List<FundProfitRecord> fund_profit_record;

    public List<FundProfitRecord> getFund_profit_record() {
        return fund_profit_record;
    }

    public void setFund_profit_record(List<FundProfitRecord> fund_profit_record) {
        this.fund_profit_record = fund_profit_record;
    }


}
