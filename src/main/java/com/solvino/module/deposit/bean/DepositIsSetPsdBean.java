/*
 * Wraps a single is_set string with an unchecked getter and setter.
 */
package com.solvino.module.deposit.bean;

public class DepositIsSetPsdBean {
    private String is_set;

    public String getIs_set() {
        return is_set;
    }

    public void setIs_set(String is_set) {
        this.is_set = is_set;
    }

}
