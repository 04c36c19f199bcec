/*
 * An activity entry with image, title and link, all strings read only through getters,
 * serializable with serialVersionUID 1.
 */
package com.solvino.module.products.productdetail.bean;

import java.io.Serializable;

public class MajorActivityBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String img_url;
    private String title;
    private String url;

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

}
