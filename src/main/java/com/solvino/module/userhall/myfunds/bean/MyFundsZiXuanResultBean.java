/*
 * Holds a server reply that extends HttpResponse2 with a list of ZiXuanFundsInfo entries; the
 * getter returns the same list reference that the setter stored under fund_select_list.
 */
package com.solvino.module.userhall.myfunds.bean;

import app.http.request.HttpResponse2;

import java.util.List;

public class MyFundsZiXuanResultBean extends HttpResponse2 {
    private List<ZiXuanFundsInfo> fund_select_list;

    public List<ZiXuanFundsInfo> getFund_select_list() {
        return fund_select_list;
    }

    public void setFund_select_list(List<ZiXuanFundsInfo> fund_select_list) {
        this.fund_select_list = fund_select_list;
    }


}
