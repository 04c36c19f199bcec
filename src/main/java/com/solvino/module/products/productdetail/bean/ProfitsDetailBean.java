/*
 * Profit details for a product: an int type, a repayment_period count, RedeemPlanBean and InfoBean
 * lists, and a link with its title and link text. The list getters return the stored list itself,
 * which may be null, so changes made through it change this bean.
 */
package com.solvino.module.products.productdetail.bean;

import java.io.Serializable;
import java.util.List;

public class ProfitsDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private int repayment_period;
    private List<RedeemPlanBean> redeem_plan;
    private List<InfoBean> info;
    private String url;
    private String title;
    private String url_text;

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getRepayment_period() {
        return repayment_period;
    }

    public List<RedeemPlanBean> getRedeem_plan() {
        return redeem_plan;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl_text() {
        return url_text;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

}
