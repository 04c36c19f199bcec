package com.solvino.module.deposit.bean;

/**
 * Read-only pair of a real name and an ID card number, neither of them assigned by this class.
 */
public class DepositRealVerifyInfoBean {
    private String realname;
    private String id_card;

    public String getRealname() {
        return realname;
    }

    public String getId_card() {
        return id_card;
    }

}
