/*
 * Holds withdrawal details: amount, message, arrival date, creation time, icon url, bank id and
 * fee. WithDrawSuccessBean carries the same data under other names, factorage there being poundage
 * and iconUrl being icon, so copying between them must map those pairs. Message, arrival date and
 * creation time can only be read here, and id can only be written.
 */
package com.solvino.module.userhall.withdraw.bean;

public class WithdrawInfoBean {
    private int id;
    private String money;
    private String message;
    private String plan_arrive_date;
    private String created_at;
    private String iconUrl;
    private String bank_id;
    private String factorage;

    public String getMoney() {
        return money;
    }

    public String getMessage() {
        return message;
    }

    public String getPlan_arrive_date() {
        return plan_arrive_date;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBank_id() {
        return bank_id;
    }

    public String getFactorage() {
        return factorage;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setFactorage(String factorage) {
        this.factorage = factorage;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
