/*
 * Holds just the msg text of a withdrawal-cancel reply; it is read-only.
 */
package com.solvino.module.userhall.withdraw.bean;

public class WithdrawCancleResponseBean {
    private String msg;

    public String getMsg() {
        return msg;
    }

}
