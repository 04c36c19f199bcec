/*
 * One risk item with a title, content and type, where type is a string, unlike the int type of
 * VoucherPreview and ProfitsDetailBean.
 */
package com.solvino.module.products.productdetail.bean;

import java.io.Serializable;

public class RiskInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

}
