/*
 * Groups two OtherPayBean entries, alipay and bank, with plain getters and setters; each stays
 * null until set.
 */
package com.solvino.module.userhall.userrecharge.bean;

public class OffRechargeBean {
    private OtherPayBean alipay;
    private OtherPayBean bank;
    public OtherPayBean getAlipay() {
        return alipay;
    }
    public void setAlipay(OtherPayBean alipay) {
        this.alipay = alipay;
    }
    public OtherPayBean getBank() {
        return bank;
    }
    public void setBank(OtherPayBean bank) {
        this.bank = bank;
    }
    
}
