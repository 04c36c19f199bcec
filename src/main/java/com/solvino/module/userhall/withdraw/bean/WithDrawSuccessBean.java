/*
 * Carries a finished withdrawal: amount, creation time, fee, message, planned arrival date, bank
 * id and icon, all as text. Every field has both getter and setter, so it can be filled by hand as
 * well as by parsing. Being Serializable, it can be put into an Intent or Bundle.
 */
package com.solvino.module.userhall.withdraw.bean;

import java.io.Serializable;

public class WithDrawSuccessBean implements Serializable {
    /**
     * Fixed at 1, so a serialized copy written by one build still reads back in another while the
     * id stays unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String money;
    private String created_at;
    private String poundage;
    private String message;
    private String plan_arrive_date;
    private String bank_id;
    private String icon;

    public String getMoney() {
        return money;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getPoundage() {
        return poundage;
    }

    public String getMessage() {
        return message;
    }

    public String getPlan_arrive_date() {
        return plan_arrive_date;
    }

    public String getBank_id() {
        return bank_id;
    }

    public String getIcon() {
        return icon;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPlan_arrive_date(String plan_arrive_date) {
        this.plan_arrive_date = plan_arrive_date;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPoundage(String poundage) {
        this.poundage = poundage;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

}
