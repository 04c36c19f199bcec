/*
 * Holds one BBS entry of the insurance home list: keyword with its colour, title, description,
 * image, id and link, all strings with getters only, since no constructor or setter here assigns
 * them.
 */
package com.solvino.module.products.PLInsurance.bean;

public class PLInsuranceHomeBBSBean extends PLInsuranceHomeBaseBean {
    private String keyword_color;
    private String keyword;
    private String title;
    private String description;
    private String img_url;
    private String id;
    private String url;

    public String getKeyword_color() {
        return keyword_color;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns TYPE_INSURANCE_BBS_ITEM, inherited from PLInsuranceHomeBaseBean, so code holding the
     * base type can tell this row from project and title rows.
     */
    @Override
    public int getType() {
        return TYPE_INSURANCE_BBS_ITEM;
    }

}
