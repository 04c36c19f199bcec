/*
 * Carries fourteen string fields for an account summary, named for identity, the bound card,
 * password state and two authorizations, behind getter and setter pairs plus a toString that
 * prints every field. No setter validates or converts its input, so whatever is stored, null
 * included, comes back unchanged from the matching getter.
 */
package com.solvino.module.deposit.bean;

public class DepositAccountCenterInfoBean {

    private String about_deposit_url;
    private String account_id;
    /**
     * auto_invest_auth and auto_transfer_auth share their names with fields of DepositAuthDataBean
     * and are plain strings in both classes, so values copy across without conversion and their
     * meaning is left to callers.
     */
    private String auto_invest_auth;
    private String auto_transfer_auth;
    private String bank_card;
    private String bank_id;
    private String bank_name;
    private String bind_id;
    /**
     * is_bind_card and is_set_pwd are String flags, not booleans, and are null until set; a
     * constant-first equals call tolerates that null, while calling equals on the getter result
     * throws NullPointerException for an unset field.
     */
    private String is_bind_card;
    private String is_set_pwd;
    /**
     * mobile and bank_card are stored exactly as given; no masking happens here, so toString
     * prints them in full.
     */
    private String mobile;
    private String open_bank;
    /**
     * status is free text; no allowed values or state transitions are enforced here.
     */
    private String status;
    private String username;

    public String getAbout_deposit_url() {
        return about_deposit_url;
    }

    public void setAbout_deposit_url(String about_deposit_url) {
        this.about_deposit_url = about_deposit_url;
    }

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

    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBind_id() {
        return bind_id;
    }

    public void setBind_id(String bind_id) {
        this.bind_id = bind_id;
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

    public String getOpen_bank() {
        return open_bank;
    }

    public void setOpen_bank(String open_bank) {
        this.open_bank = open_bank;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, each in single quotes, and an unset field appears as
        // 'null'.
        return "DepositAccountCenterInfoBean{" +
                "about_deposit_url='" + about_deposit_url + '\'' +
                ", account_id='" + account_id + '\'' +
                ", auto_invest_auth='" + auto_invest_auth + '\'' +
                ", auto_transfer_auth='" + auto_transfer_auth + '\'' +
                ", bank_card='" + bank_card + '\'' +
                ", bank_id='" + bank_id + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", bind_id='" + bind_id + '\'' +
                ", is_bind_card='" + is_bind_card + '\'' +
                ", is_set_pwd='" + is_set_pwd + '\'' +
                ", mobile='" + mobile + '\'' +
                ", open_bank='" + open_bank + '\'' +
                ", status='" + status + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
