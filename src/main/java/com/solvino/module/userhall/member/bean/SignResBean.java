/*
 * Holds the result of one sign-in: an int count, 0 by default, and a message string, null by
 * default.
 */
package com.solvino.module.userhall.member.bean;

public class SignResBean {

    /**
     * 鲜花数
     */
    private int intergration;

    /**
     * 签到后奖励描述
     */
    private String msg1;

    /**
     * The arguments follow the field order, count first and then the message.
     */
    public SignResBean(int intergration, String msg1) {

        this.intergration = intergration;
        this.msg1 = msg1;
    }

    public SignResBean() {
    }

    public int getIntergration() {
        return intergration;
    }

    public void setIntergration(int intergration) {
        this.intergration = intergration;
    }

    public String getMsg1() {
        return msg1;
    }

    public void setMsg1(String msg1) {
        this.msg1 = msg1;
    }
}
