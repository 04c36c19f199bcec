/*
 * Risk section data: a list of RiskInfo entries, a link with its title and text, plus safe_msg and
 * invest_msg strings. getInfo returns the stored list itself, which may be null.
 */
package com.solvino.module.products.productdetail.bean;

import java.io.Serializable;
import java.util.List;

public class RiskDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<RiskInfo> info;
    private String url;
    private String title;
    private String url_text;
    private String safe_msg;
    private String invest_msg;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl_text() {
        return url_text;
    }

    public List<RiskInfo> getInfo() {
        return info;
    }

    public String getSafe_msg() {
        return safe_msg;
    }

    public String getInvest_msg() {
        return invest_msg;
    }

}
