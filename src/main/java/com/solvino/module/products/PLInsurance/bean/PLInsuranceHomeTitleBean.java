/*
 * A heading row of the insurance home list that is filled in code through its setters: heading
 * text, a link, and an isBBS flag that stays false until setBBS(true).
 */
package com.solvino.module.products.PLInsurance.bean;

public class PLInsuranceHomeTitleBean extends PLInsuranceHomeBaseBean {
    private boolean isBBS;
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isBBS() {
        return isBBS;
    }

    public void setBBS(boolean isBBS) {
        this.isBBS = isBBS;
    }

    /**
     * Always TYPE_INSURANCE_HOME_TITLE, whatever isBBS holds.
     */
    @Override
    public int getType() {
        return TYPE_INSURANCE_HOME_TITLE;
    }

}
