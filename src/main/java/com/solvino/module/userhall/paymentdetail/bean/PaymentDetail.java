/*
 * Holds a name and an int code through plain getters and setters; unset fields read as null and 0.
 */
package com.solvino.module.userhall.paymentdetail.bean;

public class PaymentDetail {
    private String name;
    private int code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
