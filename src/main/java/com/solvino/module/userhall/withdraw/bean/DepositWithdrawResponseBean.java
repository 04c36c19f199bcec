/*
 * Extends HttpResponse2 with the fields of one withdraw response: balances, limits, fees and
 * free-withdrawal counts, all kept as strings. It also holds stay tips, a new-user flag and two
 * lists of DepositCardsBean, the card type that DepositCardAdapter draws. Nothing here parses or
 * checks values; every method only reads or writes a field.
 */
package com.solvino.module.userhall.withdraw.bean;

import app.http.request.HttpResponse2;

import java.util.List;

public class DepositWithdrawResponseBean extends HttpResponse2 {
    /**
     * The amount fields are Strings, so callers must parse them before arithmetic and allow for
     * null when a value was never set.
     */
    private String kdb_usable_money;
    private String deposit_avail_bal;
    private String order_id;
    /**
     * 剩余免费提现次数
     */
    private String left_free_times;
    /**
     * 每月免费提现次数
     */
    private String monthly_free_times;
    /**
     * 提现手续费
     */
    private String withdraw_fee;
    /**
     * 最小提现金额
     */
    private String min_withdraw_money;
    /**
     * 总可提现金额
     */
    private String usable_money;
    /**
     * The only structured tip. The greyone tip fields further down are plain strings beside it.
     */
    private StayTip stay_tips;
    /**
     * A String rather than a boolean, so its meaning rests on the text that callers compare it
     * with.
     */
    private String has_kdb_exp;
    private String kdb_exp_tip;
    private String kdb_total_money;
    private String kdb_withdraw_limit;
    private String kdb_withdraw_limit_desc;
    /**
     * 银行卡列表
     */
    private List<DepositCardsBean> deposit_cards;
    /**
     * old_cards is a second list of the same card type as deposit_cards. Nothing in this class
     * merges or compares the two.
     */
    public List<DepositCardsBean> getOld_cards() {
        return old_cards;
    }

    public void setOld_cards(List<DepositCardsBean> old_cards) {
        this.old_cards = old_cards;
    }

    public List<DepositCardsBean> getDeposit_cards() {
        return deposit_cards;
    }

    public void setDeposit_cards(List<DepositCardsBean> deposit_cards) {
        this.deposit_cards = deposit_cards;
    }

    /**
     * Declared after its accessors. Java resolves fields regardless of their order, so this makes
     * no difference.
     */
    private List<DepositCardsBean> old_cards;
    /**
     * 是否新用户
     */
    private boolean is_new_user;
    /**
     * isIs_new_user and is_new_user both return this same field, which is false until set.
     */
    public boolean isIs_new_user() {
        return is_new_user;
    }

    public void setIs_new_user(boolean is_new_user) {
        this.is_new_user = is_new_user;
    }

    public String getDeposit_avail_bal() {
        return deposit_avail_bal;
    }

    public void setDeposit_avail_bal(String deposit_avail_bal) {
        this.deposit_avail_bal = deposit_avail_bal;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getLeft_free_times() {
        return left_free_times;
    }

    public void setLeft_free_times(String left_free_times) {
        this.left_free_times = left_free_times;
    }

    public String getMonthly_free_times() {
        return monthly_free_times;
    }

    public void setMonthly_free_times(String monthly_free_times) {
        this.monthly_free_times = monthly_free_times;
    }

    public String getWithdraw_fee() {
        return withdraw_fee;
    }

    public void setWithdraw_fee(String withdraw_fee) {
        this.withdraw_fee = withdraw_fee;
    }

    public String getMin_withdraw_money() {
        return min_withdraw_money;
    }

    public void setMin_withdraw_money(String min_withdraw_money) {
        this.min_withdraw_money = min_withdraw_money;
    }

    public String getUsable_money() {
        return usable_money;
    }

    public void setUsable_money(String usable_money) {
        this.usable_money = usable_money;
    }

    public StayTip getStay_tips() {
        return stay_tips;
    }

    public void setStay_tips(StayTip stay_tips) {
        this.stay_tips = stay_tips;
    }

    public String getHas_kdb_exp() {
        return has_kdb_exp;
    }

    public void setHas_kdb_exp(String has_kdb_exp) {
        this.has_kdb_exp = has_kdb_exp;
    }

    public String getKdb_exp_tip() {
        return kdb_exp_tip;
    }

    public void setKdb_exp_tip(String kdb_exp_tip) {
        this.kdb_exp_tip = kdb_exp_tip;
    }

    public String getKdb_total_money() {
        return kdb_total_money;
    }

    public void setKdb_total_money(String kdb_total_money) {
        this.kdb_total_money = kdb_total_money;
    }

    public String getKdb_usable_money() {
        return kdb_usable_money;
    }

    public void setKdb_usable_money(String kdb_usable_money) {
        this.kdb_usable_money = kdb_usable_money;
    }

    public String getKdb_withdraw_limit() {
        return kdb_withdraw_limit;
    }

    public void setKdb_withdraw_limit(String kdb_withdraw_limit) {
        this.kdb_withdraw_limit = kdb_withdraw_limit;
    }

    public String getKdb_withdraw_limit_desc() {
        return kdb_withdraw_limit_desc;
    }

    public void setKdb_withdraw_limit_desc(String kdb_withdraw_limit_desc) {
        this.kdb_withdraw_limit_desc = kdb_withdraw_limit_desc;
    }

    public boolean is_new_user() {
        return is_new_user;
    }

    /**
     * Two plain text tips kept next to the StayTip field stay_tips. This class sets no link
     * between them.
     */
    private String greyone_stay_tips;
    private String greyone_kdb_stay_tips;

    public String getGreyone_stay_tips() {
        return greyone_stay_tips;
    }

    public void setGreyone_stay_tips(String greyone_stay_tips) {
        this.greyone_stay_tips = greyone_stay_tips;
    }

    public String getGreyone_kdb_stay_tips() {
        return greyone_kdb_stay_tips;
    }

    public void setGreyone_kdb_stay_tips(String greyone_kdb_stay_tips) {
        this.greyone_kdb_stay_tips = greyone_kdb_stay_tips;
    }

}
