/*
 * Holds online recharge details: amount, bank name and card number, all as text and read-only.
 */
package com.solvino.module.userhall.userrecharge.bean;

public class OnLineChargeBean {
    private String amount;
    private String bank_name;
    private String bank_card;

    public String getAmount() {
        return amount;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_card() {
        return bank_card;
    }

}
