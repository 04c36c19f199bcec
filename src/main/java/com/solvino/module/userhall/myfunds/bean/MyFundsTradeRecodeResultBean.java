/*
 * Holds a server reply that extends HttpResponse2 with a list of FundTradeRecode entries; the
 * getter returns the same list reference that the setter stored under fund_trade_recode.
 */
package com.solvino.module.userhall.myfunds.bean;

import app.http.request.HttpResponse2;

import java.util.List;

public class MyFundsTradeRecodeResultBean extends HttpResponse2 {
    private List<FundTradeRecode> fund_trade_recode;

    public List<FundTradeRecode> getFund_trade_recode() {
        return fund_trade_recode;
    }

    public void setFund_trade_recode(List<FundTradeRecode> fund_trade_recode) {
        this.fund_trade_recode = fund_trade_recode;
    }


}
