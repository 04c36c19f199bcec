/*
 * A DefaultRequest with a single voucher_id string, which stays null until setVoucher_id is
 * called.
 */
package com.solvino.module.userhall.member.bean;

import app.http.request.DefaultRequest;

/**
 * 领模块鲜花Request
 */
public class MemberGetPresentRequestBean extends DefaultRequest{
    private String voucher_id;

    public String getVoucher_id() {
        return voucher_id;
    }

    public void setVoucher_id(String voucher_id) {
        this.voucher_id = voucher_id;
    }
}
