/*
 * Holds a payment option whose name, description and url are read-only. palceholder is the only
 * field with a setter, so it can be filled in after parsing.
 */
package com.solvino.module.userhall.userrecharge.bean;

public class PayBean {
    private int palceholder;
    private String name;
    private String desc;
    private String url;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getPalceholder() {
        return palceholder;
    }

    public String getUrl() {
        return url;
    }

    public void setPalceholder(int palceholder) {
        this.palceholder = palceholder;
    }

}
