/*
 * Holds three PayBean entries named phone, manual and pc, with plain getters and setters and no
 * checks; each is null until set.
 */
package com.solvino.module.userhall.userrecharge.bean;

public class BankBean {
    private PayBean phone;
    private PayBean manual;
    private PayBean pc;
    public PayBean getManual() {
        return manual;
    }
    public void setManual(PayBean manual) {
        this.manual = manual;
    }
    public PayBean getPc() {
        return pc;
    }
    public void setPc(PayBean pc) {
        this.pc = pc;
    }
    public PayBean getPhone() {
        return phone;
    }
    public void setPhone(PayBean phone) {
        this.phone = phone;
    }
    
}
