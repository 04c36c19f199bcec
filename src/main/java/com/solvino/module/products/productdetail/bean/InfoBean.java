/*
 * A desc, title and content triple of strings; it is Serializable because ProfitsDetailBean,
 * itself Serializable, keeps a list of these.
 */
package com.solvino.module.products.productdetail.bean;

import java.io.Serializable;

public class InfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String desc;
    private String title;
    private String content;

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

}
