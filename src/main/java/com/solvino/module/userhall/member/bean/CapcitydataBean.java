/*
 * Holds five strings: a description, a button title, an image URL, a skip code and a skip URL.
 * Nothing is validated, and the no-arg constructor leaves all five null, so readers must handle
 * missing values.
 */
package com.solvino.module.userhall.member.bean;

public class CapcitydataBean {

    /**
     * 图文或文字描述
     */
    private String desc_text; // 描述

    /**
     * 链接标题
     */
    private String btn_text; // 按钮标题

    //URL
    private String skip_url;

    private String img_url;

    private String skip_code;

    /**
     * The arguments follow the alphabetical order of the field names, not the declaration order.
     * Callers passing strings by position must keep to this order.
     */
    public CapcitydataBean(String btn_text, String desc_text, String img_url, String skip_code, String skip_url) {
        this.btn_text = btn_text;
        this.desc_text = desc_text;
        this.img_url = img_url;
        this.skip_code = skip_code;
        this.skip_url = skip_url;
    }

    public CapcitydataBean() {
    }

    public String getBtn_text() {
        return btn_text;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public String getDesc_text() {
        return desc_text;
    }

    public void setDesc_text(String desc_text) {
        this.desc_text = desc_text;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getSkip_code() {
        return skip_code;
    }

    public void setSkip_code(String skip_code) {
        this.skip_code = skip_code;
    }

    public String getSkip_url() {
        return skip_url;
    }

    public void setSkip_url(String skip_url) {
        this.skip_url = skip_url;
    }
}
