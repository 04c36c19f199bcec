/*
 * Image, id and link of one insurance home banner; unlike the list rows it does not extend
 * PLInsuranceHomeBaseBean and reports no type.
 */
package com.solvino.module.products.PLInsurance.bean;

public class PLInsuranceHomeBannerBean {
    private String img_url;
    private String id;
    private String url;

    public String getImg_url() {
        return img_url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

}
