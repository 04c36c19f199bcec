/*
 * Wraps one list of VoucherFriendsBean entries behind a plain getter and setter; it stays null
 * until set.
 */
package com.solvino.koudailicai.view.selfcenter.profit.bean;

import java.util.List;

public class VoucherFriendsResponseBean {
    private List<VoucherFriendsBean> list;

    public List<VoucherFriendsBean> getList() {
        return list;
    }

    public void setList(List<VoucherFriendsBean> list) {
        this.list = list;
    }
}
