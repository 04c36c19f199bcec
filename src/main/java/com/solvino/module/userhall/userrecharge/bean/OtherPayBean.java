/*
 * Holds one extra payment choice as icon, name, description and a separate desc_highlight string;
 * all fields are read-only here.
 */
package com.solvino.module.userhall.userrecharge.bean;

public class OtherPayBean {
    private String icon;
    private String name;
    private String desc;
    private String desc_highlight;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc_highlight() {
        return desc_highlight;
    }

}
