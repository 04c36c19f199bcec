/*
 * One fund home banner: image link, description, target link and title, each read through a
 * getter; nothing here assigns them.
 */
package com.solvino.module.products.fund.bean;

public class FundHomeBannerBean {
    private String banner_imag_url;
    private String banner_desc;
    private String banner_url;
    private String banner_title;

    public String getBanner_imag_url() {
        return banner_imag_url;
    }

    public String getBanner_desc() {
        return banner_desc;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public String getBanner_title() {
        return banner_title;
    }

}
