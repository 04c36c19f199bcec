/*
 * Holds six text values, two of them authorization fields, through plain getters and setters with
 * no checking or conversion.
 */
package com.solvino.module.deposit.bean;

public class DepositAuthDataBean {

    private String detention_txt;
    private String auth_txt;
    /**
     * The same names appear in DepositAccountCenterInfoBean, also as strings, so values can be
     * copied between the two without conversion.
     */
    private String auto_invest_auth;
    private String auto_transfer_auth;
    private String desc;
    /**
     * No toString override here, so printing the bean shows the default class name and hash code
     * rather than the field values.
     */
    private String mobile;

    public String getDetention_txt() {
        return detention_txt;
    }

    public void setDetention_txt(String detention_txt) {
        this.detention_txt = detention_txt;
    }

    public String getAuth_txt() {
        return auth_txt;
    }

    public void setAuth_txt(String auth_txt) {
        this.auth_txt = auth_txt;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
