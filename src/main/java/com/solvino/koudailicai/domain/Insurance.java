/*
 * Plain data holder for one insurance order: id, title, applicant, highest claim, order state text
 * and status code, claims link, platform, pay button flag, and pay link with its title. It has no
 * logic beyond getters, setters and two constructors.
 */
package com.solvino.koudailicai.domain;

/**
 * 功能：保险<br/>
 */
public class Insurance {

    private String insurance_id;
    private String title;
    // 投保人
    private String byTheApplicant;
    // 最高理赔
    private String highestClaims;
    // 订单状态
    private String orderState;
    // 状态
    private int status;

    // 理赔流程
    private String claims_url;
    // 平台
    private int platform;
    // 是否显示去支付按钮
    private int show_pay_btn;
    // 支付url
    private String pay_url;
    // 支付title
    private String pay_title;

    /**
     * Leaves every string null and every int 0, so status, platform and show_pay_btn read as 0
     * until set.
     */
    public Insurance() {
    }

    /**
     * Arguments follow the field order, with status, platform and show_pay_btn as the only int
     * values. Two adjacent strings passed in swapped order still compile.
     */
    public Insurance(String insurance_id, String title, String byTheApplicant, String highestClaims, String orderState,
                     int status, String claims_url, int platform, int show_pay_btn, String pay_url, String pay_title) {
        this.insurance_id = insurance_id;
        this.title = title;
        this.byTheApplicant = byTheApplicant;
        this.highestClaims = highestClaims;
        this.orderState = orderState;
        this.status = status;
        this.claims_url = claims_url;
        this.platform = platform;
        this.show_pay_btn = show_pay_btn;
        this.pay_url = pay_url;
        this.pay_title = pay_title;
    }

    public String getInsurance_id() {
        return insurance_id;
    }

    public void setInsurance_id(String insurance_id) {
        this.insurance_id = insurance_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getByTheApplicant() {
        return byTheApplicant;
    }

    public void setByTheApplicant(String byTheApplicant) {
        this.byTheApplicant = byTheApplicant;
    }

    public String getHighestClaims() {
        return highestClaims;
    }

    public void setHighestClaims(String highestClaims) {
        this.highestClaims = highestClaims;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the claims_url field. The accessor pair is named claims_method, so no getter or
     * setter carries the claims_url name.
     */
    public String getClaims_method() {
        return claims_url;
    }

    public void setClaims_method(String claims_url) {
        this.claims_url = claims_url;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getShow_pay_btn() {
        return show_pay_btn;
    }

    public void setShow_pay_btn(int show_pay_btn) {
        this.show_pay_btn = show_pay_btn;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getPay_title() {
        return pay_title;
    }

    public void setPay_title(String pay_title) {
        this.pay_title = pay_title;
    }
}
