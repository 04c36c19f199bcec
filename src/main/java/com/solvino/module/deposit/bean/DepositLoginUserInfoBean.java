/*
 * Holds a user's deposit-account login details as plain strings: the account id, authorisation and
 * setup flags, the card number and the mobile number. Each getter and setter stores and returns
 * its value unchanged, with no checks, and toString prints all eight fields.
 */
package com.solvino.module.deposit.bean;

/**
 * The flag fields such as is_bind_card are strings, not booleans, so callers must compare the text
 * themselves; nothing here says which values mean yes.
 */
public class DepositLoginUserInfoBean {

    /**
     * 账户id
     */
    private String account_id;
    /**
     * 授权-自动投标
     */
    private String auto_invest_auth;
    /**
     * 授权-自动债权转让
     */
    private String auto_transfer_auth;
    /**
     * Card number as a string; like every field here it stays null until its setter is called.
     */
    private String card_no;
    /**
     * 是否绑定银行卡
     */
    private String is_bind_card;
    /**
     * 是否设置过密码
     */
    private String is_set_pwd;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 是否升级过
     */
    private String ever_upgraded;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getAuto_invest_auth() {
        return auto_invest_auth;
    }

    public void setAuto_invest_auth(String auto_invest_auth) {
        this.auto_invest_auth = auto_invest_auth;
    }

    public String getAuto_transfer_auth() {
        return auto_transfer_auth;
    }

    public void setAuto_transfer_auth(String auto_transfer_auth) {
        this.auto_transfer_auth = auto_transfer_auth;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getIs_bind_card() {
        return is_bind_card;
    }

    public void setIs_bind_card(String is_bind_card) {
        this.is_bind_card = is_bind_card;
    }

    public String getIs_set_pwd() {
        return is_set_pwd;
    }

    public void setIs_set_pwd(String is_set_pwd) {
        this.is_set_pwd = is_set_pwd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEver_upgraded() {
        return ever_upgraded;
    }

    public void setEver_upgraded(String ever_upgraded) {
        this.ever_upgraded = ever_upgraded;
    }

    /**
     * Lists the fields in declaration order, each wrapped in single quotes; a null field prints as
     * null, so an unset mobile shows as mobile='null'.
     */
    @Override
    public String toString() {
        return "DepositLoginUserInfoBean{" +
                "account_id='" + account_id + '\'' +
                ", auto_invest_auth='" + auto_invest_auth + '\'' +
                ", auto_transfer_auth='" + auto_transfer_auth + '\'' +
                ", card_no='" + card_no + '\'' +
                ", is_bind_card='" + is_bind_card + '\'' +
                ", is_set_pwd='" + is_set_pwd + '\'' +
                ", mobile='" + mobile + '\'' +
                ", ever_upgraded='" + ever_upgraded + '\'' +
                '}';
    }
}
