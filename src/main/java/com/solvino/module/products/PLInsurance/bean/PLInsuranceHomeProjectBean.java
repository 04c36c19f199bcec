/*
 * One project row of the insurance home list: title, description, success_number kept as text,
 * image and id, read through getters only.
 */
package com.solvino.module.products.PLInsurance.bean;

public class PLInsuranceHomeProjectBean extends PLInsuranceHomeBaseBean {
    private String title;
    private String description;
    private String success_number;
    private String img_url;
    private String id;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSuccess_number() {
        return success_number;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getId() {
        return id;
    }

    /**
     * Tags the row as TYPE_INSURANCE_PROJECT_ITEM for code that holds it only as a
     * PLInsuranceHomeBaseBean.
     */
    @Override
    public int getType() {
        return TYPE_INSURANCE_PROJECT_ITEM;
    }

}
