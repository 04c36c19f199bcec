/*
 * An entry with id, btn, deduction, title, msg_1, msg_2 and tips, all strings with getters and
 * setters, so it can be built piece by piece in code as well as read. No field is checked or given
 * a default; any left unset reads as null.
 */
package com.solvino.module.userhall.member.bean;

public class PresentBean {
    private String id;
    private String btn;
    private String deduction;
    private String title;
    private String msg_1;
    private String msg_2;
    private String tips;

    public String getId() {
        return id;
    }

    public String getBtn() {
        return btn;
    }

    public String getDeduction() {
        return deduction;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg_1() {
        return msg_1;
    }

    public String getMsg_2() {
        return msg_2;
    }

    public String getTips() {
        return tips;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsg_1(String msg_1) {
        this.msg_1 = msg_1;
    }

    public void setMsg_2(String msg_2) {
        this.msg_2 = msg_2;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

}
