/*
 * Describes one bank card with twenty-one fields behind getter and setter pairs, every one an int
 * or a String. It implements Serializable, so an instance can be written whole to an object
 * stream, and both field types serialize without extra work.
 */
package com.solvino.module.deposit.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and data serialized before that change then fails to deserialize
 * with InvalidClassException.
 */
public class DepositBankInfoBean implements Serializable {

    /**
     * Unlike the other fields this is an int: it reads 0 when unset, and a text id such as the
     * String bank_id of DepositAccountBankBean needs Integer.parseInt before it can be stored
     * here.
     */
    private int bank_id;
    private String bank_name;
    private String bank_total_money;
    private String bind_phone;
    private String can_recharge;
    /**
     * card_no and tail_number are separate fields; nothing here derives one from the other, so
     * whoever fills the bean must set both.
     */
    private String card_no;
    private String card_sort;
    private String card_status;
    private String default_card;
    private String deposit_card_desc;
    private String icon;
    private String icon_bg;
    private String icon_grey;
    /**
     * id is a String independent of the int bank_id; neither is checked against the other.
     */
    private String id;
    private String is_deposit;
    private String pay_limit_tip;
    private String scl;
    private String split_content;
    /**
     * split_max_amount is text like the other amounts, so it must be parsed before comparing with
     * a payment amount; as strings, "900" sorts after "1000" because '9' comes after '1'.
     */
    private String split_max_amount;
    private String tail_number;
    /**
     * No toString is overridden, so logging an instance prints the default class name and hash
     * code, not these fields.
     */
    private String third_platform;


    public int getBank_id() {
        return bank_id;
    }

    public void setBank_id(int bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_total_money() {
        return bank_total_money;
    }

    public void setBank_total_money(String bank_total_money) {
        this.bank_total_money = bank_total_money;
    }

    public String getBind_phone() {
        return bind_phone;
    }

    public void setBind_phone(String bind_phone) {
        this.bind_phone = bind_phone;
    }

    public String getCan_recharge() {
        return can_recharge;
    }

    public void setCan_recharge(String can_recharge) {
        this.can_recharge = can_recharge;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getCard_sort() {
        return card_sort;
    }

    public void setCard_sort(String card_sort) {
        this.card_sort = card_sort;
    }

    public String getCard_status() {
        return card_status;
    }

    public void setCard_status(String card_status) {
        this.card_status = card_status;
    }

    public String getDefault_card() {
        return default_card;
    }

    public void setDefault_card(String default_card) {
        this.default_card = default_card;
    }

    public String getDeposit_card_desc() {
        return deposit_card_desc;
    }

    public void setDeposit_card_desc(String deposit_card_desc) {
        this.deposit_card_desc = deposit_card_desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_bg() {
        return icon_bg;
    }

    public void setIcon_bg(String icon_bg) {
        this.icon_bg = icon_bg;
    }

    public String getIcon_grey() {
        return icon_grey;
    }

    public void setIcon_grey(String icon_grey) {
        this.icon_grey = icon_grey;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_deposit() {
        return is_deposit;
    }

    public void setIs_deposit(String is_deposit) {
        this.is_deposit = is_deposit;
    }

    public String getPay_limit_tip() {
        return pay_limit_tip;
    }

    public void setPay_limit_tip(String pay_limit_tip) {
        this.pay_limit_tip = pay_limit_tip;
    }

    public String getScl() {
        return scl;
    }

    public void setScl(String scl) {
        this.scl = scl;
    }

    public String getSplit_content() {
        return split_content;
    }

    public void setSplit_content(String split_content) {
        this.split_content = split_content;
    }

    public String getSplit_max_amount() {
        return split_max_amount;
    }

    public void setSplit_max_amount(String split_max_amount) {
        this.split_max_amount = split_max_amount;
    }

    public String getTail_number() {
        return tail_number;
    }

    public void setTail_number(String tail_number) {
        this.tail_number = tail_number;
    }

    public String getThird_platform() {
        return third_platform;
    }

    public void setThird_platform(String third_platform) {
        this.third_platform = third_platform;
    }
}
