/*
 * Holds one invitation row as parsed: name, earnings, date, description and failure text, all
 * read-only. Only type can be changed after parsing, and myInviteData is a public field that any
 * code can assign.
 */
package com.solvino.module.userhall.myinvite.bean;

public class InviteUser {
    private int type;
    private String username;
    private String earn_money;
    private String date;
    private String desc;
    private String failure_text;

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getEarn_money() {
        return earn_money;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public String getFailure_text() {
        return failure_text;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** 标题行带上整个邀请数据 */
    public MyInviteData myInviteData;

}
