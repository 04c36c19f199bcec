/*
 * Holds three string values (an image, a description and a URL) behind plain getters and setters
 * with no checks, so each field stays null until its setter runs.
 */
package com.solvino.module.homepage.homebean;

public class GuaranteeInfoBean {
    private String guarantee_img;
    private String guarantee_desc;
    private String guarantee_url;

    public String getGuarantee_img() {
        return guarantee_img;
    }

    public void setGuarantee_img(String guarantee_img) {
        this.guarantee_img = guarantee_img;
    }

    public String getGuarantee_desc() {
        return guarantee_desc;
    }

    public void setGuarantee_desc(String guarantee_desc) {
        this.guarantee_desc = guarantee_desc;
    }

    public String getGuarantee_url() {
        return guarantee_url;
    }

    public void setGuarantee_url(String guarantee_url) {
        this.guarantee_url = guarantee_url;
    }
}
