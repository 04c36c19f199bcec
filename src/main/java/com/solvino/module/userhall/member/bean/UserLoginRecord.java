/*
 * A record whose type, month, date and msg are only read, while clickflag is the one mutable
 * field, false until setClickflag(true); its getter uses a get prefix though it returns a boolean.
 */
package com.solvino.module.userhall.member.bean;

public class UserLoginRecord {
    private int type;
    private boolean clickflag;
    private String month;
    private String date;
    private String msg;

    public String getMonth() {
        return month;
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public boolean getClickflag() {
        return clickflag;
    }

    public String getMsg() {
        return msg;
    }

    public void setClickflag(boolean clickflag) {
        this.clickflag = clickflag;
    }

}
