/*
 * Holds bank, recharge and balance details as strings, plus an int charge_way, with getters and
 * setters and a toString. Two fields are declared partway down among the accessor methods; none
 * has an initializer, so their position has no effect on behavior.
 */
package com.solvino.module.deposit.bean;

public class DepositInvestCheckBean {
    /**
     * recharge_money and deposit_balance are text, so callers parse them before doing arithmetic.
     */
    private String  bank_name;
    private String  bank_id;
    private String  bind_id;
    private String  bind_phone;
    private String  icon;
    /**
     * is_recharged is a String flag, not a boolean, and nothing here maps it to true or false.
     */
    private String  is_recharged;
    private String  recharge_money;
    private String  tail_number;
    private String  deposit_balance;
    /**
     * to_online_recharge has accessors but is not part of toString, so it never appears in the
     * printed form.
     */
    private String to_online_recharge;

    public String getTo_online_recharge() {
        return to_online_recharge;
    }

    public void setTo_online_recharge(String to_online_recharge) {
        this.to_online_recharge = to_online_recharge;
    }

    /**
     * These accessors sit above the declaration of charge_way; Java lets a method use a field
     * declared later in the class body.
     */
    public int getCharge_way() {
        return charge_way;
    }

    public void setCharge_way(int charge_way) {
        this.charge_way = charge_way;
    }

    /**
     * An int, so it is 0 until set; toString wraps it in single quotes like the strings, printing
     * charge_way='0' for an unset bean.
     */
    private int  charge_way ;
    private String  maintain_time ;

    public String getMaintain_time() {
        return maintain_time;
    }

    public void setMaintain_time(String maintain_time) {
        this.maintain_time = maintain_time;
    }



    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBind_id() {
        return bind_id;
    }

    public void setBind_id(String bind_id) {
        this.bind_id = bind_id;
    }

    public String getBind_phone() {
        return bind_phone;
    }

    public void setBind_phone(String bind_phone) {
        this.bind_phone = bind_phone;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIs_recharged() {
        return is_recharged;
    }

    public void setIs_recharged(String is_recharged) {
        this.is_recharged = is_recharged;
    }

    public String getRecharge_money() {
        return recharge_money;
    }

    public void setRecharge_money(String recharge_money) {
        this.recharge_money = recharge_money;
    }

    public String getTail_number() {
        return tail_number;
    }

    public void setTail_number(String tail_number) {
        this.tail_number = tail_number;
    }

    public String getDeposit_balance() {
        return deposit_balance;
    }

    public void setDeposit_balance(String deposit_balance) {
        this.deposit_balance = deposit_balance;
    }

    @Override
    public String toString() {
        // Concatenation renders a null string as null, so an unset bank_name shows as
        // bank_name='null'.
        return "DepositInvestCheckBean{" +
                "bank_name='" + bank_name + '\'' +
                ", bank_id='" + bank_id + '\'' +
                ", bind_id='" + bind_id + '\'' +
                ", bind_phone='" + bind_phone + '\'' +
                ", icon='" + icon + '\'' +
                ", is_recharged='" + is_recharged + '\'' +
                ", recharge_money='" + recharge_money + '\'' +
                ", tail_number='" + tail_number + '\'' +
                ", deposit_balance='" + deposit_balance + '\'' +
                ", charge_way='" + charge_way + '\'' +
                ", maintain_time='" + maintain_time + '\'' +
                '}';
    }
}
